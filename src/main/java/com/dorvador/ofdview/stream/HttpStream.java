/*
 * Serves a remote file as a random-access OFDStream by caching the whole file in memory. size()
 * fetches the length and allocates the byte cache and per-chunk flags. loadRange downloads the
 * missing 10 KB chunks that cover a request with Range requests, then copies the contiguous loaded
 * bytes into the caller's buffer. read runs loadRange on a single worker thread, waits for it and
 * advances pos. A chunk that fails stays unloaded and is requested again by the next read that
 * covers it.
 */
package com.dorvador.ofdview.stream;

import android.util.Log;

import com.dorvador.api.OFDStream;
import com.dorvador.network.HttpApi;
import com.dorvador.ofdview.tools.DebugLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpStream implements OFDStream {
    public static final String TAG = "HttpStream";
    /**
     * 10240 bytes. Chunk i covers cache offsets from 10240 × i up to the next chunk's start.
     */
    private static int CHUNK_SIZE = 1024 * 10; // 10KB
    private int[] chunkLoaded; // 块缓存标记，0:未加载，1:已加载
    private int loadedCount; // 已加载数
    private long pos;
    /**
     * -1 until size() gets a positive length from the server.
     */
    private long length = -1;
    private byte[] data; // 已缓存的数据

    private String url;

    /**
     * A single thread, so reads run one at a time in submission order.
     */
    ExecutorService executor;

    public HttpStream(String url) {
        this.url = url;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Copies one chunk into data at pos. Returns the byte count, or -1 on an error, a response
     * other than 206 (or 200 for the first chunk), an unknown length or a short read.
     */
    private int fetchChunk(String url, int pos, long fileLength) {
        HttpURLConnection conn = null;
        try {
            conn = HttpApi.getConnection(url);
            if (null != conn) {
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("accept", "*/*"); // 全部支持
                if (fileLength != -1 && pos < fileLength) {
                    int chunkSize = CHUNK_SIZE;
                    // The last chunk is shortened to the end of the file. Example: length 25000
                    // and pos 20480 give 25000 - 20480 = 4520.
                    if (pos + chunkSize >= fileLength) {
                        chunkSize = (int) (fileLength - pos);
                    }
                    conn.setRequestProperty("Range", "bytes=" + pos + "-" + (pos + chunkSize));

                    // A 200 reply is accepted only for the chunk at 0, since a full body also
                    // starts at byte 0.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL || (pos == 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK)) {
                        InputStream inputStream = conn.getInputStream();
                        int totalRead = 0;
                        // One read call may return fewer bytes than asked, so the loop continues
                        // until the chunk is complete or the stream ends.
                        while (totalRead < chunkSize) {
                            byte[] buff = new byte[chunkSize - totalRead];
                            int read = inputStream.read(buff);
                            if (read != -1) {
                                System.arraycopy(buff, 0, data, pos + totalRead, read);
                                totalRead += read;
                            } else {
                                break;
                            }
                        }
                        inputStream.close();
                        conn.disconnect();
                        // A short body counts as a failure, so the chunk stays unloaded.
                        return totalRead < chunkSize ? -1 : totalRead;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();;
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return -1;
    }

    /**
     * Returns the Content-Length of a 200 reply. Any other status or an exception gives 0.
     * Content-Length is -1 when the server omits it, and size() turns that into 0.
     */
    public synchronized int fetchLength(String url) {
        HttpURLConnection conn = null;
        try {
            conn = HttpApi.getConnection(url);
            if (null != conn) {
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    int length = conn.getContentLength();
                    DebugLogger.info(TAG, "文件长度=" +length);
                    conn.disconnect();
                    return length;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return 0;
    }

    public synchronized int loadRange(String url, int pos, long fileLength, ByteBuffer buf) throws IOException {
        int toFetch = buf.remaining();
        if (toFetch <= 0) {
            return 0;
        }

        // 找出待获取数据所在的块列表，跳过已加载的块
        int start = (int) Math.floor(pos * 1.0f / CHUNK_SIZE);
        // Example: pos 15000 and 8000 bytes give chunks floor(15000 / 10240) = 1 up to, but not
        // including, ceil(23000 / 10240) = 3, that is chunks 1 and 2.
        int end = (int) Math.ceil((pos + toFetch) * 1.0f / CHUNK_SIZE);
        // The first call replaces the passed length, which read supplies as -1 at first, with
        // size(), and size() also allocates the cache arrays.
        if(chunkLoaded == null) {
            // 先获取文件长度
            fileLength = size();
        }

        for (int i = start; i < end; i++) {
            // Indices past the last chunk, or any index before the arrays exist, are skipped.
            if(chunkLoaded != null && i >= 0 && i < chunkLoaded.length) {
                if (chunkLoaded[i] == 0) {
                    int startPos = CHUNK_SIZE * i;
                    int read = fetchChunk(url, startPos, fileLength);
                    if (read != -1) {
                        chunkLoaded[i] = 1;
                        loadedCount++;
                    }
                    Log.i(TAG, "readFile: start=" + startPos + "  " + read + "   " + (loadedCount * 1.0f / chunkLoaded.length * 100) + "%");
                }
            }
        }
        int read = toFetch;
        // The copy stops at the end of the file. Example: length 25000, pos 20000 and 8192 wanted
        // give 5000.
        if (pos + toFetch > fileLength) {
            read = (int) (fileLength - pos);
        }
        // The copy also stops at the first chunk still unloaded. Example: with chunk 2 missing,
        // pos 15000 gives min(8000, 20480 - 15000) = 5480. When the first needed chunk is missing,
        // this value is zero or less.
        for (int i = start; chunkLoaded != null && i < end && i < chunkLoaded.length; i++) {
            if (i >= 0 && chunkLoaded[i] == 0) {
                read = Math.min(read, CHUNK_SIZE * i - pos);
                break;
            }
        }
        // In these cases 0 bytes are returned and pos stays where it is.
        if (data == null || pos < 0 || read <= 0 || pos + read > data.length) {
            return 0;
        }
        byte[] chunk = new byte[read];
        System.arraycopy(data, pos, chunk, 0, chunk.length);
        buf.put(chunk);
        // Returns the number of bytes put, and read() advances pos by this value.
        return read;
    }

    @Override
    public long position() {
        return pos;
    }

    @Override
    public long read(final ByteBuffer buf) throws IOException {
        // A one-element array lets the anonymous Runnable hand its result back.
        final int[] result = {0};
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                // A buffer holding data or already full is cleared, so earlier contents are
                // dropped and the download fills it from index 0.
                if (buf.position() != 0 || !buf.hasRemaining()) {
                    buf.clear();
                }
                try {
                    result[0] = loadRange(url, (int) pos, length, buf);
                } catch (IOException e) {
                    // The wrapped exception reaches future.get as an ExecutionException, which is
                    // printed, and the result stays 0.
                    throw new RuntimeException(e);
                }
                pos += result[0];
            }
        });
        try {
            // Blocks the caller until the worker has filled the buffer and advanced pos.
            future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();;
        }
        return result[0];
    }

    @Override
    public int seek(long pos) throws IOException {
        this.pos = pos;
        // This may trigger the network length fetch. The return rule matches the file stream: 1
        // only for offsets from 0 to size - 1.
        return pos > size() - 1 || this.pos < 0 ? 0 : 1;
    }

    @Override
    public long size() throws IOException {
        // Both arrays are sized from the first positive fetched length and allocated only once.
        if(length <= 0) {
            // A failed fetch or an unknown length stores 0, so the next call tries again.
            length = Math.max(fetchLength(url), 0);
            if(chunkLoaded == null && length > 0) {
                // Example: a length of 25000 gives ceil(25000 / 10240) = 3 chunk flags.
                chunkLoaded = new int[(int) Math.ceil(length * 1.0f / CHUNK_SIZE)];
            }
            if(data == null && length > 0) {
                data = new byte[(int) length];
            }
        }
        return length;
    }

    @Override
    public void close() throws IOException {

    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public long write(ByteBuffer buffer) {
        // Writing is not supported and always reports 0 bytes.
        return 0;
    }
}
