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
    private int selectQualifier = NONE;
    private final List<com.raizlabs.android.dbflow.sql.language.property.IProperty> propertyList = new ArrayList<>();

    public Select(com.raizlabs.android.dbflow.sql.language.property.IProperty... columns) {
        // Columns are copied into the list, so later changes to the caller's array do not affect
        // this query.
        Collections.addAll(this.propertyList, columns);
        // no columns given: select all columns
        if (this.propertyList.isEmpty()) {
            this.propertyList.add(com.raizlabs.android.dbflow.sql.language.property.Property.ALL_PROPERTY);
        }
    }

    private Select setSelectQualifier(int quantifier) {
        this.selectQualifier = quantifier;
        return this;
    }

    /**
     * Sets the projection modifier to {@link Select#DISTINCT}, so only unique
     * rows are selected.
     */
    @NonNull
    public Select distinct() {
        return setSelectQualifier(DISTINCT);
    }


    @Override
    public String getQuery() {
        QueryBuilder queryBuilder = new QueryBuilder("SELECT ");
        // either one or the another
        if (selectQualifier != NONE) {
            if (selectQualifier == DISTINCT) {
                queryBuilder.append("DISTINCT");
            } else if (selectQualifier == ALL) {
                queryBuilder.append("ALL");
            }
            queryBuilder.appendSpace();
        }
        // Columns are joined by a bare comma, and the trailing space lets the next clause be
        // appended directly. For example, "SELECT DISTINCT x,y " for two columns rendering as x
        // and y.
        queryBuilder.append(QueryBuilder.join(",", propertyList)).appendSpace();
        return queryBuilder.getQuery();
    }

    @NonNull
    public <TModel> From<TModel> from(@NonNull Class<TModel> table) {
        // From receives this Select and builds on it.
        return new From<>(this, table);
    }

    @NonNull
    @Override
    public String toString() {
        return getQuery();
    }
}
