package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sample of one arrow style for the annotation settings grid: a horizontal line from left to
 * right with the head the reader draws for that arrow type (0 filled head, 1 open triangle,
 * 2 full line under an open head, 3 one-sided head, 4 filled double head, 5 open double head).
 */
public class ArrowView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int arrowType;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4D4D4D"));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeJoin(Paint.Join.MITER);
    }

    public void setArrowType(int arrowType) {
        this.arrowType = arrowType;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineWidth = paint.getStrokeWidth();
        float y = getHeight() / 2f;
        float start = getWidth() * 0.2f;
        float end = getWidth() * 0.8f;
        // Head length and half width follow AnnotationDrawer: 3.5 and 1.5 line widths.
        float head = 3.5f * lineWidth;
        float wing = 1.5f * lineWidth;
        boolean fill = arrowType == 0 || arrowType == 4;
        int heads = arrowType == 4 || arrowType == 5 ? 2 : 1;
        float shaftEnd = arrowType == 2 || arrowType == 3 ? end : end - heads * head;

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(start, y, shaftEnd, y, paint);

        Path path = new Path();
        if (arrowType == 3) {
            path.moveTo(end, y);
            path.lineTo(end - head, y - wing);
        } else {
            for (int i = 0; i < heads; i++) {
                float tip = end - i * head;
                path.moveTo(tip - head, y - wing);
                path.lineTo(tip, y);
                path.lineTo(tip - head, y + wing);
                if (arrowType != 2) {
                    path.close();
                }
            }
        }
        paint.setStyle(fill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }
}
