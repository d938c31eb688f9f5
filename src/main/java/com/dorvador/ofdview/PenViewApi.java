/*
 * Defines the operations the document view uses on a pen layer: feeding it input (raw
 * MotionEvents, digital-pen Dot objects, and down, move and drawn callbacks), reading and setting
 * paint colors and widths per scope, touch modes, and read-only and eraser flags, and reading
 * strokes back as annotations. Almost every method is abstract. The three default methods let an
 * implementer skip tile rendering and, when it is a View, get visibility handling for free.
 */
package com.dorvador.ofdview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.tqltech.tqlpencomm.bean.Dot;

import java.util.List;

import animation.TouchCallback;

public interface PenViewApi {
    void invalidateSafely();

    void onAttachedPlaceholder();

    boolean isDrawing();

    void dispatchPenEvent(MotionEvent event);

    void refreshDocument();

    boolean isPenActive();

    void onPenRectUpdate(int left, int top, int right, int bottom);

    void onPenDrawn(int pageIndex, float x, float y, OFDRectF rect, OFDRectF originRect, boolean isHighLight, long createDate, boolean isRubberMode);

    float getPaintWidth(int scope);

    int getDefaultPen();

    ViewParent getParentView();

    int getWriteTouchMode();

    int getPaintColor(int scope);

    boolean isWriteMode();

    boolean isEraseMode();

    void onPenDown(int pageIndex, float x, float y);

    void setFingerMode(boolean isFinger);

    void onPenMove(int pageIndex, float x, float y);

    void clearTempParts();

    void onPenFinished();

    boolean isReadOnly();

    boolean isEnableEraser();

    boolean isPenToFinger();

    void setDefaultPen(int defaultPen);

    void setEbenEraser(boolean isEraser);

    void setEnableEraser(boolean enableEraser);

    void setFinishing(boolean isFinishing);

    void setHanWangRotation(int orientation);

    void setOnOFDViewTouchListener(TouchCallback touchCallback);

    void setPaintColor(int scope, int color);

    void setPaintWidth(int scope, float width);

    void setPenToFinger(boolean penToFinger);

    void setReadOnlyMode(boolean readOnlyMode);

    void setSideKeyEnable(boolean isEnable);

    void setSideKeyEraser(boolean enabled);

    void setSoftPen(boolean isSoft);

    void setWriteTouchMode(int writeTouchMode);

    List<OFDAnnotation> getAnnotations(boolean onlyValid);

    void onDotReceived(Dot dot);

    void onScrollPlaceholder(float currentX, float currentY);

    void restorePenStrokes(Document document);

    void onOffsetChanged(float currentX, float currentY);

    void setZoomPlaceholder(float zoomValue);

    void onLayoutPlaceholder();

    /**
     * Renders the pen strokes of a page region into the pen layer. Views that draw their own
     * strokes ignore it.
     */
    default void renderTile(int page, float zoom, float ratio, OFDRectF clipRect, OFDRectF pageRect, boolean cacheable,
                            long renderId, boolean eraser) {
    }

    /** Shows or hides the pen view. */
    default void setContentVisible(boolean visible) {
        // Has no effect when the implementer is not a View. GONE is used rather than INVISIBLE, so
        // a hidden pen view takes no layout space.
        if (this instanceof View) {
            ((View) this).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns false for any implementer that is not a View, and for both INVISIBLE and GONE.
     */
    default boolean isShowing() {
        return this instanceof View && ((View) this).getVisibility() == View.VISIBLE;
    }
}
