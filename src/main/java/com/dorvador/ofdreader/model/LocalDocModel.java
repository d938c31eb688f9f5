/*
 * A Serializable pair of document type and path, both public and set by the only constructor.
 */
package com.dorvador.ofdreader.model;

import java.io.Serializable;

public class LocalDocModel implements Serializable {
    public LocalDocModel(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public String type;
    public String path;
}
