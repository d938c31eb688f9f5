/*
 * Pairs a rendered Bitmap with an int page height. toString prints both, with the bitmap shown
 * through its own toString.
 */
package com.dorvador.ofdreader.model;

import android.graphics.Bitmap;

public class PrintModel {
    private Bitmap bitmap;
    private int pageHeight;

    public PrintModel(Bitmap bitmap, int pageHeight) {
        // Stores the bitmap reference, not a copy, so changes to that bitmap elsewhere are seen
        // through this model.
        this.bitmap = bitmap;
        this.pageHeight = pageHeight;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getpageHeight() {
        return pageHeight;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setpageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    @Override
    public String toString() {
        return "PrintModel{" +
                "bitmap=" + bitmap +
                ", pageHeight=" + pageHeight +
                '}';
    }
}
