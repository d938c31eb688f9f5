/*
 * Bundles a signature value string, a provider name and per-page stamp placements reused from
 * OFDSignature.PageInfo. Each field has a plain getter and setter, and setSignStampList stores the
 * given list itself, so later changes to that list show through.
 */
package com.dorvador.ofdview.document.models;

import java.io.Serializable;
import java.util.List;

public class SignBase64 implements Serializable {
    private String ProviderName;
    private List<OFDSignature.PageInfo> SignStampList;
    private String SignatureValue;

    public String getProviderName() {
        return ProviderName;
    }

    public List<OFDSignature.PageInfo> getSignStampList() {
        return SignStampList;
    }

    public String getSignatureValue() {
        return SignatureValue;
    }

    public void setProviderName(String providerName) {
        ProviderName = providerName;
    }

    public void setSignStampList(List<OFDSignature.PageInfo> mSignPageInfoList) {
        SignStampList = mSignPageInfoList;
    }

    public void setSignatureValue(String mSignValue) {
        SignatureValue = mSignValue;
    }
}
