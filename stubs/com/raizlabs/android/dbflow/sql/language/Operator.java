// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's Operator, a comparison of one column with a
// value. The value goes into the SQL as a ? parameter.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Date;
import java.util.List;

public class Operator<T> implements SQLOperator {

    /** While a Where renders its SQL, the parameters in the order their ? stand in it. */
    static final ThreadLocal<List<Object>> ARGS = new ThreadLocal<>();

    private final String column;
    private final String operation;
    private final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public String getQuery() {
        if (value == null) {
            return column + (operation.equals("=") ? " IS NULL" : operation + "NULL");
        }
        List<Object> args = ARGS.get();
        if (args != null) {
            args.add(value);
        }
        return column + operation + "?";
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /** A parameter as SQLite stores it: flags as 1/0, dates as milliseconds. */
    static Object sqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }
}
