// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's Property, a column of a table that makes the
// conditions on it.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    /** "*", every column. */
    public static final Property<?> ALL_PROPERTY = new Property<>(null, "*");

    private final String name;

    /** A column of the table (the model class); all queries here are on one table. */
    public Property(Class<?> table, String name) {
        this.name = QueryBuilder.quoteIfNeeded(name);
    }

    private Operator<T> operator(String operation, Object value) {
        return new Operator<>(name, operation, value);
    }

    /** `column`=value, or `column` IS NULL for null. */
    public Operator<T> eq(T value) {
        return operator("=", value);
    }

    public Operator<T> like(String pattern) {
        return operator(" LIKE ", pattern);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return operator(">=", value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return operator("<=", value);
    }

    @Override
    public String toString() {
        return name;
    }
}
