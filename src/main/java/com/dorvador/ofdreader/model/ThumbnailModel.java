package com.dorvador.ofdreader.model;

import java.io.Serializable;

/**
 * A page of a document and the picture file rendered for it (null until rendered).
 */
public class ThumbnailModel implements Serializable {
    private int page;
    private String path;

    public ThumbnailModel(int page, String path) {
        this.page = page;
        this.path = path;
    }

    public int getPage() {
        return page;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
