/*
 * Builds the SET part of an UPDATE. It wraps an earlier query, collects assignments in a
 * comma-separated operator group, and renders the wrapped query's text followed by SET and those
 * assignments.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Description: Appends a SET clause to an update query.
 */
public class Set<TModel> extends BaseTransformable<TModel>
        implements WhereBase<TModel> {

    private Query update;

    private OperatorGroup operatorGroup;

    public Set(@NonNull Query query, @NonNull Class<TModel> table) {
        super(table);
        this.update = query;
        // Comma separation instead of AND joins makes conditions(a, b) render as a list of
        // assignments, which a SET clause needs.
        operatorGroup = OperatorGroup.nonGroupingClause().setAllCommaSeparated(true);
    }

    @NonNull
    @Override
    public Query getQueryBuilderBase() {
        return update;
    }

    @Override
    public String getQuery() {
        // Renders the stored query first, then SET, then the assignments and a trailing space, so
        // later clauses can be appended directly.
        return new QueryBuilder(update.getQuery()).append("SET ").append(operatorGroup.getQuery())
                .appendSpace().getQuery();
    }

    @NonNull
    @Override
    public BaseModel.Action getPrimaryAction() {
        return BaseModel.Action.UPDATE;
    }

    @NonNull
    public Set<TModel> conditionValues(@NonNull ContentValues contentValues) {
        // ContentValues entries go into the same group that conditions fills, so both methods can
        // be mixed on one Set.
        com.raizlabs.android.dbflow.sql.SqlUtils.addContentValues(contentValues, operatorGroup);
        return this;
    }

    @NonNull
    public Set<TModel> conditions(SQLOperator... conditions) {
        operatorGroup.andAll(conditions);
        return this;
    }
}
