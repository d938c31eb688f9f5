package com.dorvador.ofdview;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import com.dorvador.ofdview.content.ContentRenderer;
import com.dorvador.ofdview.content.NoteAnnotationRenderer;
import com.dorvador.ofdview.content.PenPathManager;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.OFDFont;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.scrollbar.ScrollHandle;
import com.dorvador.ofdview.tasks.AnnotationAsyncTask;
import com.dorvador.ofdview.tasks.EraserTask;
import com.dorvador.ofdview.tasks.MagnifierRenderTask;
import com.dorvador.ofdview.tasks.PageRenderTask;
import com.dorvador.ofdview.tasks.PageSizeTask;
import com.dorvador.ofdview.textdocument.DocumentDragManager;
import com.dorvador.ofdview.textdocument.SlidingPanel;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.PagePartCache;
import com.dorvador.ofdview.tools.RecoverManager;
import com.dorvador.ofdview.tools.ScrollAnimator;
import com.dorvador.widgets.HandWriteView;
import com.dorvador.widgets.simulation.SimulationView;
import com.dorvador.widgets.topview.TopLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import animation.AnimationCallback;
import animation.AnnotationComparator;
import animation.AnnotationEditListener;
import animation.DocumentLoadListener;
import animation.ErrorCallback;
import animation.GestureCallback;
import animation.GestureEventListener;
import animation.MatrixChangeListener;
import animation.PointTouchListener;
import animation.ResetListener;
import animation.ScrollOffsetListener;
import animation.UpdateListener;
import animation.ValueChangeListener;
import animation.ViewEventListener;

// OFD显示主类
public class OFDViewCore extends FrameLayout implements DocumentLoadListener, ErrorCallback {
    private static final String TAG = "OFDViewCore";
    // 手写视图
    private HandWriteView handWriteView;
    // 笔迹视图
    private PenViewApi penView;
    // 内容渲染管理器
    private ContentRenderer contentManager;
    // 滚动条参数
    private float pageOffsetX;
    // 滚动管理器
    private ScrollAnimator toolManager;
    private boolean horizontalPageCenter;
    private String cachePenUUID;
    private PaintFlagsDrawFilter drawFilter;
    private boolean isZooming;
    private ScrollOffsetListener drawListener;
    private SimulationView simulationView;
    private PenPathManager inkView;
    // 滚动条可见状态
    private boolean fitHeightPending;
    // 只显示这些用户的签批
    private List<String> pendingPages;
    // 滚动条视图
    private View scrollBarView;
    private PointTouchListener gestureListener;
    private DocumentDragManager gestureHandler;
    private ViewEventListener pageChangeListener;
    private NoteAnnotationRenderer contentTool;
    private Bitmap cacheBitmap;
    private GestureCallback renderTask;
    private SlidingPanel decorationPainter;
    private RectF contentRect;
    private ValueChangeListener pageScrollListener;
    public RecoverManager toolManager2;
    private UpdateListener annotListener;
    private MatrixChangeListener docListener;
    public PageRenderTask renderTaskRunner;
    private AnnotationEditListener annotationListener2;
    public PageSizeTask searchTaskRunner;
    public AnnotationAsyncTask annotAsyncTask;
    private GestureEventListener gestureListener2;
    public MagnifierRenderTask annotationTaskRunner;
    public EraserTask loadTaskRunner;
    // 线程池
    private ExecutorService executor;
    // 区域自动文本对比回调
    private AnnotationComparator areaAutoTextCompareCallback;
    private boolean fill;
    private int lastPage;
    private int landscapeVelocity = -1;
    private int gestureDistanceY = -1;
    /**
     * 96 is the default dpi until changed.
     */
    private float dpi = 96.0F;
    // 按页过滤隐藏的注解ID
    private Map<Integer, List<Long>> annotationIdsByPage = new HashMap<>();
    // 按页过滤隐藏的文本ID
    private Map<Integer, List<Long>> filterHideTextIds = new HashMap<>();
    // 按页过滤隐藏的笔迹ID
    private Map<Integer, List<Long>> annotIdsByPage = new HashMap<>();
    // 箭头类型
    private int arrowType = 0;
    private float minPenExp = 0f;
    private boolean autoFit = true;
    private boolean showPageNumber = true;
    // 虚线样式
    private PathEffect dashEffect = new DashPathEffect(new float[]{3.0F, 2.0F}, 1.0F);
    private boolean enableScroll = true;
    // 数据标签
    private String dataTag = "";
    // 自定义注解参数key
    private String annotCustomParamKey = "";
    // 自定义注解参数value
    private String annotCustomParamValue = "";
    private int signFontColor = Color.BLACK;
    private boolean eraseEnabled = false;
    private float fontSize = 18f;
    // 默认日期格式
    private String datePattern = "yyyy/MM/dd";
    private float alignRatio = 0.5f;
    // 滚动条参数
    private int maxCacheSize = 2000;
    private boolean isSmoothScroll = true;
    private boolean animationEnabled = true;
    // 底部遮罩高度
    private float bottomCoverHeight = 0f;
    private boolean autoSize = true;
    // 清晰度缺省为1.0f
    private float definition = 1.0f;
    // 线程同步锁
    private Object lock = new Object();
    private int boxColor = Color.RED;
    private int selectColor = Color.parseColor("#5DBEF8");
    private int gestureDistanceX = -1;
    private float[] dashPattern;
    private boolean equalTextSignSizeFollow;
    private long contentBoxVersion;
    private boolean isTextSelectable;
    private ResetListener onLoadCompleteListener;
    private boolean dirty;
    private boolean bitmapReady;
    private ScrollHandle scrollHandle;
    private TopLayout topLayout;

