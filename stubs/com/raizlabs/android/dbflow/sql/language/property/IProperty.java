// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's IProperty, a column; its toString is the quoted name.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
}
