// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's From: "<SELECT or DELETE> FROM `table`".
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class From<T> extends BaseTransformable<T> {

    private final Query query;

    public From(Query query, Class<T> table) {
        super(table);
        this.query = query;
    }

    @Override
    public String getQuery() {
        return new QueryBuilder(query.getQuery()).append("FROM ").append(FlowManager.getTableName(table))
                .appendSpace().getQuery();
    }
}
