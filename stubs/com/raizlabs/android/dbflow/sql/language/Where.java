// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's Where, "<query> WHERE ... ORDER BY ...", and
// runs the query: its values go to SQLite as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders the base query plus WHERE and ORDER BY while Operator.ARGS holds a fresh list, so each
 * non-null value becomes a ? parameter in order. queryList and querySingle build models through
 * the table's ModelAdapter, execute() runs an UPDATE or a DELETE through execSQL, and hasData()
 * reads a count. Values pass through Operator.sqlValue, and rawQuery receives them as strings.
 */
public class Where<T> implements Query {

    private final BaseTransformable<T> base;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<String> orders = new ArrayList<>();

    Where(BaseTransformable<T> base) {
        this.base = base;
        conditions.useParentheses = false;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orders.add(property + (ascending ? " ASC" : " DESC"));
        return this;
    }

    @Override
    public String getQuery() {
        String query = base.getQuery();
        String where = conditions.getQuery();
        if (!where.isEmpty()) {
            query += "WHERE " + where + " ";
        }
        if (!orders.isEmpty()) {
            query += "ORDER BY " + String.join(",", orders) + " ";
        }
        return query;
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /** The SQL with ? for each value, and the values in their order. */
    private String render(List<Object> args) {
        Operator.ARGS.set(args);
        try {
            return getQuery();
        } finally {
            Operator.ARGS.remove();
        }
    }

    private FlowCursor query(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        String sql = render(args);
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(Operator.sqlValue(args.get(i)));
        }
        return database.rawQuery(sql, selectionArgs);
    }

    private List<T> load(boolean single) {
        List<T> models = new ArrayList<>();
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(base.table);
        try (FlowCursor cursor = query(FlowManager.getWritableDatabase())) {
            while ((!single || models.isEmpty()) && cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public List<T> queryList() {
        return load(false);
    }

    /** The first row, or null when none matches. */
    public T querySingle() {
        List<T> models = load(true);
        return models.isEmpty() ? null : models.get(0);
    }

    /** Runs a DELETE or an UPDATE. */
    public void execute() {
        List<Object> args = new ArrayList<>();
        String sql = render(args);
        Object[] bindArgs = new Object[args.size()];
        for (int i = 0; i < bindArgs.length; i++) {
            bindArgs[i] = Operator.sqlValue(args.get(i));
        }
        FlowManager.getWritableDatabase().execSQL(sql, bindArgs);
    }

    /** For a selectCountOf(): whether the count is above 0. */
    public boolean hasData(DatabaseWrapper database) {
        try (FlowCursor cursor = query(database)) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }
}
