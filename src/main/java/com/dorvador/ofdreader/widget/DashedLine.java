package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sample of one line style in the annotation settings: a horizontal line across the view,
 * dashed by the given PathEffect, or solid when it is null.
 */
public class DashedLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashedLine(Context context) {
        this(context, null);
    }

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#4D4D4D"));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // A dash effect on a hardware layer is drawn solid on some devices.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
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
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(getWidth() * 0.15f, y, getWidth() * 0.85f, y, paint);
    }
}
