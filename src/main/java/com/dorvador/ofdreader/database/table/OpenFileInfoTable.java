/*
 * Maps OpenFileInfo models to the OpenFileInfo SQLite table through DBFlow's ModelAdapter. It
 * supplies the SQL texts, binds model fields into their placeholders, reads rows back in
 * loadFromCursor and turns column names into Property objects. Because id is an auto-increment key
 * there are two insert forms: getCompiledStatementQuery with the id, filled by bindToStatement,
 * and getInsertStatementQuery without it, filled by bindToInsertStatement with start 0. The
 * AutoIncrementModelSaver from createSingleModelSaver writes a new id back through
 * updateAutoIncrement. The position order in each bind method must follow the placeholder order of
 * its query text.
 */
package com.dorvador.ofdreader.database.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Adapter for OpenFileInfo with an auto-increment key. Inserts can leave the id out, and updateAutoIncrement writes
 * an assigned id back into the model.
 */
public final class OpenFileInfoTable extends ModelAdapter<OpenFileInfo> {

    /**
     * Column properties for building queries on this table; each wraps one unquoted column name.
     */
    public static final Property<Long> ID_COLUMN =
        new Property<>(OpenFileInfo.class, "id");
    public static final Property<String> CLASS_NAME_COLUMN =
        new Property<>(OpenFileInfo.class, "className");
    public static final Property<String> FILE_NAME_COLUMN =
        new Property<>(OpenFileInfo.class, "fileName");
    /** FILE_NAME_COLUMN (the file's path) under the other names callers use. */
    public static final Property<String> PathCondition = FILE_NAME_COLUMN;
    public static final Property<String> filePath = FILE_NAME_COLUMN;
    public static final Property<String> PIC_FILE_PATH_COLUMN =
        new Property<>(OpenFileInfo.class, "picFilePath");

    /**
     * Same order as the columns in the creation and full insert texts; PathCondition and filePath
     * are left out because they are the FILE_NAME_COLUMN object itself.
     */
    public static final IProperty[] ALL_COLUMNS = { ID_COLUMN, CLASS_NAME_COLUMN,
        FILE_NAME_COLUMN, PIC_FILE_PATH_COLUMN };

    public OpenFileInfoTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<OpenFileInfo> getModelClass() {
        return OpenFileInfo.class;
    }

