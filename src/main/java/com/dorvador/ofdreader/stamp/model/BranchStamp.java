/*
 * Single-field stamp model: one text Info for the branch, with a fixed picture name.
 */
package com.dorvador.ofdreader.stamp.model;

import com.dorvador.ofdreader.stamp.Info;
import com.dorvador.ofdreader.stamp.TypeAnnotation;
import com.dorvador.ofdreader.stamp.SortOrder;
import com.dorvador.ofdreader.stamp.NamedStamp;

import java.io.Serializable;

public class BranchStamp implements NamedStamp, Serializable {
    @TypeAnnotation(type = TypeAnnotation.Type.TEXT)
    @SortOrder(sort = 1)
    private Info branch;

    public Info getBranch() {
        return branch;
    }

    public void setBranch(Info branch) {
        this.branch = branch;
    }

    /**
     * Unlike DynamicStamp, the name does not depend on any field's value.
     */
    @Override
    public String getPicName() {
        return "部门";
    }
}
