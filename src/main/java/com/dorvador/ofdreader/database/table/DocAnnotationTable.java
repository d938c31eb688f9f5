/*
 * A DBFlow ModelAdapter that stores one DocAnnotation row per document in the `Thumbnail` table,
 * keyed by the path of the linked OfdDoc. The statement binders fill positional slots that must
 * match the column order of the SQL strings returned further down. bindToInsertValues writes the
 * same four columns by name instead. Reads go through loadFromCursor, which runs a second query to
 * rebuild the OfdDoc from its stored path. Existence checks, updates and deletes all match on that
 * path, and an annotation with no doc stands in with NULL.
 */
package com.dorvador.ofdreader.database.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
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
 * Database adapter for the `Thumbnail` table.
 */
public final class DocAnnotationTable extends ModelAdapter<DocAnnotation> {
	/**
	 * Maps DocAnnotation to the `Thumbnail` table, keyed by the document path. Column names do not
	 * follow the fields: `path` holds the thumbnailPath, `refresh` the needUpdate flag and `w` the
	 * width.
	 */
	public static final Property<String> OFD_DOC_PATH = new Property(DocAnnotation.class, "ofdDoc_path");
	public static final Property<String> PATH = new Property(DocAnnotation.class, "path");
	public static final Property<Boolean> REFRESH = new Property(DocAnnotation.class, "refresh");
	public static final Property<Float> WIDTH = new Property(DocAnnotation.class, "w");
	/**
	 * Filled by the static block at the end, in the same column order as the CREATE and INSERT
	 * statements.
	 */
	public static final IProperty[] ALL_COLUMNS;

	public DocAnnotationTable(DatabaseDefinition databaseHolder) {
		super(databaseHolder);
	}

