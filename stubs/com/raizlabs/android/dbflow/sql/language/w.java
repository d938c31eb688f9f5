// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for SQLOperator under its other obfuscated name w.
package com.raizlabs.android.dbflow.sql.language;

public interface w extends w_2 {
}
