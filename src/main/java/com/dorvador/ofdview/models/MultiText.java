package com.dorvador.ofdview.models;

/**
 * One entry of a multi-signer text annotation, read from JSON: the signer's info and the text.
 */
public class MultiText {
    private String signInfo;
    private String text;

    public String getSignInfo() {
        return signInfo;
    }

    public String getText() {
        return text;
    }
}
