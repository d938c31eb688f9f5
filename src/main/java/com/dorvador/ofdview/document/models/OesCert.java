/*
 * Holds an ID and name pair, exposed as getCertId and getCertName over the SealId and SealName
 * fields.
 */
package com.dorvador.ofdview.document.models;

// OES 证书信息
public class OesCert {
    // Oes证书Id
    private String SealId;
    // Oes证书名称
    private String SealName;

    public String getCertId() {
        return SealId;
    }

    public String getCertName() {
        return SealName;
    }
}
