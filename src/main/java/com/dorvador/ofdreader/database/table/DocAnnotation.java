package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Pairs one OfdDoc with a thumbnail's width, needUpdate flag and thumbnailPath. This class
 * declares no id or key field.
 */
public class DocAnnotation extends BaseModel {

    private OfdDoc doc;
    private float width;
    private boolean needUpdate;
    private String thumbnailPath;

    public OfdDoc getDoc() {
        return doc;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public float getWidth() {
        return width;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setDoc(OfdDoc doc) {
        this.doc = doc;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
