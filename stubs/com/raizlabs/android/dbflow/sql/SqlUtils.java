// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's SqlUtils.
package com.raizlabs.android.dbflow.sql;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public class SqlUtils {

    /** Each value as a `column`=value condition of the group. */
    public static void addContentValues(ContentValues contentValues, OperatorGroup group) {
        for (String column : contentValues.keySet()) {
            group.and(new Property<>(null, column).eq(contentValues.get(column)));
        }
    }
}
