package com.dorvador.ofdview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.dorvador.api.model.OFDDest;
import com.dorvador.ofdview.content.ContentRenderer;
import com.dorvador.ofdview.content.EraserController;
import com.dorvador.ofdview.content.NoteAnnotationRenderer;
import com.dorvador.ofdview.content.PenPathManager;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.models.AnnotChangeModel;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.revise.ReviseView;
import com.dorvador.ofdview.scrollbar.ScrollHandle;
import com.dorvador.ofdview.tasks.AnnotationTask;
import com.dorvador.ofdview.tasks.LoadTask;
import com.dorvador.ofdview.tasks.PageSizeTask;
import com.dorvador.ofdview.tasks.RenderTask;
import com.dorvador.ofdview.tasks.SearchTask;
import com.dorvador.ofdview.tasks.ThumbnailTask;
import com.dorvador.ofdview.textdocument.DocumentDragManager;
import com.dorvador.ofdview.textdocument.SlidingPanel;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.RecoverManager;
import com.dorvador.ofdview.tools.ScrollAnimator;
import com.dorvador.widgets.HandWriteView;
import com.dorvador.widgets.simulation.SimulationView;
import com.dorvador.widgets.topview.TopLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import animation.AnimationCallback;
import animation.AnnotationAdapter2;
import animation.AnnotationComparator;
import animation.AnnotationEditListener;
import animation.AnnotationFilter;
import animation.AnnotationSelectListener;
import animation.CheckedListener;
import animation.CircleEventListener;
import animation.CircleSelectListener;
import animation.CompletionListener;
import animation.DismissListener;
import animation.DismissListener2;
import animation.DocumentLoadListener;
import animation.EnabledListener;
import animation.ErrorCallback;
import animation.ErrorListener;
import animation.FullscreenListener;
import animation.GestureCallback;
import animation.GestureEventListener;
import animation.LoadCompleteListener;
import animation.LongPressListener;
import animation.MatrixChangeListener;
import animation.MotionListener;
import animation.NoteStroke;
import animation.OnSizeChangedListener;
import animation.PageStayListener;
import animation.PathSegmentListener;
import animation.PointTouchListener;
import animation.RenderListener;
import animation.ScrollEventListener;
import animation.ScrollOffsetListener;
import animation.StrokeHolder;
import animation.TextListener;
import animation.TouchEventListener;
import animation.UpdateListener;
import animation.ValueChangeListener;
import animation.ViewEventListener;

/**
 * OFDViewCore：OFDView 的核心渲染与交互视图。
 */
public class OFDViewCore extends FrameLayout implements DocumentLoadListener, ErrorCallback {

    private static final String TAG = "OFDViewCore";

