/*
 * Maps BookMark objects to the BookMark SQLite table for DBFlow. It supplies the SQL for create,
 * insert, update and delete and binds model values to each statement's placeholders. The column
 * order createTime, page, content, ofdPath is repeated in ALL_COLUMN_PROPERTIES, the insert and
 * update queries and the bind methods, so positional indexes only line up while all of them keep
 * that order. createTime is the primary key and the sole value used by delete, exists and the
 * update's WHERE clause.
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

public final class BookMarkTable extends ModelAdapter<BookMark> {


    /**
     * Typed column handles for building queries on this table; each name must match a column in
     * getCreationQuery.
     */
    public static final Property<String> CREATE_TIME = new Property<>(BookMark.class, "createTime");
    public static final Property<Integer> PAGE = new Property<>(BookMark.class, "page");
    public static final Property<String> CONTENT = new Property<>(BookMark.class, "content");
    public static final Property<String> OFD_PATH = new Property<>(BookMark.class, "ofdPath");
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{CREATE_TIME, PAGE, CONTENT, OFD_PATH};

    public BookMarkTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<BookMark> getModelClass() {
        return BookMark.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Wraps a bare name in backticks so both page and `page` reach the same case; any other
        // name throws IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`page`": {
                return PAGE;
            }
            case "`createTime`": {
                return CREATE_TIME;
            }
            case "`ofdPath`": {
                return OFD_PATH;
            }
            case "`content`": {
                return CONTENT;
            }
            default:
                throw (new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column"));
        }
    }

    // binds only the primary key
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, BookMark model) {
        statement.bindStringOrNull(1, model.getCreateTime());
    }

    // binds all columns starting after the given offset
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, BookMark model, int start) {
        // start shifts every index: with start 0, createTime binds to placeholder 1 and ofdPath to
        // 4, the VALUES order of getCompiledStatementQuery.
        statement.bindStringOrNull(start + 1, model.getCreateTime());
        statement.bindLong(start + 2, model.getPage());
        statement.bindStringOrNull(start + 3, model.getContent());
        statement.bindStringOrNull(start + 4, model.getOfdPath());
    }

    // writes all columns into the content values
    @Override
    public final void bindToInsertValues(ContentValues contentValues, BookMark model) {
        contentValues.put("`createTime`", model.getCreateTime());
        // page is a primitive int, so a bookmark whose page was never set is written as 0, not
        // NULL.
        contentValues.put("`page`", model.getPage());
        contentValues.put("`content`", model.getContent());
        contentValues.put("`ofdPath`", model.getOfdPath());
    }

    // binds all columns, then the primary key for the WHERE clause
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, BookMark model) {
        statement.bindStringOrNull(1, model.getCreateTime());
        statement.bindLong(2, model.getPage());
        statement.bindStringOrNull(3, model.getContent());
        statement.bindStringOrNull(4, model.getOfdPath());
        // The fifth placeholder is the WHERE key, taken from the model's current createTime, so
        // after createTime changes the update targets the row with the new key rather than the one
        // it was loaded from.
        statement.bindStringOrNull(5, model.getCreateTime());
    }

    @Override
    public final boolean exists(BookMark model, DatabaseWrapper wrapper) {
        // Counts rows matching the primary-key clause and reports whether any exist.
        return SQLite.selectCountOf().from(BookMark.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(BookMark model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(CREATE_TIME.eq(model.getCreateTime()));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, BookMark model) {
        // Columns are looked up by name, so their position in the cursor does not matter; an
        // absent or null column gives the getter's default instead of an error.
        model.setCreateTime(cursor.getStringOrDefault("createTime"));
        model.setPage(cursor.getIntOrDefault("page"));
        model.setContent(cursor.getStringOrDefault("content"));
        model.setOfdPath(cursor.getStringOrDefault("ofdPath"));
    }

    @Override
    public final BookMark newInstance() {
        return new BookMark();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `BookMark` SET `createTime`=?,`page`=?,`content`=?,`ofdPath`=? WHERE `createTime`=?";
    }

    @Override
    public final String getTableName() {
        return "`BookMark`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `BookMark`(`createTime`,`page`,`content`,`ofdPath`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run against an existing database; a plain INSERT whose
        // createTime is already stored fails on the primary key.
        return "CREATE TABLE IF NOT EXISTS `BookMark`(`createTime` TEXT, `page` INTEGER, `content` TEXT, `ofdPath` TEXT, PRIMARY KEY(`createTime`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `BookMark` WHERE `createTime`=?";
    }
}
