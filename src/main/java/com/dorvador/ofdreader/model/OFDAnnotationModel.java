/*
 * A plain holder filled through setters. Nothing here checks a field, and the strings stay null
 * until set.
 */
package com.dorvador.ofdreader.model;

/**
 * An annotation in the annotation list of the navigation panel.
 */
public class OFDAnnotationModel {
    private long id;
    private int page;
    private int type;
    /**
     * Kept as text, so sorting by createTime orders by characters, not by time.
     */
    private String createTime;
    private String selectText;
    private String remark;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
