/*
 * Callbacks through which a file download reports start, progress, completion, success or failure.
 */
package com.dorvador.ofdreader.http.download;

public interface DownloadCallback {
    void onStart();

    void onProgress(long currentLength, long totalLength);

    void onComplete();

    void onSuccess(String path, String outFile);

    void onFailure(Throwable t);
}
