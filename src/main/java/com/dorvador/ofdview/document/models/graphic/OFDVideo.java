/*
 * Video graphic unit tagged VIDEO, carrying only the shared GraphicUnit state.
 */
package com.dorvador.ofdview.document.models.graphic;

import java.io.Serializable;

/**
 * 视频对象
 */
public class OFDVideo extends GraphicUnit implements Serializable {

    public OFDVideo(String path) {
        super(VIDEO);
    }

}
