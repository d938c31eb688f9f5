// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's BaseTransformable: a query on one table
// that a WHERE, an ORDER BY or the running of the query can follow.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

public abstract class BaseTransformable<T> implements Query {

    final Class<T> table;

    protected BaseTransformable(Class<T> table) {
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public List<T> queryList() {
        return where().queryList();
    }

}
