package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery mark of the reader's full-screen bar: an outline with a cap, filled to the power
 * level (0 to 100), green while charging and red at 20 or less.
 */
public class BatteryView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int power = 100;
    private boolean charging;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(int power) {
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(1f, getHeight() / 10f);
        float capWidth = getWidth() / 10f;
        RectF body = new RectF(stroke / 2, stroke / 2, getWidth() - capWidth - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRoundRect(body, stroke, stroke, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(getWidth() - capWidth, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        paint.setColor(charging ? Color.parseColor("#2E9E4F") : power <= 20 ? Color.RED : Color.GRAY);
        float inset = stroke * 1.5f;
        float full = body.width() - 2 * inset + stroke;
        canvas.drawRect(inset, inset, inset + full * power / 100f, getHeight() - inset, paint);
    }
}
