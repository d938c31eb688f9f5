package com.dorvador.widgets;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dorvador.ofdview.OFDView;

/**
 * Parent of an OFDView for box-selected region writing. MaskWriteView replays its touches into the
 * OFDView shifted by selectionRect, and the pen drawers keep strokes inside it.
 */
public class ParentLayout extends FrameLayout {
    //框选区域（OFDView 坐标），为空时不限定书写范围
    public RectF selectionRect;

    public ParentLayout(Context context) {
        this(context, null);
    }

    public ParentLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The first OFDView among the children, or null if there is none.
     */
    public OFDView getOFDView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OFDView) {
                return (OFDView) child;
            }
        }
        return null;
    }
}
