/*
 * Stamp model with two text fields, branch and relay, and a fixed picture name.
 */
package com.dorvador.ofdreader.stamp.model;

import com.dorvador.ofdreader.stamp.Info;
import com.dorvador.ofdreader.stamp.TypeAnnotation;
import com.dorvador.ofdreader.stamp.SortOrder;
import com.dorvador.ofdreader.stamp.NamedStamp;

import java.io.Serializable;

/**
 * 部门转文章
 * 对应的图片名为“部门转文”
 */
public class BranchRelayStamp implements NamedStamp, Serializable {
    /**
     * Ranks 1 and 4 match the ranks of branch and relay in RelayStamp, which places number and
     * date between them.
     */
    @TypeAnnotation(type = TypeAnnotation.Type.TEXT)
    @SortOrder(sort = 1)
    private Info branch;
    @TypeAnnotation(type = TypeAnnotation.Type.TEXT)
    @SortOrder(sort = 4)
    private Info relay;

    public Info getBranch() {
        return branch;
    }

    public Info getRelay() {
        return relay;
    }

    public void setBranch(Info branch) {
        this.branch = branch;
    }

    public void setRelay(Info relay) {
        this.relay = relay;
    }

    /**
     * Returns the same constant whatever the field values are.
     */
    @Override
    public String getPicName() {
        return "部门转文";
    }
}
