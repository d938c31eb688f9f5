/*
 * Turns raw touch events on the view core into scrolling, flinging, pinch zoom, double-tap zoom,
 * taps and long presses, and routes touches to annotation handling when an annotation or drawing
 * mode is active. dispatchTouchEvent is the entry point: it first offers ACTION_DOWN to annotation
 * hit tests. In blocked-touch mode it then feeds events to the AnnotationManager and its own
 * timer-driven long-press detection; otherwise it passes them to the ScaleGestureDetector and
 * GestureDetector, whose callbacks are the listener methods here. Flags such as scrolling,
 * settling, pinchActive, multiTouch and doubleTapped carry state between callbacks. resetState
 * clears them on UP, CANCEL or SCROLL through endGestureSession, which runs settleScrollPosition
 * to finish page turns. The hold and pending long-press timers only flip flags on a background
 * thread, while LongPressTask posts its work back to the main thread.
 */
package com.dorvador.ofdview.content;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.R;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.MathUtils;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 拖动、缩放与点击手势处理
 */
public class DragPinchManager implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "DragPinchManager";

    /**
     * Region codes returned by getTouchRegion: three equal thirds of the view width, with
     * REGION_NONE for an x outside the view.
     */
    public static final byte REGION_LEFT = 0;
    public static final byte REGION_CENTER = 1;
    public static final byte REGION_RIGHT = 2;
    public static final byte REGION_NONE = 3;

    /**
     * LongPressAction sends this detector a synthetic ACTION_CANCEL once a timed long press takes
     * over, so the detector drops the gesture it was tracking.
     */
    public GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Package-visible so LongPressAction can read the mode, the content rect and the document
     * through the manager.
     */
    OFDViewCore view;
    private boolean doubleTapEnabled = true;
    private boolean gestureEnabled = true;
    /**
     * When true, isGestureBlocked returns true whatever the ink state, which stops fling, pinch
     * and scroll handling here.
     */
    private boolean forceScrollMode = false;
    public AnnotationManager annotationHelper;
    /**
     * Blocks gestures only in combination with a draw mode, through isGestureBlocked.
     */
    private boolean inkEnabled = false;
    private boolean scrollEnabled = true;
    /** 滚动方向，-1 未定，0 手指向下，1 手指向上 */
    private int scrollDirection = -1;
    /**
     * Set by onScroll once a drag reaches the movement code. endGestureSession clears it and runs
     * settleScrollPosition. While it is set, single taps neither turn pages nor reach the
     * single-tap listener.
     */
    private boolean settling = false;
    private boolean smoothScroll = true;
    /**
     * Last horizontal fling velocity. It is passed with accumulatedScroll to updateViewport and
     * reset to 0 after each settle.
     */
    private float flingVelocityX = 0;
    /**
     * Page that was current at onDown. settleScrollPosition compares it with the first and last
     * page to decide the boundary callbacks.
     */
    private int downPage;
    /**
     * Sum of horizontal scroll distances since the last settle. Its sign picks the next page (>=
     * 0) or the previous page (< 0) in settleScrollPosition. GestureDetector reports distance as
     * old minus new position, so a finger moving left adds a positive value.
     */
    private float accumulatedScroll;
    /**
     * When set, dispatchTouchEvent can route touches into the annotation path; long press and tap
     * page turning stop, and settleScrollPosition takes its non-paging branch.
     */
    private boolean touchBlocked;//阻断手势操作
    private boolean scrolling;
    /**
     * Set when onScaleBegin accepts a pinch and cleared by resetState. While set, onScroll does
     * not treat moves as a single-finger scroll, and settleScrollPosition skips the first and last
     * page callbacks.
     */
    private boolean pinchActive;
    /**
     * Set in onScroll when a second pointer appears while scrolling is disabled at zoom <= 1, so
     * later moves of that gesture are not taken as a single-finger scroll until resetState.
     */
    private boolean multiTouch;//双指操作
    /**
     * In draw mode or mode 12 with zoom enabled, a second finger sets this. dispatchTouchEvent
     * then stops feeding the annotation path and falls through to the gesture detectors until the
     * next DOWN or endGestureSession.
     */
    private boolean scaling = false;
    /**
     * Set on every double tap and cleared by resetState at the end of the gesture. onScaleBegin
     * uses it to refuse a pinch in the same gesture unless double-tap zoom is enabled with links
     * visible.
     */
    private boolean doubleTapped;
    /**
     * Non-null only after a double tap zoomed in. The next qualifying double tap zooms back out
     * around doubleTapX/doubleTapY if it is set, or calls resetDrawing if it is null.
     */
    MotionEvent doubleTapEvent;

    float doubleTapX;
    float doubleTapY;
    /**
     * Set on the main thread by LongPressAction. While true, dispatchTouchEvent sends moves and
     * the UP to the annotation manager and consumes them; the UP clears it.
     */
    boolean longPressFired = false;
    /**
     * Set on ACTION_DOWN when a view hit test claims the touch. It stops a new annotation touch
     * from starting and keeps the gesture out of the blocked-touch path; resetState clears it.
     */
    private boolean touchOnAnnotation = false;
    /**
     * True from a DOWN on a dragged annotation until the long-press timeout or a move of more than
     * 20 px. While true, events are not forwarded to the annotation manager.
     */
    private boolean pendingLongPress = false;
    /**
     * Set at onScaleBegin and cleared by every onScroll, so onScaleEnd refreshes only when no
     * scroll came in between.
     */
    private boolean scaleInProgress;
    private Timer pendingLongPressTimer;
    /**
     * Re-armed on each DOWN in the blocked-touch path and cleared when a long press fires.
     * onSingleTapConfirmed handles modes 27 and 33 only while it is set.
     */
    boolean selectionArmed = true;
    /**
     * In simulation mode each DOWN starts this 100 ms timer unless the hold has already expired.
     */
    private Timer holdTimer;
    /**
     * Written from the timer thread. Once true, onScaleBegin refuses pinches, and at zoom 1
     * onScroll offers moves to view.onScroll first. endGestureSession sets it back to false.
     */
    private boolean holdExpired;

    /**
     * Time of the last ACTION_DOWN in draw mode. A second finger within 100 ms of it clears pen
     * paths when finger drawing is on.
     */
    long lastPointerDownTime;

    /**
     * Position of the last DOWN in the blocked-touch path. It is used for the 20 px move threshold
     * and for LongPressAction's hit tests.
     */
    float downX = 0;
    float downY = 0;
    private Timer longPressTimer = null;

    /**
     * Both detectors use this object as their listener, so their callbacks only run when
     * dispatchTouchEvent feeds them events.
     */
    public DragPinchManager(OFDViewCore ofdview) {
        this.view = ofdview;
        this.gestureDetector = new GestureDetector(ofdview.getContext(), this);
        this.scaleDetector = new ScaleGestureDetector(ofdview.getContext(), this);
        this.annotationHelper = new AnnotationManager(ofdview);
    }

    /**
     * Called for every event from dispatchTouchEvent's finally block and from the draw path. Only
     * SCROLL, UP and CANCEL match, because getAction() is compared whole, so pointer-indexed
     * actions do nothing here.
     */
    private void resetState(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_SCROLL || e.getAction() == MotionEvent.ACTION_UP
                || e.getAction() == MotionEvent.ACTION_CANCEL) {
            view.notifyAnnotationMove(null, 0f, 0f);
            touchOnAnnotation = false;
            multiTouch = false;
            doubleTapped = false;
            endGestureSession();
            pinchActive = false;
        }
    }

    /**
     * Maps a tap from view coordinates to document coordinates by subtracting the current offsets,
     * then to page coordinates. The mode argument only decides whether a box is built.
     * checkCustomOperation receives the view's current mode, after which the mode is reset to 0
     * and the listener is told.
     */
    private void applyModeToPage(MotionEvent e, int mode) {
        float docX = e.getX() - view.getCurrentXOffset();
        float docY = e.getY() - view.getCurrentYOffset();
        int pageIndex = view.getPageIndexAt(docX, docY, false);
        // With no page under the tap, or no size for it, the method returns before resetting the
        // mode, so the mode stays armed.
        if (pageIndex == -1) {
            return;
        }
        float[] pagePoint = view.convertPoint(docX, docY, pageIndex);
        float[] size = view.getMapPagesWH().get(pageIndex);
        if (size == null) {
            return;
        }
        RectF rectF = null;
        // For these modes a box one third of the page's width and height is centred on the tap and
        // clamped inside the page; other modes pass a null rect.
        if (mode == 39 || mode == 26 || mode == 30 || mode == 15 || mode == 31 || mode == 28 || mode == 29
                || mode == 50 || mode == 51 || mode == 54) {
            float width = size[0];
            float boxWidth = width / 3;
            float height = size[1];
            float boxHeight = height / 3;
            float dx = 0, dy = 0;
            // With handwriting enabled, both clamp edges shift by the content box's left and top
            // offsets, so the box stays within the content-box-shifted range.
            if (view.isHandWriteEnabled()) {
                PageWH pageWH = view.getPageInfoMap().get(pageIndex);
                if (pageWH != null) {
                    dx += pageWH.getContentBox().left;
                    dy += pageWH.getContentBox().top;
                    width += pageWH.getContentBox().left;
                    height += pageWH.getContentBox().top;
                }
            }
            // Example with width 300 and dx 0: boxWidth is 100. A tap at x 20 (<= 50) gives x 0; a
            // tap at 150 gives 100; a tap at 280 (>= 250) gives 200, so the box never leaves [0,
            // 300].
            float x = pagePoint[0] <= dx + boxWidth / 2 ? dx : (pagePoint[0] > dx + boxWidth / 2 && pagePoint[0] < width - boxWidth / 2) ? pagePoint[0] - boxWidth / 2 : pagePoint[0] >= (width - boxWidth / 2) ? width - boxWidth : 0;
            float y = pagePoint[1] <= dy + boxHeight / 2 ? dy : (pagePoint[1] > dy + boxHeight / 2 && pagePoint[1] < height - boxHeight / 2) ? pagePoint[1] - boxHeight / 2 : pagePoint[1] >= (height - boxHeight / 2) ? height - boxHeight : 0;
            rectF = new RectF(x, y, boxWidth + x, boxHeight + y);
        }
        view.checkCustomOperation(view.getMode(), pageIndex, rectF, pagePoint[0], pagePoint[1]);
        view.setMode(0);
        if (view.getOnModeListener() != null) {
            view.getOnModeListener().onUpdate();
        }
    }

    /**
     * Places a fixed 30 by 10 note box next to the tap inside the page's content box and installs
     * it as an unsaved annotation model. The mode is reset to 0 even when no box fits.
     */
    private void addNoteAtPoint(MotionEvent e) {
        float docX = e.getX() - view.getCurrentXOffset();
        float docY = e.getY() - view.getCurrentYOffset();
        int pageIndex = view.getPageIndexAt(docX, docY, false);
        if (pageIndex == -1) {
            return;
        }
        float[] pagePoint = view.convertPoint(docX, docY, pageIndex);
        PageWH pageWH = view.getPageInfoMap().get(pageIndex);
        if (pageWH != null) {
            RectF contentBox = pageWH.getContentBox();
            float noteBoxWidth = 30.0f;
            float noteBoxHeight = 10.0f;
            // If the content box is smaller than the note box, no model is created, but the mode
            // is still reset below.
            if (contentBox.width() >= noteBoxWidth && contentBox.height() >= noteBoxHeight) {
                float border = 5.0f;
                float tapX = pagePoint[0];
                // The box goes 5 units right of the tap; if that overflows it goes 5 units left;
                // otherwise it is pinned to the right edge. With left 0 and right 200, a tap at
                // 100 gives 105 and a tap at 180 gives 145. With right 40, a tap at 20 fails both
                // tests and gives 10.
                float nboxleft = tapX + border + noteBoxWidth <= contentBox.right ? tapX + border : tapX - border - noteBoxWidth >= contentBox.left ? tapX - border - noteBoxWidth : contentBox.right - noteBoxWidth;
                float tapY = pagePoint[1];
                float nboxtop = tapY + border + noteBoxHeight <= contentBox.bottom ? tapY + border : tapY - border - noteBoxHeight >= contentBox.top ? tapY - border - noteBoxHeight : contentBox.bottom - noteBoxHeight;
                OFDRectF ofdRectF = new OFDRectF(nboxleft, nboxtop, nboxleft + noteBoxWidth, nboxtop + noteBoxHeight);
                // 生成状态批注模型
                int color = view.getAnnotationColor(38);
                float lineWidth = view.getPaintWidth(38);
                float pageScale = view.getPageScale(pageIndex);

                // The model uses the same value 38 as the mode that triggers this method. Because
                // it is marked unsaved, onSingleTapConfirmed ignores later taps while it exists
                // and annotations are hidden.
                AnnotationModel model = new AnnotationModel(pageIndex, 38, 0, 0.0f, pageScale, view.getUserName(), view.getUserID(), view.getDataTag());
                model.setDocIndex(view.getVirtualDocIndex(pageIndex));
                model.setNoteBoundary(ofdRectF);
                model.setNoSave(true);//临时批注
                model.setLinespacing(view.getTextLinespacing());
                view.applySignStyle(model);
                model.setFramewidth(lineWidth);
                model.setFrameColor(color);
                model.setDrawBox(true);
                model.setPointX(pagePoint[0]);
                model.setPointY(pagePoint[1]);
                model.setView(annotationHelper.getAnnotationAttributeView(model, pageIndex));
                OfdUtils.computeNoteBox(model);
                view.setAnnotationModel(model);
            }
        }

        view.setMode(0);
        if (view.getOnModeListener() != null) {
            view.getOnModeListener().onUpdate();
        }
    }

    /**
     * 获取当前触摸对象位置所处左中右区域
     */
    public static byte getTouchRegion(View view, float x, float y) {
        int inc = view.getWidth() / 3;
        if (x >= 0 && x < inc) {
            return REGION_LEFT;
        } else if (x >= inc && x < 2 * inc) {
            return REGION_CENTER;
        } else if (x >= 2 * inc && x <= view.getWidth()) {
            return REGION_RIGHT;
        } else {
            return REGION_NONE;
        }
    }

    /**
     * Always reports true. Scroll, fling, pinch, double tap, long press and paging taps all call
     * it.
     */
    private void notifyFullscreenChange() {
        if (view.getOnFullscreenListener() != null) {
            view.getOnFullscreenListener().onFullscreen(true);
        }
    }

    public void setDoubleTapEnabled(boolean enable) {
        this.doubleTapEnabled = enable;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setInkEnabled(boolean inkEnabled) {
        this.inkEnabled = inkEnabled;
    }

    public boolean isTouchBlocked() {
        return touchBlocked;
    }

    /**
     * True in forced scroll mode or when ink is enabled in a draw mode. Fling, pinch, scroll
     * movement and feeding the scale detector all stop while it holds.
     */
    public boolean isGestureBlocked() {
        boolean b = inkEnabled && view.isDrawMode(view.getMode());
        return forceScrollMode || b;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isScaling() {
        return scaling;
    }

    public boolean isMultiTouch() {
        return multiTouch;
    }

    public boolean isDoubleTapped() {
        return doubleTapped;
    }

    public boolean isLongPressFired() {
        return longPressFired;
    }

    public boolean isSettling() {
        return settling;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        doubleTapped = true;
        if (!doubleTapEnabled) {
            return false;
        }
        if ((view.isLinkVisible()) && !isGestureBlocked()) {
            smoothScroll = true;
            notifyFullscreenChange();
            if (gestureEnabled) {
                if (view.getZoom() < view.getDoubleZoom()) {//普通缩放
                    doubleTapEvent = e;
                    doubleTapX = e.getX();
                    doubleTapY = e.getY();
                    view.scrollToZoom(doubleTapX, doubleTapY, view.getDoubleZoom());
                } else {//恢复缩放
                    if (doubleTapEvent != null) {
                        // The restore zoom is never below 1: a minZoom of 0.5 gives 1, while a
                        // minZoom of 1.5 stays 1.5.
                        view.scrollToZoom(doubleTapX, doubleTapY, view.getMinZoom() < 1 ? 1 : view.getMinZoom());
                    } else {
                        view.resetDrawing();
                    }
                    doubleTapEvent = null;
                }
            }
        }
        if (view.getOnDoubleTouchListener() != null) {
            view.getOnDoubleTouchListener().onScrollEvent(e);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        scrollDirection = -1;
        downPage = view.getCurrentPage();
        view.resetRenderState();

        if (view.getOperateUIMode() == 2) {
            if (view.dispatchTouch(event, false)) {
                touchOnAnnotation = true;
            }
        }

        if (view.handleTouch(event, false)) {
            touchOnAnnotation = true;
        }

        if (view.getAnnotationModel() != null) {
            if (!touchOnAnnotation) {
                annotationHelper.startAnnotationTouch(event);
            }
        }

        if (view.isSimulationMode()) {
            view.resetSimulationTouch();
            if (!holdExpired) {
                holdTimer = new Timer();
                // The task runs on the Timer's background thread and only sets holdExpired.
                holdTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        holdExpired = true;
                    }
                }, 100);
            }
        }
        // Returning true makes dispatchTouchEvent report the DOWN as handled.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // While scrolling is disabled and a single-finger scroll was intercepted, the fling goes
        // to the scroll listener instead of moving content.
        if ((!scrollEnabled && scrolling) || e1.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            if (view.getOnScrollListener() != null) {
                view.getOnScrollListener().onFling(e1, e2, velocityX, velocityY);
            }
            return false;
        }
        if (!view.isPagingEnabled() && !view.isPageSlideMode() && !view.isPageCoverMode() && !isGestureBlocked()) {

            flingVelocityX = velocityX;

            float absVelocityX = Math.abs(velocityX);
            float absVelocityY = Math.abs(velocityY);
            // Near-axis flings are snapped: a |vy|/|vx| ratio outside [0.26, 3.7] drops the minor
            // axis. With vx 100 and vy 500 the ratio is 5, so vx becomes 0. With vx 500 and vy 50
            // it is 0.1, so vy becomes 0. With vx 0 the float ratio is infinite, so vx stays 0; if
            // both are 0 the NaN ratio zeroes vy.
            float ratio = absVelocityY / absVelocityX;
            if (!(ratio >= 0.26F) || !(ratio <= 3.7F)) {
                if (ratio > 3.7F) {
                    velocityX = 0;
                } else {
                    velocityY = 0;
                }
            }
            float currentXOffset = view.getCurrentXOffset();
            float currentYOffset = view.getCurrentYOffset();

            notifyFullscreenChange();
            // Fit-width bounds cover the whole document: x from the content width minus the scaled
            // width up to 0, and y from minus the total text height plus the viewport height, with
            // 2000 px of slack past both ends.
            if (view.isFitWidth()) {//连续滚动
                int minX = (int) (view.getContentRect().width() - view.getNormalizedScale(view.getContentRect().width()));
                int minY = (int) -view.getPageTextHeight(view.getPageCount()) + (int) view.getContentRect().height() - 2000;
                view.flingHorizontal((int) currentXOffset, (int) currentYOffset, (int) velocityX, (int) velocityY, minX,
                        0, minY, 2000);
            } else {
                // Outside fit-width the bounds cover only the current page. Horizontal travel is
                // allowed only when the scaled page is wider than the content rect; otherwise
                // startX, minX and maxMinX stay 0.
                float[] size = view.getMapOptimalPagesWH().get(view.getCurrentPage());
                if (size == null) {
                    return false;
                }
                float pageOffset = view.getPageOffset(view.getCurrentPage()) + view.getPageAnnotScale(view.getCurrentPage(), true);
                float maxY = view.getPageAnnotScale(view.getCurrentPage(), false) + view.getNormalizedScale(size[1]);
                float maxX = view.getNormalizedScale(size[0]) + pageOffset;
                int startX = 0, minX = 0, maxMinX = 0;
                if (view.getNormalizedScale(size[0]) > view.getContentRect().width()) {
                    minX = (int) -(maxX - view.getContentRect().width());
                    maxMinX = MathUtils.floorToInt(-pageOffset);
                    startX = (int) currentXOffset;
                }
                int minY = (int) -(maxY - view.getContentRect().height());
                view.flingHorizontal(startX, (int) currentYOffset, (int) velocityX
                        , (int) velocityY,
                        minX, maxMinX, minY - 2000, 2000);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (!view.isLongPressEnabled()) {
            return;
        }
        MotionEvent copy = MotionEvent.obtain(e);
        RectF contentRect = view.getContentRect();
        copy.offsetLocation(-contentRect.left, -contentRect.top);

        if (view.getOperateUIMode() == 2 &&
                annotationHelper.onOperatePointTouch(copy, true)) {
            return;
        }
        if (touchBlocked) {
            return;
        }
        notifyFullscreenChange();
        view.stopAllTasks();
        if (view.isLongPressAnnotationEnabled()) {
            annotationHelper.createTextHighlight(copy);
        }
        if (view.getOnLongPressListener() != null) {
            view.getOnLongPressListener().onLongPress(e);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if ((!scrollEnabled && scrolling)) {
            return false;
        }
        if (isGestureBlocked()) {
            return false;
        }
        scaling = true;
        float scaleFactor = detector.getScaleFactor();
        float newZoom = view.getZoom() * scaleFactor;
        if (newZoom < view.getMinZoom()) {
            scaleFactor = view.getMinZoom() / view.getZoom();
        } else if (newZoom > view.getMaxZoom()) {
            scaleFactor = view.getMaxZoom() / view.getZoom();
        }
        view.zoomAtPoint(scaleFactor, new PointF(detector.getFocusX(), detector.getFocusY()));
        view.onZoomStarted(new PointF(detector.getFocusX(), detector.getFocusY()), scaleFactor);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaleInProgress = true;
        if (view.isAutoFit()) {
            return false;
        }
        // The hold timer is cancelled before the expiry check, so a pinch starting within 100 ms
        // keeps holdExpired false and is accepted.
        if (holdTimer != null) {
            holdTimer.cancel();
            holdTimer = null;
        }
        if (view.isSimulationMode() && holdExpired) {
            return false;
        }
        // Ending the session here also settles any drag that was in progress before the second
        // finger, and it runs before the scroll-disabled check below.
        endGestureSession();//终止所有手势操作
        view.resetAnnotationState();
        //当前模式为不允许滚动且正在滚动,则拦截缩放手势
        if (!scrollEnabled && scrolling) {
            return false;
        }

        //双击缩放操作结束后，才能进行自由缩放手势操作
        if ((doubleTapEnabled && view.isLinkVisible()) || !doubleTapped) {
            smoothScroll = true;
            pinchActive = true;
            view.notifyReviseDown(new PointF(detector.getFocusX(), detector.getFocusY()));
            notifyFullscreenChange();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        view.notifyReviseUp(new PointF(detector.getFocusX(), detector.getFocusY()));

        // 仅在缩放开始后未被滚动打断时刷新
        if (scaleInProgress) {
            view.refreshDisplay();
        }
    }

    /**
     * 滚动
     *
     * @param e1        滚动起始点
     * @param e2        滚动结束点
     * @param distanceX 横向滚动距离
     * @param distanceY 纵向滚动距离
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Any scroll cancels the refresh that onScaleEnd would otherwise do.
        scaleInProgress = false;
        view.resetAnnotationState();
        // With auto-fit on, finger, stylus and eraser drags are ignored; only unknown tools and
        // mouse events pass.
        if (e1.getToolType(0) != MotionEvent.TOOL_TYPE_UNKNOWN && e1.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE
                && view.isAutoFit()) {
            return false;
        }

        // When the whole document is shorter than the viewport in fit-width, the direction is
        // fixed on the first scroll of a gesture: 0 if the finger moved down (e2 below e1), else
        // 1, and also 1 when there is no movement. settleScrollPosition sends the closing report.
        if (view.isFitWidth() && view.getPageTextHeight(view.getPageCount()) < view.getContentRect().height()) {
            if (view.getOnTouchScrollListener() != null) {
                float v = e2.getY() - e1.getY();
                if (scrollDirection == -1) {
                    if (v > 0) {
                        scrollDirection = 0;
                    } else {
                        scrollDirection = 1;
                    }
                }
                view.getOnTouchScrollListener().onScrollDirection(scrollDirection, true, Math.abs(v));
            }
        }

        // After the 100 ms hold at zoom 1, the view may take the move itself; a consumed move
        // stops here.
        if (view.isSimulationMode() && view.getZoom() == 1 && holdExpired) {
            if (view.onScroll(e1, e2, distanceX, distanceY)) {
                return false;
            }
        }
        //当前模式为不允许滚动且正在滚动,则拦截缩放滚动行为
        if (!scrollEnabled && view.getZoom() <= 1) {
            if ((e2.getPointerCount() == 1 || (scrolling))) {
                if (!pinchActive && ((!multiTouch))) {
                    //当前是单指滚动
                    scrolling = true;
                    if (view.getOnScrollListener() != null) {
                        view.getOnScrollListener().onScroll(e1, e2, distanceX, distanceY);
                    }
                    return false;
                }
            } else {
                multiTouch = true;
            }
        }

        if (isGestureBlocked()) {
            return false;
        }

        float[] distance = {distanceX, distanceY};//距离集合，下标0为左右移动距离，下标1为上下移动距离
        // Later steps read distance[0] and distance[1] from this same array after
        // notifyMatrixChanged has received it.
        view.notifyMatrixChanged(distance);

        if ((!view.isDragEnabled()) && view.isAnnotationEditing()) {
            return false;
        }

        // Marking the gesture as settling here makes endGestureSession run settleScrollPosition
        // when the touch ends.
        setSettling(true);
        smoothScroll = false;
        notifyFullscreenChange();

        float pageContentWidth = 0;
        if (!view.isFitWidth()) {
            float[] size = view.getMapOptimalPagesWH().get(view.getCurrentPage());
            if (size == null) {
                return false;
            }
            float imgW = view.getNormalizedScale(size[0]);
            // The horizontal distance is only accumulated without moving content;
            // settleScrollPosition later turns the page by its sign.
            if (view.isPagingEnabled() || view.isPageSlideMode() || view.isPageCoverMode()) {
                //当前文档宽度不大于视区宽度时只累计横向距离
                if (imgW <= view.getContentRect().width()) {
                    accumulatedScroll += distance[0];
                    return false;
                }
            }
            pageContentWidth = imgW;
        }
        // A vertical-only drag is chosen outside fit-width when the page fits or the zoom is 1 and
        // the motion is mostly vertical (|dx| <= |dy|); the horizontal part is dropped and not
        // accumulated.
        if (!view.isFitWidth() && (view.getZoom() == 1 || pageContentWidth <= view.getContentRect().width())
                && Math.abs(distanceX) <= Math.abs(distanceY)) {
            //上下拖动
            float overSlopY = 0;
            // overSlopY is the part applied through moveContent, and moveTo gets the rest. With
            // content top 10 and distanceY -30, top minus -30 is 40 > 0, so overSlopY becomes 10:
            // moveContent shifts by -10 and the offset moves by 40. When no edge test matches, the
            // whole distance goes to moveContent and moveTo gets no change.
            if (view.isVerticalBounceEnabled()) {
                overSlopY = distance[1];
                if (view.getContentRect().top - overSlopY > 0) {
                    overSlopY = view.getContentRect().top;
                } else if (view.getContentRect().bottom - overSlopY < view.getMeasuredHeight() - view.getTextHeight()) {
                    overSlopY = view.getContentRect().bottom - view.getMeasuredHeight() + view.getTextHeight();
                }
                view.moveContent(0, -overSlopY);
            }
            view.moveTo(view.getCurrentXOffset(), view.getCurrentYOffset() - (distance[1] - overSlopY), true);
        } else {
            //左右拖动
            float overSlopX = 0;
            float overSlopY = 0;
            // 超出边缘时建立橡皮筋约束
            if (view.isHorizontalBounceEnabled() || (view.isVerticalBounceEnabled())) {
                overSlopX = distance[0];
                overSlopY = distance[1];
                // The parent view must be an OFDView here, or the cast throws.
                float width = ((OFDView) view.getParent()).getReviseWidth();
                if (view.getContentRect().left - overSlopX > 0) {
                    overSlopX = view.getContentRect().left;
                } else if (view.getContentRect().right - overSlopX < view.getMeasuredWidth() - width) {
                    overSlopX = view.getContentRect().right - view.getMeasuredWidth() + width;
                }

                if (view.getContentRect().top - overSlopY > 0) {
                    overSlopY = view.getContentRect().top;
                } else if (view.getContentRect().bottom - overSlopY < view.getMeasuredHeight() - view.getTextHeight()) {
                    overSlopY = view.getContentRect().bottom - view.getMeasuredHeight() + view.getTextHeight();
                }
                view.moveContent(-overSlopX, -overSlopY);
            }

            // Continuous layouts move freely in both axes. Paged, slide, cover or simulation
            // modes, or disallowed zoomed scrolling, take the clamped branch below.
            if (!view.isPagingEnabled() && !view.isPageSlideMode() && !view.isPageCoverMode()
                    && (view.isZoomEnabled() || view.isFitWidth() || !(view.getZoom() > 1))
                    && (view.isEnableScroll() || view.isFitWidth()) && !view.isSimulationMode()) {
                view.moveTo(view.getCurrentXOffset() - (distance[0] - overSlopX), view.getCurrentYOffset() - (distance[1] - overSlopY), true);
            } else {
                //左右滚动时不越过当前页边界
                float scrollOffsetX = distance[0] - overSlopX;
                float newOffsetX = view.getCurrentXOffset() - scrollOffsetX;
                // Example: with pageOffset 1000 and currentX -990, a drag of -20 gives -970, which
                // is past -1000. scrollOffsetX becomes 10, so moveTo lands exactly on -1000.
                if (newOffsetX > -view.getPageOffset(view.getCurrentPage())) {
                    scrollOffsetX = (view.getCurrentXOffset() + view.getPageOffset(view.getCurrentPage()));
                } else if (newOffsetX < view.getContentRect().width() - (view.getPageOffset(view.getCurrentPage() + 1) - view.getDivider())) {
                    scrollOffsetX = (view.getCurrentXOffset() - (view.getContentRect().width() - (view.getPageOffset(view.getCurrentPage() + 1) - view.getDivider())));
                }
                view.moveTo(view.getCurrentXOffset() - (scrollOffsetX), view.getCurrentYOffset() - (distance[1] - overSlopY), true);
            }
            // Only the horizontal branch adds to accumulatedScroll; vertical-only drags leave it
            // unchanged.
            accumulatedScroll += distance[0];
        }
        if (view.getOnTouchScrollListener() != null) {
            view.getOnTouchScrollListener().onScroll(e1, e2, distance[0],
                    distance[1]);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    /**
     * 单击
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e2) {
        MotionEvent copy = MotionEvent.obtain(e2);
        RectF contentRect = view.getContentRect();
        copy.offsetLocation(-contentRect.left, -contentRect.top);

        if (view.getOperateUIMode() == 2 &&
                annotationHelper.onNoteButtonTouch(e2, true)) {
            return true;
        }
        if (view.handleTouch(copy, true)) {
            return true;
        }

        int mode = view.getMode();
        // Modes 27 and 33 first try to select an annotation. Because they are not in
        // applyModeToPage's box list, their custom operation gets a null rect.
        if (selectionArmed && (mode == 27 || mode == 33)) {
            if (view.isAnnotationEnabled() && !view.isReadOnly() && view.isAnnotationSelectEnabled() &&
                    annotationHelper.selectAtPoint(copy)) {
                return true;
            }
            applyModeToPage(copy, mode);
            return false;
        }
        // When editing is locked, these modes skip this step and fall through to the checks below.
        if (!view.isEditLocked() && (mode == 26 || mode == 30 || mode == 15 || mode == 31 || mode == 28
                || mode == 29 || mode == 50 || mode == 51 || mode == 54)) {
            view.disappearAnnotation();
            applyModeToPage(copy, mode);
            return false;
        }
        if (mode == 38) {
            addNoteAtPoint(copy);
            return false;
        }

        if (touchBlocked) {
            return false;
        }

        // 存在未保存的临时批注时不再处理单击
        if (!view.isAnnotationVisible() && view.getAnnotationModel() != null &&
                view.getAnnotationModel().isNoSave()) {
            return false;
        }

        if (view.isCustomTapEnabled() && annotationHelper.handleGraphicTouch(copy)) {
            return true;
        }

        if (!view.isReadOnly() && view.isAnnotationSelectEnabled() && annotationHelper.selectAtPoint(copy)) {
            return true;
        }

        if (annotationHelper.hitTestSignature(copy)) {
            return true;
        }

        view.disappearAnnotation();

        // 翻页模式下按左右分区翻页
        if ((view.isPagingEnabled() || view.isPageSlideMode() || view.isPageCoverMode()) && !view.isFitWidth()
                && !isSettling() && view.getZoom() == 1) {
            byte touchRegion = getTouchRegion(view, e2.getRawX(), e2.getRawY());
            switch (touchRegion) {
                case REGION_LEFT:
                    if (view.getCurrentPage() == 0) {
                        ToastHelper.showShort(view.getContext(), view.getContext().getResources().getString(R.string.dorvador_str_first_page));
                        return false;
                    }
                    smoothScroll = false;
                    view.jumpToPage(view.getCurrentPage() - 1, false);
                    notifyFullscreenChange();
                    return true;
                case REGION_CENTER:
                    break;
                case REGION_RIGHT:
                    if (view.getCurrentPage() == view.getPageCount() - 1) {
                        ToastHelper.showShort(view.getContext(), view.getContext().getResources().getString(R.string.dorvador_str_last_page));
                        return false;
                    }
                    smoothScroll = false;
                    view.jumpToPage(view.getCurrentPage() + 1, false);
                    notifyFullscreenChange();
                    return true;
                default:
                    break;
            }
        }

        // A tap that arrives while a drag is still settling does not reach the single-tap
        // listener.
        if (!isSettling()) {
            if (view.getOnSingleTouchListener() != null) {
                view.getOnSingleTouchListener().onSingleTap(copy);
            }
        }
        return true;
    }

    /**
     * 触摸事件分发
     *
     * @param event 触摸事件
     * @return 是否消费事件
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        int type = event.getToolType(0);
        int action = event.getAction();

        // 按下时先检查是否点中批注
        if (action == MotionEvent.ACTION_DOWN) {
            if (view.getOperateUIMode() == 2) {
                if (view.dispatchTouch(event, false)) {
                    touchOnAnnotation = true;
                }
            }
            if (view.handleTouch(event, false)) {
                touchOnAnnotation = true;
            }
            if (view.getAnnotationModel() != null) {
                if (!touchOnAnnotation) {
                    annotationHelper.startAnnotationTouch(event);
                }
            }
        }

        AnnotationModel annotationModel = view.getAnnotationModel();
        // && binds tighter than ||, so this is true for a model in mode 5, or for view mode 43
        // even with no model.
        boolean isStatus = annotationModel != null && annotationModel.getMode() == 5 || view.getMode() == 43;

        boolean isStickyNoteMode;
        if (annotationModel != null) {
            isStickyNoteMode = OfdUtils.isStickyNoteMode(annotationModel.getMode());
        } else {
            isStickyNoteMode = false;
        }

        // In a non-zero mode, a finger while finger drawing is off, or a stylus while pen drawing
        // is off, bypasses the annotation path and goes to normal gesture detection.
        boolean isTouch = view.getMode() != 0 && !view.isFingerDrawEnabled() && type == MotionEvent.TOOL_TYPE_FINGER;
        boolean isPen = view.getMode() != 0 && !view.isPenDrawEnabled() && type == MotionEvent.TOOL_TYPE_STYLUS;

        if (!isSettling() && (!view.isEditLocked() || isStatus || isStickyNoteMode) && touchBlocked && !isTouch && !isPen && !touchOnAnnotation &&
                (type == MotionEvent.TOOL_TYPE_MOUSE || type == MotionEvent.TOOL_TYPE_FINGER || type == MotionEvent.TOOL_TYPE_STYLUS ||
                        (view.isEraseEnabled() && type == MotionEvent.TOOL_TYPE_ERASER))) {
            // While the annotation manager is dragging, every event goes to it and is consumed,
            // and any timed text long press is cancelled.
            if (annotationHelper.dragging) {
                longPressFired = false;
                if (longPressTimer != null) {
                    longPressTimer.cancel();
                    longPressTimer = null;
                }
                if (view.getOperateUIMode() == 2) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            selectionArmed = true;
                            downX = event.getX();
                            downY = event.getY();
                            // A handle index of -1 or -2 starts the pending long-press window;
                            // other indexes forward events at once.
                            if (annotationHelper.dragging && (annotationHelper.handleIndex == -1 || annotationHelper.handleIndex == -2)) {
                                pendingLongPress = true;
                                pendingLongPressTimer = new Timer();
                                pendingLongPressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        pendingLongPress = false;
                                    }
                                }, view.getLongPressTimeout());
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Example: a move of (12, 16) is exactly 20 and keeps the timer; (15,
                            // 16) is about 21.9 and cancels it.
                            double dist = Math.sqrt((event.getX() - downX) * (event.getX() - downX) +
                                    (event.getY() - downY) * (event.getY() - downY));
                            // 移动超过阈值，取消长按
                            if (dist > 20) {
                                if (pendingLongPressTimer != null) {
                                    pendingLongPressTimer.cancel();
                                    pendingLongPressTimer = null;
                                }
                                pendingLongPress = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (pendingLongPress) {
                                pendingLongPress = false;
                                if (annotationModel != null) {
                                    view.checkAnnotationAllowed(annotationModel);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (!pendingLongPress) annotationHelper.dispatchTouchEvent(event);
                return true;
            }
            // Timed long-press detection, used outside draw modes and mode 12. While it has not
            // fired, events fall through to the gesture detectors below.
            if (view.isLongPressOperateAnno() && !view.isDrawMode(view.getMode()) && view.getMode() != 12) {
                // 多指时取消长按
                if (event.getPointerCount() > 1) {
                    longPressFired = false;
                    view.notifyAnnotationMove(null, 0, 0);
                    // The model survives only when view and model share mode 55, 56 or 57; any
                    // other multi-finger touch drops it.
                    if (annotationModel == null ||
                            !(view.getMode() == 55 && annotationModel.getMode() == 55) &&
                                    !(view.getMode() == 56 && annotationModel.getMode() == 56) &&
                                    !(view.getMode() == 57 && annotationModel.getMode() == 57)) {
                        view.setAnnotationModel(null);
                    }
                    if (longPressTimer != null) {
                        longPressTimer.cancel();
                        longPressTimer = null;
                    }
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        selectionArmed = true;
                        // The copied DOWN is what LongPressAction forwards to the annotation
                        // manager when the timer fires.
                        MotionEvent eventClone = MotionEvent.obtain(event);
                        downX = event.getX();
                        downY = event.getY();
                        longPressTimer = new Timer();
                        // LongPressTask runs on the Timer thread after the long-press timeout and
                        // posts LongPressAction to the main thread.
                        longPressTimer.schedule(new LongPressTask(this, eventClone), view.getLongPressTimeout());
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // 如果移动超出阈值，则取消长按检测。
                        double distance = Math.sqrt((event.getX() - downX) * (event.getX() - downX) +
                                (event.getY() - downY) * (event.getY() - downY));
                        if (distance > 20) {
                            if (longPressTimer != null) {
                                longPressTimer.cancel();
                                longPressTimer = null;
                            }
                        }
                        if (longPressFired) {
                            annotationHelper.dispatchTouchEvent(event);
                            // The timer has already run by now, so the reference is only dropped.
                            longPressTimer = null;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        if (longPressTimer != null) {
                            longPressTimer.cancel();
                            longPressTimer = null;
                        }
                        if (longPressFired) {
                            annotationHelper.dispatchTouchEvent(event);
                        }
                        break;
                }
                // 长按触发后不再交给系统手势检测
                if (longPressFired) {
                    // Clearing on UP lets the next gesture start fresh. These consumed events
                    // never reach the scale or gesture detectors.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        longPressFired = false;
                    }
                    return true;
                }
            } else if (view.getMode() != 19 && view.getMode() != 22 && (type == MotionEvent.TOOL_TYPE_FINGER
                    || type == MotionEvent.TOOL_TYPE_STYLUS ||
                    (view.isEraseEnabled() && type == MotionEvent.TOOL_TYPE_ERASER))) {
                // In draw mode or mode 12 with zoom enabled, a second finger (pointer count 2)
                // switches to scaling: a synthetic UP at pointer 0's position ends the stroke.
                // Example: a second finger at 80 ms is within 100 ms, so with finger drawing on,
                // pen paths are cleared first.
                if (view.isZoomEnabled() && (view.isDrawMode(view.getMode()) ||
                        view.getMode() == 12)) {
                    int ptr = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (ptr) {
                        case (MotionEvent.ACTION_DOWN):
                            //DOWN重置标记位
                            scaling = false;
                            lastPointerDownTime = System.currentTimeMillis();
                            break;
                        case (MotionEvent.ACTION_POINTER_DOWN):
                            if (event.getPointerCount() < 3) {
                                scaling = true;
                                MotionEvent obtain = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_UP,
                                        event.getX(), event.getY(), event.getMetaState());
                                long downIntervalTimeMs = System.currentTimeMillis() - lastPointerDownTime;
                                if (view.isDrawMode(view.getMode()) && downIntervalTimeMs <= 100 && view.isFingerDrawEnabled())
                                    view.clearPenPaths();
                                annotationHelper.dispatchTouchEvent(obtain);
                            }
                            break;
                    }
                }

                // Until scaling starts, every event goes to the annotation manager and is reported
                // as consumed. On UP or CANCEL, the scale detector's result is returned instead
                // and the gesture state is reset.
                if (!scaling) {
                    boolean consumed = true;
                    if ((event.getAction() == MotionEvent.ACTION_UP || event
                            .getAction() == MotionEvent.ACTION_CANCEL)) {
                        if (view.isZoomEnabled()) {
                            // 按下手写笔侧键时不交给缩放检测
                            boolean drawing = event.getButtonState() == 32 && view.isStylusButtonEnabled();
                            if (gestureEnabled && !isGestureBlocked() && !drawing) {
                                consumed = scaleDetector.onTouchEvent(event);// 双指缩放交给系统
                            }
                        }
                        resetState(event);
                    }
                    annotationHelper.dispatchTouchEvent(event);
                    return consumed;
                }
            }
        }

        // A second finger before the 100 ms hold cancels the timer, so holdExpired stays false and
        // pinch and normal scrolling stay available.
        if (view.isSimulationMode() && !holdExpired && event.getPointerCount() > 1) {
            if (holdTimer != null) {
                holdTimer.cancel();
                holdTimer = null;
            }
        }

        // This local shadows the field, so the detector itself is reached through this.
        boolean scaleDetector = true;
        boolean drawing = false;
        if (event.getButtonState() == 32 && view.isStylusButtonEnabled()) {
            // 按下手写笔侧键时不交给缩放检测
            drawing = true;
        }
        // The scale detector sees each event before the gesture detector, unless gestures are
        // disabled, blocked, or the button state is 32.
        if (gestureEnabled && !isGestureBlocked() && !drawing) {
            scaleDetector = this.scaleDetector.onTouchEvent(event);// 双指缩放交给系统
        }
        try {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                // A wheel event becomes a scroll whose distanceY is the negated vertical axis
                // times 80. Axis value 1 gives -80, which moves the offset by +80. resetState then
                // ends the session, so each wheel event is settled at once.
                return onScroll(event, event, event.getAxisValue(MotionEvent.AXIS_HSCROLL), -event.getAxisValue
                        (MotionEvent.AXIS_VSCROLL) * 80);
            } else {
                boolean tapDetector = gestureDetector.onTouchEvent(event);//单击双击长按滑动
                return tapDetector || scaleDetector;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after the detectors have handled the event, so flags are
            // cleared only once the callbacks for this UP or CANCEL have run.
            resetState(event);
        }
        return scaleDetector;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Runs through endGestureSession after a drag. It ends direction reporting, refreshes the
     * viewport, turns pages in paged modes and reports document edges before resetting the
     * accumulated scroll.
     */
    public void settleScrollPosition() {
        // 通知滚动结束
        if (view.isFitWidth() && scrollDirection != -1) {
            if (view.getPageTextHeight(view.getPageCount()) < view.getContentRect().height() && view.getOnTouchScrollListener() != null) {
                view.getOnTouchScrollListener().onScrollDirection(scrollDirection, false, 0);
            }
        }

        // 当前模式为不允许滚动且正在滚动则不处理
        if (!scrollEnabled && scrolling) {
            return;
        }
        boolean isPageTurn = view.isPagingEnabled() || view.isPageSlideMode() || view.isPageCoverMode();
        // Continuous layouts and blocked touch refresh the viewport. Paged modes at zoom 1 turn a
        // page by the sign of accumulatedScroll. Zoomed slide or cover modes only refresh.
        if (!isPageTurn || touchBlocked || isGestureBlocked()) {
            if (view.isFitWidth()) {
                view.hidePopup();
                view.clearCache();
                view.refreshDisplay();
            } else {
                view.updateViewport(accumulatedScroll, flingVelocityX);
                view.hidePopup();
                view.refreshDisplay();
            }

            if (!view.isFitWidth() && !pinchActive) {
                // The last-page callback needs the gesture to start on the last page with currentX
                // + floor(pageOffset(count) - width - divider) <= 0, meaning the end of the
                // document is in view.
                if (accumulatedScroll >= 0) {//下一页
                    if (downPage == view.getPageCount() - 1) {//是最后一页
                        float bottom = view.getPageOffset(view.getPageCount()) - view.getContentRect().width() - view.getDivider();
                        int i = MathUtils.floorToInt(bottom);
                        if ((view.getCurrentXOffset() + i) <= 0 && view.getOnTouchScrollListener() != null) {
                            view.getOnTouchScrollListener().onLastPageReached();
                        }
                    }
                } else {
                    // The first-page callback needs the gesture to start on page 0 with the offset
                    // at or past the left edge and a backward drag.
                    if (downPage == 0
                            && view.getCurrentXOffset() >= 0
                            && accumulatedScroll < 0) {
                        if (view.getOnTouchScrollListener() != null) {
                            view.getOnTouchScrollListener().onFirstPageReached();
                        }
                    }
                }
            }
        } else if (view.getZoom() == 1) {
            // Zero counts as forward, so a settle with no horizontal travel asks for the next
            // page.
            if (accumulatedScroll >= 0) {//下一页
                if (downPage == view.getPageCount() - 1) {
                    if (view.getOnTouchScrollListener() != null) {
                        view.getOnTouchScrollListener().onLastPageReached();
                    } else {
                        ToastHelper.showShort(view.getContext(), view.getContext().getResources().getString(R.string.dorvador_str_last_page));
                    }
                    // Both early returns clear accumulatedScroll and flingVelocityX but skip the
                    // end of this method, so onTouchScrollEnd is not called.
                    accumulatedScroll = 0;
                    flingVelocityX = 0;
                    return;
                } else {
                    view.jumpToPage(view.getCurrentPage() + 1, false);
                }
            } else {//上一页
                if (downPage == 0) {
                    if (view.getOnTouchScrollListener() != null) {
                        view.getOnTouchScrollListener().onFirstPageReached();
                    } else {
                        ToastHelper.showShort(view.getContext(), view.getContext().getResources().getString(R.string.dorvador_str_first_page));
                    }
                    accumulatedScroll = 0;
                    flingVelocityX = 0;
                    return;
                } else {
                    view.jumpToPage(view.getCurrentPage() - 1, false);
                }
            }
        } else if (view.isPageSlideMode() || view.isPageCoverMode()) {
            view.refreshDisplay();
        }

        // Cleared here so the next gesture starts accumulating from 0.
        accumulatedScroll = 0;
        flingVelocityX = 0;
        view.scheduleScrollHide();
        if (view.getOnTouchScrollListener() != null) {
            view.getOnTouchScrollListener().onTouchScrollEnd();
        }
    }

    public int getDownPage() {
        return downPage;
    }

    public void setTouchBlocked(boolean touchBlocked) {
        this.touchBlocked = touchBlocked;
    }

    public void setGestureEnabled(boolean enable) {
        this.gestureEnabled = enable;
    }

    public void setForceScrollMode(boolean enable) {
        this.forceScrollMode = enable;
    }

    public void setSettling(boolean settling) {
        this.settling = settling;
    }

    public void endGestureSession() {
        // Every gesture end clears the hold, cancelling a hold timer still pending after a touch
        // shorter than 100 ms, and stops the simulation.
        if (holdTimer != null) {
            holdTimer.cancel();
            holdTimer = null;
        }
        holdExpired = false;
        view.stopSimulation();

        // settling is cleared before settleScrollPosition, so the same drag is settled once.
        if (isSettling()) {
            setSettling(false);
            settleScrollPosition();
        }

        // Ends a scroll that was intercepted while scrolling was disabled and tells the scroll
        // listener.
        if (scrolling) {
            scrolling = false;
            if (view.getOnScrollListener() != null) {
                view.getOnScrollListener().onScrollEnd();
            }
        }

        scaling = false;
    }
}