    @Override
    public void onDocumentLoaded(Document doc) {
        // The counter is bumped before any task starts, so getDocOrder already returns this
        // document's number while the tasks below run.
        contentBoxVersion += 1;
        clearWriteState();
        doc.setMaxCacheCount(1);
        showPageNumber = false;
        createRenderCacheDir();

        // 创建并启动文档相关异步任务
        renderTaskRunner = new PageRenderTask(OFDViewCore.this);
        loadTaskRunner = new EraserTask(OFDViewCore.this);
        annotAsyncTask = new AnnotationAsyncTask(OFDViewCore.this);
        searchTaskRunner = new PageSizeTask(OFDViewCore.this);
        annotationTaskRunner = new MagnifierRenderTask(OFDViewCore.this);
        renderTaskRunner.executeOnExecutor(executor);
        loadTaskRunner.executeOnExecutor(executor);
        annotAsyncTask.executeOnExecutor(executor);
        annotationTaskRunner.executeOnExecutor(executor);
        searchTaskRunner.executeOnExecutor(executor);

        // 设置文档到各个管理器
        contentManager.setDocument(doc);
        if (topLayout != null) {
            topLayout.onDocumentLoaded(doc);
        }
        if (penView != null) {
            penView.loadDocument(doc);
        }
        // 如果页面布局已准备好，刷新页面显示
        if (contentManager.isLayoutReady()) {
            refreshPages();
        }
        if (onLoadCompleteListener != null) {
            onLoadCompleteListener.onReset();
        }
        // 如果有滚动条，设置其可见性
        if (scrollBarView != null) {
            setScrollBarVisible(scrollBarView, fitHeightPending, maxCacheSize, pageOffsetX);
        }
    }

    public int addTextFragmentAnnot(int x, int y, float width, float height, RectF pageBox, List<TextFragment> fragments,
            boolean isFixedSize, String content) {
        return contentManager.addTextFragmentAnnot(x, y, width, height, pageBox, fragments, isFixedSize,
                content);
    }

    public boolean isScrollable() {
        return contentManager.isScrollable();
    }

    public Map<String, Object> getCustomMetadata2(int index) {
        if (getDocument() == null) {
            return null;
        }
        Map<String, Object> customMetadata = getDocument().getCustomMetadata(index);
        return customMetadata;
    }

    // 更新笔迹视图和顶层视图的偏移
    public void setOffset(float x, float y) {
        if (penView != null && penView.getParentView() != null) {
            penView.setOffset(x, y);
        }
        if (topLayout != null) {
            topLayout.setOffset(x, y);
        }
    }

    public boolean isEnableScroll() {
        return enableScroll;
    }

    public boolean isTextSelectionEnabled() {
        return this.isTextSelectable;
    }

