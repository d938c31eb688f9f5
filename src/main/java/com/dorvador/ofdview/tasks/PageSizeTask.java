/*
 * Computes page sizes for lists of pages on a worker thread, then on the UI thread stores them
 * with OfdUtils.updatePagesSizes and calls the request's callback. The pending list is both the
 * queue and the wait/notify monitor: enqueue adds and signals, and the worker drains the list,
 * then waits. Each request is stamped with the document order at enqueue time, and its results are
 * discarded if the document has changed by delivery.
 */
package com.dorvador.ofdview.tasks;

import android.os.AsyncTask;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageSizeTask extends AsyncTask<Void, PageSizeTask.PageSizeRequest,Void> {

    /**
     * Synchronized list; head reads and wait/notify use its monitor.
     */
    private final List<PageSizeRequest> pending ;
    private OFDViewCore viewCore;

    public interface PageSizeCallback {

        void onSizesReady(List<Integer> pageList);
    }

    public static class PageSizeRequest {
        Map<Integer, float[]> sizes = new HashMap<>();
        PageSizeCallback callback;
        List<Integer> pages;
        long docOrder;

        public PageSizeRequest(List<Integer> pageList, PageSizeCallback callback, long docOrder) {
            this.callback = callback;
            this.pages = pageList;
            this.docOrder = docOrder;
        }
    }

    public PageSizeTask(OFDViewCore opdfViewCore) {
        this.viewCore = opdfViewCore;
        this.pending = Collections.synchronizedList(new ArrayList<>());
    }

    public void enqueue(List<Integer> pages, PageSizeCallback callback) {
        PageSizeRequest request = new PageSizeRequest(pages, callback, viewCore.getDocOrder());
        pending.add(request);
        notifyWork();
    }

    private boolean waitForWork() {
        try {
            synchronized (pending) {
                if (pending.isEmpty()) {
                    pending.wait();
                }
                return true;
            }
        } catch (InterruptedException e) {
            return false;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        while (!isCancelled()) {
            do {
                PageSizeRequest request = null;
                synchronized (pending) {
                    if (!pending.isEmpty()) {
                        request = pending.get(0);
                    } else {
                        break;
                    }
                }
                if (request != null) {
                    for (int i : request.pages) {
                        float[] pwh = viewCore.getMapPagesWH().get(i);
                        // Only pages with a map entry whose third value is 0 are measured; others,
                        // and pages whose size comes back null, are left out of sizes. The
                        // callback still receives the full page list.
                        if (pwh != null && pwh[2] == 0) {
                            float[] size = viewCore.getPageSize(i, viewCore.getContentBoxPadding(),viewCore.hasPendingChanges());
                            if (size == null) {
                                continue;
                            }
                            request.sizes.put(i, size);
                        }
                    }
                    // If clearPending emptied the list while sizes were computed, remove fails and
                    // the result is dropped.
                    if (pending.remove(request)) {
                        publishProgress(request);
                    }
                }
            } while (true);
            // An interrupt from cancel(true) makes waitForWork return false, ending the task.
            if (!waitForWork() || isCancelled()) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(PageSizeRequest... values) {
        try {
            // A result from an earlier document is ignored without calling the callback.
            if (values[0].docOrder != viewCore.getDocOrder()) {
                return;
            }
            if (values.length > 0) {
                PageSizeRequest request = values[0];
                if (request != null && request.sizes != null) {
                    OfdUtils.updatePagesSizes(viewCore, request.sizes);
                }
                if (request != null && request.callback != null) {
                    request.callback.onSizesReady(request.pages);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearPending() {
        synchronized (pending) {
            pending.clear();
        }
    }

    public void notifyWork() {
        synchronized (pending) {
            pending.notify();
        }
    }
}
