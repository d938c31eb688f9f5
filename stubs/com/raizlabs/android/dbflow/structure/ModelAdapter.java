// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's ModelAdapter, the SQL and bindings of one
// table (the app's database/table classes extend it) and the saving of its rows.
// The tables override each method either under its plain or under its obfuscated name, so each
// pair below calls its twin: every table overrides one of the two.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public Class<T> getModelClass() { return F(); }
    public Class<T> F() { return getModelClass(); }

    public Property getProperty(String columnName) { return A0(columnName); }
    public Property A0(String columnName) { return getProperty(columnName); }

    public T newInstance() { return Q(); }
    public T Q() { return newInstance(); }

    public IProperty[] getAllColumnProperties() { return b0(); }
    public IProperty[] b0() { return getAllColumnProperties(); }

    public boolean exists(T model, DatabaseWrapper wrapper) { return D(model, wrapper); }
    public boolean D(T model, DatabaseWrapper wrapper) { return exists(model, wrapper); }

    public OperatorGroup getPrimaryConditionClause(T model) { return I(model); }
    public OperatorGroup I(T model) { return getPrimaryConditionClause(model); }

    public void loadFromCursor(FlowCursor cursor, T model) { N(cursor, model); }
    public void N(FlowCursor cursor, T model) { loadFromCursor(cursor, model); }

    public void bindToDeleteStatement(DatabaseStatement statement, T model) { b(statement, model); }
    public void b(DatabaseStatement statement, T model) { bindToDeleteStatement(statement, model); }

    public void bindToInsertStatement(DatabaseStatement statement, T model, int start) { y(statement, model, start); }
    public void y(DatabaseStatement statement, T model, int start) { bindToInsertStatement(statement, model, start); }

    public void bindToInsertValues(ContentValues values, T model) { g(values, model); }
    public void g(ContentValues values, T model) { bindToInsertValues(values, model); }

    public void bindToUpdateStatement(DatabaseStatement statement, T model) { w(statement, model); }
    public void w(DatabaseStatement statement, T model) { bindToUpdateStatement(statement, model); }

    /** The backquoted table name. */
    public String getTableName() { return m(); }
    public String m() { return getTableName(); }

    /** INSERT of every column. */
    public String getInsertStatementQuery() { return o0(); }
    public String o0() { return getInsertStatementQuery(); }

    public String getUpdateStatementQuery() { return E0(); }
    public String E0() { return getUpdateStatementQuery(); }

    public String getDeleteStatementQuery() { return s0(); }
    public String s0() { return getDeleteStatementQuery(); }

    public String getCreationQuery() { return p0(); }
    public String p0() { return getCreationQuery(); }

    // Auto-increment tables override these.

    /** bindToContentValues: every column, the id too. */
    public void e(ContentValues values, T model) { g(values, model); }

    /** bindToStatement: every column for o0(), the id too. */
    public void s(DatabaseStatement statement, T model) { y(statement, model, 0); }

    /** INSERT without the auto-increment id, which SQLite then gives. */
    public String w0() { return o0(); }

    /** The auto-increment column's name. */
    public String c0() { return null; }

    /** getAutoIncrementingId. */
    public Number x(T model) { return null; }

    /** updateAutoIncrement: the id SQLite gave. */
    public void q(T model, Number id) { }

    /** createSingleModelSaver. */
    public ModelSaver<T> Y() { return new ModelSaver<>(); }

    // The saving of rows (BaseModel's save, update and delete).

    private ModelSaver<T> saver() {
        if (modelSaver == null) {
            modelSaver = Y();
        }
        return modelSaver;
    }

    public boolean save(T model) {
        return saver().save(this, model, databaseDefinition.getWritableDatabase());
    }

    public boolean update(T model) {
        return saver().update(this, model, databaseDefinition.getWritableDatabase());
    }

    public boolean delete(T model) {
        return saver().delete(this, model, databaseDefinition.getWritableDatabase());
    }
}
