package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sample of one line style for the annotation settings grid: a horizontal line across the view
 * drawn with the given dash effect (null is a solid line) and colour.
 */
public class DashedLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashedLine(Context context) {
        this(context, null);
    }

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#4D4D4D"));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setPathEffect(PathEffect effect) {
        paint.setPathEffect(effect);
        invalidate();
    }

    public void setPathColor(int color) {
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
        float y = getHeight() / 2f;
        // A path, not drawLine, so the dash effect is applied on every canvas.
        path.reset();
        path.moveTo(getWidth() * 0.1f, y);
        path.lineTo(getWidth() * 0.9f, y);
        canvas.drawPath(path, paint);
    }
}
