/*
 * Keeps the state of a review panel drawn on the right edge of ReviseView and answers its
 * gestures. loadAnnotations collects revision annotations without item rects from the visible
 * pages on the core's executor, sorts them, then replaces annotationModels on the main thread,
 * reapplying stored hidden states and the current selection. draw clips to getBounds, shifts by
 * the scroll offsets and has ReviseRenderer draw each shown card. reviseBeans is emptied at the
 * start of every draw and read by taps and selectAnnotation, so those only find cards from the
 * latest draw. Width changes go through animateWidth, which calls setReviseWidth on every frame.
 */
package com.dorvador.ofdview.revise;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import animation.AnimationCallback;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.ReviseBean;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 复核面板的状态与手势：面板贴在视图右侧，宽度 reviseWidth 在 0 与 ReviseView 的最大宽度之间，
 * 卡片由 ReviseRenderer 按批注关键点的纵坐标自上而下排列。
 * offsetY 是面板内容的纵向滚动量（0 为顶部，向上滚动为负），卡片的命中矩形也带着它。
 */
public class ReviseManager implements GestureDetector.OnGestureListener {
    private static final String TAG = "ReviseManager";
    /**
     * Length of each width animation in milliseconds, as ValueAnimator.setDuration takes it.
     */
    private static final long ANIMATION_DURATION = 300;
    /**
     * 面板内容的纵向滚动量，ReviseRenderer 记录命中矩形时加上它。
     */
    public static float offsetY;
    /**
     * Horizontal shift of the card content. draw adds it to the panel's left edge and
     * onSingleTapUp subtracts it.
     */
    private float offsetX;
    private OFDView ofdView;
    private ReviseView reviseView;
    private ReviseRenderer renderer;
    private GestureDetector gestureDetector;
    /**
     * Posts the finished list from the executor back to the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * White fill painted over the whole panel before the cards.
     */
    private Paint panelPaint;
    // 复核是否启用（打开）
    private boolean open;
    // 当前面板宽度与其占最大宽度的比例
    private float reviseWidth;
    /**
     * reviseWidth divided by the maximum width, e.g. 100 of 400 gives 0.25. It keeps its old value
     * when the maximum is not positive.
     */
    private float widthRatio;
    // 卡片起始的纵坐标
    private float baseOffsetY;
    /**
     * While true, draw paints only the panel background.
     */
    private boolean drawingSuspended;
    /**
     * Set when the remark dialog opens. While true, loadAnnotations returns at once; only
     * setModifying clears it.
     */
    private boolean modifying;
    /**
     * The running width animation, cancelled before a new one starts.
     */
    private ValueAnimator widthAnimator;
    private final List<AnnotationModel> annotationModels = new ArrayList<>();
    private final List<ReviseBean> reviseBeans = new ArrayList<>();
    // 以 "页码_id" 为键记录的隐藏状态，重新加载后仍然生效
    private final Map<String, Boolean> hiddenStates = new HashMap<>();

    /**
     * The renderer gets a back reference to this manager, and the gesture detector reports to it.
     * The panel starts disabled, at width 0.
     */
    public ReviseManager(OFDView ofdView, ReviseView reviseView) {
        this.ofdView = ofdView;
        this.reviseView = reviseView;
        this.renderer = new ReviseRenderer(ofdView, reviseView, this);
        this.gestureDetector = new GestureDetector(reviseView.getContext(), this);
        panelPaint = new Paint();
        panelPaint.setStyle(Paint.Style.FILL);
        panelPaint.setColor(Color.WHITE);
    }

    public float getScrollOffset() {
        return offsetY;
    }

    public List<ReviseBean> getReviseBeans() {
        return reviseBeans;
    }

    public Paint getBorderPaint(boolean connect) {
        return renderer.getBorderPaint(connect);
    }

