/*
 * Holds the properties of a seal: identifiers, vendor, type, signing method, dates, version, and
 * several Base64 text blobs for signer, certificate and signature value. All of these are kept as
 * strings and nothing is decoded here. Getter names follow a Seal-prefixed scheme rather than the
 * field names, so getSealMakeTime reads SignedDate and getSealSignValue reads SealSignatureBase64.
 */
package com.dorvador.ofdview.document.models;

import java.io.Serializable;

// 印章信息
public class SealInfo implements Serializable {
    // 印章Id
    private String SealId;
    // 印章名称
    private String SealName;
    // 厂商标识
    private String VenderId;
    // 签名者名称
    private String SignerNameBase64;
    // 印章类型
    private String SealType;
    // 印章制作签名方法
    private String SealSignMethod;
    // 印章制作日期
    private String SignedDate;
    // 证书信息 Base64
    private String CertInfoBase64;
    // 印章有效开始日期
    private String ValidStart;
    // 印章有效截至日期
    private String ValidEnd;
    // 印章版本
    private String Version;
    // 印章签名值
    private String SealSignatureBase64;

    /**
     * 获取签章证书 Base64
     */
    public String getSealCertBase64() {
        return this.SignerNameBase64;
    }

    /**
     * 获取签章证书列表 Base64
     */
    public String getSealCertListBase64() {
        return this.CertInfoBase64;
    }

    /**
     * 获取印章制作日期
     */
    public String getSealMakeTime() {
        return this.SignedDate;
    }

    /**
     * 获取印章名字
     */
    public String getSealName() {
        return this.SealName;
    }

    /**
     * 获取印章制作算法
     */
    public String getSealSignMethod() {
        return this.SealSignMethod;
    }

    /**
     * 获取印章签名值 Base64
     */
    public String getSealSignValue() {
        return this.SealSignatureBase64;
    }

    /**
     * 获取印章类型
     */
    public String getSealType() {
        return this.SealType;
    }

    /**
     * 获取印章有效截至日期
     */
    public String getSealValidEnd() {
        return this.ValidEnd;
    }

    /**
     * 获取印章有效开始日期
     */
    public String getSealValidStart() {
        return this.ValidStart;
    }

    /**
     * 获取印章版本
     */
    public String getSealVersion() {
        return this.Version;
    }

    /**
     * 获取厂商标识
     */
    public String getVenderId() {
        return this.VenderId;
    }

    /**
     * The only mutator, letting callers replace the seal type after the object has been filled.
     */
    public void setSealType(String type) {
        this.SealType = type;
    }
}
