/*
 * Wraps an iFlytek handwriting view in a RelativeLayout and forwards clearing, pen-width and
 * bitmap requests to it through the PageRenderer interface.
 */
package com.dorvador.widgets.iflytex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import animation.PageRenderer;

public class IflytekPenView extends RelativeLayout {

    private PageRenderer writeView;

    public IflytekPenView(Context context) {
        this(context, null);
    }

    public IflytekPenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IflytekPenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so exactly one write view is created and added as the
        // only child.
        if (writeView == null) {
            writeView = new IflytekSingleWriteView(getContext());
            addView((View) writeView);
        }
    }

    public void clearContent(Rect rect, boolean clearAll, boolean clearMode) {
        if (writeView != null) {
            writeView.render(rect, clearAll, clearMode);
        }
    }



    /**
     * Passes the renderer's int result through; returns 0 when no writer exists.
     */
    public int applyPenWidth(int penWidth) {
        if (writeView != null) {
            return writeView.getPageWidth(penWidth);
        }
        return 0;
    }

    /**
     * Returns null when no writer exists.
     */
    public Bitmap getPureWriteBitmap() {
        if (writeView != null) {
            return writeView.getThumbnail();
        }
        return null;
    }


}
