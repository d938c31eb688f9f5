/*
 * Adapts OfdDoc for DBFlow's ModelAdapter with two columns: path as the TEXT primary key and
 * pageCount as INTEGER. getProperty maps column names back to the two static properties. The bind
 * and cursor methods move values through the fixed SQL strings at the end. Rows are found, updated
 * and deleted by path alone.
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

public final class OfdDocTable extends ModelAdapter<OfdDoc> {
  public static final Property<String> path =
      new Property<String>(OfdDoc.class, "path");

  public static final Property<Integer> pageCount =
      new Property<Integer>(OfdDoc.class, "pageCount");

  /**
   * The order path then pageCount matches the column lists of the INSERT and CREATE strings.
   */
  public static final IProperty[] allProperties = new IProperty[] {path,pageCount};

  public OfdDocTable(DatabaseDefinition baseDatabaseDefinition) {
    super(baseDatabaseDefinition);
  }

  @Override 
  public final Class<OfdDoc> getModelClass() {
    return OfdDoc.class;
  }

  @Override 
  public final Property getProperty(String columnName) {
    // After quoteIfNeeded both path and `path` match. Any other name, including a differently
    // cased one, throws.
    String columnIdentifier =  QueryBuilder.quoteIfNeeded(columnName);
    switch (columnIdentifier) {
      case "`path`": {
        return path;
      }
      case "`pageCount`": {
        return pageCount;
      }

      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Only position 1 is set, with the path, matching the single placeholder of the DELETE in getDeleteStatementQuery.
   */
  @Override 
  public final void bindToDeleteStatement(DatabaseStatement wrapper, final OfdDoc model) {
    wrapper.bindStringOrNull(1, model.getPath());
  }

  /**
   * Positions follow the INSERT column order in getCompiledStatementQuery. With start 0, path goes to 1 and pageCount to
   * 2.
   */
  @Override 
  public final void bindToInsertStatement(DatabaseStatement wrapper, final OfdDoc model, int start) {
    wrapper.bindStringOrNull(start + 1, model.getPath());
    // The int pageCount is widened to long for bindLong, so its value is unchanged.
    wrapper.bindLong(start + 2, model.getPageCount());
  }

  /**
   * The ContentValues keys keep the backticks of the SQL strings, and pageCount is boxed as
   * Integer.
   */
  @Override 
  public final void bindToInsertValues(ContentValues values, final OfdDoc model) {
    values.put("`path`", model.getPath());
    values.put("`pageCount`", model.getPageCount());
  }

  /**
   * Positions 1 and 2 fill the SET list of the UPDATE in getUpdateStatementQuery, and position 3 repeats the path for
   * its WHERE. A model whose path changed will not find its old row.
   */
  @Override 
  public final void bindToUpdateStatement(DatabaseStatement wrapper, final OfdDoc model) {
    wrapper.bindStringOrNull(1, model.getPath());
    wrapper.bindLong(2, model.getPageCount());
    wrapper.bindStringOrNull(3, model.getPath());
  }

  @Override 
  public final boolean exists(final OfdDoc model, DatabaseWrapper wrapper) {
    // Counts rows with this model's path, so two OfdDoc objects with equal paths are one stored
    // row as far as exists is concerned.
    return SQLite.selectCountOf().from(OfdDoc.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override 
  public final OperatorGroup getPrimaryConditionClause(OfdDoc model) {
    OperatorGroup set = OperatorGroup.clause();
    set.and(path.eq(model.getPath()));
    return set;
  }

  @Override 
  public final void loadFromCursor(FlowCursor cursor, final OfdDoc model) {
    model.setPath(cursor.getStringOrDefault("path"));
    // getIntOrDefault gives 0 when pageCount is missing or NULL, and a missing path loads as null.
    model.setPageCount(cursor.getIntOrDefault("pageCount"));
  }

  @Override 
  public final OfdDoc newInstance() {
    return new OfdDoc();
  }

  @Override 
  public final IProperty[] getAllColumnProperties() {
    return allProperties;
  }

  @Override 
  public final String getUpdateStatementQuery() {
    // Three placeholders: path and pageCount for the SET, then path again for the WHERE.
    return "UPDATE `OfdDoc` SET `path`=?,`pageCount`=? WHERE `path`=?";
  }

  @Override 
  public final String getTableName() {
    return "`OfdDoc`";
  }

  @Override 
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `OfdDoc`(`path`,`pageCount`) VALUES (?,?)";
  }

  @Override 
  public final String getCreationQuery() {
    // path is the primary key, so a plain INSERT of a second document with the same path violates
    // the key constraint.
    return "CREATE TABLE IF NOT EXISTS `OfdDoc`(`path` TEXT, `pageCount` INTEGER, PRIMARY KEY(`path`))";
  }

  @Override 
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `OfdDoc` WHERE `path`=?";
  }
}
