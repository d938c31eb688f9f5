// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for Property.ALL_PROPERTY ("*") under the obfuscated names c_2.c.
package com.raizlabs.android.dbflow.sql.language.property;

public final class c_2 {

    public static final Property<?> c = new Property<>(null, "*");
}
