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
     * Each Property holds the bare column name, which must match the name in the creation query
     * letter for letter, case included. For example, the field BuyerTaxId points at the column
     * "BuyerTaxID".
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
    public static final Property<String> InvoiceSia1 =
            new Property<>(InvoiceInfo2.class, "InvoiceSIA1");
    public static final Property<String> InvoiceSia2 =
            new Property<>(InvoiceInfo2.class, "InvoiceSIA2");
    public static final Property<String> Signature =
            new Property<>(InvoiceInfo2.class, "Signature");
    public static final Property<String> BuyerName =
            new Property<>(InvoiceInfo2.class, "BuyerName");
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
    public static final Property<Boolean> IsVerify =
            new Property<>(InvoiceInfo2.class, "isVerify");
    public static final Property<String> Tag =
            new Property<>(InvoiceInfo2.class, "tag");
    public static final Property<Boolean> IsReturned =
            new Property<>(InvoiceInfo2.class, "isReturned");
    public static final Property<String> AddDate =
            new Property<>(InvoiceInfo2.class, "addDate");
    public static final Property<Long> CurrentTime =
            new Property<>(InvoiceInfo2.class, "currentTime");
    public static final Property<Boolean> IsInvoice =
            new Property<>(InvoiceInfo2.class, "isInvoice");
    public static final Property<String> InvoiceTag =
            new Property<>(InvoiceInfo2.class, "invoiceTag");

    /**
     * The same columns under the names the invoice screens use.
     */
    public static final Property<String> ofdUrl = Path;
    public static final Property<String> OFD_URL = Path;
    public static final Property<String> fileType = FileType;
    public static final Property<String> source = FileSource;
    public static final Property<String> FileName = Name;
    public static final Property<String> invoiceCode = InvoiceCode;
    public static final Property<String> invoiceNo = InvoiceNo;
    public static final Property<String> invoiceDate = IssueDate;
    public static final Property<String> buyer = BuyerName;
    public static final Property<String> seller = SellerName;
    public static final Property<Boolean> verified = IsVerify;
    public static final Property<String> tags = Tag;
    public static final Property<String> CATEGORY = Tag;
    public static final Property<Boolean> reimbursed = IsReturned;
    public static final Property<String> addDate = AddDate;

    /**
     * The 50 entries follow the same order as the columns in the creation, insert and update
     * queries. The positional bindings below count 1 to 50 along this same order, so adding,
     * removing or moving a column means changing every one of these lists together.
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

    public InvoiceInfoAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<InvoiceInfo2> getModelClass() {
        return InvoiceInfo2.class;
    }

    @Override
    public final InvoiceInfo2 newInstance() {
        return new InvoiceInfo2();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return AllColumnProperties;
    }

    @Override
    public final String getInsertStatementQuery() {
        // There are 50 column names and 50 placeholders. The placeholders are filled by
        // bindToInsertStatement at positions start + 1 through start + 50, in exactly this column
        // order.
        return "INSERT INTO `InvoiceInfo`(`path`,`imgPath`,`fileType`,`fileSource`,`parentPath`,`name`,`invoiceTypeOrg`,`DocId`,`InvoiceCode`,`InvoiceNo`,`IssueDate`,`InvoiceCheckCode`,`MachineNo`,`TypeCode`,`TaxControlCode`,`Tpvn`,`TaxInclusiveTotalAmount`,`Note`,`InvoiceClerk`,`Payee`,`Checker`,`TaxTotalAmount`,`TaxExclusiveTotalAmount`,`GraphCode`,`InvoiceSIA1`,`InvoiceSIA2`,`Signature`,`BuyerName`,`BuyerTaxID`,`BuyerAddrTel`,`BuyerFinancialAccount`,`SellerName`,`SellerTaxID`,`SellerAddrTel`,`SellerFinancialAccount`,`Specification`,`MeasurementDimension`,`Price`,`Quantity`,`Amount`,`TaxScheme`,`TaxAmount`,`Item`,`isVerify`,`tag`,`isReturned`,`addDate`,`currentTime`,`isInvoice`,`invoiceTag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // `path` is the only primary key, so inserting a second row with a non-null `path` already
        // in the table fails the uniqueness constraint. The three amount columns are REAL, and the
        // flags and `currentTime` are INTEGER. Because of IF NOT EXISTS, editing this string has
        // no effect on a table that already exists on the device.
        return "CREATE TABLE IF NOT EXISTS `InvoiceInfo`(`path` TEXT, `imgPath` TEXT, `fileType` TEXT, `fileSource` TEXT, `parentPath` TEXT, `name` TEXT, `invoiceTypeOrg` TEXT, `DocId` TEXT, `InvoiceCode` TEXT, `InvoiceNo` TEXT, `IssueDate` TEXT, `InvoiceCheckCode` TEXT, `MachineNo` TEXT, `TypeCode` TEXT, `TaxControlCode` TEXT, `Tpvn` TEXT, `TaxInclusiveTotalAmount` REAL, `Note` TEXT, `InvoiceClerk` TEXT, `Payee` TEXT, `Checker` TEXT, `TaxTotalAmount` REAL, `TaxExclusiveTotalAmount` REAL, `GraphCode` TEXT, `InvoiceSIA1` TEXT, `InvoiceSIA2` TEXT, `Signature` TEXT, `BuyerName` TEXT, `BuyerTaxID` TEXT, `BuyerAddrTel` TEXT, `BuyerFinancialAccount` TEXT, `SellerName` TEXT, `SellerTaxID` TEXT, `SellerAddrTel` TEXT, `SellerFinancialAccount` TEXT, `Specification` TEXT, `MeasurementDimension` TEXT, `Price` TEXT, `Quantity` TEXT, `Amount` TEXT, `TaxScheme` TEXT, `TaxAmount` TEXT, `Item` TEXT, `isVerify` INTEGER, `tag` TEXT, `isReturned` INTEGER, `addDate` TEXT, `currentTime` INTEGER, `isInvoice` INTEGER, `invoiceTag` TEXT, PRIMARY KEY(`path`))";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // There are 51 placeholders: 1 to 50 for the SET list in column order, then 51 for the
        // `path` in the WHERE clause.
        return "UPDATE `InvoiceInfo` SET `path`=?,`imgPath`=?,`fileType`=?,`fileSource`=?,`parentPath`=?,`name`=?,`invoiceTypeOrg`=?,`DocId`=?,`InvoiceCode`=?,`InvoiceNo`=?,`IssueDate`=?,`InvoiceCheckCode`=?,`MachineNo`=?,`TypeCode`=?,`TaxControlCode`=?,`Tpvn`=?,`TaxInclusiveTotalAmount`=?,`Note`=?,`InvoiceClerk`=?,`Payee`=?,`Checker`=?,`TaxTotalAmount`=?,`TaxExclusiveTotalAmount`=?,`GraphCode`=?,`InvoiceSIA1`=?,`InvoiceSIA2`=?,`Signature`=?,`BuyerName`=?,`BuyerTaxID`=?,`BuyerAddrTel`=?,`BuyerFinancialAccount`=?,`SellerName`=?,`SellerTaxID`=?,`SellerAddrTel`=?,`SellerFinancialAccount`=?,`Specification`=?,`MeasurementDimension`=?,`Price`=?,`Quantity`=?,`Amount`=?,`TaxScheme`=?,`TaxAmount`=?,`Item`=?,`isVerify`=?,`tag`=?,`isReturned`=?,`addDate`=?,`currentTime`=?,`isInvoice`=?,`invoiceTag`=? WHERE `path`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Rows are removed by primary key alone, so position 1 is the only value to bind.
        return "DELETE FROM `InvoiceInfo` WHERE `path`=?";
    }

    @Override
    public final String getTableName() {
        // The name is returned already wrapped in backticks, the same way the SQL strings above
        // quote it.
        return "`InvoiceInfo`";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement wrapper, InvoiceInfo2 model) {
        // This binds the same model value that getPrimaryConditionClause and the update's WHERE
        // clause use for `path`.
        wrapper.bindStringOrNull(1, model.getOfdUrl());
    }

    @Override
    public final void bindToInsertValues(ContentValues values, InvoiceInfo2 model) {
        // The keys are the quoted column names, written the same way as in the SQL strings. The
        // three flag columns are stored as 1 or 0 rather than as booleans, to match their INTEGER
        // type.
        values.put("`path`", model.getOfdUrl());
        values.put("`imgPath`", model.getIssueDate());
        values.put("`fileType`", model.getSellerAddress());
        values.put("`fileSource`", model.getBuyerPhone());
        values.put("`parentPath`", model.getSellerPhone());
        values.put("`name`", model.getSellerBank());
        values.put("`invoiceTypeOrg`", model.getSellerAccount());
        values.put("`DocId`", model.getQrCodeText());
        values.put("`InvoiceCode`", model.getBuyerBank());
        values.put("`InvoiceNo`", model.getBuyerAccount());
        values.put("`IssueDate`", model.getBuyerEmail());
        values.put("`InvoiceCheckCode`", model.getSellerEmail());
        values.put("`MachineNo`", model.getPaperType());
        values.put("`TypeCode`", model.getTaxRate());
        values.put("`TaxControlCode`", model.getPdfPath());
        values.put("`Tpvn`", model.getOcrText());
        values.put("`TaxInclusiveTotalAmount`", model.getWidth());
        values.put("`Note`", model.getReviewNote());
        values.put("`InvoiceClerk`", model.getPreviewUrl());
        values.put("`Payee`", model.getImageUrl());
        values.put("`Checker`", model.getXmlUrl());
        values.put("`TaxTotalAmount`", model.getHeight());
        values.put("`TaxExclusiveTotalAmount`", model.getScale());
        values.put("`GraphCode`", model.getInvoiceKind());
        values.put("`InvoiceSIA1`", model.getRemarkDetail());
        values.put("`InvoiceSIA2`", model.getInvoiceCode());
        values.put("`Signature`", model.getInvoiceNumber());
        values.put("`BuyerName`", model.serialNumber);
        values.put("`BuyerTaxID`", model.getCheckCode());
        values.put("`BuyerAddrTel`", model.getBuyerName());
        values.put("`BuyerFinancialAccount`", model.getBuyerTaxId());
        values.put("`SellerName`", model.sellerName);
        values.put("`SellerTaxID`", model.getSellerTaxId());
        values.put("`SellerAddrTel`", model.getAmount());
        values.put("`SellerFinancialAccount`", model.getTaxAmount());
        values.put("`Specification`", model.getTotalAmount());
        values.put("`MeasurementDimension`", model.getRemark());
        values.put("`Price`", model.getInvoiceType());
        values.put("`Quantity`", model.getInvoiceStatus());
        values.put("`Amount`", model.getDrawer());
        values.put("`TaxScheme`", model.getPayee());
        values.put("`TaxAmount`", model.getReviewer());
        values.put("`Item`", model.getInvoiceTitle());
        // true is stored as 1 and false as 0. loadFromCursor reads this column back through
        // getBoolean.
        values.put("`isVerify`", model.isChecked() ? 1 : 0);
        values.put("`tag`", model.getCategory());
        values.put("`isReturned`", model.isFavorite() ? 1 : 0);
        values.put("`addDate`", model.getLocalPath());
        values.put("`currentTime`", model.getFileSize());
        values.put("`isInvoice`", model.isDownloaded() ? 1 : 0);
        values.put("`invoiceTag`", model.getThumbnailUrl());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement wrapper, InvoiceInfo2 model, int start) {
        // The start offset moves every position by the same amount. With start 0, `path` binds at
        // 1 and `invoiceTag` at 50. With start 10, they bind at 11 and 60.
        wrapper.bindStringOrNull(start + 1, model.getOfdUrl());
        wrapper.bindStringOrNull(start + 2, model.getIssueDate());
        wrapper.bindStringOrNull(start + 3, model.getSellerAddress());
        wrapper.bindStringOrNull(start + 4, model.getBuyerPhone());
        wrapper.bindStringOrNull(start + 5, model.getSellerPhone());
        wrapper.bindStringOrNull(start + 6, model.getSellerBank());
        wrapper.bindStringOrNull(start + 7, model.getSellerAccount());
        wrapper.bindStringOrNull(start + 8, model.getQrCodeText());
        wrapper.bindStringOrNull(start + 9, model.getBuyerBank());
        wrapper.bindStringOrNull(start + 10, model.getBuyerAccount());
        wrapper.bindStringOrNull(start + 11, model.getBuyerEmail());
        wrapper.bindStringOrNull(start + 12, model.getSellerEmail());
        wrapper.bindStringOrNull(start + 13, model.getPaperType());
        wrapper.bindStringOrNull(start + 14, model.getTaxRate());
        wrapper.bindStringOrNull(start + 15, model.getPdfPath());
        wrapper.bindStringOrNull(start + 16, model.getOcrText());
        // This column and the other two REAL columns go through bindDouble rather than a
        // null-capable bind, so this method never writes NULL into them.
        wrapper.bindDouble(start + 17, model.getWidth());
        wrapper.bindStringOrNull(start + 18, model.getReviewNote());
        wrapper.bindStringOrNull(start + 19, model.getPreviewUrl());
        wrapper.bindStringOrNull(start + 20, model.getImageUrl());
        wrapper.bindStringOrNull(start + 21, model.getXmlUrl());
        wrapper.bindDouble(start + 22, model.getHeight());
        wrapper.bindDouble(start + 23, model.getScale());
        wrapper.bindStringOrNull(start + 24, model.getInvoiceKind());
        wrapper.bindStringOrNull(start + 25, model.getRemarkDetail());
        wrapper.bindStringOrNull(start + 26, model.getInvoiceCode());
        wrapper.bindStringOrNull(start + 27, model.getInvoiceNumber());
        wrapper.bindStringOrNull(start + 28, model.serialNumber);
        wrapper.bindStringOrNull(start + 29, model.getCheckCode());
        wrapper.bindStringOrNull(start + 30, model.getBuyerName());
        wrapper.bindStringOrNull(start + 31, model.getBuyerTaxId());
        wrapper.bindStringOrNull(start + 32, model.sellerName);
        wrapper.bindStringOrNull(start + 33, model.getSellerTaxId());
        wrapper.bindStringOrNull(start + 34, model.getAmount());
        wrapper.bindStringOrNull(start + 35, model.getTaxAmount());
        wrapper.bindStringOrNull(start + 36, model.getTotalAmount());
        wrapper.bindStringOrNull(start + 37, model.getRemark());
        wrapper.bindStringOrNull(start + 38, model.getInvoiceType());
        wrapper.bindStringOrNull(start + 39, model.getInvoiceStatus());
        wrapper.bindStringOrNull(start + 40, model.getDrawer());
        wrapper.bindStringOrNull(start + 41, model.getPayee());
        wrapper.bindStringOrNull(start + 42, model.getReviewer());
        wrapper.bindStringOrNull(start + 43, model.getInvoiceTitle());
        // Flags are bound as the longs 1 or 0, never NULL. This keeps them in step with
        // bindToInsertValues.
        wrapper.bindLong(start + 44, model.isChecked() ? 1 : 0);
        wrapper.bindStringOrNull(start + 45, model.getCategory());
        wrapper.bindLong(start + 46, model.isFavorite() ? 1 : 0);
        wrapper.bindStringOrNull(start + 47, model.getLocalPath());
        // `currentTime` is an INTEGER column, so it is bound as a long with no null case.
        wrapper.bindLong(start + 48, model.getFileSize());
        wrapper.bindLong(start + 49, model.isDownloaded() ? 1 : 0);
        wrapper.bindStringOrNull(start + 50, model.getThumbnailUrl());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement wrapper, InvoiceInfo2 model) {
        // The positions are fixed here, with no start offset. Position 1 (`path` in SET) and
        // position 51 (`path` in WHERE) both come from getOfdUrl, so an update rewrites the row in
        // place and never changes its key.
        wrapper.bindStringOrNull(1, model.getOfdUrl());
        wrapper.bindStringOrNull(2, model.getIssueDate());
        wrapper.bindStringOrNull(3, model.getSellerAddress());
        wrapper.bindStringOrNull(4, model.getBuyerPhone());
        wrapper.bindStringOrNull(5, model.getSellerPhone());
        wrapper.bindStringOrNull(6, model.getSellerBank());
        wrapper.bindStringOrNull(7, model.getSellerAccount());
        wrapper.bindStringOrNull(8, model.getQrCodeText());
        wrapper.bindStringOrNull(9, model.getBuyerBank());
        wrapper.bindStringOrNull(10, model.getBuyerAccount());
        wrapper.bindStringOrNull(11, model.getBuyerEmail());
        wrapper.bindStringOrNull(12, model.getSellerEmail());
        wrapper.bindStringOrNull(13, model.getPaperType());
        wrapper.bindStringOrNull(14, model.getTaxRate());
        wrapper.bindStringOrNull(15, model.getPdfPath());
        wrapper.bindStringOrNull(16, model.getOcrText());
        wrapper.bindDouble(17, model.getWidth());
        wrapper.bindStringOrNull(18, model.getReviewNote());
        wrapper.bindStringOrNull(19, model.getPreviewUrl());
        wrapper.bindStringOrNull(20, model.getImageUrl());
        wrapper.bindStringOrNull(21, model.getXmlUrl());
        wrapper.bindDouble(22, model.getHeight());
        wrapper.bindDouble(23, model.getScale());
        wrapper.bindStringOrNull(24, model.getInvoiceKind());
        wrapper.bindStringOrNull(25, model.getRemarkDetail());
        wrapper.bindStringOrNull(26, model.getInvoiceCode());
        wrapper.bindStringOrNull(27, model.getInvoiceNumber());
        wrapper.bindStringOrNull(28, model.serialNumber);
        wrapper.bindStringOrNull(29, model.getCheckCode());
        wrapper.bindStringOrNull(30, model.getBuyerName());
        wrapper.bindStringOrNull(31, model.getBuyerTaxId());
        wrapper.bindStringOrNull(32, model.sellerName);
        wrapper.bindStringOrNull(33, model.getSellerTaxId());
        wrapper.bindStringOrNull(34, model.getAmount());
        wrapper.bindStringOrNull(35, model.getTaxAmount());
        wrapper.bindStringOrNull(36, model.getTotalAmount());
        wrapper.bindStringOrNull(37, model.getRemark());
        wrapper.bindStringOrNull(38, model.getInvoiceType());
        wrapper.bindStringOrNull(39, model.getInvoiceStatus());
        wrapper.bindStringOrNull(40, model.getDrawer());
        wrapper.bindStringOrNull(41, model.getPayee());
        wrapper.bindStringOrNull(42, model.getReviewer());
        wrapper.bindStringOrNull(43, model.getInvoiceTitle());
        wrapper.bindLong(44, model.isChecked() ? 1 : 0);
        wrapper.bindStringOrNull(45, model.getCategory());
        wrapper.bindLong(46, model.isFavorite() ? 1 : 0);
        wrapper.bindStringOrNull(47, model.getLocalPath());
        wrapper.bindLong(48, model.getFileSize());
        wrapper.bindLong(49, model.isDownloaded() ? 1 : 0);
        wrapper.bindStringOrNull(50, model.getThumbnailUrl());
        // WHERE `path`=?
        wrapper.bindStringOrNull(51, model.getOfdUrl());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, InvoiceInfo2 model) {
        // Columns are looked up by name, not position, so the column order in the cursor does not
        // matter here. A column missing from a partial projection is simply read through the
        // OrDefault getter instead of failing.
        model.setOfdUrl(cursor.getStringOrDefault("path"));
        model.setIssueDate(cursor.getStringOrDefault("imgPath"));
        model.setSellerAddress(cursor.getStringOrDefault("fileType"));
        model.setBuyerPhone(cursor.getStringOrDefault("fileSource"));
        model.setSellerPhone(cursor.getStringOrDefault("parentPath"));
        model.setSellerBank(cursor.getStringOrDefault("name"));
        model.setSellerAccount(cursor.getStringOrDefault("invoiceTypeOrg"));
        model.setQrCodeText(cursor.getStringOrDefault("DocId"));
        model.setBuyerBank(cursor.getStringOrDefault("InvoiceCode"));
        model.setBuyerAccount(cursor.getStringOrDefault("InvoiceNo"));
        model.setBuyerEmail(cursor.getStringOrDefault("IssueDate"));
        model.setSellerEmail(cursor.getStringOrDefault("InvoiceCheckCode"));
        model.setPaperType(cursor.getStringOrDefault("MachineNo"));
        model.setTaxRate(cursor.getStringOrDefault("TypeCode"));
        model.setPdfPath(cursor.getStringOrDefault("TaxControlCode"));
        model.setOcrText(cursor.getStringOrDefault("Tpvn"));
        model.setWidth(cursor.getDoubleOrDefault("TaxInclusiveTotalAmount"));
        model.setReviewNote(cursor.getStringOrDefault("Note"));
        model.setPreviewUrl(cursor.getStringOrDefault("InvoiceClerk"));
        model.setImageUrl(cursor.getStringOrDefault("Payee"));
        model.setXmlUrl(cursor.getStringOrDefault("Checker"));
        model.setHeight(cursor.getDoubleOrDefault("TaxTotalAmount"));
        model.setScale(cursor.getDoubleOrDefault("TaxExclusiveTotalAmount"));
        model.setInvoiceKind(cursor.getStringOrDefault("GraphCode"));
        model.setRemarkDetail(cursor.getStringOrDefault("InvoiceSIA1"));
        model.setInvoiceCode(cursor.getStringOrDefault("InvoiceSIA2"));
        model.setInvoiceNumber(cursor.getStringOrDefault("Signature"));
        model.serialNumber = cursor.getStringOrDefault("BuyerName");
        model.setCheckCode(cursor.getStringOrDefault("BuyerTaxID"));
        model.setBuyerName(cursor.getStringOrDefault("BuyerAddrTel"));
        model.setBuyerTaxId(cursor.getStringOrDefault("BuyerFinancialAccount"));
        model.sellerName = cursor.getStringOrDefault("SellerName");
        model.setSellerTaxId(cursor.getStringOrDefault("SellerTaxID"));
        model.setAmount(cursor.getStringOrDefault("SellerAddrTel"));
        model.setTaxAmount(cursor.getStringOrDefault("SellerFinancialAccount"));
        model.setTotalAmount(cursor.getStringOrDefault("Specification"));
        model.setRemark(cursor.getStringOrDefault("MeasurementDimension"));
        model.setInvoiceType(cursor.getStringOrDefault("Price"));
        model.setInvoiceStatus(cursor.getStringOrDefault("Quantity"));
        model.setDrawer(cursor.getStringOrDefault("Amount"));
        model.setPayee(cursor.getStringOrDefault("TaxScheme"));
        model.setReviewer(cursor.getStringOrDefault("TaxAmount"));
        model.setInvoiceTitle(cursor.getStringOrDefault("Item"));
        // A getColumnIndex result of -1 means the cursor has no such column. Both that case and an
        // SQL NULL leave the flag false, so a partial select never leaves the model's earlier
        // value in place.
        int index_IsVerify = cursor.getColumnIndex("isVerify");
        if (index_IsVerify != -1 && !cursor.isNull(index_IsVerify)) {
            model.setChecked(cursor.getBoolean(index_IsVerify));
        } else {
            model.setChecked(false);
        }
        model.setCategory(cursor.getStringOrDefault("tag"));
        // This follows the same rule as `isVerify`: a missing column or NULL value gives false.
        int index_IsReturned = cursor.getColumnIndex("isReturned");
        if (index_IsReturned != -1 && !cursor.isNull(index_IsReturned)) {
            model.setFavorite(cursor.getBoolean(index_IsReturned));
        } else {
            model.setFavorite(false);
        }
        model.setLocalPath(cursor.getStringOrDefault("addDate"));
        // `currentTime` is read with getLongOrDefault, matching the bindLong used on write.
        model.setFileSize(cursor.getLongOrDefault("currentTime"));
        // This follows the same rule as the other flags: a missing column or NULL value gives
        // false.
        int index_IsInvoice = cursor.getColumnIndex("isInvoice");
        if (index_IsInvoice != -1 && !cursor.isNull(index_IsInvoice)) {
            model.setDownloaded(cursor.getBoolean(index_IsInvoice));
        } else {
            model.setDownloaded(false);
        }
        model.setThumbnailUrl(cursor.getStringOrDefault("invoiceTag"));
    }

    @Override
    public final boolean exists(InvoiceInfo2 model, DatabaseWrapper wrapper) {
        // This counts rows whose `path` equals the model's value. It is true when at least one
        // such row exists, which with `path` as primary key means exactly one.
        return SQLite.selectCountOf().from(InvoiceInfo2.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(InvoiceInfo2 model) {
        OperatorGroup clause = OperatorGroup.clause();
        // `path` is the table's only key column, so this single equality identifies a row. Update,
        // delete and exists all go through the same value.
        clause.and(Path.eq(model.getOfdUrl()));
        return clause;
    }

    @Override
    public final Property getProperty(String columnName) {
        // The name is quoted before matching, so "path" and "`path`" both reach the same case. The
        // match stays case-sensitive, so "Path" does not find `path` and falls through to the
        // exception.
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
            default:
                // An unknown column name throws instead of returning null, so a caller never
                // receives a Property that belongs to no column of this table.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
