/*
 * A Serializable record of an image path, a NamedStamp and its index. When stamp is non-null,
 * serializing the model also requires NamedStamp to be Serializable.
 */
package com.dorvador.ofdreader.model;

import com.dorvador.ofdreader.stamp.NamedStamp;

import java.io.Serializable;

public class StampModel implements Serializable {
    private String picPath;
    private NamedStamp stamp;
    private int stampIndex;

    public String getPicPath() {
        return picPath;
    }

    public NamedStamp getStamp() {
        return stamp;
    }

    public int getStampIndex() {
        return stampIndex;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setStamp(NamedStamp stamp) {
        this.stamp = stamp;
    }

    public void setStampIndex(int stampIndex) {
        this.stampIndex = stampIndex;
    }
}
