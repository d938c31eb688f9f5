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

/**
 * Adapter that stores a TimestampFlag in the `OfdSet` table. The model's id is also the primary
 * key, so two flags with the same id share one row.
 */
public final class OfdSettingTable extends ModelAdapter<TimestampFlag> {

    public static final Property<Long> ID_COLUMN =
        new Property<>(TimestampFlag.class, "id");
    public static final Property<Boolean> IS_AUTO_VALID_COLUMN =
        new Property<>(TimestampFlag.class, "isAutoValid");

    public static final IProperty[] ALL_COLUMNS_ = { ID_COLUMN, IS_AUTO_VALID_COLUMN };

    public OfdSettingTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Puts both columns, the id included. The flag goes in as 1 or 0 because the column is
     * INTEGER.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, TimestampFlag model) {
        contentValues.put("`id`", model.getId());
        contentValues.put("`isAutoValid`", model.isAutoValid() ?
                1 : 0);
    }

    /**
     * Binds only the id, at position 1. The DELETE text from getDeleteStatementQuery has that single placeholder.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement dbStatement,
                                 TimestampFlag model) {
        dbStatement.bindLong(1, model.getId());
    }

    /**
     * Values start after the given offset. With start 0 they fill the two placeholders of the
     * INSERT from getCompiledStatementQuery: id first, then the flag as 1 or 0.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement dbStatement,
                                   TimestampFlag model, int start) {
        dbStatement.bindLong(start + 1, model.getId());
        dbStatement.bindLong(start + 2, model.isAutoValid() ?
                1 : 0);
    }

    /**
     * The id is bound twice, at 1 for SET and at 3 for WHERE, so an update never moves a row to
     * a new id.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement dbStatementWrapper,
                                  TimestampFlag model) {
        dbStatementWrapper.bindLong(1, model.getId());
        dbStatementWrapper.bindLong(2, model.isAutoValid() ?
                1 : 0);
        dbStatementWrapper.bindLong(3, model.getId());
    }

    /**
     * Existence is checked on the primary key alone; the flag plays no part.
     */
    @Override
    public final boolean exists(TimestampFlag model,
                                    DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(TimestampFlag.class)
                .where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(TimestampFlag model) {
        OperatorGroup setClause = OperatorGroup.clause();
        setClause.and(ID_COLUMN.eq(model.getId()));
        return setClause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor,
                                          TimestampFlag model) {
        model.setId(cursor.getLongOrDefault("id"));
        final int index_isAutoValid = cursor.getColumnIndex("isAutoValid");
        // A missing or NULL isAutoValid column reads as false instead of failing.
        if (index_isAutoValid != -1 && !cursor.isNull(index_isAutoValid)) {
            model.setAutoValid(cursor.getBoolean(index_isAutoValid));
        } else {
            model.setAutoValid(false);
        }
    }

    @Override
    public final TimestampFlag newInstance() {
        return new TimestampFlag();
    }

    @Override
    public final String getTableName() {
        return "`OfdSet`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `OfdSet`(`id`,`isAutoValid`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `OfdSet`(`id` INTEGER, `isAutoValid` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `OfdSet` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `OfdSet` SET `id`=?,`isAutoValid`=? WHERE `id`=?";
    }

    @Override
    public final Class<TimestampFlag> getModelClass() {
        return TimestampFlag.class;
    }

    /**
     * Only this table's backtick-quoted names match after quoteIfNeeded. Any other name throws, so a column
     * from another table fails fast.
     */
    @Override
    public final Property getProperty(String quoted) {
        final String it = QueryBuilder.quoteIfNeeded(quoted);
        switch (it) {
            case "`id`":
                return ID_COLUMN;
            case "`isAutoValid`":
                return IS_AUTO_VALID_COLUMN;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMNS_;
    }
}
