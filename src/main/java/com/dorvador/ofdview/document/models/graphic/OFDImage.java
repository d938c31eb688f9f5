/*
 * Image graphic unit tagged IMAGE, which adds an image resource ID and a resource entry string to
 * the shared GraphicUnit state.
 */
package com.dorvador.ofdview.document.models.graphic;

import java.io.Serializable;

/**
 * 图片对象
 */
public class OFDImage extends GraphicUnit implements Serializable {

    /**
     * 图像资源的id
     */
    private Long ResourceID;
    /**
     * 图片路径
     */
    private String ResourceEntry;

    public OFDImage(){
        super(IMAGE);
    }

    public String getResourceEntry() {
        return ResourceEntry;
    }

    /**
     * Unboxes the stored Long, so ResourceID must be set before this is called.
     */
    public long getResourceID() {
        return ResourceID;
    }

    public void setResourceEntry(String resourceEntry) {
        this.ResourceEntry = resourceEntry;
    }

    public void setResourceID(Long resourceID) {
        this.ResourceID = resourceID;
    }

}
