/*
 * Caller-implemented source for JniDom.OpenOnline, with open, close and a callback that maps a url
 * to bytes.
 */
package com.dorvador.api;

import java.io.IOException;

public interface OFDOnline {
    boolean open();
    byte[] callback(String url) throws IOException;
    void close();
}
