/*
 * Holds one entry of the seal list: a serializable pair of seal id and seal name, readable only
 * through getters.
 */
package com.dorvador.ofdview.document.models;

import java.io.Serializable;

// 印章（印章列表 SealNameIDs 的一项）
public class Seal implements Serializable {
    // 印章Id
    private String SealId;
    // 印章名称
    private String SealName;

    public String getSealId() {
        return SealId;
    }

    public String getSealName() {
        return SealName;
    }
}
