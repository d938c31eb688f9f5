// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for SQLite under the name the other obfuscated generation gives it.
package com.raizlabs.android.dbflow.sql.language;

public class x extends SQLite {

    /** delete(). */
    public static Delete a() {
        return delete();
    }
}