    public int updateTextContent(AnnotationModel ann, List<TextFragment> texts, boolean dove) {
        // The text is set under the current user ID. Sign styling is applied only while notes are
        // visible, and the model is marked modified before it is saved. The save result is
        // returned.
        ann.setTextContent(getUserID(), texts, dove);
        if (isNoteVisible()) {
            applySignStyle(ann);
        }
        ann.setModify(true);
        return saveModifiedAnnotation(ann);
    }

    public void resetSimulationTouch() {
        if (simulationView != null) {
            // A null event is passed to reset the simulation touch state. The long-tap end is
            // reported only when a simulation view is present.
            simulationView.onDown(null);
            if (gestureListener2 != null) {
                gestureListener2.onLongTapEnd();
            }
        }
    }

    public void fitPageWidth() {
        zoomToFitPageWidth(true);
    }

    public int addTextNote(String owner, String text, String filter, float size, int align, int margin, boolean width,
            boolean removeModel, boolean height, boolean normalizedRect) {

        return contentManager.addTextNoteAnnot(owner, text, filter, size, align, margin, width, removeModel, height, normalizedRect);
    }

    public void drawModel(Canvas canvas, AnnotationModel model) {
        contentManager.drawModel(canvas, model);
    }

    // 将屏幕坐标转换为页面坐标，不在页面上时返回null
    public float[] screenToPagePoint(float screenX, float screenY) {
        // The screen point is shifted by the content rect origin and then by the current scroll
        // offsets. For example, screenX 500, left 20 and xOffset -300 give 500 - 20 + 300 = 780.
        float pdfX = screenX - getContentRect().left - getCurrentXOffset();
        float pdfY = screenY - getContentRect().top - getCurrentYOffset();
        int pageIdx = getPageIndexAt(pdfX, pdfY, false);
        // -1 means the point lies on no page, and callers get null rather than coordinates.
        if (pageIdx == -1)
            return null;
        return convertPoint(pdfX, pdfY, pageIdx);
    }

    /**
     * 更新笔迹视图的偏移量
     *
     * @param xOffset X轴偏移
     * @param yOffset Y轴偏移
     */
    public void updatePenOffset(float xOffset, float yOffset) {
        if (penView != null && penView.getParentView() != null) {
            penView.updateOffset(xOffset, yOffset);
        }
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public boolean isEraseEnabled() {
        return eraseEnabled;
    }

    public int findFontIndex(String fontName, String parameters) {
        return contentManager.findFontIndex(fontName, parameters);
    }

    public void setPageAndLayout(int pageIndex, boolean vertical, boolean showNote) {
        applyViewLayoutWithFlag(pageIndex, vertical, showNote, false, 0);
    }

    public void setSimulationView(boolean isDown, SimulationView simulationView) {
        this.isZooming = isDown;
        this.simulationView = simulationView;
    }

    /**
     * The target width is 210 mm converted with the display's metrics. For example, at xdpi 254
     * that is 210 * 254 / 25.4 = 2100 px. On the device whose Build.DEVICE equals the literal, a
     * fixed pixel width is used instead.
     */
    public void zoomToFitPageWidth(boolean forceRefresh) {
        // 210mm 为 A4 纸宽度
        float pageWidthPx = "rk3566_eink".equals(Build.DEVICE) ?
                1722.5787f :
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 210, getResources().getDisplayMetrics());

        // The scale is target width divided by the current page's optimal width, e.g. 2100 / 700 =
        // 3.0. When no size is known yet for the current page, nothing happens.
        float[] currentSize = getMapOptimalPagesWH().get(getCurrentPage());
        if (currentSize != null) {
            float fitScale = pageWidthPx / currentSize[0];
            // A forced refresh goes through fitWidth. Otherwise the zoom is applied around the
            // center without the refresh.
            if (forceRefresh) {
                fitWidth(fitScale);
            } else {
                zoomToCenterDeprecated(fitScale, false);
            }
        }
    }

    public int addTextFragmentsAt(String content, List<TextFragment> fragments, boolean adjustOffset) {
        return contentManager.addTextFragmentsAt(content, fragments, adjustOffset);
    }

    public void drawNoteOnTop(AnnotationModel model) {
        // The note is drawn on top only while a redraw is pending and both topLayout and the model
        // exist.
        if (isPendingRedraw() && topLayout != null && model != null) {
            topLayout.drawNote(null, model);
        }
    }

