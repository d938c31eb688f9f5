/*
 * Stamp model with three fields ranked 1 to 3: a numeric Info, a text Info for the leader, and a
 * Date. Its picture name is fixed.
 */
package com.dorvador.ofdreader.stamp.model;

import com.dorvador.ofdreader.stamp.Date;
import com.dorvador.ofdreader.stamp.Info;
import com.dorvador.ofdreader.stamp.TypeAnnotation;
import com.dorvador.ofdreader.stamp.SortOrder;
import com.dorvador.ofdreader.stamp.NamedStamp;

import java.io.Serializable;

/**
 * 批示戳
 */
public class CommentsStamp implements NamedStamp, Serializable {
    /**
     * NUMBER makes InfoEditor accept only digits for this field.
     */
    @TypeAnnotation(type = TypeAnnotation.Type.NUMBER)
    @SortOrder(sort = 1)
    private Info number;
    @TypeAnnotation(type = TypeAnnotation.Type.TEXT)
    @SortOrder(sort = 2)
    private Info leader;
    /**
     * Has no TypeAnnotation, unlike the Info fields; the Date carries its own year, month and day
     * parts.
     */
    @SortOrder(sort = 3)
    private Date date;

    public Date getDate() {
        return date;
    }

    public Info getLeader() {
        return leader;
    }

    public Info getNumber() {
        return number;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLeader(Info leader) {
        this.leader = leader;
    }

    public void setNumber(Info number) {
        this.number = number;
    }

    @Override
    public String getPicName() {
        return "批示戳";
    }
}
