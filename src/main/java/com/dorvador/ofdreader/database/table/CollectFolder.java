/*
 * Holds one saved folder as a path and a display name; its table adapter keys rows by path, so
 * each path can appear in only one row.
 */
package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 数据表：CollectFolder
 */
public class CollectFolder extends BaseModel {

    protected String path;
    protected String name;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
