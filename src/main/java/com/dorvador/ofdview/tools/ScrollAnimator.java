/*
 * Runs the view core's scroll, fling, zoom and page-turn animations, each on a ValueAnimator whose
 * inner listener class applies every frame to OFDViewCore. There are two animator slots:
 * flingAnimator for Scroller-backed flings and zoomAnimator for every other tween. Each start
 * method calls cancelAll first, so only one animation at a time changes offsets. Fling and
 * simulation listeners run the animator from 0 to 1 only as a frame clock and read real positions
 * from the shared Scroller, while tween listeners use the interpolated value directly. Listeners
 * keep the shared animating, edgeHit and simulating flags that the query methods report.
 */
package com.dorvador.ofdview.tools;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import animation.AnimationCallback;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.widgets.simulation.SimulationView;

/**
 * 视图滚动动画管理器。
 *
 * 统一封装 OFDViewCore 中各类滚动、缩放、翻页过程中使用的动画，
 * 包括：
 * 1. 惯性滚动
 * 2. 纵向修正偏移动画
 * 3. 图书翻页模拟
 * 4. 点位移动动画
 * 5. 带缩放的点定位动画
 * 6. 单方向偏移动画
 * 7. 平滑缩放定位
 * 8. 页面矩形聚焦定位
 */
public class ScrollAnimator {

    /** 当前动画播放器 */
    private ValueAnimator zoomAnimator;

    /** 当前惯性滚动播放器 */
    private ValueAnimator flingAnimator;

    /** 是否正在动画中 */
    private boolean animating;

    /** 是否已滚动到不可继续滚动的边界 */
    private boolean edgeHit;

    /** 滑动对象 */
    private Scroller scroller;

    /** 是否正在进行图书翻页模拟 */
    private boolean simulating;

    /** 翻页模拟动画时长 */
    private int animDuration = 400;

    /** 视图核心对象 */
    private OFDViewCore viewCore;

    /**
     * Builds a Scroller with a linear interpolator and the flywheel flag on, and leaves viewCore
     * unset, so this instance has no view core to drive.
     */
    public ScrollAnimator(Context context) {
        scroller = new Scroller(context, new LinearInterpolator(), true);
    }

    /**
     * A null interpolator makes Scroller fall back to its default viscous-fluid curve; flywheel
     * stays on, so quick successive flings can build on each other's velocity.
     */
    public ScrollAnimator(OFDViewCore viewCore) {
        this.viewCore = viewCore;
        this.scroller = new Scroller(viewCore.getContext(), null, true);
    }

    /**
     * 获取默认动画时长。
     *
     * 当任一特定模式开启时直接关闭动画（返回 0），
     * 否则返回 300ms 的常规动画时长。
     */
    private int getDefaultDuration() {
        // A zero duration makes the ValueAnimator jump straight to its end value on the first
        // frame, so listeners still get start, one update and end, but no visible tween.
        if (viewCore.isTextMode() || viewCore.isEditMode() || viewCore.isPenMode()) {
            return 0;
        }
        return 300;
    }

    /**
     * 获取惯性滚动动画时长。
     *
     * 在特定模式下直接返回 0；
     * 正常状态下使用 Scroller 计算出的原始时长。
     */
    private int getFlingDuration() {
        if (viewCore.isTextMode() || viewCore.isEditMode() || viewCore.isPenMode()) {
            return 0;
        }
        // Scroller only knows this duration after fling() has run, so callers must set the
        // animator duration after calling scroller.fling.
        return scroller.getDuration();
    }

    public boolean isScrolling() {
        // Reports true only while some listener has set animating and the fling listener has not
        // flagged an edge; edgeHit is cleared only when a fling ends, so it stays set for the rest
        // of that fling.
        return animating & !edgeHit;
    }

    public boolean isFlinging() {
        // Becomes false as soon as stopFling nulls the reference, even though the cancelled
        // animator's end callbacks still run.
        return flingAnimator != null && flingAnimator.isRunning();
    }

    public boolean isZooming() {
        // Covers every non-fling tween, including the offset-only and page-turn animations,
        // because they all share the zoomAnimator slot.
        return zoomAnimator != null && zoomAnimator.isRunning();
    }

    public boolean isSimulating() {
        return simulating;
    }

    /**
     * 启动惯性滚动动画。
     *
     * 该方法用于视图在手指抬起后继续按速度滚动，
     * 并在惯性过程中根据页面内容持续校正视图偏移，避免滚动出界。
     *
     * @param startX 当前滚动起点x
     * @param startY 当前滚动起点y
     * @param velocityX 流速 x
     * @param velocityY 流速 y
     * @param minX 滚动最小值x
     * @param maxX 滚动最大值x
     * @param minY 滚动最小值y
     * @param maxY 滚动最大值y
     */
    public void flingHorizontal(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // 先取消旧的滚动动画，避免多个惯性动画同时修改偏移
        cancelAll();

        // 创建新的惯性滚动执行器
        flingAnimator = ValueAnimator.ofFloat(0f, 1f);

        // 用监听器更新惯性滚动过程中的偏移、边界和刷新
        FlingListener listener = new FlingListener(startX, startY, velocityX, velocityY);
        // One FlingListener object takes both the per-frame updates and the lifecycle events, so
        // its rebased startX/startY carry over from frame to frame.
        flingAnimator.addUpdateListener(listener);
        flingAnimator.addListener(listener);

        // fling 前按 reviseMaxWidth 放宽横向边界
        int minimum = ((OFDView) viewCore.getParent()).getReviseMaxWidth();
        // Widens only the horizontal range by the parent's reviseMaxWidth on both sides, e.g. minX
        // -1000, maxX 0 and a width of 50 give Scroller bounds -1050..50; the cast requires the
        // parent to be an OFDView.
        scroller.fling(startX, startY, velocityX, velocityY, minX - minimum, maxX + minimum, minY, maxY);

        // Must follow scroller.fling so getFlingDuration reads the duration of this fling rather
        // than the previous one.
        flingAnimator.setDuration(getFlingDuration());
        flingAnimator.start();
    }

