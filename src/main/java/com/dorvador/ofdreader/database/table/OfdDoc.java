package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row of the OfdDoc table; OfdDocTable keys it by path, so each path holds one row.
 */
public class OfdDoc extends BaseModel {

    private String path;//文档的路径

    private int pageCount;//文档总页数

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
}
