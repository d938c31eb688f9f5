/*
 * Stamp model whose picture name depends on its content: text fields info and name, then a Date
 * ranked last. getPicName reads info's value, so info must be set before the name is requested.
 * toString prints all three fields, using Info's own toString and the default Object form for the
 * Date.
 */
package com.dorvador.ofdreader.stamp.model;

import com.dorvador.ofdreader.stamp.Date;
import com.dorvador.ofdreader.stamp.Info;
import com.dorvador.ofdreader.stamp.TypeAnnotation;
import com.dorvador.ofdreader.stamp.SortOrder;
import com.dorvador.ofdreader.stamp.NamedStamp;

import java.io.Serializable;

/*
动态图片戳
图片名由类名和info的值组成
 */
public class DynamicStamp implements NamedStamp, Serializable {
    /**
     * Feeds both the form and getPicName, so editing this value changes the picture name.
     */
    @TypeAnnotation(type = TypeAnnotation.Type.TEXT)
    @SortOrder(sort = 1)
    private Info info;
    @TypeAnnotation(type = TypeAnnotation.Type.TEXT)
    @SortOrder(sort = 2)
    private Info name;
    @SortOrder(sort = 3)
    private Date date;

    public Date getDate() {
        return date;
    }

    public Info getInfo() {
        return info;
    }

    public Info getName() {
        return name;
    }

    /**
     * Fully qualified class name followed by info's value, so value "A" gives
     * com.dorvador.ofdreader.stamp.model.DynamicStampA; info must be set.
     */
    @Override
    public String getPicName() {
        return getClass().getName() + info.getValue();
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setName(Info name) {
        this.name = name;
    }

    /**
     * If a field is null, it prints as null instead of throwing.
     */
    @Override
    public String toString() {
        return "DynamicStamp{" +
                "info=" + info +
                ", name=" + name +
                ", date=" + date +
                '}';
    }
}
