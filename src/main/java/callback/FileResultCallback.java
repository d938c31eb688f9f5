package callback;

import java.io.File;

/**
 * Receives a thumbnail file made by ThumbnailCache, with the id the request was made with so the
 * caller can match it to the row that asked.
 */
public interface FileResultCallback {
    void onResult(int fileId, File file);
}
