/*
 * Holds a caller-supplied handle view that the user drags to scroll an OFDViewCore, and places
 * itself in that core's OFDView parent. attach must come first: it stores the core, handle, hide
 * delay and show threshold, and adds this layout to the parent, aligned left or right. A
 * GestureDetector maps the handle's position, between the top and bottom covers, to a fraction
 * from 0 to 1 and moves the document to the matching offset. setScroll does the reverse and places
 * the handle from a fraction. A Handler hides the handle hideDelay ms after a touch ends, and a
 * touch down or setScroll cancels that pending hide.
 */
package com.dorvador.ofdview.scrollbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.tools.MathUtils;

public class ScrollHandle extends FrameLayout {
    private static final String TAG = "ScrollHandle";
    public static final int DEFAULT_DELAY = 2000;  // 滚动条 2 秒后消失
    private OFDViewCore view;
    private View content;
    private float touchOffset;                 // 记录触摸屏幕时的偏移量
    /**
     * A delay of -1, passed in through attach, turns off automatic hiding in scheduleHide.
     */
    private int hideDelay = DEFAULT_DELAY;
    private boolean attached = false;
    private ValueAnimator animator;                 // 显示、隐藏滚动条动画
    private float threshold;                // 距离顶部的阈值

    /**
     * 隐藏滚动条
     */
    private Handler handler = new Handler();
    /**
     * scheduleHide posts this on the handler with hideDelay, and onDown and setScroll remove it,
     * so the handle hides only after the delay passes with no new activity.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ScrollHandle(@NonNull Context context) {
        super(context);
    }

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            view.resetRenderState();
            handler.removeCallbacks(hideRunnable);
            // touchOffset is the gap between the finger and the handle's top edge, so a drag keeps
            // the same grip point instead of jumping the handle's top to the finger.
            touchOffset = e.getRawY() - getY();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            view.setScrollBarScrolling(true);
            // Example: content height 1000 with top and bottom covers of 50 gives a track of 900,
            // and a handle 100 high leaves 800 of travel. A handle top at 450 gives (450 - 50) /
            // 800 = 0.5, and the clamp keeps drags past either end at 0 or 1.
            float position = e2.getRawY() - touchOffset;
            float contentHeight = view.getContentRect().height() - view.getTopCoverHeight() - view.getBottomCoverHeight();
            position = (position - view.getTopCoverHeight()) / (contentHeight - getHeight());
            position = MathUtils.clampFloat(position, 0, 1);

            float moveX, moveY;
            // In fit-width mode the document scrolls vertically and the x offset is kept.
            // Otherwise pages scroll sideways and the y offset is kept.
            if (view.isFitWidth()) {
                // The span is the total page text height, minus the last divider, minus the
                // visible height. The fraction picks a point in it, negated as a content offset
                // and shifted by the top cover.
                moveY = -(view.getPageTextHeight(view.getPageCount()) - view.getDivider() - contentHeight) * position + view.getTopCoverHeight();
                moveX = view.getCurrentXOffset();
            } else {
                // The horizontal counterpart uses the offset past the last page, minus the divider
                // and the visible width.
                moveX = position * -(view.getPageOffset(view.getPageCount()) - view.getDivider() - view.getContentRect().width());
                moveY = view.getCurrentYOffset();
            }

            view.moveTo(moveX, moveY, true);
            view.hidePopup();
            view.refreshDisplay();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The click listener is optional. A confirmed tap still starts the hide timer.
            if(view.getOnClickScrollBarListener() != null){
                view.getOnClickScrollBarListener().onMotion(e);
            }
            scheduleHide();
            return true;
        }
    };
    /**
     * gestureListener must be declared above this line, because field initializers run in order
     * and would otherwise pass null. getContext() works here because initializers run after
     * super(context).
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);

    private boolean canScroll() {
        return view != null && view.getPageCount() > 0 && !view.isLayoutLocked();
    }

    private void setPosition(float pos) {
        // A non-finite position leaves the handle where it is. Otherwise the handle's top is
        // clamped between the top cover and the bottom cover's edge minus the handle height.
        if (Float.isInfinite(pos) || Float.isNaN(pos)) {
            return;
        }
        if (pos < view.getTopCoverHeight()) {
            pos = view.getTopCoverHeight();
        } else if (pos > (view.getHeight() - view.getBottomCoverHeight()) - content.getHeight()) {
            pos = (view.getHeight() - view.getBottomCoverHeight()) - content.getHeight();
        }
        setY(pos);
        invalidate();
    }

    public void detach() {
        // Only an attached handle is removed. This needs the core's parent to be an OFDView.
        if (attached) {
            removeView(content);
            ((OFDView) view.getParent()).removeView(this);
            attached = false;
        }
    }

    public void animateVisibility(final boolean show) {
        if (animator != null) {
            // A request that arrives while an animation runs is dropped, so a show during a
            // running hide is lost.
            if(animator.isRunning()) {
                return;
            }
        }

        if (show) animator = ValueAnimator.ofFloat(0, 1);
        else {
            animator = ValueAnimator.ofFloat(1, 0);
        }
        // No property follows the animated value. The handle becomes visible when a show starts,
        // and goes GONE when a hide ends after 300 ms.
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        // 设置动画监听
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 如果动画是消失
                if (!show) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    public void hide() {
        animateVisibility(false);
    }

    public void scheduleHide() {
        // hideDelay of -1 keeps the handle shown until hide() is called directly.
        if (hideDelay == -1) return;
        handler.postDelayed(hideRunnable, hideDelay);
    }

    public void attach(OFDViewCore pdfView, View view, boolean isOnLeft, int delay, float threshold) {
        // Clearing the old content and detaching first means a second attach does not add this
        // layout to a parent twice.
        removeAllViews();
        detach();
        this.hideDelay = delay;
        this.view = pdfView;
        this.content = view;
        this.threshold = threshold;
        int align = isOnLeft ? Gravity.LEFT : Gravity.RIGHT;

        // 将滚动条添加至 OFDView
        if (!attached) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = align;
            ((OFDView) this.view.getParent()).addView(this, lp);
        }

        if (this.content != null) {
            addView(this.content);
        }
        attached = true;
    }

    public boolean isScrollBarVisible() {
        return getVisibility() == VISIBLE;
    }

    /***
     * 当前位置不小于阈值时设置为可见
     */
    public void showIfPastThreshold(float currentPos) {
        // The show animation runs only while the handle is hidden and the reported position has
        // reached the threshold.
        if (!isScrollBarVisible()) {
            if (currentPos >= threshold) {
                animateVisibility(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no core, no pages or a locked layout, touches fall back to plain FrameLayout
        // handling.
        if (!canScroll()) {
            return super.onTouchEvent(event);
        }
        boolean retVal = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // When the gesture ends, the core's scrolling flag is cleared, the display is refreshed,
        // bookmarks are cleared and the hide timer starts.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_UP) {
            view.setScrollBarScrolling(false);
            view.refreshDisplay();
            view.clearBookMarks();
            scheduleHide();
        }
        return retVal;
    }

    public void setScroll(float dy) {
        // dy is a fraction from 0 to 1. With a 900 track, a handle 100 high and a top cover of 50,
        // dy 0.5 gives 0.5 × 800 + 50 = 450, the inverse of onScroll.
        handler.removeCallbacks(hideRunnable);
        if (view != null) {
            float length = view.getContentRect().height() - view.getTopCoverHeight() - view.getBottomCoverHeight();
            float value = length - getHeight();
            float result = dy * value;
            setPosition(view.getTopCoverHeight() + result);
        }
    }

}
