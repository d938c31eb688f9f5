/*
 * Holds one rendered tile of a page: a content bitmap, an optional annotation bitmap, the tile's
 * bounds relative to the page, and bookkeeping values (thumbnail flag, cache order, scale, discard
 * flag, doc order). Bitmap getters, setters and recycle are synchronized on the part, so a getter
 * sees either the old bitmap or null and never a half-done recycle. The two copy methods build a
 * new part for the same tile, one blank and one with bitmap content.
 */
package com.dorvador.ofdview.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.tools.OfdUtils;

public class PagePart {
    private Bitmap contentBitmap;
    private Bitmap annotBitmap;
    private int page;
    private OFDRectF pageRelativeBounds;
    private boolean thumbnail;
    private long cacheOrder;
    private float scale;
    private boolean discard;
    private long docOrder;

    public PagePart(int page,
                    Bitmap contentBitmap,
                    Bitmap annotBitmap,
                    OFDRectF pageRelativeBounds,
                    boolean thumbnail,
                    long cacheOrder,
                    float scale,
                    long docOrder) {
        this.page = page;
        this.contentBitmap = contentBitmap;
        this.annotBitmap = annotBitmap;
        this.pageRelativeBounds = pageRelativeBounds;
        this.thumbnail = thumbnail;
        this.cacheOrder = cacheOrder;
        this.scale = scale;
        this.docOrder = docOrder;
    }

    /**
     * Makes a blank ARGB_4444 bitmap the same size as the content, so the copy has the tile's
     * layout but no pixels. The annotation bitmap is shared, and the bounds go into a new
     * OFDRectF. contentBitmap must be non-null.
     */
    public PagePart copyConfig() {
        Bitmap tmpContentBitmap = Bitmap.createBitmap(contentBitmap.getWidth(), contentBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        return new PagePart(page, tmpContentBitmap, annotBitmap, new OFDRectF(pageRelativeBounds), thumbnail, cacheOrder, scale, docOrder);
    }
    /**
     * Builds both bitmaps from the current ones with Bitmap.createBitmap(source); a null
     * annotation bitmap stays null. contentBitmap must be non-null.
     */
    public PagePart copyData() {
        Bitmap tmpContentBitmap = null;
        tmpContentBitmap = Bitmap.createBitmap(contentBitmap);
        Bitmap annotBitmap = null;
        if (this.annotBitmap != null) {
            annotBitmap = Bitmap.createBitmap(this.annotBitmap);
        }
        return new PagePart(page, tmpContentBitmap, annotBitmap, new OFDRectF(pageRelativeBounds), thumbnail, cacheOrder, scale, docOrder);
    }

    /**
     * Compares page, thumbnail flag and the four bound edges as exact floats and ignores scale,
     * cache order and bitmaps, so a re-render of the same tile matches the old part.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PagePart))
            return false;
        PagePart part = (PagePart) o;
        return part.getPage() == page && part.isThumbnail() == thumbnail && part.getPageRelativeBounds().left == pageRelativeBounds.left && part.getPageRelativeBounds().right == pageRelativeBounds.right
                && part.getPageRelativeBounds().top == pageRelativeBounds.top
                && part.getPageRelativeBounds().bottom == pageRelativeBounds.bottom;
    }

    public synchronized Bitmap getAnnotBitmap() {
        return annotBitmap;
    }

    public long getCacheOrder() {
        return cacheOrder;
    }

    public synchronized Bitmap getContentBitmap() {
        return contentBitmap;
    }

    /**
     * 获取内容bitmap的画布，bitmap为空或已回收时返回null
     */
    public synchronized Canvas getContentCanvas() {
        // Each call returns a new Canvas that draws straight into contentBitmap.
        Canvas tmpContentCanvas = null;
        if (contentBitmap != null && !contentBitmap.isRecycled())
            tmpContentCanvas = new Canvas(contentBitmap);
        return tmpContentCanvas;
    }

    public long getDocOrder() {
        return docOrder;
    }

    public int getPage() {
        return page;
    }

    public OFDRectF getPageRelativeBounds() {
        return pageRelativeBounds;
    }

    public float getScale() {
        return scale;
    }

    public boolean isDiscard() {
        return discard;
    }

    public boolean isThumbnail() {
        return thumbnail;
    }

    /**
     * Nulls each field after recycling, so later getters return null and getContentCanvas returns
     * null instead of handing out a recycled bitmap.
     */
    public synchronized void recycle() {
        OfdUtils.recycleBitmap(contentBitmap);
        contentBitmap = null;
        OfdUtils.recycleBitmap(annotBitmap);
        annotBitmap = null;
    }

    public synchronized void setAnnotBitmap(Bitmap annotBitmap) {
        this.annotBitmap = annotBitmap;
    }

    public void setCacheOrder(long cacheOrder) {
        this.cacheOrder = cacheOrder;
    }

    public synchronized void setContentBitmap(Bitmap contentBitmap) {
        this.contentBitmap = contentBitmap;
    }

    public void setDiscard(boolean discard) {
        this.discard = discard;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageRelativeBounds(OFDRectF pageRelativeBounds) {
        this.pageRelativeBounds = pageRelativeBounds;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setThumbnail(boolean thumbnail) {
        this.thumbnail = thumbnail;
    }
}
