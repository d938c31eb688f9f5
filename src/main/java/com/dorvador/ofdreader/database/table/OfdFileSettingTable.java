/*
 * Adapts OfdFileSetting for DBFlow's ModelAdapter so that each path has one row holding a zoom,
 * two float coordinates, two page numbers, a pageNb string and a swipe flag. The static properties
 * name the columns, and getProperty maps raw names back to them. The bind, ContentValues and
 * cursor methods copy fields through the SQL strings at the end in one shared column order. Floats
 * are bound as doubles into REAL columns, and the swipe flag as INTEGER 1 or 0.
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

/**
 * Maps OfdFileSetting to table OfdFileSetting, keyed by path. The zoom value uses the column
 * spelling zomm everywhere: the property, the getProperty lookup, the ContentValues keys, the cursor read
 * and all SQL strings must keep that spelling together.
 */
public final class OfdFileSettingTable extends ModelAdapter<OfdFileSetting> {
  public static final Property<String> path =
      new Property<String>(OfdFileSetting.class, "path");

  public static final Property<Float> zoom =
      new Property<Float>(OfdFileSetting.class, "zomm");

  public static final Property<Float> realX =
      new Property<Float>(OfdFileSetting.class, "realX");

  public static final Property<Float> realY =
      new Property<Float>(OfdFileSetting.class, "realY");

  public static final Property<Integer> realPage =
      new Property<Integer>(OfdFileSetting.class, "realPage");

  public static final Property<Integer> currentPage =
      new Property<Integer>(OfdFileSetting.class, "currentPage");

  public static final Property<String> pageNb =
      new Property<String>(OfdFileSetting.class, "pageNb");

  /**
   * The property and column are named isSwipeVertical, while the model field is swipeVertical,
   * reached through isSwipeVertical() and setSwipeVertical.
   */
  public static final Property<Boolean> isSwipeVertical =
      new Property<Boolean>(OfdFileSetting.class, "isSwipeVertical");

  /**
   * The order path, zomm, realX, realY, realPage, currentPage, pageNb, isSwipeVertical matches the
   * column lists of the INSERT and CREATE strings.
   */
  public static final IProperty[] allProperties = new IProperty[] {path,zoom,realX,realY,realPage,currentPage,pageNb,isSwipeVertical};

  public OfdFileSettingTable(DatabaseDefinition baseDatabaseDefinition) {
    super(baseDatabaseDefinition);
  }

  @Override 
  public final Class<OfdFileSetting> getModelClass() {
    return OfdFileSetting.class;
  }

