package com.dorvador.ofdreader.callback;

import android.graphics.Bitmap;

/**
 * Receives a bitmap that was loaded in the background (a seal picture).
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
