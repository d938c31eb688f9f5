/*
 * Maps InvoiceInfo2 objects to and from rows of the `InvoiceInfo` SQLite table for DBFlow's
 * ModelAdapter. The static Property constants name the 50 columns, and AllColumnProperties and
 * getProperty expose them. The SQL strings and the bind methods list those columns in one fixed
 * order, so placeholder N in a statement is filled by the Nth bind call. loadFromCursor reads
 * columns back by name and falls back to defaults for absent or NULL values. The `path` column is
 * the primary key and is the only column used to find a row for update, delete, exists and
 * getPrimaryConditionClause.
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
 * DBFlow adapter for the `InvoiceInfo` table, keyed by `path`.
 */
public final class InvoiceInfoAdapter extends ModelAdapter<InvoiceInfo2> {


    /**
     * Each Property pairs the model class with the unquoted column name used in the SQL strings.
     * Path is the primary-key column, so the condition from getPrimaryConditionClause and the
     * WHERE clauses of update and delete all compare against it.
     */
    public static final Property<String> Path =
            new Property<>(InvoiceInfo2.class, "path");
    public static final Property<String> ImgPath =
            new Property<>(InvoiceInfo2.class, "imgPath");
    public static final Property<String> FileType =
            new Property<>(InvoiceInfo2.class, "fileType");
    public static final Property<String> FileSource =
            new Property<>(InvoiceInfo2.class, "fileSource");
    public static final Property<String> ParentPath =
            new Property<>(InvoiceInfo2.class, "parentPath");
    public static final Property<String> Name =
            new Property<>(InvoiceInfo2.class, "name");
    public static final Property<String> InvoiceTypeOrg =
            new Property<>(InvoiceInfo2.class, "invoiceTypeOrg");
    /**
     * From here on the column names start with a capital letter, unlike the lower-camel names
     * above. getProperty matches names with exact case, so callers must spell them exactly as
     * written in these constructors.
     */
    public static final Property<String> DocId =
            new Property<>(InvoiceInfo2.class, "DocId");
    public static final Property<String> InvoiceCode =
            new Property<>(InvoiceInfo2.class, "InvoiceCode");
    public static final Property<String> InvoiceNo =
            new Property<>(InvoiceInfo2.class, "InvoiceNo");
    public static final Property<String> IssueDate =
            new Property<>(InvoiceInfo2.class, "IssueDate");
    public static final Property<String> InvoiceCheckCode =
            new Property<>(InvoiceInfo2.class, "InvoiceCheckCode");
    public static final Property<String> MachineNo =
            new Property<>(InvoiceInfo2.class, "MachineNo");
    public static final Property<String> TypeCode =
            new Property<>(InvoiceInfo2.class, "TypeCode");
    public static final Property<String> TaxControlCode =
            new Property<>(InvoiceInfo2.class, "TaxControlCode");
    public static final Property<String> Tpvn =
            new Property<>(InvoiceInfo2.class, "Tpvn");
    /**
     * Declared Double and created as a REAL column. TaxTotalAmount and TaxExclusiveTotalAmount are
     * the only other REAL columns, and all three are bound with bindDouble and read with
     * getDoubleOrDefault.
     */
    public static final Property<Double> TaxInclusiveTotalAmount =
            new Property<>(InvoiceInfo2.class, "TaxInclusiveTotalAmount");
    public static final Property<String> Note =
            new Property<>(InvoiceInfo2.class, "Note");
    public static final Property<String> InvoiceClerk =
            new Property<>(InvoiceInfo2.class, "InvoiceClerk");
    public static final Property<String> Payee =
            new Property<>(InvoiceInfo2.class, "Payee");
    public static final Property<String> Checker =
            new Property<>(InvoiceInfo2.class, "Checker");
    public static final Property<Double> TaxTotalAmount =
            new Property<>(InvoiceInfo2.class, "TaxTotalAmount");
    public static final Property<Double> TaxExclusiveTotalAmount =
            new Property<>(InvoiceInfo2.class, "TaxExclusiveTotalAmount");
    public static final Property<String> GraphCode =
            new Property<>(InvoiceInfo2.class, "GraphCode");
    /**
     * The constant is InvoiceSia1 but the column is `InvoiceSIA1`. getProperty accepts only the
     * column spelling, so passing "InvoiceSia1" falls to its default branch and throws.
     */
    public static final Property<String> InvoiceSia1 =
            new Property<>(InvoiceInfo2.class, "InvoiceSIA1");
    public static final Property<String> InvoiceSia2 =
            new Property<>(InvoiceInfo2.class, "InvoiceSIA2");
    public static final Property<String> Signature =
            new Property<>(InvoiceInfo2.class, "Signature");
    public static final Property<String> BuyerName =
            new Property<>(InvoiceInfo2.class, "BuyerName");
    /**
     * Here too the column is `BuyerTaxID` while the constant is BuyerTaxId, and getProperty
     * matches only the column spelling. SellerTaxId below follows the same pattern.
     */
    public static final Property<String> BuyerTaxId =
            new Property<>(InvoiceInfo2.class, "BuyerTaxID");
    public static final Property<String> BuyerAddrTel =
            new Property<>(InvoiceInfo2.class, "BuyerAddrTel");
    public static final Property<String> BuyerFinancialAccount =
            new Property<>(InvoiceInfo2.class, "BuyerFinancialAccount");
    public static final Property<String> SellerName =
            new Property<>(InvoiceInfo2.class, "SellerName");
    public static final Property<String> SellerTaxId =
            new Property<>(InvoiceInfo2.class, "SellerTaxID");
    public static final Property<String> SellerAddrTel =
            new Property<>(InvoiceInfo2.class, "SellerAddrTel");
    public static final Property<String> SellerFinancialAccount =
            new Property<>(InvoiceInfo2.class, "SellerFinancialAccount");
    public static final Property<String> Specification =
            new Property<>(InvoiceInfo2.class, "Specification");
    public static final Property<String> MeasurementDimension =
            new Property<>(InvoiceInfo2.class, "MeasurementDimension");
    /**
     * Price, Quantity, Amount and TaxAmount are String properties on TEXT columns, unlike the REAL
     * totals. In SQL they therefore compare as text: "10" sorts before "9".
     */
    public static final Property<String> Price =
            new Property<>(InvoiceInfo2.class, "Price");
    public static final Property<String> Quantity =
            new Property<>(InvoiceInfo2.class, "Quantity");
    public static final Property<String> Amount =
            new Property<>(InvoiceInfo2.class, "Amount");
    public static final Property<String> TaxScheme =
            new Property<>(InvoiceInfo2.class, "TaxScheme");
    public static final Property<String> TaxAmount =
            new Property<>(InvoiceInfo2.class, "TaxAmount");
    public static final Property<String> Item =
            new Property<>(InvoiceInfo2.class, "Item");
    /**
     * IsVerify, IsReturned and IsInvoice are stored as INTEGER 1 or 0 by every bind method.
     * loadFromCursor reads them back with getBoolean, and a missing or NULL value becomes false.
     */
    public static final Property<Boolean> IsVerify =
            new Property<>(InvoiceInfo2.class, "isVerify");
    public static final Property<String> Tag =
            new Property<>(InvoiceInfo2.class, "tag");
    public static final Property<Boolean> IsReturned =
            new Property<>(InvoiceInfo2.class, "isReturned");
    /**
     * addDate is a TEXT column while currentTime below is an INTEGER. Ordering or comparing by
     * addDate in SQL is therefore a text comparison.
     */
    public static final Property<String> AddDate =
            new Property<>(InvoiceInfo2.class, "addDate");
    /**
     * A Long stored in an INTEGER column, bound with bindLong and read with getLongOrDefault.
     */
    public static final Property<Long> CurrentTime =
            new Property<>(InvoiceInfo2.class, "currentTime");
    public static final Property<Boolean> IsInvoice =
            new Property<>(InvoiceInfo2.class, "isInvoice");
    public static final Property<String> InvoiceTag =
            new Property<>(InvoiceInfo2.class, "invoiceTag");

