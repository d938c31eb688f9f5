/*
 * Holds one set of invoice-title details as a DBFlow BaseModel: eight text fields for the
 * enterprise name and number, contact details, bank details and company address and phone, plus a
 * long time value and two flags, each with a plain getter and setter. Each accessor has a
 * same-named counterpart in InvoiceTitleInfo, and getId always returns 0 rather than reading any
 * field.
 */
package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DocumentMeta extends BaseModel {

    private String enterpriseName;
    private String enterpriseNumber;
    private String mail;
    private String phone;
    private String bankAccount;
    private String bankDeposit;
    private String companyAddress;
    private String companyPhone;
    /**
     * No unit is applied here; the long is stored and returned unchanged, and it reads 0 until
     * set.
     */
    private long currentTime;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean checked;
    private boolean enterprise;

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankDeposit(String bankDeposit) {
        this.bankDeposit = bankDeposit;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setEnterpriseNumber(String enterpriseNumber) {
        this.enterpriseNumber = enterpriseNumber;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankDeposit() {
        return bankDeposit;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseNumber() {
        return enterpriseNumber;
    }

    public String getMail() {
        return mail;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    /**
     * The InvoiceTitle table has no id: 0, so that the copied title gets a new one.
     */
    public long getId() {
        // No id field backs this, so the constant ignores every other field: two instances with
        // different details both report 0.
        return 0;
    }
}
