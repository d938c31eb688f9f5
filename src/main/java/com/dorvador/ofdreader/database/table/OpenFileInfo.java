/*
 * Holds one row of the OpenFileInfo table: an id plus three text values. OpenFileInfoTable reads
 * and writes these fields and reaches id directly, which is why that field is package-private.
 */
package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class OpenFileInfo extends BaseModel {
    /**
     * Stays 0 until the row is saved; OpenFileInfoTable.exists treats 0 or less as not stored.
     */
    long   id;
    private String className;
    private String fileName;
    private String picFilePath;

    public String getClassName() {
        return className;
    }

    public String getFileName() {
        return fileName;
    }

    public long getId() {
        return id;
    }

    public String getPicFilePath() {
        return picFilePath;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPicFilePath(String picFilePath) {
        this.picFilePath = picFilePath;
    }

}
