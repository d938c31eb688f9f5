/*
 * Adapts DocumentMeta for DBFlow's ModelAdapter: eleven static Property columns give the query
 * builder typed names, getProperty turns a raw column name back into one of them, and the bind
 * methods, the ContentValues copy and loadFromCursor move model values to and from SQL through the
 * fixed statement strings at the end. Writes and deletes go through placeholder positions that
 * must line up with those strings. exists and getPrimaryConditionClause find a row by
 * enterpriseName alone. The two flags travel as INTEGER 1 or 0, and currentTime as a long.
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
 * Stores DocumentMeta in table InvoiceTitle. Each model field goes to the column of its name; the
 * flags checked and enterprise go to isChecked and isEnterprise. Every method below must keep this
 * same pairing.
 */
public final class InvoiceTitleTable extends ModelAdapter<DocumentMeta> {
  /**
   * The name string of each Property is the SQL column used in any query built from it, so it must
   * match the column in getCreationQuery exactly.
   */
  public static final Property<String> enterpriseName =
      new Property<String>(DocumentMeta.class, "enterpriseName");

  public static final Property<String> enterpriseNumber =
      new Property<String>(DocumentMeta.class, "enterpriseNumber");

  public static final Property<String> companyAddress =
      new Property<String>(DocumentMeta.class, "companyAddress");

  public static final Property<String> companyPhone =
      new Property<String>(DocumentMeta.class, "companyPhone");

  public static final Property<String> bankDeposit =
      new Property<String>(DocumentMeta.class, "bankDeposit");

  public static final Property<String> bankAccount =
      new Property<String>(DocumentMeta.class, "bankAccount");

  public static final Property<String> phone =
      new Property<String>(DocumentMeta.class, "phone");

  public static final Property<String> mail =
      new Property<String>(DocumentMeta.class, "mail");

  /**
   * currentTime is written with bindLong and read with getLongOrDefault, landing in an INTEGER
   * column.
   */
  public static final Property<Long> currentTime =
      new Property<>(DocumentMeta.class, "currentTime");

  /**
   * isChecked and isEnterprise are typed Boolean for queries, but the bind methods write them as
   * INTEGER 1 or 0.
   */
  public static final Property<Boolean> isChecked =
      new Property<Boolean>(DocumentMeta.class, "isChecked");

  public static final Property<Boolean> isEnterprise =
      new Property<Boolean>(DocumentMeta.class, "isEnterprise");

  /**
   * Order matches the column order of the INSERT in getCompiledStatementQuery and the CREATE in getCreationQuery.
   */
  public static final IProperty[] allProperties = new IProperty[] {enterpriseName,enterpriseNumber,companyAddress
    ,companyPhone,bankDeposit,bankAccount,phone,mail,currentTime,isChecked,isEnterprise};

  /**
   * The DatabaseDefinition goes straight to ModelAdapter; every field this adapter declares is
   * static.
   */
  public InvoiceTitleTable(DatabaseDefinition baseDatabaseDefinition) {
    super(baseDatabaseDefinition);
  }

  @Override 
  public final Class<DocumentMeta> getModelClass() {
    return DocumentMeta.class;
  }

