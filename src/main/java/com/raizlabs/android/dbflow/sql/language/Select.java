package com.raizlabs.android.dbflow.sql.language;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: Represents a SELECT query.
 */
public class Select implements Query {

    /**
     * Represents no projection modifier
     */
    public static final int NONE = -1;
    /**
     * Represents the DISTINCT projection modifier. Select only distinct values.
     */
    public static final int DISTINCT = 0;
    /**
     * Represents the ALL projection modifier. Select all values.
     */
    public static final int ALL = 1;
    /**
     * Projection modifier; NONE leaves the keyword out. Only distinct() changes it, so it is
     * either NONE or DISTINCT.
     */
    private int a = NONE;
    private final List<com.raizlabs.android.dbflow.sql.language.property.a_2> b = new ArrayList<>();

    public Select(com.raizlabs.android.dbflow.sql.language.property.a_2... columns) {
        // Columns are copied into the list, so later changes to the caller's array do not affect
        // this query.
        Collections.addAll(this.b, columns);
        // no columns given: select all columns
        if (this.b.isEmpty()) {
            this.b.add(com.raizlabs.android.dbflow.sql.language.property.c_2.c);
        }
    }

    private Select h0(int quantifier) {
        this.a = quantifier;
        return this;
    }

    /**
     * Sets the projection modifier to {@link Select#DISTINCT}, so only unique
     * rows are selected.
     */
    @NonNull
    public Select distinct() {
        return h0(DISTINCT);
    }


    @Override
    public String getQuery() {
        QueryBuilder queryBuilder = new QueryBuilder("SELECT ");
        // either one or the another
        if (a != NONE) {
            if (a == DISTINCT) {
                queryBuilder.append("DISTINCT");
            } else if (a == ALL) {
                queryBuilder.append("ALL");
            }
            queryBuilder.appendSpace();
        }
        // Columns are joined by a bare comma, and the trailing space lets the next clause be
        // appended directly. For example, "SELECT DISTINCT x,y " for two columns rendering as x
        // and y.
        queryBuilder.append(QueryBuilder.join(",", b)).appendSpace();
        return queryBuilder.getQuery();
    }

    @NonNull
    public <TModel> From<TModel> from(@NonNull Class<TModel> table) {
        // From receives this Select and builds on it.
        return new From<>(this, table);
    }

    /** from() under its obfuscated name. */
    @NonNull
    public <TModel> From<TModel> Z(@NonNull Class<TModel> table) {
        return from(table);
    }

    @NonNull
    @Override
    public String toString() {
        return getQuery();
    }
}
