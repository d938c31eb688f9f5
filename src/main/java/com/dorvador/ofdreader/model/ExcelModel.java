/*
 * A plain holder of seven invoice fields, all kept as strings. Each field has one getter and one
 * setter, and nothing is checked.
 */
package com.dorvador.ofdreader.model;

public class ExcelModel {


    /**
     * Fields keep capitalised names, so setters assign them without a this prefix; the lower-case
     * parameter names keep the two apart.
     */
    private String BuyerName;
    private String InvoiceCheckCode;
    private String InvoiceCode;
    private String InvoiceNo;
    /**
     * The issue date and the total amount further down are raw text. Nothing here parses, formats
     * or checks them, and every field stays null until its setter runs.
     */
    private String IssueDate;
    private String SellerName;
    private String TaxInclusiveTotalAmount;

    public String getBuyerName() {
        return BuyerName;
    }

    public void setBuyerName(String buyerName) {
        BuyerName = buyerName;
    }

    public String getInvoiceCheckCode() {
        return InvoiceCheckCode;
    }

    public void setInvoiceCheckCode(String invoiceCheckCode) {
        InvoiceCheckCode = invoiceCheckCode;
    }

    public String getInvoiceCode() {
        return InvoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        InvoiceCode = invoiceCode;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        InvoiceNo = invoiceNo;
    }

    public String getIssueDate() {
        return IssueDate;
    }

    public void setIssueDate(String issueDate) {
        IssueDate = issueDate;
    }

    public String getSellerName() {
        return SellerName;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }

    public String getTaxInclusiveTotalAmount() {
        return TaxInclusiveTotalAmount;
    }

    public void setTaxInclusiveTotalAmount(String taxInclusiveTotalAmount) {
        TaxInclusiveTotalAmount = taxInclusiveTotalAmount;
    }
}
