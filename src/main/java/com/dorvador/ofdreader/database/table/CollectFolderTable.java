/*
 * Maps CollectFolder objects to the CollectFolder table for DBFlow, giving the SQL for each
 * operation and binding the path and name fields to its placeholders. Columns appear everywhere in
 * the order path, name. path is the primary key and is used alone for delete, exists and the
 * update's WHERE clause. The adapter reads and writes the model's protected fields directly, which
 * works because both classes share this package.
 */
package com.dorvador.ofdreader.database.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CollectFolderTable extends ModelAdapter<CollectFolder> {

    /**
     * Column handles for building queries; each name must match a column in getCreationQuery.
     */
    public static final Property<String> PATH = new Property<>(CollectFolder.class, "path");
    public static final Property<String> NAME = new Property<>(CollectFolder.class, "name");
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{PATH, NAME};

    public CollectFolderTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<CollectFolder> getModelClass() {
        return CollectFolder.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Quoting first lets callers pass either path or `path`; any other column name throws
        // IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`path`": {
                return PATH;
            }
            case "`name`": {
                return NAME;
            }
            default:
                throw (new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column"));
        }
    }

    // binds only the primary key
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CollectFolder model) {
        statement.bindStringOrNull(1, model.path);
    }

    // binds all columns starting after the given offset
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CollectFolder model, int start) {
        // With start 0, path binds to placeholder 1 and name to 2, the VALUES order of
        // getCompiledStatementQuery.
        statement.bindStringOrNull(start + 1, model.path);
        statement.bindStringOrNull(start + 2, model.name);
    }

    // writes all columns into the content values
    @Override
    public final void bindToInsertValues(ContentValues contentValues, CollectFolder model) {
        contentValues.put("`path`", model.path);
        contentValues.put("`name`", model.name);
    }

    // binds all columns, then the primary key for the WHERE clause
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CollectFolder model) {
        statement.bindStringOrNull(1, model.path);
        statement.bindStringOrNull(2, model.name);
        // The third placeholder is the WHERE key from the current path field, so after the path
        // changes the update targets the row with the new path, not the original one.
        statement.bindStringOrNull(3, model.path);
    }

    @Override
    public final boolean exists(CollectFolder model, DatabaseWrapper wrapper) {
        // True when at least one row has this model's path.
        return SQLite.selectCountOf().from(CollectFolder.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CollectFolder model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(PATH.eq(model.path));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, CollectFolder model) {
        // Reads by column name; a missing or null column leaves the getter's default in the field.
        model.path = cursor.getStringOrDefault("path");
        model.name = cursor.getStringOrDefault("name");
    }

    @Override
    public final CollectFolder newInstance() {
        return new CollectFolder();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `CollectFolder` SET `path`=?,`name`=? WHERE `path`=?";
    }

    @Override
    public final String getTableName() {
        return "`CollectFolder`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `CollectFolder`(`path`,`name`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // A second insert with a path already in the table fails on the primary key; IF NOT EXISTS
        // lets this run on an existing database.
        return "CREATE TABLE IF NOT EXISTS `CollectFolder`(`path` TEXT, `name` TEXT, PRIMARY KEY(`path`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CollectFolder` WHERE `path`=?";
    }
}
