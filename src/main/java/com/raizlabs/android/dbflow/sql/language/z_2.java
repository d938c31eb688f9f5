package com.raizlabs.android.dbflow.sql.language;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Description: Appends a SET clause to an update query.
 */
public class z_2<TModel> extends e_2<TModel>
        implements g0_2<TModel> {

    private Query e;

    private u_2 d;

    public z_2(@NonNull Query query, @NonNull Class<TModel> table) {
        super(table);
        this.e = query;
        d = u_2.r1().x1(true);
    }

    @NonNull
    @Override
    public Query H0() {
        // The wrapped query, rendered in front of SET.
        return e;
    }

    @Override
    public String getQuery() {
        // Renders the wrapped query, then SET and the collected assignments, ending with a space
        // for whatever clause is appended next.
        return new QueryBuilder(e.getQuery()).append("SET ").append(d.getQuery())
                .appendSpace().getQuery();
    }

    @NonNull
    @Override
    public BaseModel.Action f() {
        // Always reported as an UPDATE, whatever the wrapped query is.
        return BaseModel.Action.UPDATE;
    }

    @NonNull
    public z_2<TModel> k1(@NonNull ContentValues contentValues) {
        com.raizlabs.android.dbflow.sql.d_2.a(contentValues, d);
        return this;
    }

    @NonNull
    public z_2<TModel> l1(w_2... conditions) {
        d.m1(conditions);
        return this;
    }
}