  @Override 
  public final Property getProperty(String columnName) {
    // Bare and backticked names both match after quoteIfNeeded. A caller asking for zoom gets the
    // default and an exception, because only zomm is a column here.
    String columnIdentifier =  QueryBuilder.quoteIfNeeded(columnName);
    switch (columnIdentifier) {
      case "`path`": {
        return path;
      }
      case "`zomm`": {
        return zoom;
      }
      case "`realX`": {
        return realX;
      }
      case "`realY`": {
        return realY;
      }
      case "`realPage`": {
        return realPage;
      }
      case "`currentPage`": {
        return currentPage;
      }
      case "`pageNb`": {
        return pageNb;
      }
      case "`isSwipeVertical`": {
        return isSwipeVertical;
      }

      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override 
  public final void bindToDeleteStatement(DatabaseStatement wrapper, final OfdFileSetting model) {
    // A null path binds SQL NULL, which `path`=NULL never matches, so no row is deleted.
    wrapper.bindStringOrNull(1, model.getPath());
  }

  /**
   * Offsets follow the INSERT column order in getCompiledStatementQuery: start+1 is path, through start+8 for
   * isSwipeVertical.
   */
  @Override 
  public final void bindToInsertStatement(DatabaseStatement wrapper, final OfdFileSetting model, int start) {
    wrapper.bindStringOrNull(start + 1, model.getPath());
    // bindDouble widens the float, so 1.5f is stored as exactly 1.5, while 0.1f is stored as the
    // double nearest that float rather than 0.1.
    wrapper.bindDouble(start + 2, model.getZoom());
    wrapper.bindDouble(start + 3, model.getRealX());
    wrapper.bindDouble(start + 4, model.getRealY());
    // The int page values are widened to long for bindLong without change.
    wrapper.bindLong(start + 5, model.getRealPage());
    wrapper.bindLong(start + 6, model.getCurrentPage());
    wrapper.bindStringOrNull(start + 7, model.getPageNb());
    wrapper.bindLong(start + 8, model.isSwipeVertical() ? 1L : 0L);
  }

  @Override 
  public final void bindToInsertValues(ContentValues values, final OfdFileSetting model) {
    values.put("`path`", model.getPath());
    // ContentValues.put boxes floats as Float and ints as Integer, and the swipe flag goes in as
    // Integer 1 or 0.
    values.put("`zomm`", model.getZoom());
    values.put("`realX`", model.getRealX());
    values.put("`realY`", model.getRealY());
    values.put("`realPage`", model.getRealPage());
    values.put("`currentPage`", model.getCurrentPage());
    values.put("`pageNb`", model.getPageNb());
    values.put("`isSwipeVertical`", model.isSwipeVertical() ? 1 : 0);
  }

  /**
   * Positions 1 to 8 fill the SET list of the UPDATE in getUpdateStatementQuery, and position 9 repeats the path for
   * its WHERE. A changed path therefore never reaches the old row.
   */
  @Override 
  public final void bindToUpdateStatement(DatabaseStatement wrapper, final OfdFileSetting model) {
    wrapper.bindStringOrNull(1, model.getPath());
    wrapper.bindDouble(2, model.getZoom());
    wrapper.bindDouble(3, model.getRealX());
    wrapper.bindDouble(4, model.getRealY());
    wrapper.bindLong(5, model.getRealPage());
    wrapper.bindLong(6, model.getCurrentPage());
    wrapper.bindStringOrNull(7, model.getPageNb());
    wrapper.bindLong(8, model.isSwipeVertical() ? 1L : 0L);
    wrapper.bindStringOrNull(9, model.getPath());
  }

  @Override 
  public final boolean exists(final OfdFileSetting model, DatabaseWrapper wrapper) {
    // Only the path decides existence, so a setting with the same path but other values counts as
    // already stored.
    return SQLite.selectCountOf().from(OfdFileSetting.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override 
  public final OperatorGroup getPrimaryConditionClause(OfdFileSetting model) {
    OperatorGroup set = OperatorGroup.clause();
    set.and(path.eq(model.getPath()));
    return set;
  }

  @Override 
  public final void loadFromCursor(FlowCursor cursor, final OfdFileSetting model) {
    model.setPath(cursor.getStringOrDefault("path"));
    // getFloatOrDefault and getIntOrDefault yield 0 for a missing or NULL column, so an absent
    // zomm loads as zoom 0 rather than keeping the model's old value.
    model.setZoom(cursor.getFloatOrDefault("zomm"));
    model.setRealX(cursor.getFloatOrDefault("realX"));
    model.setRealY(cursor.getFloatOrDefault("realY"));
    model.setRealPage(cursor.getIntOrDefault("realPage"));
    model.setCurrentPage(cursor.getIntOrDefault("currentPage"));
    model.setPageNb(cursor.getStringOrDefault("pageNb"));
    // An index of -1 means the column is not in the cursor. In that case, and on NULL, the flag is
    // reset to false.
    int index_isSwipeVertical = cursor.getColumnIndex("isSwipeVertical");
    if(index_isSwipeVertical != -1 && !cursor.isNull(index_isSwipeVertical)) {
      model.setSwipeVertical(cursor.getBoolean(index_isSwipeVertical));
    } else {
      model.setSwipeVertical(false);
    }
  }

  @Override 
  public final OfdFileSetting newInstance() {
    return new OfdFileSetting();
  }

  @Override 
  public final IProperty[] getAllColumnProperties() {
    return allProperties;
  }

  @Override 
  public final String getUpdateStatementQuery() {
    // Nine placeholders: the eight SET values in allProperties order, then path again for the
    // WHERE.
    return "UPDATE `OfdFileSetting` SET `path`=?,`zomm`=?,`realX`=?,`realY`=?,`realPage`=?,`currentPage`=?,`pageNb`=?,`isSwipeVertical`=? WHERE `path`=?";
  }

  @Override 
  public final String getTableName() {
    return "`OfdFileSetting`";
  }

  @Override 
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `OfdFileSetting`(`path`,`zomm`,`realX`,`realY`,`realPage`,`currentPage`,`pageNb`,`isSwipeVertical`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override 
  public final String getCreationQuery() {
    // The column types follow the binds: REAL for the three float values, INTEGER for the page
    // numbers and the flag, and TEXT for path and pageNb, with path as the primary key.
    return "CREATE TABLE IF NOT EXISTS `OfdFileSetting`(`path` TEXT, `zomm` REAL, `realX` REAL, `realY` REAL, `realPage` INTEGER, `currentPage` INTEGER, `pageNb` TEXT, `isSwipeVertical` INTEGER, PRIMARY KEY(`path`))";
  }

  @Override 
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `OfdFileSetting` WHERE `path`=?";
  }
}
