/*
 * Collects written bytes in an in-memory buffer behind an OFDStream, so the output is fetched with
 * getBytes rather than read back. Writes go through a channel over a ByteArrayOutputStream while
 * totalSize counts the bytes taken; position changes only through seek, and read, getPath and
 * close do nothing.
 */
package com.dorvador.ofdview.document.stream;

import com.dorvador.api.OFDStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

public class ByteStream implements OFDStream {

    private ByteArrayOutputStream bos = null;

    /**
     * 总长度
     */
    private long totalSize = 0;

    /**
     * 当前写的位置
     */
    private long position = 0;

    private WritableByteChannel channel = null;

    public ByteStream() {
        initData();
    }

    /**
     * Buffer and channel are created once; later calls find the channel set and keep the bytes
     * collected so far.
     */
    private void initData() {
        if (channel == null) {
            bos = new ByteArrayOutputStream();
            channel = Channels.newChannel(bos);
        }
    }


    @Override
    public void close() throws IOException {

    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public long position() {
        return position;
    }

    @Override
    public long read(ByteBuffer byteBuffer) throws IOException {
        return 0;
    }

    @Override
    public int seek(long position) throws IOException {
        initData();
        this.position = position;
        return 0;
    }

    @Override
    public long size() throws IOException {
        return totalSize;
    }

    /**
     * Bytes always go to the end of the buffer; the result is position plus the count written,
     * e.g. position 0 and 10 bytes gives 10, or 0 if the channel fails.
     */
    @Override
    public long write(ByteBuffer byteBuffer) {
        try {
            initData();
            long writeSize = channel.write(byteBuffer);

            totalSize += writeSize;
            return position + writeSize;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns a new copy of everything written so far.
     */
    public byte[] getBytes(){
        if (bos != null){
            return bos.toByteArray();
        }
        return null;
    }

}
