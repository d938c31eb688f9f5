package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Metadata record with plain accessors. Nothing is defaulted or checked, so unset strings read
 * null and unset flags read false.
 */
public class DocumentMeta extends BaseModel {

    private String title;
    private String subtitle;
    private String sourceUrl;
    private String language;
    private String description;
    private String coverPath;
    private String author;
    private String publisher;
    /**
     * Stored as given; nothing here fixes its unit or time zone.
     */
    private long updatedTime;
    private boolean enabled;
    private boolean hidden;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublisher() {
        return publisher;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    // The names HomeFragment copies a legacy InvoiceTitle row into an InvoiceTitleInfo by; the
    // columns each field is stored in (InvoiceTitleTable) give their meaning.

    public String getName() {
        return title;
    }

    public String getTaxNumber() {
        return subtitle;
    }

    public String getAddress() {
        return author;
    }

    public String getTelephone() {
        return publisher;
    }

    public String getBankName() {
        return coverPath;
    }

    public String getBankAccount() {
        return description;
    }

    public String getPhone() {
        return language;
    }

    public String getEmail() {
        return sourceUrl;
    }

    public long getCurrentTime() {
        return updatedTime;
    }

    public boolean isChecked() {
        return enabled;
    }

    /**
     * The InvoiceTitle table has no id: 0, so that the copied title gets a new one.
     */
    public long getId() {
        return 0;
    }
}
