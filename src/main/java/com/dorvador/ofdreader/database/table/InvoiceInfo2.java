/*
 * Carries one invoice's data as a DBFlow BaseModel: mostly text fields for codes, buyer and seller
 * details, line details and file paths, three double totals, three boolean flags and a long time
 * value, all reached through getters and setters. Most getters return the field unchanged, but a
 * few shape the result. getItem, getTaxAmount, getTaxScheme and getAmount turn null into an empty
 * string, and getIssueDate and getAddDate substitute OfdUtils.nowDisplayTime() when their field is
 * null or empty. These fallbacks act only on reads and never write back, so the stored value stays
 * as it was set.
 */
package com.dorvador.ofdreader.database.table;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.dorvador.ofdreader.util.OfdUtils;

/**
 * 发票实体
 */
public class InvoiceInfo2 extends BaseModel {
    /**
     * buyerName and sellerName are public, so they can be written directly or through their
     * setters. Both paths change the same field.
     */
    public String buyerName;

    /**
     * Stored as a long. Unset, it reads 0.
     */
    private long currentTime;
    private String tpvn;
    private String invoiceSia2;
    private String signature;
    /**
     * Unit price and quantity are also text rather than numbers, so any arithmetic on them has to
     * parse them first; the three totals further down are the only numeric amounts.
     */
    private String price;
    private String quantity;
    private String graphCode;
    private String machineNo;
    /**
     * Money and rate values (amount, taxAmount, taxScheme) are kept as text exactly as set, with
     * no parsing or rounding, so "12.50" and "12.5" stay distinct values.
     */
    private String sellerAddrTel;
    private String sellerFinancialAccount;
    private String specification;
    private String typeCode;
    private String buyerAddrTel;
    private String docId;
    private String buyerFinancialAccount;
    private String fileSource;
    private String invoiceCode;
    private String invoiceNo;
    public String sellerName; // 销售方名称
    private String sellerTaxId; // 销售方纳税人识别号
    private String fileType;
    /**
     * parentPath and path are separate fields, and setting one never updates the other.
     */
    private String parentPath;
    private String name;
    private String invoiceTypeOrg;
    private String imgPath;
    private String buyerTaxId;
    private String taxScheme;
    private String taxAmount;
    private String amount;
    private String measurementDimension;
    private String invoiceSia1;

    /**
     * tag and invoiceTag are independent fields, each with its own accessors.
     */
    private String tag;

    /**
     * All three flags start false and change only through setVerify, setReturned and setInvoice.
     */
    private boolean verify;
    private boolean returned;
    private boolean invoice;

    private String taxControlCode;
    /**
     * Stored as text exactly as given; no date format is checked on set.
     */
    private String addDate;
    private String invoiceTag;

    private String path;
    /**
     * checker, payee and invoiceClerk are independent text fields with no defaults, and each reads
     * null until set.
     */
    private String checker;
    private String payee;
    private String invoiceClerk;
    private String note;
    private String item;

