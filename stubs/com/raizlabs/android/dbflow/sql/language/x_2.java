// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for SQLite under its obfuscated name x_2.
package com.raizlabs.android.dbflow.sql.language;

public class x_2 extends SQLite {
}
