/*
 * Data holder that exposes the value of its single annotated Info field as the picture name, so
 * getPicName needs info to be set first or it throws NullPointerException.
 */
package com.dorvador.ofdreader.stamp.model;

import com.dorvador.ofdreader.stamp.Info;
import com.dorvador.ofdreader.stamp.NamedStamp;
import com.dorvador.ofdreader.stamp.SortOrder;
import com.dorvador.ofdreader.stamp.TypeAnnotation;

import java.io.Serializable;

public class CriterionStamp implements NamedStamp, Serializable {
    @TypeAnnotation(type = TypeAnnotation.Type.TEXT)
    @SortOrder(sort = 1)
    private Info info;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    @Override
    public String getPicName() {
        return info.getValue();
    }
}
