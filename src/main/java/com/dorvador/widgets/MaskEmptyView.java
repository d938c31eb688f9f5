/*
 * Draws an overlay that either outlines a rectangle with a thin red dashed stroke or shades a
 * bounds area except for a cut-out, and consumes every touch. The two setters only store
 * rectangles and invalidate. onDraw then picks what to paint from whichever fields are set.
 */
package com.dorvador.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class MaskEmptyView extends View {
    private static final String TAG = "MaskView";
    //遮罩画笔
    private Paint maskPaint;
    private Paint dashPaint;
    //虚线边框
    private RectF dashRect;
    //可写区域
    private RectF writeMaskRect;
    //绘制边框
    private RectF boundsRect;

    public MaskEmptyView(Context context) {
        this(context, null);
    }

    public MaskEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setColor(0x99000000);

        dashPaint = new Paint();
        float density = getResources().getDisplayMetrics().density;
        // Rounds 1dp to whole pixels: density 2.75 gives 3.25, which truncates to a 3px stroke.
        int strokeWidth = (int) (1.0f * density + 0.5f);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.RED);
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{3, 2}, 1);
        dashPaint.setPathEffect(dashPathEffect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A set dash rectangle wins: only its outline is drawn and the mask is skipped.
        if (dashRect != null) {
            canvas.drawRect(dashRect, dashPaint);
        } else if (writeMaskRect != null) {
            // Covers the area outside writeMaskRect with up to four bands that never overlap,
            // taking their far edges from boundsRect and their near edges as 0. Bounds
            // (0,0,100,200) with cut-out (10,20,90,150) give top 0-100×0-20, left 0-10×20-150,
            // right 90-100×20-150 and bottom 0-100×150-200.
            Path maskPath = null;
            if (writeMaskRect.top > 0) {
                RectF trintRect = new RectF(0, 0, boundsRect.right, writeMaskRect.top);
                maskPath = new Path();
                maskPath.addRect(trintRect, Path.Direction.CCW);
            }
            if (writeMaskRect.left > 0) {
                RectF trintRect = new RectF(0, writeMaskRect.top, writeMaskRect.left, writeMaskRect.bottom);
                if (maskPath == null) {
                    maskPath = new Path();
                }
                maskPath.addRect(trintRect, Path.Direction.CCW);
            }
            if (writeMaskRect.right < boundsRect.right) {
                RectF trintRect = new RectF(writeMaskRect.right, writeMaskRect.top, boundsRect.right, writeMaskRect.bottom);
                if (maskPath == null) {
                    maskPath = new Path();
                }
                maskPath.addRect(trintRect, Path.Direction.CCW);
            }
            if (writeMaskRect.bottom < boundsRect.bottom) {
                RectF trintRect = new RectF(0, writeMaskRect.bottom, boundsRect.right, boundsRect.bottom);
                if (maskPath == null) {
                    maskPath = new Path();
                }
                maskPath.addRect(trintRect, Path.Direction.CCW);
            }
            // A cut-out that touches every edge of the bounds adds no band, so nothing is drawn.
            if (maskPath != null) {
                canvas.drawPath(maskPath, maskPaint);
            }
        }
    }

    public void setDashRectF(RectF rectF) {
        dashRect = rectF;
        invalidate();
    }

    /**
     * onDraw reads boundsRect whenever writeMaskRect is non-null, so the two are set together.
     */
    public void setWriteMaskRectF(RectF boundsRectF, RectF rectF) {
        boundsRect = boundsRectF;
        writeMaskRect = rectF;
        invalidate();
    }

    /**
     * Consumes every event, so touches never reach the views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
