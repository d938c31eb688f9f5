/*
 * Pairs a magnifier bitmap with the page and the x, y position it belongs to; isRecycled tells
 * callers whether the bitmap can still be drawn.
 */
package com.dorvador.ofdview.models;

import android.graphics.Bitmap;

public class MagnifierModel {
    private Bitmap magnifierBitmap;
    private int page;
    private float x,y;

    public MagnifierModel(int page,Bitmap magnifierBitmap, float x, float y) {
        this.page = page;
        this.magnifierBitmap = magnifierBitmap;
        this.x = x;
        this.y = y;
    }

    public Bitmap getMagnifierBitmap() {
        return magnifierBitmap;
    }

    public int getPage() {
        return page;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * A null bitmap counts as recycled, so true means there is nothing drawable.
     */
    public boolean isRecycled() {
        return (magnifierBitmap == null || magnifierBitmap.isRecycled());
    }
}
