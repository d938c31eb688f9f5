/*
 * Maps Download objects to the Download table for DBFlow, giving the SQL for each operation and
 * binding fields to its placeholders. The column order url, path, progress, length is shared by
 * ALL_COLUMN_PROPERTIES, the insert and update queries and the bind methods, so they must change
 * together. url is the primary key and the only value used for delete, exists and the update's
 * WHERE clause. progress and length are stored as SQLite INTEGER through bindLong and read back as
 * long.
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

public final class DownloadTable extends ModelAdapter<Download> {

    /**
     * Column handles for building queries; each name must match a column in getCreationQuery.
     */
    public static final Property<String> URL = new Property<>(Download.class, "url");
    public static final Property<String> PATH = new Property<>(Download.class, "path");
    public static final Property<Long> PROGRESS = new Property<>(Download.class, "progress");
    public static final Property<Long> LENGTH = new Property<>(Download.class, "length");
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{URL, PATH, PROGRESS, LENGTH};

    public DownloadTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Download> getModelClass() {
        return Download.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Quoting first lets callers pass either url or `url`; an unknown column name throws
        // IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`path`": {
                return PATH;
            }
            case "`length`": {
                return LENGTH;
            }
            case "`url`": {
                return URL;
            }
            case "`progress`": {
                return PROGRESS;
            }
            default:
                throw (new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column"));
        }
    }

    // binds only the primary key
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Download model) {
        statement.bindStringOrNull(1, model.url);
    }

    // binds all columns starting after the given offset
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Download model, int start) {
        // With start 0, url binds to placeholder 1 and length to 4, the VALUES order of
        // getCompiledStatementQuery.
        statement.bindStringOrNull(start + 1, model.url);
        statement.bindStringOrNull(start + 2, model.path);
        statement.bindLong(start + 3, model.progress);
        statement.bindLong(start + 4, model.length);
    }

    // writes all columns into the content values
    @Override
    public final void bindToInsertValues(ContentValues contentValues, Download model) {
        contentValues.put("`url`", model.url);
        contentValues.put("`path`", model.path);
        // Both long fields always get a value; a record whose length was never set writes -1.
        contentValues.put("`progress`", model.progress);
        contentValues.put("`length`", model.length);
    }

    // binds all columns, then the primary key for the WHERE clause
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Download model) {
        statement.bindStringOrNull(1, model.url);
        statement.bindStringOrNull(2, model.path);
        statement.bindLong(3, model.progress);
        statement.bindLong(4, model.length);
        // The fifth placeholder is the WHERE key from the current url, so after the url changes
        // the update targets the row with the new url rather than the original one.
        statement.bindStringOrNull(5, model.url);
    }

    @Override
    public final boolean exists(Download model, DatabaseWrapper wrapper) {
        // True when at least one row has this model's url.
        return SQLite.selectCountOf().from(Download.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Download model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(URL.eq(model.url));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Download model) {
        // Assigning every field replaces the initial 0 and -1, so progress and length come wholly
        // from the row or, for a missing or null column, from the getter's default.
        model.url = cursor.getStringOrDefault("url");
        model.path = cursor.getStringOrDefault("path");
        model.progress = cursor.getLongOrDefault("progress");
        model.length = cursor.getLongOrDefault("length");
    }

    @Override
    public final Download newInstance() {
        return new Download();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Download` SET `url`=?,`path`=?,`progress`=?,`length`=? WHERE `url`=?";
    }

    @Override
    public final String getTableName() {
        return "`Download`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Download`(`url`,`path`,`progress`,`length`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // A second insert with a url already stored fails on the primary key; IF NOT EXISTS lets
        // this run on an existing database.
        return "CREATE TABLE IF NOT EXISTS `Download`(`url` TEXT, `path` TEXT, `progress` INTEGER, `length` INTEGER, PRIMARY KEY(`url`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes by url alone, bound at placeholder 1 by bindToDeleteStatement.
        return "DELETE FROM `Download` WHERE `url`=?";
    }
}
