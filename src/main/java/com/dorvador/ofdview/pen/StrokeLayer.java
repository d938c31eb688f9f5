/*
 * Contract for a layer that holds and draws pen strokes: it handles touch and size changes,
 * clears, and loads a list of OneStroke records together with a drawUntil value.
 */
package com.dorvador.ofdview.pen;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dorvador.widgets.HandWriteView;

import java.util.List;

public interface StrokeLayer {
    void draw(Canvas canvas, HandWriteView.RedrawListener listener);
    boolean onTouchEvent(MotionEvent event);
    void onDetachedFromWindow();
    void clear();
    void onSizeChanged(int w, int h);
    void loadStrokes(List<OneStroke> oneStrokes, long drawUntil);
    void drawOverlay(Canvas canvas);
}