	@Override
	public final Property getProperty(String s) {
		// Names are compared in their backtick-quoted form, so the switch works whether or not the
		// caller quoted them. Any name outside the four columns throws.
		String name = QueryBuilder.quoteIfNeeded(s);

		switch (name) {
			case "`path`":
				return PATH;
			case "`w`":
				return WIDTH;
			case "`ofdDoc_path`":
				return OFD_DOC_PATH;
			case "`refresh`":
				return REFRESH;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

	@Override
	public final Class<DocAnnotation> getModelClass() {
		return DocAnnotation.class;
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, DocAnnotation thumbnail) {
		// Only slot 1 is bound: it is the sole placeholder in getDeleteStatementQuery. For an
		// annotation without a doc it binds NULL, and in SQL `ofdDoc_path`=NULL matches no row.
		if (thumbnail.getDoc() != null)
			statement.bindStringOrNull(1, thumbnail.getDoc().getPath());
		else
			statement.bindNull(1);
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, DocAnnotation thumbnail, int start) {
		// Slots start+1 to start+4 follow the column order of the INSERT in getCompiledStatementQuery, so the offset
		// shifts all four together.
		if (thumbnail.getDoc() != null)
			statement.bindStringOrNull(start + 1, thumbnail.getDoc().getPath());
		else
			statement.bindNull(start + 1);
		statement.bindStringOrNull(start + 2, thumbnail.getThumbnailPath());
		// The boolean is stored as 1 or 0 in the INTEGER `refresh` column, and loadFromCursor
		// reads it back with getBoolean.
		statement.bindLong(start + 3, thumbnail.isNeedUpdate() ? 1 : 0);
		statement.bindDouble(start + 4, thumbnail.getWidth());
	}

	@Override
	public final void bindToInsertValues(ContentValues contentValues, DocAnnotation thumbnail) {
		// Keys carry backticks and cover the same four columns as the compiled INSERT.
		if (thumbnail.getDoc() != null)
			contentValues.put("`ofdDoc_path`", thumbnail.getDoc().getPath());
		else
			contentValues.putNull("`ofdDoc_path`");
		contentValues.put("`path`", thumbnail.getThumbnailPath());
		contentValues.put("`refresh`", thumbnail.isNeedUpdate() ? 1 : 0);
		contentValues.put("`w`", thumbnail.getWidth());
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, DocAnnotation thumbnail) {
		if (thumbnail.getDoc() != null)
			statement.bindStringOrNull(1, thumbnail.getDoc().getPath());
		else
			statement.bindNull(1);

		statement.bindStringOrNull(2, thumbnail.getThumbnailPath());
		statement.bindLong(3, thumbnail.isNeedUpdate() ? 1 : 0);
		statement.bindDouble(4, thumbnail.getWidth());

		// Slot 5 is the WHERE key of the UPDATE in getUpdateStatementQuery, so it repeats the path put in slot 1.
		if (thumbnail.getDoc() != null)
			statement.bindStringOrNull(5, thumbnail.getDoc().getPath());
		else
			statement.bindNull(5);
	}

	@Override
	public final boolean exists(DocAnnotation thumbnail, DatabaseWrapper wrapper) {
		// Runs a count query restricted by the primary-key clause, so the result depends on the
		// doc path alone.
		return SQLite.selectCountOf().from(DocAnnotation.class).where(getPrimaryConditionClause(thumbnail)).hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(DocAnnotation thumbnail) {
		OperatorGroup clause = OperatorGroup.clause();
		// The doc path is the only key column, so a doc-less annotation builds its clause from a
		// null path.
		if (thumbnail.getDoc() != null)
			clause.and(OFD_DOC_PATH.eq(thumbnail.getDoc().getPath()));
		else
			clause.and(OFD_DOC_PATH.eq(null));
		return clause;
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, DocAnnotation thumbnail) {
		// Only the path is stored, so the doc is rebuilt by a separate select on OfdDoc. If no
		// OfdDoc row has that path, querySingle yields null and the annotation ends up without a
		// doc.
		int index = cursor.getColumnIndex("ofdDoc_path");
		if (index != -1 && !cursor.isNull(index))
			thumbnail.setDoc(SQLite.select().from(OfdDoc.class).where().and(OfdDocTable.path.eq(cursor.getString(index))).querySingle());
		else
			thumbnail.setDoc(null);

		// These getters fall back to the FlowCursor default when the column is absent or NULL.
		thumbnail.setThumbnailPath(cursor.getStringOrDefault("path"));
		index = cursor.getColumnIndex("refresh");
		// A missing or NULL `refresh` reads as no update needed.
		if (index != -1 && !cursor.isNull(index))
			thumbnail.setNeedUpdate(cursor.getBoolean(index));
		else
			thumbnail.setNeedUpdate(false);
		thumbnail.setWidth(cursor.getFloatOrDefault("w"));
	}

	@Override
	public final DocAnnotation newInstance() {
		return new DocAnnotation();
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMNS;
	}

	@Override
	public final String getCreationQuery() {
		// With the doc path as primary key there is at most one annotation row per document. NO
		// ACTION means deleting or renaming the OfdDoc does not cascade to this table.
		return "CREATE TABLE IF NOT EXISTS `Thumbnail`(`ofdDoc_path` TEXT, `path` TEXT, `refresh` INTEGER, `w` REAL, PRIMARY KEY(`ofdDoc_path`), FOREIGN KEY(`ofdDoc_path`) REFERENCES "
				+ FlowManager.getTableName(OfdDoc.class) + "(`path`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
	}

	@Override
	public final String getUpdateStatementQuery() {
		// The SET list includes the key column itself. Because bindToUpdateStatement binds the
		// same path to slots 1 and 5, the key is rewritten to its own value.
		return "UPDATE `Thumbnail` SET `ofdDoc_path`=?,`path`=?,`refresh`=?,`w`=? WHERE `ofdDoc_path`=?";
	}

	@Override
	public final String getTableName() {
		return "`Thumbnail`";
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `Thumbnail`(`ofdDoc_path`,`path`,`refresh`,`w`) VALUES (?,?,?,?)";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `Thumbnail` WHERE `ofdDoc_path`=?";
	}

	static {
		// Runs once at class load, after the four Property fields above are assigned.
		ALL_COLUMNS = new IProperty[]{OFD_DOC_PATH, PATH, REFRESH, WIDTH};
	}
}
