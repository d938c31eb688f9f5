package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round button of the annotation bar that shows the current tool's colour; tapping it opens
 * the tool's attribute settings (AnnotationControlPresenter).
 */
public class CircleDrawable extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int attrColor = Color.BLACK;

    public CircleDrawable(Context context) {
        super(context);
    }

    public CircleDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttrColor(int color) {
        attrColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(attrColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - 2, paint);
        // A light ring keeps white and transparent colours visible.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - 2, paint);
    }
}