    private HandWriteView handWriteView;
    private boolean readOnly;
    private EraserController contentDrawer;
    private boolean contentLoaded;
    private float pageOffsetX;
    private boolean mTouchDown;
    private boolean dragging;
    private boolean signatureMode;
    private MotionEvent lastTouchEvent;
    private int currentPage;
    private View overlayView;
    private boolean editingAnnotation;
    private int lastPageOffset;
    private String documentPath;
    private boolean annotationLocked;
    private boolean penMode;
    private boolean horizontalPageCenter;
    private float textLinespacing;
    private String cachePenUUID;
    private boolean penEnabled;
    private String cacheDirPath;
    private List<String> pendingPages;
    private boolean layoutLocked;
    private boolean isHandWriting;
    private boolean scaling;
    private float[] dashPattern;
    private boolean pageTurning;
    private long contentBoxVersion;
    private String fontPath;
    private boolean reflowMode;
    private boolean simulationMode;
    private LoadCompleteListener loadCompleteListener;
    private boolean textMode;
    private String dateText;
    private OnSizeChangedListener sizeChangedListener;
    private FullscreenListener fullscreenListener;
    private TouchEventListener touchEventListener;
    private boolean waitingLayout;
    private ScrollEventListener scrollEventListener;
    private float lastTouchX;
    private LongPressListener longPressListener;
    private float lastTouchY;
    private RenderListener renderListener;
    private ErrorListener errorListener;
    private ScrollAnimator toolManager;
    private GestureCallback gestureCallback;
    private ContentRenderer contentManager;
    private boolean bitmapCached;
    private PointTouchListener gestureListener;
    private DocumentDragManager gestureHandler;
    private ViewEventListener viewEventListener;
    private NoteAnnotationRenderer contentTool;
    private Bitmap cacheBitmap;
    private ValueChangeListener valueChangeListener;
    private SlidingPanel decorationPainter;
    private RectF cacheBitmapRect;
    private UpdateListener updateListener;
    public RecoverManager toolManager2;
    private MatrixChangeListener matrixChangeListener;
    private RenderTask renderTask;
    private AnnotationEditListener annotationEditListener;
    public ThumbnailTask thumbnailTask;
    private PageStayListener pageStayListener;
    public PageSizeTask pageSizeTask;
    private GestureEventListener gestureEventListener;
    public AnnotationTask annotAsyncTask;
    private float downX;
    private DismissListener dismissListener;
    public SearchTask searchTask;
    private float downY;
    private AnnotationAdapter2 annotationAdapter;
    public LoadTask loadTask;
    private boolean longPressed;
    private AnnotationComparator annotationComparator;
    private ExecutorService executor;
    private boolean moved;
    private AnnotationSelectListener annotationSelectListener;
    private boolean selectionEnabled;
    private boolean needRefresh;
    private TextListener textListener;
    private boolean autoFit;
    private boolean zooming;
    private CompletionListener completionListener;
    private View contentView;
    private DismissListener2 dismissListener2;
    private AnnotationModel currentAnnotation;
    private StrokeHolder strokeHolder;
    private boolean refreshing;
    private MotionListener motionListener;
    private SimulationView simulationView;
    private AnnotationFilter annotationFilter;
    private PaintFlagsDrawFilter drawFilter;
    private boolean fullscreen;
    private boolean flinging;
    private ScrollOffsetListener scrollOffsetListener;
    private int pageCount;
    private PathSegmentListener pathSegmentListener;
    private boolean scrolling;
    private int lastPage;
    public CircleSelectListener circleListener;
    public CheckedListener scrollStateListener;
    private PenViewApi penView;
    public EnabledListener oneStrokeChangeListener;
    private PenPathManager inkView;
    private ScrollHandle scrollHandle;
    public CircleEventListener circleListener2;
    private TopLayout topLayout;
    private View scrollBarView;
    private boolean drawSelectionBorder = false;
    private boolean antialias = true;
    private boolean debugMode = false;
    private String fontName = "宋体";
    private float fontSize = 18.0F;
    private int fontColor = -16777216;
    private int borderColor = -3355444;
    private int markColor = -65536;
    private int selectColor = Color.parseColor("#5DBEF8");
    private int maskColor = Color.parseColor("#30000000");
    private int pageColor = -1;
    private int backgroundColor = -1;
    private int fillColor = -1;
    private int textBackgroundColor = -1;
    private float dpi = 96.0F;
    private boolean cacheEnabled = true;
    private HashMap<Integer, Boolean> pageVisibleMap = new HashMap<>();
    private HashMap<Integer, Boolean> pageEnabledMap = new HashMap<>();
    private Map<Integer, List<Long>> annotationIdsByPage = new HashMap<>();
    // 页面中被隐藏的文本批注ID
    private Map<Integer, List<Long>> filterHideTextIds = new HashMap<>();
    private Map<Integer, List<Long>> annotIdsByPage = new HashMap<>();
    private int arrowType = 0;
    private float zoomRatio = 0.0F;
    private boolean autoSpread = true;
    private float operateViewVerticalMargin = 20.0F;
    private float operateViewHorizontalMargin = 10.0F;
    private boolean textAnnotMode = false;
    private boolean showPageNumber = true;
    // 虚线样式
    private PathEffect dashPathEffect = new DashPathEffect(new float[]{3.0F, 2.0F}, 1.0F);
    private boolean doubleTapScale = true;
    public boolean editing = false;
    private boolean signatureShown = true;
    private boolean clickEmptySave = true;
    private boolean enableScroll = true;
    private boolean paused = false;
    private boolean needPenUp = false;
    private boolean edgeRefresh = true;
    private float lastPenWidth = 0.0F;
    private String upperText = "";
    private String lowerText = "";
    private String upperDate = "";
    private String lowerDate = "";
    private String timeText = "";
    private boolean noteVisible = true;
    private boolean refreshLower = false;
    private int extendLevel = 2;
    private boolean strokeExtend = false;
    private int frameColor = -16777216;
    private boolean typesetting = false;
    private float signFontSize = 18.0F;
    private String datePattern = "yyyy/MM/dd";
    private String alignMode = "Right";
    private float alignRatio = 0.5F;
    private boolean serialNumberEnabled = true;
    private boolean horizontalCenter = true;
    private float textScale = 1.0F;
    private int defaultPage = -1;
    private int intervalMillis = 2000;
    private boolean dragEnabled = true;
    private boolean zoomEnabled = true;
    private float simulationSpace = 0.4F;
    private float scrollOffsetX = 0.0F;
    private float scrollOffsetY = 0.0F;
    private List<AnnotChangeModel> appliedChanges = new ArrayList<>();
    private List<AnnotChangeModel> pendingChanges = new ArrayList<>();
    private boolean firstLayout = true;
    private float renderScale = 1.0F;
    private Object lock = new Object();

