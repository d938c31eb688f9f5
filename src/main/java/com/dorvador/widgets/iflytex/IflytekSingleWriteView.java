/*
 * Adapts the iFlytek HandWriteView to PageRenderer, so that IflytekPenView can clear, set the pen
 * width and read the written bitmap through a renderer-typed field. Each interface method calls
 * the matching HandWriteView method with its arguments unchanged.
 */
package com.dorvador.widgets.iflytex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iflytek.handwrite.view.HandWriteView;

import animation.PageRenderer;

class IflytekSingleWriteView extends HandWriteView implements PageRenderer {
    public IflytekSingleWriteView(Context context) {
        this(context, null);
    }

    public IflytekSingleWriteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IflytekSingleWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onToolEvent(MotionEvent event) {
        // Inspects only the first pointer's tool type.
        int toolType = event.getToolType(0);
        if (toolType != MotionEvent.TOOL_TYPE_ERASER) {
            getWriteMode();
        }

        if (toolType == MotionEvent.TOOL_TYPE_STYLUS && getWriteMode() == 0) {
            event.getAction();
        }
    }

    @Override
    public Bitmap getThumbnail() {
        // The thumbnail is the handwriting-only bitmap produced by the base view.
        return super.getPureWriteBitmap();
    }

    @Override
    public void render(Rect curPageRect, boolean myClearGee, boolean myClearGif) {
        // The rect and both flags map by position onto clearContent's parameters.
        super.clearContent(curPageRect, myClearGee, myClearGif);
    }

    @Override
    public int getPageWidth(int penFocused) {
        // Applies the pen width and returns the base view's int result under the interface's name.
        return super.setPenWidthSetting(penFocused);
    }

}
