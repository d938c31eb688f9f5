package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Pairs one OfdDoc with a zoom value, a starred flag and a note. This class declares no id or key
 * field.
 */
public class DocAnnotation extends BaseModel {

    private OfdDoc doc;
    private float zoom;
    private boolean starred;
    private String note;

    public OfdDoc getDoc() {
        return doc;
    }

    public String getNote() {
        return note;
    }

    public float getZoom() {
        return zoom;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setDoc(OfdDoc doc) {
        this.doc = doc;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    // The names the thumbnail code uses: the note is the thumbnail's file (column `path`), starred
    // says it must be drawn again (column `refresh`).

    public String getThumbnailPath() {
        return getNote();
    }

    public boolean isNeedUpdate() {
        return isStarred();
    }

    public void setNeedUpdate(boolean needUpdate) {
        setStarred(needUpdate);
    }
}