    public OFDViewCore(Context context) {
        this(context, null);
    }

    private void createRenderCacheDir() {
        // A random UUID gives each call its own render cache directory, so two views never share
        // cached renders.
        cacheDirPath = getContext().getExternalCacheDir() + "/renderCache/" + UUID.randomUUID().toString();
        File renderCacheDir = new File(cacheDirPath);
        if (!renderCacheDir.exists()) {
            renderCacheDir.mkdirs();
        }
    }

    /**
     * This blocks the calling thread until isTaskRunning is false. It returns at once when there
     * is no annotation task.
     */
    private void waitForTasks() {
        while (isTaskRunning()) {
            // busy-wait until the annotation task has no pending work
        }
    }

    private void closeOverlay() {

        if (this.inkView != null) {
            this.inkView.clearAllStrokes();
        }

    }

    private void initViews(Context context, boolean skipContent) {
        // The hardware layer is set before the edit-mode return, so it also applies inside the
        // layout editor.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (isInEditMode()) {
            return;
        }
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The screen density replaces the default of 96.
        dpi = context.getResources().getDisplayMetrics().densityDpi;
        executor = Executors.newCachedThreadPool();
        scrollHandle = new ScrollHandle(getContext());
        toolManager = new ScrollAnimator(this);
        // When skipContent is true, contentManager stays null. Methods that go through it must
        // then not be called.
        if (!skipContent) {
            contentManager = new ContentRenderer(this);
        }
        contentTool = new NoteAnnotationRenderer(this);
        gestureHandler = new DocumentDragManager(this);
        decorationPainter = new SlidingPanel(this);
        toolManager2 = new RecoverManager(this);
        // Clears no paint flags and adds anti-aliasing and bitmap filtering to whatever is drawn
        // through this filter.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        contentDrawer = new EraserController(this);