  @Override 
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both enterpriseName and `enterpriseName`
    // reach the first case. The match is exact and case-sensitive, so EnterpriseName falls through
    // to the default and throws.
    String columnIdentifier =  QueryBuilder.quoteIfNeeded(columnName);
    switch (columnIdentifier) {
      case "`enterpriseName`": {
        return enterpriseName;
      }
      case "`enterpriseNumber`": {
        return enterpriseNumber;
      }case "`companyAddress`": {
        return companyAddress;
      }case "`companyPhone`": {
        return companyPhone;
      }case "`bankDeposit`": {
        return bankDeposit;
      }case "`bankAccount`": {
        return bankAccount;
      }case "`phone`": {
        return phone;
      }case "`mail`": {
        return mail;
      }case "`currentTime`": {
        return currentTime;
      }case "`isChecked`": {
        return isChecked;
      }case "`isEnterprise`": {
        return isEnterprise;
      }

      // Any name outside this table ends here, so a column of another table is rejected rather
      // than resolved to a wrong property.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Only position 1 is set, with enterpriseName, matching the single placeholder of the DELETE in
   * getDeleteStatementQuery.
   */
  @Override 
  public final void bindToDeleteStatement(DatabaseStatement wrapper, final DocumentMeta model) {
    // A null enterpriseName binds SQL NULL. In SQLite `enterpriseName`=NULL is never true, so such
    // a model deletes no row.
    wrapper.bindStringOrNull(1, model.getEnterpriseName());
  }

  /**
   * Positions start+1 to start+11 follow the INSERT column order. With start 0 enterpriseName lands
   * at 1 and the enterprise flag at 11.
   */
  @Override 
  public final void bindToInsertStatement(DatabaseStatement wrapper, final DocumentMeta model, int start) {
    wrapper.bindStringOrNull(start + 1, model.getEnterpriseName());
    wrapper.bindStringOrNull(start + 2, model.getEnterpriseNumber());
    wrapper.bindStringOrNull(start + 3, model.getCompanyAddress());
    wrapper.bindStringOrNull(start + 4, model.getCompanyPhone());
    wrapper.bindStringOrNull(start + 5, model.getBankDeposit());
    wrapper.bindStringOrNull(start + 6, model.getBankAccount());
    wrapper.bindStringOrNull(start + 7, model.getPhone());
    wrapper.bindStringOrNull(start + 8, model.getMail());
    wrapper.bindLong(start + 9, model.getCurrentTime());
    // true becomes 1L and false 0L. loadFromCursor turns a non-null value back with getBoolean and
    // turns NULL into false.
    wrapper.bindLong(start + 10, model.isChecked() ? 1L : 0L);
    wrapper.bindLong(start + 11, model.isEnterprise() ? 1L : 0L);
  }

  /**
   * The keys carry the same backticked names as the SQL strings. ContentValues.put boxes each
   * value: the flags go in as Integer 1 or 0 and currentTime as Long.
   */
  @Override 
  public final void bindToInsertValues(ContentValues values, final DocumentMeta model) {
    values.put("`enterpriseName`", model.getEnterpriseName());
    values.put("`enterpriseNumber`", model.getEnterpriseNumber());
    values.put("`companyAddress`", model.getCompanyAddress());
    values.put("`companyPhone`", model.getCompanyPhone());
    values.put("`bankDeposit`", model.getBankDeposit());
    values.put("`bankAccount`", model.getBankAccount());
    values.put("`phone`", model.getPhone());
    values.put("`mail`", model.getMail());
    values.put("`currentTime`", model.getCurrentTime());
    values.put("`isChecked`", model.isChecked() ? 1 : 0);
    values.put("`isEnterprise`", model.isEnterprise() ? 1 : 0);
  }

  /**
   * Positions 1 to 11 fill the SET list of the UPDATE in getUpdateStatementQuery, and position 12 repeats
   * enterpriseName for its WHERE. A model whose enterpriseName changed is therefore looked up under
   * the new name, not the old one.
   */
  @Override 
  public final void bindToUpdateStatement(DatabaseStatement wrapper, final DocumentMeta model) {
    wrapper.bindStringOrNull(1, model.getEnterpriseName());
    wrapper.bindStringOrNull(2, model.getEnterpriseNumber());
    wrapper.bindStringOrNull(3, model.getCompanyAddress());
    wrapper.bindStringOrNull(4, model.getCompanyPhone());
    wrapper.bindStringOrNull(5, model.getBankDeposit());
    wrapper.bindStringOrNull(6, model.getBankAccount());
    wrapper.bindStringOrNull(7, model.getPhone());
    wrapper.bindStringOrNull(8, model.getMail());
    wrapper.bindLong(9, model.getCurrentTime());
    wrapper.bindLong(10, model.isChecked() ? 1L : 0L);
    wrapper.bindLong(11, model.isEnterprise() ? 1L : 0L);
    wrapper.bindStringOrNull(12, model.getEnterpriseName());
  }

  @Override 
  public final boolean exists(final DocumentMeta model, DatabaseWrapper wrapper) {
    // A SELECT COUNT query filtered by getPrimaryConditionClause, so only enterpriseName decides
    // whether the model counts as stored. Every other field may differ from the saved row.
    return SQLite.selectCountOf().from(DocumentMeta.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Row identity is enterpriseName alone, the primary key.
   */
  @Override 
  public final OperatorGroup getPrimaryConditionClause(DocumentMeta model) {
    // OperatorGroup.clause() starts an empty group, and the single and() adds the one key
    // condition, giving `enterpriseName`=value.
    OperatorGroup set = OperatorGroup.clause();
    set.and(enterpriseName.eq(model.getEnterpriseName()));
    return set;
  }

  @Override 
  public final void loadFromCursor(FlowCursor cursor, final DocumentMeta model) {
    // Each OrDefault read returns a default instead of failing when its column is missing or NULL,
    // so a partial projection still loads. For the strings that default is null, and for
    // currentTime it is 0.
    model.setEnterpriseName(cursor.getStringOrDefault("enterpriseName"));
    model.setEnterpriseNumber(cursor.getStringOrDefault("enterpriseNumber"));
    model.setCompanyAddress(cursor.getStringOrDefault("companyAddress"));
    model.setCompanyPhone(cursor.getStringOrDefault("companyPhone"));
    model.setBankDeposit(cursor.getStringOrDefault("bankDeposit"));
    model.setBankAccount(cursor.getStringOrDefault("bankAccount"));
    model.setPhone(cursor.getStringOrDefault("phone"));
    model.setMail(cursor.getStringOrDefault("mail"));
    model.setCurrentTime(cursor.getLongOrDefault("currentTime"));
    // The flags are read by hand. An index of -1 means the column is absent; that case and a NULL
    // value both set the flag to false rather than keeping the model's earlier value.
    int index_isChecked = cursor.getColumnIndex("isChecked");
    if(index_isChecked != -1 && !cursor.isNull(index_isChecked)) {
      model.setChecked(cursor.getBoolean(index_isChecked));
    } else {
      model.setChecked(false);
    }
    int index_isEnterprise = cursor.getColumnIndex("isEnterprise");
    if(index_isEnterprise != -1 && !cursor.isNull(index_isEnterprise)) {
      model.setEnterprise(cursor.getBoolean(index_isEnterprise));
    } else {
      model.setEnterprise(false);
    }
  }

  @Override 
  public final DocumentMeta newInstance() {
    return new DocumentMeta();
  }

  @Override 
  public final IProperty[] getAllColumnProperties() {
    // Returns the shared static array itself, so a write into it changes the column list for every
    // user of this adapter.
    return allProperties;
  }

  @Override 
  public final String getUpdateStatementQuery() {
    // Twelve placeholders: the eleven SET values in allProperties order, then the key for the
    // WHERE.
    return "UPDATE `InvoiceTitle` SET `enterpriseName`=?,`enterpriseNumber`=?,`companyAddress`=?,`companyPhone`=?,`bankDeposit`=?,`bankAccount`=?,`phone`=?,`mail`=?,`currentTime`=?,`isChecked`=?,`isEnterprise`=? WHERE `enterpriseName`=?";
  }

  @Override 
  public final String getTableName() {
    // The name is returned already backticked, the same form the SQL strings below embed.
    return "`InvoiceTitle`";
  }

  @Override 
  public final String getCompiledStatementQuery() {
    // Eleven placeholders in allProperties order.
    return "INSERT INTO `InvoiceTitle`(`enterpriseName`,`enterpriseNumber`,`companyAddress`,`companyPhone`,`bankDeposit`,`bankAccount`,`phone`,`mail`,`currentTime`,`isChecked`,`isEnterprise`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override 
  public final String getCreationQuery() {
    // enterpriseName is the TEXT primary key, so a plain INSERT of a second model with the same
    // enterpriseName breaks the key constraint.
    return "CREATE TABLE IF NOT EXISTS `InvoiceTitle`(`enterpriseName` TEXT, `enterpriseNumber` TEXT, `companyAddress` TEXT, `companyPhone` TEXT, `bankDeposit` TEXT, `bankAccount` TEXT, `phone` TEXT, `mail` TEXT, `currentTime` INTEGER, `isChecked` INTEGER, `isEnterprise` INTEGER, PRIMARY KEY(`enterpriseName`))";
  }

  @Override 
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `InvoiceTitle` WHERE `enterpriseName`=?";
  }
}
