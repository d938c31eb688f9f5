// Stand-in for iFlytek's handwriting view (com.iflytek.handwrite.view.HandWriteView), part of a
// handwriting SDK no registry here serves: a plain View in write mode (0) that takes the pen width
// settings and holds no ink, so getPureWriteBitmap() answers null.
package com.iflytek.handwrite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class HandWriteView extends View {
    private int penWidth;

    public HandWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 0 write, 1 erase. */
    public int getWriteMode() {
        return 0;
    }

    public Bitmap getPureWriteBitmap() {
        return null;
    }

    public void clearContent(Rect rect, boolean clearAll, boolean clearMode) {
    }

    public int setPenWidthSetting(int width) {
        penWidth = width;
        return width;
    }

    public int getPenWidthSetting() {
        return penWidth;
    }

    public void setEraseWidth(int width) {
    }
}
