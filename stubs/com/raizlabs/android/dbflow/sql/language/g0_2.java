// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's WhereBase under its obfuscated name g0_2: a query a WHERE can follow.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.structure.BaseModel;

public interface g0_2<T> extends Query {

    /** getQueryBuilderBase: the query this one builds on. */
    Query H0();

    /** getPrimaryAction. */
    BaseModel.Action f();
}
