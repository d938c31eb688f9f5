/*
 * Describes one page's size, rotation and content regions, and derives a content box and
 * page-relative fractions from them.
 */
package com.dorvador.ofdview.document.models;

import android.graphics.RectF;

// 页宽高
public class PageWH {
    private float Width; // 宽度
    private float Height; // 高度
    private RectF ContentBox; // OFD页面的中可识别的坐标范围
    private RectF TextBox; // 页面中所包含文字的最小有效范围
    private RectF NonTextBox; // 页面主体中不包含文字的最小有效范围
    private RectF SealBox; // 页面中所包含的所有印章的最小有效范围
    private RectF AnnotBox; // 页面中所包含的所有批注的最小有效范围
    private int page;
    private int PageID;  // 页面ID
    private int Rotate;

    /**
     * Computed once and then cached. Starting from an empty RectF, each text, non-text, seal and
     * annotation box with nonzero width and height is unioned in; on an empty rect, RectF.union
     * takes the first box as is. If no box qualifies, the result falls back to the middle of the
     * page, so 600 by 900 gives (200, 300, 450, 675).
     */
    public RectF getContentBox() {
        if (ContentBox != null) {
            return ContentBox;
        }
        ContentBox = new RectF();
        if (TextBox != null && TextBox.width() != 0 && TextBox.height() != 0) {
            ContentBox.union(TextBox);
        }
        if (NonTextBox != null && NonTextBox.width() != 0 && NonTextBox.height() != 0) {
            ContentBox.union(NonTextBox);
        }
        if (SealBox != null && SealBox.width() != 0 && SealBox.height() != 0) {
            ContentBox.union(SealBox);
        }
        if (AnnotBox != null && AnnotBox.width() != 0 && AnnotBox.height() != 0) {
            ContentBox.union(AnnotBox);
        }
        // 无有效内容范围时取页面中部区域
        if (ContentBox == null || ContentBox.width() == 0 || ContentBox.height() == 0) {
            ContentBox = new RectF(Width / 3, Height / 3, 3 * Width / 4, 3 * Height / 4);
        }
        return ContentBox;
    }

    /**
     * Reports the displayed height: for Rotate 90 or 270 the stored width and height swap, and any
     * other value, including -90, leaves them as stored; getWidth mirrors this.
     */
    public float getHeight() { // 高度
        if(Rotate == 90 || Rotate==270){
            return Width;
        }
        return Height;
    }


    public int getPage() {
        return page;
    }

    public int getPageID() {
        return PageID;
    }

    /**
     * Scales the content box by the unrotated Width and Height into page fractions, so (200, 300,
     * 450, 675) on a 600 by 900 page becomes about (0.33, 0.33, 0.75, 0.75).
     */
    public RectF getRelativelyRectf() {
        RectF rectF = getContentBox();
        if (rectF != null) {
            return new RectF(rectF.left / Width, rectF.top / Height, rectF.right / Width, rectF.bottom / Height);
        }
        return new RectF(0, 0, 1, 1);
    }

    public int getRotate()
    {
        return Rotate;
    }

    public float getWidth() {
        if(Rotate == 90 || Rotate==270){
            return Height;
        }
        return Width;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