    // 文档文本信息获取
    public List<OFDText> getDocumentTextInfo2(int pageIndex, OFDRectF rect, int mode) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getDocumentTextInfo(pageIndex, rect, mode);
    }

    public List<OFDAnnotation> finishHandWriteDefault() {
        return finishHandWrite(true);
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public boolean isBitmapReady() {
        return bitmapReady;
    }

    // 进入注解的文本输入状态（仅主线程）
    public void startTextInput(AnnotationModel model) {
        // Calls from any thread other than the main thread are silently ignored, with no
        // exception.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        if (model == null) {
            return;
        }

        if (topLayout != null && isInitialized()) {
            // Only editable modes enter text input. The model is marked modified before its edit
            // text is created, and its id is recorded against its page afterwards.
            if (isEditableMode(model.getMode())) {
                model.setModify(true);
                topLayout.createEditText(model, true);
                model.setTextInputing(true);
                refreshTopLayout();
                addPageNoteId(model.getPage(), model.getId(), true);
            }
        }
    }

    /**
     * 应用视图布局
     *
     * @param startPage  起始页码
     * @param vertical   是否垂直滑动
     * @param showNote   是否显示笔记
     * @param contentBox 是否启用内容框
     * @param padding    内容框留白
     */
    public void applyViewLayoutWithFlag(int startPage, boolean vertical, boolean showNote, boolean contentBox,
            float padding) {
        applyViewLayout(startPage, vertical, showNote, contentBox, padding, false);
    }

    public void collapsePanel(AnimationCallback onFinished) {
        decorationPainter.collapse(onFinished);
    }

    public void addTextBoxAnnot(int x, int y, float width, float height, RectF bgColorCode, String fontName,
            String fontColorCode, float alignRatio, int paddingH, int paddingV, boolean isFixedSize, boolean isAutoAdd,
            boolean enablePadding, boolean fillBackground, String content) {

        contentManager.addTextBoxAnnot(x, y, width, height, bgColorCode, fontName, fontColorCode, alignRatio,
                paddingH, paddingV, isFixedSize, isAutoAdd, enablePadding, fillBackground, content);
    }

    public void drawOverlay(Canvas canvas) {
        contentManager.drawOverlay(canvas);
    }

    public List<OFDFont> getFontList2(int i) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getFontList(i);
    }

    // 结束手写，收集手写、笔迹和擦除产生的注解
    public List<OFDAnnotation> finishHandWrite(boolean fromGesture) {
        // The whole collection runs under lock, so two finish calls cannot interleave their
        // collecting, clearing and redrawing. If the cache is empty, the result is an empty list,
        // never null.
        synchronized (lock) {
            DebugLogger.d("OFDViewCore", "handWriteDone start");
            List<OFDAnnotation> res = new ArrayList<>();
            if (!isCacheEmpty()) {
                if (isWriteViewShowing()) {
                    OFDAnnotation drawAnnot = handWriteView.collectStrokeAnnotation();
                    if (drawAnnot != null) {
                        res.add(drawAnnot);
                    }
                    // 在主线程移除手写视图
                    OfdUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            removeHandWriteView();
                        }
                    });
                }
                if (penView != null) {
                    // The finishing flag is set only around collectStrokeAnnotations and is
                    // cleared right after it.
                    penView.setFinishing(true);
                    List<OFDAnnotation> drawAnnotList = penView.collectStrokeAnnotations(false);
                    if (drawAnnotList != null) {
                        res.addAll(drawAnnotList);
                    }
                    penView.setFinishing(false);
                    // 按页合并注解边界
                    Map<Integer, OFDRectF> rects = new HashMap<>();
                    for (int i = 0; i < res.size(); i++) {
                        OFDAnnotation annt = res.get(i);
                        OFDRectF rect = rects.get(annt.getPage());
                        if (rect == null) {
                            rect = new OFDRectF(annt.getBoundary());
                            rects.put(annt.getPage(), rect);
                        } else {
                            rect.union(annt.getBoundary());
                        }
                    }
                    // Eraser annotations are looked up inside the merged per-page rects. They are
                    // appended after the rects are built, so their bounds never widen the redraw
                    // areas.
                    List<OFDAnnotation> eraseAnnotList = contentManager.collectEraserAnnotations(rects);
                    if (eraseAnnotList != null) {
                        res.addAll(eraseAnnotList);
                    }
                    // Mode reset and stroke clearing must come after every collect call above.
                    // Clearing first would leave nothing to collect.
                    setMode(0);
                    inkView.clearStrokes(true);
                    // Only a gesture-driven finish (including finishHandWriteDefault) clears the
                    // handwriting state and redraws the affected page areas. Otherwise the caller
                    // is left with the visible strokes.
                    if (fromGesture) {
                        clearHandWriteAll();
                        // 重绘各页受影响的区域
                        for (Map.Entry<Integer, OFDRectF> r : rects.entrySet()) {
                            drawRectWithOffset(r.getValue(), r.getKey(), true, 1, null);
                        }
                    }
                }
            }
            return res;
        }
    }

    public boolean isSmoothScrollEnabled() {
        return isSmoothScroll;
    }

    public boolean isSignStampById(int pageIdx, long annotId) {
        if (getDocument() == null) {
            return false;
        }
        return getDocument().isSignStamp(pageIdx, annotId);
    }

    /**
     * 刷新顶层视图中的笔记，并将其移到所属页笔记列表的末尾（仅主线程）。
     *
     * @param ann 需更新的注解模型
     */
    public void updateNoteInCache(AnnotationModel ann) {

        // Calls from any thread other than the main thread are silently ignored.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        if (isPendingRedraw()) {
            if (topLayout != null && ann != null) {
                if (OfdUtils.isStickyNoteMode(ann.getMode())) {
                    topLayout.refreshPageNotes(ann);
                    // 更新缓存中的笔记对象
                    List<AnnotationModel> notes = getMapNotes().get(ann.getPage());
                    if (notes != null) {
                        for (int i = 0; i < notes.size(); i++) {
                            if (ann.equals(notes.get(i))) {
                                notes.remove(i);
                                break;
                            }
                        }
                        notes.add(ann);
                    }
                }
            }
        }
    }

    public void applyViewLayout(int startPage, boolean vertical, boolean showNote, boolean contentBox, float padding,
            boolean contentBoxOption) {

        // A running fling is stopped first, so it cannot keep scrolling against the old layout.
        // All setters run before resetState, and the refresh happens only when layout is ready.
        toolManager.stopFling();
        setDefaultPage(startPage);
        setShowNote(showNote);
        setSwipeVertical(vertical);
        setContentBox(contentBox, padding, contentBoxOption);
        contentManager.resetState();
        if (contentManager.isLayoutReady()) {
            refreshPages();
        }
    }

    /**
     * 切换面板状态
     *
     * @param isCollapsed 是否折叠
     * @param callback    动画完成时的回调接口
     */
    public void switchPanelState(boolean isCollapsed, AnimationCallback callback) {
        decorationPainter.switchState(isCollapsed, callback);
    }

    public void showTextInput(AnnotationModel model) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        if (!isInitialized()) {
            return;
        }
        // Unlike startTextInput, this neither checks the mode nor marks the model modified nor
        // records its page note id. model must be non-null whenever topLayout exists.
        if (topLayout != null) {
            topLayout.createEditText(model, true);
            model.setTextInputing(true);
            refreshTopLayout();
        }
    }

    public void drawSinglePage(Canvas canvas, int pageIndex) {
        contentManager.drawSinglePage(canvas, pageIndex);
    }

    public float getPageOffset(int page) {
        return contentManager.getPageOffset(page);
    }

    public void setDirty(boolean b) {
        this.dirty = b;
    }

    public boolean isEqualTextSignSizeFollow() {
        return equalTextSignSizeFollow;
    }

    public boolean isSignStamp2(OFDAnnotation ofdAnnt) {
        if (getDocument() == null) {
            return false;
        }
        return getDocument().isSignStamp(ofdAnnt);
    }

    public void moveViewTo(float pageIndex, float offset, boolean horizontal) {
        contentManager.moveViewTo(pageIndex, offset, horizontal);
    }

    public void stopTopLayoutLoading() {
        if (isPendingRedraw()) {
            if (topLayout != null) {
                topLayout.stopLoading();
            }
        }
    }

    public void flingHorizontal(int velX, int velY, int xOffset, int maxX, int maxY, int minX, int minY, int maxOverScroll) {
        this.toolManager.flingHorizontal(velX, velY, xOffset, maxX, maxY, minX, minY, maxOverScroll);
    }

    public void addRegionNote(int pageIndex, OFDRectF bounds, String filter) {
        contentManager.addRegionNote(pageIndex, bounds, filter);
    }

    public void drawPenStrokes(Canvas canvas) {
        contentManager.drawPenStrokes(canvas);
    }

    public float getPageOffsetWithZoom(int page, float zoom) {
        return contentManager.getPageOffsetWithZoom(page, zoom);
    }

    public void hideScrollHandleNow() {
        if (scrollHandle != null) {
            scrollHandle.hide();
        }
    }

    // 指定页的笔迹是否被过滤隐藏
    public boolean isPenHidden(int page, long annotId) {
        // The lock is the map object itself, the same one getFilterHidePenIds returns. A page with
        // no list means nothing on it is hidden.
        synchronized (annotIdsByPage) {
            List<Long> annotList = annotIdsByPage.get(page);
            if (annotList == null) {
                return false;
            }
            // contains compares the boxed long by value, so any equal id matches.
            if (annotList.contains(annotId)) {
                return true;
            }
            return false;
        }
    }

    // 注解参数中是否带有SignRef
    public boolean hasSignRef(AnnotationModel annot) {
        if (null == annot) {
            return false;
        }
        HashMap<String, String> paramMap = annot.getParameters();
        if (null == paramMap) {
            return false;
        }
        // A missing SignRef key and an empty value both count as no SignRef.
        String signRef = paramMap.get("SignRef");
        return !TextUtils.isEmpty(signRef);
    }

    public void scrollToPosition(float pageIndex, float offset, boolean animated, boolean horizontal) {
        contentManager.scrollToPosition(pageIndex, offset, animated, horizontal);
    }

    public void refreshWriteView() {
        if (penView != null && penView.getParentView() != null) {
            penView.refresh();
        }
    }

    public void flingVertical(int velocityX, int velocityY, int startX, int minX) {
        this.toolManager.flingVertical(velocityX, velocityY, startX, minX);
    }

    public void addTopAnnotation(AnnotationModel annotation) {
        contentManager.addTopAnnotation(annotation);
    }

    public void drawAnnotationItem(Canvas canvas, AnnotationModel model) {
        contentManager.drawAnnotationItem(canvas, model);
    }

    public String getAnnotImagePath(int page, long annotId) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getImageResourceByAnnotId(page, annotId);
    }

    public void scheduleScrollHide() {
        if (scrollHandle != null) {
            scrollHandle.scheduleHide();
        }
    }

    public boolean isFill() {
        return fill;
    }

    public boolean isScrollBarAllowed() {
        // In landscape, once page info is ready, the scroll bar is never allowed, and likewise
        // while fitting width. Otherwise the result follows isZooming, the isDown flag from
        // setSimulationView.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && isPageInfoReady()) {

            return false;
        }
        if (isFitWidth()) {
            return false;
        }
        return isZooming;
    }

    public void scrollToOffset(float pageIndex, float offset, boolean animated, boolean horizontal) {
        contentManager.scrollToOffset(pageIndex, offset, animated, horizontal, false);
    }

    public boolean removeBookmark(int pageIndex, String title) {
        if (getDocument() == null) {
            return false;
        }
        boolean result = getDocument().removeBookMark(pageIndex, title);
        // Pages are refreshed only after a successful removal, and only once layout is ready.
        if (result) {
            if (contentManager.isLayoutReady()) {
                refreshPages();
            }
        }
        return result;
    }

    public void animateOffsetY(float offsetOrig, float offset) {
        this.toolManager.animateOffsetY(offsetOrig, offset);
    }

    public com.dorvador.ofdview.tasks.AnnotationAsyncTask getAnnotAsyncTask() {
        return annotAsyncTask;
    }

    public String getAnnotCustomParamKey() {
        return annotCustomParamKey;
    }

    public String getAnnotCustomParamValue() {
        return annotCustomParamValue;
    }

    public AnnotationModel getAnnotationModel() {
        return contentManager.getCurrentAnnotation();
    }

    public AnnotationComparator getAreaAutoTextCompareCallback() {
        return areaAutoTextCompareCallback;
    }

    public int getArrowType() {
        return arrowType;
    }

    public int getAttachmentCount() {
        if (getDocument() == null) {
            return 0;
        }
        return getDocument().getAttachmentCount();
    }

    public List<Attachment> getAttachmentInfo() {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getAttachmentInfo();
    }

    public float getBeforeZoom() {
        return contentManager.getBeforeZoomValue();
    }

    public List<OFDBookMark> getBookMarks() {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getBookMarks();
    }

    public float getBottomCoverHeight() {
        return bottomCoverHeight;
    }

    public int getBoxClickColor() {
        return selectColor;
    }

    public int getBoxColor() {
        // Operate UI mode 2 always uses a fixed blue box with a 20-on/20-off dash, building a new
        // path effect on each call. Other modes use the configurable color and dashEffect.
        if (getOperateUIMode() == 2) {
            return Color.parseColor("#14A8F0");
        } else {
            return boxColor;
        }
    }

    public PathEffect getBoxPathEffect() {
        if (getOperateUIMode() == 2) {
            return new DashPathEffect(new float[]{20f, 20f}, 1f);
        } else {
            return dashEffect;
        }
    }

    public PagePartCache getCacheManager() {
        return contentManager.getPagePartCache();
    }

    public String getCachePenUUID() {
        return cachePenUUID;
    }

    public AnnotationModel getConnectAnnotationModel() {
        // The parent must be an OFDView. A detached view or any other parent makes this cast
        // throw.
        return ((OFDView) getParent()).getConnectAnnotationModel();
    }

    public float getContentBoxPadding() {
        return contentManager.getContentBoxPadding();
    }

    public RectF getContentRect() {
        return contentManager.getContentBounds();
    }

    public int getCurrentPage() {
        return contentManager.getCurrentPageIndex();
    }

    public float getCurrentXOffset() {
        return contentManager.getScrollX();
    }

    public float getCurrentYOffset() {
        return contentManager.getScrollY();
    }

    public float[] getDashPattern() {
        return dashPattern;
    }

    public String getDataTag() {
        return dataTag;
    }

    public int getDefaultPen() {
        if (penView != null) {
            return penView.getDefaultPen();
        }
        return 0;
    }

    public float getDefinition() {
        return definition;
    }

    public float getDivider() {
        return contentManager.getPageDivider();
    }

    // 每加载一个文档递增
    public long getDocOrder() {
        return contentBoxVersion;
    }

    public Document getDocument() {
        return contentManager.getActiveDocument();
    }

    public float getDoubleZoom() {
        return contentManager.getDoubleTapZoom();
    }

    public float getDpi() {
        return dpi;
    }

    public Paint getEraserPaint() {
        return contentManager.createEraserPaint();
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

    public Map<Integer, List<Long>> getFilterHideAnnotIds() {
        // The lock covers only reading the reference. The returned map is the live one, not a
        // copy.
        synchronized (annotationIdsByPage) {
            return annotationIdsByPage;
        }
    }

    public Map<Integer, List<Long>> getFilterHidePenIds() {
        synchronized (annotIdsByPage) {
            return annotIdsByPage;
        }
    }

    public Map<Integer, List<Long>> getFilterHideTextIds() {
        synchronized (filterHideTextIds) {
            return filterHideTextIds;
        }
    }

    public List<String> getFilterOnlyUserids() {
        return pendingPages;
    }

    public List<OFDFont> getFontList() {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getFontList();
    }

    public boolean getHorizontalPageCenter() {
        return horizontalPageCenter;
    }

    public Paint getImageAnnotPaint() {
        return contentManager.createImageAnnotPaint();
    }

    public int getLandscapeDistance() {
        return gestureDistanceY;
    }

    public int getLandscapeVelocity() {
        return landscapeVelocity;
    }

    public long getLongPressTimeout() {
        return contentManager.getLongPressDelay();
    }

    public Map<Integer, List<AnnotationModel>> getMapNotes() {
        return contentManager.getNotesByPage();
    }

    public Map<Integer, float[]> getMapOptimalPagesWH() {
        return contentManager.getOptimalPageSizes();
    }

    public Map<Integer, float[]> getMapPagesWH() {
        return contentManager.getPageSizes();
    }

    public HashMap<Integer, List<AnnotationModel>> getMapPenAnnots() {
        return contentManager.getPenAnnotsByPage();
    }

    public float getMaxZoom() {
        return contentManager.getMaxZoomLevel();
    }

    public float getMinPenExp() {
        return minPenExp;
    }

}