    public Paint getFillPaint(boolean connect) {
        return renderer.getFillPaint(connect);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * During a collapse from toggleAnimated(false), open stays true until the animation ends, so
     * this holds while any width remains.
     */
    public boolean isVisible() {
        return open && reviseWidth > 0;
    }

    public AnnotationModel getActiveModel() {
        return renderer.getSelectedAnnotation();
    }

    public List<AnnotationModel> getAnnotationModels() {
        return annotationModels;
    }

    public float getReviseWidth() {
        return reviseWidth;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    /**
     * Invalidates on every call, which means once per animation frame.
     */
    public void setReviseWidth(float width) {
        reviseWidth = width;
        int maxWidth = reviseView.getReviseMaxWidth();
        if (maxWidth > 0) {
            widthRatio = width / maxWidth;
        }
        reviseView.invalidateSafely();
    }

    /**
     * Stores both values unclamped; callers such as onLayout clamp y into [getMinOffset(), 0]
     * first.
     */
    public void setScrollOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * x is ignored. draw hands baseOffsetY to the renderer as the start y of the first card.
     */
    public void setBaseOffsetY(float x, float y) {
        baseOffsetY = y;
    }

    /**
     * Resuming redraws right away so the cards reappear; suspending does not redraw.
     */
    public void setDrawingSuspended(boolean suspended) {
        drawingSuspended = suspended;
        if (!suspended) {
            reviseView.invalidateSafely();
        }
    }

    public void setModifying(boolean modifying) {
        this.modifying = modifying;
    }

    /**
     * The key for page 3, id 17 is "3_17". Storing it lets the state outlive loadAnnotations,
     * which builds new model objects; every current model with that page and id is updated as
     * well.
     */
    public void setAnnotationHidden(int page, long id, boolean hidden) {
        hiddenStates.put(page + "_" + id, hidden);
        for (AnnotationModel model : annotationModels) {
            if (model.getPage() == page && model.getId() == id) {
                model.setHide(hidden);
            }
        }
        reviseView.invalidateSafely();
    }

    /**
     * 重新加载可见页上的复核批注（无 itemrect 的修订类批注），在主线程替换列表。
     * 备注编辑对话框打开期间不加载。
     */
    public void loadAnnotations() {
        // Skips the reload while a remark is being edited.
        if (modifying) return;
        final OFDViewCore viewCore = ofdView.getOfdViewCore();
        // Runs off the main thread; only the final list swap is posted back.
        viewCore.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // With no page sizes known, nothing loads and the current list stays.
                if (viewCore.getMapOptimalPagesWH().size() == 0) return;
                if (viewCore.getMapPagesWH().size() == 0) return;
                List<Integer> pageIndexes = new ArrayList<>();
                // 连续排版时取当前偏移到一屏高度内的所有页，否则只取当前页
                if (viewCore.isFitWidth()) {
                    // The two values bound an inclusive page range, e.g. start 2 and end 4 give
                    // pages 2, 3 and 4; no page is added when end is below start.
                    int startPageIndex = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset()));
                    int endPageIndex = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset() - viewCore.getContentRect().height()));
                    for (int i = startPageIndex; i < endPageIndex + 1; i++) pageIndexes.add(i);
                } else {
                    pageIndexes.add(viewCore.getCurrentPage());
                }
                final List<AnnotationModel> models = new ArrayList<>();
                // A null result leaves the list empty.
                List<OFDAnnotation> annotations = viewCore.getAnnotationsByPages(pageIndexes);
                if (annotations != null) {
                    for (OFDAnnotation annotation : annotations) {
                        String subtype = annotation.getSubtype();
                        if (TextUtils.isEmpty(subtype)) continue;
                        // Keeps only annotations with a subtype that count as revisions without a
                        // rect.
                        if (!OfdUtils.isRevisionWithoutRect(subtype, annotation.getParameters())) continue;
                        AnnotationModel model = AnnotationModelFactory.buildModelFromCore(viewCore, annotation);
                        // Annotations the factory cannot model are dropped.
                        if (model != null) {
                            models.add(model);
                        }
                    }
                }
                // The card order is AnnotationModel's natural ordering.
                Collections.sort(models);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The selection is read before clearing because the new models are new
                        // objects. If none matches by page and id, the renderer's selection is
                        // left as it was.
                        AnnotationModel selected = renderer.getSelectedAnnotation();
                        annotationModels.clear();
                        for (AnnotationModel model : models) {
                            // A stored hidden state overrides whatever the factory set.
                            Boolean hidden = hiddenStates.get(model.getPage() + "_" + model.getId());
                            if (hidden != null) {
                                model.setHide(hidden);
                            }
                            // 保持同一批注的选中状态
                            if (selected != null && selected.getPage() == model.getPage() && selected.getId() == model.getId()) {
                                renderer.setSelectedAnnotation(model);
                            }
                            annotationModels.add(model);
                        }
                        reviseView.invalidateSafely();
                        // Redraws the document too, not only the panel.
                        viewCore.refreshView();
                    }
                });
            }
        });
    }

    /**
     * 面板区域（视图坐标），宽度为当前面板宽度。
     */
    public RectF getBounds() {
        // E.g. measured width 1080 and reviseWidth 300 give a rect from 780 to 1080 across the
        // full height.
        float right = reviseView.getMeasuredWidth();
        return new RectF(right - reviseWidth, 0, right, reviseView.getMeasuredHeight());
    }

    public void draw(Canvas canvas) {
        // Cleared before the early return, so a disabled or zero-width panel leaves no hit rects
        // and taps find nothing.
        reviseBeans.clear();
        if (!open || reviseWidth <= 0) return;
        RectF bounds = getBounds();
        canvas.save();
        canvas.clipRect(bounds);
        canvas.drawRect(bounds, panelPaint);
        // 拖动或缩放文档期间只画面板底色
        if (!drawingSuspended) {
            // The panel top is 0, so y shifts only by the scroll offset.
            canvas.translate(bounds.left + offsetX, offsetY);
            // Reset on every draw so the cards lay out from the same start each frame.
            renderer.setCurrentY(baseOffsetY);
            for (int i = 0; i < annotationModels.size(); i++) {
                AnnotationModel model = annotationModels.get(i);
                if (model == null || model.isHide()) continue;
                renderer.drawAnnotation(canvas, model);
            }
        }
        canvas.restore();
    }

    public void onLayout(int w, int h, int oldw, int oldh) {
        if (open) {
            loadAnnotations();
        }
        // Resizing changes the lowest allowed offset, so the offset is clamped again. E.g. height
        // 800 and content 1200 give -400, and -500 becomes -400.
        setScrollOffset(offsetX, Math.max(getMinOffset(), Math.min(0, offsetY)));
        reviseView.invalidateSafely();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 收起面板（宽度动画到 0），复核保持启用。
     */
    public void collapseRevise(AnimationCallback callback) {
        // With no end action, open stays true.
        animateWidth(0, callback, null);
    }

    /**
     * true 展开面板到最大宽度，false 收起。
     */
    public void toggleRevise(boolean direction, AnimationCallback callback) {
        animateWidth(direction ? reviseView.getReviseMaxWidth() : 0, callback, null);
    }

    /**
     * 启用并展开，或收起后停用复核。
     */
    public void toggleAnimated(boolean show, AnimationCallback callback) {
        if (show) {
            // open is set and the reload started before the panel begins to grow.
            open = true;
            loadAnnotations();
            animateWidth(reviseView.getReviseMaxWidth(), callback, null);
        } else {
            // open and the selection are cleared only if the collapse completes without being
            // cancelled.
            animateWidth(0, callback, new Runnable() {
                @Override
                public void run() {
                    open = false;
                    renderer.setSelectedAnnotation(null);
                    reviseView.invalidateSafely();
                    ofdView.getOfdViewCore().refreshView();
                }
            });
        }
    }

    /**
     * 选中卡片；animate 时滚动面板使卡片对齐其关键点。
     */
    public void selectAnnotation(AnnotationModel model, boolean animate) {
        // The selection is set first. With animate, the bean for the same page and id is looked up
        // among the cards of the last draw; if none is found, nothing scrolls.
        renderer.setSelectedAnnotation(model);
        if (animate && model != null) {
            for (ReviseBean bean : reviseBeans) {
                AnnotationModel beanModel = bean.getAnnotationModel();
                if (beanModel == null || beanModel.getPage() != model.getPage() || beanModel.getId() != model.getId()) {
                    continue;
                }
                float[] point = ofdView.getOfdViewCore().getPageCoordinates(model.getPage(), model.getKeyPoint().x, model.getKeyPoint().y);
                if (point != null) {
                    // E.g. offsetY -100, key point y 500 and bean top 350 give 50, which the clamp
                    // turns into 0. The scroll itself is run by the core's animateOffsetY.
                    float target = offsetY + point[1] - bean.getTop();
                    target = Math.max(getMinOffset(), Math.min(0, target));
                    ofdView.getOfdViewCore().animateOffsetY(offsetY, target);
                }
                break;
            }
        }
        reviseView.invalidateSafely();
        ofdView.getOfdViewCore().refreshView();
    }

    private float getMinOffset() {
        // E.g. height 800 and content 1200 give -400. Content shorter than the view gives 0, so it
        // cannot scroll.
        return Math.min(0, reviseView.getMeasuredHeight() - renderer.getTotalHeight());
    }

    private void animateWidth(float target, final AnimationCallback callback, final Runnable endAction) {
        if (widthAnimator != null) {
            // On Android, cancel also calls onAnimationEnd, so the old listener marks itself
            // cancelled and skips its end action.
            widthAnimator.cancel();
        }
        // Starting from the current width lets a reversed animation continue from where the
        // previous one stopped.
        widthAnimator = ValueAnimator.ofFloat(reviseWidth, target);
        widthAnimator.setDuration(ANIMATION_DURATION);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setReviseWidth((float) animation.getAnimatedValue());
                if (callback != null) callback.onAnimationUpdate(animation);
            }
        });
        widthAnimator.addListener(new Animator.AnimatorListener() {
            // Belongs to this one animation's listener and records cancellation, since
            // onAnimationEnd still follows a cancel.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) callback.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null && !cancelled) endAction.run();
                if (callback != null) callback.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                if (callback != null) callback.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) callback.onAnimationRepeat(animation);
            }
        });
        widthAnimator.start();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true marks the down as handled, so the rest of the gesture reaches this
        // listener.
        ofdView.getOfdViewCore().resetRenderState();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Only x is moved back into card space; y stays in view coordinates because the hit rects
        // already include offsetY.
        float x = e.getX() - getBounds().left - offsetX;
        float y = e.getY();
        for (ReviseBean bean : reviseBeans) {
            AnnotationModel model = bean.getAnnotationModel();
            // “更多”按钮打开备注编辑框
            if (bean.getMoreRectf() != null && bean.getMoreRectf().contains(x, y)) {
                // The more button is checked before the whole card, so it wins where both contain
                // the tap. The flag pauses reloads while the dialog is open.
                modifying = true;
                reviseView.showRemarkDialog(model, ofdView.getOfdViewCore().isEditable());
                return true;
            }
            if (bean.getAllRectf() != null && bean.getAllRectf().contains(x, y)) {
                // Selecting by tap does not scroll.
                selectAnnotation(model, false);
                return true;
            }
        }
        // A tap outside every card is not consumed.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is positive when the finger moves up, e.g. offsetY -100 minus 30 gives -130,
        // clamped to [getMinOffset(), 0].
        float y = Math.max(getMinOffset(), Math.min(0, offsetY - distanceY));
        reviseView.setReviseOffsetXY(offsetX, y);
        ofdView.getOfdViewCore().refreshView();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The fling is delegated to the core between the lowest offset and 0; the casts truncate
        // toward zero.
        ofdView.getOfdViewCore().flingVertical((int) offsetY, (int) velocityY, (int) getMinOffset(), 0);
        return true;
    }
}
