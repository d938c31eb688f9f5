// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's QueryBuilder, a string builder for SQL.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder implements Query {

    private final StringBuilder query;

    public QueryBuilder(String start) {
        query = new StringBuilder(start);
    }

    public QueryBuilder append(Object part) {
        query.append(part);
        return this;
    }

    public QueryBuilder appendSpace() {
        return append(" ");
    }

    @Override
    public String getQuery() {
        return query.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /** The tokens' text, delimiter between each two. */
    public static String join(CharSequence delimiter, Iterable<?> tokens) {
        StringBuilder joined = new StringBuilder();
        for (Object token : tokens) {
            if (joined.length() > 0) {
                joined.append(delimiter);
            }
            joined.append(token);
        }
        return joined.toString();
    }

    /** A column or table name in backquotes, unless it is quoted already, "*" or an expression. */
    public static String quoteIfNeeded(String name) {
        if (name == null || name.startsWith("`") || name.equals("*") || name.contains("(")) {
            return name;
        }
        return "`" + name + "`";
    }
}