    /**
     * The column order here matches the column order of the INSERT, UPDATE and CREATE statements.
     * getAllColumnProperties hands out this same static array rather than a copy, so writing into
     * it changes it for every caller.
     */
    public static final IProperty[] AllColumnProperties = new IProperty[]{
            Path,ImgPath,FileType,FileSource,ParentPath,Name,
            InvoiceTypeOrg,DocId,InvoiceCode,InvoiceNo,
            IssueDate,InvoiceCheckCode,MachineNo,TypeCode,
            TaxControlCode,Tpvn,TaxInclusiveTotalAmount,Note,
            InvoiceClerk,Payee,Checker,TaxTotalAmount,
            TaxExclusiveTotalAmount,GraphCode,InvoiceSia1,InvoiceSia2,
            Signature,BuyerName,BuyerTaxId,BuyerAddrTel,
            BuyerFinancialAccount,SellerName,SellerTaxId,SellerAddrTel,
            SellerFinancialAccount,Specification,MeasurementDimension,Price,
            Quantity,Amount,TaxScheme,TaxAmount,Item,
            IsVerify,Tag,IsReturned,AddDate,CurrentTime,
            IsInvoice,InvoiceTag};

    /**
     * The DatabaseDefinition is passed straight to the ModelAdapter constructor. Everything else
     * this adapter uses is static, so no per-instance state is kept here.
     */
    public InvoiceInfoAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<InvoiceInfo2> getModelClass() {
        return InvoiceInfo2.class;
    }

