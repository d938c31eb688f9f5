// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for SQLOperator under its obfuscated name w_2.
package com.raizlabs.android.dbflow.sql.language;

public interface w_2 extends SQLOperator {
}
