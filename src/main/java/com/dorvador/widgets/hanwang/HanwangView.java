/*
 * A PenWriteView that lays a full-size HandView over the document view and turns the stroke arrays
 * it reports into dots on document pages. Each point is mapped through HandView.rotatePoint and
 * then through the document core's getPageAt, and is passed to drawDot with its pressure scaled by
 * the paint width and zoom. Pen, read-only and write-mode changes all route through setPenActive,
 * which switches HandView between write and erase mode. Scroll and layout callbacks clear the
 * overlay and refresh the pen draw area from the stored rotation and getRealInterval.
 */
package com.dorvador.widgets.hanwang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.PenWriteView;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.List;

public class HanwangView extends PenWriteView {
    /**
     * The document view, which supplies zoom, page lookup, read-only state and the current page.
     */
    private OFDView ofdView2;

    private static final String TAG2 = "PaperPenView";


    private static final int TOUCH_DOWN = 0;
    private static final int TOUCH_UP = 1;

    private Handler handler = new Handler();

    /**
     * Last width applied; addPenPoint divides pressure by it times zoom, and the service gets it
     * multiplied by zoom.
     */
    private float paintWidth = 10f;

    private int screenWidth = 0;

    private int screenHeight = 0;

    private int writeMode = 1;

    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearHandView();
        }
    };

    HandView handView;

    /**
     * Starts as the display rotation and is replaced by setHanWangRotation; each draw-area refresh
     * passes it to HandView.
     */
    int rotation;

    /**
     * ofdView2 is stored before initHandView, which reads its context for the screen metrics.
     */
    public HanwangView(OFDView ofdView, Context ctx) {
        super(ofdView, ctx, 2, 0);
        this.ofdView2 = ofdView;

        initHandView();
    }

    @SuppressLint("WrongConstant")
    private void initHandView() {
        // Removes an attached HandView first, so calling this again does not stack overlays.
        if (handView != null && handView.getParent() != null) {
            removeView(handView);
        }
        handView = new HandView(getContext());

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        handView.setLayoutParams(lp);

        WindowManager wm = (WindowManager) ofdView2.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics di = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(di);
        screenWidth = di.widthPixels;
        screenHeight = di.heightPixels;
        rotation = handView.getDisplayRotation();

        handView.setOnPenUpListener(new HandView.OnPenUpListener() {
            @Override
            public void onPenStroke(float[] penPoints) {

                if (penPoints == null || penPoints[0] == 0)
                    return;

                float tempPointX = penPoints[1], tempPointY = penPoints[2];

                int r = handView.getDisplayRotation();

                handView.rotatePoint(tempPointX, tempPointY, r);

                // The first point is PEN_DOWN, the last PEN_UP, and only every fourth interior
                // point becomes PEN_MOVE. Example: 10 points give down at 0, moves at 4 and 8, and
                // up at 9. A one-point stroke gives only PEN_DOWN.
                for (int t = 0; t < penPoints[0]; t++) {
                    int ts = t * 3;
                    PointF point = handView.rotatePoint(penPoints[1 + ts], penPoints[2 + ts], r);
                    float tp = penPoints[3 + ts];

                    if (t == 0) {//刚按下
                        addPenPoint(point.x, point.y, tp, "PEN_DOWN");
                    } else if (t == penPoints[0] - 1) {//放手了
                        addPenPoint(point.x, point.y, tp, "PEN_UP");
                    } else {
                        if (t % 4 == 0) {
                            addPenPoint(point.x, point.y, tp, "PEN_MOVE");
                        }
                    }
                }
            }
        });
        addView(handView);
        // Runs after handView exists, because setPaintWidth forwards the width to it.
        setPaintWidth(34, paintWidth);
    }

    /**
     * getPageAt yields page x, page y and the page index in loc[2]; points off every page return
     * null and are dropped. Example: pressure 200, paintWidth 10 and zoom 2 pass 10 to drawDot.
     */
    private void addPenPoint(float x, float y, float pressure, String inkMode) {
        float[] loc = ofdView2.getOfdViewCore().getPageAt(x, y);
        if (loc == null) {
            return;
        }
        drawDot(loc[0], loc[1], pressure / (paintWidth * ofdView2.getZoom()), inkMode, (int) loc[2]);
    }

    /**
     * Returns the page's centring offset as the draw-area offset when its left edge is at 0;
     * otherwise returns 0, and also 0 when page size or rect is unavailable.
     */
    private int getRealInterval() {
        int _currentPage = ofdView2.getCurrentPage();
        float[] wh = ofdView2.getMapOptimalPagesWH().get(_currentPage);
        if (wh == null) return 0;
        // The current page's optimal size gives its rectangle in the view; the offset depends on
        // where that page now sits.
        OFDRectF rect = OfdUtils.computePageRectInView(ofdView2, _currentPage, wh);
        if (rect == null) return 0;

        float capw = 0;
        float cach = 0;
        if (rect.left == 0) {
            capw = ofdView2.getOfdViewCore().getPageAnnotScale(_currentPage, true);
        }
        if (rect.left == 0) {
            cach = ofdView2.getOfdViewCore().getPageAnnotScale(_currentPage, false);
        }
        int viewWidth = ofdView2.getMeasuredWidth();
        int viewHeight = ofdView2.getMeasuredHeight();
        return (int) capw;
    }

    @Override
    public void onAttachedPlaceholder() {
        // The overlay is cleared before the superclass handles the placeholder.
        clearHandView();
        super.onAttachedPlaceholder();
    }

    public void clearHandView() {
        if (handView != null) {
            handView.clear();
        }
    }

    public boolean isTouchAllowed() {
        // True when the document view is read-only; otherwise HandView consumes stylus events.
        return ofdView2.isReadOnlyMode();
    }

    /**
     * touchEnabled is stored so setReadOnlyMode can reapply it; read-only always yields erase
     * mode, and the draw area is refreshed only when enabling.
     */
    public void setPenActive(boolean active) {
        this.touchEnabled = active;
        if (active && !ofdView2.isReadOnlyMode()) {
            handView.setMode(0);
            handView.updateDrawArea(rotation, getRealInterval());
        } else {
            handView.setMode(1);//擦除模式即关闭手写笔
        }
    }

    @Override
    public void clearTempParts() {
        clearHandView();
        super.clearTempParts();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    public void setHanWangRotation(int rcv_hand_rotation) {
        if (handView == null) return;
        rotation = rcv_hand_rotation;
        handView.updateDrawArea(rotation, getRealInterval());
    }

    @Override
    public void setPaintWidth(int type, float w) {
        super.setPaintWidth(type, w);
        paintWidth = w;
        // The service width scales with zoom: 10 at zoom 1.5 gives 15, truncated to an int inside
        // HandView.
        handView.setPenWidth(w * ofdView2.getZoom());
    }

    @Override
    public void setPenToFinger(boolean finger) {
        super.setPenToFinger(finger);
        // Finger input turns the hardware pen off; stylus input turns it on.
        setPenActive(!finger);
    }

    @Override
    public void setReadOnlyMode(boolean readOnly) {
        super.setReadOnlyMode(readOnly);
        // Reapplies the stored pen state, so entering read-only switches HandView to erase mode.
        setPenActive(touchEnabled);
    }

    @Override
    public void setWriteTouchMode(int type) {
        super.setWriteTouchMode(type);
        // The pen follows isWriteMode after the superclass updates the mode.
        if (!isWriteMode()){
            setPenActive(false);
        }else {
            setPenActive(true);
        }
    }

    @Override
    public List<OFDAnnotation> getAnnotations(boolean changeMode) {
        List<OFDAnnotation> result = super.getAnnotations(changeMode);
        // Clears the overlay after the superclass has collected the annotations.
        clearHandView();
        return result;
    }

    @Override
    public void onScrollPlaceholder(float cx, float cy) {
        // The overlay is cleared before scrolling, and the draw area is refreshed afterwards,
        // because getRealInterval depends on the page's new position.
        clearHandView();
        super.onScrollPlaceholder(cx, cy);
        if (handView == null)
            return;
        handView.updateDrawArea(rotation, getRealInterval());
    }

    @Override
    public void onLayoutPlaceholder() {
        super.onLayoutPlaceholder();
        // Reapplies the stored width so the service width tracks the current zoom after layout.
        setPaintWidth(0, paintWidth);
        if (handView == null)
            return;
        handView.updateDrawArea(rotation, getRealInterval());
    }
}
