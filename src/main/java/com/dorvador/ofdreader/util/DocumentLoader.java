/*
 * Opens OFD documents off the main thread and hands each result to a listener through a Handler.
 * loadDocumentAsync queues a task on the executor, and the task runs loadDocument. loadDocument
 * packs the Document, or null, into a Message whose obj is the listener, and handleMessage unpacks
 * it on the Handler's thread.
 */
package com.dorvador.ofdreader.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorvador.ofdview.document.Document;

import animation.DocumentLoadListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DocumentLoader {
    private static DocumentLoader instance = null;
    /**
     * With a queue of capacity Integer.MAX_VALUE the pool never grows past its single core thread,
     * so loads run one at a time in submission order.
     */
    private ExecutorService executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 60L, TimeUnit.MINUTES,
            new LinkedBlockingDeque<Runnable>(Integer.MAX_VALUE));
    /**
     * Created without a Looper, the Handler binds to the thread that first calls getInstance,
     * which must have a Looper; listener callbacks run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                DocumentLoadListener callback = (DocumentLoadListener) msg.obj;
                Bundle bundle = msg.getData();
                Document document = (Document) bundle.getSerializable("ofDocument");
                if (callback != null) {
                    callback.onDocumentLoaded(document);
                }
            }
        }
    };

    public static DocumentLoader getInstance() {
        if (instance == null) {
            instance = new DocumentLoader();
        }
        return instance;
    }

    private void loadDocument(String path, String pwd, DocumentLoadListener callback) {
        File file = new File(path);
        Document ofDocument = null;
        // A missing file, or any exception while opening, leaves ofDocument null, and the listener
        // still gets a message carrying null.
        try {
            if (file.exists()) {
                ofDocument = Document.open(file, pwd);
            }
        } catch (Exception e) {
            // 打开失败时回调 null
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ofDocument", ofDocument);
        msg.setData(bundle);
        msg.obj = callback;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public void loadDocumentAsync(String path, String pwd, DocumentLoadListener callback) {
        executor.execute(() -> loadDocument(path, pwd, callback));
    }
}
