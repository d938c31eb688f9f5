// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's FlowCursor: a Cursor read by column name, giving 0/null for a column
// that is missing or NULL.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    /** The column's index, or -1 when it is missing or NULL in this row. */
    private int valueIndex(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String getStringOrDefault(String column) {
        int index = valueIndex(column);
        return index == -1 ? null : getString(index);
    }

    public int getIntOrDefault(String column) {
        int index = valueIndex(column);
        return index == -1 ? 0 : getInt(index);
    }

    public long getLongOrDefault(String column) {
        int index = valueIndex(column);
        return index == -1 ? 0 : getLong(index);
    }

    public float getFloatOrDefault(String column) {
        int index = valueIndex(column);
        return index == -1 ? 0 : getFloat(index);
    }

    public double getDoubleOrDefault(String column) {
        int index = valueIndex(column);
        return index == -1 ? 0 : getDouble(index);
    }

    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
