// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's WhereBase: a query a WHERE can follow.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.structure.BaseModel;

public interface WhereBase<T> extends Query {

    /** The query this one builds on. */
    Query getQueryBuilderBase();

    BaseModel.Action getPrimaryAction();
}
