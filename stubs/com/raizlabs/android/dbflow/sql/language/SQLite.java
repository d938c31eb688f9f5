// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's SQLite, where every query starts.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public class SQLite {

    public static Select select() {
        return new Select();
    }

    /** Selects the number of rows, for exists(). */
    public static Select selectCountOf() {
        return new Select(new Property<>(null, "COUNT(*)"));
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static Delete delete() {
        return new Delete();
    }

    public static <T> From<T> delete(Class<T> table) {
        return delete().from(table);
    }

}
