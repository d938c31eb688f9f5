package callback;

import android.graphics.Bitmap;

/**
 * Receives a signature's or seal's picture that ImageLoader read from the document in the
 * background; it is delivered on the main thread.
 */
public interface BitmapCallback2 {
    void onBitmapLoaded(Bitmap bitmap);
}
