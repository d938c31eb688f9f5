// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's Update: "UPDATE `table` ", followed by set(...) (z_2, the SET clause).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;

public class Update<T> implements Query {

    private final Class<T> table;

    public Update(Class<T> table) {
        this.table = table;
    }

    public z_2<T> set(w_2... conditions) {
        return new z_2<>(this, table).l1(conditions);
    }

    /** set() under its obfuscated name. */
    public z_2<T> G0(w_2... conditions) {
        return set(conditions);
    }

    @Override
    public String getQuery() {
        return "UPDATE " + FlowManager.getTableName(table) + " ";
    }
}
