/*
 * Exposes a local file, opened read-write, as an OFDStream. The stream keeps its own position
 * field and sets the channel to it before each read or write, then copies the channel's position
 * back afterwards. Every call except getPath and close reopens the file if it is closed. Reads and
 * writes report I/O failures as -1.
 */
package com.dorvador.ofdview.stream;

import com.dorvador.api.OFDStream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileStream implements OFDStream {
    private static final String TAG = "FileStream";
    private String path;
    private long position;
    private RandomAccessFile file;
    private FileChannel channel;
    private boolean closed = true;

    public FileStream(String path) {
        this.path = path;
        open();
    }

    /**
     * Exceptions are only printed and leave closed true. openOrThrow turns that state into an
     * IOException.
     */
    private void open() {
        if (closed) {
            try {
                file = new RandomAccessFile(new File(path), "rw");
                channel = file.getChannel();
                closed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openOrThrow() throws IOException {
        open();
        if (closed) {
            throw new IOException("Cannot open " + path);
        }
    }

    @Override
    public void close() throws IOException {
        // After close the next call reopens the file, and the reset position means reading starts
        // again from offset 0.
        closed = true;
        if (file != null) {
            file.close();
        }
        if (channel != null) {
            channel.close();
        }
        position = 0;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long position() {
        // Even a position query reopens a closed file.
        open();
        return position;
    }

    @Override
    public long read(ByteBuffer buf) throws IOException {
        openOrThrow();
        try {
            channel.position(position);
            // A buffer that is empty or already full is cleared and filled from its start. A
            // partly filled buffer has the new bytes added after its current contents.
            if (buf.position() == 0 || !buf.hasRemaining()) {
                buf.clear();
            }
            int ret = channel.read(buf);
            position = channel.position();
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int seek(long pos) throws IOException {
        openOrThrow();
        position = pos;
        // Any position is stored, but 1 is returned only for offsets from 0 to size - 1. Example:
        // with size 100, seek(100) stores 100 and returns 0.
        return pos > channel.size() - 1 || position < 0 ? 0 : 1;
    }

    @Override
    public long size() throws IOException {
        openOrThrow();
        return channel.size();
    }

    @Override
    public long write(ByteBuffer buf) {
        try {
            openOrThrow();
            channel.position(position);
            int ret = channel.write(buf);
            position = channel.position();
            return position + ret;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
