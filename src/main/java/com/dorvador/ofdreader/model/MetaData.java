/*
 * A plain pair filled through setters, with both fields null until set; nothing here checks or
 * trims them.
 */
package com.dorvador.ofdreader.model;

/**
 * One name and value of a document's metadata.
 */
public class MetaData {
    private String metaDataName;
    private String metaDataValue;

    public String getMetaDataName() {
        return metaDataName;
    }

    public void setMetaDataName(String metaDataName) {
        this.metaDataName = metaDataName;
    }

    public String getMetaDataValue() {
        return metaDataValue;
    }

    public void setMetaDataValue(String metaDataValue) {
        this.metaDataValue = metaDataValue;
    }
}