    /**
     * 启动纵向惯性滚动动画。
     *
     * 通过 ScrollOffsetListener 持续更新视图的纵向修正偏移。
     */
    public void flingVertical(int startY, int velocityY, int minY, int maxY) {
        // Flings on Y only: start X, X velocity and both X bounds are 0, so getCurrX stays 0 and
        // ScrollOffsetListener just copies getCurrY into the revise offset.
        cancelAll();
        flingAnimator = ValueAnimator.ofFloat(0f, 1f);
        ScrollOffsetListener listener = new ScrollOffsetListener();
        flingAnimator.addUpdateListener(listener);
        flingAnimator.addListener(listener);
        scroller.fling(0, startY, 0, velocityY, 0, 0, minY, maxY);
        flingAnimator.setDuration(getFlingDuration());
        flingAnimator.start();
    }

    /**
     * 启动纵向修正偏移动画。
     *
     * 动画过程中会连续更新 reviseOffset 并刷新界面。
     */
    public void animateOffsetY(float startY, float endY) {
        cancelAll();
        // Tweens the vertical revise offset from startY to endY and forces the horizontal revise
        // offset to 0 on every frame.
        zoomAnimator = ValueAnimator.ofFloat(startY, endY);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                viewCore.setReviseOffsetXY(0f, (float) animation.getAnimatedValue());
                // refreshView runs on every frame so each new revise offset is drawn during the
                // tween.
                viewCore.refreshView();
            }
        });
        zoomAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
                ScrollAnimator.this.animating = false;
            }

            public void onAnimationEnd(Animator animation) {
                ScrollAnimator.this.animating = false;
            }

            public void onAnimationRepeat(Animator animation) {

            }

            public void onAnimationStart(Animator animation) {
                // animating is set here rather than in the start method, so isScrolling becomes
                // true only once the animator really starts.
                ScrollAnimator.this.animating = true;
            }
        });
        zoomAnimator.setDuration(getDefaultDuration());
        zoomAnimator.start();
    }

    /**
     * 启动图书翻页模拟动画。
     *
     * simulationView用于模拟翻页路径，
     * scroller用于驱动拖拽点沿翻页轨迹移动，
     * 最终形成接近纸张或书页翻动的视觉效果。
     */
    public void animateSimulation(SimulationView simulationView, float startX, float startY, float deltaX, float dyY) {
        // Uses the fixed animDuration (400 ms) whatever mode is active, and gives Scroller and
        // animator the same length so the drag point reaches its end as the animator finishes.
        cancelAll();
        zoomAnimator = ValueAnimator.ofFloat(0f, 1f);
        SimulationListener listener = new SimulationListener(simulationView);
        zoomAnimator.addUpdateListener(listener);
        zoomAnimator.addListener(listener);
        // Coordinates are truncated toward zero by the int casts, e.g. 12.7 becomes 12 and -3.9
        // becomes -3.
        scroller.startScroll((int) startX, (int) startY, (int) deltaX, (int)dyY, animDuration);
        zoomAnimator.setDuration(animDuration);
        zoomAnimator.start();
    }

    /**
     * 启动偏移动画。
     *
     * 以减速插值在startY到endY之间补间，
     * 逐帧由YOffsetListener将插值结果作为横向偏移应用到视图。
     */
    public void animateYOffset(float startY, float endY, AnimationCallback callback, boolean notifyScroll) {
        cancelAll();
        // The interpolated value is passed to YOffsetListener, which uses it as the first argument
        // of moveTo while keeping the current Y offset.
        zoomAnimator = ValueAnimator.ofFloat(startY, endY);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        YOffsetListener listener = new YOffsetListener(callback, notifyScroll);
        zoomAnimator.addUpdateListener(listener);
        zoomAnimator.addListener(listener);
        zoomAnimator.setDuration(getDefaultDuration());
        zoomAnimator.start();
    }

    /**
     * 启动二维点坐标补间动画。
     *
     * animatePoint将当前点与目标点都包装为PointHolder，
     * 再交给PointEvaluator进行插值，
     * 最后在PointOffsetListener中同时更新X和Y偏移。
     */
    public void animatePoint(float startX, float startY, float endX, float endY, boolean notifyTouch, boolean notifyScroll) {
        cancelAll();
        PointHolder pointStart = new PointHolder(startX, startY);
        PointHolder pointEnd = new PointHolder(endX, endY);
        // PointEvaluator creates a new PointHolder on every frame, so the start and end keyframes
        // are never changed.
        zoomAnimator = ValueAnimator.ofObject(new PointEvaluator(), pointStart, pointEnd);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        PointOffsetListener listener = new PointOffsetListener(notifyTouch, notifyScroll);
        zoomAnimator.addUpdateListener(listener);
        zoomAnimator.addListener(listener);
        zoomAnimator.setDuration(getDefaultDuration());
        zoomAnimator.start();
    }

    /**
     * 启动“点坐标 + 缩放”组合动画。
     *
     * animateZoomPoint不仅会更新内容滚动位置，
     * 还会同步更新缩放比例。
     */
    public void animateZoomPoint(float startX, float startY, float startZoom, float endX, float endY, float endZoom, AnimationCallback cb, boolean notifyTouch, boolean notifyScroll) {
        cancelAll();
        float[] from = {startX, startY, startZoom};
        float[] to = {endX, endY, endZoom};
        // Both arrays hold [x, y, zoom] in that order; FloatArrayEvaluator reads fixed indexes 0
        // to 2, so shorter arrays would throw.
        zoomAnimator = ValueAnimator.ofObject(new FloatArrayEvaluator(), from, to);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        ZoomOffsetListener listener = new ZoomOffsetListener(cb, notifyTouch, notifyScroll);
        zoomAnimator.addUpdateListener(listener);
        zoomAnimator.addListener(listener);
        zoomAnimator.setDuration(getDefaultDuration());
        zoomAnimator.start();
    }

    /**
     * 启动偏移动画。
     *
     * 以减速插值在startX到endX之间补间，
     * 逐帧由XOffsetListener将插值结果作为纵向偏移应用到视图。
     */
    public void animateXOffset(float startX, float endX, AnimationCallback callback, boolean notifyTouch, boolean notifyScroll) {
        cancelAll();
        zoomAnimator = ValueAnimator.ofFloat(startX, endX);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        XOffsetListener listener = new XOffsetListener(callback, notifyTouch, notifyScroll);
        zoomAnimator.addUpdateListener(listener);
        zoomAnimator.addListener(listener);
        zoomAnimator.setDuration(getDefaultDuration());
        zoomAnimator.start();
    }

    /**
     * 启动以某一点为中心进行缩放定位的动画。
     *
     * animateToPoint会在缩放动画推进过程中，
     * 持续以目标点为基准更新偏移。
     */
    public void animateToPoint(float pointX, float pointY, float startZoom, float endZoom) {
        cancelAll();
        // Only the zoom value is tweened; PointZoomListener works out the matching offsets itself
        // from the fixed target point.
        zoomAnimator = ValueAnimator.ofFloat(startZoom, endZoom);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        PointZoomListener listener = new PointZoomListener(pointX, pointY);
        zoomAnimator.addUpdateListener(listener);
        zoomAnimator.addListener(listener);
        zoomAnimator.setDuration(getDefaultDuration());
        zoomAnimator.start();
    }

    /**
     * Tweens a 0..1 fraction. RectFocusListener works out the start and end offsets once, when it
     * is built, using the zoom the core reports at that moment.
     */
    public void animateToRect(int page, OFDRectF rect, float endZoom) {
        cancelAll();
        zoomAnimator = ValueAnimator.ofFloat(0, 1);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        // The listener is built before cancelAll's effects are drawn and before the animator
        // starts, so its start offsets are the core's current offsets at call time.
        RectFocusListener listener = new RectFocusListener(page, rect, viewCore.getZoom(), endZoom);
        zoomAnimator.addUpdateListener(listener);
        zoomAnimator.addListener(listener);
        zoomAnimator.setDuration(getDefaultDuration());
        zoomAnimator.start();
    }

    /** 取消当前所有动画与惯性滚动 */
    public void cancelAll() {
        // On Android, cancelling a started animator calls onAnimationCancel and then
        // onAnimationEnd, so each listener's end handler also runs on this path; that is why
        // several listeners keep a cancelled flag.
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            // Nulling the slot makes isZooming report false right away and lets the next start
            // method create a fresh animator.
            zoomAnimator = null;
        }
        stopFling();
    }

    /** 仅停止惯性滚动，不影响其他动画 */
    public void stopFling() {
        if (flingAnimator != null) {
            // Forcing the Scroller finished first makes any frame still delivered see isFinished()
            // and skip moving; stopFling is also called from inside FlingListener's update to end
            // a fling at an edge.
            scroller.forceFinished(true);
            flingAnimator.cancel();
            // Cancelling runs FlingListener's end handler, which clears animating and edgeHit and
            // reports onFlingEnd, just as a natural finish does.
            flingAnimator = null;
        }
    }

    /**
     * 偏移动画监听器。
     *
     * 每次帧更新时：
     * 1. 以插值结果作为横向偏移、保持当前纵向偏移移动视图
     * 2. 转发动画生命周期事件给回调
     * 3. 按需通知滚动监听器
     */
    class YOffsetListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        /**
         * The callback may be null; every forward below checks for null first.
         */
        private AnimationCallback callback;
        private boolean notifyScroll;

        public YOffsetListener(AnimationCallback callback, boolean notifyScroll) {
            this.callback = callback;
            this.notifyScroll = notifyScroll;
        }

        /**
         * Only clears the flag and schedules hiding here; the popup hide and display refresh come
         * from onAnimationEnd, which Android calls right after a cancel.
         */
        public void onAnimationCancel(Animator animation) {
            animating = false;
            if (callback != null) {
                callback.onAnimationCancel(animation);
            }
            viewCore.scheduleScrollHide();
        }

        public void onAnimationEnd(Animator animation) {
            animating = false;
            // hidePopup and refreshDisplay run once the tween settles, not on each frame, so the
            // display is refreshed fully only at the end position.
            viewCore.hidePopup();
            viewCore.refreshDisplay();
            if (callback != null) {
                callback.onAnimationEnd(animation);
            }
            viewCore.scheduleScrollHide();
        }

        public void onAnimationRepeat(Animator animation) {
            if (callback != null) {
                callback.onAnimationRepeat(animation);
            }
        }

        public void onAnimationStart(Animator animation) {
            animating = true;
            if (callback != null) {
                callback.onAnimationStart(animation);
            }
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            // The interpolated value goes in as the first moveTo argument, and the second argument
            // is re-read every frame so any Y change from elsewhere is kept.
            viewCore.moveTo(animatedValue, viewCore.getCurrentYOffset(), false);
            if (callback != null) {
                callback.onAnimationUpdate(animation);
            }
            // The scroll listener is told only when the caller asked for it and a listener is
            // registered.
            if (notifyScroll && viewCore.getOnTouchScrollListener() != null) {
                viewCore.getOnTouchScrollListener().onScrollChanged();
            }
        }
    }

    /**
     * 偏移动画监听器。
     *
     * 每帧保持当前横向偏移，以插值结果作为纵向偏移调用moveToOffset，
     * 转发动画生命周期事件给回调，并按需通知滚动监听器；
     * 结束或取消时刷新显示。
     */
    class XOffsetListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        /**
         * notifyTouch is passed unchanged to scrollToOffset on every frame.
         */
        private AnimationCallback callback;
        private boolean notifyScroll;
        private boolean notifyTouch;

        public XOffsetListener(AnimationCallback callback, boolean notifyTouch, boolean notifyScroll) {
            this.callback = callback;
            this.notifyScroll = notifyScroll;
            this.notifyTouch = notifyTouch;
        }

        /**
         * Unlike YOffsetListener, this handler hides the popup and refreshes the display right
         * away on cancel, before the end handler that follows.
         */
        public void onAnimationCancel(Animator animation) {
            animating = false;
            viewCore.hidePopup();
            viewCore.refreshDisplay();
            if (callback != null) {
                callback.onAnimationCancel(animation);
            }
            viewCore.scheduleScrollHide();
        }

        public void onAnimationEnd(Animator animation) {
            animating = false;
            viewCore.hidePopup();
            viewCore.refreshDisplay();
            if (callback != null) {
                callback.onAnimationEnd(animation);
            }
            viewCore.scheduleScrollHide();
        }

        public void onAnimationRepeat(Animator animation) {
            if (callback != null) {
                callback.onAnimationRepeat(animation);
            }
        }

        public void onAnimationStart(Animator animation) {
            animating = true;
            if (callback != null) {
                callback.onAnimationStart(animation);
            }
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            // The current X offset is re-read each frame, so only the second coordinate follows
            // the tween.
            viewCore.scrollToOffset(viewCore.getCurrentXOffset(), animatedValue, false, notifyTouch);
            if (callback != null) {
                callback.onAnimationUpdate(animation);
            }
            if (notifyScroll && viewCore.getOnTouchScrollListener() != null) {
                viewCore.getOnTouchScrollListener().onScrollChanged();
            }
        }
    }

    /**
     * 二维点状态包装类，供 PointEvaluator 做对象级补间使用。
     */
    class PointHolder {
        /**
         * Plain mutable pair; PointEvaluator reads it through the getters.
         */
        float x;
        float y;

        public PointHolder(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return this.x;
        }

        public float getY() {
            return this.y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * 二维点插值器。
     * 根据 fraction 在 startValue 与 endValue 之间计算中间点，
     * 使属性动画能够以对象形式驱动x和y一起变化。
     */
    public class PointEvaluator implements TypeEvaluator<PointHolder> {
        public PointHolder evaluate(float fraction, PointHolder startValue, PointHolder endValue) {
            // Linear blend on each axis, e.g. start (0, 100), end (200, 0) and fraction 0.25 give
            // (50, 75); the fraction has already been shaped by the animator's
            // DecelerateInterpolator.
            float x = startValue.getX() + (endValue.getX() - startValue.getX()) * fraction;
            float y = startValue.getY() + fraction * (endValue.getY() - startValue.getY());
            return new PointHolder(x, y);
        }
    }

    /**
     * 二维点偏移动画监听器。
     *
     * 在动画更新时，把当前点解包为x和y，
     * 调用moveToOffset同时更新内容偏移，
     * 结束时再刷新显示。
     */
    class PointOffsetListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        /**
         * Both flags are fixed for the life of one animation.
         */
        boolean notifyTouch;
        boolean notifyScroll;

        public PointOffsetListener(boolean notifyTouch, boolean notifyScroll) {
            this.notifyTouch = notifyTouch;
            this.notifyScroll = notifyScroll;
        }

        /**
         * Cancel only clears the flag and schedules hiding; the hide and refresh come from the end
         * handler Android calls next.
         */
        public void onAnimationCancel(Animator animation) {
            animating = false;
            viewCore.scheduleScrollHide();
        }

        public void onAnimationEnd(Animator animation) {
            animating = false;
            viewCore.hidePopup();
            viewCore.refreshDisplay();
            viewCore.scheduleScrollHide();
        }

        public void onAnimationRepeat(Animator animation) {

        }

        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            PointHolder animatedValue = (PointHolder) animation.getAnimatedValue();
            // Both interpolated coordinates are applied together in one scrollToOffset call, so X
            // and Y stay on the straight line between the two points.
            viewCore.scrollToOffset(animatedValue.getX(), animatedValue.getY(), true, notifyTouch);
            if (notifyScroll && viewCore.getOnTouchScrollListener() != null) {
                viewCore.getOnTouchScrollListener().onScrollChanged();
            }
        }
    }

    /**
     * [x, y, zoom]浮点数组插值器。
     *
     * 它按数组下标对应逐项做线性插值，
     * 专门服务于包含坐标和缩放值的组合动画。
     */
    public class FloatArrayEvaluator implements TypeEvaluator<float[]> {
        public float[] evaluate(float fraction, float[] start, float[] end) {
            // Each slot is blended on its own, e.g. from {0, 0, 1} to {100, -50, 2} at fraction
            // 0.5 gives {50, -25, 1.5}.
            float x = (start[0] + ((end[0] - start[0]) * fraction));
            float y = (start[1] + ((end[1] - start[1]) * fraction));
            float zoom = (start[2] + ((end[2] - start[2]) * fraction));
            return new float[]{x, y, zoom};
        }
    }

    /**
     * 带缩放的点定位动画监听器。
     *
     * 动画开始时先进行revise相关准备；
     * 每帧同时更新：
     * 1. 缩放比例
     * 2. 内容偏移位置
     * 3. 回调定位状态
     */
    class ZoomOffsetListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        /**
         * A null callback is allowed; every forward checks for it.
         */
        private AnimationCallback callback;
        private boolean notifyScroll;
        private boolean notifyTouch;

        public ZoomOffsetListener(AnimationCallback callback, boolean notifyTouch, boolean notifyScroll) {
            this.callback = callback;
            this.notifyScroll = notifyScroll;
            this.notifyTouch = notifyTouch;
        }

        /**
         * notifyReviseUp(null) here and in onAnimationEnd pairs with the notifyReviseDown(null)
         * sent at start, so the revise state is closed whichever way the tween stops.
         */
        public void onAnimationCancel(Animator animation) {
            animating = false;
            viewCore.hidePopup();
            viewCore.refreshDisplay();
            viewCore.notifyReviseUp(null);
            if (callback != null) {
                callback.onAnimationCancel(animation);
            }
            viewCore.scheduleScrollHide();
        }

        public void onAnimationEnd(Animator animation) {
            animating = false;
            viewCore.hidePopup();
            viewCore.refreshDisplay();
            viewCore.notifyReviseUp(null);
            if (callback != null) {
                callback.onAnimationEnd(animation);
            }
            viewCore.scheduleScrollHide();
        }

        public void onAnimationRepeat(Animator animation) {
            if (callback != null) {
                callback.onAnimationRepeat(animation);
            }
        }

        public void onAnimationStart(Animator animation) {
            animating = true;
            // The revise-down notice goes out before the caller's onAnimationStart, so the core is
            // ready before any caller code sees the start.
            viewCore.notifyReviseDown(null);
            if (callback != null) {
                callback.onAnimationStart(animation);
            }
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            float[] fArr = (float[]) animation.getAnimatedValue();
            // Zoom is set before scrolling so the offsets in the same frame are applied at the new
            // zoom.
            viewCore.setZoom(fArr[2]);
            viewCore.scrollToOffset(fArr[0], fArr[1], false, notifyTouch);
            // The scale is the interpolated zoom divided by whatever zoom the core reports after
            // setZoom, and it is passed to onZoomStarted together with the interpolated point.
            float ax = fArr[2] / viewCore.getZoom();
            PointF r3 = new PointF(fArr[0], fArr[1]);
            viewCore.onZoomStarted(r3, ax);
            if (callback != null) {
                callback.onAnimationUpdate(animation);
            }
            if (notifyScroll && viewCore.getOnTouchScrollListener() != null) {
                viewCore.getOnTouchScrollListener().onScrollChanged();
            }
        }
    }

    /**
     * 以指定点为锚点的缩放动画监听器。
     *
     * 在缩放过程中持续以目标点为基准重新计算偏移。
     */
    class PointZoomListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        /**
         * The target stays fixed for the whole animation, and each frame builds a new PointF from
         * it.
         */
        private final float targetX, targetY; // 目标中心点坐标
        private boolean cancelled; // 动画是否被取消
        /**
         * mode is worked out once, from the offset plus the target along one axis: with fit-width
         * it is getScaledDp(|Y offset| + targetY), e.g. |-300| + 200 gives getScaledDp(500);
         * otherwise it is convertDpToPx on the X axis. It is passed unchanged to every
         * scrollToPointLegacy call.
         */
        private int mode;

        public PointZoomListener(float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            if (viewCore.isFitWidth()) {
                mode = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset()) + targetY);
            } else {
                mode = viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset()) + targetX);
            }
        }

        /**
         * Setting cancelled lets the end handler that Android calls next skip clearBookMarks.
         */
        public void onAnimationCancel(Animator animation) {
            animating = false;
            cancelled = true;
        }

        public void onAnimationEnd(Animator animation) {
            animating = false;
            PointF r1 = new PointF(targetX, targetY);
            // Runs on a natural finish and also after a cancel, so the revise-up notice and the
            // refresh always follow the revise-down sent at start.
            viewCore.notifyReviseUp(r1);
            viewCore.refreshDisplay();
            if (!cancelled) {
                viewCore.clearBookMarks();
            }
        }

        public void onAnimationRepeat(Animator animation) {

        }

        public void onAnimationStart(Animator animation) {
            animating = true;
            PointF r1 = new PointF(targetX, targetY);
            viewCore.notifyReviseDown(r1);
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            float zoom = (float) animation.getAnimatedValue();
            // The ratio uses the zoom the core reports before this frame's scrollToPointLegacy
            // call.
            float scale = zoom / viewCore.getZoom();

            // 缩放视图
            viewCore.scrollToPointLegacy(zoom, new PointF(targetX, targetY), mode);

            // 跟踪更新目标坐标
            PointF r1 = new PointF(targetX, targetY);
            // The fixed target point and the per-frame ratio are reported to onZoomStarted on each
            // frame.
            viewCore.onZoomStarted(r1, scale);
        }
    }

    /**
     * 矩形聚焦定位动画监听器。
     *
     * 它会把目标页面矩形中心在动画过程中插值移动到屏幕内容区中心，
     * 并同步插值缩放比例，
     * notifyReviseDown()代表动画初始化，
     * notifyReviseUp()代表动画结束后的收尾同步。
     */
    class RectFocusListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        /**
         * Kept only for reference; the constructor has already turned its center into the end
         * offsets.
         */
        OFDRectF targetRect;
        private int page;
        private boolean cancelled;
        /**
         * Both stay null when getPageRect gives null, and then every frame returns early while
         * notifyReviseDown and notifyReviseUp receive null.
         */
        private PointF startPoint, endPoint;
        private float startZoom, endZoom, deltaX, deltaY;

        /**
         * Works out the offsets that put the rect center at the content-area center at endZoom,
         * e.g. content center (540, 960) and a page point (800, 2000) give end offsets (-260,
         * -1040); from old offsets (0, -500) the deltas are (-260, -540).
         */
        public RectFocusListener(int page, OFDRectF targetRect, float startZoom, float endZoom) {
            this.targetRect = targetRect;
            this.page = page;
            this.startZoom = startZoom;
            this.endZoom = endZoom;
            float oldOffsetX = viewCore.getCurrentXOffset();
            float oldOffsetY = viewCore.getCurrentYOffset();
            float[] rect = viewCore.getPageRect(page, targetRect.centerX(), targetRect.centerY(), endZoom);
            if (rect == null) {
                return;
            }
            float offsetX = viewCore.getContentRect().centerX() - rect[0] ;
            float offsetY = viewCore.getContentRect().centerY() - rect[1];
            deltaX = offsetX - oldOffsetX;
            deltaY = offsetY - oldOffsetY;
            startPoint = new PointF(oldOffsetX, oldOffsetY);
            endPoint = new PointF(offsetX, offsetY);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Reports the planned end offsets even though a cancelled tween may have stopped
            // partway there.
            viewCore.notifyReviseUp(endPoint);
            viewCore.hidePopup();
            viewCore.refreshDisplay();
            animating = false;
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            viewCore.notifyReviseUp(endPoint);
            viewCore.hidePopup();
            viewCore.refreshDisplay();
            // Bookmarks are cleared only when the focus tween finishes, not when it is cancelled.
            if (!cancelled) {
                viewCore.clearBookMarks();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
            // startPoint holds the offsets from when the listener was built, which is the state
            // the tween starts from.
            viewCore.notifyReviseDown(startPoint);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            // Guards against a null page rect from the constructor; without it the deltas would be
            // used against null points.
            if (startPoint == null) {
                return;
            }

            // 通过插值刷新点偏移量
            float animatedValue = (float) animation.getAnimatedValue();

            // With the deltas from the constructor example, a fraction of 0.5 gives offsets (-130,
            // -770); offsets and zoom share one fraction, so they arrive together.
            float offsetX1 = startPoint.x + (deltaX * animatedValue);
            float offsetY1 = startPoint.y + (deltaY * animatedValue);

            // Zoom is blended with the same fraction, e.g. from 1 to 2 at 0.5 gives 1.5, and it is
            // set before moveTo so the move is applied at the new zoom.
            float zoom1 = startZoom + (endZoom - startZoom) * animatedValue;
            viewCore.setZoom(zoom1);
            viewCore.moveTo(offsetX1, offsetY1, false);

            // 通知插值刷新单页缩放比例
            float pinchZoomScale = zoom1 / viewCore.getZoom();
            PointF r3 = new PointF(offsetX1, offsetY1);
            viewCore.onZoomStarted(r3, pinchZoomScale);
        }
    }

    /**
     * 惯性滚动监听器。
     *
     * 在动画过程中，
     * 1. 每帧从 Scroller 读取当前滚动位移增量
     * 2. 将位移换算为视图偏移变化
     * 3. 检查是否触碰可滚动边界
     * 4. 在必要时停止动画或修正偏移
     * 5. 通知业务层触摸滚动监听器
     */
    class FlingListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        /**
         * startX/startY start at the touch position and are moved to the Scroller's current
         * position after each frame, so each frame's offsets are the change since the last frame;
         * the velocities are used only in the stop test.
         */
        private int startX, startY, velocityX, velocityY;
        /**
         * Taken once when the listener is built, before the fling starts; the non-fit-width edge
         * test compares this fixed value, not the live offset.
         */
        float startOffsetX;

        public FlingListener(int startX, int startY, int velocityX, int velocityY) {
            this.startX = startX;
            this.startY = startY;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.startOffsetX = viewCore.getCurrentXOffset();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // edgeHit is not cleared here because Android calls onAnimationEnd right after cancel,
            // and that handler clears it.
            ScrollAnimator.this.animating = false;
            viewCore.scheduleScrollHide();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ScrollAnimator.this.animating = false;
            // Clearing edgeHit here lets the next fling start with isScrolling able to report true
            // again.
            ScrollAnimator.this.edgeHit = false;
            viewCore.refreshDisplay();
            viewCore.scheduleScrollHide();
            if (viewCore.getOnTouchScrollListener() != null) {
                viewCore.getOnTouchScrollListener().onFlingEnd();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {
            ScrollAnimator.this.animating = true;
        }

        // 根据当前方向速度循环更新视图位置
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Fit-width mode clamps the vertical offset against the cover heights and the total
            // text height; the other branch clamps the horizontal offset against the current
            // page's bounds.
            if (viewCore.isFitWidth()) {
                // 当前文件尺寸适宜宽度
                if (!scroller.isFinished()) {

                    // 求出当前位移
                    scroller.computeScrollOffset();

                    // 计算视图偏移
                    float[] offsets = new float[] {startX-scroller.getCurrX(), startY-scroller.getCurrY()};
                    viewCore.notifyMatrixChanged(offsets);

                    float x = 0, y = 0;
                    // In interactive or text-editing mode the change is first given to
                    // moveContent; when no clamp applies, x equals offsets[0], so the X offset
                    // worked out below does not change and only the content moves.
                    if (viewCore.isParentInteractive() || viewCore.isTextEditing()) {
                        x = offsets[0];
                        y = offsets[1];

                        float reviseMaxWidth = ((OFDView) viewCore.getParent()).getReviseWidth();
                        // If taking x off would still leave the content's left edge positive, x is
                        // cut to the left edge itself; the right limit uses the measured width
                        // minus the parent's revise width.
                        if (viewCore.getContentRect().left - x > 0) {
                            x = viewCore.getContentRect().left;
                        } else if (viewCore.getContentRect().right - x < viewCore.getMeasuredWidth() - reviseMaxWidth) {
                            x = viewCore.getContentRect().right - viewCore.getMeasuredWidth() + reviseMaxWidth;
                        }
                        // Same rule on the vertical axis, with the bottom limit being the measured
                        // height minus the text height.
                        if (viewCore.getContentRect().top - y > 0) {
                            y = viewCore.getContentRect().top;
                        } else if (viewCore.getContentRect().bottom - y < viewCore.getMeasuredHeight() - viewCore.getTextHeight()) {
                            y = viewCore.getContentRect().bottom - viewCore.getMeasuredHeight() + viewCore.getTextHeight();
                        }
                        viewCore.moveContent(-x, -y);
                    }

                    // 边缘修正
                    float resultOffsetY = viewCore.getCurrentYOffset();
                    // Vertical correction runs only while the offset is at or above the top cover
                    // and the total text height reaches the content bottom minus the bottom cover;
                    // otherwise resultOffsetY keeps the current offset.
                    if (viewCore.getCurrentYOffset() <= viewCore.getTopCoverHeight()
                            && viewCore.getCurrentYOffset() + viewCore.getPageTextHeight(viewCore.getPageCount()) >= viewCore.getContentRect().height() - viewCore.getBottomCoverHeight()) {
                        resultOffsetY = viewCore.getCurrentYOffset() - offsets[1] + y;

                        RectF pageContentRect = viewCore.getContentRect();
                        // When all pages are shorter than the content area, half the spare height
                        // is the centering offset, e.g. height 1000 and text 600 give 200.
                        if (viewCore.getPageTextHeight(viewCore.getPageCount()) < pageContentRect.height()) {
                            float height = (pageContentRect.height() - viewCore.getPageTextHeight(viewCore.getPageCount())) / 2f;
                            // If either cover is taller than that half, the offset is held between
                            // the top cover and the point where the text ends at the bottom cover;
                            // otherwise the pages are simply centered.
                            if (viewCore.getTopCoverHeight() > height || viewCore.getBottomCoverHeight() > height) {
                                if (resultOffsetY > viewCore.getTopCoverHeight()) {
                                    resultOffsetY = viewCore.getTopCoverHeight();
                                }
                                if (resultOffsetY < (pageContentRect.height() - viewCore.getBottomCoverHeight()) - viewCore.getPageTextHeight(viewCore.getPageCount())) {
                                    resultOffsetY = (pageContentRect.height() - viewCore.getBottomCoverHeight()) - viewCore.getPageTextHeight(viewCore.getPageCount());
                                }
                            } else {
                                resultOffsetY = (pageContentRect.height() - viewCore.getPageTextHeight(viewCore.getPageCount())) / 2f;
                            }
                        } else {

                            // 像x轴一样进行边缘修正(上下)
                            if (resultOffsetY > viewCore.getTopCoverHeight()) {
                                resultOffsetY = viewCore.getTopCoverHeight();
                                stopFling();
                            } else if (viewCore.getPageTextHeight(viewCore.getPageCount()) + resultOffsetY < pageContentRect.height() - viewCore.getBottomCoverHeight()) {
                                resultOffsetY = -viewCore.getPageTextHeight(viewCore.getPageCount()) + pageContentRect.height() - viewCore.getBottomCoverHeight();
                                stopFling();
                            }
                        }
                    }

                    // 应用新的偏移
                    viewCore.moveTo(viewCore.getCurrentXOffset() -offsets[0] + x, resultOffsetY, false);

                    // Moving the start to the current position makes the next frame's change
                    // relative to this frame.
                    startX = scroller.getCurrX(); startY = scroller.getCurrY();
                    viewCore.hidePopup();
                    viewCore.refreshDisplay();
                }
            } else {
                // 当前页面尺寸不完全适用于该宽度
                if (!scroller.isFinished()) {

                    // 求出当前位移
                    scroller.computeScrollOffset();

                    // 横向偏移是否已达到页面边缘
                    boolean hasCurXReachedEdge = false;

                    // Same per-frame change as the fit-width branch: previous Scroller position
                    // minus current.
                    float[] offsets = new float[] {startX-scroller.getCurrX(), startY-scroller.getCurrY()};
                    viewCore.notifyMatrixChanged(offsets);

                    RectF contentRect   = viewCore.getContentRect();
                    int currentPage     = viewCore.getCurrentPage();

                    float x = 0, y = 0;

                    if (viewCore.isParentInteractive() || viewCore.isTextEditing()) {
                        x = offsets[0];
                        y = offsets[1];

                        float mostValue = ((OFDView) viewCore.getParent()).getReviseWidth();
                        if (contentRect.left - x > 0) {
                            x = contentRect.left;
                        } else if (contentRect.right - x < viewCore.getMeasuredWidth() - mostValue) {
                            x = contentRect.right - viewCore.getMeasuredWidth() + mostValue;
                        }
                        if (viewCore.getContentRect().top - y > 0) {
                            y = viewCore.getContentRect().top;
                        } else if (viewCore.getContentRect().bottom - y < viewCore.getMeasuredHeight() - viewCore.getTextHeight()) {
                            y = viewCore.getContentRect().bottom - viewCore.getMeasuredHeight() + viewCore.getTextHeight();
                        }
                        viewCore.moveContent(-x, -y);
                        // refreshView redraws right after the content move, because this branch
                        // may return early below without reaching refreshDisplay.
                        viewCore.refreshView();
                    }

                    // 获取当前单页的缩放宽度
                    float[] sizePair = viewCore.getMapOptimalPagesWH().get(currentPage);
                    if (sizePair == null) return;
                    float pageWidth     = viewCore.getNormalizedScale(sizePair[0]);
                    // The page's left offset includes the page-annotation offset, and its right
                    // edge adds the scaled page width.
                    float pageOffsetX   = viewCore.getPageOffset(currentPage) + viewCore.getPageAnnotScale(currentPage, true);
                    float pageMaxOffsetX = pageOffsetX + pageWidth;
                    // Horizontal flinging goes on only if the offset captured at fling start was
                    // valid. For a page that fits, that means it equalled -|page offset|; for a
                    // wider page it had to lie within, e.g. with page offset 1000, width 1500 and
                    // content 1080, [-1420, -1000].
                    if (pageWidth <= contentRect.width()) {
                        if (startOffsetX != -Math.abs(viewCore.getPageOffset(currentPage))) {
                            // When the start offset fails the test, each frame sets edgeHit, moves
                            // the start to the current position and leaves the view still; edgeHit
                            // stays set until the fling ends.
                            edgeHit = true;
                            startX  = scroller.getCurrX(); startY = scroller.getCurrY();
                            return;
                        }
                    } else {
                        if (!(startOffsetX <= -Math.abs(viewCore.getPageOffset(currentPage)) && startOffsetX >= -Math.abs(pageMaxOffsetX - contentRect.width()))) {
                            edgeHit = true;
                            startX  = scroller.getCurrX(); startY = scroller.getCurrY();
                            return;
                        }
                    }

                    // 边缘修正
                    float resultOffsetX;
                    // A page narrower than the content area is pinned at its floored left offset,
                    // and the edge flag takes part in the stop test below.
                    if (pageWidth < contentRect.width()) {
                        // 说明没有横向偏移
                        hasCurXReachedEdge = true;
                        resultOffsetX = MathUtils.floorToInt(-viewCore.getPageOffset(currentPage));
                    } else {
                        // Otherwise the new X offset is clamped to the page, e.g. with pageOffsetX
                        // 1000, right edge 2500 and content 1080, -1500 becomes -1420 and anything
                        // above -1000 becomes -1000, and either clamp sets the edge flag.
                        resultOffsetX   = viewCore.getCurrentXOffset() - offsets[0] + x;
                        if (resultOffsetX < (int)-(pageMaxOffsetX - contentRect.width())) {
                            hasCurXReachedEdge = true;
                            resultOffsetX = (int)-(pageMaxOffsetX - contentRect.width());
                        }
                        if (resultOffsetX > MathUtils.floorToInt(-pageOffsetX) ) {
                            hasCurXReachedEdge = true;
                            resultOffsetX = MathUtils.floorToInt(-pageOffsetX);
                        }
                    }
                    // The vertical offset is not clamped here; whether moveTo applied the move is
                    // reported in its boolean return.
                    float resultOffsetY = viewCore.getCurrentYOffset() - offsets[1] + y;

                    // 应用新的偏移
                    boolean flag = viewCore.moveTo(resultOffsetX, resultOffsetY, false);

                    viewCore.hidePopup();

                    // Stops a horizontal-only fling that hit an X edge, a vertical-only fling that
                    // moveTo refused, and a diagonal fling only when both happen; stopFling then
                    // runs the end handler.
                    if ((velocityY == 0 && hasCurXReachedEdge) || (velocityX == 0 && !flag)
                            || (velocityX != 0 && velocityY != 0 && !flag && hasCurXReachedEdge)) {
                        stopFling(); viewCore.refreshDisplay();
                    }

                    // 保留本轮 Scroller 位置
                    startX = scroller.getCurrX(); startY = scroller.getCurrY();
                }
            }

            // onFling is reported after every frame that did not return early, including frames
            // where the Scroller had already finished.
            if (viewCore.getOnTouchScrollListener() != null) {
                viewCore.getOnTouchScrollListener().onFling();
            }
        }
    }

    /**
     * 滚动偏移监听器，按 Scroller 当前位置设置纵向修正偏移。
     * */
    class ScrollOffsetListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        public ScrollOffsetListener() {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            ScrollAnimator.this.animating = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ScrollAnimator.this.animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {
            ScrollAnimator.this.animating = true;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The Scroller's current Y is used as the absolute vertical revise offset, not as a
            // change, and X is always 0.
            if (!scroller.isFinished()) {
                scroller.computeScrollOffset();
                float offsetY = scroller.getCurrY();
                viewCore.setReviseOffsetXY(0f, offsetY);
                viewCore.refreshView();
            }
        }
    }

    /**
     * 图书翻页效果监听器，按动画进度逐步推动翻页。
     *
     * 当Scroller还在继续滚动时：
     * 计算当前滚动位置
     * 把位置作为simulationView的触摸更新坐标
     * 驱动当前页面像翻页一样推进
     */
    class SimulationListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        /**
         * The page-turn view whose touch path this listener drives; it is held only for this one
         * animation.
         */
        private SimulationView view;

        public SimulationListener(SimulationView view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Because Android calls onAnimationEnd after a cancel too, the page path is also reset
            // to default when cancelAll interrupts the turn.
            view.setDefaultPath();
            simulating = false;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            simulating = true;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (!scroller.isFinished()) {
                // computeScrollOffset returns false once the Scroller is done, so no touch update
                // is sent for a finished scroll.
                if (!scroller.computeScrollOffset()) return;
                float x = scroller.getCurrX();
                float y = scroller.getCurrY();
                // The Scroller position is fed to the page-turn view as a moving touch point,
                // which moves the page curl frame by frame.
                view.updateTouch(x, y, false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
