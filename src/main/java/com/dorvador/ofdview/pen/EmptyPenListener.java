/*
 * A StrokeLayer whose every callback does nothing, with onTouchEvent returning false so touches
 * are never consumed. It fits wherever a StrokeLayer is required but no strokes should be drawn,
 * loaded, cleared or resized.
 */
package com.dorvador.ofdview.pen;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dorvador.widgets.HandWriteView;

import java.util.List;

public class EmptyPenListener implements StrokeLayer {

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onDetachedFromWindow() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void draw(Canvas canvas, HandWriteView.RedrawListener listener) {

    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }

    @Override
    public void loadStrokes(List<OneStroke> strokes, long version) {

    }
}
