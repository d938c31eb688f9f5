package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sample of one arrow style in the annotation settings, drawn across the view's width in the
 * style's order of the reader's arrow annotation: 0 arrow head at the end, 1 plain line, 2 head at
 * the start, 3 open head at the end, 4 filled heads at both ends, 5 open heads at both ends.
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
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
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
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float head = getHeight() / 4f;
        float start = getWidth() * 0.2f;
        float end = getWidth() * 0.8f;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(start, y, end, y, paint);
        switch (arrowType) {
            case 1:
                break;
            case 2:
                drawHead(canvas, start, y, -head, true);
                break;
            case 3:
                drawHead(canvas, end, y, head, false);
                break;
            case 4:
                drawHead(canvas, start, y, -head, true);
                drawHead(canvas, end, y, head, true);
                break;
            case 5:
                drawHead(canvas, start, y, -head, false);
                drawHead(canvas, end, y, head, false);
                break;
            case 0:
            default:
                drawHead(canvas, end, y, head, true);
        }
    }

    /** A head whose tip is at (x, y), pointing right for a positive size and left for a negative. */
    private void drawHead(Canvas canvas, float x, float y, float size, boolean filled) {
        Path path = new Path();
        path.moveTo(x - size, y - Math.abs(size) * 0.7f);
        path.lineTo(x, y);
        path.lineTo(x - size, y + Math.abs(size) * 0.7f);
        if (filled) {
            path.close();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
    }
}
