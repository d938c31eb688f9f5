// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for Operator under its obfuscated name t.
package com.raizlabs.android.dbflow.sql.language;

public abstract class t<T> implements w {
}
