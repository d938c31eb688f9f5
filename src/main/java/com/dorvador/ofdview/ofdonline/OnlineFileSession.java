/*
 * Talks to an HTTP server that serves a document's entries. open posts the file name and keeps the
 * returned uid, callback fetches one entry's bytes by name and uid, and close posts the uid and
 * then clears it. Each request runs on one single-thread executor while the caller blocks on its
 * Future, so requests run one at a time in submit order and uid is read and written only on that
 * worker thread. callback fetches nothing until open has stored a uid. Fetched bytes go into the
 * shared ResourceCache, so a repeat request for the same entry skips the network.
 */
package com.dorvador.ofdview.ofdonline;

import android.text.TextUtils;

import com.dorvador.api.OFDOnline;
import com.dorvador.network.HttpApi;
import com.dorvador.ofdview.document.cmd.Online;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.GsonUtils;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class OnlineFileSession implements OFDOnline {
    private static final String TAG = "OFDOnlineFile";

    private String name;
    private String host;
    private String port;
    private String uid;
    /**
     * Random per instance; it prefixes cache keys so that sessions sharing the singleton cache
     * keep their entries apart.
     */
    private String sessionId = UUID.randomUUID().toString();
    ExecutorService executor;

    public OnlineFileSession(String name, String host, String port) {
        this.name = name;
        this.host = host;
        this.port = port;
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public byte[] callback(final String entryName) throws IOException {
        long curr = System.currentTimeMillis();

        // Plain concatenation: session id "ab" and entry "Doc/Page.xml" give the key
        // "abDoc/Page.xml".
        String cacheKey = sessionId + entryName;
        byte[] value = ResourceCache.getInstance().get(cacheKey);
        if (value != null) {
            return value;
        }

        // A one-slot array lets the anonymous Runnable hand back the bytes, because a captured
        // local must be effectively final.
        byte[][] data = new byte[1][];

        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                // Returning early leaves data[0] null, so callback returns null and caches
                // nothing.
                if(TextUtils.isEmpty(uid)) {
                    DebugLogger.error(TAG, "uid is null!");
                    return;
                }

                if(TextUtils.isEmpty(entryName)) {
                    DebugLogger.error(TAG, "entry is null!");
                    return;
                }

                String url = "http://" + host + ":" + port + "/enhance/e/get";

                Online.GetEntry.Input input = new Online.GetEntry.Input();
                input.name = entryName;
                input.uid = uid;
                String json = GsonUtils.toJson(input);

                String contentType = "application/json";

                data[0] = HttpApi.downloadFileToByteArray(url, contentType, json);
            }
        });

        // Blocks until the task ends; an exception thrown in the task or an interrupt is only
        // printed, and the method then goes on with whatever data[0] holds.
        try {
            future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Only non-null results are cached, so a failed fetch is tried again on the next call.
        if (data[0] != null)
            ResourceCache.getInstance().put(cacheKey, data[0]);

        DebugLogger.info(TAG, "OFDOnlineFile download " + entryName + " cost=" + (System.currentTimeMillis()-curr));
        return data[0];
    }

    @Override
    public void close() {
        long curr = System.currentTimeMillis();

        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = "http://" + host + ":" + port + "/enhance/close";
                Online.CloseParm.Input input = new Online.CloseParm.Input();
                input.uid = uid;
                String json = GsonUtils.toJson(input);
                String contentType = "application/json";
                HttpApi.post(url, contentType, json);

                // Cleared after the post whatever the reply, so later callback calls fetch nothing
                // until open runs again.
                uid= null;
            }
        });

        try {
            future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        DebugLogger.info(TAG, "OFDOnlineFile close cost=" + (System.currentTimeMillis()-curr));
    }

    public String getHost() {
        return host;
    }

    public String getName() {
        return name;
    }

    public String getPort() {
        return port;
    }

    @Override
    public boolean open() {
        long curr = System.currentTimeMillis();

        // Stays false unless the reply is non-empty, parses with code 0 and carries a non-empty
        // uid.
        final boolean[] result = new boolean[1];

        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = "http://" + host + ":" + port + "/enhance/open";
                Online.OpenParm.Input input = new Online.OpenParm.Input();
                input.name = name;
                String json = GsonUtils.toJson(input);
                String contentType = "application/json";
                String ret = HttpApi.post(url, contentType, json);

                if(TextUtils.isEmpty(ret)) {
                    result[0] = false;
                } else {
                    Online.OpenParm.Output parm = GsonUtils.fromJson(ret, Online.OpenParm.Output.class);
                    // uid is stored whenever code is 0, even if it is empty, but success is
                    // reported only for a non-empty uid.
                    if(parm.code == 0) {
                        uid = parm.uid;
                        if(!TextUtils.isEmpty(uid))
                            result[0] = true;
                    }
                }
            }
        });

        try {
            future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        DebugLogger.info(TAG, "OFDOnlineFile open cost=" + (System.currentTimeMillis()-curr));
        return result[0];
    }
}
