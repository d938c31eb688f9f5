/*
 * Maps InvoiceTitleInfo to the SQLite table `InvoiceTitleInfo` for DBFlow. It supplies the create,
 * insert, update and delete SQL, binds model values into those statements by position, builds
 * ContentValues, loads a model from a cursor and resolves column names to Property objects. The
 * column order (id, enterpriseName through mail, currentTime, isChecked, isEnterprise) appears in
 * the query strings, the bind methods, the ContentValues puts and ALL_COLUMN_PROPERTIES, so adding
 * or moving a column means changing all of them together. New rows get their id from the
 * AUTOINCREMENT key, AutoIncrementModelSaver is the saver, and updateAutoIncrement copies the
 * assigned id back onto the model.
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

public final class InvoiceTitleInfoAdapter extends ModelAdapter<InvoiceTitleInfo> {
  /**
   * Passes the database definition to ModelAdapter and sets no state of its own.
   */
  public InvoiceTitleInfoAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Fills positions start+1 to start+11 with every column except id. With start 0 they line up
   * with the getInsertStatementQuery INSERT. bindToStatement passes 1 so id can take position 1, which puts mail at 8+1 = 9, its
   * place in getCompiledStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement wrapper, InvoiceTitleInfo model, int start) {
    wrapper.bindStringOrNull(1 + start, model.getEnterpriseName());
    wrapper.bindStringOrNull(2 + start, model.getEnterpriseNumber());
    wrapper.bindStringOrNull(3 + start, model.getCompanyAddress());
    wrapper.bindStringOrNull(4 + start, model.getCompanyPhone());
    wrapper.bindStringOrNull(5 + start, model.getBankDeposit());
    wrapper.bindStringOrNull(6 + start, model.getBankAccount());
    wrapper.bindStringOrNull(7 + start, model.getPhone());
    wrapper.bindStringOrNull(8 + start, model.getMail());
    wrapper.bindLong(9 + start, model.getCurrentTime());
    // Booleans go in as 1L or 0L to match the INTEGER columns in getCreationQuery.
    wrapper.bindLong(10 + start, model.isChecked() ? 1L : 0L);
    wrapper.bindLong(11 + start, model.isEnterprise() ? 1L : 0L);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement wrapper, InvoiceTitleInfo model) {
    // Fills the single placeholder in the WHERE clause of getDeleteStatementQuery, so only the row
    // with this id is removed.
    wrapper.bindLong(1, model.id);
  }

  @Override
  public final void bindToStatement(DatabaseStatement wrapper, InvoiceTitleInfo model) {
    // Position 1 takes id for getCompiledStatementQuery, which lists id first; the shifted insert
    // binding then fills positions 2 to 12.
    wrapper.bindLong(1, model.id);
    bindToInsertStatement(wrapper, model, 1);
  }

  /**
   * Uses 13 positions. Positions 1–12 are the SET list of getUpdateStatementQuery, including id, and 13 is the WHERE
   * id. Both take model.id, so the row keeps its own id.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement wrapper, InvoiceTitleInfo model) {
    wrapper.bindLong(1, model.id);
    wrapper.bindStringOrNull(2, model.getEnterpriseName());
    wrapper.bindStringOrNull(3, model.getEnterpriseNumber());
    wrapper.bindStringOrNull(4, model.getCompanyAddress());
    wrapper.bindStringOrNull(5, model.getCompanyPhone());
    wrapper.bindStringOrNull(6, model.getBankDeposit());
    wrapper.bindStringOrNull(7, model.getBankAccount());
    wrapper.bindStringOrNull(8, model.getPhone());
    wrapper.bindStringOrNull(9, model.getMail());
    wrapper.bindLong(10, model.getCurrentTime());
    wrapper.bindLong(11, model.isChecked() ? 1L : 0L);
    wrapper.bindLong(12, model.isEnterprise() ? 1L : 0L);
    wrapper.bindLong(13, model.id);
  }

  @Override
  public final boolean exists(InvoiceTitleInfo model,
      DatabaseWrapper databaseWrapper) {
    // Short-circuits on an id of 0 or below, so an unsaved model is reported absent without
    // running the count query; only a positive id leads to a SELECT COUNT with the id clause.
    return model.id > 0 && SQLite.selectCountOf().from(InvoiceTitleInfo.class)
        .where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
  }

  /**
   * Same values as bindToInsertValues plus the id column.
   */
  @Override
  public final void bindToContentValues(ContentValues values,
      InvoiceTitleInfo model) {
    // Keys carry backticks to match the quoted column names used in the SQL strings.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final Number getAutoIncrementingId(InvoiceTitleInfo model) {
    // Returns the current id, which is 0 for a model that has not been assigned one.
    return model.id;
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(InvoiceTitleInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A single equality on id, the table's only primary-key column; exists builds its WHERE from
    // this clause.
    clause.and(ID.eq(model.id));
    return clause;
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      InvoiceTitleInfo model) {
    values.put("`enterpriseName`", model.getEnterpriseName());
    values.put("`enterpriseNumber`", model.getEnterpriseNumber());
    values.put("`companyAddress`", model.getCompanyAddress());
    values.put("`companyPhone`", model.getCompanyPhone());
    values.put("`bankDeposit`", model.getBankDeposit());
    values.put("`bankAccount`", model.getBankAccount());
    values.put("`phone`", model.getPhone());
    values.put("`mail`", model.getMail());
    values.put("`currentTime`", model.getCurrentTime());
    // Puts Integer 1 or 0, matching the 1L and 0L that the statement bindings use for the same
    // columns.
    values.put("`isChecked`", model.isChecked() ? 1 : 0);
    values.put("`isEnterprise`", model.isEnterprise() ? 1 : 0);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
      InvoiceTitleInfo model) {
    // Columns are read by name, so the result does not depend on the column order of the query
    // that produced the cursor.
    model.id = cursor.getLongOrDefault("id");
    model.setEnterpriseName(cursor.getStringOrDefault("enterpriseName"));
    model.setEnterpriseNumber(cursor.getStringOrDefault("enterpriseNumber"));
    model.setCompanyAddress(cursor.getStringOrDefault("companyAddress"));
    model.setCompanyPhone(cursor.getStringOrDefault("companyPhone"));
    model.setBankDeposit(cursor.getStringOrDefault("bankDeposit"));
    model.setBankAccount(cursor.getStringOrDefault("bankAccount"));
    model.setPhone(cursor.getStringOrDefault("phone"));
    model.setMail(cursor.getStringOrDefault("mail"));
    model.setCurrentTime(cursor.getLongOrDefault("currentTime"));
    // A missing column (index -1) or an SQL NULL leaves the flag false without reading the cursor;
    // isEnterprise below follows the same pattern.
    int index2 = cursor.getColumnIndex("isChecked");
    if (index2 != -1 && !cursor.isNull(index2)) {
      model.setChecked(cursor.getBoolean(index2));
    } else {
      model.setChecked(false);
    }
    int index3 = cursor.getColumnIndex("isEnterprise");
    if (index3 != -1 && !cursor.isNull(index3)) {
      model.setEnterprise(cursor.getBoolean(index3));
    } else {
      model.setEnterprise(false);
    }
  }

  @Override
  public final Class<InvoiceTitleInfo> getModelClass() {
    return InvoiceTitleInfo.class;
  }

  @Override
  public final String getTableName() {
    // Backticked name, matching the table name used in every query string.
    return "`InvoiceTitleInfo`";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Twelve placeholders including id, bound by bindToStatement; inserting through this query
    // writes the model's own id rather than letting the key assign one.
    return "INSERT INTO `InvoiceTitleInfo`(`id`,`enterpriseName`,`enterpriseNumber`,`companyAddress`,`companyPhone`,`bankDeposit`,`bankAccount`,`phone`,`mail`,`currentTime`,`isChecked`,`isEnterprise`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Leaves id out so the AUTOINCREMENT key in getCreationQuery assigns it.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `InvoiceTitleInfo`(`enterpriseName`,`enterpriseNumber`,`companyAddress`,`companyPhone`,`bankDeposit`,`bankAccount`,`phone`,`mail`,`currentTime`,`isChecked`,`isEnterprise`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Rows are matched by id alone, so a model whose id is not in the table updates zero rows.
    return "UPDATE `InvoiceTitleInfo` SET `id`=?,`enterpriseName`=?,`enterpriseNumber`=?,`companyAddress`=?,`companyPhone`=?,`bankDeposit`=?,`bankAccount`=?,`phone`=?,`mail`=?,`currentTime`=?,`isChecked`=?,`isEnterprise`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `InvoiceTitleInfo` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes the statement a no-op when the table already exists; the booleans and
    // currentTime share the INTEGER type.
    return "CREATE TABLE IF NOT EXISTS `InvoiceTitleInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `enterpriseName` TEXT, `enterpriseNumber` TEXT, `companyAddress` TEXT, `companyPhone` TEXT, `bankDeposit` TEXT, `bankAccount` TEXT, `phone` TEXT, `mail` TEXT, `currentTime` INTEGER, `isChecked` INTEGER, `isEnterprise` INTEGER)";
  }

  @Override
  public final InvoiceTitleInfo newInstance() {
    return new InvoiceTitleInfo();
  }

  /**
   * The name goes through QueryBuilder.quoteIfNeeded before matching. The cases are the backticked names, and
   * any other name throws.
   */
  @Override
  public final Property getProperty(String columnName) {
    // For example, getProperty("mail") is quoted to "`mail`" and returns MAIL.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`": {
        return ID;
      }
      case "`enterpriseName`": {
        return ENTERPRISE_NAME;
      }
      case "`enterpriseNumber`": {
        return ENTERPRISE_NUMBER;
      }
      case "`companyAddress`": {
        return COMPANY_ADDRESS;
      }
      case "`companyPhone`": {
        return COMPANY_PHONE;
      }
      case "`bankDeposit`": {
        return BANK_DEPOSIT;
      }
      case "`bankAccount`": {
        return BANK_ACCOUNT;
      }
      case "`phone`": {
        return PHONE;
      }
      case "`mail`": {
        return MAIL;
      }
      case "`currentTime`": {
        return CURRENT_TIME;
      }
      case "`isChecked`": {
        return IS_CHECKED;
      }
      case "`isEnterprise`": {
        return IS_ENTERPRISE;
      }
      default:
    }
    // Reached for any name not in the switch, such as a column of another table or a misspelled
    // one.
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  @Override
  public final void updateAutoIncrement(InvoiceTitleInfo model, Number id) {
    // For example, an insert that gets row id 7 sets model.id to 7, after which exists can find
    // the row and the delete and update statements target it.
    model.id = id.longValue();
  }

  @Override
  public final ModelSaver<InvoiceTitleInfo> createSingleModelSaver() {
    // An auto-increment saver, consistent with the id-free insert query and updateAutoIncrement
    // above.
    return new AutoIncrementModelSaver<>();
  }

  /**
   * Column names here are unquoted; getProperty reaches these constants through the backticked
   * switch labels.
   */
  public static final Property<Long> ID = new Property<>(InvoiceTitleInfo.class, "id");

  public static final Property<String> ENTERPRISE_NAME = new Property<>(InvoiceTitleInfo.class, "enterpriseName");

  public static final Property<String> ENTERPRISE_NUMBER = new Property<>(InvoiceTitleInfo.class, "enterpriseNumber");

  public static final Property<String> COMPANY_ADDRESS = new Property<>(InvoiceTitleInfo.class, "companyAddress");

  public static final Property<String> COMPANY_PHONE = new Property<>(InvoiceTitleInfo.class, "companyPhone");

  public static final Property<String> BANK_DEPOSIT = new Property<>(InvoiceTitleInfo.class, "bankDeposit");

  public static final Property<String> BANK_ACCOUNT = new Property<>(InvoiceTitleInfo.class, "bankAccount");

  public static final Property<String> PHONE = new Property<>(InvoiceTitleInfo.class, "phone");

  public static final Property<String> MAIL = new Property<>(InvoiceTitleInfo.class, "mail");

  public static final Property<Long> CURRENT_TIME = new Property<>(InvoiceTitleInfo.class, "currentTime");

  /**
   * Declared as Boolean, while the column stores INTEGER 1 or 0.
   */
  public static final Property<Boolean> IS_CHECKED = new Property<>(InvoiceTitleInfo.class, "isChecked");

  public static final Property<Boolean> IS_ENTERPRISE = new Property<>(InvoiceTitleInfo.class, "isEnterprise");

  /**
   * Same order as the table columns in getCreationQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID, ENTERPRISE_NAME, ENTERPRISE_NUMBER, COMPANY_ADDRESS, COMPANY_PHONE, BANK_DEPOSIT, BANK_ACCOUNT, PHONE, MAIL, CURRENT_TIME, IS_CHECKED, IS_ENTERPRISE};

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted, unlike getTableName; it names the same column as the ID property.
    return "id";
  }
}
