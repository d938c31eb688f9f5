// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's ModelAdapter, the SQL and bindings of one
// table (the app's database/table classes extend it) and the saving of its rows.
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

    public abstract Class<T> getModelClass();

    public abstract Property getProperty(String columnName);

    public abstract T newInstance();

    public abstract IProperty[] getAllColumnProperties();

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    /** The backquoted table name. */
    public abstract String getTableName();

    /** INSERT of every column, an auto-increment id too. */
    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getCreationQuery();

    // Auto-increment tables override these.

    /** INSERT without the auto-increment id, which SQLite then gives. */
    public String getInsertStatementQuery() { return getCompiledStatementQuery(); }

    /** Every column, the id too. */
    public void bindToContentValues(ContentValues values, T model) { bindToInsertValues(values, model); }

    /** Every column for getCompiledStatementQuery(), the id too. */
    public void bindToStatement(DatabaseStatement statement, T model) { bindToInsertStatement(statement, model, 0); }

    public String getAutoIncrementingColumnName() { return null; }

    public Number getAutoIncrementingId(T model) { return null; }

    /** The id SQLite gave. */
    public void updateAutoIncrement(T model, Number id) { }

    public ModelSaver<T> createSingleModelSaver() { return new ModelSaver<>(); }

    // The saving of rows (BaseModel's save, update and delete).

    private ModelSaver<T> saver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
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
