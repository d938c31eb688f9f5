/*
 * Holds one cached eraser bitmap tile for an annotation resource on a page, together with its
 * page-relative bounds and a cache order value. Identity is the triple of page, annotation id and
 * resource id, so the bitmap, bounds and cacheOrder can change without changing equality or hash.
 */
package com.dorvador.ofdview.models;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class EraserPart {
    private int page;
    private long annotId;
    private long resourceId;
    private Bitmap bitmap;
    private RectF pageRelativeBounds;
    private long cacheOrder;

    public EraserPart(int page, long annotId, long resourceId, Bitmap bitmap, RectF pageRelativeBounds, long cacheOrder) {
        this.page = page;
        this.annotId = annotId;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.pageRelativeBounds = pageRelativeBounds;
        this.cacheOrder = cacheOrder;
    }

    /**
     * Shallow copy: the new part shares the same Bitmap and RectF objects, so recycling or
     * mutating them through one part affects the other.
     */
    public EraserPart copy() {
        return new EraserPart(page, annotId, resourceId, bitmap, pageRelativeBounds, cacheOrder);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EraserPart)) return false;
        EraserPart part = (EraserPart) o;
        return part.getPage() == page
                && part.getAnnotId() == annotId
                && part.getResourceId() == resourceId;
    }

    /**
     * Combines the three identity fields in the same way as equals, folding each long by XORing
     * its high and low halves. Example: page 2, annotId 5 and resourceId 0 give 2, then 31*2+5=67,
     * then 31*67+0=2077.
     */
    @Override
    public int hashCode() {
        int result = page;
        result = 31 * result + (int) (annotId ^ (annotId >>> 32));
        result = 31 * result + (int) (resourceId ^ (resourceId >>> 32));
        return result;
    }

    public long getAnnotId() {
        return annotId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getCacheOrder() {
        return cacheOrder;
    }

    public int getPage() {
        return page;
    }

    public RectF getPageRelativeBounds() {
        return pageRelativeBounds;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setAnnotId(long annotId) {
        this.annotId = annotId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCacheOrder(long cacheOrder) {
        this.cacheOrder = cacheOrder;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageRelativeBounds(RectF pageRelativeBounds) {
        this.pageRelativeBounds = pageRelativeBounds;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }
}
