/*
 * Stores one invoice title (name, number, address, phones, bank details, mail, a time value and
 * two flags) as a DBFlow BaseModel with a public id, which InvoiceTitleInfoAdapter reads and
 * writes directly. Equality and hashing use only the eight text fields plus isEnterprise, so two
 * rows with different ids, times or selection states compare equal when their details match. A
 * second set of accessors (getName, getTaxNumber, getAddress, getTelephone, getBankName, getEmail
 * and their setters) reaches the same fields as the enterprise, company, bank and mail accessors,
 * so either name can be used.
 */
package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Objects;

/**
 * 发票抬头实体
 */
public class InvoiceTitleInfo extends BaseModel {
    /**
     * Stays 0 until set. The adapter treats an id of 0 or below as not stored, and it writes the
     * assigned value back after an auto-increment insert.
     */
    public long id;

    private String enterpriseName; // 抬头名称
    private String enterpriseNumber; // 抬头号码
    private String companyAddress; // 公司地址
    private String companyPhone; // 公司电话
    private String bankDeposit; // 开户银行
    private String bankAccount; // 银行账号
    private String phone;           // 手机号
    private String mail;            // 邮箱
    private long currentTime;            // 当前时间
    private boolean isChecked; // 是否被选中
    private boolean isEnterprise; // 是否是企业抬头

    public boolean isEnterprise() {
        return isEnterprise;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankDeposit(String bankDeposit) {
        this.bankDeposit = bankDeposit;
    }

    /**
     * Changes only isChecked, which equals and hashCode ignore, so toggling selection never
     * changes how the title compares or hashes.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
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
        isEnterprise = enterprise;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setEnterpriseNumber(String enterpriseNumber) {
        this.enterpriseNumber = enterpriseNumber;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public boolean equals(Object obj) {
        // id, currentTime and isChecked are not part of the comparison
        if (this == obj) {
            return true;
        }
        // Uses getClass() rather than instanceof, so an instance of a subclass never equals a
        // plain InvoiceTitleInfo.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InvoiceTitleInfo that = (InvoiceTitleInfo) obj;
        // Objects.equals treats two nulls as equal, so titles that both leave mail unset still
        // match on that field.
        return isEnterprise == that.isEnterprise && Objects.equals(enterpriseName, that.enterpriseName) && Objects.equals(enterpriseNumber, that.enterpriseNumber) && Objects.equals(companyAddress, that.companyAddress) && Objects.equals(companyPhone, that.companyPhone) && Objects.equals(bankDeposit, that.bankDeposit) && Objects.equals(bankAccount, that.bankAccount) && Objects.equals(phone, that.phone) && Objects.equals(mail, that.mail);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal titles always share a hash. A
        // title held in a HashSet must not have these fields changed while it is stored there.
        return Objects.hash(enterpriseName, enterpriseNumber, companyAddress, companyPhone, bankDeposit, bankAccount, phone, mail, isEnterprise);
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

    public long getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isChecked() {
        return isChecked;
    }

    // The names HomeFragment uses for the title's fields.

    public String getName() {
        return enterpriseName;
    }

    public void setName(String name) {
        // Writes enterpriseName, the same field setEnterpriseName writes, so whichever runs last
        // wins.
        this.enterpriseName = name;
    }

    public String getTaxNumber() {
        return enterpriseNumber;
    }

    public void setTaxNumber(String taxNumber) {
        // Alias for setEnterpriseNumber; both write enterpriseNumber.
        this.enterpriseNumber = taxNumber;
    }

    public String getAddress() {
        return companyAddress;
    }

    public void setAddress(String address) {
        this.companyAddress = address;
    }

    public String getTelephone() {
        return companyPhone;
    }

    public void setTelephone(String telephone) {
        // Sets companyPhone, not phone; the two phone fields stay separate.
        this.companyPhone = telephone;
    }

    public String getBankName() {
        return bankDeposit;
    }

    public void setBankName(String bankName) {
        // bankName maps to bankDeposit, not bankAccount.
        this.bankDeposit = bankName;
    }

    public String getEmail() {
        return mail;
    }

    public void setEmail(String email) {
        this.mail = email;
    }
}
