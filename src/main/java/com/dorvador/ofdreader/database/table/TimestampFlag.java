/*
 * A BaseModel holding a long id and an autoValid flag behind plain getters and setters that store
 * values unchecked.
 */
package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class TimestampFlag extends BaseModel {

    private long id;

    private boolean autoValid;

    public long getId() {
        return id;
    }

    public boolean isAutoValid() {
        return autoValid;
    }

    public void setAutoValid(boolean autoValid) {
        this.autoValid = autoValid;
    }

    public void setId(long id) {
        this.id = id;
    }
}
