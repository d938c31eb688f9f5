/*
 * One pen sample: a page index, center x and y, radius r, and alpha, degree, texture index and an
 * oval ratio that scales the vertical half-height. The rectangle helpers return a new bounding box
 * on each call, while setValue, offset and scale change the sample in place.
 */
package com.dorvador.ofdview.pen;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.Serializable;

public class Circle implements Serializable {
    public int page;
    public float x;
    public float y;
    public float r;
    public float alpha = 1;
    public float degree;
    public int textureIndex;
    public float ovalRatio = 1;
    /**
     * Neither setValue overload copies it.
     */
    public Matrix matrix;

    public Circle(){

    }

    /**
     * Scales only the half-sizes around the unscaled center: x=10, r=2 and zoom 3 give left 4 and
     * right 16.
     */
    public RectF getRatioSizeRectF(float zoomFactor) {
        float ovalRatio = this.ovalRatio;
        RectF rf = new RectF(x - r*zoomFactor, y - r*ovalRatio*zoomFactor, x + r*zoomFactor, y + r*ovalRatio*zoomFactor);
        return rf;
    }

    public RectF getRectF() {
        RectF rf = new RectF(x - r, y - r*ovalRatio, x + r, y + r*ovalRatio);
        return rf;
    }

    /**
     * Leaves alpha, degree, textureIndex, ovalRatio and matrix as they were.
     */
    public void setValue(int page, float x, float y, float r) {
        this.page = page;
        this.x = x;
        this.y = y;
        this.r = r;
    }

    public void setValue(Circle cc) {
        this.page = cc.page;
        this.x = cc.x;
        this.y = cc.y;
        this.r = cc.r;
        this.alpha = cc.alpha;
        this.degree = cc.degree;
        this.textureIndex = cc.textureIndex;
        this.ovalRatio = cc.ovalRatio;
    }

    /**
     * Scales the edges themselves, so the center moves too: x=10, r=2 and zoom 3 give left 24 and
     * right 36.
     */
    public RectF getRectF(float zoomFactor){
        RectF rf = new RectF((x-r)*zoomFactor, (y-r*ovalRatio)*zoomFactor, (x+r)*zoomFactor, (y+r*ovalRatio)*zoomFactor);
        return rf;
    }

    public void setValue(int page, float x, float y, float r, float alpha, float degree, int textureIndex, float ovalRatio) {
        this.page = page;
        this.x = x;
        this.y = y;
        this.r = r;
        this.alpha = alpha;
        this.degree = degree;
        this.textureIndex = textureIndex;
        this.ovalRatio = ovalRatio;
    }

    public void offset(float offsetX, float offsetY) {
        this.x += offsetX;
        this.y += offsetY;
    }

    /**
     * Scales about the origin; ovalRatio and the other fields are unchanged.
     */
    public void scale(float ratio){
        this.x *= ratio;
        this.y *= ratio;
        this.r *= ratio;
    }
}
