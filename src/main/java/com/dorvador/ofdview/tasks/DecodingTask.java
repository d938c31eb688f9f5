/*
 * Loads a document in the background once the view core reports its content is ready, then reports
 * the outcome on the main thread. The worker stores the loaded document and updates the maximum
 * page bounds before finishing. onPostExecute passes any thrown error to the error callback, or
 * otherwise passes the document to the success callback unless cancellation was recorded.
 */
package com.dorvador.ofdview.tasks;

import android.os.AsyncTask;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.tools.DebugLogger;

import animation.DocumentLoadListener;
import animation.DocumentLoader;
import animation.ErrorCallback;

public class DecodingTask extends AsyncTask<Void, Void, Throwable> {
    private static final String TAG = "DecodingAsyncTask";
    private OFDViewCore viewCore;
    private DocumentLoader source;
    private DocumentLoadListener successCallback;
    private ErrorCallback errorCallback;
    /**
     * Written by the worker and read in onPostExecute; remains null if the task is cancelled
     * before a load succeeds.
     */
    private Document document;
    private boolean cancelled;

    public DecodingTask(OFDViewCore viewCore, DocumentLoader source,
            DocumentLoadListener successCallback, ErrorCallback errorCallback) {
        this.viewCore = viewCore;
        this.source = source;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.cancelled = false;
        DebugLogger.info(TAG, "create decode task");
    }


    @Override
    protected Throwable doInBackground(Void... voids) {
        // Spins without sleeping until isContentReady() is true or the task is cancelled. The
        // load is tried once.
        while (!isCancelled()) {
            if (viewCore.isContentReady()) {
                try {
                    this.document = source.load();
                    DebugLogger.info(TAG, "decode file success");
                    viewCore.updateMaxPageBounds(this.document);
                    break;
                } catch (Throwable e) {
                    DebugLogger.info(TAG, "decode file fail");
                    // Any Throwable, including Errors, becomes the task result instead of
                    // propagating, so it reaches errorCallback in onPostExecute.
                    return e;
                }
            }
        }
        // Reached after a successful load or after cancellation; both give a null result.
        return null;
    }

    @Override
    protected void onPostExecute(Throwable throwable) {
        if (throwable != null) {
            if (errorCallback != null) {
                errorCallback.onError(throwable);
            }

        } else {
            if (!cancelled) {
                if (successCallback != null) {
                    successCallback.onDocumentLoaded(this.document);
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Per AsyncTask, called on the main thread in place of onPostExecute when the task was
        // cancelled.
        cancelled = true;
    }

}
