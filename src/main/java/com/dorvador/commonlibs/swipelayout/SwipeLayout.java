/*
 * A FrameLayout that holds two ViewGroup children: child 0 is a drawer laid out just past the
 * right edge of child 1, the content. A ViewDragHelper lets the user drag either child sideways,
 * clamped to the drawer's width, and each move is copied onto the other child so the two stay
 * joined. Touch events are fed to the helper only for gestures flatter than 45 degrees. On release
 * the content slides open or closed, with computeScroll driving each frame. Every position change
 * recomputes OPEN, CLOSE or DRAGING from the content's left edge and reports the change to an
 * optional listener; inside an AdapterView, a click on a closed row becomes an item click.
 */
package com.dorvador.commonlibs.swipelayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeLayout extends FrameLayout {
    private static final String TAG = "SwipeLayout";
    /**
     * Fraction of the drawer that a still release must pass to open: with a 200px drawer the
     * content must be left of -100.
     */
    private static final float Drag_Range = 0.5f;
    private ViewDragHelper viewDragHelper;
    private View contentView;
    private View swipeView;
    /**
     * Drawer width, read in onSizeChanged from the drawer's measured width; the clamps, the open
     * position, the status test and the drawer layout all use it.
     */
    private int mDrawerRange;
    /**
     * Last listener given to setOnClickListener; onAttachedToWindow installs the adapter click
     * forwarder only while this is null.
     */
    View.OnClickListener clickListener;
    /**
     * Array held from setOtherDraging; only index 0 is read, and when true it makes a non-down,
     * non-move event be intercepted.
     */
    boolean[] isOtherDraging;//列表存在其他滑动Item
    private boolean mSwipeEnabled = true;
    /**
     * Full size of this layout, captured in onSizeChanged; the layout rectangles and the drawer
     * clamp are derived from it.
     */
    private int mContentWidth;
    private int mContentHeight;
    /**
     * Raw screen position of the last ACTION_DOWN; move events measure their offset from here to
     * judge the gesture angle.
     */
    private float sX = -1, sY = -1;
    private Status status = Status.CLOSE;//记录当前左右滑动状态
    private OnSwipeChangeListener mSwipeChangeListener;

    public void setSwipeChangeListener(OnSwipeChangeListener swipeChangeListener) {
        mSwipeChangeListener = swipeChangeListener;
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A sensitivity of 10 makes ViewDragHelper use one tenth of the normal touch slop, so
        // small sideways moves start a drag.
        viewDragHelper = ViewDragHelper.create(this, 10.0f, new ViewDragHelper.Callback() {
            // Always true, so a drag can start on either the content or the drawer.
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                //child--可以移动的View
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // While a drag is being positioned, ancestors such as a scrolling list are asked
                // not to intercept, so they cannot take the gesture away.
                requestDisallowInterceptTouchEvent(true);
                //根据left返回的范围 决定View的最终位置
                if (child == contentView) {
                    // Content left stays in [paddingLeft - mDrawerRange, paddingLeft]. With no padding,
                    // width 1080 and a 200px drawer, the drawer left stays in [880, 1080].
                    if (left > getPaddingLeft()) {
                        return getPaddingLeft();
                    } else if (left < getPaddingLeft() - mDrawerRange) {
                        return getPaddingLeft() - mDrawerRange;
                    }
                } else if (child == swipeView) {
                    // The drawer's left stays between mContentWidth - paddingRight - mDrawerRange
                    // and mContentWidth - paddingRight, the same range as the content shifted by
                    // the layout width.
                    if (left > mContentWidth - getPaddingRight()) {
                        return mContentWidth - getPaddingRight();
                    } else if (left < mContentWidth - getPaddingRight() - mDrawerRange) {
                        return mContentWidth - getPaddingRight() - mDrawerRange;
                    }
                }
                // A position already inside the range is returned unchanged.
                return left;
            }

            /**
             * 返回拖拽范围，手指 在 ViewGroup点击的 时候，
             * 需要触发动画， 限制 手指在ViewGroup上滑动的 时候才会触发动画，所以需要返回一个大于0的范围，其实此值 对手指在子 View 边界 拖拽有效果，拖拽成功后此值无效；
             * 返回的不是真实大小，而是提供一个范围把。
             */
            @Override
            public int getViewHorizontalDragRange(View child) {
                return 1;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return 1;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                //保持两个View的移动状态 同步改变
                if (changedView == contentView) {
                    // The helper moves only the dragged child; moving the other by the same dx
                    // keeps the drawer against the content's right edge.
                    swipeView.offsetLeftAndRight(dx);
                } else if (changedView == swipeView) {
                    contentView.offsetLeftAndRight(dx);
                }
                // Status is recomputed on every frame of a drag or a settle, so each change
                // reaches the listener.
                dispatchSwipeEvent();
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Lets ancestors intercept again once the finger lifts.
                requestDisallowInterceptTouchEvent(false);
                //判断View的打开和关闭
                dispatchSwipeEvent();
                // A still release opens only past half the drawer: with no padding and a 200px
                // drawer, left -120 opens and left -80 closes.
                if (xvel == 0 && contentView.getLeft() < getPaddingLeft() - mDrawerRange * Drag_Range) {
                    open();
                } else if (xvel < 0) {
                    open();
                } else {
                    close();
                }
            }

        });
    }

    /***
     * 缓慢打开
     */
    public void open() {
        // smoothSlideViewTo returns true while motion remains, and the posted invalidate starts
        // the computeScroll loop that carries the slide.
        if (viewDragHelper.smoothSlideViewTo(contentView, getPaddingLeft() - mDrawerRange, getPaddingTop())) {
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }

    /**
     * 缓慢关闭
     */
    public void close() {
        // Same settle, aimed at the closed position at the left padding.
        if (viewDragHelper.smoothSlideViewTo(contentView, getPaddingLeft(), getPaddingTop())) {
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }

    /***
     * 滑动未结束时持续请求刷新，驱动平滑滑动动画
     */
    @Override
    public void computeScroll() {
        // Each frame moves the slide one step; onViewPositionChanged then moves the drawer too and
        // dispatches the status.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /***
     * 提供外界设置 是否可以左滑
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        // Read only in onInterceptTouchEvent, where false stops every event from being
        // intercepted.
        mSwipeEnabled = swipeEnabled;
    }

    /***
     * 外界决定是否可以滑动打开
     */
    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    /**
     * Compares the stored status with one taken from the content's position. Leaving OPEN reports
     * onClose or onStartClose, leaving CLOSE reports onOpen or onStartOpen, and leaving DRAGING
     * reports onClose, onOpen or onDraging by the new state.
     */
    protected void dispatchSwipeEvent() {
        //上次的状态和最新更新的状态
        Status lastStatus = status;
        Status currentStatus = updateStatus();
        // Stored before the listener check, so the status stays current even with no listener.
        status = currentStatus;
        if (mSwipeChangeListener == null) {
            return;
        }
        // A repeated OPEN or CLOSE matches no branch, so no callback fires.
        if (lastStatus == Status.OPEN && currentStatus != Status.OPEN) {
            if (currentStatus == Status.CLOSE) {
                mSwipeChangeListener.onClose(this);
            } else {
                mSwipeChangeListener.onStartClose(this);
            }
        } else if (lastStatus == Status.CLOSE && currentStatus != Status.CLOSE) {
            if (currentStatus == Status.OPEN) {
                mSwipeChangeListener.onOpen(this);

            } else {
                mSwipeChangeListener.onStartOpen(this);
            }
        } else if (lastStatus == Status.DRAGING) {
            if (currentStatus == Status.CLOSE) {
                mSwipeChangeListener.onClose(this);
            } else if (currentStatus == Status.OPEN) {
                mSwipeChangeListener.onOpen(this);
            } else {
                mSwipeChangeListener.onDraging(this);
            }
        }
    }

    /**
     * Returns the last child, which with exactly two children is the content, or null when there
     * are none.
     */
    public View getSurfaceView() {
        if (getChildCount() == 0) {
            return null;
        }
        return getChildAt(getChildCount() - 1);
    }


    private Status updateStatus() {
        // Only the content's left relative to the padding counts: 0 is CLOSE, exactly
        // -mDrawerRange is OPEN, anything else is DRAGING.
        int left = contentView.getLeft() - getPaddingLeft();
        if (left == 0) {
            return Status.CLOSE;
        } else if (left == -mDrawerRange) {
            return Status.OPEN;
        }
        return Status.DRAGING;
    }

    public void setOtherDraging(boolean[] otherDraging) {
        // The caller's array itself is kept, so later writes to index 0 are seen here.
        isOtherDraging = otherDraging;
    }

    public interface OnSwipeChangeListener {
        //打开
        void onOpen(SwipeLayout layout);

        //关闭
        void onClose(SwipeLayout layout);

        //开始打开
        void onStartOpen(SwipeLayout layout);

        //开始关闭
        void onStartClose(SwipeLayout layout);

        //拖拽（滑动）
        void onDraging(SwipeLayout layout);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (!isSwipeEnabled()) {
            //首先判断的是 是否支持左滑
            result = false;
        } else {
            // DOWN always reaches the helper and records the start point but is never intercepted,
            // so children still get taps.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    viewDragHelper.processTouchEvent(ev);
                    sX = ev.getRawX();
                    sY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float sDeltaX = ev.getRawX() - sX, sDeltaY = ev.getRawY() - sY;
                    // For dx -30 and dy 10 the angle is about 18 degrees, and with more than 10px
                    // sideways the move is intercepted. A zero dx gives an infinite or NaN ratio,
                    // so the test fails.
                    double angle = Math.atan(Math.abs(sDeltaY / sDeltaX));
                    if ((float) Math.toDegrees(angle) < 45) {
                        if (sDeltaX < -10 || sDeltaX > 10) {
                            result = true;
                            viewDragHelper.processTouchEvent(ev);
                        }
                    }
                    break;
                default:
                    // Other actions, such as UP and CANCEL, also reach the helper so it can end a
                    // drag.
                    viewDragHelper.processTouchEvent(ev);
                    float right = ev.getX();
                    // When open with width 1080 and a 200px drawer, this edge is 880, so touches
                    // on the drawer are never intercepted and its own children receive them.
                    float sContentLeft = contentView.getLeft() + getWidth();
                    //判断点击位置是否超过了可以点击展开的最大范围
                    if (right > sContentLeft) {
                        return false;
                    } else if (updateStatus() == Status.DRAGING) {
                        //判断为滑动状态
                        result = true;
                    } else if (isOtherDraging != null && isOtherDraging[0]) {
                        result = true;
                    } else {
                        result = super.onInterceptTouchEvent(ev);
                    }
                    break;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // DOWN falls through to the angle test with zero deltas, which gives NaN and fails, so the
        // event is not fed twice. Other actions besides MOVE go straight to the helper.
        if (action == MotionEvent.ACTION_DOWN) {
            viewDragHelper.processTouchEvent(event);
            sX = event.getRawX();
            sY = event.getRawY();
        } else if (action != MotionEvent.ACTION_MOVE) {
            viewDragHelper.processTouchEvent(event);
            return true;
        }

        float sDeltaX = event.getRawX() - sX, sDeltaY = event.getRawY() - sY;
        double angle = Math.atan(Math.abs(sDeltaY / sDeltaX));
        if ((float) Math.toDegrees(angle) < 45) {
            // Unlike the intercept path there is no 10px threshold: any nonzero sideways move
            // flatter than 45 degrees reaches the helper.
            if (sDeltaX < 0 || sDeltaX > 0) {
                viewDragHelper.processTouchEvent(event);
            }
        }
        // Returning true keeps this view as the touch target for the rest of the gesture.
        return true;
    }

    /**
     * 布局解析完成后调用
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children, and the first two must be ViewGroups; child 1, drawn on
        // top, becomes the content.
        if (getChildCount() < 2) {
            throw new IllegalArgumentException("you need 2 children view");
        }
        if ((!(getChildAt(0) instanceof ViewGroup)) || (!(getChildAt(1) instanceof ViewGroup))) {
            throw new IllegalArgumentException("your children must be instance of ViewGroup");
        }
        swipeView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mContentWidth = getWidth();
        mContentHeight = getHeight();
        // The drawer's measured width sets how far the content can slide.
        mDrawerRange = swipeView.getMeasuredWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A forwarder is set only inside an AdapterView with no listener yet; setOnClickListener
        // records it, so later attaches skip this.
        if (insideAdapterView() && clickListener == null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAdapterViewItemClick();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places both children first; they are then set again so the content fills the
        // padded area and the drawer sits past its right edge.
        super.onLayout(changed, left, top, right, bottom);
        //计算布局中剩余的大小
        Rect contengRect = getLayoutSwipeRect(false);
        contentView.layout(contengRect.left, contengRect.top, contengRect.right, contengRect.bottom);
        // With no padding, width 1080 and a 200px drawer, the drawer spans 1080 to 1280, off
        // screen until dragged in.
        Rect swipeRect = getLayoutDrawer(contengRect);
        swipeView.layout(swipeRect.left, swipeRect.top, swipeRect.right, swipeRect.bottom);
    }

    private Rect getLayoutDrawer(Rect contengRect) {
        int left = contengRect.right;
        int top = contengRect.top;
        return new Rect(left, top, left + mDrawerRange, contengRect.bottom);
    }

    /**
     * With false it returns the padded area; with true, the same area made narrower on the right
     * by the drawer width.
     */
    private Rect getLayoutSwipeRect(boolean swipeRect) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        if (swipeRect) {
            //计算出 swipeview 放置的位置
            return new Rect(paddingLeft, paddingTop, mContentWidth - paddingRight - mDrawerRange, mContentHeight - paddingBottom);
        } else {
            return new Rect(paddingLeft, paddingTop, mContentWidth - paddingRight, mContentHeight - paddingBottom);
        }
    }


    public enum Status {
        //状态值
        OPEN, CLOSE, DRAGING
    }

    private boolean insideAdapterView() {
        //否包在Adapter view里面
        return getAdapterView() != null;
    }

    private AdapterView getAdapterView() {
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            return (AdapterView) parent;
        }
        return null;
    }

    private void performAdapterViewItemClick() {
        //如果不是关闭状态，是打开的话不需要触发点击事件
        if (updateStatus() != Status.CLOSE) {
            return;
        }
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView adapterView = (AdapterView) parent;
            // The adapter position minus the first visible position gives the child index:
            // position 12 with 10 first visible is child 2.
            int position = adapterView.getPositionForView(SwipeLayout.this);
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(
                        adapterView.getChildAt(position - adapterView.getFirstVisiblePosition()),
                        position,
                        adapterView.getAdapter().getItemId(position));
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Recording the listener lets onAttachedToWindow avoid replacing one set by the caller.
        super.setOnClickListener(l);
        this.clickListener = l;
    }
}
