/*
 * Places and draws a grip centred on the top edge of the text panel, and turns vertical drags on
 * it into a new panel height. getBounds works the grip's rect out afresh from the view core's
 * current text height and size on every call, so draw always follows the panel's slide. onTouch
 * needs an ACTION_DOWN before the moves, since each move measures from the lastY that the previous
 * event stored.
 */
package com.dorvador.ofdview.textdocument;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dorvador.ofdview.OFDViewCore;

/**
 * The grip on the top edge of the text panel. Dragging it changes the panel's height.
 */
public class TextSelectHandle {
    private final OFDViewCore viewCore;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gripWidth;
    private final float gripHeight;
    /**
     * Y of the last touch event; each move changes the height only by the distance since then.
     */
    private float lastY;

    public TextSelectHandle(OFDViewCore viewCore) {
        this.viewCore = viewCore;
        float density = viewCore.getResources().getDisplayMetrics().density;
        this.gripWidth = 48 * density;
        this.gripHeight = 16 * density;
        paint.setColor(Color.GRAY);
    }

    /** Where the grip is; empty while the panel is closed. */
    public RectF getBounds() {
        float visible = viewCore.getTextHeight();
        // A closed panel or text editing being off gives an empty rect, which makes draw skip the
        // grip.
        if (visible <= 0 || !viewCore.isTextEditing()) {
            return new RectF();
        }
        // Half the grip sits above the panel's top edge and half below it.
        float top = viewCore.getHeight() - visible - gripHeight / 2;
        float left = (viewCore.getWidth() - gripWidth) / 2;
        return new RectF(left, top, left + gripWidth, top + gripHeight);
    }

    public void draw(Canvas canvas) {
        RectF bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        canvas.drawRoundRect(bounds, gripHeight / 2, gripHeight / 2, paint);
    }

    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers Y and so grows the panel: lastY 500 and a move to
                // 480 add 20 to the height.
                float height = viewCore.getTextHeight() + (lastY - event.getY());
                lastY = event.getY();
                // The height is kept between 0 and the full height of the view.
                viewCore.setTextHeight(Math.max(0, Math.min(height, viewCore.getHeight())));
                break;
            default:
                break;
        }
    }
}
