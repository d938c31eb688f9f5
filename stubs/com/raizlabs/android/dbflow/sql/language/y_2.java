// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for Select under its obfuscated name y_2.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class y_2 extends Select {

    public y_2(IProperty... columns) {
        super(columns);
    }
}
