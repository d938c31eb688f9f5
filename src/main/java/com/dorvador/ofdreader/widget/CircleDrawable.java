package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round button of the annotation bar that opens the current tool's settings: a disc in the
 * tool's colour inside a light ring.
 */
public class CircleDrawable extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int attrColor = Color.BLACK;

    public CircleDrawable(Context context) {
        this(context, null);
    }

    public CircleDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttrColor(int color) {
        this.attrColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E6E6E6"));
        canvas.drawCircle(cx, cy, radius, paint);
        // Only the colour is shown; a transparent tool colour still shows as a solid disc.
        paint.setColor(attrColor | 0xFF000000);
        canvas.drawCircle(cx, cy, radius * 0.7f, paint);
    }
}
