/*
 * Carries one signature as read from signature data: seal details, the seal and signing
 * certificates, signing time and algorithm, and where the stamp appears on each page. Gson's
 * @SerializedName maps several differently named keys onto fields, so the JSON key, not the Java
 * field name, decides what gets filled. The nested PageInfo turns a stamp's left, top, width and
 * height into an Android RectF. Cert holds certificate details, with two Issuer blocks for subject
 * and issuer. docIndex and index can be set afterwards through their setters.
 */
package com.dorvador.ofdview.document.models;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

// OFD 签名
public class OFDSignature implements Serializable {
    // 印章Id
    private String SealId;
    // 印章名称
    private String SealName;
    // 厂商标识
    private String VenderId;
    // 印章类型
    private String SealType;
    // 签名方法
    private String SealSignMethod;
    // 印章的验证有效日期
    @SerializedName("ValidStart")
    private String SealValidStart;
    /**
     * Filled from the key ValidEnd, pairing with the ValidStart key used for SealValidStart.
     */
    @SerializedName("ValidEnd")
    private String SealValidEnd;
    // 印章制作时间
    private String SealMakeTime;
    // 印章版本
    @SerializedName("Version")
    private String SealVersion;
    // 印章证书
    private Cert SealCert;
    // 签章信息base64
    private String PropertyInfo;
    // 签名证书
    private Cert SignCert;
    // 签名证书列表
    private List<Cert> SignCertList;
    // 签名版本
    private String SignVersion;
    // 签名ID
    @SerializedName("SignID")
    private int SignatureId;
    // 签名类型
    private String Type;
    // 签名时间
    @SerializedName("TimeInfo")
    private String SignTime;
    // 签名算法
    @SerializedName("SignatureAlgorithm")
    private String SignatureAlg;
    // 签名印章按页信息
    private List<PageInfo> StampArray;
    // 当前印章属于第几个虚拟文档
    private int docIndex;
    // 在印章列表中的序号（从1开始，SealActivity设置）
    private int index;

    public int getDocIndex() {
        return docIndex;
    }

    public String getPropertyInfo() {
        return PropertyInfo;
    }

    public Cert getSealCert() {
        return SealCert;
    }

    public String getSealId() {
        return SealId;
    }

    public String getSealMakeTime() {
        return SealMakeTime;
    }

    public String getSealName() {
        return SealName;
    }

    public String getSealSignMethod() {
        return SealSignMethod;
    }

    public String getSealType() {
        return SealType;
    }

    public String getSealValidEnd() {
        return SealValidEnd;
    }

    public String getSealValidStart() {
        return SealValidStart;
    }

    public String getSealVersion() {
        return SealVersion;
    }

    public Cert getSignCert() {
        return SignCert;
    }

    public List<Cert> getSignCertList() {
        return SignCertList;
    }

    public List<PageInfo> getSignStampList() {
        return StampArray;
    }

    public String getSignTime() {
        return SignTime;
    }

    public String getSignVersion() {
        return SignVersion;
    }

    public String getSignatureAlg() {
        return SignatureAlg;
    }

    public int getSignatureId() {
        return SignatureId;
    }

    public String getType() {
        return Type;
    }

    public String getVenderId() {
        return VenderId;
    }

    public void setDocIndex(int docIndex) {
        this.docIndex = docIndex;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSealCert(Cert sealCert) {
        this.SealCert = sealCert;
    }

    public void setSignCert(Cert signCert) {
        this.SignCert = signCert;
    }

    /**
     * Stamp placement on one page: page index, annotation id and a box given as origin plus size.
     * Because this is a non-static inner class, each instance belongs to an enclosing
     * OFDSignature.
     */
    public class PageInfo implements Serializable {
        private int PageIndex;
        private int AnnotId;
        private float Left;
        private float Top;
        private float Width;
        private float Height;

        public int getAnnotId() {
            return AnnotId;
        }

        public int getPage() {
            return PageIndex;
        }

        /**
         * Converts origin plus size into corner form; for Left 10, Top 20, Width 30 and Height 40
         * the result is RectF(10, 20, 40, 60). A new RectF is built on each call, so callers may
         * change it freely.
         */
        public RectF getRectF() {
            return new RectF(Left, Top, Left + Width, Top + Height);
        }

        /**
         * Lets callers rewrite the page a stamp is placed on after parsing.
         */
        public void setPageIndex(int pageIndex) {
            this.PageIndex = pageIndex;
        }
    }

    /**
     * Certificate details; the validity bounds come from the keys Start and End, and SubjectInfo
     * and IssuerInfo share the Issuer layout.
     */
    public class Cert implements Serializable {
        @SerializedName("Start")
        public String ValidStart;
        @SerializedName("End")
        public String ValidEnd;
        // 签名算法
        public String SignatureAlg;
        // 主题信息
        public Issuer SubjectInfo;
        // 颁发者信息
        public Issuer IssuerInfo;
        // 摘要
        public String HashValue;
        // 签名哈希算法
        public String SignatureHashAlg;
        // 序列号
        public String Serial;
        // 密钥用法
        public String KeyUsage;
        // 增强型密钥使用
        public String EnhancedKeyUsage;
        // 基本限制
        public String BasicConstraints;
        public String DistPoint;
        // 授权信息获取
        public String AccessDescription;
        // 授权密钥
        public String AuthorizedKey;
        // 使用者密钥
        public String SubjectKey;
        // 版本
        public String Version;
        // 公钥
        public String Pubkey;

        /**
         * Name parts of one certificate party, used for both the subject and the issuer.
         */
        public class Issuer implements Serializable{
            // 单位名称
            public String OrganizationName;
            // 省份
            public String ProvinceName;
            // 国家
            public String CountryName;
            // 公共名称
            public String CommonName;
            // 部门名称
            public String OrganizationalUnitName;
            // 所在地
            public String LocalityName;
        }


    }
}
