/*
 * A mutable key/value pair for one stamp field. The key is the editor's label and hint, the value
 * holds the entered text, and modify is a boolean flag stored alongside them.
 */
package com.dorvador.ofdreader.stamp;

import java.io.Serializable;

/**
 * 信息模型
 */
public class Info implements Serializable {
    private String key;
    private String value;
    private boolean modify;

    /**
     * Sets all three fields at once; InfoEditor.refresh later replaces only the value, with
     * trimmed input.
     */
    public Info(String key, String value, boolean modify) {
        this.key = key;
        this.value = value;
        this.modify = modify;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isModify() {
        return modify;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Info{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", modify=" + modify +
                '}';
    }
}