        inkView = new PenPathManager(this);

    }

    /**
     * 添加文件资源
     */
    private void addAppearanceImages(OFDAnnotation pageAnnotation, String dirPath) {
        List<GraphicUnit> appearance = pageAnnotation.getAppearance();
        // Only OFDImage units with a non-empty resource entry are touched. Other units are left
        // unchanged.
        if (null != appearance) {
            for (int i = 0; i < appearance.size(); i++) {
                if (appearance.get(i) instanceof OFDImage) {
                    String entryUri = ((OFDImage) appearance.get(i)).getResourceEntry();
                    if (!TextUtils.isEmpty(entryUri)) {
                        // The entry is resolved against dirPath. The resource ID returned by the
                        // document replaces the image's ID, and its image mask is reset to 0.
                        File file = new File(dirPath, entryUri);
                        long index = getDocument().addResource(pageAnnotation.getDocIndex(), file.getAbsolutePath());
                        ((OFDImage) appearance.get(i)).setResourceID(index);
                        ((OFDImage) appearance.get(i)).setImageMask(0);
                    }
                }
            }
        }
    }

    private boolean isTaskRunning() {

        // False when no annotation task has been created.
        return annotAsyncTask != null && annotAsyncTask.hasPending();
    }


    /**
     * 添加页面中需要隐藏的文本批注ID
     * addPageNoteId
     *
     * @param pageIndex 页码
     * @param noteId    批注ID
     * @param effect    是否立即刷新该页
     */
    public void addPageNoteId(int pageIndex, long noteId, boolean effect) {
        // Locking the map keeps the lazy list creation and the duplicate check atomic across
        // threads. The refresh below runs outside the lock.
        synchronized (filterHideTextIds) {
            List<Long> hideNoteIds = filterHideTextIds.get(pageIndex);
            if (hideNoteIds == null) {
                hideNoteIds = new ArrayList<>();
                filterHideTextIds.put(pageIndex, hideNoteIds);
            }

            // Each note ID is stored at most once per page.
            if (!hideNoteIds.contains(noteId)) {
                hideNoteIds.add(noteId);
            }
        }

        if (effect) {
            refreshPages(Arrays.asList(pageIndex));
        }
    }

    public void updateAnnotation(AnnotationModel annotation) {

        contentManager.saveAnnotation(annotation);
    }

    public void zoomToFitHeight() {
        if (isFitWidth()) {
            // In fit-width mode both zoom helpers reset to zoom 1 around the content centre
            // instead of computing a ratio.
            scrollToZoom(getContentRect().width() / 2, getContentRect().height() / 2, 1);
            return;
        }
        // Only the first page's size is used. Worked example: content height 1600 over page height
        // 800 gives 2.
        float[] pageSizes = getMapOptimalPagesWH().get(0);
        if (pageSizes == null) return;
        float heightRatio = getContentRect().height() / pageSizes[1];
        // The fitted ratio also becomes the minimum zoom, so the user cannot zoom out past the
        // fitted size.
        setMinZoom(heightRatio);
        scrollToZoom(getContentRect().width() / 2, getContentRect().height() / 2, heightRatio);
    }

    /**
     * getPageSize
     *
     * @param index       页面索引
     * @param rotation    传给文档取页面信息的数值
     * @param ignoreCache 传给文档取页面信息的标志
     * @return 页面大小，包含宽高信息
     */
    public float[] getPageSize(int index, float rotation, boolean ignoreCache) {
        // Returns null when there is no document or the document gives no page info. Otherwise the
        // result is always a new two-element array of width and height.
        PageWH pageSize = null;
        if (getDocument() != null){

            // A cached entry is returned without going to the document, so rotation and
            // ignoreCache only take effect on a cache miss.
            pageSize = contentManager.getPageInfoCache().get(index);

            if (pageSize == null) {
                pageSize = getDocument().getPageInfo(index, isHandWriteEnabled(), isContentChanged(), rotation, ignoreCache, contentManager.getBoxMode(),contentManager.getBoxFlag());
            }
            if (pageSize != null) {
                contentManager.getPageInfoCache().put(index, pageSize);
                // In handwriting mode the page's content box size wins over the full page size,
                // when the page has a content box.
                if (isHandWriteEnabled()) {
                    RectF cropRect = pageSize.getContentBox();
                    if (cropRect == null) {
                        return new float[]{pageSize.getWidth(), pageSize.getHeight()};
                    } else {
                        return new float[]{cropRect.width(), cropRect.height()};
                    }
                } else {
                    return new float[]{pageSize.getWidth(), pageSize.getHeight()};
                }
            }

        }


        return null;
    }

    public boolean isPageLoaded(int pageIndex) {
        return contentManager.isPageLoaded(pageIndex);
    }

    public boolean isTextEditing() {
        return decorationPainter.isExpanded();
    }

    public void setPageDrawing(boolean isOn) {
        contentManager.locateStroke(isOn);
    }

    public void notifyReviseDown(PointF event) {
        // The parent must be an OFDView, otherwise the cast fails. The revise view is told first,
        // then the flags, pen, top layout and listener, and notifyReviseUp follows the same order.
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.onTouchDown(event);
        }
        contentManager.setReviseActive(true);
        if (penView != null) {
            penView.onReviseDown();
        }
        if (topLayout != null) {
            topLayout.onPanStart(event);
        }
        if (gestureListener != null) {
            gestureListener.onPressed(event);
        }
    }

    public void resetDrawing() {
        contentManager.resetDrawState();
    }

    public void commitEditText() {
        AnnotationModel note = getAnnotationModel();
        if (note == null) return;
        int noteMode = note.getMode();
        // Edits are committed only when the view is initialized, the mode is editable and edit
        // text exists. The top layout model is updated before it is refreshed.
        if (isInitialized() && isEditableMode(noteMode) && note.getEditText() != null) {
            updateTopLayoutModel(note);
            refreshTopLayout();
            removePendingId(note.getPage(), note.getId(), true);
        }
    }

    public void setPagePosition(int pageIndex, float x, float y) {
        contentManager.addGisAnnotation(pageIndex, x, y);
    }

    public void clearSearchCache() {
        contentManager.clearSearchResults();
    }

    public void zoomToFitWidth() {
        if (isFitWidth()) {
            scrollToZoom(getContentRect().width() / 2, getContentRect().height() / 2, 1);
            return;
        }
        float[] pageSizes = getMapOptimalPagesWH().get(0);
        if (pageSizes == null) return;
        // Worked example: content width 1080 over page width 540 gives a ratio of 2, which is also
        // set as the minimum zoom.
        float widthRatio = getContentRect().width() / pageSizes[0];
        setMinZoom(widthRatio);
        scrollToZoom(getContentRect().width() / 2, getContentRect().height() / 2, widthRatio);
    }

    public int getAnnotationColor(int pageIndex) {
        if (isDrawMode(pageIndex)) {
            // In draw mode with no pen view, the color falls back to Color.BLUE.
            return penView != null ? penView.getPenColor(pageIndex) : Color.BLUE;
        }
        return contentManager.getPenColor(pageIndex);
    }

    public boolean isLoading() {
        return contentManager.isLoadingPages();
    }

    public boolean isTextSelecting() {
        return decorationPainter.isOpen();
    }

    public void gotoDestination(OFDDest ofdDest, boolean useDestZoom, boolean scrollToPage, AnimationCallback animationCallback) {


        if (getDocument() == null || ofdDest == null) {
            return;
        }

        int page = ofdDest.PageIndex;
        // For an XYZ destination a zero or ignored zoom keeps the current zoom. Every other
        // destination type falls back to zoom 1 instead.
        if ("XYZ".equalsIgnoreCase(ofdDest.Type)) {
            float zoom = ofdDest.Zoom;
            float realZoom = (useDestZoom && zoom != 0) ? zoom : getZoom();
            scrollToPosition(page, ofdDest.Left, ofdDest.Top, realZoom, scrollToPage, animationCallback);
        } else {
            float zoom = ofdDest.Zoom;
            if (!useDestZoom || zoom == 0) {
                zoom = 1;
            }
            scrollToPosition(page, ofdDest.Left, ofdDest.Top, zoom, scrollToPage, animationCallback);
        }
    }

    public void notifyReviseUp(PointF event) {
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.onTouchUp(event);
        }
        contentManager.setReviseActive(false);

        if (penView != null) {
            penView.onReviseUp();
        }
        if (topLayout != null) {
            topLayout.onPanEnd(event);
        }
        if (gestureListener != null) {
            gestureListener.onReleased(event);
        }
    }

    /**
     * 保存文档
     * saveDocument
     *
     * @return true: 保存成功 false:保存失败
     */
    public boolean saveDocument(boolean saveAnnotations, boolean renderPages, int[] params) {
        // Saving is refused before any work when the cache is empty or no document is open.
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }

        // Both calls are made for their side effects and their results are discarded.
        // getVisiblePageCount runs saveAnnotations(true).
        getAnnotationList();
        getVisiblePageCount();

        // The document is only written after the annotation task has drained its pending work.
        waitForTasks();

        boolean success = getDocument().save(saveAnnotations, renderPages, params);
        // Undo records and pending changes are cleared only after a successful save. On failure
        // they are kept, so a later save can retry them.
        if (success) {
            DebugLogger.d("OFDViewCore", "ofdview save success!");
            toolManager2.clearAll();
            clearPendingChanges();
        }
        return success;
    }

    public void refreshBookmarkPages() {
        contentManager.refreshBookMarkPages();
    }

    /**
     * 添加批注（仅模式为 50 或 51 的批注会加入页面批注表）
     *
     * @param pageAnnotation
     */
    public void addPageAnnotation(OFDAnnotation pageAnnotation) {
        // Null input, a model that cannot be built, and any other mode are all dropped without
        // error.
        if (null == pageAnnotation) {
            return;
        }

        int page = pageAnnotation.getPage();

        AnnotationModel annotationModel = AnnotationModelFactory.toModel(this, pageAnnotation);

        if (annotationModel != null && (annotationModel.getMode() == 50
                || annotationModel.getMode() == 51)) {

            List<AnnotationModel> annotations = getMapNotes().get(page);
            // The per-page list is created on first use.
            if (annotations == null) {
                annotations = new ArrayList<>();
                getMapNotes().put(page, annotations);
            }
            annotations.add(annotationModel);
            // The page is reported as changed through a map whose only entry is this page with a
            // null stroke list.
            Map<Integer, List<NoteStroke>> strokes = new HashMap<>();
            strokes.put(page, null);
            setPageChanges(strokes);
        }
    }

    public void closeWriteView() {
        if (penView != null) {
            PenViewApi penViewApi = penView;
            // Ink strokes are cleared only for a PenWriteView, and before close is called.
            if (penViewApi instanceof PenWriteView) {
                if (inkView != null) {
                    inkView.clearStrokes(false);
                }
            }
            penViewApi.close();
        }


        if (isWriteViewShowing()) {
            handWriteView.clearAll();
        }
    }

    public void notifyCircleAdded(int pageIndex, float centerX, float centerY, float diameter) {
        if (circleListener != null) {
            Circle circle = new Circle();
            // The listener gets a radius. Worked example: diameter 40 gives radius 20.
            circle.setValue(pageIndex, centerX, centerY, diameter / 2.0f);
            circleListener.onCircleAdded(circle);
        }

    }

    public float getPageScale(int pageNum) {
        if (isDrawMode(pageNum) || pageNum == 12) {
            return penView != null ? penView.getPenScale(pageNum) : 1.0f;
        }
        return contentManager.getPenWidth(pageNum);
    }

    public boolean isReady() {
        return layoutLocked;
    }

    public boolean isPaused() {
        return paused;
    }

    public void highlightSearchText(SearchText searchText) {
        contentManager.selectSearchText(searchText);
    }

    public void notifyScrollState(boolean stop) {
        if (scrollStateListener != null) {
            scrollStateListener.onChecked(stop);
        }
    }

    public int getVisiblePageCount() {
        return saveAnnotations(true);
    }

    public void drawRectWithOffset(OFDRectF rect, int pageIndex, boolean forceUpdate, int offset, List<NoteStroke> strokeList) {
        contentManager.refreshRegion(rect, pageIndex, forceUpdate, offset, strokeList);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (topLayout != null) {
            topLayout.addView(view, params);
        }
    }

    public void clearCanvas() {
        toolManager2.clearPenOperations();
    }

    /**
     * 将触点限制在按下时所在页面范围内，再分发给擦除与笔迹处理
     */
    public void handleTouch(MotionEvent event) {
        // A finger touch is dropped unless stylus input is enabled. Every other tool type always
        // passes through.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && !isStylusEnabled()) {
            return;
        }
        // On ACTION_DOWN the page under the touch is stored in defaultPage, and later events are
        // clamped to that page. A stroke that starts off any page returns here and leaves
        // defaultPage unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float[] pageInfo = getPageAt(event.getX(), event.getY());
            if (pageInfo == null) return;
            defaultPage = (int) pageInfo[2];
        }
        // The offsets are subtracted to compare the touch with page bounds in content coordinates.
        // The clamped values below add the offsets back, so the event stays in view coordinates.
        float touchX = event.getX() - getCurrentXOffset();
        float touchY = event.getY() - getCurrentYOffset();
        // With no recorded page (defaultPage still -1 because no ACTION_DOWN was seen), the lookup
        // is expected to give null and the event is ignored.
        float[] pageSize = getMapOptimalPagesWH().get(defaultPage);
        if (pageSize == null) return;
        float pageLeft;
        float pageRight;
        float pageTop;
        float pageBottom;
        // The page's left and top edges come from different helpers in the fit-width layout than
        // in the other layout. Right and bottom are always those edges plus the normalized page
        // size.
        if (isFitWidth()) {
            pageTop = getPageTextHeight(defaultPage);
            pageBottom = pageTop + getNormalizedScale(pageSize[1]);
            pageLeft = getPageAnnotScale(defaultPage, true);
            pageRight = pageLeft + getNormalizedScale(pageSize[0]);
        } else {
            pageLeft = getPageLeft(defaultPage) + getPageAnnotScale(defaultPage, true);
            pageTop = getPageAnnotScale(defaultPage, false);
            pageBottom = pageTop + getNormalizedScale(pageSize[1]);
            pageRight = pageLeft + getNormalizedScale(pageSize[0]);
        }
        // Worked example: with an X offset of -100 and page edges 20 to 520, a touch at view x 650
        // gives touchX 750. That is at or past 520, so adjustedX becomes 520 + (-100) = 420.
        float adjustedX = event.getX();
        float adjustedY = event.getY();
        if (touchX >= pageRight) {
            adjustedX = pageRight + getCurrentXOffset();
        } else if (touchX <= pageLeft) {
            adjustedX = pageLeft + getCurrentXOffset();
        }
        if (touchY <= pageTop) {
            adjustedY = pageTop + getCurrentYOffset();
        } else if (touchY >= pageBottom) {
            adjustedY = pageBottom + getCurrentYOffset();
        }
        // This rewrites the caller's MotionEvent in place, so anything that reads the event
        // afterwards sees the clamped position.
        event.setLocation(adjustedX, adjustedY);
        // The clamped point is mapped again so that the eraser and the cursor circle both get
        // page-local coordinates. Index 2 of the result is used as the page index, and indices 0
        // and 1 as the position.
        float[] finalPage = getPageAt(event.getX(), event.getY());
        if (finalPage == null) return;
        contentDrawer.dispatchEvent(event.getAction(), (int) finalPage[2], finalPage[0], finalPage[1]);
        contentManager.setCursorCircle(event.getAction(), (int) finalPage[2], finalPage[0], finalPage[1]);
        // ACTION_UP clears the recorded page, so the next stroke must begin with ACTION_DOWN to be
        // handled.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            defaultPage = -1;
        }
    }

    public Bitmap getAnnotationBitmap(AnnotationModel annotationModel) {
        if (topLayout != null) {
            return topLayout.getPenBitmap(annotationModel);
        }
        return null;
    }

    public boolean isPageVisibleFlag(int pageIndex) {

        // A page with no entry in the map takes cacheEnabled as its default.
        if (!pageVisibleMap.containsKey(pageIndex)) {
            return cacheEnabled;
        } else {
            return pageVisibleMap.get(pageIndex);
        }
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    public void scrollToPosition(int pageIndex, float leftMargin, float topMargin, float zoomRatio, boolean scroll, AnimationCallback animationCallback) {
        // Zoom is capped at getMaxZoom. No lower bound is applied here.
        if (zoomRatio > getMaxZoom()) {
            zoomRatio = getMaxZoom();
        }

        contentManager.zoomToPoint(pageIndex, leftMargin, topMargin, zoomRatio, scroll, animationCallback);
    }

    public void notifyPageStateChanged(boolean enabled) {
        if (oneStrokeChangeListener != null) {
            oneStrokeChangeListener.onEnabledChanged(enabled);
        }
    }

    /**
     * 保存修改后的批注
     * saveModifiedAnnotation
     *
     * @return 未修改时返回 0
     */
    public int saveModifiedAnnotation(AnnotationModel annotation) {
        int result = 0;
        // The annotation must not be null. Unmodified annotations skip the content manager and
        // return 0.
        if (annotation.isModify()) {
            result = contentManager.getAnnotationHandle(annotation, true, true);
        }


        return result;
    }

    public void drawRect(OFDRectF rect, int pageIndex, boolean refreshText, List<NoteStroke> sourceRegion) {
        // A plain redraw is the offset variant with an offset of 0.
        drawRectWithOffset(rect, pageIndex, refreshText, 0, sourceRegion);
    }

    public void loadPages(List<Integer> pageIndexes, PageSizeTask.PageSizeCallback pageSizeCallback) {
        pageSizeTask.enqueue(pageIndexes, pageSizeCallback);
    }

    public void clearAnnotations() {
        contentManager.clearStrokes();
    }

    public void notifyCircleRemoved(int pageIndex, float centerX, float centerY, float diameter) {
        if (circleListener != null) {
            Circle circle = new Circle();
            circle.setValue(pageIndex, centerX, centerY, diameter / 2.0f);
            circleListener.onCircleRemoved(circle);
        }

    }

    public float[] getPageAt(float touchX, float touchY) {
        touchX -= getCurrentXOffset();
        touchY -= getCurrentYOffset();
        int pageIndex = getPageIndexAt(touchX, touchY, false);
        // Null means no page lies under the point. Otherwise the point is converted in content
        // coordinates.
        if (pageIndex == -1) return null;
        return convertPoint(touchX, touchY, pageIndex);
    }

    public boolean isNoteVisible() {
        return noteVisible;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

}
