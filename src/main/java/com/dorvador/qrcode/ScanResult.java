package com.dorvador.qrcode;

/**
 * One decoding task's answer: the text read (null when the frame held no code) and which decoder
 * read it.
 */
public class ScanResult {
    public String result;
    public String from;

    public ScanResult(String result, String from) {
        this.result = result;
        this.from = from;
    }
}
