/*
 * Stamp model with four ranked fields and a fixed picture name: text branch, numeric number, a
 * Date, and text relay.
 */
package com.dorvador.ofdreader.stamp.model;

import com.dorvador.ofdreader.stamp.Date;
import com.dorvador.ofdreader.stamp.Info;
import com.dorvador.ofdreader.stamp.TypeAnnotation;
import com.dorvador.ofdreader.stamp.SortOrder;
import com.dorvador.ofdreader.stamp.NamedStamp;

import java.io.Serializable;

/**
 * 转文章1
 */
public class RelayStamp implements NamedStamp, Serializable {
    @TypeAnnotation(type = TypeAnnotation.Type.TEXT)
    @SortOrder(sort = 1)
    private Info branch;
    /**
     * NUMBER restricts InfoEditor input to digits.
     */
    @TypeAnnotation(type = TypeAnnotation.Type.NUMBER)
    @SortOrder(sort = 2)
    private Info number;
    /**
     * Ranked between number and relay, and it has no TypeAnnotation, unlike the Info fields.
     */
    @SortOrder(sort = 3)
    private Date date;
    /**
     * Rank 4 puts relay last, after the date.
     */
    @TypeAnnotation(type = TypeAnnotation.Type.TEXT)
    @SortOrder(sort = 4)
    private Info relay;

    public Info getBranch() {
        return branch;
    }

    public Date getDate() {
        return date;
    }

    public Info getNumber() {
        return number;
    }

    public Info getRelay() {
        return relay;
    }

    public void setBranch(Info branch) {
        this.branch = branch;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setNumber(Info number) {
        this.number = number;
    }

    public void setRelay(Info relay) {
        this.relay = relay;
    }

    /**
     * Returns the same constant whatever the field values are.
     */
    @Override
    public String getPicName() {
        return "转文章1";
    }
}
