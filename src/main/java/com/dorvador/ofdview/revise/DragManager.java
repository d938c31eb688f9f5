/*
 * Draws the drag handle just left of the revise panel and turns gestures on it into panel width
 * changes. ReviseView forwards touch events here through handleTouch only while a drag that began
 * inside getHandleRect is running. Each scroll adds distanceX to the current width and clamps the
 * result between 0 and the maximum width. The part that could not be applied is kept in
 * scrollRemainder, so a reversal first cancels that overshoot. A fling toggles the panel by its
 * direction, and a confirmed single tap or a double tap collapses it.
 */
package com.dorvador.ofdview.revise;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.tools.OfdUtils;

public class DragManager implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private static final String TAG = "DragManager";
    /**
     * Signed scroll distance that clamping could not apply. It is positive after pushing past the
     * maximum width and negative after pushing below 0, and it is cleared on ACTION_UP.
     */
    private float scrollRemainder;
    private ReviseView reviseView;
    private GestureDetector gestureDetector;
    private Bitmap dragBitmap;
    private float handleWidth;
    private float handleHeight; // 拖动图标的尺寸

    public DragManager(ReviseView reviseView) {
        this.reviseView = reviseView;
        this.gestureDetector = new GestureDetector(reviseView.getContext(), this);
        dragBitmap = BitmapFactory.decodeResource(reviseView.getResources(), ResIds.DrawableIds.dorvador_reviser_drag);
        int w = dragBitmap.getWidth();
        int h = dragBitmap.getHeight();
        // The handle is 30dp wide, and its height keeps the bitmap's aspect ratio. For example, a
        // 40x80 bitmap gives a ratio of 0.5, so the height is 30dp / 0.5 = 60dp.
        handleWidth = OfdUtils.dpToPx(reviseView.getContext(),30); //横得30,竖的时候算出高

        handleHeight = handleWidth/((float) w/h);
    }

    public RectF getHandleRect() {
        // The panel fills the right side of the view with the current revise width, so the handle
        // is placed directly to its left. For example, a view 1080 wide with revise width 400 and
        // handle width 90 gives a handle spanning x 590 to 680, centred vertically.
        float right = reviseView.getMeasuredWidth() - reviseView.getReviseWidth() - handleWidth;
        float center = (float) reviseView.getMeasuredHeight() / 2 - handleHeight / 2;
        return new RectF(right, center, right + handleWidth, center + handleHeight);
    }

    public void drawHandle( Canvas canvas) {
        // The handle is drawn only while the revise panel is open and the bitmap exists and has
        // not been recycled.
        if (reviseView.isParentInteractive() && dragBitmap != null && !dragBitmap.isRecycled()) {
            Rect src = new Rect(0, 0, dragBitmap.getWidth(), dragBitmap.getHeight());
            RectF dst = getHandleRect();
            canvas.drawBitmap(dragBitmap, src, dst, null);
        }
    }

    public boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clearing the remainder on ACTION_UP means the next drag starts with no overshoot
            // carried over. The reset happens before the detector sees the up event that may
            // report a fling.
            scrollRemainder = 0f; // 重置滚动余数
        }
        return gestureDetector.onTouchEvent(event);
    }

    // 所有手势回调方法
    @Override public boolean onDown(MotionEvent e) { return true; }
    @Override public void onShowPress(MotionEvent e) { }
    @Override public boolean onSingleTapUp(MotionEvent e) { return false; }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Positive overshoot is spent first by scrolls in the opposite direction. With remainder
        // 30 and distanceX -10, the remainder becomes 20 and the width does not move. With
        // remainder 30 and distanceX -50, only -20 is applied and the remainder becomes 0.
        if (scrollRemainder > 0 && distanceX < 0) {
            if (scrollRemainder + distanceX >= 0) {
                // 所有的滚动距离都用于抵消上次多滚动的距离
                scrollRemainder += distanceX;
                distanceX = 0f;
            } else if (scrollRemainder + distanceX < 0) {
                // 抵消一部分上次多滚动的距离
                distanceX += scrollRemainder;
                scrollRemainder = 0f;
            }
        } else if (scrollRemainder < 0 && distanceX > 0) {
            if (scrollRemainder + distanceX <= 0) {
                // 所有的滚动距离都用于抵消上次多滚动的距离
                scrollRemainder += distanceX;
                distanceX = 0f;
            } else if (scrollRemainder + distanceX > 0) {
                // 抵消一部分上次多滚动的距离
                distanceX += scrollRemainder;
                scrollRemainder = 0f;
            }
        }
        float policyScrollAmount = 0f;
        float originalReviseWidth = reviseView.getReviseWidth();
        // 新宽度限制在 0 与最大宽度之间
        float scaledNewDistance = distanceX + originalReviseWidth;
        if (scaledNewDistance >= reviseView.getReviseMaxWidth()) {
            // 超过最大宽度时取最大宽度
            policyScrollAmount = reviseView.getReviseMaxWidth();
        } else {
            // 不足 0 时取 0
            policyScrollAmount = scaledNewDistance <= 0 ? 0 : scaledNewDistance;
        }
        reviseView.setReviseWidth(policyScrollAmount);

        // 更新滚动余数，记录滚动不足的部分
        scrollRemainder += distanceX - (policyScrollAmount - originalReviseWidth);
        return true;
    }
    @Override public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float xVelocity, float yVelocity) {

        // A rightward fling (positive x velocity) passes false to handleFling, and any other
        // velocity, including 0, passes true.
        if (xVelocity > 0) {
            // 向右滑动
            reviseView.handleFling(false, null);
        }
        else {
            // 向左滑动
            reviseView.handleFling(true, null);
        }
        return false;
    }
    @Override
    public void onLongPress(MotionEvent event) {
    }

    /**
     * A double tap does not also fire onSingleTapConfirmed, so each tap gesture calls handleTap
     * once.
     */
    @Override public boolean onDoubleTap(MotionEvent e) {
        reviseView.handleTap(null);
        return true;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        reviseView.handleTap(null);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

}
