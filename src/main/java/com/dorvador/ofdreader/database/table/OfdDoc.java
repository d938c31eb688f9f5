package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row of the OfdDoc table; OfdDocTable keys it by path, so each path holds one row.
 */
public class OfdDoc extends BaseModel {

    private String path;//文档的路径

    private int pageCount;//文档总页数

    private int type;

    public int getPageCount() {
        return pageCount;
    }

    public String getPath() {
        return path;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Callers set the type 0 on a new document; OfdDocTable has no column for it, so it is not
     * stored.
     */
    public void setType(int type) {
        this.type = type;
    }
}
