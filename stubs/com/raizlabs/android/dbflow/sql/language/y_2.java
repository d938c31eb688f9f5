// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for Select under its obfuscated name y_2.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.a_2;

public class y_2 extends Select {

    public y_2(a_2... columns) {
        super(columns);
    }
}
