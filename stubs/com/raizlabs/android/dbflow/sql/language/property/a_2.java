// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for IProperty under its obfuscated name a_2.
package com.raizlabs.android.dbflow.sql.language.property;

public interface a_2 {
}
