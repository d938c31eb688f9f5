package callback;

import java.io.File;

/**
 * Receives the cached thumbnail file of the list item at position, once ThumbnailCache has it.
 */
public interface FileResultCallback {
    void onResult(int position, File file);
}