    /**
     * Returns a model from the no-argument constructor with no column values set. loadFromCursor
     * is the method here that fills a model from a row.
     */
    @Override
    public final InvoiceInfo2 newInstance() {
        return new InvoiceInfo2();
    }

    /**
     * Returns the shared AllColumnProperties array itself, in table column order.
     */
    @Override
    public final IProperty[] getAllColumnProperties() {
        return AllColumnProperties;
    }

    /**
     * Lists all 50 columns followed by 50 placeholders. bindToInsertStatement fills placeholder N
     * at start + N, so with start 0 `path` is 1 and `invoiceTag` is 50. There is no OR REPLACE or
     * OR IGNORE clause, so inserting a row whose `path` already exists violates the primary key
     * and the insert fails.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `InvoiceInfo`(`path`,`imgPath`,`fileType`,`fileSource`,`parentPath`,`name`,`invoiceTypeOrg`,`DocId`,`InvoiceCode`,`InvoiceNo`,`IssueDate`,`InvoiceCheckCode`,`MachineNo`,`TypeCode`,`TaxControlCode`,`Tpvn`,`TaxInclusiveTotalAmount`,`Note`,`InvoiceClerk`,`Payee`,`Checker`,`TaxTotalAmount`,`TaxExclusiveTotalAmount`,`GraphCode`,`InvoiceSIA1`,`InvoiceSIA2`,`Signature`,`BuyerName`,`BuyerTaxID`,`BuyerAddrTel`,`BuyerFinancialAccount`,`SellerName`,`SellerTaxID`,`SellerAddrTel`,`SellerFinancialAccount`,`Specification`,`MeasurementDimension`,`Price`,`Quantity`,`Amount`,`TaxScheme`,`TaxAmount`,`Item`,`isVerify`,`tag`,`isReturned`,`addDate`,`currentTime`,`isInvoice`,`invoiceTag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Creates String columns as TEXT, Double as REAL, and Boolean or Long as INTEGER, with `path`
     * as the primary key. IF NOT EXISTS makes repeated calls harmless, but it also leaves an
     * existing table with a different column set as it is.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `InvoiceInfo`(`path` TEXT, `imgPath` TEXT, `fileType` TEXT, `fileSource` TEXT, `parentPath` TEXT, `name` TEXT, `invoiceTypeOrg` TEXT, `DocId` TEXT, `InvoiceCode` TEXT, `InvoiceNo` TEXT, `IssueDate` TEXT, `InvoiceCheckCode` TEXT, `MachineNo` TEXT, `TypeCode` TEXT, `TaxControlCode` TEXT, `Tpvn` TEXT, `TaxInclusiveTotalAmount` REAL, `Note` TEXT, `InvoiceClerk` TEXT, `Payee` TEXT, `Checker` TEXT, `TaxTotalAmount` REAL, `TaxExclusiveTotalAmount` REAL, `GraphCode` TEXT, `InvoiceSIA1` TEXT, `InvoiceSIA2` TEXT, `Signature` TEXT, `BuyerName` TEXT, `BuyerTaxID` TEXT, `BuyerAddrTel` TEXT, `BuyerFinancialAccount` TEXT, `SellerName` TEXT, `SellerTaxID` TEXT, `SellerAddrTel` TEXT, `SellerFinancialAccount` TEXT, `Specification` TEXT, `MeasurementDimension` TEXT, `Price` TEXT, `Quantity` TEXT, `Amount` TEXT, `TaxScheme` TEXT, `TaxAmount` TEXT, `Item` TEXT, `isVerify` INTEGER, `tag` TEXT, `isReturned` INTEGER, `addDate` TEXT, `currentTime` INTEGER, `isInvoice` INTEGER, `invoiceTag` TEXT, PRIMARY KEY(`path`))";
    }

    /**
     * SET lists all 50 columns in insert order, as placeholders 1 to 50, and the WHERE clause adds
     * placeholder 51. bindToUpdateStatement has to bind all 51 positions in exactly this order.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `InvoiceInfo` SET `path`=?,`imgPath`=?,`fileType`=?,`fileSource`=?,`parentPath`=?,`name`=?,`invoiceTypeOrg`=?,`DocId`=?,`InvoiceCode`=?,`InvoiceNo`=?,`IssueDate`=?,`InvoiceCheckCode`=?,`MachineNo`=?,`TypeCode`=?,`TaxControlCode`=?,`Tpvn`=?,`TaxInclusiveTotalAmount`=?,`Note`=?,`InvoiceClerk`=?,`Payee`=?,`Checker`=?,`TaxTotalAmount`=?,`TaxExclusiveTotalAmount`=?,`GraphCode`=?,`InvoiceSIA1`=?,`InvoiceSIA2`=?,`Signature`=?,`BuyerName`=?,`BuyerTaxID`=?,`BuyerAddrTel`=?,`BuyerFinancialAccount`=?,`SellerName`=?,`SellerTaxID`=?,`SellerAddrTel`=?,`SellerFinancialAccount`=?,`Specification`=?,`MeasurementDimension`=?,`Price`=?,`Quantity`=?,`Amount`=?,`TaxScheme`=?,`TaxAmount`=?,`Item`=?,`isVerify`=?,`tag`=?,`isReturned`=?,`addDate`=?,`currentTime`=?,`isInvoice`=?,`invoiceTag`=? WHERE `path`=?";
    }

    /**
     * Removes at most one row, since a non-null `path` matches at most one primary key. Its single
     * placeholder is bound by bindToDeleteStatement.
     */
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `InvoiceInfo` WHERE `path`=?";
    }

    /**
     * Returned already backquoted, matching the quoting used in every SQL string in this class.
     */
    @Override
    public final String getTableName() {
        return "`InvoiceInfo`";
    }

    /**
     * Binds only the key. A null path is bound as SQL NULL, and `path`=NULL is never true in SQL,
     * so such a delete removes no row.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement wrapper, InvoiceInfo2 model) {
        wrapper.bindStringOrNull(1, model.getPath());
    }

    /**
     * Fills ContentValues keyed by the backquoted column names, covering the same 50 columns as
     * the INSERT string. buyerName and sellerName are read as fields rather than through getters.
     * The three booleans are stored as 1 or 0, which matches both the INTEGER columns and what the
     * bind methods write.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, InvoiceInfo2 model) {
        values.put("`path`", model.getPath());
        values.put("`imgPath`", model.getImgPath());
        values.put("`fileType`", model.getFileType());
        values.put("`fileSource`", model.getFileSource());
        values.put("`parentPath`", model.getParentPath());
        values.put("`name`", model.getName());
        values.put("`invoiceTypeOrg`", model.getInvoiceTypeOrg());
        values.put("`DocId`", model.getDocId());
        values.put("`InvoiceCode`", model.getInvoiceCode());
        values.put("`InvoiceNo`", model.getInvoiceNo());
        values.put("`IssueDate`", model.getIssueDate());
        values.put("`InvoiceCheckCode`", model.getInvoiceCheckCode());
        values.put("`MachineNo`", model.getMachineNo());
        values.put("`TypeCode`", model.getTypeCode());
        values.put("`TaxControlCode`", model.getTaxControlCode());
        values.put("`Tpvn`", model.getTpvn());
        // The three totals go in as numbers for the REAL columns, while Price, Quantity, Amount
        // and TaxAmount further down go in as strings.
        values.put("`TaxInclusiveTotalAmount`", model.getTaxInclusiveTotalAmount());
        values.put("`Note`", model.getNote());
        values.put("`InvoiceClerk`", model.getInvoiceClerk());
        values.put("`Payee`", model.getPayee());
        values.put("`Checker`", model.getChecker());
        values.put("`TaxTotalAmount`", model.getTaxTotalAmount());
        values.put("`TaxExclusiveTotalAmount`", model.getTaxExclusiveTotalAmount());
        values.put("`GraphCode`", model.getGraphCode());
        values.put("`InvoiceSIA1`", model.getInvoiceSia1());
        values.put("`InvoiceSIA2`", model.getInvoiceSia2());
        values.put("`Signature`", model.getSignature());
        values.put("`BuyerName`", model.buyerName);
        values.put("`BuyerTaxID`", model.getBuyerTaxId());
        values.put("`BuyerAddrTel`", model.getBuyerAddrTel());
        values.put("`BuyerFinancialAccount`", model.getBuyerFinancialAccount());
        values.put("`SellerName`", model.sellerName);
        values.put("`SellerTaxID`", model.getSellerTaxId());
        values.put("`SellerAddrTel`", model.getSellerAddrTel());
        values.put("`SellerFinancialAccount`", model.getSellerFinancialAccount());
        values.put("`Specification`", model.getSpecification());
        values.put("`MeasurementDimension`", model.getMeasurementDimension());
        values.put("`Price`", model.getPrice());
        values.put("`Quantity`", model.getQuantity());
        values.put("`Amount`", model.getAmount());
        values.put("`TaxScheme`", model.getTaxScheme());
        values.put("`TaxAmount`", model.getTaxAmount());
        values.put("`Item`", model.getItem());
        values.put("`isVerify`", model.isVerify() ? 1 : 0);
        values.put("`tag`", model.getTag());
        values.put("`isReturned`", model.isReturned() ? 1 : 0);
        values.put("`addDate`", model.getAddDate());
        // currentTime goes into the INTEGER column as the model returns it, with no conversion.
        values.put("`currentTime`", model.getCurrentTime());
        values.put("`isInvoice`", model.isInvoice() ? 1 : 0);
        values.put("`invoiceTag`", model.getInvoiceTag());
    }

    /**
     * Each value goes to start plus its column's place in getCompiledStatementQuery. A caller
     * whose statement has earlier placeholders passes their count as start. With start 0, `path`
     * binds to 1, TaxInclusiveTotalAmount to 17 and invoiceTag to 50. String columns use
     * bindStringOrNull, so a null model value becomes SQL NULL.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement wrapper, InvoiceInfo2 model, int start) {
        // `path` comes first, at start + 1, the same position it holds in the INSERT column list.
        wrapper.bindStringOrNull(start + 1, model.getPath());
        wrapper.bindStringOrNull(start + 2, model.getImgPath());
        wrapper.bindStringOrNull(start + 3, model.getFileType());
        wrapper.bindStringOrNull(start + 4, model.getFileSource());
        wrapper.bindStringOrNull(start + 5, model.getParentPath());
        wrapper.bindStringOrNull(start + 6, model.getName());
        wrapper.bindStringOrNull(start + 7, model.getInvoiceTypeOrg());
        wrapper.bindStringOrNull(start + 8, model.getDocId());
        wrapper.bindStringOrNull(start + 9, model.getInvoiceCode());
        wrapper.bindStringOrNull(start + 10, model.getInvoiceNo());
        wrapper.bindStringOrNull(start + 11, model.getIssueDate());
        wrapper.bindStringOrNull(start + 12, model.getInvoiceCheckCode());
        wrapper.bindStringOrNull(start + 13, model.getMachineNo());
        wrapper.bindStringOrNull(start + 14, model.getTypeCode());
        wrapper.bindStringOrNull(start + 15, model.getTaxControlCode());
        wrapper.bindStringOrNull(start + 16, model.getTpvn());
        // The REAL columns are bound with bindDouble, at start + 17, start + 22 and start + 23.
        wrapper.bindDouble(start + 17, model.getTaxInclusiveTotalAmount());
        wrapper.bindStringOrNull(start + 18, model.getNote());
        wrapper.bindStringOrNull(start + 19, model.getInvoiceClerk());
        wrapper.bindStringOrNull(start + 20, model.getPayee());
        wrapper.bindStringOrNull(start + 21, model.getChecker());
        wrapper.bindDouble(start + 22, model.getTaxTotalAmount());
        wrapper.bindDouble(start + 23, model.getTaxExclusiveTotalAmount());
        wrapper.bindStringOrNull(start + 24, model.getGraphCode());
        wrapper.bindStringOrNull(start + 25, model.getInvoiceSia1());
        wrapper.bindStringOrNull(start + 26, model.getInvoiceSia2());
        wrapper.bindStringOrNull(start + 27, model.getSignature());
        // buyerName is read as a field here, as it is in bindToInsertValues and
        // bindToUpdateStatement.
        wrapper.bindStringOrNull(start + 28, model.buyerName);
        wrapper.bindStringOrNull(start + 29, model.getBuyerTaxId());
        wrapper.bindStringOrNull(start + 30, model.getBuyerAddrTel());
        wrapper.bindStringOrNull(start + 31, model.getBuyerFinancialAccount());
        wrapper.bindStringOrNull(start + 32, model.sellerName);
        wrapper.bindStringOrNull(start + 33, model.getSellerTaxId());
        wrapper.bindStringOrNull(start + 34, model.getSellerAddrTel());
        wrapper.bindStringOrNull(start + 35, model.getSellerFinancialAccount());
        wrapper.bindStringOrNull(start + 36, model.getSpecification());
        wrapper.bindStringOrNull(start + 37, model.getMeasurementDimension());
        wrapper.bindStringOrNull(start + 38, model.getPrice());
        wrapper.bindStringOrNull(start + 39, model.getQuantity());
        wrapper.bindStringOrNull(start + 40, model.getAmount());
        wrapper.bindStringOrNull(start + 41, model.getTaxScheme());
        wrapper.bindStringOrNull(start + 42, model.getTaxAmount());
        wrapper.bindStringOrNull(start + 43, model.getItem());
        // Booleans become 1 or 0 through bindLong, matching the INTEGER columns and the 1/0 values
        // that bindToInsertValues writes.
        wrapper.bindLong(start + 44, model.isVerify() ? 1 : 0);
        wrapper.bindStringOrNull(start + 45, model.getTag());
        wrapper.bindLong(start + 46, model.isReturned() ? 1 : 0);
        wrapper.bindStringOrNull(start + 47, model.getAddDate());
        // currentTime is bound as a long at start + 48.
        wrapper.bindLong(start + 48, model.getCurrentTime());
        wrapper.bindLong(start + 49, model.isInvoice() ? 1 : 0);
        wrapper.bindStringOrNull(start + 50, model.getInvoiceTag());
    }

    /**
     * Uses absolute positions because getUpdateStatementQuery has exactly 51 placeholders and this
     * method takes no start offset. Each SET value sits at the same number it gets in
     * bindToInsertStatement when start is 0.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement wrapper, InvoiceInfo2 model) {
        // The positions are fixed here, with no start offset. Position 1 (`path` in SET) and
        // position 51 (`path` in WHERE) both come from getPath, so an update rewrites the row in
        // place and never changes its key.
        wrapper.bindStringOrNull(1, model.getPath());
        wrapper.bindStringOrNull(2, model.getImgPath());
        wrapper.bindStringOrNull(3, model.getFileType());
        wrapper.bindStringOrNull(4, model.getFileSource());
        wrapper.bindStringOrNull(5, model.getParentPath());
        wrapper.bindStringOrNull(6, model.getName());
        wrapper.bindStringOrNull(7, model.getInvoiceTypeOrg());
        wrapper.bindStringOrNull(8, model.getDocId());
        wrapper.bindStringOrNull(9, model.getInvoiceCode());
        wrapper.bindStringOrNull(10, model.getInvoiceNo());
        wrapper.bindStringOrNull(11, model.getIssueDate());
        wrapper.bindStringOrNull(12, model.getInvoiceCheckCode());
        wrapper.bindStringOrNull(13, model.getMachineNo());
        wrapper.bindStringOrNull(14, model.getTypeCode());
        wrapper.bindStringOrNull(15, model.getTaxControlCode());
        wrapper.bindStringOrNull(16, model.getTpvn());
        wrapper.bindDouble(17, model.getTaxInclusiveTotalAmount());
        wrapper.bindStringOrNull(18, model.getNote());
        wrapper.bindStringOrNull(19, model.getInvoiceClerk());
        wrapper.bindStringOrNull(20, model.getPayee());
        wrapper.bindStringOrNull(21, model.getChecker());
        wrapper.bindDouble(22, model.getTaxTotalAmount());
        wrapper.bindDouble(23, model.getTaxExclusiveTotalAmount());
        wrapper.bindStringOrNull(24, model.getGraphCode());
        wrapper.bindStringOrNull(25, model.getInvoiceSia1());
        wrapper.bindStringOrNull(26, model.getInvoiceSia2());
        wrapper.bindStringOrNull(27, model.getSignature());
        wrapper.bindStringOrNull(28, model.buyerName);
        wrapper.bindStringOrNull(29, model.getBuyerTaxId());
        wrapper.bindStringOrNull(30, model.getBuyerAddrTel());
        wrapper.bindStringOrNull(31, model.getBuyerFinancialAccount());
        wrapper.bindStringOrNull(32, model.sellerName);
        wrapper.bindStringOrNull(33, model.getSellerTaxId());
        wrapper.bindStringOrNull(34, model.getSellerAddrTel());
        wrapper.bindStringOrNull(35, model.getSellerFinancialAccount());
        wrapper.bindStringOrNull(36, model.getSpecification());
        wrapper.bindStringOrNull(37, model.getMeasurementDimension());
        wrapper.bindStringOrNull(38, model.getPrice());
        wrapper.bindStringOrNull(39, model.getQuantity());
        wrapper.bindStringOrNull(40, model.getAmount());
        wrapper.bindStringOrNull(41, model.getTaxScheme());
        wrapper.bindStringOrNull(42, model.getTaxAmount());
        wrapper.bindStringOrNull(43, model.getItem());
        // The same 1/0 boolean encoding as the insert path, so rows written by an update read back
        // identically in loadFromCursor.
        wrapper.bindLong(44, model.isVerify() ? 1 : 0);
        wrapper.bindStringOrNull(45, model.getTag());
        wrapper.bindLong(46, model.isReturned() ? 1 : 0);
        wrapper.bindStringOrNull(47, model.getAddDate());
        wrapper.bindLong(48, model.getCurrentTime());
        wrapper.bindLong(49, model.isInvoice() ? 1 : 0);
        // invoiceTag is the last SET value, at 50, directly before the WHERE key at 51.
        wrapper.bindStringOrNull(50, model.getInvoiceTag());
        // WHERE `path`=?
        wrapper.bindStringOrNull(51, model.getPath());
    }

    /**
     * Reads every column by name, so the column order in the cursor does not matter and a cursor
     * holding only some columns still loads. The OrDefault getters give null, 0.0 or 0 when a
     * column is absent or NULL. As a result, each of the 50 column fields of the model is
     * overwritten, including those the row lacks.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, InvoiceInfo2 model) {
        model.setPath(cursor.getStringOrDefault("path"));
        model.setImgPath(cursor.getStringOrDefault("imgPath"));
        model.setFileType(cursor.getStringOrDefault("fileType"));
        model.setFileSource(cursor.getStringOrDefault("fileSource"));
        model.setParentPath(cursor.getStringOrDefault("parentPath"));
        model.setName(cursor.getStringOrDefault("name"));
        model.setInvoiceTypeOrg(cursor.getStringOrDefault("invoiceTypeOrg"));
        model.setDocId(cursor.getStringOrDefault("DocId"));
        model.setInvoiceCode(cursor.getStringOrDefault("InvoiceCode"));
        model.setInvoiceNo(cursor.getStringOrDefault("InvoiceNo"));
        model.setIssueDate(cursor.getStringOrDefault("IssueDate"));
        model.setInvoiceCheckCode(cursor.getStringOrDefault("InvoiceCheckCode"));
        model.setMachineNo(cursor.getStringOrDefault("MachineNo"));
        model.setTypeCode(cursor.getStringOrDefault("TypeCode"));
        model.setTaxControlCode(cursor.getStringOrDefault("TaxControlCode"));
        model.setTpvn(cursor.getStringOrDefault("Tpvn"));
        // The totals default to 0.0 when absent or NULL, so after loading a stored NULL cannot be
        // told apart from a real zero.
        model.setTaxInclusiveTotalAmount(cursor.getDoubleOrDefault("TaxInclusiveTotalAmount"));
        model.setNote(cursor.getStringOrDefault("Note"));
        model.setInvoiceClerk(cursor.getStringOrDefault("InvoiceClerk"));
        model.setPayee(cursor.getStringOrDefault("Payee"));
        model.setChecker(cursor.getStringOrDefault("Checker"));
        model.setTaxTotalAmount(cursor.getDoubleOrDefault("TaxTotalAmount"));
        model.setTaxExclusiveTotalAmount(cursor.getDoubleOrDefault("TaxExclusiveTotalAmount"));
        model.setGraphCode(cursor.getStringOrDefault("GraphCode"));
        model.setInvoiceSia1(cursor.getStringOrDefault("InvoiceSIA1"));
        model.setInvoiceSia2(cursor.getStringOrDefault("InvoiceSIA2"));
        model.setSignature(cursor.getStringOrDefault("Signature"));
        // buyerName and sellerName are assigned directly, matching how the bind methods read them
        // as fields.
        model.buyerName = cursor.getStringOrDefault("BuyerName");
        model.setBuyerTaxId(cursor.getStringOrDefault("BuyerTaxID"));
        model.setBuyerAddrTel(cursor.getStringOrDefault("BuyerAddrTel"));
        model.setBuyerFinancialAccount(cursor.getStringOrDefault("BuyerFinancialAccount"));
        model.sellerName = cursor.getStringOrDefault("SellerName");
        model.setSellerTaxId(cursor.getStringOrDefault("SellerTaxID"));
        model.setSellerAddrTel(cursor.getStringOrDefault("SellerAddrTel"));
        model.setSellerFinancialAccount(cursor.getStringOrDefault("SellerFinancialAccount"));
        model.setSpecification(cursor.getStringOrDefault("Specification"));
        model.setMeasurementDimension(cursor.getStringOrDefault("MeasurementDimension"));
        model.setPrice(cursor.getStringOrDefault("Price"));
        model.setQuantity(cursor.getStringOrDefault("Quantity"));
        model.setAmount(cursor.getStringOrDefault("Amount"));
        model.setTaxScheme(cursor.getStringOrDefault("TaxScheme"));
        model.setTaxAmount(cursor.getStringOrDefault("TaxAmount"));
        model.setItem(cursor.getStringOrDefault("Item"));
        // The boolean columns are read by hand. getColumnIndex returns -1 when the cursor lacks
        // the column, and isNull catches a stored NULL; both cases give false. Example: a row
        // whose isVerify is NULL, or a query that selected only `path`, loads with isVerify false.
        int index_IsVerify = cursor.getColumnIndex("isVerify");
        if (index_IsVerify != -1 && !cursor.isNull(index_IsVerify)) {
            model.setVerify(cursor.getBoolean(index_IsVerify));
        } else {
            model.setVerify(false);
        }
        model.setTag(cursor.getStringOrDefault("tag"));
        // Follows the same absent-or-NULL-gives-false rule as isVerify.
        int index_IsReturned = cursor.getColumnIndex("isReturned");
        if (index_IsReturned != -1 && !cursor.isNull(index_IsReturned)) {
            model.setReturned(cursor.getBoolean(index_IsReturned));
        } else {
            model.setReturned(false);
        }
        model.setAddDate(cursor.getStringOrDefault("addDate"));
        // currentTime becomes 0 when the column is absent or NULL.
        model.setCurrentTime(cursor.getLongOrDefault("currentTime"));
        // Follows the same absent-or-NULL-gives-false rule as the other two booleans.
        int index_IsInvoice = cursor.getColumnIndex("isInvoice");
        if (index_IsInvoice != -1 && !cursor.isNull(index_IsInvoice)) {
            model.setInvoice(cursor.getBoolean(index_IsInvoice));
        } else {
            model.setInvoice(false);
        }
        model.setInvoiceTag(cursor.getStringOrDefault("invoiceTag"));
    }

    /**
     * Runs a COUNT query on the table, limited by getPrimaryConditionClause to the model's current
     * path, and answers whether that query finds a matching row. Because `path` is the primary
     * key, a non-null path matches zero rows or one.
     */
    @Override
    public final boolean exists(InvoiceInfo2 model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(InvoiceInfo2.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    /**
     * Builds a single `path` equality from the model's current path. If the model's path changes,
     * exists and any other caller of this clause will look up a different row.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(InvoiceInfo2 model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(Path.eq(model.getPath()));
        return clause;
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backquotes and leaves an already quoted name as it
        // is, so "path" and "`path`" both resolve to Path. The switch compares exact strings, so
        // case matters: "Path" or "invoiceSIA1" matches no case.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`path`": {
                return Path;
            }
            case "`imgPath`": {
                return ImgPath;
            }
            case "`fileType`": {
                return FileType;
            }
            case "`fileSource`": {
                return FileSource;
            }
            case "`parentPath`": {
                return ParentPath;
            }
            case "`name`": {
                return Name;
            }
            case "`invoiceTypeOrg`": {
                return InvoiceTypeOrg;
            }
            case "`DocId`": {
                return DocId;
            }
            case "`InvoiceCode`": {
                return InvoiceCode;
            }
            case "`InvoiceNo`": {
                return InvoiceNo;
            }
            case "`IssueDate`": {
                return IssueDate;
            }
            case "`InvoiceCheckCode`": {
                return InvoiceCheckCode;
            }
            case "`MachineNo`": {
                return MachineNo;
            }
            case "`TypeCode`": {
                return TypeCode;
            }
            case "`TaxControlCode`": {
                return TaxControlCode;
            }
            case "`Tpvn`": {
                return Tpvn;
            }
            case "`TaxInclusiveTotalAmount`": {
                return TaxInclusiveTotalAmount;
            }
            case "`Note`": {
                return Note;
            }
            case "`InvoiceClerk`": {
                return InvoiceClerk;
            }
            case "`Payee`": {
                return Payee;
            }
            case "`Checker`": {
                return Checker;
            }
            case "`TaxTotalAmount`": {
                return TaxTotalAmount;
            }
            case "`TaxExclusiveTotalAmount`": {
                return TaxExclusiveTotalAmount;
            }
            case "`GraphCode`": {
                return GraphCode;
            }
            case "`InvoiceSIA1`": {
                return InvoiceSia1;
            }
            case "`InvoiceSIA2`": {
                return InvoiceSia2;
            }
            case "`Signature`": {
                return Signature;
            }
            case "`BuyerName`": {
                return BuyerName;
            }
            case "`BuyerTaxID`": {
                return BuyerTaxId;
            }
            case "`BuyerAddrTel`": {
                return BuyerAddrTel;
            }
            case "`BuyerFinancialAccount`": {
                return BuyerFinancialAccount;
            }
            case "`SellerName`": {
                return SellerName;
            }
            case "`SellerTaxID`": {
                return SellerTaxId;
            }
            case "`SellerAddrTel`": {
                return SellerAddrTel;
            }
            case "`SellerFinancialAccount`": {
                return SellerFinancialAccount;
            }
            case "`Specification`": {
                return Specification;
            }
            case "`MeasurementDimension`": {
                return MeasurementDimension;
            }
            case "`Price`": {
                return Price;
            }
            case "`Quantity`": {
                return Quantity;
            }
            case "`Amount`": {
                return Amount;
            }
            case "`TaxScheme`": {
                return TaxScheme;
            }
            case "`TaxAmount`": {
                return TaxAmount;
            }
            case "`Item`": {
                return Item;
            }
            case "`isVerify`": {
                return IsVerify;
            }
            case "`tag`": {
                return Tag;
            }
            case "`isReturned`": {
                return IsReturned;
            }
            case "`addDate`": {
                return AddDate;
            }
            case "`currentTime`": {
                return CurrentTime;
            }
            case "`isInvoice`": {
                return IsInvoice;
            }
            case "`invoiceTag`": {
                return InvoiceTag;
            }
            // Any name that is not one of the 50 columns, including a wrong-case spelling, ends
            // here with an IllegalArgumentException rather than a null result.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
