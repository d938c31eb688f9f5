package com.dorvador.ofdreader.database.table;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.dorvador.ofdreader.util.OfdUtils;

/**
 * 发票实体
 */
public class InvoiceInfo2 extends BaseModel {
    /**
     * serialNumber and sellerName are public, so they can be written directly or through their
     * setters. Both paths change the same field.
     */
    public String serialNumber;

    /**
     * Stored as a long so sizes past 2,147,483,647 bytes (about 2 GB) still fit. Unset, it reads
     * 0.
     */
    private long fileSize;  // 文件大小
    /** OCR识别文本 */
    private String ocrText;
    private String invoiceCode; // 发票代码
    private String invoiceNumber; // 发票号码
    private String invoiceType;  // 发票类型
    private String invoiceStatus; // 发票状态
    private String invoiceKind; // 发票票种
    private String paperType; // 纸质发票种类
    /**
     * Money and rate values are kept as text exactly as set, with no parsing or rounding, so
     * "12.50" and "12.5" stay distinct values.
     */
    private String amount; // 开票金额
    private String taxAmount; // 税额
    private String totalAmount; // 总金额
    private String taxRate; // 税率
    private String buyerName; // 购买方名称
    private String qrCodeText; // 二维码内容
    private String buyerTaxId; // 购买方纳税人识别号
    private String buyerPhone;      // 购买方电话
    private String buyerBank;
    private String buyerAccount;
    public String sellerName; // 销售方名称
    private String sellerTaxId; // 销售方纳税人识别号
    private String sellerAddress;   // 销售方地址
    private String sellerPhone;     // 销售方电话
    private String sellerBank;      // 销售方银行
    private String sellerAccount;   // 销售方账户
    private String issueDate;   // 开票日期
    private String checkCode;   // 校验码
    private String payee;       // 收款人
    private String reviewer;    // 复核
    private String drawer;      // 开票人
    private String remark; // 备注
    private String remarkDetail; // 发票详单

    private String category;

    /**
     * These flags read false until a setter changes them.
     */
    private boolean checked; // 是否被选中
    private boolean favorite; // 是否被收藏
    private boolean downloaded; // 是否已下载

    /** PDF版式文件地址 */
    private String pdfPath;
    /** 本地地址 */
    private String localPath;
    /** 缩略图 */
    private String thumbnailUrl;

    /** 网络下载版式文件地址 */
    private String ofdUrl;
    /** 网络下载XML文件地址 */
    private String xmlUrl;
    private String imageUrl;
    /** 网络预览文件地址 */
    private String previewUrl;
    private String reviewNote;
    private String invoiceTitle;

    /**
     * Page geometry reads 0.0 until set, so code that divides by width, height or scale gets zero
     * for an unset record.
     */
    private double width;
    private double height;
    private double scale;

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public void setSellerAddress(String sellerAddress) {
        this.sellerAddress = sellerAddress;
    }

    public void setInvoiceKind(String invoiceKind) {
        this.invoiceKind = invoiceKind;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getInvoiceKind() {
        return invoiceKind;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getIssueDate() {
        return issueDate;
    }

    /**
     * sellerEmail is declared further down. A field's scope is the whole class, so its position
     * does not affect this accessor.
     */
    public void setSellerEmail(String sellerEmail) {
        this.sellerEmail = sellerEmail;
    }

    public String getSellerEmail() {
        return sellerEmail;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setBuyerBank(String buyerBank) {
        this.buyerBank = buyerBank;
    }

    public String getBuyerBank() {
        return buyerBank;
    }

    public void setBuyerAccount(String buyerAccount) {
        this.buyerAccount = buyerAccount;
    }

    public String getBuyerAccount() {
        return buyerAccount;
    }

    public void setRemarkDetail(String remarkDetail) {
        this.remarkDetail = remarkDetail;
    }

    public String getRemarkDetail() {
        return remarkDetail;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    // 卖方电子邮箱
    private String sellerEmail;
    // 买方电子邮箱
    private String buyerEmail;

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setSellerAccount(String sellerAccount) {
        this.sellerAccount = sellerAccount;
    }

    public String getSellerAccount() {
        return sellerAccount;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public String getBuyerEmail() {
        if (TextUtils.isEmpty(buyerEmail)) {
            return OfdUtils.nowDisplayTime();
        } else {
            return buyerEmail;
        }
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    /**
     * Never returns null. A missing title reads as an empty string, while the field itself may
     * still hold null.
     */
    public String getInvoiceTitle() {
        return null == invoiceTitle ? "" : invoiceTitle;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public String getPaperType() {
        return paperType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setSellerBank(String sellerBank) {
        this.sellerBank = sellerBank;
    }

    public String getSellerBank() {
        return sellerBank;
    }

    public void setReviewNote(String reviewNote) {
        this.reviewNote = reviewNote;
    }

    public String getReviewNote() {
        return reviewNote;
    }

    public void setSellerPhone(String sellerPhone) {
        this.sellerPhone = sellerPhone;
    }

    public String getSellerPhone() {
        return sellerPhone;
    }

    public void setOfdUrl(String ofdUrl) {
        this.ofdUrl = ofdUrl;
    }

    public String getOfdUrl() {
        return ofdUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Returned exactly as stored, so it may be null, unlike the title, reviewer, payee and drawer
     * getters.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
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

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Same null-to-empty rule as the title. The payee and drawer getters follow it too.
     */
    public String getReviewer() {
        return null == reviewer ? "" : reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Returns "" when unset, like getReviewer.
     */
    public String getPayee() {
        return null == payee ? "" : payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getLocalPath() {
        if (TextUtils.isEmpty(localPath)) {
            return OfdUtils.nowDisplayTime();
        } else {
            return localPath;
        }
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Returns "" when unset, like getReviewer.
     */
    public String getDrawer() {
        return null == drawer ? "" : drawer;
    }

    public String getOcrText() {
        return ocrText;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getBuyerTaxId() {
        return buyerTaxId;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getXmlUrl() {
        return xmlUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public String getQrCodeText() {
        return qrCodeText;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerTaxId(String buyerTaxId) {
        this.buyerTaxId = buyerTaxId;
    }

    public String getSellerAddress() {
        return sellerAddress;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setXmlUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setQrCodeText(String qrCodeText) {
        this.qrCodeText = qrCodeText;
    }

}