    /**
     * The three REAL amounts read 0.0 until set.
     */
    private double taxInclusiveTotalAmount;
    private double taxTotalAmount;
    private double taxExclusiveTotalAmount;

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setGraphCode(String graphCode) {
        this.graphCode = graphCode;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getGraphCode() {
        return graphCode;
    }

    public void setInvoice(boolean invoice) {
        this.invoice = invoice;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * invoiceCheckCode is declared further down. A field's scope is the whole class, so its
     * position does not affect this accessor.
     */
    public void setInvoiceCheckCode(String invoiceCheckCode) {
        this.invoiceCheckCode = invoiceCheckCode;
    }

    /**
     * Returns null until setInvoiceCheckCode is called; unlike getItem, there is no empty-string
     * fallback.
     */
    public String getInvoiceCheckCode() {
        return invoiceCheckCode;
    }

    public void setInvoiceClerk(String invoiceClerk) {
        this.invoiceClerk = invoiceClerk;
    }

    public String getInvoiceClerk() {
        return invoiceClerk;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    /**
     * Returned as stored, including null; invoiceCode and invoiceNo are kept apart and never
     * combined here.
     */
    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceSia1(String invoiceSia1) {
        this.invoiceSia1 = invoiceSia1;
    }

    public String getInvoiceSia1() {
        return invoiceSia1;
    }

    public void setInvoiceSia2(String invoiceSia2) {
        this.invoiceSia2 = invoiceSia2;
    }

    public String getInvoiceSia2() {
        return invoiceSia2;
    }

    private String invoiceCheckCode;
    /**
     * Like addDate, this is plain text left null until setIssueDate is called; only the getter
     * supplies a fallback.
     */
    private String issueDate;

    public void setInvoiceTag(String invoiceTag) {
        this.invoiceTag = invoiceTag;
    }

    public String getInvoiceTag() {
        return invoiceTag;
    }

    public void setInvoiceTypeOrg(String invoiceTypeOrg) {
        this.invoiceTypeOrg = invoiceTypeOrg;
    }

    public String getInvoiceTypeOrg() {
        return invoiceTypeOrg;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getIssueDate() {
        // TextUtils.isEmpty is true for both null and "", so either one yields the current display
        // time; a value of only spaces is not empty and is returned as is.
        if (TextUtils.isEmpty(issueDate)) {
            // This is computed on each call and never assigned to issueDate, so two reads of an
            // unset date made a minute apart can differ.
            return OfdUtils.nowDisplayTime();
        } else {
            return issueDate;
        }
    }

    public void setItem(String item) {
        this.item = item;
    }

    /**
     * Never returns null. A missing item reads as an empty string, while the field itself may
     * still hold null.
     */
    public String getItem() {
        return null == item ? "" : item;
    }

    public void setMachineNo(String machineNo) {
        this.machineNo = machineNo;
    }

    public String getMachineNo() {
        return machineNo;
    }

    public void setMeasurementDimension(String measurementDimension) {
        this.measurementDimension = measurementDimension;
    }

    public String getMeasurementDimension() {
        return measurementDimension;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        // name is its own field, separate from buyerName and sellerName, and nothing here derives
        // it from either.
        return name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getPayee() {
        return payee;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity() {
        // No parsing is done: a quantity set as "2.000" comes back as "2.000", not 2.
        return quantity;
    }

    public void setReturned(boolean returned) {
        this.returned = returned;
    }

    /**
     * Returned exactly as stored, so it may be null, unlike the item, taxAmount, taxScheme and
     * amount getters.
     */
    public String getSellerAddrTel() {
        return sellerAddrTel;
    }

    public void setSellerAddrTel(String sellerAddrTel) {
        this.sellerAddrTel = sellerAddrTel;
    }

    public String getSellerFinancialAccount() {
        return sellerFinancialAccount;
    }

    public void setSellerFinancialAccount(String sellerFinancialAccount) {
        this.sellerFinancialAccount = sellerFinancialAccount;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerTaxId() {
        return sellerTaxId;
    }

    public void setSellerTaxId(String sellerTaxId) {
        this.sellerTaxId = sellerTaxId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Same null-to-empty rule as the item. The taxScheme and amount getters follow it too.
     */
    public String getTaxAmount() {
        return null == taxAmount ? "" : taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTaxControlCode() {
        return taxControlCode;
    }

    public void setTaxControlCode(String taxControlCode) {
        this.taxControlCode = taxControlCode;
    }

    public double getTaxExclusiveTotalAmount() {
        return taxExclusiveTotalAmount;
    }

    /**
     * Totals are stored as double with no rounding, so a value computed as 0.1 + 0.2 is kept as
     * 0.30000000000000004.
     */
    public void setTaxExclusiveTotalAmount(double taxExclusiveTotalAmount) {
        this.taxExclusiveTotalAmount = taxExclusiveTotalAmount;
    }

    public double getTaxInclusiveTotalAmount() {
        return taxInclusiveTotalAmount;
    }

    /**
     * No relation between the three totals is enforced. Each setter writes only its own field, so
     * the inclusive total need not equal the exclusive total plus tax.
     */
    public void setTaxInclusiveTotalAmount(double taxInclusiveTotalAmount) {
        this.taxInclusiveTotalAmount = taxInclusiveTotalAmount;
    }

    /**
     * Returns "" when unset, like getTaxAmount.
     */
    public String getTaxScheme() {
        return null == taxScheme ? "" : taxScheme;
    }

    public void setTaxScheme(String taxScheme) {
        this.taxScheme = taxScheme;
    }

    public String getAddDate() {
        // Same rule as getIssueDate: null or "" gives OfdUtils.nowDisplayTime(), and any other
        // string, even one of spaces, comes back unchanged.
        if (TextUtils.isEmpty(addDate)) {
            return OfdUtils.nowDisplayTime();
        } else {
            return addDate;
        }
    }

    public double getTaxTotalAmount() {
        return taxTotalAmount;
    }

    public void setTaxTotalAmount(double taxTotalAmount) {
        this.taxTotalAmount = taxTotalAmount;
    }

    /**
     * Returns "" when unset, like getTaxAmount.
     */
    public String getAmount() {
        return null == amount ? "" : amount;
    }

    public String getTpvn() {
        return tpvn;
    }

    public void setTpvn(String tpvn) {
        this.tpvn = tpvn;
    }

    public String getBuyerAddrTel() {
        return buyerAddrTel;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getBuyerFinancialAccount() {
        return buyerFinancialAccount;
    }

    public boolean isInvoice() {
        return invoice;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    /**
     * Returns the public field, which may be null.
     */
    public String getBuyerName() {
        return buyerName;
    }

    public boolean isReturned() {
        return returned;
    }

    public String getBuyerTaxId() {
        return buyerTaxId;
    }

    public boolean isVerify() {
        return verify;
    }

    public String getChecker() {
        return checker;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    /**
     * The long is returned as set, with no unit or clock applied here, unlike the two date
     * getters, which fall back to the current time.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * Stored as given. getAmount maps null to "", but an empty string set here also reads as "",
     * so the two cases cannot be told apart through the getter.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDocId() {
        return docId;
    }

    public void setBuyerAddrTel(String buyerAddrTel) {
        this.buyerAddrTel = buyerAddrTel;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setBuyerFinancialAccount(String buyerFinancialAccount) {
        this.buyerFinancialAccount = buyerFinancialAccount;
    }

    public String getFileType() {
        return fileType;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public void setBuyerTaxId(String buyerTaxId) {
        this.buyerTaxId = buyerTaxId;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * docId is plain text with no uniqueness check here, so duplicate values across instances are
     * accepted.
     */
    public void setDocId(String docId) {
        this.docId = docId;
    }

}