    /**
     * Puts the id first and then reuses bindToInsertValues for the other columns. bindToInsertValues alone leaves the id out so
     * SQLite can pick it.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues,
                                 OpenFileInfo model) {
        contentValues.put("`id`", model.id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement dbStatement,
                            OpenFileInfo model) {
        // Fills the single placeholder of getDeleteStatementQuery; an unsaved model with id 0
        // matches no row that AUTOINCREMENT created.
        dbStatement.bindLong(1, model.id);
    }

    /**
     * Binds the three text columns from start+1 on. With start 0 they fill the id-less INSERT from
     * getInsertStatementQuery. When bindToStatement passes 1, they land at positions 2 to 4, behind the id.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement dbStatement,
                               OpenFileInfo model, int start) {
        dbStatement.bindStringOrNull(start + 1, model.getClassName());
        dbStatement.bindStringOrNull(start + 2, model.getFileName());
        dbStatement.bindStringOrNull(start + 3, model.getPicFilePath());
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues,
                                 OpenFileInfo model) {
        contentValues.put("`className`", model.getClassName());
        contentValues.put("`fileName`", model.getFileName());
        contentValues.put("`picFilePath`", model.getPicFilePath());
    }

    /**
     * Full insert for getCompiledStatementQuery: the id goes at 1, then bindToInsertStatement with start 1 fills positions 2 to 4.
     */
    @Override
    public final void bindToStatement(DatabaseStatement dbStatement,
                                OpenFileInfo model) {
        dbStatement.bindLong(1, model.id);
        bindToInsertStatement(dbStatement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement dbStatementWrapper,
                                  OpenFileInfo model) {
        // Five placeholders of getUpdateStatementQuery: the id at 1 for SET and again at 5 for
        // WHERE, so the row keeps its id, and the three text columns at 2 to 4 in the same order
        // as the inserts.
        dbStatementWrapper.bindLong(1, model.id);
        dbStatementWrapper.bindStringOrNull(2, model.getClassName());
        dbStatementWrapper.bindStringOrNull(3, model.getFileName());
        dbStatementWrapper.bindStringOrNull(4, model.getPicFilePath());
        dbStatementWrapper.bindLong(5, model.id);
    }

    @Override
    public final boolean exists(OpenFileInfo model,
                                    DatabaseWrapper wrapper) {
        // Short-circuits for id 0 or less, so an unsaved model counts as absent without a query;
        // for id 5 it counts rows WHERE id = 5.
        return model.id > 0 && SQLite.selectCountOf().from(OpenFileInfo.class)
                .where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(OpenFileInfo model) {
        OperatorGroup setClause = OperatorGroup.clause();
        // The key is the id alone, so two models with the same id address the same row.
        setClause.and(ID_COLUMN.eq(model.id));
        return setClause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor,
                                          OpenFileInfo model) {
        // The OrDefault reads give 0 or null when a column is missing from the cursor or holds
        // NULL, so a partial projection leaves those fields at their defaults.
        model.id = cursor.getLongOrDefault("id");
        model.setClassName(cursor.getStringOrDefault("className"));
        model.setFileName(cursor.getStringOrDefault("fileName"));
        model.setPicFilePath(cursor.getStringOrDefault("picFilePath"));
    }

    @Override
    public final OpenFileInfo newInstance() {
        return new OpenFileInfo();
    }

    @Override
    public final String getTableName() {
        return "`OpenFileInfo`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Four placeholders, filled by bindToStatement in this order: id, className, fileName,
        // picFilePath.
        return "INSERT INTO `OpenFileInfo`(`id`,`className`,`fileName`,`picFilePath`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Id-less form: SQLite assigns the id, and the saver passes it to updateAutoIncrement.
        return "INSERT INTO `OpenFileInfo`(`className`,`fileName`,`picFilePath`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // SQLite AUTOINCREMENT hands out positive ids, which is consistent with exists treating 0 or
        // less as unsaved.
        return "CREATE TABLE IF NOT EXISTS `OpenFileInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `className` TEXT, `fileName` TEXT, `picFilePath` TEXT)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `OpenFileInfo` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The first placeholder sets the id to its own value and the last one selects the row by
        // it.
        return "UPDATE `OpenFileInfo` SET `id`=?,`className`=?,`fileName`=?,`picFilePath`=? WHERE `id`=?";
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Unquoted here, unlike the backtick-quoted names in the SQL texts.
        return "id";
    }

    @Override
    public final Number getAutoIncrementingId(OpenFileInfo model) {
        return model.id;
    }

    @Override
    public final void updateAutoIncrement(OpenFileInfo model, Number assignedValue) {
        // Receives the id SQLite assigned after an insert; longValue fits it to the model's long
        // field.
        model.id = assignedValue.longValue();
    }

    /**
     * Kept in step with getAutoIncrementingColumnName, getAutoIncrementingId, updateAutoIncrement and getInsertStatementQuery, which all name or handle the `id` column.
     */
    @Override
    public final ModelSaver<OpenFileInfo> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMNS;
    }

    @Override
    public final Property getProperty(String quoted) {
        // quoteIfNeeded wraps a bare name in backticks, so both "id" and "`id`" reach the first
        // case.
        String it = QueryBuilder.quoteIfNeeded(quoted);
        switch (it) {
            case "`id`":
                return ID_COLUMN;
            case "`className`":
                return CLASS_NAME_COLUMN;
            case "`fileName`":
                return FILE_NAME_COLUMN;
            case "`picFilePath`":
                return PIC_FILE_PATH_COLUMN;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
