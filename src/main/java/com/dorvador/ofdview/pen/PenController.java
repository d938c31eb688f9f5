/*
 * Contract for a handwriting controller. It takes touch and per-page point input, adds strokes and
 * text, turns them into OFD annotations, and draws strokes on a canvas. It also covers undo, redo
 * and clear, pen, eraser and soft-pen switches, page-change and lifecycle hooks, and an executor
 * set from outside.
 */
package com.dorvador.ofdview.pen;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;

import java.util.List;
import java.util.concurrent.ExecutorService;

public interface PenController {
    boolean isDrawing();
    void setDefaultPen(int defaultPen);
    int getDefaultPen();
    void addText(float textHeight, float textWidth, float textX, String fontName, int penColor);
    /**
     * Here PenMode is a boolean, while getPenMode returns an int.
     */
    void addStroke(int page, float zoom, float density, OFDRectF visibleRectF, OFDRectF phyRegion3, boolean PenMode, long timeStamp, boolean canLongPressed);
    void onTouch(MotionEvent event);
    boolean hasStrokes();
    void undo();
    void redo();
    void clear();
    void onDetachedFromWindow();
    List<OFDAnnotation> getAnnotations(boolean checkValid);
    void setBounds(int width, int height, int left, int top);
    void drawStrokes(Canvas canvas);
    int getPenMode();
    void setEraser(boolean eraser);
    void onPageChanged(int toPageIndex, int fromPageIndex);
    void onPointDown(int pageIndex, float x, float y);
    void onPointMove(int pageIndex, float x, float y);
    void setFinishing(boolean isFinishing);
    void setSoftPen(boolean softPen);
    void setExecutor(ExecutorService executor);
}
