/*
 * Holds a document's permission flags (copy, export, edit, annotate, sign, print, screenshot,
 * watermark) plus start and end dates kept as raw strings. Every field is private and has only a
 * getter, so values arrive through Java serialization or reflection-based field filling, and
 * nothing here parses or checks the dates.
 */
package com.dorvador.ofdview.document.models;

import java.io.Serializable;

public  class OFDSafety implements Serializable {
    // 允许复制内容
    private boolean Copies;
    // 允许提取文档中内容
    private boolean Export;
    // 起始时间
    private String StartDate;
    // 过期时间
    private String EndDate;
    // 允许阅读者编辑文档
    private boolean Edit;
    // 允许添加注释
    private boolean Annot;
    // 允许文档中的签章
    private boolean Signature;
    // 是否打印
    private boolean Printable;
    private boolean Watermark;
    // 允许截屏
    private boolean PrintScreen;

    public boolean getAnnot() {
        return Annot;
    }

    public boolean getCopies()  {
        return Copies;
    }

    public boolean getEdit() {
        return Edit;
    }

    public String getEndDate() {
        return EndDate;
    }

    public boolean getExport() {
        return Export;
    }

    public boolean getPrintScreen() {
        return PrintScreen;
    }

    public boolean getPrintable() {
        return Printable;
    }

    public boolean getSignature() {
        return Signature;
    }

    public String getStartDate() {
        return StartDate;
    }

    public boolean getWatermark() {
        return Watermark;
    }
}
