package com.dorvador.ofdreader.model;

/**
 * A saved handwritten signature picture in the signature list.
 */
public class SignNameModel {
    private String path;
    private boolean check;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
