/*
 * Seekable byte source and sink passed to JniDom and JniX2Y; getPath, position and write declare
 * no IOException.
 */
package com.dorvador.api;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface OFDStream {
    String getPath();
    int seek(long position) throws IOException;
    long size() throws IOException;
    long position();
    long read(ByteBuffer buffer) throws IOException;
    long write(ByteBuffer buffer);
    void close() throws IOException;
}
