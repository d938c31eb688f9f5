package callback;

import android.graphics.Bitmap;

/**
 * Receives a page thumbnail that ThumbnailCache rendered in the background (null when rendering
 * failed); it is delivered on the main thread.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
