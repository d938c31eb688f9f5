package com.dorvador.ofdview.document.models;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * 矩形区域（页面坐标，毫米）
 * A RectF-like value that is Serializable, so OFDAnnotation.copy and GraphicUnit keep it.
 * GsonUtils.OFDRectFAdapter writes it as [left, top, right, bottom].
 */
public class OFDRectF implements Serializable {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public OFDRectF() {
    }

    public OFDRectF(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public OFDRectF(RectF r) {
        if (r != null) {
            set(r.left, r.top, r.right, r.bottom);
        }
    }

    public OFDRectF(OFDRectF r) {
        if (r != null) {
            set(r.left, r.top, r.right, r.bottom);
        }
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final float width() {
        return right - left;
    }

    public final float height() {
        return bottom - top;
    }

    public final float centerX() {
        return (left + right) * 0.5f;
    }

    public final float centerY() {
        return (top + bottom) * 0.5f;
    }

    public void offset(float dx, float dy) {
        left += dx;
        top += dy;
        right += dx;
        bottom += dy;
    }

    /** Multiplies every edge by the factor, as RectF.scale does. */
    public void scale(float scale) {
        if (scale != 1.0f) {
            left *= scale;
            top *= scale;
            right *= scale;
            bottom *= scale;
        }
    }

    public boolean contains(float x, float y) {
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    public boolean intersects(float left, float top, float right, float bottom) {
        return this.left < right && left < this.right && this.top < bottom && top < this.bottom;
    }

    /** Shrinks this rect to its overlap with r; leaves it unchanged and returns false when they do not overlap. */
    public boolean intersect(OFDRectF r) {
        if (r != null && intersects(r.left, r.top, r.right, r.bottom)) {
            set(Math.max(left, r.left), Math.max(top, r.top), Math.min(right, r.right), Math.min(bottom, r.bottom));
            return true;
        }
        return false;
    }

    /** Grows this rect to enclose the other one; an empty rect on either side does not take part. */
    public void union(float left, float top, float right, float bottom) {
        if (left < right && top < bottom) {
            if (this.left < this.right && this.top < this.bottom) {
                set(Math.min(this.left, left), Math.min(this.top, top), Math.max(this.right, right), Math.max(this.bottom, bottom));
            } else {
                set(left, top, right, bottom);
            }
        }
    }

    public void union(OFDRectF r) {
        if (r != null) {
            union(r.left, r.top, r.right, r.bottom);
        }
    }

    public void union(RectF r) {
        if (r != null) {
            union(r.left, r.top, r.right, r.bottom);
        }
    }
}
