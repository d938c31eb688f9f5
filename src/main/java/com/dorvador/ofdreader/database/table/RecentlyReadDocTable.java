/*
 * Maps RecentlyReadDoc to the RecentlyReadDoc SQLite table through DBFlow's ModelAdapter, keyed by
 * the path of the entry's OfdDoc rather than a numeric id. Writing flattens the document to its
 * path and both dates to numbers through one DateConverter taken from the DatabaseHolder in the
 * constructor. Reading reverses this and fetches the OfdDoc again by path for each row loaded.
 * Each bind method pairs with one query text, and its position order must follow that text's
 * column order. getProperty and the column properties let queries name columns.
 */
package com.dorvador.ofdreader.database.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class RecentlyReadDocTable extends ModelAdapter<RecentlyReadDoc> {
    /**
     * Shared by both date columns and by every bind and read below. The holder's converter for
     * Date must be a DateConverter, or the cast in the constructor throws.
     */
    private final DateConverter dateConverter;

    /**
     * Key column: it holds the referenced document's path, not the document itself.
     */
    public static final Property<String> OFD_DOC_PATH_COLUMN =
            new Property<>(RecentlyReadDoc.class, "ofdDoc_path");
    public static final Property<String> READ_PAGES_COLUMN =
            new Property<>(RecentlyReadDoc.class, "readPages");
    /**
     * The getter fetches this class's adapter from FlowManager and returns its dateConverter, so
     * queries on this column convert Dates the same way the bind methods do; the cast assumes
     * FlowManager returns a RecentlyReadDocTable for this table.
     */
    public static final TypeConvertedProperty<Long, Date> LAST_READ_TIME_COLUMN =
            new TypeConvertedProperty<>(RecentlyReadDoc.class, "lastReadTime", true, new TypeConvertedProperty.TypeConverterGetter() {

                @Override
                public TypeConverter getTypeConverter(Class<?> table) {
                    return ((RecentlyReadDocTable) FlowManager.getModelAdapter(table)).dateConverter;
                }
            });
    public static final Property<Integer> PAGE_COUNT_COLUMN =
            new Property<>(RecentlyReadDoc.class, "pageCount");
    public static final Property<Integer> LOSE_COLUMN =
            new Property<>(RecentlyReadDoc.class, "lose");
    public static final Property<Boolean> IS_MARK_COLUMN =
            new Property<>(RecentlyReadDoc.class, "isMark");
    /**
     * Built like LAST_READ_TIME_COLUMN and converted by the same adapter's dateConverter.
     */
    public static final TypeConvertedProperty<Long, Date> MARK_TIME_COLUMN =
            new TypeConvertedProperty<>(RecentlyReadDoc.class, "markTime",
                    true, new TypeConvertedProperty.TypeConverterGetter() {

                @Override
                public TypeConverter getTypeConverter(Class<?> table) {
                    return ((RecentlyReadDocTable) FlowManager.getModelAdapter(table)).dateConverter;
                }
            });

    /**
     * Same order as the columns in the creation and insert texts.
     */
    public static final IProperty[] ALL_COLUMNS = {OFD_DOC_PATH_COLUMN, READ_PAGES_COLUMN,
            LAST_READ_TIME_COLUMN, PAGE_COUNT_COLUMN, LOSE_COLUMN, IS_MARK_COLUMN, MARK_TIME_COLUMN};

    public RecentlyReadDocTable(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<RecentlyReadDoc> getModelClass() {
        return RecentlyReadDoc.class;
    }

    /**
     * Binds only the key, the document path, at 1; the DELETE from getDeleteStatementQuery has that one placeholder.
     * Without a document the other branch runs, so getPath() is never called on null.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement dbStatement,
                                   RecentlyReadDoc model) {
        if (model.getOfdDoc() != null) {
            dbStatement.bindStringOrNull(1, model.getOfdDoc().getPath());
        } else {
            dbStatement.bindNull(1);
        }
    }

    /**
     * Seven values from start+1 on. With start 0 they follow the column order of the INSERT from
     * getCompiledStatementQuery. Null dates are passed as null without calling the converter.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement dbStatement,
                                     RecentlyReadDoc model, int start) {
        if (model.getOfdDoc() != null) {
            dbStatement.bindStringOrNull(start + 1, model.getOfdDoc().getPath());
        } else {
            dbStatement.bindNull(start + 1);
        }
        dbStatement.bindStringOrNull(start + 2, model.getReadPages());
        // DateConverter stores a Date as its milliseconds since the epoch, so a Date 1000 ms after
        // the epoch binds as 1000.
        dbStatement.bindNumberOrNull(start + 3, model.getLastReadTime() != null ? dateConverter.getDBValue(model.getLastReadTime()) : null);
        dbStatement.bindLong(start + 4, model.getPageCount());
        dbStatement.bindLong(start + 5, model.getLose());

        // The flag goes in as INTEGER 1 or 0; loadFromCursor turns it back into a boolean with
        // getBoolean.
        dbStatement.bindLong(start + 6,  model.isMark() ?
                1 : 0);
        dbStatement.bindNumberOrNull(start + 7, model.getMarkTime() != null ? dateConverter.getDBValue(model.getMarkTime()) : null);


    }

    /**
     * Same columns and the same null handling as bindToInsertStatement, keyed by quoted column names.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues,
                                   RecentlyReadDoc model) {
        if (model.getOfdDoc() != null) {
            contentValues.put("`ofdDoc_path`", model.getOfdDoc().getPath());
        } else {
            contentValues.putNull("`ofdDoc_path`");
        }
        // A null readPages goes in as a null value, just as bindStringOrNull binds it.
        contentValues.put("`readPages`", model.getReadPages());
        // The ternary yields a Long or null, so a missing date is stored as NULL rather than
        // passed to the converter.
        contentValues.put("`lastReadTime`",
                model.getLastReadTime() != null ? dateConverter.getDBValue(model.getLastReadTime()) : null);
        contentValues.put("`pageCount`", model.getPageCount());
        contentValues.put("`lose`", model.getLose());
        contentValues.put("`isMark`", model.isMark() ?
                1 : 0);
        contentValues.put("`markTime`",
                model.getMarkTime() != null ? dateConverter.getDBValue(model.getMarkTime()) : null);
    }

    @Override
    public final String getCreationQuery() {
        // Assembled from parts so the foreign key can name OfdDoc's table as FlowManager reports
        // it.
        String s = "CREATE TABLE IF NOT EXISTS ";
        StringBuilder sb = new StringBuilder();
        // ofdDoc_path is both the primary key and a foreign key to OfdDoc's path, so the table
        // holds at most one history row per document path.
        sb.append("`RecentlyReadDoc`(`ofdDoc_path` TEXT, `readPages` TEXT, " +
                "`lastReadTime` INTEGER, `pageCount` INTEGER, `lose` INTEGER, `isMark` INTEGER, "
                + "`markTime` INTEGER, " + "PRIMARY KEY(`ofdDoc_path`), "
                + "FOREIGN KEY(`ofdDoc_path`) REFERENCES " + FlowManager.getTableName(OfdDoc.class)
                + "(`path`) ON UPDATE NO ACTION ON DELETE NO ACTION"
                + ");");
        return s + sb.toString();
    }

    /**
     * Eight placeholders. The path fills 1 for SET and 8 for WHERE, so an update keeps the row's
     * key. Positions 2 to 7 follow the same order as bindToInsertStatement.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement dbStatementWrapper,
                                   RecentlyReadDoc model) {
        if (model.getOfdDoc() != null) {
            dbStatementWrapper.bindStringOrNull(1, model.getOfdDoc().getPath());
        } else {
            dbStatementWrapper.bindNull(1);
        }
        dbStatementWrapper.bindStringOrNull(2, model.getReadPages());
        dbStatementWrapper.bindNumberOrNull(3, model.getLastReadTime() != null ? dateConverter.getDBValue(model.getLastReadTime()) : null);
        dbStatementWrapper.bindLong(4, model.getPageCount());
        dbStatementWrapper.bindLong(5, model.getLose());
        dbStatementWrapper.bindLong(6, model.isMark() ? 1:0);
        dbStatementWrapper.bindNumberOrNull(7, model.getMarkTime() != null ? dateConverter.getDBValue(model.getMarkTime()) : null);

        // The same key as at position 1; a model without a document binds NULL here as well.
        if (model.getOfdDoc() != null) {
            dbStatementWrapper.bindStringOrNull(8, model.getOfdDoc().getPath());
        } else {
            dbStatementWrapper.bindNull(8);
        }
    }

    @Override
    public final boolean exists(RecentlyReadDoc model,
                                     DatabaseWrapper wrapper) {
        // Counts rows matching getPrimaryConditionClause, that is, rows whose path equals the
        // model's document path.
        return SQLite.selectCountOf().from(RecentlyReadDoc.class)
                .where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(RecentlyReadDoc model) {
        OperatorGroup setClause = OperatorGroup.clause();
        // The path is the whole key; a model without a document is compared against null instead.
        if (model.getOfdDoc() != null) {
            setClause.and(OFD_DOC_PATH_COLUMN.eq(model.getOfdDoc().getPath()));
        } else {
            setClause.and(OFD_DOC_PATH_COLUMN.eq(null));
        }
        return setClause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor,
                                          RecentlyReadDoc model) {
        final int ofdDocPathIndex = cursor.getColumnIndex("ofdDoc_path");
        if (ofdDocPathIndex != -1 && !cursor.isNull(ofdDocPathIndex)) {
            // Each row with a path runs a further query for the OfdDoc with that path; if none
            // matches, querySingle yields null and the entry is left without a document.
            model.setOfdDoc(SQLite.select().from(OfdDoc.class).where()
                    .and(OfdDocTable.path.eq(cursor.getString(ofdDocPathIndex)))
                    .querySingle());
        } else {
            model.setOfdDoc(null);
        }
        // A missing or NULL column gives null.
        model.setReadPages(cursor.getStringOrDefault("readPages"));

        final int lastReadTimeIndex = cursor.getColumnIndex("lastReadTime");
        if (lastReadTimeIndex != -1 && !cursor.isNull(lastReadTimeIndex)) {
            // getModelValue turns the stored milliseconds back into a Date; given null, it yields
            // null, so the field is cleared rather than left unset.
            model.setLastReadTime(dateConverter.getModelValue(cursor.getLong(lastReadTimeIndex)));
        } else {
            model.setLastReadTime(dateConverter.getModelValue((Long) null));
        }
        // Missing or NULL integer columns read as 0.
        model.setPageCount(cursor.getIntOrDefault("pageCount"));
        model.setLose(cursor.getIntOrDefault("lose"));


        final int isMarkIndex = cursor.getColumnIndex("isMark");
        // A missing or NULL flag reads as false, the same as on a fresh model.
        if (isMarkIndex != -1 && !cursor.isNull(isMarkIndex)) {
            model.setMark(cursor.getBoolean(isMarkIndex));
        } else {
            model.setMark(false);
        }

        final int markTimeIndex = cursor.getColumnIndex("markTime");
        if (markTimeIndex != -1 && !cursor.isNull(markTimeIndex)) {
            // Same conversion as lastReadTime above, with the same null result for a missing or
            // NULL column.
            model.setMarkTime(dateConverter.getModelValue(cursor.getLong(markTimeIndex)));
        } else {
            model.setMarkTime(dateConverter.getModelValue((Long) null));
        }

    }

    @Override
    public final RecentlyReadDoc newInstance() {
        return new RecentlyReadDoc();
    }

    @Override
    public final String getTableName() {
        return "`RecentlyReadDoc`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Seven placeholders in the order bindToInsertStatement fills them with start 0.
        return "INSERT INTO `RecentlyReadDoc`(`ofdDoc_path`,`readPages`,`lastReadTime`,`pageCount`,`lose`,`isMark`,`markTime`)" +
                " VALUES (?,?,?,?,?,?,?)";
    }



    @Override
    public final String getDeleteStatementQuery() {
        // The single placeholder is the document path bound by bindToDeleteStatement.
        return "DELETE FROM `RecentlyReadDoc` WHERE `ofdDoc_path`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Eight placeholders: seven SET values and then the path again for WHERE, as
        // bindToUpdateStatement binds them.
        return "UPDATE `RecentlyReadDoc` SET `ofdDoc_path`=?,`readPages`=?,`lastReadTime`=?,`pageCount`=?,`lose`=?,`isMark`=?,`markTime`=? WHERE `ofdDoc_path`=?";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMNS;
    }

    /**
     * Only this table's seven backtick-quoted names match after quoteIfNeeded. Any other name throws.
     */
    @Override
    public final Property getProperty(String quoted) {
        final String it = QueryBuilder.quoteIfNeeded(quoted);
        switch (it) {
            case "`ofdDoc_path`":
                return OFD_DOC_PATH_COLUMN;
            case "`readPages`":
                return READ_PAGES_COLUMN;
            case "`lastReadTime`":
                return LAST_READ_TIME_COLUMN;
            case "`pageCount`":
                return PAGE_COUNT_COLUMN;
            case "`lose`":
                return LOSE_COLUMN;
            case "`isMark`":
                return IS_MARK_COLUMN;
            case "`markTime`":
                return MARK_TIME_COLUMN;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
