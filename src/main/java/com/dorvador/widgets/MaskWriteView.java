/*
 * Forwards touches to the OFDView held by its ParentLayout parent. Each event is shifted by the
 * parent's selectionRect origin, so a touch here lands at the matching spot in the document view.
 * In pen mode 12 the point is also clamped so that a stroke of the current width stays inside the
 * selection.
 */
package com.dorvador.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dorvador.ofdview.OFDView;

public class MaskWriteView extends View {
    private static final String TAG = "MaskView";
    //遮罩画笔
    private Paint maskPaint;
    public MaskWriteView(Context context) {
        this(context, null);
    }

    public MaskWriteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskWriteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    /**
     * Keeps the current mode when the core reports it as a draw mode or when it is 12; any other
     * mode falls back to the view's default pen.
     */
    private int resolvePenMode(OFDView ofdView) {
        int mode = ofdView.getMode();
        if (ofdView.getOfdViewCore().isDrawMode(mode) || mode == 12) {
            return mode;
        } else {
            return ofdView.getDefaultPen();
        }
    }

    private void initPaint() {
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setColor(0x99000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ParentLayout parent = (ParentLayout) getParent();
        OFDView ofdView = parent.getOFDView();
        RectF selectionRect = parent.selectionRect;
        // Without a selection the event is consumed but not forwarded.
        if (selectionRect != null) {
            int mode = resolvePenMode(ofdView);
            if (mode == 12) {//模式12下限制笔迹完全落在选中区域内
                // The width in view pixels is the paint width times getDefinition(), and the
                // selection must exceed it in both directions. With width 20 and a 200×100
                // selection at (50,40), a touch at (5,95) clamps to (10,90) and is sent as
                // (60,130).
                float eraseWidth = ofdView.getPaintWidth(mode) * ofdView.getDefinition();
                if (selectionRect.width() > eraseWidth && selectionRect.height() > eraseWidth) {
                    float x = event.getX();
                    float y = event.getY();
                    float halfEraser = eraseWidth / 2;
                    if (x < halfEraser) {
                        x = halfEraser;
                    }
                    if (x > selectionRect.width() - halfEraser) {
                        x = selectionRect.width() - halfEraser;
                    }
                    if (y < halfEraser) {
                        y = halfEraser;
                    }
                    if (y > selectionRect.height() - halfEraser) {
                        y = selectionRect.height() - halfEraser;
                    }
                    event.setLocation(x, y);
                    event.offsetLocation(selectionRect.left, selectionRect.top);
                } else {
                    // If the selection is too small for the width, the event is dropped.
                    return true;
                }
            } else {
                event.offsetLocation(parent.selectionRect.left, parent.selectionRect.top);
            }
            ofdView.dispatchTouchEvent(event);
        }
        return true;
    }

}
