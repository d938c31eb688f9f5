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
import android.view.InputDevice;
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
import com.dorvador.ofdview.tasks.PageSizeTask;
import com.dorvador.ofdview.textdocument.DocumentDragManager;
import com.dorvador.ofdview.textdocument.SlidingPanel;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.FontNameReader;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.RecoverManager;
import com.dorvador.ofdview.tools.ScrollAnimator;
import com.dorvador.widgets.HandWriteView;
import com.dorvador.widgets.simulation.SimulationView;
import com.dorvador.widgets.topview.TopLayout;

import java.io.File;
import java.io.IOException;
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
import animation.LongPressListener;
import animation.MatrixChangeListener;
import animation.MotionListener;
import animation.NoteStroke;
import animation.OnSizeChangedListener;
import animation.PageStayListener;
import animation.PathSegmentListener;
import animation.PointTouchListener;
import animation.ScrollEventListener;
import animation.ScrollOffsetListener;
import animation.StrokeHolder;
import animation.TextListener;
import animation.TouchEventListener;
import animation.UpdateListener;
import animation.ValueChangeListener;
import animation.ViewEventListener;
import android.util.Log;
import com.dorvador.api.OFDStream;
import com.dorvador.api.callback.OnSearchCallback;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.OFDSemantics;
import com.dorvador.ofdview.document.models.Seal;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.SealInfo;
import com.dorvador.ofdview.document.models.SearchTextLine;
import com.dorvador.ofdview.models.AnnotZipJson;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.tasks.AnnotationAsyncTask;
import com.dorvador.ofdview.tasks.DecodingTask;
import com.dorvador.ofdview.tasks.EraserTask;
import com.dorvador.ofdview.tasks.MagnifierRenderTask;
import com.dorvador.ofdview.tools.FileUtils;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.ZipUtils;
import java.util.Set;
import animation.DocumentLoader;
import progress.ScanView2;
import progress.StreamSource;
import animation.IndexedResultListener;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.tasks.PageSizeTask.PageSizeCallback;
import com.dorvador.ofdview.tools.PathUtils;
import android.content.res.Configuration;
import android.os.Looper;
import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.OesCert;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import animation.ResetListener;
import android.graphics.Canvas;
import android.os.Build;
import android.util.TypedValue;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.OFDFont;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.tasks.PageRenderTask;
import com.dorvador.ofdview.tools.PagePartCache;
import android.graphics.Matrix;
import com.dorvador.ofdview.document.models.OutLine;
import com.dorvador.ofdview.models.EbenStroke;
import com.dorvador.ofdview.models.OperationAnnotation;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.Underline;
import com.dorvador.ofdview.textdocument.TextMeasurer;
import animation.ThumbnailChangedListener;
import richtext.TextRun;
import richtext.Line2;
import android.graphics.drawable.Drawable;
import com.dorvador.api.model.OFDAction;
import com.dorvador.ofdview.textdocument.TextDocumentLayer;
import com.dorvador.ofdview.textdocument.TextSelectHandle;
import com.dorvador.ofdview.models.MagnifierModel;
import com.dorvador.widgets.hanwang.HanwangView;
import com.dorvador.widgets.huawei.HuaweiPaperView;
import android.graphics.Typeface;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.widgets.richtextview.XEditText;
import animation.TouchCallback;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import com.dorvador.ofdview.document.models.FileResource;
import com.dorvador.widgets.topview.NoteView;
import com.tqltech.tqlpencomm.bean.Dot;
import animation.WaterMarkCallback;

/**
 * OFDViewCore：OFDView 的核心渲染与交互视图。
 */
/**
 * OFD视图核心类，负责文档渲染和交互
 */
/**
 * Core viewer layer that forwards rendering and layout calls to the content renderer. It owns the
 * background tasks and the executor, whose life ends in release(). Listener and annotation
 * callbacks are kept here.
 */
// OFD显示主类
/**
 * Layout that hosts the document content and the pen and handwriting views. Most getters pass
 * straight through to contentManager. Getters that read the document return null, or 0 for counts,
 * while no document is loaded.
 */
/**
 * Document view that draws pages, routes touch, hover and wheel input to its content,
 * text-selection and write layers, and forwards annotation, bookmark and signature calls to the
 * open document, which may be null.
 */
/**
 * OFD文件显示View
 *
 */
/**
 * OFD 查看主控件。
 */
/**
 * Frame layout that hosts the document content and its overlays: watermark view, hand-write view,
 * top layout and pen view. Most calls forward to contentManager, and structural edits save
 * annotations and close the edited one first.
 */
public class OFDViewCore extends FrameLayout implements DocumentLoadListener, ErrorCallback {

    /**
     * Setters that use contentManager or decorationPainter dereference them without a null check,
     * so those objects must exist before such setters are called. Setters for penView, topLayout
     * and scrollHandle skip absent targets.
     */
    // ==================================================
    // 常量定义
    // ==================================================
    private static final String TAG = "OFDViewCore";

    // 手写视图
    private HandWriteView handWriteView;    // 手写视图
    private boolean readOnly;
    private EraserController contentDrawer;
    private boolean contentLoaded;
    // 滚动条参数
    private float pageOffsetX;
    private boolean mTouchDown;
    private boolean dragging;
    // 模式设置
    private boolean signatureMode; // 签名模式
    private MotionEvent lastTouchEvent;
    // ==================================================
    // 核心状态变量
    // ==================================================
    private int currentPage;
    private View overlayView;
    private boolean editingAnnotation;
    private int lastPageOffset;
    private String documentPath;
    private boolean annotationLocked;//是否缓存笔迹
    private boolean penMode;
    private boolean horizontalPageCenter; //单页水平居中
    private float textLinespacing;
    private String cachePenUUID; //关联笔的uuid
    private boolean lineEndPunctuation;
    private String cacheDirPath;
    // 只显示这些用户的签批
    private List<String> renderAnnotUserIds;
    private boolean layoutLocked;
    private boolean isHandWriting;          // 手写模式
    private boolean scaling;
    private float[] dashPattern;               // 虚线模式
    private boolean pageTurning;
    // 时间参数
    private long contentBoxVersion; // 内容框版本
    private String fontPath;
    private boolean reflowMode;
    private boolean simulationMode;
    private ResetListener loadCompleteListener;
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
    private ThumbnailChangedListener renderListener;
    private ErrorListener errorListener; //错误处理接口
    // 滚动管理器
    private ScrollAnimator toolManager; //滚动处理类
    private GestureCallback gestureCallback;
    // 内容渲染管理器
    /**
     * 负责画出当前显示的页面内容。
     */
    private ContentRenderer contentManager; //位置转换类，解析批注的类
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
    public RecoverManager toolManager2; //恢复变化撤销的类
    private MatrixChangeListener matrixChangeListener;
    private GestureCallback renderTask;
    private AnnotationEditListener annotationEditListener;
    public PageRenderTask thumbnailTask;
    private PageStayListener pageStayListener;
    public PageSizeTask pageSizeTask;
    private GestureEventListener gestureEventListener;
    public AnnotationAsyncTask annotAsyncTask;
    private float downX;
    private DismissListener2 clearAnnotationModelListener;
    public PageSizeTask searchTask;
    private float downY;
    private AnnotationAdapter2 annotationAdapter;
    private DecodingTask loadTask;
    private boolean longPressed;
    private AnnotationComparator annotationComparator;
    // 线程池
    private ExecutorService executor;
    private boolean moved;
    private AnnotationSelectListener annotationSelectListener;
    private boolean selectionEnabled = false;
    private boolean needRefresh;
    private TextListener textListener;
    // 笔粗根据当前的缩放倍数同步改变
    private boolean autoFit;
    private boolean zooming;
    private CompletionListener completionListener;
    private View contentView; //内容view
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
    // 文档信息
    private float pageCount; // 页面数量
    private PathSegmentListener pathSegmentListener;
    private boolean scrolling;
    private int lastPage = -1;
    public CircleSelectListener eraserListener; //橡皮监听接口
    public CheckedListener scrollStateListener;
    // 笔迹视图
    // 视图层
    private PenViewApi penView;             // 笔迹视图
    public EnabledListener oneStrokeChangeListener;
    private PenPathManager inkView;
    private ScrollHandle scrollHandle;
    public CircleEventListener penWriteListener; // 圆形事件监听器
    // ==================================================
    // 基础组件
    // ==================================================
    private TopLayout topLayout;
    // 滚动条视图
    private View scrollBarView;
    private boolean drawSelectionBorder = false;
    /**
     * This is set by setEnableEraserSavedPen.
     */
    private boolean eraseSavedPen = true; //橡皮擦是否可擦除已保存的笔迹
    private boolean debugMode = false;
    private String fontName = "宋体"; //批注字体类型
    // 文本选择
    private float fontSize = 18f; // 默认字体大小
    /**
     * -16777216 is 0xFF000000, which is opaque black as an ARGB int.
     */
    private int fontColor = Color.BLACK; //批注字体颜色
    private int borderColor = Color.LTGRAY;    // 边框颜色，默认浅灰色
    private int markColor = -65536;
    private int boxClickColor = Color.parseColor("#5DBEF8");
    private int maskColor = Color.parseColor("#30000000");
    private int pageColor = -1;
    /**
     * Used by onDraw only when the view has no background drawable.
     */
    private int backgroundColor = -3355444;
    private int fillColor = -1;
    private int textBackgroundColor = -1;
    /**
     * 96 is the default dpi until changed.
     */
    private float dpi = 96.0F;
    private boolean cacheEnabled = true;
    private HashMap<Integer, Boolean> pageVisibleMap = new HashMap<>(); //自动清除模式下各页的操作完成状态
    private HashMap<Integer, Boolean> pageEnabledMap = new HashMap<>(); //各页是否允许改变操作
    /**
     * Ids queued by addPendingAdd, keyed by page index and accessed under this map's own monitor.
     */
    // 按页过滤隐藏的注解ID
    private Map<Integer, List<Long>> annotationIdsByPage = new HashMap<>();
    // 页面中被隐藏的文本批注ID
    // 按页过滤隐藏的文本ID
    /**
     * Each of these three maps goes from a page index to annotation ids for that page. A page may
     * have no list at all. The remove methods lock on the map itself, so any other code touching a
     * map should lock on the same object.
     */
    // 注释管理
    private Map<Integer, List<Long>> filterHideTextIds = new HashMap<>(); // 隐藏的注释ID集合
    // 按页过滤隐藏的笔迹ID
    /**
     * Ids queued by addPendingRemove, keyed by page index and accessed under this map's own
     * monitor.
     */
    private Map<Integer, List<Long>> annotIdsByPage = new HashMap<>();    // 页面注释ID
    // 箭头类型
    private int arrowType = 0;              // 箭头类型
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
    // 默认日期格式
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
    private List<AnnotChangeModel> appliedChanges = new ArrayList<>(); // 已应用变更
    /**
     * Cleared together with appliedChanges under the appliedChanges lock.
     */
    private List<AnnotChangeModel> pendingChanges = new ArrayList<>(); // 待处理变更
    private boolean firstLayout = true;
    private float renderScale = 1.0F;
    // 线程同步锁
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
        textMeasurer = new TextMeasurer(decorationPainter);
        textDocumentLayer = new TextDocumentLayer(this, decorationPainter);
        textSelectHandle = new TextSelectHandle(this);
        toolManager2 = new RecoverManager(this);
        // Clears no paint flags and adds anti-aliasing and bitmap filtering to whatever is drawn
        // through this filter.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        contentDrawer = new EraserController(this);

        inkView = new PenPathManager(this);
        scrollAnimator = toolManager;
        recoverManager = toolManager2;
        penPathManager = inkView;
        noteAnnotationRenderer = contentTool;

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
                        if (!isInsideDir(file, dirPath)) {
                            continue;
                        }
                        long index = getDocument().addResource(pageAnnotation.getDocIndex(), file.getAbsolutePath());
                        ((OFDImage) appearance.get(i)).setResourceID(index);
                        ((OFDImage) appearance.get(i)).setImageMask(0);
                    }
                }
            }
        }
    }

    private boolean isInsideDir(File file, String dirPath) {
        try {
            String base = new File(dirPath).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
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
                pageSize = getDocument().getPageInfo(index, isHandWriteEnabled(), isContentChanged(), rotation, ignoreCache, contentManager.getPortraitBounds(),contentManager.getLandscapeBounds());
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
            penView.onAttachedPlaceholder();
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

    /**
     * Gathers the view's annotation work before a save or export: the text being edited, and the
     * strokes the pen layer still holds, which become ink annotations.
     */
    private void collectAnnotations() {
        commitEditText();
        if (isPenWriting()) {
            finishHandWrite(true);
        }
    }

    public void commitEditText() {
        AnnotationModel note = getAnnotationModel();
        if (note == null) return;
        int noteMode = note.getMode();
        // Edits are committed only in text input mode, for an editable mode with edit text. The
        // typed paragraphs are written back into the model before the edit text is removed.
        if (isInitialized() && isEditableMode(noteMode) && note.getEditText() != null) {
            showAnnotationModel(note);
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
            return penView != null ? penView.getPaintColor(pageIndex) : Color.BLUE;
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
            penView.onLayoutPlaceholder();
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
        // saveAnnotationsAsync runs saveAnnotations(true).
        collectAnnotations();
        saveAnnotationsAsync();

        // The document is only written after the annotation task has drained its pending work.
        waitForTasks();

        boolean success = getDocument().save(saveAnnotations, renderPages, params);
        // Undo records and pending changes are cleared only after a successful save. On failure
        // they are kept, so a later save can retry them.
        if (success) {
            DebugLogger.debug("OFDViewCore", "ofdview save success!");
            toolManager2.clearAll();
            clearAnnotChanges();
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

        AnnotationModel annotationModel = AnnotationModelFactory.buildModelFromCore(this, pageAnnotation);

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
            updatePageStrokes(strokes);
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
            penViewApi.clearTempParts();
        }


        if (isWriteViewShowing()) {
            handWriteView.clearAll();
        }
    }

    public void notifyCircleAdded(int pageIndex, float centerX, float centerY, float diameter) {
        if (eraserListener != null) {
            Circle circle = new Circle();
            // The listener gets a radius. Worked example: diameter 40 gives radius 20.
            circle.setValue(pageIndex, centerX, centerY, diameter / 2.0f);
            eraserListener.onCircleAdded(circle);
        }

    }

    public float getPaintWidth(int pageNum) {
        if (isDrawMode(pageNum) || pageNum == 12) {
            return penView != null ? penView.getPaintWidth(pageNum) : 1.0f;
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

    public int saveAnnotationsAsync() {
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
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && !isPenDrawEnabled()) {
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
            pageLeft = getPageOffset(defaultPage) + getPageAnnotScale(defaultPage, true);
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
        searchTaskRunner.enqueue(pageIndexes, pageSizeCallback);
    }

    public void clearAnnotations() {
        contentManager.clearStrokes();
    }

    public void notifyCircleRemoved(int pageIndex, float centerX, float centerY, float diameter) {
        if (eraserListener != null) {
            Circle circle = new Circle();
            circle.setValue(pageIndex, centerX, centerY, diameter / 2.0f);
            eraserListener.onCircleRemoved(circle);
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


    // 渲染参数
    private RectF contentRect;
    private boolean autoValid = false;


    // 消息状态
    private boolean dirty2 = false; // 内部脏标记
    private float lastZoom;
    private boolean openingDocView;
    private boolean pendingRender;
    private long loadCount;
    private boolean recycled = true;
    private HashMap<Integer, Boolean> pageRenderedMap = new HashMap<>();
    private Map<Integer, List<Long>> pageAnnotIds = new HashMap<>();
    private boolean autoSaveEnabled = true;
    private boolean annotationsEnabled = true;
    private String keywordText = "";
    private String labelText = "";
    private String signerText = "";
    private boolean annotationSelectable = true;
    private float maskAlpha = 0.4F;
    private float offsetX = 0.0F;
    // 底部遮罩高度
    private float bottomCoverHeight = 0f;

    public void setAnnotationsDrawn(boolean visible) {
        contentManager.refreshLayout(visible);
    }

    public boolean hasPendingChanges() {
        return contentManager.hasPendingChanges();
    }

    /**
     * Ignored when no annotationTaskRunner is set.
     */
    public void notifyAnnotationMove(AnnotationModel annotation, float luX, float luY) {
        if (annotationTaskRunner != null)
            annotationTaskRunner.request(annotation, luX, luY);
    }


    // 是否和PC端联动
    private boolean syncPcClient, longPressOperateAnno, autoScrolling, autoVoiceLocation, inputTextMode = false;
    public void setRecording(boolean recording){
        autoValid = recording;
    }

    public EraserTask loadTaskRunner;


    public MagnifierRenderTask annotationTaskRunner;

    private boolean editable = false;
    /**
     * Only a modified model is saved; an unmodified one returns 0 without touching contentManager.
     */
    public int saveAnnotation(AnnotationModel model, boolean recordUndo, boolean notify) {
        if (model.isModify()) {
            return contentManager.saveAnnotation(model, recordUndo, notify);
        }
        return 0;
    }


    private boolean annotationVisible = false;
    public boolean isAnnotationVisible() {
        return clickEmptySave;
    }

    public void applyAnnotations(int pageIndex, int width, List<NoteStroke> noteStrokes) {
        contentManager.recyclePagePart(pageIndex, width, noteStrokes);
    }

    public void clearAnnotationState() {
        contentManager.clearAnnotationState();
    }

    public List<OFDAnnotation> getAnnotationsByPage(List<Integer> pageIndices) {
        return contentManager.filterAnnotations(pageIndices);
    }
    public void setEditable(boolean edit) {
        editable = edit;
    }

    private String project;
    private boolean openAnnotEditable;

    private float offsetRatio = 0;

    public boolean isLayoutLocked() {
        return layoutLocked;
    }

    public boolean isOpeningDocView() {
        return openingDocView;
    }

    public boolean isAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    public void refreshDisplay() {
        updatePages(canEditAnnotations(), false, true, null, false);
    }

    public void setThumbnailVisible(boolean visible) {
        contentTool.setEnabled(visible);
    }

    /**
     * Returns null when no document is open.
     */
    public byte[] exportToBuffer(String type, boolean optimize, boolean embedFont, int[] code) {
        if (getDocument() == null) {
            return null;
        }

        // collectAnnotations, saveAnnotationsAsync and waitForTasks run, in this order, before
        // every save and export path in this class. The document is written only after the view's
        // annotation work has been gathered and awaited.
        collectAnnotations();
        saveAnnotationsAsync();
        waitForTasks();

        byte[] pdfBytes = getDocument().saveToBuffer(type, optimize, embedFont, code);
        return pdfBytes;

    }
    public void refreshPages(List<Integer> pageIndices) {
        refreshPagesWithMode(pageIndices, 0);
    }
    public void drawPageBitmap(int pageIndex, List<Integer> flags, float x, float y, int patternType, RectF region, Bitmap colorBitmap, String color) {
        contentManager.drawPageBitmap(pageIndex, flags, x, y, patternType, region, colorBitmap, color);
    }
    public void drawPageText(int pageIndex, List<Integer> flags, float x, float y, int patternType, RectF region, String text, String color) {
        contentManager.drawPageText(pageIndex, flags, x, y, patternType, region, text, color);
    }

    /**
     * The close runs on a new thread, so this call returns before the document is closed.
     */
    public void closeDocumentAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getDocument() != null)
                    getDocument().close();
            }
        }).start();
    }

    /**
     * Loading requires recycled to be true and clears it at once. A second load without recycling
     * therefore throws. loadCount is incremented even when the call throws.
     */
    public void load(DocumentLoader loader) {
        Log.i(TAG, "load : loggger=" + Dom.isLogger);
        loadCount += 1L;
        if (!recycled) {
            throw new IllegalStateException("Don't call load on a OFD View without recycling it first.");
        }
        recycled = false;
        DecodingTask task = loadTask = new DecodingTask(this, loader, this, this);
        try {
            // A failure to start the task goes to errorListener when one is set; otherwise it is
            // dropped. In both cases recycled stays false.
            task.executeOnExecutor(executor, new Void[0]);
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
    }

    /**
     * Any existing hand-write view is removed first, so at most one is attached. Redo history is
     * cleared before a new full-size gray view is bound to the page. Its dismiss is forwarded to
     * recoveryChangeListener when one is set.
     */
    public void startHandWrite(int currentPage, OFDRectF ofdRectF) {
        if (isWriteViewShowing()) {
            removeView(handWriteView);
        }
        toolManager2.clearRedo();
        handWriteView = new HandWriteView(getContext());
        LayoutParams layoutParams =  new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        handWriteView.setLayoutParams(layoutParams);
        addView(handWriteView);
        handWriteView.setBackgroundColor(Color.GRAY);
        handWriteView.bindPage(this, currentPage, ofdRectF);
        handWriteView.setOnRecoveryChangeListener(new DismissListener() {
            @Override
            public void onDismiss() {
                if (recoveryChangeListener != null) {
                    recoveryChangeListener.onDismiss();
                }
            }
        });
        hideSignPanel();
    }

    /**
     * Returns 0 when the cache is empty, when there is no annotation model, or when the model is
     * unmodified. Otherwise it returns the handle from contentManager.
     */
    public int saveAnnotations(boolean async) {
        if (isCacheEmpty()){
            return 0;
        }
        if (getAnnotationModel() != null) {
            // Wait until the model has finished saving
            while(getAnnotationModel().isSaving()) {

            }
            if (getAnnotationModel().isModify()) {
                return contentManager.getCurrentAnnotationHandle(async);
            }
        }
        return 0;
    }

    public void updatePage(int pageIndex) {
        contentManager.updatePage(pageIndex);
    }

    public void invalidatePageRect(int pageIndex, OFDRectF rect) {
        contentManager.invalidatePageRect(pageIndex, rect);
    }

    public long addInkAnnotation(int pageIndex, List<OneStroke> strokes) {
        return contentManager.addInkAnnotation(pageIndex, strokes);
    }

    /**
     * Strokes are dropped when there is no ink view. They are added with false as the second
     * argument.
     */
    public void drawStrokes(List<OneStroke> strokes) {
        if (inkView != null) {
            inkView.addStrokes(strokes, false);
        }
    }

    public boolean handleTouch(MotionEvent event, boolean confirm) {
        return contentManager.handleTouch(event, confirm);
    }

    public boolean exportAnnotations(String pageRange, List<AType> aTypeList) {
        collectAnnotations();
        saveAnnotationsAsync();
        waitForTasks();

        return getDocument().exportAnnotToFile(pageRange, aTypeList);
    }

    private boolean fill;

    public boolean saveAs(String filePath, String password, boolean optimize, boolean embedFont, boolean compress, int[] code) {
        if (getDocument() == null) {
            return false;
        }
        // toolManager2.onSaved is called only when saveAs succeeds, so a failed save leaves its
        // state unchanged.
        collectAnnotations();
        saveAnnotationsAsync();
        waitForTasks();
        boolean result = getDocument().saveAs(filePath, password, optimize, embedFont, compress, code);
        if (result) {
            toolManager2.clearAll();
        }
        return result;
    }

    /**
     * Returns false when no document is open. A success is only logged; no other state changes.
     */
    public boolean saveToStream(OFDStream stream, String rangeText, boolean useXfdf, boolean flattenFeatures, int[] pageArray) {
        if (getDocument() == null) {
            return false;
        }

        // Sync annotations before save
        collectAnnotations();
        saveAnnotationsAsync();
        waitForTasks();

        boolean result = getDocument().saveToStream(stream, rangeText, useXfdf, flattenFeatures, pageArray);
        if (result) {
            DebugLogger.info(TAG, "ofdview save success!");
        }
        return result;
    }

    public void deleteAnnotationItem(OFDAnnotation annot) {
        contentManager.loadAnnotation(annot);
    }

    public void resetTopLayout() {
        if (topLayout != null) topLayout.loadNotes();
    }

    /**
     * A null list becomes a null map, which redraws every visible page. Otherwise each index maps
     * to null strokes, so duplicate indices collapse into one entry. An empty list yields an empty
     * map: no page is rendered, but the cache is still recycled and updatePages still runs.
     */
    public void refreshPagesWithMode(List<Integer> pageIndices, int mode) {
        HashMap<Integer,List<NoteStroke>> hashMap = null;
        if (pageIndices != null) {
            hashMap = new HashMap<Integer, List<NoteStroke>>();
            for (int i = 0; i < pageIndices.size(); i++) {
                hashMap.put(pageIndices.get(i), null);
            }
        }
        redrawPages(hashMap, mode, false);
    }

    /**
     * Never returns null. The list is empty when there is no document or the search yields no
     * lines. Each line maps to one SearchText with its page, text and rects.
     */
    public List<SearchText> searchTextList(String text, String searchScope, boolean matchCase, boolean wholeWords, boolean allowOverlap, boolean autoPlay, boolean isRegex, OnSearchCallback callback) {
        List<SearchText> result = new ArrayList<>();
        if (getDocument() != null) {
            List<SearchTextLine> lines = getDocument().searchText(text, searchScope, matchCase, wholeWords, allowOverlap, autoPlay, isRegex, callback);
            if (lines != null) {
                for (int i = 0; i < lines.size(); i++) {
                    SearchTextLine line = lines.get(i);
                    SearchText searchText = new SearchText();
                    searchText.setPage(line.getPageIndex());
                    searchText.setText(line.getText());
                    searchText.setRects(line.getRects());
                    result.add(searchText);
                }
            }
        }
        return result;
    }

    /**
     * Stale cache entries are cleared and every page outside the visible set is recycled before
     * anything is drawn. A null map redraws every visible page. A non-null map redraws only its
     * keys. The current page always goes first. Keys that are not visible are never rendered;
     * their strokes go to OfdUtils.runFirstCallbacks instead. The final call passes isEndLoop as
     * disableCache and asks for a synced refresh for every mode except 1.
     */
    public void redrawPages(Map<Integer, List<NoteStroke>> pageChanges, int renderMode, boolean isEndLoop) {
        List<Integer> visiblePages = OfdUtils.getVisiblePagesInCore(this);

        getCacheManager().clearEvicted();
        getCacheManager().markActiveDiscarded();

        getCacheManager().recyclePagesNotIn(visiblePages);

        if (pageChanges == null) {
            // Draw the current page first
            renderPage(getCurrentPage(), renderMode, null);
            for (int i = 0; i < visiblePages.size(); i++) {
                int visiblePage = visiblePages.get(i);
                if (visiblePage != getCurrentPage()) {
                    renderPage(visiblePage, renderMode, null);
                }
            }
        } else {
            Set<Integer> keys = pageChanges.keySet();
            if (keys.contains(getCurrentPage())) {// Draw the current page first
                renderPage(getCurrentPage(), renderMode, pageChanges.get(getCurrentPage()));
            }
            for (Integer key : keys) {
                if (key != getCurrentPage()) {
                    if (visiblePages.contains(key)) {
                        renderPage(key, renderMode, pageChanges.get(key));
                    } else {
                        // The page is not visible, release its items directly
                        OfdUtils.refreshNormalStrokes(pageChanges.get(key));
                    }
                }
            }
        }

        updatePages(canEditAnnotations(), isEndLoop, renderMode != 1, pageChanges, false);
    }

    /**
     * Both the optimal and the actual page size must be known, and a relative rect must be
     * computable. Otherwise nothing is drawn and the strokes are not released. The relative rect
     * holds fractions of the page, scaled by the actual width and height. For example, left 0.25
     * and right 0.75 on an 800-wide page give 200 and 600.
     */
    public void renderPage(int pageIndex, int renderMode, List<NoteStroke> noteStrokes) {
        float[] optimalSize = getMapOptimalPagesWH().get(pageIndex);
        float[] pageSize = getMapPagesWH().get(pageIndex);
        OFDRectF relativeRectF;
        OFDRectF offsetRectF = null;
        if (optimalSize != null && pageSize != null
                && (relativeRectF = OfdUtils.computePageRectInCore(this, pageIndex, optimalSize)) != null) {
            // Scale the relative rect to the page size
            offsetRectF = new OFDRectF(relativeRectF.left * pageSize[0], relativeRectF.top * pageSize[1],
                    relativeRectF.right * pageSize[0], relativeRectF.bottom * pageSize[1]);
        }

        if (offsetRectF != null) {
            drawRectWithOffset(offsetRectF, pageIndex, false, renderMode, noteStrokes);
        }
    }

    public boolean isRecycled() {
        return recycled;
    }
    private DismissListener recoveryChangeListener;

    /**
     * A successful signature redraws every visible page through refreshPages(null). A failure
     * leaves the display untouched.
     */
    public boolean signByKeyword(String keyword,
                                 boolean isRegex,
                                 String time,
                                 boolean need,
                                 boolean ofdTime,
                                 boolean maskImage,
                                 boolean matchCase,
                                 int flag,
                                 String label,
                                 String signerName,
                                 IndexedResultListener onLocationResultListener) {
        if (getDocument() == null)
            return false;
        boolean signSuccess = getDocument().keyWordSignatureSign(keyword, isRegex, time, need, ofdTime, maskImage, matchCase, flag,  label, signerName, onLocationResultListener, isReady());
        if (signSuccess) {
            refreshPages(null);

        }
        return signSuccess;
    }

    /**
     * Packs the changed annotations and their image resources into a zip file.
     * @return the zip path, or null when nothing was exported
     */
    public String exportAnnotPackage(String savePath) {
        // The lock on appliedChanges serialises exports. The AnnotPackage staging folder is
        // deleted and recreated on every call, even when there are no changes. In that case null
        // is returned and the empty folder is left behind.
        synchronized (appliedChanges) {
            String exportDir = getContext().getExternalCacheDir().getAbsolutePath() + "/exportZip";
            File annotPackage = new File(exportDir, "AnnotPackage");
            if (annotPackage.exists()) {
                FileUtils.deletePath(annotPackage.getAbsolutePath());
            }
            annotPackage.mkdirs();
            List<AnnotChangeModel> changes;
            synchronized (annotChanges) {
                changes = new ArrayList<>(annotChanges);
            }
            if (changes.size() > 0) {
                AnnotZipJson annotZipJson = new AnnotZipJson();
                for (AnnotChangeModel model : changes) {
                    // Type 1 entries go to the add list and type 3 entries to the modify list.
                    // Every other type is written as a delete carrying only the page and id. An
                    // add or modify whose annotation can no longer be found is skipped without
                    // notice.
                    if (model.getType() == 1 || model.getType() == 3) {
                        OFDAnnotation modifiedAnnot = getAnnotationById(model.getPage(), model.getId());
                        if (modifiedAnnot != null) {
                            // Image resources are always packed for type 1. For type 3 they are
                            // packed only when isModifyResource is set. The image objects returned
                            // by getAnnotationById are updated in place.
                            if (model.isModifyResource() || model.getType() == 1) {
                                List<GraphicUnit> resBody = modifiedAnnot.getAppearance();
                                if (resBody != null) {
                                    for (int i = 0; i < resBody.size(); i++) {
                                        if (resBody.get(i) instanceof OFDImage) {
                                            long resId = ((OFDImage) resBody.get(i)).getResourceID();
                                            byte[] resData = getDocument().getResource(modifiedAnnot.getDocIndex(), resId);
                                            String resExt = getDocument().getResourceType(modifiedAnnot.getDocIndex(), resId);
                                            String resFilePath = OfdUtils.saveBytesWithRandomName(new File(annotPackage, "res").getAbsolutePath(), resData, resExt);
                                            if (!TextUtils.isEmpty(resFilePath)) {
                                                // The entry is the file path with the staging folder
                                                // prefix removed. For example,
                                                // "<dir>/AnnotPackage/res/a.png" becomes
                                                // "/res/a.png". The resource ID is then nulled, so
                                                // the JSON points at the packed file instead. When
                                                // the save returns an empty path, the image keeps
                                                // its original resource ID.
                                                String relativePath = resFilePath.substring(annotPackage.getAbsolutePath().length());
                                                ((OFDImage) resBody.get(i)).setResourceEntry(relativePath);
                                                ((OFDImage) resBody.get(i)).setResourceID(null);
                                            }
                                        }
                                    }
                                }
                            }
                            if (model.getType() == 1) {
                                annotZipJson.add.add(modifiedAnnot);
                            } else if (model.getType() == 3) {
                                annotZipJson.modify.add(modifiedAnnot);
                            }
                        }
                    } else {
                        AnnotZipJson.Delete deleteData = new AnnotZipJson.Delete();
                        deleteData.PageIndex = model.getPage();
                        deleteData.Id = model.getId();
                        annotZipJson.delete.add(deleteData);
                    }
                }
                // The JSON is written as json.data at the package root, beside res/. It is zipped
                // to savePath, or to exportDir/AnnotPackage.zip when savePath is empty. The
                // staging folder is removed whether or not zipping succeeded, and null is returned
                // on failure.
                OfdUtils.writeStringToFile(GsonUtils.toJson(annotZipJson), annotPackage.getAbsolutePath(), "json.data");
                File exportFile = null;
                if (TextUtils.isEmpty(savePath)) {
                    exportFile = new File(exportDir, "AnnotPackage.zip");
                } else {
                    exportFile = new File(savePath);
                }
                boolean exportResult = ZipUtils.zipDirectory(annotPackage.getAbsolutePath(), exportFile.getAbsolutePath());
                if (annotPackage.exists()) {
                    FileUtils.deletePath(annotPackage.getAbsolutePath());
                }
                if (exportResult) {
                    return exportFile.getAbsolutePath();
                }
            }
            return null;
        }
    }

    public boolean isDirty() {
        return dirty2;
    }

    /**
     * The static label clear runs even with no open document. Only the redraw depends on one being
     * open.
     */
    public void clearSignDate(String label) {
        Document.clearSignDate(label);
        if (getDocument() != null) {
            refreshPages(null);
        }
    }

    public boolean hasUnsavedChanges() {
        return contentManager.hasUnsavedChanges();
    }

    /**
     * Returns false when no document is open.
     */
    public boolean exportAttachment(int page, int index, String saveName) {
        if (getDocument() == null)
            return false;
        boolean attchSave = getDocument().exportAttachment(page, index, saveName);
        return attchSave;
    }



    public void releaseOverlay() {
        if (eraserListener != null)
            eraserListener.onCircleCleared();
    }

    public float[] convertPoint(float x, float y, int pageIndex) {
        return contentManager.getPagePointCoords(x, y, pageIndex, getZoom());
    }

    public void setWritePen(boolean paused) {
        this.paused = paused;
    }

    public boolean dispatchTouch(MotionEvent event, boolean confirm) {
        return contentManager.dispatchTouch(event, confirm);
    }

    public boolean isAnnotationVisible2() {
        return annotationVisible;
    }

    public void setAnnotationVisible2(boolean annotationVisible) {
        this.annotationVisible = annotationVisible;
    }

    public void clearPenStrokes() {
        contentManager.resetCache();
    }

    /**
     * Returns null when no document is open.
     */
    public SealImage findSealImage(String sealId, String date, IndexedResultListener onLocationResultListener) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getSealImage(sealId, date, onLocationResultListener);
    }

    /**
     * Requires the parent to be an OFDView; any other parent makes the cast throw. Returns null
     * when there is no revise view.
     */
    public Paint getReviseStrokePaint(boolean strokePaint) {
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            return reviseView.getBorderPaint(strokePaint);
        }
        return null;
    }

    /**
     * Same parent requirement as getReviseStrokePaint. Returns null when there is no revise view.
     */
    public Paint getReviseHighlightPaint(boolean highlightPaint) {
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            return reviseView.getFillPaint(highlightPaint);
        }
        return null;
    }

    public boolean isPenWriting() {
        if (penView != null) {
            return penView.isDrawing();
        }
        return false;
    }

    public boolean isRecognizing() {
        if (penView != null) {
            return penView.isDrawing();
        }
        return false;
    }

    public boolean isPenActive() {
        if (penView != null) {
            return penView.isPenActive();
        }
        return false;
    }

    /**
     * Only a PenWriteView accepts a write mode. Any other pen view ignores the call.
     */
    public void setPenWriteMode(boolean writeMode) {
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setPenEnabled(writeMode);
        }
    }

    /**
     * Returns null when no document is open.
     */
    public SealInfo findSealInfo(String sealID, String date, IndexedResultListener onLocationResultListener) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getSealInfo(sealID, date, onLocationResultListener);
    }


    public void hideScrollHandle() {
        if (scrollHandle != null)
            scrollHandle.detach();
    }

    public void removeHandWriteView() {
        if (isWriteViewShowing()) {
            removeView(handWriteView);
        }

    }

    /**
     * Returns false when no document is open.
     */
    public boolean exportPicture(String pageRange, String format, String savePath, String fileName, boolean randomName, int dpi, int quality, int flag) {
        if (getDocument() == null)
            return false;
        boolean pictSave = getDocument().exportPicture(savePath, fileName, format, pageRange, randomName, dpi, 100, flag, quality);

        return pictSave;
    }

    /**
     * Entries in pageEnabledMap override the default. Pages never put in the map are reported as
     * visible.
     */
    public boolean isPageVisible(int pageIndex) {
        if (pageEnabledMap.containsKey(pageIndex)) {
            return pageEnabledMap.get(pageIndex);
        } else {
            return true;//默认可见
        }
    }

    /**
     * Returns null when no document is open.
     */
    public List<Seal> getSealList(String seq, IndexedResultListener onLocationResultListener) {
        if (getDocument() == null) return null;

        return getDocument().getSealList(seq, onLocationResultListener);
    }

    /**
     * Returns null when no document is open.
     */
    public List<OFDSemantics> getPageSemantics(int pageIndex) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getSemantics(pageIndex);
    }

    /**
     * Does nothing when no document is open.
     */
    public void loginSecure(String user, String password) {
        if (getDocument() == null) {
            return;
        }
        getDocument().loginOES(user, password);
    }

    /**
     * Events reach the pen view only while it has a parent view.
     */
    public void dispatchDocumentTouch(MotionEvent event) {
        if (penView != null && penView.getParentView() != null) {
            penView.dispatchPenEvent(event);
        }
    }

    public void lockAnnotation(AnnotationModel model) {
        if (getDocument() == null) {
            return;
        }
        // For an unsaved model, pending tasks are awaited, and the lock and record removal happen
        // only when the id is non-zero. The id is read before closeAnnotationModel, and that value
        // is what gets removed from toolManager2.
        if (model.isNoSave()) {
            saveAnnotationsAsync();
            waitForTasks();
            if (model.getId() != 0L) {
                long id = model.getId();
                getDocument().lockAnoot(model.getPage(), model.getId());
                closeAnnotationModel();
                toolManager2.removeAnnotationById(id);
            }
        } else {
            getDocument().lockAnoot(model.getPage(), model.getId());
            closeAnnotationModel();
        }
        // Only a change on page 0 notifies the thumbnail listener. The change notification with
        // type 3 is sent on every path, including an unsaved model with id 0 where nothing was
        // locked.
        if (model.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        notifyAnnotChanged(model.getPage(), 3, model.getId());
    }

    public void setPanelExpanded(boolean expanded, AnimationCallback callback) {
        decorationPainter.setExpanded(expanded, callback);
    }

    public void setAnnotationEditable(boolean editable) {
        contentManager.setAnnotationEditable(editable);
    }

    public boolean setAnnotationVisible(int pageIndex, long annotationId, boolean visible) {
        return setAnnotationVisible(pageIndex, annotationId, visible, true);
    }

    public boolean isAutoFit2() {
        return autoFit;
    }

    /**
     * When disableCache is true, setAnnotationsDrawn and its layout refresh are skipped. Only
     * the content refresh runs.
     */
    public void updatePages(boolean renderAnnot, boolean disableCache, boolean vsSync, Map<Integer, List<NoteStroke>> pageChanges, boolean vsHandler) {
        contentManager.refreshView(renderAnnot, pageChanges, vsSync, vsHandler);
        if (!disableCache) {
            setAnnotationsDrawn(renderAnnot);
        }
    }

    public long addTextAnnotation(int pageIndex, float x, float y, String text) {
        return contentManager.addTextAnnotation(pageIndex, x, y, text);
    }

    /**
     * Requires loadTaskRunner to be set, since it is called without a null check.
     */
    public void eraseAnnotationArea(int pageIndex, OFDRectF rect, long annotId) {
        loadTaskRunner.requestErase(pageIndex, rect, annotId);
    }

    public void drawOverlayBitmap(Bitmap bitmap, float x, float y) {
        contentManager.drawOverlayBitmap(bitmap, x, y);
    }

    public boolean isCacheEmpty() {
        return contentManager.isCacheEmpty();
    }

    public void updatePageStrokes(Map<Integer, List<NoteStroke>> pageChanges) {
        contentManager.updatePageStrokes(pageChanges);
    }

    /**
     * The frame is shown only when the top layout is active and present. Otherwise the call does
     * nothing.
     */
    public void showAnnotationFrame(int pageIndex, float x, float y, OFDRectF rect, OFDRectF pageRect, boolean flag, long annotId, List<NoteStroke> items) {
        if (isPendingRedraw()) {
            if (topLayout != null) {
                topLayout.onTileLoaded(pageIndex, x, y, rect, pageRect, flag, annotId, items);
            }
        }
    }

    public com.dorvador.ofdview.tasks.PageRenderTask renderTaskRunner;

    // 状态标志
    private boolean isLoaded = false;      // 加载完成状态

    // 内容状态
    private boolean isReadOnly; // 只读模式
    private boolean isEditing;     // 编辑模式
    private float zoomScale = 0.0F;         // 当前缩放比例
    private boolean equalTextSignSizeFollow; // 等比例文本签名跟随
    private boolean doubleTabScale = true;  // 双击缩放启用

    // 注释样式
    private UpdateListener annotListener;      // 注释监听器
    private String signType;                   // 签名类型
    private boolean signBold;                  // 签章加粗
    private boolean isSignatureShown = true;   // 显示签名

    // 自定义注解参数value
    // 自定义参数
    private String annotCustomParamValue = ""; // 自定义参数值
    private int defaultPageMode = 2; // 页面模式配置
    private boolean signItalic; // 签字姓名倾斜

    /**
     * Page display mode; 1 is single page (setSinglePage, isSinglePageMode).
     */
    // 交互状态
    private int activePage;                    // 页面显示模式，1 为单页
    private AnnotationSelectListener onEraserAnnotationListener;  // 橡皮擦监听器
    private AnnotationAdapter2 annotationCallback; // 注释回调适配器
    private AnnotationEditListener penAnnotationListener;          // 注释编辑监听器

    // ==================================================
    // 公共方法
    // ==================================================

    /**
     * 通过OES令牌登录
     *
     * @param ouid    用户唯一标识
     * @param ouToken 用户令牌
     */
    public void loginOesToken(String ouid, String ouToken) {
        // 检查文档是否初始化
        if (getDocument() == null) return;

        // 调用文档登录
        getDocument().loginOESToken(ouid, ouToken);
    }

    /**
     * 更新圆形注释
     *
     * @param oldId  原圆形ID
     * @param circle 新圆形对象
     */
    public void updateCircle(long oldId, Circle circle) {
        // 通知圆形更新
        if (penWriteListener != null) {
            penWriteListener.onCircleUpdated(oldId, circle);
        }
    }

    /**
     * 设置指定页面、ID的注释可见性
     *
     * @param page     要修改的页面
     * @param id     要修改的注释ID
     * @param isVisible 是否可见
     * @param isRefresh  修改后是否刷新视图
     * @return 操作是否成功
     */
    public boolean setAnnotationVisible(int page, long id, boolean isVisible, boolean isRefresh) {
        if (getDocument() == null) {
            return false;
        }
        // The method fails without touching the document when the annotation is missing or
        // isAnnotationInView rejects it.
        OFDAnnotation ofdAnnotation = getAnnotationById(page, id);
        if (ofdAnnotation == null) {
            return false;
        }
        if (!OfdUtils.isAnnotationInCore(ofdAnnotation, this)) {
            return false;
        }

        boolean isSuccess = getDocument().setAnnotationVisible(page, id, isVisible);
        // 记录注解操作到工具管理器
        OFDAnnotation newAnnotation = getAnnotationById(page, id);
        // The annotation is read again after the change, so the undo entry holds both the before
        // and after states. Code 3 is the same code the modify methods use.
        toolManager2.recordOfdAnnotations(Arrays.asList(ofdAnnotation), Arrays.asList(newAnnotation), 3);
        // 手动刷新批注
        if (isRefresh) {
            drawRect(newAnnotation.getBoundary(), page, true, null);
        }
        // The page 0 thumbnail notification and notifyAnnotChanged are sent whatever
        // setAnnotationVisible returned.
        if (page == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        notifyAnnotChanged(page, 3, id);
        return isSuccess;
    }

    /**
     * 刷新文档
     */
    public void refreshDocument() {
        // 确保在UI线程执行
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 递增缓存版本号
                contentBoxVersion++;
                // 回收渲染缓存
                recycleRenderCache();
                // This whole block runs on the main thread, so refreshDocument can be called from
                // any thread. The version is bumped before the render cache is recycled.
                clearWriteState();
                // The fling is stopped before the default page is reset. Otherwise leftover
                // scrolling could carry the view away from the page that was just set.
                toolManager.stopFling();
                // 设置默认页
                setDefaultPage(getCurrentPage());
                // 更新内容管理器文档
                contentManager.setDocument(getDocument());
                // Annotations are hidden only after the content manager has the document again.
                disappearAnnotation();
            }
        });
    }

    /**
     * 渲染页面瓦片
     *
     * @param page        页码
     * @param screenLeft    屏幕X坐标
     * @param screenTop    屏幕Y坐标
     * @param pdfViewRect   PDF视图矩形
     * @param bitmapWidth     位图宽度
     * @param bitmapHeight    位图高度
     * @param drawSign        是否绘制签名
     * @param taskId      任务ID
     * @param parentRender 是否父视图渲染
     */
    public void renderPageTile(int page, float screenLeft, float screenTop, OFDRectF pdfViewRect,
                              int bitmapWidth, int bitmapHeight, boolean drawSign, long taskId, boolean parentRender) {
        // 将渲染任务加入队列
        renderTaskRunner.addTask(page, screenLeft, screenTop, pdfViewRect, bitmapWidth, bitmapHeight, drawSign, taskId, parentRender);
    }

    //更改页面结构
    public boolean flipPage(int page, int dir) {
        // A flip is refused when the cache is empty or no document is open. The view reloads only
        // after a successful flip.
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        boolean isSuccess = getDocument().flipPage(page, dir);
        // The page 0 thumbnail notification is sent even when the flip failed.
        if (page == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        if (isSuccess) {
            refreshDocument();
        }
        return isSuccess;
    }

    /**
     * 获取指定页的签名数量
     *
     * @param page 页码，从0开始
     * @return 签名数量
     */
    public int getSignaturesCount(int page) {
        if (getDocument() == null) {
            // Reports 0 signatures when no document is open.
            return 0;
        }
        return getDocument().getSignaturesCount(page);
    }

    /**
     * 判断页面是否待重绘
     *
     * @return true表示待重绘，false表示不需要重绘
     */
    public boolean isPendingRedraw() {
        return isLoaded;
    }

    /**
     * 判断是否没有可重做的操作
     *
     * @return true表示没有可重做的操作
     */
    public boolean isToolActive() {
        // While the handwriting view is showing, its own redo stack is asked instead of the tool
        // manager's.
        if (isWriteViewShowing()) {
            return handWriteView.isRedoEmpty();
        }
        return toolManager2.isRedoEmpty();
    }

    /**
     * 替换注释，支持撤销
     *
     * @param page 页码
     * @param oldAnnotation 原注释对象
     * @param newAnnotation 新注释对象
     * @param isRefresh 是否刷新
     * @param isUndo 是否支持撤销
     * @return 操作是否成功
     */
    public boolean replaceAnnotation(int page, OFDAnnotation oldAnnotation, OFDAnnotation newAnnotation, boolean isRefresh, boolean isUndo) {
        if (getDocument() == null) {
            return false;
        }
        if (newAnnotation == null) {
            return false;
        }
        if (!OfdUtils.isAnnotationInCore(newAnnotation, OFDViewCore.this)) {
            return false;
        }
        // The same author-info rule as modifyAnnotation2 applies. The custom parameter is always
        // written before saving.
        if (!isPageRendered(AnnotationModelFactory.classifyAnnotation(newAnnotation))) {
            OfdUtils.applyCoreUserInfo(this, newAnnotation);
        }
        OfdUtils.putParameter(getAnnotCustomParamKey(), getAnnotCustomParamValue(), newAnnotation);
        boolean isSuccess = getDocument().modifyAnnotation(page, newAnnotation);
        if (isSuccess) {
            // With a null oldAnnotation the change is still saved, but nothing is notified,
            // recorded for undo or redrawn.
            if (oldAnnotation != null) {
                notifyAnnotChanged(page, 3, newAnnotation.getId());
                List<OFDAnnotation> originalAnnotation = new ArrayList<>();
                List<OFDAnnotation> modifiedAnnotation = new ArrayList<>();
                originalAnnotation.add(oldAnnotation);
                modifiedAnnotation.add(newAnnotation);
                //当前操作可以撤销
                if (isUndo) {
                    toolManager2.recordOfdAnnotations(originalAnnotation, modifiedAnnotation, 3);
                }
                if (penAnnotationListener != null) {
                    penAnnotationListener.onAnnotationAdded(oldAnnotation.getId(), newAnnotation);
                }
                // 刷新改变的区域
                if (isRefresh) {
                    OFDRectF boundary = newAnnotation.getBoundary();
                    // Repainting the union of the old and new boundaries covers both the place the
                    // annotation left and the place it now occupies.
                    drawRect(OfdUtils.unionOfdRect(oldAnnotation.getBoundary(), boundary), page, true, null);
                }
            }
        }
        // The page 0 thumbnail notification is sent even when the replacement failed.
        if (page == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        return isSuccess;
    }

    /**
     * 移除圆形注释
     *
     * @param circle 要移除的圆形对象
     */
    public void removeCircle(Circle circle) {
        // 通知圆形选择监听器
        if (penWriteListener != null) {
            penWriteListener.onCircleSelected(circle);
        }
    }

    /**
     * 设置父视图可见性
     *
     * @param visible 是否可见
     */
    public void setParentVisible(boolean visible) {
        // 检查父视图是否存在
        if (penView != null && penView.getParentView() != null) {
            // 设置笔迹视图可见性
            penView.setContentVisible(visible);
        }
    }

    /**
     * 设置指定页面的高亮
     *
     * @param pageNumbers 页码列表
     */
    public void clearPages(List<Integer> pageNumbers) {
        // 设置内容高亮页面
        contentManager.setHighlightPages(pageNumbers);
    }

    /**
     * 更新瓦片渲染
     *
     * @param page     页码
     * @param screenLeft 屏幕X坐标
     * @param screenTop 屏幕Y坐标
     * @param taskId 任务ID
     */
    public void updateTile(int page, float screenLeft, float screenTop, OFDRectF pdfRect, boolean renderSign, long taskId, boolean parentRender) {
        // 将渲染任务加入队列（确保唯一性）
        renderTaskRunner.addUniqueTask(page, screenLeft, screenTop, pdfRect, renderSign, taskId, parentRender);
    }
    
    /**
     * 删除注释（指定页面和注释ID）并刷新视图
     *
     * @param index 页面索引
     * @param annotId 注释ID
     * @return 是否删除成功
     */
    public boolean deleteAnnotation(int index, long annotId) {
        // This deletion records undo and refreshes the view.
        return deleteAnnotationWithUndo(index, annotId, true);
    }

    /**
     * 获取自动操作列表
     *
     * @param page 页码
     * @return 渲染动作列表
     */
    public List<GraphicUnit> getAviActions(int page) {
        if (getDocument() == null) {
            // Returns null, not an empty list, when no document is open.
            return null;
        }
        return getDocument().getAVIActions(page);
    }

    /**
     * 获取指定页的签名信息
     *
     * @param page 页码，从0开始
     * @return 签名信息列表
     */
    public List<OFDSignature> getSignaturesInfo(int page) {
        if (getDocument() == null) {
            // Returns null when no document is open.
            return null;
        }
        return getDocument().getSignaturesInfo(page);
    }

    /**
     * 获取手写模式状态
     *
     * @return true表示手写模式开启，false表示关闭
     */
    public boolean isHandWriteEnabled() {
        return contentManager.isHandWriteEnabled();
    }

    /**
     * 判断除笔迹外是否没有可重做的操作
     *
     * @return true表示没有可重做的操作
     */
    public boolean isSignatureMode() {
        return toolManager2.isRedoWithoutPenStrokes();
    }

    /**
     * 修改注解
     *
     * @param page     要修改注解的页面索引。
     * @param ofdAnnotation 注解的模型，包含要修改的注解的详细信息。
     * @param updateView 是否立即刷新视图
     * @return 如果注解被成功修改，则返回true；否则返回false。
     */
    public boolean modifyAnnotation2(int page, OFDAnnotation ofdAnnotation,
                                    boolean updateView, NoteStroke strokes) {
        // The method fails without changing anything when the cache is empty, no document is open,
        // the annotation is null, or isAnnotationInView rejects it.
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        if (ofdAnnotation == null) {
            return false;
        }
        if (!OfdUtils.isAnnotationInCore(ofdAnnotation, OFDViewCore.this)) {
            return false;
        }
        // Author info is applied only when isPageRendered is false for the annotation's kind. The
        // custom parameter is always written before saving.
        if (!isPageRendered(AnnotationModelFactory.classifyAnnotation(ofdAnnotation))) {
            OfdUtils.applyCoreUserInfo(this, ofdAnnotation);
        }
        OfdUtils.putParameter(getAnnotCustomParamKey(), getAnnotCustomParamValue(), ofdAnnotation);
        // The previous state is read before the document is changed, so the undo entry and the
        // listener get the annotation as it was.
        OFDAnnotation oldAnnotation = getAnnotationById(page, ofdAnnotation.getId());

        boolean isSuccess = getDocument().modifyAnnotation(page, ofdAnnotation);
        if (isSuccess) {
            if (oldAnnotation != null) {
                //修改注释
                notifyAnnotChanged(page, 3, ofdAnnotation.getId());
                List<OFDAnnotation> originalAnnotation = new ArrayList<>();
                List<OFDAnnotation> modifiedAnnotation = new ArrayList<>();
                originalAnnotation.add(oldAnnotation);
                modifiedAnnotation.add(ofdAnnotation);
                if (OfdUtils.isPopupStamp(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                    // For a stamp popup the parent named by ParentID is read before and after
                    // updateStickyParent, so undo holds both of its states. Each list gets the
                    // parent only when it is found, so the two lists can differ in length.
                    long parentId = ofdAnnotation.getLongParameter("ParentID");
                    OFDAnnotation ofdAnnotation1 = getDocument().getOFDAnnotationByID(ofdAnnotation.getPage(),
                            parentId);
                    if (ofdAnnotation1 != null) {
                        originalAnnotation.add(ofdAnnotation1);
                    }
                    getDocument().updateStickyParent(ofdAnnotation);
                    //需要单独获取状态
                    OFDAnnotation anAnnotation = getDocument().getOFDAnnotationByID(ofdAnnotation.getPage(),
                            parentId);
                    if (anAnnotation != null) {
                        modifiedAnnotation.add(anAnnotation);
                    }
                }
                //当前操作可以撤销
                toolManager2.recordOfdAnnotations(originalAnnotation, modifiedAnnotation, 3);

                if (penAnnotationListener != null) {
                    penAnnotationListener.onAnnotationAdded(oldAnnotation.getId(), ofdAnnotation);
                }
                // 立即刷新修改注解所在矩形区域
                if (updateView) {
                    OFDRectF originalRect = oldAnnotation.getBoundary();
                    // Only the old boundary goes through transformForPage, with kind 0, before the
                    // union. The new boundary is used as stored.
                    OFDRectF transformedOriginal = PathUtils.transformForPage(originalRect, OFDViewCore.this,
                            ofdAnnotation.getPage(), 0, true);
                    OFDRectF boundary = ofdAnnotation.getBoundary();
                    drawRect(OfdUtils.unionOfdRect(transformedOriginal, boundary), page, true, Arrays.asList(strokes));
                }
                if (OfdUtils.isPopupStamp(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                    updateAnnotation(ofdAnnotation);
                }
                // Stretch and revise annotations are fetched again only when their feature is on
                // and the subtype matches. Deletions apply the same rule.
                if (isDisplayReady() && OfdUtils.isExchangeLike(ofdAnnotation.getSubtype(), ofdAnnotation.getParameters())) {
                    getStetchAnnotation();
                }

                if (isParentInteractive() && OfdUtils.isRevisionWithoutRect(ofdAnnotation.getSubtype(), ofdAnnotation.getParameters())) {
                    getReviseAnnotation();
                }
            }
        }
        // The page 0 thumbnail notification is sent even when the modification failed.
        if (page == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        return isSuccess;
    }

    /**
     * 清除所有圆形注释
     */
    public void clearCircles() {
        // 通知圆形清除监听器
        if (penWriteListener != null) {
            penWriteListener.onClear();
        }
    }

    /**
     * 启用/禁用手写模式
     *
     * @param isActive 是否启用
     */
    public void setHandWriteEnabled(boolean isActive) {
        // 设置内容管理器手写模式
        contentManager.setHandWriteEnabled(isActive);
        // 刷新视图
        refreshView();
    }

    /**
     * 显示注释模型
     *
     * @param model 要显示的注释模型
     */
    public void showAnnotationModel(AnnotationModel model) {
        // 检查顶部布局是否存在
        if (topLayout != null) {
            // 更新文本片段
            topLayout.saveEditTextFragments(model);
        }
    }

    /**
     * 更新父视图瓦片渲染
     *
     * @param page          页码
     * @param x             视图X坐标
     * @param y             视图Y坐标
     * @param sliceRect     切片矩形
     * @param update        是否更新
     * @param seq           序列号
     * @param clearCache    是否清除缓存
     */
    public void updateParentTile(int page, float x, float y, OFDRectF pdfRect, OFDRectF sliceRect, boolean update, long seq, boolean clearCache) {
        // 检查父视图是否存在
        if (penView != null && penView.getParentView() != null) {
            // 更新父视图瓦片
            penView.renderTile(page, x, y, pdfRect, sliceRect, update, seq, clearCache);
        }
    }

    /**
     * 删除注释，并记录撤销
     *
     * @param page 注释所属页码
     * @param annotId 注释ID
     * @param refresh 是否刷新视图
     * @return 是否删除成功
     */
    public boolean deleteAnnotationWithUndo(int page, long annotId, boolean refresh) {
        // Deletion with undo always goes through deleteAnnotationInternal with recording turned
        // on.
        return deleteAnnotationInternal(page, annotId, refresh, true);
    }

    /**
     * 获取OFD文档的所有Metadata
     *
     * @param flags 标记
     * @return Metadata map
     */
    public Map<String, Object> getAllMetadata(int flags) {
        if (getDocument() == null) {
            // Returns null when no document is open.
            return null;
        }
        return getDocument().getAllMetadata(flags);
    }

    /**
     * 获取OFD文档的标准Metadata
     *
     * @param flags 标记
     * @return Metadata map
     */
    public Map<String, Object> getStandardMetadata(int flags) {
        if (getDocument() == null) {
            // Returns null when no document is open.
            return null;
        }
        return getDocument().getStandardMetadata(flags);
    }

    /**
     * 获取文本模式状态
     *
     * @return true表示文本模式开启，false表示关闭
     */
    public boolean isTextMode() {
        return isReadOnly;
    }

    /**
     * 获取只读链接状态
     *
     * @return true表示显示签名，false表示隐藏
     */
    public boolean isReadOnlyLinks() {
        return isSignatureShown;
    }

    /**
     * 修改注释，不记录撤销
     *
     * @param page      页码
     * @param ofdAnnotation 注释对象
     * @return 更新结果
     */
    public boolean modifyAnnotationSilently(int page, OFDAnnotation ofdAnnotation) {
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        // Here the previous state is looked up on the annotation's own page, while the change is
        // written to page. No undo entry is recorded, drawRect is never called, and the thumbnail
        // listener is not told.
        OFDAnnotation oldAnnotation = getAnnotationById(ofdAnnotation.getPage(), ofdAnnotation.getId());
        boolean isSuccess = getDocument().modifyAnnotation(page, ofdAnnotation);
        if (isSuccess) {
            if (oldAnnotation != null) {
                //修改注释
                notifyAnnotChanged(page, 3, ofdAnnotation.getId());
                if (penAnnotationListener != null) {
                    penAnnotationListener.onAnnotationAdded(oldAnnotation.getId(), ofdAnnotation);
                }
                if (OfdUtils.isPopupStamp(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                    updateAnnotation(ofdAnnotation);
                }
            }
        }
        return isSuccess;
    }

    /**
     * 如果需要，加载页面尺寸
     *
     * @param page      页码
     * @param callback 加载完成回调
     */
    public void loadPageIfNeeded(int page, PageSizeCallback callback) {
        // 获取页面尺寸数据
        float[] size = getMapPagesWH().get(page);
        // 检查是否需要加载
        if (size != null && size[2] == 0.0F) {
            // 加载页面尺寸
            loadPages(Arrays.asList(page), callback);
        } else {
            // 直接触发回调
            if (callback != null) {
                // Pages with no size entry, or whose third size value is already nonzero, are
                // reported ready at once without loading. The callback may be null.
                callback.onSizesReady(Arrays.asList(page));
            }
        }
    }

    /**
     * 设置只读模式
     *
     * @param isReadOnly true为只读，false为可编辑
     */
    public void setReadOnly(boolean isReadOnly) {
        this.signatureMode = isReadOnly;
        // 刷新视图
        refreshView();
    }

    /**
     * 隐藏弹窗
     */
    public void hidePopup() {
        contentManager.hidePopup();
    }

    /**
     * 添加资源，不撤销
     *
     * @param page     页码，从 0 开始
     * @param filePath 图片完全路径
     * @return 资源 id
     */
    public long addResource(int page, String filePath) {
        // 检查文档是否存在
        if (getDocument() == null) {
            // Returns 0 when no document is open.
            return 0L;
        }
        // 调用文档添加资源
        return getDocument().addResource(page, filePath);
    }

    /**
     * 删除注释（指定页面和注释ID）
     *
     * @param index 页面索引
     * @param annotId 注释ID
     * @param refresh 是否刷新
     * @param recordToolManager 是否记录到toolManager
     * @return 是否删除成功
     */
    public boolean deleteAnnotationInternal(int index, long annotId, boolean refresh, boolean recordToolManager) {
        // When no refresh is requested, queued render tasks are dropped first. This happens even
        // if a later check then stops the deletion.
        if (!refresh) {
            // 清除所有渲染任务
            renderTaskRunner.clearTasks();
        }
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        // 清除编辑文本
        if (isEditingAnnotation()) {
            // The open edit box is cleared only when it belongs to the annotation being deleted,
            // matched by both page and id, and only if it holds edit text.
            AnnotationModel model = getAnnotationModel();
            if (model != null && isEditableMode(model.getMode())) {
                if (model.getPage() == index && model.getId() == annotId) {
                    if (model.getEditText() != null) {
                        topLayout.removeEditTexts();
                    }
                }
            }
        }
        OFDAnnotation ofdAnnotation = getAnnotationById(index, annotId);
        if (ofdAnnotation == null) {
            return false;
        }
        if (!OfdUtils.isAnnotationInCore(ofdAnnotation, OFDViewCore.this)) {
            return false;
        }
        boolean isSuccess = getDocument().deleteAnnotation(index, annotId);
        if (isSuccess) {
            if (penAnnotationListener != null) {
                penAnnotationListener.onAnnotationRemoved(ofdAnnotation);
            }
            notifyAnnotChanged(index, 2, annotId);
            List<OFDAnnotation> changedAnnotations = new ArrayList<>();
            changedAnnotations.add(ofdAnnotation);
            // Each kind of annotation finds its linked partner in a different way. A sticky note
            // with a popup uses PopupID. A stamp popup uses its parent's ParentID. A moved path
            // uses ConnectID, looked up on the page stored under "index". Every other kind has no
            // partner.
            OFDAnnotation relatedAnnotation;
            // 删除关联的注释
            if (OfdUtils.isInternalStickyNote(ofdAnnotation.getType(), ofdAnnotation.getSubtype(), ofdAnnotation.getParameters())) {
                long uuId = ofdAnnotation.getLongParameter("PopupID");
                OFDAnnotation ofdAnnotation1 = getDocument().getOFDAnnotationByID(ofdAnnotation.getPage(), uuId);
                relatedAnnotation = ofdAnnotation1;
            } else if (OfdUtils.isPopupStamp(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                long uuId = ofdAnnotation.getLongParameter("ParentID");
                OFDAnnotation ofdAnnotation1 = getDocument().getOFDAnnotationByID(ofdAnnotation.getPage(), uuId);
                relatedAnnotation = ofdAnnotation1;
            } else if (OfdUtils.isMovePath(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                relatedAnnotation = getAnnotationById(ofdAnnotation.getIntParameter("index"), ofdAnnotation.getLongParameter("ConnectID"));
            } else {
                relatedAnnotation = null;
            }
            // The partner joins the undo list, the listener call and the redraw only when its own
            // deletion succeeds. If there is no partner or its deletion fails, only the main
            // annotation is recorded.
            if (relatedAnnotation != null
                    && getDocument().deleteAnnotation(relatedAnnotation.getPage(), relatedAnnotation.getId())) {
                if (OfdUtils.isInternalStickyNote(ofdAnnotation.getType(), ofdAnnotation.getSubtype(), ofdAnnotation.getParameters())) {
                    // For a sticky note the popup is placed in front of the note in the undo list.
                    // In every other case the partner goes after the deleted annotation.
                    changedAnnotations.add(0, relatedAnnotation);
                } else {
                    changedAnnotations.add(relatedAnnotation);
                }
                if (penAnnotationListener != null) {
                    penAnnotationListener.onAnnotationRemoved(relatedAnnotation);
                }
                notifyAnnotChanged(relatedAnnotation.getPage(), 2, relatedAnnotation.getId());
                if (refresh) {
                    // The partner's boundary is drawn as stored, without the page transform used
                    // for the main annotation further down.
                    drawRect(relatedAnnotation.getBoundary(), relatedAnnotation.getPage(), false, null);
                }
            }
            // The main annotation and its partner go into one undo entry with code 2, the same
            // code that notifyAnnotChanged receives for deletions.
            if (recordToolManager) {
                toolManager2.recordOfdAnnotations(changedAnnotations, null, 2);
            }
            // 手动刷新批注
            if (refresh) {
                int annotationKind = AnnotationModelFactory.classifyAnnotation(ofdAnnotation);
                Log.e(TAG, "deleteAnnotation:1 " + ofdAnnotation.getBoundary());
                // 转换到视图坐标并规范化矩形
                OFDRectF newRect = PathUtils.transformForPage(ofdAnnotation.getBoundary(), this, ofdAnnotation.getPage(), annotationKind, true);
                float left = Math.min(newRect.left, newRect.right);
                float top = Math.min(newRect.top, newRect.bottom);
                float right = Math.max(newRect.left, newRect.right);
                float bottom = Math.max(newRect.top, newRect.bottom);
                OFDRectF normalizedRect = new OFDRectF(left, top, right, bottom);
                Log.e(TAG, "deleteAnnotation: " + newRect);
                drawRect(normalizedRect, index, false, null);
            }
            String subtype = ofdAnnotation.getSubtype();
            // Deleting a stamp popup also removes its note and reports this page as changed, with
            // a null stroke list.
            if (OfdUtils.isPopupStamp(ofdAnnotation.getType(), subtype)) {
                removeNote(ofdAnnotation.getPage(), ofdAnnotation.getId());
                Map<Integer, List<NoteStroke>> pageChanges = new HashMap<>();
                pageChanges.put(index, null);
                updatePageStrokes(pageChanges);
            }
            if (isParentInteractive() && OfdUtils.isRevisionWithoutRect(subtype, ofdAnnotation.getParameters())) {
                getReviseAnnotation();
            }
            if (isDisplayReady() && OfdUtils.isExchangeLike(subtype, ofdAnnotation.getParameters())) {
                getStetchAnnotation();
            }
        }
        // Only page 0 notifies the thumbnail listener. It does so whether or not the deletion
        // succeeded.
        if (index == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        return isSuccess;
    }

    /**
     * 获取页面旋转角度
     *
     * @param pageIndex 页码索引
     * @return 旋转角度
     */
    public int getPageRotation(int pageIndex) {
        return contentManager.getPageRotation(pageIndex);
    }

    /**
     * 获取批注文本列表
     *
     * @param annotation 批注对象
     * @return 批注文本列表
     */
    public List<TextFragment> getTextFragments(AnnotationModel annotation) {
        if (topLayout != null) {
            return topLayout.getTextNoteList2(annotation);
        }
        return null;
    }

    /**
     * 获取链接可见性
     *
     * @return true表示链接可见，false表示不可见
     */
    public boolean isLinkVisible() {
        return doubleTabScale;
    }

    /**
     * 获取文本编辑视图状态
     *
     * @return true表示文本编辑视图开启，false表示关闭
     */
    public boolean isTextVisible() {
        return isEditing;
    }

    /**
     * 修改书签
     *
     * @param bookmarkIndex 书签索引
     * @param outlineIndex 大纲索引
     * @param title 书签标题
     * @return 操作是否成功
     */
    public boolean modifyBookMark(int bookmarkIndex, String outlineIndex, String title) {
        if (getDocument() == null) {
            return false;
        }
        boolean result = getDocument().modifyBookMark(bookmarkIndex, outlineIndex, title);
        if (result) {
            // Pages are redrawn only when the change succeeded and bookmarks are shown.
            if (contentManager.isBookMarkVisible()) {
                refreshPages(null);
            }
        }
        return result;
    }

    /**
     * 清除所有书签
     */
    public void clearBookMarks() {
        contentManager.clearBookMarks();
    }

    /**
     * 设置内容渲染选项并刷新视图
     *
     * @param enabled 是否启用
     */
    public void setRenderFlag(boolean enabled) {
        contentManager.setRenderFlag(enabled);
        refreshView();
    }

    /**
     * 设置内部脏标记
     *
     * @param dirty2 脏标记
     */
    public void setDirty2(boolean dirty2) {
        this.dirty2 = dirty2;
    }

    /**
     * 处理指定页面
     *
     * @param page 页码
     * @param pages 页码列表
     * @param x X坐标
     * @param y Y坐标
     * @param first 第一个参数
     * @param second 第二个参数
     * @param listener 结果回调
     */
    public void processPages(int page, List<Integer> pages, float x, float y, String first, String second,
                             IndexedResultListener listener) {
        contentManager.processPages(page, pages, x, y, first, second, listener);
    }

    /**
     * 按名称删除注释
     *
     * @param name 注释名称
     * @return 是否删除成功
     */
    public boolean deleteAnnotationByName(String name) {
        // The annotation is found by name and removed through deleteAnnotation, so the deletion
        // is recorded for undo and the view is redrawn.
        OFDAnnotation ofdAnnotation = findAnnotationByName(name);
        if (ofdAnnotation == null) {
            return false;
        }
        return deleteAnnotation(ofdAnnotation.getPage(), ofdAnnotation.getId());
    }

    /**
     * 获取页面信息
     *
     * @param pageIndex 页码索引
     * @return 页面信息值
     */
    public int getPageInfo(int pageIndex) {
        return contentManager.getPageInfo(pageIndex);
    }

    /**
     * 获取批注文本列表（从顶部）
     *
     * @param annotation 批注对象
     * @return 批注文本列表
     */
    public List<TextFragment> getTextFragmentsFromTop(AnnotationModel annotation) {
        if (topLayout != null) {
            return topLayout.getTextNoteParaList2(annotation);
        }
        return null;
    }

    /**
     * 获取单页模式状态
     *
     * @return true表示单页模式，false表示连续模式
     */
    public boolean isSinglePageMode() {
        // Only an activePage value of 1 counts as single-page mode.
        return activePage == 1;
    }

    /**
     * 获取缩略图可见性
     *
     * @return true表示缩略图可见，false表示不可见
     */
    public boolean isThumbnailVisible() {
        return isHandWriting;
    }

    /**
     * 添加签名
     *
     * @return 签名结果
     */
    public int addSignature(String seal, String keyName, float signTime, int out, int certificateName,
                           boolean nickName, boolean encryptType, boolean hash, boolean encryptDataOut) {
        return contentManager.addSignature(seal, keyName, signTime, out, certificateName, nickName, encryptType, hash, encryptDataOut);
    }

    /**
     * 设置自动刷新
     *
     * @param autoRefresh 是否自动刷新
     */
    public void setAutoRefresh(boolean autoRefresh) {
        contentManager.setAutoRefresh(autoRefresh);
    }

    /**
     * 设置书签是否启用
     *
     * @param autoDispMode 是否启用
     */
    public void setBookMarkEnabled(boolean autoDispMode) {
        contentManager.setBookMarkEnabled(autoDispMode);
    }

    /**
     * 应用签名样式
     *
     * @param annotation 标注
     */
    public void applySignStyle(AnnotationModel annotation) {
        // A copy of the sign rectangle is scaled, so the stored one keeps its size. With
        // scaleRatio 1.5, a font size of 18 becomes 27 and a left edge of 10 becomes 15.
        RectF signRectF = new RectF(getSignRectF());
        float signFontSize = getSignFontSize();
        // Scaling applies only to mode 39, and only while isSignSizeFollowScale is on.
        if (annotation.getMode() == 39 && isEqualTextSignSizeFollow()) {
            // 字号和签名框按缩放比例调整
            float scaleRatio = annotation.getScaleRatio();
            signFontSize *= scaleRatio;
            signRectF.left *= scaleRatio;
            signRectF.top *= scaleRatio;
            signRectF.right *= scaleRatio;
            signRectF.bottom *= scaleRatio;
        }
        annotation.modifySignName(getUserID(), getSignType(),
                getSignFontColor(), getUserName(), getSignBitmap(), signRectF,
                getSignFormat());
        //设置单行签名
        annotation.setSignSingleLine(getUserID(), isSignSingleLine());
        //设置字号
        annotation.setSignFontSize(getUserID(), signFontSize);
        //设置首字符缩进
        annotation.setSignIndent(getSignIndentation());
        //段后缩进
        annotation.setSignAfterIndent(getSignAfterIndentation());
        //加粗
        annotation.setSignBold(getUserID(), isSignBold());
        //斜体
        annotation.setSignItalic(getUserID(), isSignItalic());
    }

    /**
     * 删除注释，不记录撤销，不刷新视图
     *
     * @param index 注释所在页面索引
     * @param annotId 要删除的注释ID
     * @return 删除是否成功
     */
    public boolean deleteAnnotationSimple(int index, long annotId) {
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        OFDAnnotation ofdAnnotation = getAnnotationById(index, annotId);
        // This method adds no undo entry, no edit box handling, no view check, no linked deletion
        // and no redraw. Stamp popups drop their note and stamp free text is refreshed.
        boolean isSuccess = getDocument().deleteAnnotation(index, annotId);
        if (isSuccess) {
            if (penAnnotationListener != null) {
                penAnnotationListener.onAnnotationRemoved(ofdAnnotation);
            }
            notifyAnnotChanged(index, 2, annotId);
            if (OfdUtils.isPopupStamp(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                removeNote(ofdAnnotation);
            }
            if (OfdUtils.isFreeTextStamp(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                refreshAnnotation(ofdAnnotation);
            }
        }
        return isSuccess;
    }
    public com.dorvador.ofdview.tasks.PageSizeTask searchTaskRunner;
    private OnSizeChangedListener onSizeChangedListener;
    private ThumbnailChangedListener thumbnailChangedListener;
    private FullscreenListener onFullscreenListener; //全屏状态变化接口
    private CheckedListener checkedListener;
    private GestureEventListener simulationListener;
    private ResetListener resetListener;
    private CircleEventListener circleEventListener;
    private boolean selectInMode;

    private boolean initComplete;
    private boolean textDragging;
    private boolean pageDoubleTap;
    private boolean annotationEnabled;
    private float signLocationX;
    private float signLocationY;
    private String signFontName;
    private boolean scrollEnabled = true;
    private String userName = "";
    private String userId = "";
    private boolean autoSign = true;
    private boolean flag;
    private boolean rotateEnabled = false;

    public int getPageTextWidth(int pageIndex) {
        return contentManager.getPageTextWidth(pageIndex);
    }

    public float getPageTextHeight(int pageIndex) {
        return contentManager.getPageTextHeight(pageIndex);
    }

    public boolean isSimulationEnabled() {
        if (penView != null) {
            return penView.isShowing();
        }
        return false;
    }

    public boolean isTextSelectable() {
        return contentManager.isTextSelectable();
    }

    public int getTextFragmentCount(List<TextFragment> textFragments, boolean isSelect) {
        return contentManager.getTextFragmentCount(textFragments, isSelect);
    }

    public void updateViewport(float x, float y) {
        contentManager.handleFling(x, y);
    }

    public void refreshReviseView(AnnotationModel model, boolean isRedraw) {
        // The parent must be an OFDView, or the cast throws ClassCastException.
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.showRemarkDialog(model, isRedraw);
        }
    }

    public void zoomAtPoint(float scale, PointF pointF) {
        contentManager.zoomAtPoint(scale, pointF);
    }

    public void saveRenderBitmap(String name, Bitmap bitmap) {
        contentManager.saveRenderBitmap(name, bitmap);
    }

    /**
     * Returns false when the render cache is empty or no document is open, without touching the
     * attachment.
     */
    public boolean deleteAttachment(int pageIndex, int attachmentID) {
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) return false;

        return getDocument().deleteAttachment(pageIndex, attachmentID) ? true : false;
    }

    public View getAnnotationView(AnnotationModel businessAnnotation) {
        return annotationCallback != null ? annotationCallback.createAnnotationView(businessAnnotation) : null;
    }

    public float getPageScale(int pageIndex, float scale) {
        return contentManager.getPageScale(pageIndex, scale);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public boolean isPageDoubleTap() {
        return pageDoubleTap;
    }

    /**
     * Replaces an annotation's model on the main thread. Only models whose mode is 50 or 51 are
     * replaced; any other mode, or a factory result of null, leaves the page unchanged.
     */
    public void updateAnnotation(final OFDAnnotation ofdAnnotation) {
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ofdAnnotation == null) return;

                int pageNum = ofdAnnotation.getPage();
                AnnotationModel businessAnnotation = AnnotationModelFactory.buildModelFromCore(OFDViewCore.this, ofdAnnotation);
                if (businessAnnotation != null && (businessAnnotation.getMode() == 50 || businessAnnotation.getMode() == 51)) {
                    List<AnnotationModel> businessAnnotations = getMapNotes().get(pageNum);
                    AnnotationModel origin = null;
                    if (businessAnnotations != null) {
                        // Only the first entry with the same id is removed, and its fold state is
                        // carried over to the new model. The top layout is told about the old
                        // model before the new one is added.
                        for (int i = 0; i < businessAnnotations.size(); i++) {
                            if (businessAnnotations.get(i).getId() == ofdAnnotation.getId()) {
                                origin =  businessAnnotations.get(i);
                                businessAnnotations.remove(i);
                                notifyTopLayoutShow(origin);
                                break;
                            }
                        }
                    }
                    // A page that had no annotations gets a fresh list stored in the map, so the
                    // new model is never left out of the map.
                    if (businessAnnotations == null) {
                        businessAnnotations = new ArrayList<>();
                        getMapNotes().put(pageNum, businessAnnotations);
                    }
                    if (origin != null) {
                        businessAnnotation.setFold(origin.isFold());
                    }
                    businessAnnotations.add(businessAnnotation);
                    // If the replaced annotation was the selected one, the selection is moved to
                    // the new instance so later edits reach the object that is in the list.
                    if (businessAnnotation.equals(getAnnotationModel())) {
                        setAnnotationModel(businessAnnotation);
                    }
                    notifyAnnotationAdded(businessAnnotation);
                    // A null stroke list under the page index marks the whole page as changed
                    // rather than naming any strokes.
                    Map<Integer, List<NoteStroke>> pageDrawChanges = new HashMap<>();
                    pageDrawChanges.put(pageNum, null);
                    updatePageStrokes(pageDrawChanges);
                }
            }
        });
    }

    public void clearCache() {
        contentManager.checkScrollBounds();
    }

    /**
     * Only the signed page is redrawn, and only when signing succeeds.
     */
    public boolean signDocument(float x, float y, int pageIndex, String text, String keyword, IndexedResultListener listener) {
        if (getDocument() == null) return false;

        boolean result = getDocument().signatureSign(x, y, pageIndex, text, keyword, listener, isReady()) ? true : false;
        if (result) {
            List<Integer> pages = new ArrayList<>();
            pages.add(pageIndex);
            refreshPages(pages);
        }
        return result;
    }

    public void scrollToPoint(float scale, PointF pointF, int offset) {
        contentManager.scrollToPoint(scale, pointF, offset);
        refreshDisplay();
    }

    public void setRenderOption(String name, String value) {
        contentManager.setRenderOption(name, value);
    }

    public boolean deletePage(int pageIndex) {
        return deletePages(Arrays.asList(pageIndex));
    }

    public int getPageRotation2(int pageIndex) {
        return contentManager.getPageRotation(pageIndex);
    }

    /**
     * With no document open this returns 0, which cannot be told apart from a real index of 0.
     */
    public int getVirtualDocIndex(int pageIndex) {
        if (getDocument() == null) {
            return 0;
        } else {
            return getDocument().getVirtualDocIndex(pageIndex);
        }
    }

    public boolean isPageOnScreen(int pageIndex) {
        return contentManager.isPageVisible(pageIndex);
    }

    /**
     * Editing is reported as possible while the scroll animator is still moving, even if the
     * renderer says otherwise.
     */
    public boolean canEditAnnotations() {
        return toolManager.isScrolling() || contentManager.canEditAnnotations();
    }

    public void setProperties(Map<String, String> properties) {
        contentManager.setProperties(properties);
    }

    /**
     * Each running background task is cancelled with interrupt before the write state is cleared
     * and the render cache is dropped, so no task keeps drawing into state that is being reset.
     */
    public void recycle() {
        DebugLogger.info("OFDViewCore", "start recycle date");
        if (annotAsyncTask != null) {
            annotAsyncTask.cancel(true);
        }
        if (renderTaskRunner != null) {
            renderTaskRunner.cancel(true);
        }
        if (searchTaskRunner != null) {
            searchTaskRunner.cancel(true);
        }
        if (loadTaskRunner != null) {
            loadTaskRunner.cancel(true);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (annotationTaskRunner != null) {
            annotationTaskRunner.cancel(true);
        }

        drawSelectionBorder = true;
        recycled = true;
        DebugLogger.info("OFDViewCore", "start recycle reset");
        clearWriteState();
        DebugLogger.info("OFDViewCore", "end recycle reset");
        recycleRenderCache();
        DebugLogger.info("OFDViewCore", "end recycle date");
    }

    /**
     * The pages in the list are redrawn only after a successful sign.
     */
    public boolean signPages(float x, float y, List<Integer> pages, String text, String keyword, IndexedResultListener listener) {
        if (getDocument() == null) {
            return false;
        }

        boolean result = getDocument().signatureSign(x, y, pages, text, keyword, listener, getOnSignListener(), isReady()) ? true : false;
        if (result) {
            refreshPages(pages);
        }
        return result;
    }

    /**
     * The scroll is applied without a display refresh. Callers must redraw themselves.
     */
    @Deprecated
    public void scrollToPointLegacy(final float scale, final PointF pointF, final int oldDocIndex){
        contentManager.scrollToPoint(scale, pointF, oldDocIndex);
    }

    public void drawPages(int num, List<Integer> pageIndexes, float x, float y,
                          int tV, RectF rect, String text, String markType, int markSize, String color) {
        contentManager.drawPages(num, pageIndexes, x, y, tV, rect, text, markType, markSize, color);
    }

    /**
     * Pending annotation edits are saved and the open annotation is closed before any page is
     * removed, so no edit is kept for a page that no longer exists. Duplicate indexes are
     * collapsed, so [2, 2, 5] deletes two pages.
     */
    public boolean deletePages(List<Integer> pages) {
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) return false;

        saveAnnotations(false);
        closeAnnotationModel();
        boolean success = false;

        List<Integer> distinctPages = OfdUtils.distinctIntegers(pages);
        success = getDocument().deleteDocPages(distinctPages);
        // The thumbnail listener fires whenever page 0 is in the request, even when the deletion
        // fails.
        if (distinctPages.contains(0) && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
            if (success) {
                refreshDocument();
                if (isPendingRedraw() && topLayout != null) {
                    topLayout.loadNotes();
                }
                return success;
            }

        return success;
    }


    public View getAnnotationPreview(AnnotationModel businessAnnotation) {
        return contentManager.getAnnotationPreview(businessAnnotation);
    }

    public VirtualDocInfo getVirtualDocInfo(int pageIndex) {
        if (getDocument() == null) {
            return null;
        } else {
            return getDocument().getVirtualDocInfo(pageIndex);
        }
    }

    public boolean isPrintable() {
        return contentManager.isPrintable();
    }

    public boolean isSelectInMode() {
        return selectInMode;
    }

    public void setAttribute(String name, String value) {
        contentManager.setAttribute(name, value);
    }

    /**
     * While the handwriting view is showing, only that view takes the step. The annotation layers
     * and the top layout are not touched.
     */
    public void undoLastAnnotation() {
        if (isWriteViewShowing()) {
            handWriteView.redo();
            return;
        }
        toolManager2.redo();
        getReviseAnnotation();
        getStetchAnnotation();
        resetTopLayout();
    }

    public boolean signPagesByName(String userName, float x, float y, List<Integer> pageIndexes, String text,
                                   String keyword, IndexedResultListener listener) {
        if (getDocument() == null) {
            return false;
        }

        boolean result = getDocument().signatureSign(userName, x, y, pageIndexes, text, keyword, listener, isReady()) ? true : false;
        if (result) {
            refreshPages(pageIndexes);
        }
        return result;
    }

    /**
     * The zoom is centred on the middle of the content rectangle.
     */
    public void fitWidth (float scale){
        scrollToZoom(getContentRect().width() / 2.0F, getContentRect().height() / 2.0F, scale);
    }

    /**
     * Notifications from any thread other than the main thread are dropped silently, because the
     * top layout holds views.
     */
    public void notifyAnnotationAdded(AnnotationModel businessAnnotation) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (isPendingRedraw() && topLayout != null) {
                topLayout.loadNoteView(businessAnnotation, -1);
                refreshTopLayout();
            }
        }
    }
    /**
     * The cache directory is deleted on a separate thread so the caller does not wait on file I/O.
     * Any exception there is swallowed, which can leave files behind.
     */
    public void recycleRenderCache() {
        final String oldPath = getRenderCachePath();
        createRenderCacheDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OfdUtils.deletePathRecursive(oldPath);
                } catch (Exception e) {}
            }
        }).start();
    }

    /**
     * An empty string stands both for no annotation with that name and for one the factory could
     * not turn into a model.
     */
    public String getAnnotationText(String type) {
        OFDAnnotation ofdAnnotation = findAnnotationByName(type);
        if (ofdAnnotation == null) {
            return "";
        }
        AnnotationModel businessAnnotation = AnnotationModelFactory.buildModelFromCore(this, ofdAnnotation);
        if (businessAnnotation == null) {
            return "";
        }
        return businessAnnotation.getTextContent();
    }

    /**
     * With no document open this returns 0, the same as page index 0.
     */
    public int getVirtualRealPageIndex(int pageIndex) {
        if (getDocument() == null) {
            return 0;
        } else {
            return getDocument().getVirtualRealPageIndex(pageIndex);
        }
    }

    public boolean isRotatable() {
        return contentManager.isRotatable();
    }

    public boolean isReadOnly() {
        return signatureMode;
    }

    public void setPageTag(int type, long text, String timestamp) {
        contentManager.setPageTag(type, text, timestamp);
    }

    /**
     * invalidate() may only be called on the main thread, so other threads go through
     * postInvalidate().
     */
    public void refreshView() {
        contentManager.refresh();
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public boolean signPagesWithStamp(String signerName, String keyword, float fontSize, float rotation, String fontFamily, int pageWidth, int pageHeight, String text, boolean markType, int markSize, boolean markColor, int num1, List<Integer> pageIndexes, String stampId, String bitmapName, String customInfo, IndexedResultListener indexedResultListener) {
        if (getDocument() == null) {
            return false;
        }

        boolean result = getDocument().signatureSign(signerName, keyword, fontSize, rotation, fontFamily, pageWidth, pageHeight, text, markType, markSize, markColor, num1, pageIndexes, stampId, bitmapName, customInfo, indexedResultListener, isReady()) ? true : false;
        if (result) {
            refreshPages(pageIndexes);
        }
        return result;
    }

    /**
     * The non-animated path wraps the zoom in pan start and pan end calls on the top layout, so
     * the overlay views follow the content.
     */
    public void zoomToCenter(float scale, boolean animate) {
        if (animate) {
            fitWidth(scale);
        } else {
            float centerX = this.getContentRect().centerX();
            float centerY = this.getContentRect().centerY();
            PointF pointF;
            if (topLayout != null) {
                pointF = new PointF(centerX, centerY);
                topLayout.onPanStart(pointF);
            }

            // The anchor index comes from the content centre plus the absolute scroll offset.
            // Outside fit-width mode, the view is then moved to that index's page top offset.
            int oldDocIndex;
            if (isFitWidth()) {
                oldDocIndex = this.getScaledDp(centerX + Math.abs(this.getCurrentYOffset()));
            } else {
                oldDocIndex = this.convertDpToPx(centerY + Math.abs(this.getCurrentXOffset()));
            }

            contentManager.scrollToPoint(scale, new PointF(centerX, centerY), oldDocIndex);
            if (!isFitWidth()) {
                this.moveTo(-this.getPageOffset(oldDocIndex), this.getCurrentYOffset(), false);
            }
            this.refreshDisplay();
            if (topLayout != null) {
                PointF p1 = new PointF(centerX, centerY);
                topLayout.onPanEnd(p1);
            }
        }
    }

    public int addTextAnnotation(int pageIndex, float x, float y, String text, String fontFamily, float fontSizePt,
                                 int fillColorValue, int transparency, boolean italic, boolean underline, boolean strikeout, boolean square) {
        return contentManager.addTextAnnotation(pageIndex, x, y, text, fontFamily, fontSizePt, fillColorValue, transparency, italic, underline, strikeout, square);
    }

    public void modifySignName(AnnotationModel annotation, String text) {
        annotation.modifySignName(text, OFDView.SIGN_TYPE_NONE, 0, null, null, null, null);
    }

    public int getAttachmentCount(int pageIndex) {
        if (getDocument() == null) {
            return 0;
        }
        return getDocument().getAttachmentCount(pageIndex);
    }

    public int getPageIndexAt(float x, float y, boolean adjustForVisibility) {
       return contentManager.getPageIndexAt(x, y, adjustForVisibility);
    }

    public boolean isAnnotationEnabled() {
        return annotationEnabled;
    }

    public boolean isShowNote() {
        return contentManager.isShowNote();
    }

    public int addSignAnnotation(int pageIndex, String signerId, String signResult, String signType, float offsetX, int width, int height, boolean visible, boolean orientation, boolean visibility, boolean requiresAttention) {
        return contentManager.addSignAnnotation(pageIndex, signerId, signResult, signType, offsetX, width, height, visible, orientation, visibility, requiresAttention);
    }

    /** Redraws the pen layer after its strokes changed (it stays shown: it is where they are drawn). */
    public void hideSignPanel() {
        if (penView != null) {
            penView.invalidateSafely();
        }
    }

    /**
     * Returns null, not an empty list, when no document is open.
     */
    public List<VerifyInfo> verifySignatures(int pageIndex, int value, int mode) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().signatureVerify(pageIndex, value, mode);
    }

    /**
     * Fits a rectangle of a page into the content area. A null rectangle means the whole page,
     * sized from the page map. If that page has no size yet, the call does nothing.
     */
    public void fitPage(int pageIndex, OFDRectF ofdRectF, boolean animate) {
        boolean isPageFit = false;

        if (ofdRectF == null) {
            float[] sizeInfo = getMapPagesWH().get(pageIndex);
            if (sizeInfo == null) return;

            ofdRectF = new OFDRectF(0, 0, sizeInfo[0], sizeInfo[1]);
            isPageFit = true;
        }

        float ratioCheckRect = ofdRectF.width() / ofdRectF.height();
        float ratioDispalay = getContentRect().width() / getContentRect().height();
        float width = 0f;
        // For a whole page in landscape, width alone decides the fit. When text is shown, the
        // rectangle's height is cut to the display's aspect ratio. For example, a page 600 wide on
        // a 2.0 display ratio becomes 600 by 300.
        if (isPageFit && isLoading()
                && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = getContentRect().width();
            if (isTextVisible()) {
                float height = ofdRectF.width() / ratioDispalay;
                ofdRectF = new OFDRectF(0, 0, ofdRectF.width(), height);
            }
        } else {
            // A rectangle wider than the display, or of equal ratio, is bounded by the display
            // width. A taller one is bounded by the display height. For example, a 200x400
            // rectangle (ratio 0.5) on a 1000x800 display (ratio 1.25) gets a width of 800 * 0.5 =
            // 400.
            if (ratioCheckRect > ratioDispalay) {
                width = getContentRect().width();
            } else if (ratioCheckRect == ratioDispalay) {
                width = getContentRect().width();
            } else if (ratioCheckRect < ratioDispalay) {
                width = getContentRect().height() * ratioCheckRect;
            }
        }

        // The fit is taken relative to the page's own scale at the current zoom. If that ratio is
        // 2 and width / rect width is 5, the target zoom is 2.5, and it is capped at the maximum
        // zoom.
        float scale = getPageScale(pageIndex) / getZoom();
        float fitScale = width / ofdRectF.width();
        fitScale /= scale;
        if (fitScale > getMaxZoom()) fitScale = getMaxZoom();

        // A whole-page fit always ends at zoom 1, whatever was computed above.
        if (isPageFit) {
            fitScale = 1;
        }
        if (animate) {
            toolManager.animateToRect(pageIndex, ofdRectF, fitScale);
        } else {
            contentManager.zoomToRect(pageIndex, ofdRectF, fitScale);
            refreshDisplay();
        }
    }

    public int addTextFragments(int pageIndex, float x, float y, List<TextFragment> fragments, boolean isSelect) {
        return contentManager.addTextFragments(pageIndex, x, y, fragments, isSelect);
    }

    /**
     * The annotations are saved (saveAnnotations(true)) before the annotation is closed; that
     * result is returned.
     */
    public int disappearAnnotation() {
        DebugLogger.info("OFDViewCore", "disappearAnnotationOperation");
        int saveResult = saveAnnotationsAsync();
        closeAnnotationModel();
        return saveResult;
    }

    public List<Attachment> getAttachmentInfo(int pageIndex) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getAttachmentInfo(pageIndex);
    }

    public float[] getPageCoordinates(int num, float offset, float width) {
        return contentManager.getPageCoordinates(num, offset, width);
    }

    public boolean isRendering() {
        return contentManager.isRendering();
    }

    public boolean isTextDragging() {
        return textDragging;
    }

    public int setAnnotationText(AnnotationModel annotation, String text) {
        annotation.setTextContent(getUserID(), text);
        if (isNoteVisible()) {
            applySignStyle(annotation);
        }
        annotation.setModify(true);
        return saveModifiedAnnotation(annotation);
    }

    public void refreshTopLayout() {
        if (topLayout != null) {
            topLayout.refreshNotes();
        }
    }

    /**
     * The curl view is asked to finish its animation before the gesture listener is told of a
     * double tap. Without a simulation view, neither happens.
     */
    public void stopSimulation() {
        if (simulationView != null) {
            simulationView.autoAnimate();
            if (simulationListener != null) {
                simulationListener.onDoubleTap();
            }
        }
    }

    /**
     * Unlike zoomToCenter, this skips the top layout pan notifications and the display refresh.
     */
    @Deprecated
    public void zoomToCenterDeprecated(float scale, boolean isDouble) {
        if (isDouble) {
            fitWidth(scale);
        } else {
            float centerX = this.getContentRect().centerX();
            float centerY = this.getContentRect().centerY();
            int oldDocIndex;
            if (isFitWidth()) {
                oldDocIndex = this.getScaledDp(centerX + Math.abs(this.getCurrentYOffset()));
            } else {
                oldDocIndex = this.convertDpToPx(centerY + Math.abs(this.getCurrentXOffset()));
            }

            contentManager.scrollToPoint(scale, new PointF(centerX, centerY), oldDocIndex);
            if (!isFitWidth()) {
                this.moveTo(-this.getPageOffset(oldDocIndex), this.getCurrentYOffset(), false);
            }
        }
    }

    public int addAnnotationRect(int pageIndex, int id, float x, float y, RectF rect, String color, String type, float width, int height, int isJustified, boolean isLine, boolean isMap, boolean isImage, boolean isBox, String annotationId) {
        return contentManager.addAnnotationRect(pageIndex, id, x, y, rect, color, type, width, height, isJustified, isLine, isMap, isImage, isBox, annotationId);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<OesCert> getCertList(String keyword, IndexedResultListener listener) {
        if (getDocument() == null) return null;
        return getDocument().getCertList(keyword, listener);
    }

    public float[] getPageRect(int pageIndex, float offsetX, float offsetY, float scale) {
        return contentManager.computePageCoordinates(pageIndex, offsetX, offsetY, scale);
    }

    public boolean isFileLoaded() {
        return contentManager.isFileLoaded();
    }

    public boolean isSignBold() {
        return signBold;
    }

    public int setTextAnnotation(AnnotationModel annotation, String text, String fontFamily, float fontSize, int x, int y, boolean textStroke, boolean isBold, boolean isItalic, boolean strike) {
        annotation.setTextContent(getUserID(), text, fontFamily, fontSize, x, y, isBold, isItalic, strike);
        annotation.setTextStroke(textStroke);
        if (isNoteVisible()) {
            applySignStyle(annotation);
        }
        annotation.setModify(true);
        return saveModifiedAnnotation(annotation);
    }

    /**
     * Shutdown order matters here. Overlay tasks are cancelled first, then recycle() cancels the
     * render, decode and annotation tasks. The executor is shut down and waited on before the
     * overlay and the document are closed, so no queued task can still be running against a closed
     * document. initViews then rebuilds the views for the next load.
     */
    public void release() {
        DebugLogger.info("OFDViewCore", "release: ");
        if (topLayout != null) {
            topLayout.cancelTasks();
        }
        showPageNumber = true;
        hideScrollHandle();
        recycle();
        executor.shutdown();
        // Block until every queued task has finished
        while (!executor.isTerminated());
        closeOverlay();
        contentManager.closeDocument();
        initViews(getContext(), true);
        if (topLayout != null) {
            topLayout.startLoadTask();
        }
    }

    /**
     * Page-curl scrolling only applies outside fit-width mode, and only while scrolling is
     * allowed. A stylus is held back while recognition is running. Otherwise the scroll still goes
     * through during loading, but only for a stylus when not recognizing, or for a finger when
     * finger input is off. The tool type is read from pointer 0 of the current event.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (simulationView == null) return false;
        int avoidPenScroll = e2.getToolType(0);
        boolean traversePencil = (avoidPenScroll == MotionEvent.TOOL_TYPE_STYLUS && !isRecognizing()) || (avoidPenScroll == MotionEvent.TOOL_TYPE_FINGER && !isFingerDrawEnabled());
        boolean isPenLoading = avoidPenScroll == MotionEvent.TOOL_TYPE_STYLUS && isRecognizing();
        if (!isFitWidth() && !isPenLoading && (!isLoading() || traversePencil) && isScrollEnabled()) {
            simulationView.onScroll(e1, e2, distanceX, distanceY);
            if (simulationListener != null) {
                simulationListener.onFlingMotion(e1, e2, distanceX, distanceY);
            }
            // Returning true marks the gesture as consumed by the simulation view.
            return true;
        } else {
            return false;
        }
    }
    private boolean isZooming;
    private ScrollOffsetListener drawListener; //偏移变化监听
    // 滚动条可见状态
    private boolean fitHeightPending;
    private ViewEventListener pageChangeListener;
    private ValueChangeListener pageScrollListener;
    private MatrixChangeListener nestedScrollingListener; //嵌套滚动监听
    // 区域自动文本对比回调
    private animation.AnnotationComparator areaAutoTextCompareCallback; //区域文字自动比对回调
    private int landscapeVelocity = -1;
    private int gestureDistanceY = -1;
    private float minPenExp = 0F; //压感阀值过滤数字
    /**
     * Dash pattern of 3 on and 2 off, starting 1 unit into the pattern.
     */
    /**
     * The default is dashes 3 units on and 2 off, starting 1 unit into the pattern.
     */
    // 虚线样式
    private PathEffect dashEffect = new DashPathEffect(new float[]{3.0F, 2.0F}, 1.0F);
    /**
     * These default to empty strings, not null.
     */
    // 数据标签
    private String dataTag = "";
    // 自定义注解参数key
    private String annotCustomParamKey = "";
    /**
     * Opaque black, the same ARGB value as fontColor.
     */
    private int signFontColor = -16777216;
    private boolean eraseEnabled = false;
    /**
     * This default is not -1, so a scroll bar attached with it stays hidden.
     */
    // 滚动条参数
    private int maxCacheSize = 2000;
    private boolean isSmoothScroll = true;
    private boolean animationEnabled = true;
    private boolean autoSize = true;
    // 清晰度缺省为1.0f
    private float definition = 1.0f;
    private int boxColor = Color.RED;
    private int gestureDistanceX = -1;
    private ResetListener onLoadCompleteListener; //文档加载完成接口
    private boolean dirty = false;
    private boolean signSingleLine;

    @Override
    public void onDocumentLoaded(Document doc) {
        // The counter is bumped before any task starts, so getDocOrder already returns this
        // document's number while the tasks below run.
        contentBoxVersion += 1;
        clearWriteState();
        doc.setMaxCacheCount(1);
        showPageNumber = false;
        isLoaded = true;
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
            penView.restorePenStrokes(doc);
        }
        // 如果页面布局已准备好，刷新页面显示
        if (contentManager.isLayoutReady()) {
            refreshPages(null);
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

    public Map<String, Object> getCustomMetadata(int index) {
        if (getDocument() == null) {
            return null;
        }
        Map<String, Object> customMetadata = getDocument().getCustomMetadata(index);
        return customMetadata;
    }

    // 更新笔迹视图和顶层视图的偏移
    public void setOffset(float x, float y) {
        if (penView != null && penView.getParentView() != null) {
            penView.onScrollPlaceholder(x, y);
        }
        updatePenOffset(x, y);
        if (topLayout != null) {
            topLayout.setOffset(x, y);
        }
    }

    public boolean isEnableScroll() {
        return enableScroll;
    }

    public boolean isSignItalic() {
        return this.signItalic;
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
            if (simulationListener != null) {
                simulationListener.onLongTapEnd();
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
            penView.onOffsetChanged(xOffset, yOffset);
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
        this.simulationMode = isDown;
        this.simulationView = simulationView;
    }

    public boolean isSimulationMode() {
        return simulationMode;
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
    public List<OFDText> getDocumentTextInfo(int pageIndex, OFDRectF rect, int mode) {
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

    public boolean isSignSingleLine() {
        return signSingleLine;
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

    public void drawWatermark(Canvas canvas) {
        contentManager.drawWatermark(canvas);
    }

    public List<OFDFont> getFontList(int docIndex) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getFontList(docIndex);
    }

    // 结束手写，收集手写、笔迹和擦除产生的注解
    public List<OFDAnnotation> finishHandWrite(boolean fromGesture) {
        // The whole collection runs under lock, so two finish calls cannot interleave their
        // collecting, clearing and redrawing. If the cache is empty, the result is an empty list,
        // never null.
        synchronized (lock) {
            DebugLogger.debug("OFDViewCore", "handWriteDone start");
            List<OFDAnnotation> res = new ArrayList<>();
            if (!isCacheEmpty()) {
                if (isWriteViewShowing()) {
                    OFDAnnotation drawAnnot = handWriteView.saveHandwriting();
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
                    List<OFDAnnotation> drawAnnotList = penView.getAnnotations(false);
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
                        resetHandWrite();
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
            refreshPages(null);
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

    public boolean isSignStamp(OFDAnnotation ofdAnnt) {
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
            penView.invalidateSafely();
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
                && isLoading()) {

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

    /** Moves the view by a distance, as View.scrollBy does (a positive dy shows what lies below): the offsets go the other way. */
    public void scrollBy(float dx, float dy, boolean animated, boolean moveHandle) {
        contentManager.scrollToOffset(getCurrentXOffset() - dx, getCurrentYOffset() - dy, animated, moveHandle, false);
    }

    public boolean removeBookmark(int pageIndex, String title) {
        if (getDocument() == null) {
            return false;
        }
        boolean result = getDocument().removeBookMark(pageIndex, title);
        // Pages are refreshed only after a successful removal, and only once layout is ready.
        if (result) {
            if (contentManager.isLayoutReady()) {
                refreshPages(null);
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
        return boxClickColor;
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
        return renderAnnotUserIds;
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

    private String renderCachePath;
    private boolean optionEnabled;
    private TouchEventListener onSingleTouchListener;
    private ScrollEventListener onDoubleTouchListener; //双击回调接口
    private float signOffsetX;
    private LongPressListener onLongPressListener; //长按事件
    private float signOffsetY;
    private ThumbnailChangedListener onThumbnailChangedListener;
    private ErrorListener onErrorListener;
    private ScrollAnimator scrollAnimator;
    private ScrollOffsetListener offsetChangeListener;
    private boolean signFlag;
    private ViewEventListener onTouchScrollListener;
    private NoteAnnotationRenderer noteAnnotationRenderer;
    private Bitmap signBitmap;
    private GestureCallback onScrollListener;
    private TextMeasurer textMeasurer;
    private RectF signRectF;
    private ValueChangeListener onPageScrollListener;
    public RecoverManager recoverManager;
    private UpdateListener onModeListener;
    private AnnotationEditListener onPenAnnotationChangeListener;
    private float signIndentation;
    private float signAfterIndentation;
    private TextListener onEbenStrokeRecognizerListener; //笔迹识别监听
    private View operateView;
    private CompletionListener onSignListener;
    private AnnotationModel reviseMoveAnnot;
    private DismissListener2 onClearAnnotationModelListener;
    private StrokeHolder onPenCacheListener;
    private MotionListener onClickScrollBarListener;
    private AnnotationFilter onReadOnlyCallback;
    private int writePlugin;
    private PathSegmentListener onGeoListener;
    private int operateUIMode;
    private PenPathManager penPathManager;
    private String stickyFontName = "宋体";
    private float stickyFontSize = 18;
    private int stickyFontColor = Color.BLACK;
    private int ofdViewBackgroundColor = Color.LTGRAY;
    /**
     * Alpha 0x30 is 48 of 255, so the box is black at about 19% opacity.
     */
    private int tempBoxColor = Color.parseColor("#30000000");
    private int portraitDistance = -1;
    private int portraitVelocity = -1;
    private float operationAnnotMargin = 0.0f;
    private String userID = "";
    private int signLocation = 2;
    private String signFormat = "yyyy/MM/dd";
    private String signInsideHorizontal = "Right";
    private float signTimeIndentation = 0.5f;
    private float operationMaxRatio = 1;
    private float normalQuality = 0.4f;
    private float topCoverHeight = 0.0f;
    /**
     * Also used as the lock in importAnnotZip, so only one zip import runs at a time on this view.
     */
    private List<AnnotChangeModel> annotChangeModels = new ArrayList<>();

    public float getMinPenNoteAnnotHeight() {
        return contentManager.getMinPenNoteAnnotHeight();
    }

    public float getMinPenNoteAnnotWidth() {
        return contentManager.getMinPenNoteAnnotWidth();
    }

    public float getMinTextNoteAnnotHeight() {
        return contentManager.getMinTextNoteAnnotHeight();
    }

    public float getMinTextNoteAnnotWidth() {
        return contentManager.getMinTextNoteAnnotWidth();
    }

    public float getMinZoom() {
        return contentManager.getMinZoom();
    }

    public int getMode() {
        return contentManager.getMode();
    }

    public List<OperationAnnotation> getModifyQueue() {
        return recoverManager.getUndoOperations();
    }

    public float getNormalQuality() {
        return normalQuality;
    }

    public List<String> getOESPlugins() {
        if (getDocument() == null) return null;
        return getDocument().getOESPlugins();
    }

    public int getOfdViewBackgroundColor() {
        return ofdViewBackgroundColor;
    }

    public ScrollOffsetListener getOffsetChangeListener() {
        return drawListener;
    }

    public DismissListener2 getOnClearAnnotationModelListener() {
        return onClearAnnotationModelListener;
    }

    public MotionListener getOnClickScrollBarListener() {
        return onClickScrollBarListener;
    }

    public ScrollEventListener getOnDoubleTouchListener() {
        return onDoubleTouchListener;
    }

    public TextListener getOnEbenStrokeRecognizerListener() {
        return onEbenStrokeRecognizerListener;
    }

    public AnnotationSelectListener getOnEraserAnnotationListener() {
        return onEraserAnnotationListener;
    }

    public ErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    public FullscreenListener getOnFullscreenListener() {
        return onFullscreenListener;
    }

    public PathSegmentListener getOnGeoListener() {
        return onGeoListener;
    }

    public ResetListener getOnLoadCompleteListener() {
        return onLoadCompleteListener;
    }

    public LongPressListener getOnLongPressListener() {
        return onLongPressListener;
    }

    public UpdateListener getOnModeListener() {
        return onModeListener;
    }

    public ValueChangeListener getOnPageScrollListener() {
        return onPageScrollListener;
    }

    public AnnotationEditListener getOnPenAnnotationChangeListener() {
        return onPenAnnotationChangeListener;
    }

    public StrokeHolder getOnPenCacheListener() {
        return onPenCacheListener;
    }

    public AnnotationFilter getOnReadOnlyCallback() {
        return onReadOnlyCallback;
    }

    public DismissListener getOnRecoveryChangeListener() {
        return recoveryChangeListener;
    }

    public GestureCallback getOnScrollListener() {
        return onScrollListener;
    }

    public CompletionListener getOnSignListener() {
        return onSignListener;
    }

    public TouchEventListener getOnSingleTouchListener() {
        return onSingleTouchListener;
    }

    public ThumbnailChangedListener getOnThumbnailChangedListener() {
        return onThumbnailChangedListener;
    }

    public ViewEventListener getOnTouchScrollListener() {
        return onTouchScrollListener;
    }

    public float getOperateLineWidth() {
        return contentManager.getOperateLineWidth();
    }

    public int getOperateUIMode() {
        return operateUIMode;
    }

    public View getOperateView() {
        return operateView;
    }

    public float getOperateViewHorizontalMagrin() {
        return operateViewHorizontalMargin;
    }

    public float getOperateViewVerticalMargin() {
        return operateViewVerticalMargin;
    }

    public float getOperationAnnotMargin() {
        return operationAnnotMargin;
    }

    public float getOperationMaxRatio() {
        return operationMaxRatio;
    }

    public int getOperationPoint() {
        return contentManager.getOperationPoint();
    }

    public String getOriginalInfo() {
        if (getDocument() == null) return null;
        return getDocument().getOriginalInfo();
    }

    public List<OutLine> getOutLine() {
        if (getDocument() == null) return null;
        return getDocument().getOutLine();
    }

    public int getPageCount() {
        return contentManager.getPageCount();
    }

    public Map<Integer, PageWH> getPageInfoMap() {
        return contentManager.getPageInfoMap();
    }

    public PenPathManager getPenPathManager() {
        return penPathManager;
    }

    public List<OneStroke> getPenPaths() {
        PenPathManager penPathManager = this.penPathManager;
        if (penPathManager != null) return penPathManager.getStrokes();
        return null;
    }

    public PenViewApi getPenWriteView() {
        return penView;
    }

    public int getPortraitDistance() {
        return portraitDistance;
    }

    public int getPortraitVelocity() {
        return portraitVelocity;
    }

    public String getProject() {
        return project;
    }

    public List<String> getPurposeAnnots() {
        if (getDocument() == null) return null;
        return getDocument().getPurposeAnnots();
    }

    public RecoverManager getRecoverManager() {
        return recoverManager;
    }

    public String getRenderCachePath() {
        return cacheDirPath;
    }

    /**
     * Assumes the parent is an OFDView; any other parent throws ClassCastException.
     */
    public void getReviseAnnotation() {
        ((OFDView) getParent()).getReviseAnnotation();
    }

    public List<AnnotationModel> getReviseAnnotationList() {
        return ((OFDView) getParent()).getReviseAnnotationList();
    }

    public AnnotationModel getReviseMoveAnnot() {
        return reviseMoveAnnot;
    }

    public int getSearchNormalColor() {
        return contentManager.getSearchNormalColor();
    }

    public int getSearchSelectColor() {
        return contentManager.getSearchSelectColor();
    }

    public List<OFDSemantics> getSemantics() {
        if (getDocument() == null) return null;
        return getDocument().getSemantics();
    }

    public float getSignAfterIndentation() {
        return signAfterIndentation;
    }

    public Bitmap getSignBitmap() {
        return signBitmap;
    }

    public int getSignFontColor() {
        return signFontColor;
    }

    public String getSignFontName() {
        return signFontName;
    }

    public float getSignFontSize() {
        return signFontSize;
    }

    public String getSignFormat() {
        return signFormat;
    }

    public float getSignIndentation() {
        return signIndentation;
    }

    public String getSignInsideHorizontal() {
        return signInsideHorizontal;
    }

    public int getSignLocation() {
        return signLocation;
    }

    public float getSignOffsetX() {
        return signOffsetX;
    }

    public float getSignOffsetY() {
        return signOffsetY;
    }

    public RectF getSignRectF() {
        return signRectF;
    }

    public float getSignTimeIndentation() {
        return signTimeIndentation;
    }

    public String getSignType() {
        return signType;
    }

    public int getSignaturesCount() {
        if (getDocument() == null) return 0;
        return getDocument().getSignaturesCount();
    }

    public List<OFDSignature> getSignaturesInfo() {
        if (getDocument() == null) return null;
        return getDocument().getSignaturesInfo();
    }

    /**
     * Despite the name, this returns nothing. It makes noteAnnotationRenderer reload its
     * annotations.
     */
    public void getStetchAnnotation() {
        noteAnnotationRenderer.refreshAnnotations();
    }

    public List<AnnotationModel> getStetchAnnotationList() {
        return noteAnnotationRenderer.getAnnotations();
    }

    public int getStickyFontColor() {
        return stickyFontColor;
    }

    public String getStickyFontName() {
        return stickyFontName;
    }

    public float getStickyFontSize() {
        return stickyFontSize;
    }

    public int getTempBoxColor() {
        return tempBoxColor;
    }

    public TextFragment getTextFieldCurrentTextChild() {
        AnnotationModel annotationModel = getAnnotationModel();
        // Only gives a result while the current annotation model is in an editable mode and is
        // taking text input. Otherwise it returns null.
        if (annotationModel != null && isInitialized() && isEditableMode(annotationModel.getMode()) && annotationModel.isTextInputing()) {
            TextRun currentChildText = annotationModel.getCurrentChildText();
            if (currentChildText != null) {
                // Positions are converted with the scale of the annotation's own page, not the
                // current zoom.
                return OfdUtils.runToFragment(currentChildText, getPageScale(annotationModel.getPage()));
            }
        }
        return null;
    }

    public List<TextFragment> getTextFieldSelectText() {
        AnnotationModel annotationModel = getAnnotationModel();
        if (annotationModel != null && isInitialized() && isEditableMode(annotationModel.getMode()) && annotationModel.isTextInputing()) {
            List<Line2> selectText = annotationModel.getSelectText();
            if (selectText != null) {
                return OfdUtils.blocksToFragments(annotationModel.getPage(), selectText, (OFDView) getParent());
            }
        }
        return null;
    }

    public float getTextHeight() {
        return textMeasurer.getTextHeight();
    }

    public float getTextLinespacing() {
        return textLinespacing;
    }

    public List<AnnotationModel> getTopAnnotationModels() {
        return contentManager.getTopAnnotationModels();
    }

    /** The copies drawn on top of an annotation saved in this session, which take a new look set on it too. */
    private List<AnnotationModel> topCopies(int page, long id) {
        List<AnnotationModel> copies = new ArrayList<>();
        for (AnnotationModel top : getTopAnnotationModels()) {
            if (top.getPage() == page && top.getId() == id) copies.add(top);
        }
        return copies;
    }

    public float getTopCoverHeight() {
        return topCoverHeight;
    }

    public Underline getUnderline() {
        return contentManager.getUnderline();
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public List<Integer> getVisiblePages() {
        return contentManager.getVisiblePages();
    }

    /**
     * Offsets are negative once the content has scrolled, so they are negated. For example,
     * offsets -300 and -1200 with a 1080x1920 content rect give left 300, top 1200, right 1380,
     * bottom 3120.
     */
    public RectF getVisibleRectfOfdView() {
        RectF rectF = new RectF();
        rectF.left = -getCurrentXOffset();
        rectF.top = -getCurrentYOffset();
        rectF.right = rectF.left + getContentRect().width();
        rectF.bottom = rectF.top + getContentRect().height();
        return rectF;
    }

    public int getWritePlugin() {
        return writePlugin;
    }

    public int getWriteTouchMode() {
        // The field is read once into a local, so the null check and the call see the same
        // instance.
        PenViewApi penView = this.penView;
        if (penView != null) {
            return penView.getWriteTouchMode();
        }
        // 0 means there is no pen view.
        return 0;
    }

    public float getZoom() {
        return contentManager.getZoom();
    }

    public void addEbenStrokes(List<EbenStroke> ebenStrokes, int pageNum) {
        recoverManager.recordEbenStrokes(ebenStrokes, pageNum);
    }

    public void drawPagePart(Canvas canvas, PagePart part) {
        contentManager.drawPagePart(canvas, part);
    }

    public OFDRectF getPageRectF(int page) {
        return contentManager.getPageRectF(page);
    }

    public void resetHandWrite() {
        if (isWriteViewShowing()) {
            handWriteView.clearAll();
        }
    }

    public boolean isContentBusy() {
        return contentManager.isBusy();
    }

    public void jumpTo(int page, float xOffset, float yOffset) {
        contentManager.jumpTo(page, xOffset, yOffset);
    }

    public void removePendingId(int page, long id, boolean refresh) {
        synchronized (filterHideTextIds) {
            // The whole lookup and removal happens under the map's lock. The refresh runs after
            // the lock is released, so drawing never holds it.
            List<Long> pageIds = filterHideTextIds.get(page);
            if (pageIds != null) {
                // Boxing to Long selects List.remove(Object). A bare long would widen to a call to
                // remove(int index) and drop the wrong element.
                pageIds.remove(Long.valueOf(id));
            }
        }
        if (refresh) {
            // 刷新具体页面
            refreshPages(Arrays.asList(page));
        }
    }

    public void notifyMatrixChanged(float[] values) {
        // The listener is copied to a local so a concurrent setter cannot null it between the
        // check and the call. A null values array is silently ignored.
        MatrixChangeListener listener = this.matrixChangeListener;
        if (listener != null && values != null) {
            listener.onMatrixChanged(values);
        }
    }

    public void addWaterMark(String hAlign, String vAlign, float pointX, float pointY, int opacity, int rotate, float width, float height, String strWatermarks,
            List<Integer> pages) {
        // Does nothing while no document is loaded. The current user id is stored with the
        // watermark, and only the given pages are redrawn.
        if (getDocument() != null) {
            getDocument().addWaterMark(hAlign, vAlign, pointX, pointY, opacity, rotate, width, height, strWatermarks, pages, getUserID());
            refreshPages(pages);
        }
    }

    public void setScrollEnabled(boolean enabled) {
        contentManager.setScrollEnabled(enabled);
    }

    public List<OneStroke> getPagePenPaths(int page) {
        PenPathManager penPathManager = this.penPathManager;
        if (penPathManager != null) return penPathManager.getPageStrokes(page);
        return null;
    }

    public boolean importAnnotToFile(String path, List<AType> types, boolean flag) {
        return getDocument().importAnnotToFile(path, types, flag);
    }

    public boolean isWritePluginThree() {
        return writePlugin == 3;
    }

    public boolean isContentReady() {
        return contentManager.isReady();
    }

    public boolean moveTo(float x, float y, boolean moveHandle) {
        return contentManager.moveTo(x, y, moveHandle);
    }

    public void removeDeletedId(int page, long id, boolean refresh) {
        synchronized (annotIdsByPage) {
            List<Long> pageIds = annotIdsByPage.get(page);
            if (pageIds != null) {
                pageIds.remove(Long.valueOf(id));
            }
        }
        if (refresh) {
            // 刷新具体页面
            refreshPages(Arrays.asList(page));
        }
    }

    public void animateTo(float x, float y, AnimationCallback callback) {
        animateTo(x, y, callback, false);
    }

    /**
     * Adds an annotation and records one undo step. Returns the new id, or 0 when there is no
     * document, the annotation is null, or the document rejects it.
     */
    public long addAnnotation(int page, OFDAnnotation annotation, boolean refresh, NoteStroke stroke) {
        if (getDocument() == null) return 0L;
        if (annotation == null) return 0L;
        // The annotation is filled in and the custom parameter is applied before it is stored, so
        // the stored copy carries both.
        OfdUtils.applyCoreUserInfo(this, annotation);
        OfdUtils.putParameter(getAnnotCustomParamKey(), getAnnotCustomParamValue(), annotation);
        long annotId = getDocument().addAnnotation(page, annotation);
        if (annotId != 0L) {
            // Change code 1 marks the new annotation. Code 3 below marks the related annotation
            // that this add updated.
            notifyAnnotChanged(page, 1, annotId);
            AnnotationEditListener listener = this.onPenAnnotationChangeListener;
            if (listener != null) {
                // A new annotation is reported with id 0. A related annotation is reported with
                // its own id.
                listener.onAnnotationAdded(0L, annotation);
            }
            List<OFDAnnotation> list = new ArrayList<>();
            list.add(annotation);
            // 与新批注关联的批注：便签的父批注，或移入批注对应的移出批注
            OFDAnnotation relatedAnnotation;
            if (OfdUtils.isStickyNote(annotation.getType(), annotation.getSubtype())) {
                // ParentID is read before updateStickyParent. The parent is fetched after it, so
                // the notification carries the updated parent.
                long parentId = annotation.getLongParameter("ParentID");
                getDocument().updateStickyParent(annotation);
                relatedAnnotation = getDocument().getOFDAnnotationByID(annotation.getPage(), parentId);
            } else if ("MovedIn".equals(annotation.getSubtype())) {
                // "index" is the page of the matching moved-out annotation and ConnectID is its
                // id. Both ends are linked before the pending move annotation is cleared.
                int pageIndex = annotation.getIntParameter("index");
                long moveOutAnnotId = annotation.getLongParameter("ConnectID");
                getDocument().setAnnotConnectInfo(pageIndex, moveOutAnnotId, page, annotId);
                setReviseMoveAnnot(null);
                relatedAnnotation = getAnnotationById(pageIndex, moveOutAnnotId);
            } else {
                relatedAnnotation = null;
            }
            if (relatedAnnotation != null) {
                list.add(relatedAnnotation);
                notifyAnnotChanged(relatedAnnotation.getPage(), 3, relatedAnnotation.getId());
                AnnotationEditListener relatedListener = this.onPenAnnotationChangeListener;
                if (relatedListener != null) {
                    relatedListener.onAnnotationAdded(relatedAnnotation.getId(), relatedAnnotation);
                }
                if (refresh) {
                    drawRect(relatedAnnotation.getBoundary(), relatedAnnotation.getPage(), false, null);
                }
            }
            // The new annotation and any related one go into a single undo operation with no
            // "before" list. One undo therefore reverts both.
            recoverManager.recordOfdAnnotations(null, list, 1);
            if (refresh) {
                // The stroke is wrapped in a one-element list even when it is null.
                drawRect(annotation.getBoundary(), page, true, Arrays.asList(new NoteStroke[]{stroke}));
            }
            // Revision annotations without a rectangle make the parent's revision list reload, but
            // only when the parent is interactive.
            if (isParentInteractive() && OfdUtils.isRevisionWithoutRect(annotation.getSubtype(), annotation.getParameters())) {
                getReviseAnnotation();
            }
            if (isDisplayReady() && OfdUtils.isExchangeLike(annotation.getSubtype(), annotation.getParameters())) {
                getStetchAnnotation();
            }
        }
        // This fires whenever page 0 was targeted, whether or not the add returned an id.
        if (page == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        return annotId;
    }

    public void addWaterMark(String verticalAlign, String horizontalAlign, float x, float y, String fontName, int opacity, int rotate, String text, boolean bold,
            int fontSize, boolean italic, int color, List<Integer> pages) {
        // Same rules as the other addWaterMark: it needs a loaded document and redraws only the
        // given pages.
        if (getDocument() != null) {
            getDocument().addWaterMark(verticalAlign, horizontalAlign, x, y, fontName, opacity, rotate, text, bold, fontSize, italic, color, pages, getUserID());
            refreshPages(pages);
        }
    }

    public void setZoomEnabled(boolean enabled) {
        contentManager.setZoomEnabled(enabled);
    }

    public Matrix getPageMatrix(int page) {
        return contentManager.getPageMatrix(page);
    }

    /**
     * Page units to document coordinates: the page matrix without the content's place and the scroll
     * offsets, which TopLayout adds itself and getVisibleRectfOfdView leaves out as well.
     */
    public Matrix getPageMatrixOf(int page) {
        Matrix matrix = getPageMatrix(page);
        matrix.postTranslate(-getContentRect().left - getCurrentXOffset(), -getContentRect().top - getCurrentYOffset());
        return matrix;
    }

    /**
     * 从zip包导入批注，包内json.data记录新增、修改、删除的批注
     */
    public boolean importAnnotZip(String zipPath) {
        // The zip is extracted into a fresh directory under the external cache, named by a random
        // UUID. Additions are applied first, then modifications, then deletions. Each step runs
        // without a redraw, and all pages are refreshed once at the end. It returns false if the
        // zip is missing, or if json.data is absent, empty or cannot be parsed.
        synchronized (annotChangeModels) {
            if (new File(zipPath).exists()) {
                String dirPath = getContext().getExternalCacheDir().getAbsolutePath() + "/importZip/"
                        + UUID.randomUUID().toString();
                File dir = new File(dirPath);
                // Clears anything already at this path, so the extraction starts from an empty
                // directory.
                if (dir.exists()) {
                    FileUtils.deleteFile(dir.getAbsolutePath());
                }
                dir.mkdirs();
                ZipUtils.unzip(zipPath, dirPath);
                File jsonFile = new File(dir, "json.data");
                if (!jsonFile.exists()) {
                    return false;
                }
                String jsonText = OfdUtils.readTextFileFull(jsonFile.getAbsolutePath());
                if (TextUtils.isEmpty(jsonText)) {
                    return false;
                }
                AnnotZipJson json = GsonUtils.fromJson(jsonText, AnnotZipJson.class);
                if (json == null) {
                    return false;
                }
                List<OFDAnnotation> add = json.add;
                if (add != null) {
                    for (OFDAnnotation annotation : add) {
                        // Appearance images are resolved against the extracted directory. The
                        // directory must therefore stay in place until every add and modify has
                        // run.
                        addAppearanceImages(annotation, dirPath);
                        addAnnotation(annotation.getPage(), annotation, false, null);
                    }
                }
                List<OFDAnnotation> modify = json.modify;
                if (modify != null) {
                    for (OFDAnnotation annotation : modify) {
                        addAppearanceImages(annotation, dirPath);
                        modifyAnnotation2(annotation.getPage(), annotation, false, null);
                    }
                }
                List<AnnotZipJson.Delete> delete = json.delete;
                if (delete != null) {
                    for (AnnotZipJson.Delete deleteItem : delete) {
                        // Deletions go through the undo path, so each one can be reverted like a
                        // manual delete.
                        deleteAnnotationWithUndo(deleteItem.PageIndex, deleteItem.Id, false);
                    }
                }
                refreshPages(null);
                // The extracted files are deleted only after all three lists have been applied.
                if (dir.exists()) {
                    FileUtils.deleteFile(dir.getAbsolutePath());
                }
                return true;
            }
        }
        return false;
    }

    public boolean isWritePluginFour() {
        return writePlugin == 4;
    }

    public boolean hasPenContent() {
        PenViewApi penView = this.penView;
        if (penView != null) {
            return penView.isPenActive();
        }
        return false;
    }

    public void moveContent(float x, float y) {
        contentManager.moveContent(x, y);
        PenViewApi penView = this.penView;
        // Only with writePlugin 1 does the pen view follow the content. Its margins are set to the
        // content rect's left and top, truncated to int.
        if (penView != null && writePlugin == 1) {
            // 书写视图跟随内容区域位置
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((View) penView).getLayoutParams();
            layoutParams.leftMargin = (int) getContentRect().left;
            layoutParams.topMargin = (int) getContentRect().top;
            ((View) this.penView).setLayoutParams(layoutParams);
        }
    }

    public void removeAnnotationId(int page, long id, boolean refresh) {
        // Same locking rule as the other remove methods: remove under the map's lock, and refresh
        // outside it.
        synchronized (annotationIdsByPage) {
            List<Long> pageIds = annotationIdsByPage.get(page);
            if (pageIds != null) {
                pageIds.remove(Long.valueOf(id));
            }
        }
        if (refresh) {
            // 刷新具体页面
            refreshPages(Arrays.asList(page));
        }
    }

    public void animateTo(float x, float y, AnimationCallback callback, boolean notifyTouch) {
        // notifyTouch is passed through unchanged to scrollAnimator.
        scrollAnimator.animateZoomPoint(getCurrentXOffset(), getCurrentYOffset(), getZoom(), x, y, getZoom(), callback, notifyTouch, false);
    }
    private boolean touchInContent;
    private MotionEvent lastContentEvent;
    private int changeWidth;
    private boolean multiPointer;
    private int changeHeight;
    private boolean pageNumberVisible;
    private boolean longPressEnabled;
    private boolean annotationEditable;
    private TextSelectHandle textSelectHandle;
    private TextDocumentLayer textDocumentLayer;
    private RectF lastContentRect;
    private ViewEventListener viewStateListener;
    public PageRenderTask pageRenderTask;
    public DecodingTask pageLoadTask;
    private boolean layoutDone;
    private boolean searchMode;
    private DocumentLoadListener documentLoadListener;
    private boolean nightMode;
    private boolean textHandleTouching;
    private boolean hovering;
    private boolean drawAnnotations;
    private View emptyView;
    private int writeLayerType;
    private WriteLayer writeLayer;
    private boolean released = false;
    private boolean autoRender = true;
    private boolean pageSnap = false;
    private boolean showSelectionBorder = true;
    public boolean sizeChanged = false;
    private boolean thumbnailMode = false;
    private float pageRotation = 0.0F;
    private boolean fitWidth = false;
    private float handleSize = 18.0F;
    private float scaleStep = 0.5F;
    private boolean antiAlias = true;
    private List<AnnotChangeModel> resourceChanges = new ArrayList<>();
    /**
     * Both change lists are guarded by the lock on annotChanges, including in
     * recordResourceChange.
     */
    private List<AnnotChangeModel> annotChanges = new ArrayList<>();

    /**
     * Returns 0 for every failure, including a missing cache, document or annotation; a positive
     * value is the new annotation id. The add listener gets the caller's order value, not that id.
     */
    public long addAnnotation(int page, long order, OFDAnnotation annotation) {
        if (isCacheEmpty()) {
            return 0L;
        }
        if (getDocument() == null) {
            return 0L;
        }
        if (annotation == null) {
            return 0L;
        }
        long addAnnotation = getDocument().addAnnotation(page, annotation);
        if (addAnnotation > 0L) {
            notifyAnnotChanged(page, 1, addAnnotation);
            AnnotationEditListener listener = this.onPenAnnotationChangeListener;
            if (listener != null) {
                listener.onAnnotationAdded(order, annotation);
            }
            if (OfdUtils.isPopupStamp(annotation.getType(), annotation.getSubtype())) {
                addPageAnnotation(annotation);
            }
        }
        return addAnnotation;
    }

    public int getAnnotationType(AnnotationModel model) {
        AnnotationAdapter2 callback = this.annotationCallback;
        if (callback != null) {
            return callback.getAnnotationType(model);
        }
        return -1;
    }

    public void setPenColor(int value, boolean z) {
        WriteLayer layer = writeLayer;
        if (layer instanceof PenWriteView) {
            ((PenWriteView) layer).setPaintColor(((PenWriteView) layer).getDefaultPen(), value);
        }
    }

    /**
     * Matches on both page and id within the list stored for the model's page.
     */
    public AnnotationModel findNote(AnnotationModel model) {
        List<AnnotationModel> list = getMapNotes().get(model.getPage());
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPage() == model.getPage() && list.get(i).getId() == model.getId()) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The attach methods set writeLayerType: 0 default, 1 pen, 2 text, 3 sign, 4 shape, 5 eraser.
     */
    public void attachPenWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 1;
    }

    public boolean hasPenAnnotation(int page, OFDRectF rect) {
        if (getDocument() == null) {
            return false;
        }
        return getDocument().isHavePenAnnotation(page, rect);
    }

    public boolean isMultiPointer() {
        return multiPointer;
    }

    /**
     * Recording and the listener call run later on the UI thread, so the change is not yet in
     * annotChanges when this returns.
     */
    public void notifyAnnotChanged(int page, int type, long id) {
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OFDViewCore.this.recordAnnotChange(page, type, id);
                if (OFDViewCore.this.annotationChangeListener != null) {
                    OFDViewCore.this.annotationChangeListener.onPageStayed(page, type, id);
                }
            }
        });
    }

    /**
     * Matches by id alone within the annotation's page, and, unlike removeNote(page, id), marks
     * that page as changed so it is redrawn.
     */
    public void removeNote(OFDAnnotation annotation) {
        if (annotation == null) {
            return;
        }
        int page = annotation.getPage();
        List<AnnotationModel> list = getMapNotes().get(page);
        if (list != null) {
            int i = 0;
            AnnotationModel model;
            while (true) {
                if (i >= list.size()) {
                    model = null;
                    break;
                }
                if (list.get(i).getId() == annotation.getId()) {
                    model = list.get(i);
                    break;
                }
                i++;
            }
            if (model != null) {
                list.remove(model);
                removeTopView(model.getView());
                Map<Integer, List<NoteStroke>> map = new HashMap<>();
                map.put(page, null);
                updatePageStrokes(map);
            }
        }
    }

    /**
     * Like every animation start here, this is dropped rather than queued while the scroll
     * animator is running.
     */
    public void startOffsetAnimation(float startX, float startY, float endX, float endY, boolean notifyTouch) {
        startOffsetAnimation(startX, startY, endX, endY, notifyTouch, false);
    }

    public boolean addAttachment(int doccode, String filePath, String title, String format, boolean visible) {
        if (isCacheEmpty()) {
            return false;
        }
        if (getDocument() == null) {
            return false;
        }
        return getDocument().addAttachment(doccode, filePath, title, format, visible);
    }

    public boolean applySignature(int page, long id, String certData, String signName, IndexedResultListener callback) {
        if (getDocument() == null) {
            return false;
        }
        boolean applySign = getDocument().applySign(page, id, certData, signName, callback, isReady());
        // The tool manager is refreshed whether or not signing succeeded.
        refreshDisplay();
        return applySign;
    }

    public void setPagingEnabled(boolean enabled) {
        contentManager.setPagingEnabled(enabled);
    }

    public OFDAnnotation getAnnotationById(int page, long id) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getOFDAnnotationByID(page, id);
    }

    public void attachShapeWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 4;
    }

    public boolean isPagingEnabled() {
        return contentManager.isPagingEnabled();
    }

    public boolean isVerticalLayout() {
        return contentManager.isVerticalLayout();
    }

    /**
     * The part goes to the content manager even when it is null; only the redraw is skipped then,
     * or when the page has no bounds.
     */
    public void onPagePartRendered(PagePart part) {
        contentManager.addPagePart(part);
        if (part != null) {
            new HashMap<>().put(part.getPage(), null);
            float[] size = getPageBounds(part.getPage());
            if (size == null) {
                return;
            }
            float width = size[0];
            float height = size[1];
            // Relative bounds are fractions of the page. With a 600 x 800 page, (0.5, 0, 1, 0.5)
            // becomes (300, 0, 600, 400).
            OFDRectF pageRelativeBounds = part.getPageRelativeBounds();
            OFDRectF rect = new OFDRectF(pageRelativeBounds.left * width, pageRelativeBounds.top * height,
                    pageRelativeBounds.right * width, pageRelativeBounds.bottom * height);
            // In hand-write mode the redraw area also moves by the content box origin.
            if (isHandWriteEnabled()) {
                PageWH wh = getPageInfoMap().get(part.getPage());
                if (wh != null && wh.getContentBox() != null) {
                    rect.offset(wh.getContentBox().left, wh.getContentBox().top);
                }
            }
            drawRect(rect, part.getPage(), false, null);
        }
    }

    public void clearPenPaths() {
        PenPathManager manager = this.penPathManager;
        if (manager != null) {
            manager.clearAllStrokes();
        }
    }

    public void startOffsetAnimation(float startX, float startY, float endX, float endY, boolean notifyTouch, boolean notifyScroll) {
        if (!scrollAnimator.isScrolling()) {
            scrollAnimator.animatePoint(startX, startY, endX, endY, notifyTouch, notifyScroll);
        }
    }

    /**
     * Valid pages are 0 to getPageCount() - 1. Pages are refreshed only when bookmarks are shown,
     * since hidden ones change nothing on screen.
     */
    public boolean addBookmark(int page, String name, RectF rect, float zoom) {
        if (page >= 0 && page <= getPageCount() - 1) {
            if (getDocument() == null) {
                return false;
            }
            boolean addBookMark = getDocument().addBookMark(page, name, rect, zoom);
            if (addBookMark && contentManager.isBookmarkVisible()) {
                refreshPages(null);
            }
            return addBookMark;
        }
        return false;
    }

    public void setLongPressEnabled(boolean enabled) {
        longPressEnabled = enabled;
    }

    public void setPageVisible(int page, boolean visible) {
        contentManager.setPageVisible(page, visible);
    }

    public OFDAnnotation getAnnotationByIndex(int page, int index) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getOFDAnnotationByIndex(page, index);
    }

    public void attachSignWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 3;
    }

    public boolean isAnnotationEditable() {
        return annotationEditable;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void recyclePagePart(PagePart part) {
        contentManager.recyclePagePart(part);
    }

    public void removeTopView(View view) {
        ViewGroup layout = this.topLayout;
        if (layout != null) {
            layout.removeView(view);
        }
    }

    public void startZoomAnimation(float startX, float startY, float startZoom, float endX, float endY, float endZoom, AnimationCallback callback, boolean notifyTouch, boolean notifyScroll) {
        if (!scrollAnimator.isScrolling()) {
            scrollAnimator.animateZoomPoint(startX, startY, startZoom, endX, endY, endZoom, callback, notifyTouch, notifyScroll);
        }
    }

    public boolean addBookmarkHere(String name) {
        int page;
        int nextPage;
        if (isVerticalLayout()) {
            page = getScaledDp(Math.abs(getCurrentYOffset()));
            nextPage = getScaledDp(Math.abs(getCurrentYOffset()) + getDivider());
        } else {
            page = convertDpToPx(Math.abs(getCurrentXOffset()));
            nextPage = convertDpToPx(Math.abs(getCurrentXOffset()) + getDivider());
        }
        // If the point one divider past the current offset already lies on the next page, the
        // bookmark goes to that page.
        if (page != nextPage) {
            page = nextPage;
        }
        // Stays empty when the page size or its visible part is unknown.
        RectF rect = new RectF();
        float[] size = getMapOptimalPagesWH().get(page);
        if (size != null) {
            OFDRectF visibleRect = OfdUtils.computeVisiblePageArea(this, page, size);
            if (visibleRect != null) {
                rect.left = visibleRect.left;
                rect.top = visibleRect.top;
                rect.right = visibleRect.right;
                rect.bottom = visibleRect.bottom;
            }
        }
        return addBookmark(page, name, rect, getZoom());
    }

    public void setFlingEnabled(boolean enabled) {
        contentManager.setFlingEnabled(enabled);
    }

    public void setPenWidth(int value, boolean z) {
        WriteLayer layer = writeLayer;
        if (layer instanceof PenWriteView) {
            ((PenWriteView) layer).setPaintWidth(((PenWriteView) layer).getDefaultPen(), value);
        }
    }

    public OFDAnnotation findAnnotationByName(String name) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getOFDAnnotationByNameId(name);
    }

    public void attachTextWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 2;
    }

    public boolean isTextWriteLayer() {
        return writeLayerType == 2;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public boolean dispatchAction(OFDAction action) {
        AnnotationAdapter2 callback = this.annotationCallback;
        if (callback != null) {
            return callback.handleAction(action);
        }
        return false;
    }

    /**
     * A no-op until a pen path manager exists; the same holds for clearPenPaths.
     */
    public void setPenPaths(List<OneStroke> list) {
        PenPathManager manager = this.penPathManager;
        if (manager != null) {
            manager.setStrokes(list);
        }
    }

    public void moveRenderPosition(float x, float y, AnimationCallback callback) {
        moveRenderPosition(x, y, callback, true, false);
    }

    /**
     * Type 1 is an add, 2 a removal, 3 a resource change. Matching uses AnnotChangeModel.equals.
     */
    public void recordAnnotChange(int page, int type, long id) {
        synchronized (annotChanges) {
            AnnotChangeModel model = new AnnotChangeModel(page, type, id);
            if (type == 2) {
                // A removal cancels a pending add, and replaces a pending resource change
                int indexOf = annotChanges.indexOf(model);
                if (indexOf != -1) {
                    AnnotChangeModel existing = annotChanges.get(indexOf);
                    // An add followed by a removal leaves nothing to record, so both entries go
                    // and no removal is stored.
                    if (existing.getType() == 1) {
                        annotChanges.remove(existing);
                        resourceChanges.remove(existing);
                        return;
                    }
                    // A pending resource change is dropped and the removal is recorded in its
                    // place.
                    if (existing.getType() == 3) {
                        annotChanges.remove(existing);
                        resourceChanges.remove(existing);
                    }
                }
            }
            // Duplicates are ignored, so repeated changes to one annotation leave a single entry.
            if (!annotChanges.contains(model)) {
                annotChanges.add(model);
            }
            // Each recorded change that also has a pending resource change is flagged as modifying
            // its resource.
            for (AnnotChangeModel resourceChange : resourceChanges) {
                int indexOf = annotChanges.indexOf(resourceChange);
                if (indexOf != -1) {
                    annotChanges.get(indexOf).setModifyResource(true);
                }
            }
        }
    }

    public void updateMaxPageBounds(Document document) {
        if (document == null) {
            return;
        }
        // Only computed when pages are fitted to their content box and given one size. Pages wider
        // than tall count as landscape, square pages as portrait, and an orientation with no pages
        // gets null bounds.
        if (contentManager.isFitContentBox() && contentManager.isUnifyPageSize()) {
            RectF portraitBounds = null;
            RectF landscapeBounds = null;
            for (int i = 0; i < document.getPageCount(); i++) {
                PageWH pageInfo = document.getPageInfo(i, true, contentManager.getPageMode(), contentManager.getPageOption(), false, null, null);
                if (pageInfo != null) {
                    if (pageInfo.getWidth() > pageInfo.getHeight()) {
                        landscapeBounds = unionPageBounds(pageInfo, landscapeBounds);
                    } else {
                        portraitBounds = unionPageBounds(pageInfo, portraitBounds);
                    }
                }
            }
            contentManager.setPortraitBounds(portraitBounds);
            contentManager.setLandscapeBounds(landscapeBounds);
        }
    }

    /**
     * Like setPenColor and setPenWidth, this does nothing unless the active write layer is a
     * PenWriteView.
     */
    public void setPenAlpha(int value, boolean z) {
        WriteLayer layer = writeLayer;
        if (layer instanceof PenWriteView) {
            PenWriteView pen = (PenWriteView) layer;
            int color = pen.getPaintColor(pen.getDefaultPen());
            pen.setPaintColor(pen.getDefaultPen(), (color & 0x00FFFFFF) | ((value & 0xFF) << 24));
        }
    }

    public List<OFDAnnotation> getAnnotationsByPage(int page) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getOFDAnnotationByPage(page);
    }

    public void attachEraserWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 5;
    }

    public boolean isFitWidth() {
        return contentManager.isVerticalLayout();
    }

    public boolean isPageNumberVisible() {
        return pageNumberVisible;
    }

    public boolean verifySignature(OFDSignature signature, int startType) {
        AnnotationAdapter2 callback = this.annotationCallback;
        if (callback != null) {
            return callback.handleSignature(signature, startType);
        }
        return false;
    }

    public void removeNote(int page, long id) {
        List<AnnotationModel> list = getMapNotes().get(page);
        if (list != null) {
            AnnotationModel model = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPage() == page && list.get(i).getId() == id) {
                    model = list.get(i);
                    break;
                }
            }
            if (model != null) {
                list.remove(model);
                removeTopView(model.getView());
            }
        }
    }

    public void moveRenderPosition(float x, float y, AnimationCallback callback, boolean isSmooth) {
        moveRenderPosition(x, y, callback, isSmooth, false);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        DebugLogger.debug("OFDViewCore", "onConfigurationChanged");
        // Drawing, mode 12 and free selection end hand-writing first. Free selection then falls
        // back to mode 0, and other modes are set again as they were.
        int mode = getMode();
        if (isDrawMode(mode) || mode == 12 || isSelectionEnabled()) {
            if (isSelectionEnabled()) {
                mode = 0;
            }
            finishHandWrite(true);
        }
        if (getAnnotationModel() != null && isEditableMode(getAnnotationModel().getMode())) {
            closeAnnotationModel();
        }
        setMode(mode);
        super.onConfigurationChanged(configuration);
        contentManager.setNeedRelayout(true);
        // The position is [x, y, page] of the content's top-left corner. When that is unknown it
        // falls back to the origin of the current page, so the same spot is restored after
        // relayout.
        float[] position = getPageAt(getContentRect().left, getContentRect().top);
        if (position == null) {
            position = new float[]{0.0F, 0.0F, getCurrentPage()};
        }
        setDefaultRealXYPage(position[0], position[1], (int) position[2]);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            DebugLogger.debug("OFDViewCore", "onDetachedFromWindow: ");
            // The executor is shut down before releasing resources so no new background work
            // starts. The try block makes sure super.onDetachedFromWindow is always called, as
            // Android requires.
            executor.shutdown();
            recycle();
            contentManager.release();
            closeDocumentAsync();
            OfdUtils.recycleBitmap(cacheBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        canvas.setDrawFilter(drawFilter);
        Drawable background = getBackground();
        if (background == null) {
            canvas.drawColor(backgroundColor);
        } else {
            background.draw(canvas);
        }
        // The background is still painted after release so the view is not left blank; only page
        // content is skipped.
        if (released) {
            return;
        }
        // Drawing order matters: pages, then the text layer, then the selection handles on top.
        contentManager.draw(canvas);
        textDocumentLayer.draw(canvas);
        textSelectHandle.draw(canvas);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Source bit 2 is the pointer class and action 8 is ACTION_SCROLL, so mouse-wheel
        // scrolling goes to the content manager.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && event.getAction() == MotionEvent.ACTION_SCROLL) {
            return contentManager.onTouch(event);
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Actions 9 and 10 are HOVER_ENTER and HOVER_EXIT.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            hovering = true;
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            hovering = false;
        }
        return super.onHoverEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Scrolling stops before the new size is applied so it does not run against old
        // dimensions.
        contentManager.stopScroll();
        DebugLogger.debug("OFDViewCore",
                "onSizeChanged:w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh + ",changeW=" + changeWidth + ",changeH=" + changeHeight);
        super.onSizeChanged(w, h, oldw, oldh);
        if (changeWidth == w && changeHeight == h) {
            return;
        }
        // The size is stored before the edit-mode and released checks, so a size first seen in
        // those states is not applied later.
        changeWidth = w;
        changeHeight = h;
        if (isInEditMode()) {
            return;
        }
        if (released) {
            return;
        }
        resetAnnotationState();
        contentManager.onSizeChanged(w, h, oldw, oldh);
        textDocumentLayer.onSizeChanged(w, h, oldw, oldh);
        sizeChanged = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLayoutLocked()) {
            return true;
        }
        // While the document has queued work, all touches are consumed except UP (1) and CANCEL
        // (3), so gestures can still end.
        if (getDocument() != null && getDocument().getQueueLength() > 0 && event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        if (isTextEditing()) {
            // A DOWN inside the selection handle gives the handle every event until UP, and the
            // page never sees them.
            if (event.getAction() == MotionEvent.ACTION_DOWN && OfdUtils.containsEvent(event, textSelectHandle.getBounds())) {
                textHandleTouching = true;
            }
            if (textHandleTouching) {
                textSelectHandle.onTouch(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    textHandleTouching = false;
                    return true;
                }
            }
        } else {
            textHandleTouching = false;
        }
        if (textHandleTouching) {
            return true;
        }
        if (isWriteViewShowing()) {
            contentManager.onWriteTouch(event);
        }
        // Masked action 5 is POINTER_DOWN. The flag is cleared only on the final UP.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            multiPointer = true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            multiPointer = false;
        }
        boolean handled;
        // Touches outside the content rect return false, so the parent can handle them.
        if (OfdUtils.containsEvent(event, getContentRect())) {
            lastContentEvent = event;
            // Content only receives gestures that began inside it, starting with a DOWN.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchInContent = true;
            }
            if (touchInContent) {
                contentManager.onTouch(event);
            }
            handled = true;
        } else {
            // Leaving the content area ends the gesture with a synthetic ACTION_UP
            if (touchInContent) {
                MotionEvent lastEvent = lastContentEvent;
                if (lastEvent != null) {
                    lastEvent.setAction(MotionEvent.ACTION_UP);
                    // The last content event, switched to UP, is copied and sent so the content
                    // manager ends its gesture cleanly.
                    MotionEvent upEvent = MotionEvent.obtain(lastContentEvent);
                    touchInContent = false;
                    contentManager.onTouch(upEvent);
                }
            }
            handled = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchInContent = false;
        }
        return handled;
    }

    /**
     * Resource changes wait here and only reach annotChanges as the modify-resource flag on a
     * later matching recordAnnotChange.
     */
    public void recordResourceChange(int page, long id) {
        synchronized (annotChanges) {
            AnnotChangeModel model = new AnnotChangeModel(page, 3, id);
            if (!resourceChanges.contains(model)) {
                resourceChanges.add(model);
            }
        }
    }

    /**
     * Grows and returns the given rect, or a new one when it is null. Without a content box the
     * page counts as starting at the origin, so only right and bottom grow. For example, bounds
     * (0, 0, 500, 700) and a 600 x 650 page give (0, 0, 600, 700).
     */
    public RectF unionPageBounds(PageWH wh, RectF bounds) {
        if (wh != null) {
            RectF contentBox = wh.getContentBox();
            if (contentBox == null) {
                if (bounds == null) {
                    bounds = new RectF(0.0F, 0.0F, wh.getWidth(), wh.getHeight());
                } else {
                    if (wh.getWidth() > bounds.right) {
                        bounds.right = wh.getWidth();
                    }
                    if (wh.getHeight() > bounds.bottom) {
                        bounds.bottom = wh.getHeight();
                    }
                }
            } else if (bounds == null) {
                // Copied so later growth does not change the page's own content box.
                bounds = new RectF(contentBox);
            } else {
                float left = contentBox.left;
                if (left < bounds.left) {
                    bounds.left = left;
                }
                float top = contentBox.top;
                if (top < bounds.top) {
                    bounds.top = top;
                }
                float right = contentBox.right;
                if (right > bounds.right) {
                    bounds.right = right;
                }
                float bottom = contentBox.bottom;
                if (bottom > bounds.bottom) {
                    bounds.bottom = bottom;
                }
            }
        }
        return bounds;
    }

    public void setAnnotationSelectable(boolean selectable) {
        annotationSelectable = selectable;
    }

    public List<OFDAnnotation> getAnnotationsByPages(List<Integer> pages) {
        if (getDocument() == null) {
            return null;
        }
        return getDocument().getOFDAnnotationByPages(pages);
    }

    public void attachDefaultWriteLayer(WriteLayer layer) {
        writeLayer = layer;
        writeLayerType = 0;
    }

    public boolean isThumbnailMode() {
        return thumbnailMode;
    }
    private AnnotationModel annotationModel; //当前批注类

    //批注变化回调接口
    private PageStayListener annotationChangeListener;
    private OnSizeChangedListener viewportScrollListener; //滚动位置监听
    private MotionListener scrollBarClickListener; //滚动条点击监听
    private StrokeHolder penCacheListener;
    private float textNoteFontSize = 18; //批注字体大小
    private boolean clearPart = true;
    private boolean autoTurnPage = true;

    private float minScale = 0.4F;

    /**
     * 是否允许绘制对象
     * @param annotationModel
     * @return
     */
    public boolean checkAnnotationAllowed(AnnotationModel annotationModel) {
        // With no callback registered, every model is allowed.
        if (annotationCallback != null) {
            return annotationCallback.isEditable(annotationModel);
        }
        return true;
    }

    /**
     * 移除编辑框
     */
    public void notifyTopLayoutShow(AnnotationModel annotationModel) {
        if (topLayout != null) {
            this.topLayout.removeNoteView(annotationModel);
        }
    }

    /**
     * 滚动AnimationPage
     *
     * @param xOff
     * @param yOff
     * @param listener
     */
    public void moveRenderPosition(float xOff, float yOff, AnimationCallback listener, boolean isSmooth, boolean scroll) {
        toolManager.animateXOffset(xOff, yOff, listener, isSmooth, scroll);
    }


    /**
     * 增加元数据
     *
     * @param meta 元数据
     */
    public boolean addMetadata(int pageIndex, Map<String, String> meta) {
        // This returns false without touching the document when the cache is empty or no document
        // is loaded.
        if (isCacheEmpty()) {
            return false;
        }
        return getDocument() == null ? false : this.getDocument().addCustomMetadata(pageIndex, meta);
    }

    /**
     * 获取当前视图状态下，画布与原图的比例关系
     *
     * @return 获取当前视图状态下，画布与原图的比例关系
     */
    public float getPageScale(int page, float xPoint, boolean needScale) {
        return this.contentManager.getPageMarginOffset(page, xPoint, needScale);
    }


    /**
     * 设置是否可用于交互
     */
    public void setInteractionEnabled(boolean enabled) {
        this.contentManager.setInteractionEnabled(enabled);
    }

    /**
     * 获取指定批注数量
     *
     * @param index
     * @return
     */
    public int getAnnotationCount(int index) {
        // With no loaded document this returns 0.
        return getDocument() == null ? 0 : this.getDocument().getOFDAnnotationCount(index);
    }

    /**
     * 刷新topLayout 绘图
     */
    public void resetTopLayoutStickyBitmap() {
        // Nothing is reset unless a redraw is pending.
        if (isPendingRedraw()) {
            if (this.topLayout != null) {
                this.topLayout.resetStickyBitmap();
            }
        }
    }


    /**
     * This reports the showPageNumber flag.
     */
    public boolean isTouchEnabled() {
        return showPageNumber;
    }

    /**
     * 是否自动翻页
     *
     * @return
     */
    public boolean isAutoTurnPage() {
        return autoTurnPage;
    }

    /**
     * 自定义操作接口回调
     *
     * @param pageIndex
     * @param category
     * @param bound
     * @param x
     * @param y
     * @return
     */
    public boolean checkCustomOperation(int pageIndex, int category, RectF bound, float x, float y) {
        // The bound is normalised in place before the callback, so the callback always sees left
        // <= right and top <= bottom. A box with left 80 and right 20 arrives as left 20 and right
        // 80. The caller's RectF is changed as well. With no callback registered, nothing is
        // touched and false is returned.
        if (annotationCallback != null) {
            if (bound != null) {
                float left = bound.left;
                float top = bound.top;
                float right = bound.right;
                float bottom = bound.bottom;
                if (left > right) {
                    bound.left = right;
                    bound.right = left;
                }
                if (top > bottom) {
                    bound.top = bottom;
                    bound.bottom = top;
                }
            }
            return annotationCallback.handleTouch(pageIndex, category, bound, x, y);
        }
        return false;
    }

    /**
     * 移除topLayout编辑框
     */
    public void updateTopLayoutModel(AnnotationModel annotationModel) {
        if (topLayout != null) {
            this.topLayout.removeEditText(annotationModel);
        }
    }

    /**
     * 放大
     *
     * @param x
     * @param y
     * @param distance
     */
    public void scrollToZoom(float x, float y, float distance) {
        // The animation starts from the current zoom level.
        this.toolManager.animateToPoint(x, y, getZoom(), distance);
    }

    /**
     * 添加批注到画布上
     *
     * @param pageIndex       页数
     * @param bounds          位置
     * @return 添加结果
     */
    public int addAnnotation3(int pageIndex, RectF bounds, String annotationUUID, String annotationClass, float px, int type, int bgColor,
                                 boolean for2, boolean horizontalCenter, boolean vercalCenter, boolean penModule, float theta) {
        return this.contentManager.addAnnotation(pageIndex, bounds, annotationUUID, annotationClass, px, type, bgColor, for2, horizontalCenter, vercalCenter, penModule, theta);
    }


    /**
     * 获取指定页缩放比例
     *
     * @param pageIndex
     * @return
     */
    public float getPageAnnotScale(int pageIndex, boolean includePen) {
        return contentManager.getPageAnnotScale(pageIndex, includePen);
    }

    /**
     * 锁定批注
     */
    public void setAnnotationLocked(boolean locked) {
        contentManager.setAnnotationLocked(locked);
    }

    /**
     * 获取书签
     *
     * @param pageIndex 页码 从0开始
     * @return 书签集合，为null则代表获取失败
     */
    public List<OutLine> getOutlines(int pageIndex) {
        return getDocument() == null ? null : this.getDocument().getOutLine(pageIndex);
    }


    /**
     * 设置顶部绘图层
     *
     * @param topLayout
     */
    public void setTopLayout(TopLayout topLayout) {
        this.topLayout = topLayout;
    }

    public boolean isLongPressOperateAnno() {
        return longPressOperateAnno;
    }

    /**
     * 手写内容是否为空
     *
     * @return true代表为空
     */
    public boolean isHandWriteEmpty() {
        // While the hand-write view is showing, only its undo stack counts; otherwise the recover
        // manager decides.
        if (isWriteViewShowing()) {
            return handWriteView.isUndoEmpty();
        }
        return toolManager2.isNothingToSave();
    }


    /**
     * 更新单页比例
     *
     * @param page
     * @param canScroll
     */
    public void updatePagePart(PagePart page, boolean canScroll) {
        this.contentManager.updatePagePart(page, canScroll);
    }

    /**
     * 批注变化后的视图刷新方法。
     *
     * @param annotation - 需要进行进一步处理的批注对象。
     */
    public void refreshAnnotation(OFDAnnotation annotation) {
        // A null annotation is ignored. Only the currently selected model is refreshed; other
        // annotations leave the top layer untouched.
        if (annotation == null) {
            return;
        }

        int page = annotation.getPage(); // 获取批注对应的页面索引

        AnnotationModel annotationModel = getAnnotationModel(); // 获取当前批注模型

        // 当前批注模型与该批注相同时，更新TopLayout布局。
        if (annotationModel != null && annotationModel.getId() == annotation.getId()) {
            updateTopLayoutModel(annotationModel);
        }
    }

    /**
     * 停止当前的动画。
     */
    public void resetAnnotationState() {
        // Animations are cancelled before editing is switched off.
        this.toolManager.cancelAll();
        this.contentManager.setEditing(false);
    }

    /**
     * 获取指定区域文字
     *
     * @param page
     * @param bounds
     * @param list
     */
    public int getTextFragments(int page, RectF bounds, List<TextFragment> list, boolean isLocked, float px) {
        return this.contentManager.getTextFragments(page, bounds, list, isLocked, px);
    }

    /**
     * 清除选择
     */
    public void clearSelection() {
        contentManager.clearSelection();
    }

    /**
     * The flag is stored in autoScrolling.
     */
    public void setPendingRedraw(boolean animating) {
        this.autoScrolling = animating;
    }

    /**
     * 获取某一页的书签跳转的目标链接
     *
     * @param pageIndex
     * @return
     */
    public List<OFDAction> getOutlineActionList(int pageIndex, long offset) {
        // This returns null when no document is loaded.
        return getDocument() == null ? null : getDocument().getOutlineActions(pageIndex, offset);
    }

    /**
     * 当前文档是否已进行修改。
     *
     * @return 若为 true，则表示已修改；否则表示未修改。
     */
    public boolean isDocumentModified() {
        // 获取当前批注模型
        AnnotationModel annotationModel = getAnnotationModel();
        if (annotationModel != null && annotationModel.isModify()) {
            int mode = annotationModel.getMode();
            // Modes 5, 55, 56 and 57 do not count as a modification even when the current model is
            // flagged as modified. The document's own flag or an active input can still make this
            // return true.
            if (mode != 5 && mode != 55 && mode != 56 && mode != 57) { // 排除以下模式后返回true
                return true;
            }
        }
        return (getDocument() != null && getDocument().isModify()) || isPenWriting();
    }


    /**
     * 是否可撤销
     *
     * @return
     */
    public boolean canUndoAnnotation() {
        return this.toolManager2.isUndoWithoutPenStrokes();
    }

    /**
     * 页面滚动监听事件
     *
     * @param l x轴位移
     * @param t y轴位移
     */
    public void onViewportScrolled(int l, int t) {
        if (viewportScrollListener != null) {
            viewportScrollListener.onSizeChanged(l, t);
        }
        // The parent must be an OFDView. With no parent or a parent of another type, this line
        // throws.
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.resetOffset(l, t);
        }
        // Stretch annotations are refreshed only once the display is ready.
        if (this.isDisplayReady()) {
            this.getStetchAnnotation();
        }
    }

    /**
     * 设置笔迹对象
     *
     * @param annotationModel 笔迹
     */
    public void setAnnotationModelAndRefresh(AnnotationModel annotationModel) {
        contentManager.refreshAnnotationModel(annotationModel);
    }

    /**
     * 重置开始滚动前的状态。
     */
    public void resetRenderState() {
        toolManager.stopFling();
    }

    /**
     * 设置是否可编辑批注
     * @param editable 是否可编辑批注
     */
    public void setAdminMode(boolean editable) {
        contentManager.setAdminMode(editable);
    }

    /**
     * 设置箭头样式
     *
     * @param type 箭头类型
     */
    public void setAnnotArrowType(AnnotationModel annotationModel, int type) {
        // Clearing the appearance and setting the modify flag happen together in each of these
        // style setters, and isDocumentModified reads that flag.
        annotationModel.setArrowType(type);
        annotationModel.setAppearance(null);
        annotationModel.setModify(true);
        for (AnnotationModel top : topCopies(annotationModel.getPage(), annotationModel.getId())) top.setArrowType(type);
        saveAnnotationsAsync();
        // Only changes on page 0 notify the thumbnail listener, here and in the other annotation
        // setters.
        if (annotationModel.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
    }

    /**
     * 设置批注背景
     *
     * @param bgColor 具体颜色值，注意要有透明度，否则会挡住文字
     */
    public void setAnnotBgColor(int pageIndex, int bgColor) {
        contentManager.setAnnotBgColor(pageIndex, bgColor);
    }

    /**
     * 设置批注颜色
     *
     * @param pageIndex 指定页数
     * @param uuid      批注ID
     * @param color     颜色
     */
    public void setAnnotColor(int pageIndex, long uuid, int color) {
        if (getDocument() == null) { //如果未设置文件或未载入文件直接return
            return;
        }
        // The annotation is looked up before the document change and again after it. The first
        // result goes to the undo record as the old state and the second as the new one. Any early
        // return here leaves the document, the undo history and the view untouched.
        OFDAnnotation annotation = getAnnotationById(pageIndex, uuid);
        if (annotation == null) { //如果未找到批注
            return;
        }
        if (!OfdUtils.isAnnotationInCore(annotation, this)) {
            return;
        }

        getDocument().setAnnotColor(pageIndex, uuid, color);
        // This lookup must stay after setAnnotColor, because the undo record, the boundary redraw
        // and updateAnnotation all use this post-change result.
        OFDAnnotation annotation2 = getAnnotationById(pageIndex, uuid);
        // The same code 3 is also passed to notifyAnnotChanged below and in setAnnotFill.
        toolManager2.recordOfdAnnotations(Arrays.asList(annotation), Arrays.asList(annotation2), 3);
        for (AnnotationModel top : topCopies(pageIndex, uuid)) top.setColor(color);
        drawRect(annotation2.getBoundary(), pageIndex, true, null);
        if (pageIndex == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        notifyAnnotChanged(pageIndex, 3, uuid);
        contentManager.updateAnnotation(annotation2);
    }

    /**
     * 设置自定义参数
     *
     * @param key
     * @param cusParam
     */
    public void setAnnotCustomParameter(String key, String cusParam) {
        this.annotCustomParamKey = key;
        this.annotCustomParamValue = cusParam;
    }


    /**
     * 设置批注是否充填
     *
     * @param pageIndex 指定页数
     * @param uuid      批注ID
     * @param fill      是否充填
     */
    public void setAnnotFill(int pageIndex, long uuid, boolean fill) {
        if (getDocument() == null) { //如果未设置文件或未载入文件直接return
            return;
        }
        OFDAnnotation annotation = getAnnotationById(pageIndex, uuid);
        if (annotation == null) {
            return;
        }
        if (!OfdUtils.isAnnotationInCore(annotation, this)) {
            return;
        }

        // This follows the same order as setAnnotColor: old state, change, new state, undo record,
        // redraw, thumbnail notice, change notice, renderer update.
        getDocument().setAnnotFill(pageIndex, uuid, fill);
        OFDAnnotation annotation2 = getAnnotationById(pageIndex, uuid);
        toolManager2.recordOfdAnnotations(Arrays.asList(annotation), Arrays.asList(annotation2), 3);
        for (AnnotationModel top : topCopies(pageIndex, uuid)) top.setPathFill(fill);
        drawRect(annotation2.getBoundary(), pageIndex, true, null);
        if (pageIndex == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
        notifyAnnotChanged(pageIndex, 3, uuid);
        contentManager.updateAnnotation(annotation2);
    }

    public void setAnnotLimitRectF(Map<Integer, OFDRectF> rectData) {
        this.contentManager.setAnnotLimitRectF(rectData);
    }

    /**
     * 设置批注虚线
     *
     * @param path 虚线样式
     */
    public void setAnnotLineDashPath(AnnotationModel annotationModel, float[] path) {
        annotationModel.setDashPath(path);
        annotationModel.setAppearance(null);
        annotationModel.setModify(true);
        for (AnnotationModel top : topCopies(annotationModel.getPage(), annotationModel.getId())) top.setDashPath(path);
        saveAnnotationsAsync();
        if (annotationModel.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
    }

    /**
     * 设置线段宽度
     *
     * @param annotationModel 批注
     * @param width           厚度
     */
    public void setAnnotLineWidth(AnnotationModel annotationModel, float width) {
        annotationModel.setWidth(width);
        annotationModel.setAppearance(null);
        annotationModel.setModify(true);
        for (AnnotationModel top : topCopies(annotationModel.getPage(), annotationModel.getId())) top.setWidth(width);
        saveAnnotationsAsync();
        if (annotationModel.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
    }


    /**
     * 设置笔迹颜色
     *
     * @param pageIndex 指定页数
     * @param bgColor   具体颜色值
     */
    public void setAnnotNoteStrokeColor(int pageIndex, int bgColor) {
        contentManager.setAnnotNoteStrokeColor(pageIndex, bgColor);
    }

    /**
     * 设置批注笔迹选中后的颜色
     *
     * @param pageIndex 指定页数
     * @param bgColor   具体颜色值
     */
    public void setAnnotNoteStrokeSelectColor(int pageIndex, int bgColor) {
        contentManager.setAnnotNoteStrokeSelectColor(pageIndex, bgColor);
    }


    /**
     * 设置图片
     *
     * @param annotationModel 批注
     * @param resId           图片
     */
    public void setAnnotPic(AnnotationModel annotationModel, String resId) {
        contentManager.setAnnotPic(annotationModel, resId);
        if (annotationModel.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
    }

    /**
     * 设置标题背景颜色
     *
     * @param pageIndex
     * @param titleBackground 对应颜色值
     */
    public void setAnnotTitleBgColor(int pageIndex, int titleBackground) {
        contentManager.setAnnotTitleBgColor(pageIndex, titleBackground);
    }


    /**
     * 设置是否显示批注
     *
     * @param pageIndex 指定页数
     * @param show      是否显示
     */
    public void setAnnotViewVisible(int pageIndex, boolean show) {
        contentManager.setAnnotViewVisible(pageIndex, show);
    }

    /**
     * 根据模式设置是否锁定
     * <p>
     * 模式大于0且不属于以下模式时锁定，否则解除锁定。
     *
     * @param category
     */
    public void setAnnotationModeLock(int category) {
        // Scrolling is locked for every positive category except 15, 26, 28, 29, 30, 31, 38, 50,
        // 51 and 54. Zero, negative values and the listed categories unlock it.
        if (category > 0 && category != 26 && category != 30 && category != 15 && category != 31 && category != 29
                && category != 28 && category != 38 && category != 50 && category != 51 && category != 54) {
            setScrolling(true);
        } else {
            setScrolling(false);
        }
    }


    /**
     * 设置当前批注
     *
     * @param annotation     批注
     */
    public void setAnnotationModel(AnnotationModel annotation) {
        // The current model is cleared before the overlay is removed and the new one is set, so
        // the renderer never holds the old and new model at once.
        contentManager.setAnnotationModel(null);
        // The overlay is removed only on the main thread, which Android requires for changing the
        // view tree. On any other thread contentView stays attached, while the model is still
        // replaced.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            removeTopView(contentView);
        }
        contentManager.setAnnotationModel(annotation);
        toolManager2.notifyRecoveryChanged();
    }

    /**
     * 设置区域文字自动比对回调
     * @param listener
     */
    public void setAreaAutoTextCompareCallback(animation.AnnotationComparator listener) {
        this.areaAutoTextCompareCallback = listener;
    }


    /**
     * 设置箭头类型。
     *
     * @param arrowType       箭头类型
     */
    public void setArrowType(int arrowType) {
        this.arrowType = arrowType;
    }

    /**
     * 设置自动清除模式下各页的操作完成状态
     */
    public void setAutoCleanModeOperateDone(boolean restore) {
        // Only pages 0 to 49 get an entry. Pages from 50 on have no entry after this call, and
        // earlier per-page values are dropped by the clear.
        pageVisibleMap.clear();
        for (int i = 0; i < 50; i++) {
            pageVisibleMap.put(i, restore);
        }
    }

    public void setAutoSign(boolean autoSign) {
        this.autoSign = autoSign;
    }

    public void setAutoValid(boolean autoValid) {
        this.autoValid = autoValid;
    }

    /**
     * @param autoVoiceLocation
     */
    public void setAutoVoiceLocation(boolean autoVoiceLocation) {
        this.autoVoiceLocation = autoVoiceLocation;
    }


    public void setBottomCoverHeight(float bottomCoverHeight) {
        this.bottomCoverHeight = bottomCoverHeight;
    }

    /**
     * 设置边框颜色
     *
     * @param boxColor 边框颜色
     */
    public void setBoxColor(int boxColor) {
        // The color is kept here, pushed to the renderer, and then the view is redrawn.
        this.boxColor = boxColor;
        this.contentManager.setBoxColor(boxColor);
        refreshView();
    }

    /**
     * This replaces the default dash effect and redraws.
     */
    public void setBoxPathEffect(PathEffect pathEffect) {
        this.dashEffect = pathEffect;
        refreshView();
    }

    /**
     * 设置是否缓存笔迹
     *
     * @param pen true标记为开启
     */
    public void setCachePen(boolean pen) {
        // This value is held in annotationLocked.
        this.annotationLocked = pen;
    }

    /**
     * 设置关联笔uuid
     *
     * @param uuid
     */
    public void setCachePenUUID(String uuid) {
        this.cachePenUUID = uuid;
    }

    public void setChangeOperate(int pageIndex, boolean editable) {
        // There is one entry per page; a later call for the same page overrides the earlier value.
        this.pageEnabledMap.put(pageIndex, editable);
    }

    /**
     * 设置是否清除指定区域。
     *
     * @param clearPart true代表指定区域，false代表全屏
     */
    public void setClearPart(boolean clearPart) {
        this.clearPart = clearPart;
    }

    public void setClickEmptySave(boolean bool) {
        this.clickEmptySave = bool;
    }


    /**
     * 配置更改通知接口。
     *
     * @param bool 指定是否启用配置更改通知。
     */
    public void setConfigurationChanged(boolean bool) {
        this.contentManager.setConfigurationChanged(bool);
    }

    /**
     * 设置关联批注
     *
     * @param annotationModel 批注
     */
    public void setConnectAnnotationModel(AnnotationModel annotationModel, boolean add) {
        ((OFDView) getParent()).setConnectAnnotationModel(annotationModel, add);
    }


    /**
     * @param precise
     * @param px
     * @param all
     */
    public void setContentBox(boolean precise, float px, boolean all) {
        // precise is passed for both of the first two flags of the four-argument overload.
        setContentBox(precise, precise, px, all);
    }

    /**
     * 设置内容框配置
     *
     * @param article
     * @param annotationBox
     * @param focusBox
     * @param save
     */
    public void setContentBoxConfig(boolean article, boolean annotationBox, float focusBox, boolean save) {
        this.contentManager.setContentBoxConfig(article, annotationBox, focusBox, save);
    }

    /**
     * 设置内容区域
     */
    public void setContentRect(float pdfWidth, float pdfHeight, float pdfPageWidth, float pdfPageHeight) {
        this.contentManager.setContentRect(pdfWidth, pdfHeight, pdfPageWidth, pdfPageHeight);
    }

    /**
     * 设置当前批注旋转角
     *
     * @param degree
     */
    public void setCurrentAnnotRotate(float degree) {
        this.contentManager.setCurrentAnnotRotate(degree);
    }

    /**
     * 每页语义信息
     *
     * @param semantics
     */
    public void setCurrentSemantics(HashMap<Integer, ArrayList<GraphicUnit>> semantics) {
        this.contentManager.setCurrentSemantics(semantics);
    }

    public void setDashPattern(float[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    public void setDataTag(String tag) {
        this.dataTag = tag;
    }

    /**
     * 设置默认页
     * @param page 默认页
     */
    public void setDefaultPage(int page) {
        contentManager.setDefaultPage(page);
    }


    /**
     * @param index 默认笔
     */
    public void setDefaultPen(int index) {
        // Without a pen view the call is ignored; setEnableEraser does the same.
        if (penView != null) {
            penView.setDefaultPen(index);
        }
    }

    /**
     * @param xOff
     * @param yOff
     * @param page
     */
    public void setDefaultRealXYPage(float xOff, float yOff, int page) {
        this.contentManager.setDefaultRealXYPage(xOff, yOff, page);
    }


    /**
     * 设置清晰度，默认1
     *
     * @param value 0.1--1
     */
    public void setDefinition(float value) {
        // Values outside 0.1 to 1 are ignored and the previous definition stays. For example, 0.05
        // or 2 leaves it unchanged, while 0.5 is stored.
        if (value >= 0.1f && value <= 1) {
            this.definition = value;
        }
    }


    /**
     * @param doubleTabScale
     */
    public void setDoubleTabScale(boolean doubleTabScale) {
        this.doubleTabScale = doubleTabScale;
    }

    public void setDoubleZoom(float zoom) {
        this.contentManager.setDoubleZoom(zoom);
    }

    /**
     * 擦子开关
     */
    public void setEnableEraser(boolean enable) {
        if (penView != null) {
            penView.setEnableEraser(enable);
        }
    }

    public void setEnableEraserSavedPen(boolean eraseSavedPen) {
        this.eraseSavedPen = eraseSavedPen;
    }

    /**
     * 设置放大镜状态
     * @param enable
     */
    public void setEnabledMagnifier(boolean enable) {
        contentManager.setEnabledMagnifier(enable);
    }

    public void setEqualContentBoxMinValue(float width, float height, float scaleWidth, float scaleHeight) {
        contentManager.setEqualContentBoxMinValue(width, height, scaleWidth, scaleHeight);
    }

    public void setEqualTextSignSizeFollow(boolean equalTextSignSizeFollow) {
        this.equalTextSignSizeFollow = equalTextSignSizeFollow;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setGestureDistance(int x, int y) {
        this.gestureDistanceX = x;
        this.gestureDistanceY = y;
    }

    public void setHanWangRotation(int horizontalOffset) {
        // This is ignored unless pen mode is on and the pen view has a parent view.
        if (isPenMode() && penView != null && penView.getParentView() != null) {
            penView.setHanWangRotation(horizontalOffset);
        }
    }

    /**
     * 是否隐藏批注
     *
     * @param hide 是否隐藏
     */
    public void setHideAnnotation(boolean hide) {
        contentManager.setHideAnnotation(hide);
    }

    /**
     * 设置单页是否水平居中
     *
     * @param center
     */
    public void setHorizontalPageCenter(boolean center) {
        this.horizontalPageCenter = center;
    }

    /**
     * 设置文本输入模式
     *
     * @param open
     */
    public void setInputTextMode(boolean open) {
        // Text input mode is held in inputTextMode.
        this.inputTextMode = open;
    }

    public boolean isInputTextMode() {
        return inputTextMode;
    }


    /**
     * 设置某一页,某个图层的显示状态
     *
     * @param pageIndex 页数索引
     * @param level     图层
     * @param isShow    是否显示
     */
    public void setLayerDisplay(int pageIndex, String level, boolean isShow) {
        if (this.getDocument() != null) {
            this.getDocument().setLayerDisplay(pageIndex, level, isShow);
            // The cache is cleared before the pages are updated, so the update does not reuse
            // content cached before the layer change.
            getCacheManager().recycleAll();
            updatePages(canEditAnnotations(), false, true, null, true);
        }
    }

    /**
     * 长按可移动图形批注
     *
     * @param longPressOperateAnno
     */
    public void setLongPressOperateAnno(boolean longPressOperateAnno) {
        this.longPressOperateAnno = longPressOperateAnno;
    }

    /**
     * 设置长按了多长时间才获取长按事件
     *
     * @param longPressTimeout
     */
    public void setLongPressTimeout(long longPressTimeout) {
        this.contentManager.setLongPressTimeout(longPressTimeout);
    }

    /**
     * 放大镜设置
     *
     * @param magnifierModel
     */
    public void setMagnifierModel(MagnifierModel magnifierModel) {
        // The view is redrawn at once so the new magnifier settings show.
        this.contentManager.setMagnifierModel(magnifierModel);
        refreshView();
    }

    /**
     * 设置笔记，按页取出
     *
     * @param notesMap - map key=page Integer
     */
    public void setMapNotes(Map<Integer, List<AnnotationModel>> notesMap) {
        this.contentManager.setMapNotes(notesMap);
    }

    /**
     * 设置最大缩放比
     *
     * @param maxZoom 比例
     */
    public void setMaxZoom(float maxZoom) {
        this.contentManager.setMaxZoom(maxZoom);
    }

    /**
     * 设置压感过滤阀值
     */
    public void setMinPenExp(float minPen) {
        this.minPenExp = minPen;
    }

    /**
     * 设置笔记最小高度
     *
     * @param height
     */
    public void setMinPenNoteAnnotHeight(float height) {
        this.contentManager.setMinPenNoteAnnotHeight(height);
    }

    /**
     * 设置笔记最小宽度
     *
     * @param width
     */
    public void setMinPenNoteAnnotWidth(float width) {
        this.contentManager.setMinPenNoteAnnotWidth(width);
    }

    /**
     * 设置文本批注最小高度
     *
     * @param height
     */
    public void setMinTextNoteAnnotHeight(float height) {
        this.contentManager.setMinTextNoteAnnotHeight(height);
    }

    /**
     * 设置文本批注最小宽度
     *
     * @param width
     */
    public void setMinTextNoteAnnotWidth(float width) {
        this.contentManager.setMinTextNoteAnnotWidth(width);
    }

    /**
     * 设置最小放大倍数
     *
     * @param minZoom 比例
     */
    public void setMinZoom(float minZoom) {
        this.contentManager.setMinZoom(minZoom);
    }

    /**
     * 设置当前批注的动作模式
     *
     * @param model 模式
     */
    public void setMode(int model) {
        // The renderer gets the mode first; the pen view, hand-write view and top layer follow in
        // that order.
        this.contentManager.setMode(model);
        if (penView != null) {
            // writePlugin picks the pen branch. Value 1 toggles the eraser only for mode 12, 3 acts
            // only on a HuaweiPaperView, and 4 acts only on a HanwangView. Any other value leaves
            // the pen view as it is.
            if (writePlugin == 1) {
                if (model == 12) {
                    penView.setEbenEraser(true);
                } else {
                    penView.setEbenEraser(false);
                }
            } else if (writePlugin == 3 && penView instanceof HuaweiPaperView) {
                // On this branch, mode 12 switches the action mode off and every other mode
                // switches it on.
                if (model == 12) {
                    ((HuaweiPaperView) penView).updateActionMode(false);
                } else {
                    ((HuaweiPaperView) penView).updateActionMode(true);
                }
            } else if (writePlugin == 4 && penView instanceof HanwangView) {
                // The Hanwang branch always sets write touch mode 3. Writing and annotation
                // editing are enabled only in mode 34 and disabled for every other mode.
                setWriteTouchMode(3);
                if (model == 34) {
                    ((HanwangView) penView).setPenActive(true);
                    setAnnotationEditable(true);
                } else {
                    ((HanwangView) penView).setPenActive(false);
                    setAnnotationEditable(false);
                }
            }
        }
        // The hand-write view receives the mode only while it is showing.
        if (isWriteViewShowing()) {
            this.handWriteView.setMode(model);
        }
        // Mode 12 never reaches the top layer, which keeps its previous mode.
        if (this.topLayout != null && model != 12) {
            this.topLayout.setMode(model);
        }
    }

    /**
     * 设置清晰度
     *
     * @param definition 0.2-1
     */
    public void setNormalQuality(float definition) {
        // The value is clamped into 0.2 to 1 and stored in minScale, not in definition. For
        // example, 1.5 becomes 1, 0.1 becomes 0.2, and 0.5 stays 0.5.
        if (definition > 1) {
            definition = 1;
        }
        //不小于0.2
        this.minScale = definition < 0.2f ? 0.2f : definition;
    }

    /**
     * 设置是否批量折叠
     *
     * @param fold
     */
    public void setNoteAnnotFold(boolean fold) {
        if (topLayout != null) {
            topLayout.setNoteAnnotFold(fold);
        }
    }

    /**
     * 指定视图偏移
     */
    public void setOFDViewOffsetXY(float x, float y) {
        // As in onViewportScrolled, this requires an OFDView parent and does nothing when it has
        // no revise view.
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.setOFDViewOffsetXY(x, y);
        }
    }


    /**
     * 设置文字信息
     *
     * @param pageMap 文字列表
     */
    public void setOfdTextList(List<SearchText> pageMap) {
        contentManager.setOfdTextList(pageMap);
    }

    /**
     * @param borderColor
     */
    public void setOfdViewBackgroundColor(int borderColor) {
        this.borderColor = borderColor;
        // The same colour is read back by getOfdViewBackgroundColor and painted by onDraw.
        this.ofdViewBackgroundColor = borderColor;
        this.backgroundColor = borderColor;
    }

    public void setOffsetChangeListener(ScrollOffsetListener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * 设置批注变化监听
     *
     * @param annotationChangeListener
     */
    public void setOnAnnotationChangeListener(PageStayListener annotationChangeListener) {
        this.annotationChangeListener = annotationChangeListener;
    }

    public void setOnClearAnnotationModelListener(DismissListener2 clearAnnotationModelListener) {
        this.clearAnnotationModelListener = clearAnnotationModelListener;
    }

    /**
     * 滚动条点击回调接口
     *
     * @param scrollBarClickListener
     */
    public void setOnClickScrollBarListener(MotionListener scrollBarClickListener) {
        this.scrollBarClickListener = scrollBarClickListener;
    }

    public void setOnCustomOperationViewListener(AnnotationAdapter2 callback) {
        this.annotationCallback = callback;
    }

    /**
     * @param onDoubleTouchListener
     */
    public void setOnDoubleTouchListener(ScrollEventListener onDoubleTouchListener) {
        this.onDoubleTouchListener = onDoubleTouchListener;
    }

    public void setOnEbenStrokeRecognizerListener(TextListener onEbenStrokeRecognizerListener) {
        this.onEbenStrokeRecognizerListener = onEbenStrokeRecognizerListener;
    }

    public void setOnEraserAnnotationListener(AnnotationSelectListener onEraserAnnotationListener) {
        this.onEraserAnnotationListener = onEraserAnnotationListener;
    }

    public void setOnEraserListener(CircleSelectListener eraserListener) {
        this.eraserListener = eraserListener;
    }

    /**
     * 错误监听
     *
     * @param errorListener
     */
    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnFullscreenListener(FullscreenListener onFullscreenListener) {
        this.onFullscreenListener = onFullscreenListener;
    }

    /**
     * @param geoListener
     */
    public void setOnGeoListener(PathSegmentListener geoListener) {
        this.onGeoListener = geoListener;
    }

    /**
     * 文档加载完成监听
     *
     * @param listener ResetListener
     */
    public void setOnLoadCompleteListener(ResetListener listener) {
        this.onLoadCompleteListener = listener;
    }

    public void setOnLongPressListener(LongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    public void setOnModeListener(UpdateListener onNoteListener) {
        this.onModeListener = onNoteListener;
    }

    /**
     * 嵌套滚动监听
     * @param nestedScrollingListener
     */
    public void setOnNestedScrollingListener(MatrixChangeListener nestedScrollingListener) {
        this.nestedScrollingListener = nestedScrollingListener;
    }

    // 切换为手写时是否提示最后手写的笔触
    public boolean isInitComplete = false;
    private boolean scrollBarScrolling;
    private CheckedListener stateListener;
    private float contentScale;
    private ExecutorService executorService;
    private boolean penModeEnableMove;
    private CompletionListener documentListener;
    private AnnotationFilter documentListener3;
    private int noColorC = -1;
    private boolean refrshPen = true;
    private String alignRight = "Right";
    private float defaultScale = 1.0F;
    private int lastIndex = -1;

    public void setOnOFDViewTouchListener(TouchCallback listener) {
        // If penView is null the listener is dropped, not kept for a pen view created later.
        if (penView != null) {
            penView.setOnOFDViewTouchListener(listener);
        }
    }

    /**
     * 页面变更监听
     */
    public void setOnPageChangeListener(OnSizeChangedListener listener) {
        viewportScrollListener = listener;
    }

    public void setOnPageScrollListener(ValueChangeListener listener) {
        pageScrollListener = listener;
    }

    public void setOnPenAnnotationChangeListener(AnnotationEditListener listener) {
        this.penAnnotationListener = listener;
        this.onPenAnnotationChangeListener = listener;
    }

    public void setOnPenCacheListener(StrokeHolder listener) {
        this.penCacheListener = listener;
    }

    public void setOnPenWriteListener(CircleEventListener listener) {
        this.penWriteListener = listener;
    }

    public void setOnReadOnlyCallback(AnnotationFilter listener) {
        this.documentListener3 = listener;
    }

    public void setOnRecoveryChangeListener(DismissListener listener) {
        this.recoveryChangeListener = listener;
    }

    /**
     * 缩放监听
     */
    public void setOnScaleListener(PointTouchListener listener) {
        this.gestureListener = listener;
    }

    public void setOnScrollListener(GestureCallback listener) {
        this.renderTask = listener;
    }

    /**
     * 签章事件监听
     */
    public void setOnSignListener(CompletionListener listener) {
        this.onSignListener = listener;
    }

    public void setOnSingleTouchListener(TouchEventListener listener) {
        onSingleTouchListener = listener;
    }

    public void setOnThumbnailChangedListener(ThumbnailChangedListener listener) {
        onThumbnailChangedListener = listener;
    }

    public void setOnTouchScrollListener(ViewEventListener listener) {
        pageChangeListener = listener;
    }

    public void setOnWriteListener(CheckedListener listener) {
        scrollStateListener = listener;
    }

    public void setOneStrokeChangeListener(EnabledListener listener) {
        oneStrokeChangeListener = listener;
    }


    public void setOperateUIMode(int mode) {
        this.lastPage = mode;
    }

    public void setOperateView(View view) {
        contentView = view;
    }

    public void setOperateViewHorizontalMagrin(float margin) {
        operateViewHorizontalMargin = margin;
    }

    public void setOperateViewVerticalMargin(float margin) {
        operateViewVerticalMargin = margin;
    }

    public void setOperationAnnotMargin(float margin) {
        this.offsetRatio = margin;
    }

    public void setOperationMaxRatio(float ratio) {
        // Clamps the ratio to the range 0.1 to 1. For example, 0 or -2 become 0.1, 1.5 becomes 1,
        // and 0.6 is kept as is.
        if (ratio <= 0) {
            ratio = 0.1f;
        } else if (ratio > 1) {
            ratio = 1;
        }
        this.defaultScale = ratio;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // The renderer must recompute its bounds after padding changes, or pages keep the old
        // content area. This needs contentManager to be non-null when it is called.
        contentManager.updateViewBounds();
    }

    /**
     * 页面背景色
     */
    public void setPageBackgroundColor(int color) {
        contentManager.setPageIndicatorColor(color);
    }

    /**
     * 翻页所需的速度
     */
    public void setPageFlipVelocity(int horizontal, int vertical) {
        // Both values default to -1 until this is called.
        noColorC = horizontal;
        landscapeVelocity = vertical;
    }

    /**
     * 批注画笔颜色
     */
    public void setPaintColor(int mode, int color) {
        // Draw modes go to every pen surface that exists: the pen view, the hand write view only
        // while it is showing, and the top layout. Other modes are stored on the renderer and
        // repainted at once.
        if (isDrawMode(mode)) {
            if (penView != null) {
                penView.setPaintColor(mode, color);
            }
            if (isWriteViewShowing()) {
                handWriteView.setPaintColor(mode, color);
            }
            if (topLayout != null) {
                topLayout.setPaintColor(mode, color);
            }
        } else {
            contentManager.setPenColor(mode, color);
            refreshView();
        }
    }

    public void setPaintDensity(int mode, float density) {
        // These pen-shape settings exist only on PenWriteView. For any other PenViewApi, or a null
        // penView, the call does nothing.
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setPaintDensity(mode, density);
        }
    }

    public void setPaintWidth(int mode, float width) {
        // A NaN width is logged and rejected before any pen receives it, so no pen or renderer
        // state changes.
        if (Float.isNaN(width)) {
            DebugLogger.error(TAG, "width is NAN");
            return;
        }
        // Mode 12 is sent to the pen views even when isDrawMode rejects it. All other non-draw
        // modes go to the renderer, followed by a repaint.
        if (isDrawMode(mode) || mode == 12) {
            if (penView != null) {
                penView.setPaintWidth(mode, width);
            }
            if (isWriteViewShowing()) {
                handWriteView.setPaintWidth(mode, width);
            }
            if (topLayout != null) {
                topLayout.setPaintWidth(mode, width);
            }
        } else {
            contentManager.setPenWidth(mode, width);
            refreshView();
        }
    }

    /**
     * 设置手写模式下是否可以移动
     */
    public void setPenModeEnableMove(boolean enable) {
        penModeEnableMove = enable;
    }

    /**
     * 椭圆率
     */
    public void setPenOvalRatio(float ratio) {
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setPenOvalRatio(ratio);
        }
    }

    /**
     * 设置笔尖属性
     */
    public void setPenPreTaper(int mode, float value) {
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setPenPreTaper(mode, value);
        }
    }

    /**
     * 设置笔尖属性
     */
    public void setPenTaper(int mode, float value) {
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setPenTaper(mode, value);
        }
    }

    /**
     * 笔、指同时存在
     */
    public void setPenToFinger(boolean enabled) {
        if (penView != null) {
            penView.setPenToFinger(enabled);
        }
    }

    /**
     * 随文档缩放同步调整笔迹粗细
     */
    public void setPenWidthFollowZoom(boolean follow) {
        autoFit = follow;
    }

    public void setPreLoadText(String text) {
        contentManager.setWatermarkText(text);
        refreshView();
    }

    /**
     * 字体颜色
     */
    public void setPreLoadTextColor(int color) {
        contentManager.setPreLoadTextColor(color);
        refreshView();
    }

    /**
     * 字体大小
     */
    public void setPreLoadTextSize(float size) {
        contentManager.setPreLoadTextSize(size);
        refreshView();
    }

    /**
     * 字体样式
     */
    public void setPreLoadTextTypeface(Typeface typeface) {
        contentManager.setPreLoadTextTypeface(typeface);
        refreshView();
    }

    public void setProject(String value) {
        project = value;
    }

    public void setProtectEye(boolean enabled, int level) {
        contentManager.setProtectEye(enabled, level);
    }

    /**
     * The renderer always gets the flag. The pen view and the top layout get it only if they exist
     * at call time.
     */
    public void setReadOnlyMode(boolean readOnly) {
        DebugLogger.info(TAG, "setReadOnlyMode:" + readOnly);
        contentManager.setReadOnlyMode(readOnly);
        if (penView != null) {
            penView.setReadOnlyMode(readOnly);
        }
        if (topLayout != null) {
            topLayout.setReadOnlyMode(readOnly);
        }
    }

    public void setRefrshPen(boolean enabled) {
        refrshPen = enabled;
    }

    public void setRenderAnnotByUserIds(List<String> userIds) {
        // The caller's list is kept by reference, not copied. Pages are refreshed right away so
        // the new filter is drawn.
        this.renderAnnotUserIds = userIds;
        refreshPages(null);
    }

    public void setReviseMoveAnnot(AnnotationModel model) {
        reviseMoveAnnot = model;
    }

    public void setReviseOffsetXY(float startX, float startY) {
        // The parent is cast to OFDView without a check. This must only be called while the view
        // is attached inside an OFDView, otherwise the cast or the dereference throws.
        ReviseView reviseView = ((OFDView) getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.setReviseOffsetXY(startX, startY);
        }
    }

    public void setRotateDegreeModel(RotateDegreeModel model) {
        contentManager.setRotateDegreeModel(model);
    }

    public void setScrollBar(View view, boolean fitHeight, int maxCacheSize, float offsetX) {
        // Without a document or a scroll handle the arguments are only stored in scrollBarView,
        // fitHeightPending, maxCacheSize and pageOffsetX, to be applied later. Once both exist
        // they are applied at once.
        if (getDocument() == null || scrollHandle == null) {
            scrollBarView = view;
            fitHeightPending = fitHeight;
            this.maxCacheSize = maxCacheSize;
            pageOffsetX = offsetX;
        } else {
            setScrollBarVisible(view, fitHeight, maxCacheSize, offsetX);
        }
    }

    /**
     * 设置滚动条位置，在主线程中执行
     */
    public void setScrollBarPosition(float position) {
        // The work is posted to the main thread because it touches a view. The scroll progress is
        // read when the runnable runs, not at call time. The scrollHandle check also happens then,
        // so a handle removed in between is skipped.
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (scrollHandle != null) {
                    float offsetValue = contentManager.getScrollProgress();
                    scrollHandle.showIfPastThreshold(position);
                    scrollHandle.setScroll(offsetValue);
                }
            }
        });
    }

    /**
     * 设置是否正在滚动
     */
    public void setScrollBarScrolling(boolean scrolling) {
        scrollBarScrolling = scrolling;
    }

    /**
     * 设置滚动条
     */
    public void setScrollBarVisible(View view, boolean fitHeight, int maxCacheSize, float offsetX) {
        // maxCacheSize -1 is the only value that keeps the handle shown and syncs it to position
        // 0. Any other value, including the field default of 2000, attaches and then hides the
        // handle. Nothing happens while scrollHandle is null.
        if (scrollHandle != null) {
            scrollHandle.attach(this, view, fitHeight, maxCacheSize, offsetX);
            if (maxCacheSize == -1) {
                setScrollBarPosition(0);
            } else {
                scrollHandle.setVisibility(View.GONE);
            }
        }
    }

    public void setScrolling(boolean isScrolling) {
        contentManager.setScrolling(isScrolling);
    }

    /**
     * 查找时，结果颜色
     */
    public void setSearchNormalColor(int color) {
        contentManager.setSearchNormalColor(color);
    }

    /**
     * 查找时，当前选中结果颜色
     */
    public void setSearchSelectColor(int color) {
        contentManager.setSearchSelectColor(color);
    }

    public void setSelectInMode(boolean select) {
        selectInMode = select;
    }

    public void setShowLastTip(boolean enabled) {
        isInitComplete = enabled;
    }

    /**
     * 设置笔侧键开关
     */
    public void setSideKeyEnable(boolean enabled) {
        if (penView != null) {
            penView.setSideKeyEnable(enabled);
        }
    }

    public void setSideKeyEraser(boolean enabled) {
        if (penView != null) {
            penView.setSideKeyEraser(enabled);
        }
    }

    /**
     * 缩进
     */
    public void setSignAfterIndentation(float indentation) {
        this.contentScale = indentation;
    }

    /**
     * 手签图片
     */
    public void setSignBitmp(Bitmap bitmap, RectF region) {
        this.cacheBitmap = bitmap;
        this.contentRect = region;
    }

    /**
     * 设置签章加粗
     */
    public void setSignBold(boolean bold) {
        signBold = bold;
    }

    /**
     * 设置签章日期
     */
    public void setSignDate(String value, Signature.SignDate.Prov prov) {
        // The date is set through a static call on Document, so it is accepted even before a
        // document is loaded. Pages are refreshed only when one is present.
        Document.setSignDate(value, prov);
        if (getDocument() != null) {
            refreshPages(null);
        }
    }

    /**
     * 签字字体颜色
     */
    public void setSignFontColor(int color) {
        this.signFontColor = color;
    }

    /**
     * 签字姓名的字体。
     */
    public void setSignFontName(String fontName) {
        signFontName = fontName;
    }

    /**
     * 字体大小
     */
    public void setSignFontSize(float size) {
        this.signFontSize = size;
    }

    /**
     * 留白
     */
    public void setSignIndentation(float indentation) {
        this.lastZoom = indentation;
    }

    /**
     * 签字向内居左居右
     */
    public void setSignInsideHorizontal(String value) {
        this.alignRight = value;
    }

    /**
     * 签字姓名的是否倾斜
     */
    public void setSignItalic(boolean italic) {
        signItalic = italic;
    }

    /**
     * 设置签章位置x,y
     */
    public void setSignLocation(int location, float x, float y) {
        // Java's % keeps the sign of the dividend, so location 5 gives 1 and 7 gives 3, but -1
        // stays -1. Only non-negative input is guaranteed to land in 0..3.
        defaultPageMode = location % 4;
        this.signLocationX = x;
        this.pageCount = y;
    }

    /**
     * 姓名多行
     */
    public void setSignNameMultiLine(boolean multi) {
        this.eraseEnabled = multi;
    }

    public void setSignSingleLine(boolean single) {
        this.signSingleLine = single;
    }

    /**
     * 签名时间格式化
     */
    public void setSignTimeFormat(String format) {
        this.datePattern = format;
    }

    public void setSignTimeIndentation(float indentation) {
        this.alignRatio = indentation;
    }

    /**
     * 设置签章样式
     */
    public void setSignType(String type) {
        signType = type;
    }

    public void setSimulationListener(GestureEventListener listener) {
        this.simulationListener = listener;
    }

    public void setSingleLandScapeFill(boolean fill) {
        contentManager.setSingleLandScapeFill(fill);
    }

    public void setSinglePortraitFill(boolean fill) {
        contentManager.setSinglePortraitFill(fill);
    }

    /**
     * 设置使用软笔
     */
    public void setSoftPen(boolean soft) {
        if (penView != null) {
            penView.setSoftPen(soft);
        }
        // The hand write view is updated only while it is showing. When it is shown later it does
        // not get this value from here.
        if (isWriteViewShowing()) {
            handWriteView.setSoftPen(soft);
        }
    }

    /**
     * 设置笔速度常数。
     */
    public void setSpeedConstant(int mode, float speedConstant) {
        if (penView != null && penView instanceof PenWriteView) {
            ((PenWriteView) penView).setSpeedConstant(mode, speedConstant);
        }
    }

    /**
     * 纵向滚动，为false则为横向
     */
    public void setSwipeVertical(boolean vertical) {
        contentManager.setSwipeVertical(vertical);
    }

    /**
     * 是否和PC端联动
     */
    public void setSyncPcClient(boolean enabled) {
        this.syncPcClient = enabled;
    }

    public void setTempBoxColor(int color) {
        this.tempBoxColor = color;
    }

    /**
     * 文字自动缩放
     */
    public void setTextAutoScale(boolean auto) {
        annotationVisible = auto;
    }

    /**
     * 输入框背景颜色
     */
    public void setTextFieldFontBackgroundColor(int backgroundColor) {
        // Text field styling reaches the annotation only in text input mode and while the
        // annotation is in an editable mode with text input active. Otherwise the value is
        // dropped, not stored for later.
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontBackgroundColor(backgroundColor);
        }
    }

    /**
     * 输入框字体加粗
     */
    public void setTextFieldFontBold(boolean bold) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontBold(bold);
        }
    }

    /**
     * 输入框字体颜色
     */
    public void setTextFieldFontColor(int color) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontColor(color);
        }
    }

    /**
     * 输入框字体倾斜
     */
    public void setTextFieldFontItalic(boolean italic) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontItalic(italic);
        }
    }

    /**
     * 输入框字体名称
     */
    public void setTextFieldFontName(String name) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontName(name);
        }
    }

    /**
     * 输入框字体大小。
     */
    public void setTextFieldFontSize(float fontSize) {
        // Sizes are in points and only 1 to 100 is accepted; anything outside is dropped without a
        // log. The accepted value is converted with OfdUtils.ptToMm and then multiplied by the
        // scale of the annotation's page. On a page with scale 2 the stored size is twice the
        // millimetre value.
        if (fontSize < 1) {
            return;
        }
        if (fontSize > 100) {
            return;
        }
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontSize(OfdUtils.ptToMm(fontSize) * getPageScale(item.getPage()));
        }
    }

    /**
     * 输入框字体下划线
     */
    public void setTextFieldFontUnderLine(boolean underLine) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldFontUnderLine(underLine);
        }
    }

    /**
     * 输入框当前选择的部分背景颜色
     */
    public void setTextFieldSelectFontBackgroundColor(int backgroundColor) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontBackgroundColor(backgroundColor);
        }
    }

    /**
     * 输入框当前选择的部分字体加粗
     */
    public void setTextFieldSelectFontBold(boolean bold) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontBold(bold);
        }
    }

    /**
     * 输入框当前选择的部分字体颜色
     */
    public void setTextFieldSelectFontColor(int color) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontColor(color);
        }
    }

    /**
     * 输入框当前选择的部分字体倾斜
     */
    public void setTextFieldSelectFontItalic(boolean italic) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontItalic(italic);
        }
    }

    /**
     * 输入框当前选择的部分字体名称
     */
    public void setTextFieldSelectFontName(String name) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontName(name);
        }
    }

    /**
     * 输入框当前选择的部分字体大小
     */
    public void setTextFieldSelectFontSize(float fontSize) {
        // Same 1 to 100 point range and pt-to-mm times page-scale conversion as
        // setTextFieldFontSize, but applied only to the selected part of the input.
        if (fontSize < 1) {
            return;
        }
        if (fontSize > 100) {
            return;
        }
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontSize(OfdUtils.ptToMm(fontSize) * getPageScale(item.getPage()));
        }
    }

    /**
     * 输入框当前选择的字体下划线
     */
    public void setTextFieldSelectFontUnderLine(boolean underLine) {
        AnnotationModel item = getAnnotationModel();
        if (item != null && isInitialized()
                && isEditableMode(item.getMode())
                && item.isTextInputing()) {
            item.setTextFieldSelectFontUnderLine(underLine);
        }
    }

    /**
     * 文字高度
     */
    public void setTextHeight(float textHeight) {
        // decorationPainter is used without a null check.
        decorationPainter.setOffset(textHeight);
    }

    public void setTextLineEndPunctuation(boolean enabled) {
        this.lineEndPunctuation = enabled;
    }

    /**
     * 设置文字行距
     */
    public void setTextLinespacing(float textLinespacing) {
        // The spacing is always kept in the field, but it is pushed to the annotation only when
        // the annotation is unsaved. The live edit text is updated only during text input, with
        // the same pt-to-mm times page-scale conversion as font size.
        this.textLinespacing = textLinespacing;
        AnnotationModel item = getAnnotationModel();
        if (item != null && item.isNoSave()) {
            item.setLinespacing(this.textLinespacing);
            if (isInitialized()
                    && isEditableMode(item.getMode())
                    && item.isTextInputing()) {
                float space;
                // For example, with page scale 1.5 the edit text gets 1.5 times the millimetre
                // value of the point spacing.
                space = OfdUtils.ptToMm(textLinespacing) * getPageScale(item.getPage());
                XEditText editText = item.getEditText();
                if (editText != null) {
                    editText.setLinespace(space);
                }
            }
        }
    }

    public void setTextMode(boolean textMode) {
        decorationPainter.setExpanded(textMode);
    }

    public void setTextNoteAttibute(String typeface, float textSize, int textColor) {
        fontName = typeface;
        textNoteFontSize = textSize;
        fontColor = textColor;
    }

    /**
     * 第三方页面水印
     */
    public void setThirdPartWalterMark(Bitmap bitmap) {
        contentManager.setImageWatermark(bitmap);
    }

    public void setThumbnailLoad(boolean enabled) {
        autoTurnPage = enabled;
        if (enabled) {
            // The thumbnail scale is 4 when enabled and 2 otherwise. The flag itself is kept in
            // autoTurnPage.
            contentManager.setThumbnailScale(4);
        } else {
            contentManager.setThumbnailScale(2);
        }
    }

    public void setTopCoverHeight(float height) {
        this.topCoverHeight = height;
    }

    public void setTypeface(String typeface) {
        decorationPainter.setDocumentText(typeface);
    }

    /**
     * 设置下划线工具属性。
     */
    public void setUnderline(Underline underline) {
        contentManager.setUnderline(underline);
    }

    public void setUpdatePagePart(PagePart part, boolean visible, OFDRectF fRect, int page, List<NoteStroke> syncBitmap) {
        // Forwards a finished page part, with its rectangle, page and strokes, to the renderer
        // unchanged.
        contentManager.onPagePartReady(part, visible, fRect, page, syncBitmap);
    }

    /**
     * 设置用户ID
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * 设置用户名字
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
    private int displayMode;

    private float defaultRatio = 0.5f;


    public OFDViewCore(Context context, AttributeSet set) {
        // Both constructors initialise through initViews(context, false).
        this(context, set, 0);
    }

    public OFDViewCore(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        initViews(context, false);
    }


    public void setWaterMarkView(View view, WaterMarkCallback callback) {
        // A null view leaves the current overlay in place.
        if (view == null)
            return;
        // The previous overlay is removed only if it is still attached, and the field is then
        // replaced.
        if (this.overlayView != null && this.overlayView.getParent() != null) {
            removeView(this.overlayView);
        }
        // A View may have only one parent and addView throws while it is still attached elsewhere,
        // so it is detached first.
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        this.overlayView = view;
        // -1 is MATCH_PARENT for width and height, so the overlay covers the whole view.
        LayoutParams params = new LayoutParams(-1, -1);
        this.overlayView.setLayoutParams(params);
        addView(this.overlayView);
        // Notify on the view's message queue, after it has been added.
        this.overlayView.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted task, so the view is added even without a
                // callback.
                if (callback != null) {
                    callback.onViewAdded();
                }
            }
        });
    }

    /**
     * A later call for the same index overwrites the earlier flag.
     */
    public void setAutoCleanModeOperateDone(int index, boolean canOperate) {
        pageVisibleMap.put(index, canOperate);
    }


    public void setShowNote(boolean isShowNote) {
        contentManager.setShowNote(isShowNote);
    }

    public void setTextSelectable(boolean isTextSelectable) {
        contentManager.setTextSelectable(isTextSelectable);
    }

    public void setZoom(float zoomLevel) {
        contentManager.setZoom(zoomLevel);
    }

    public boolean hasInitCompleted() {
        return isInitComplete;
    }

    /**
     * While the hand-write view is showing, its undo() runs if it holds content, and the view is
     * removed once it is empty. Otherwise the tool manager undoes first, then revise and sketch
     * annotations are reloaded and the top layout reset, so they reflect the undone state.
     */
    public void finishWriting() {
        if (isWriteViewShowing()) {
            if (!handWriteView.isUndoEmpty()) {
                handWriteView.undo();
            } else {
                removeHandWriteView();
            }
        } else {
            toolManager2.undo();
            getReviseAnnotation();
            getStetchAnnotation();
            resetTopLayout();
        }
    }

    /**
     * The hand-write view is removed before redo whether or not it holds content. The reload steps
     * follow the redo, as in finishWriting.
     */
    public void redoWriting() {
        if (isWriteViewShowing()) {
            removeHandWriteView();
        }
        toolManager2.redo();
        getReviseAnnotation();
        getStetchAnnotation();
        resetTopLayout();
    }

    public void setContentBox(boolean isVisible, boolean isShow, float alpha, boolean reset) {
        if (getDocument() != null) {
            contentBoxVersion++;
            // The content manager is only updated when isVisible differs from isHandWriteEnabled()
            // or reset differs from hasPendingChanges(). The version counter and the refresh
            // happen on every call with a document.
            if (isVisible != isHandWriteEnabled() || reset != hasPendingChanges()) {
                contentManager.setContentBox(isVisible, isShow, alpha, reset);
                updateMaxPageBounds(getDocument());
            }
            refreshDocument();
        } else {
            // Without a document the settings are only stored through setContentBoxConfig.
            setContentBoxConfig(isVisible, isShow, alpha, reset);
        }
    }

    public boolean isTopLayoutShowing() {
        if (topLayout != null) {
            return topLayout.isNoteAnnotFold();
        } else {
            return false;
        }
    }

    public void releaseToolState() {
        toolManager2.clearAll();
    }

    /**
     * Enable or disable canvas drag-and-drop.
     */
    public void setDrawEnabled(boolean enabled) {
        enableScroll = enabled;
    }

    public void setRenderEnabled(boolean enabled) {
        contentManager.setRenderEnabled(enabled);
    }

    /**
     * Returns false without saving anything when isCacheEmpty() is true or no document is open.
     * Otherwise annotations are saved and the edited one closed before the insert, and the view
     * refreshes only when the insert reports a change.
     */
    public boolean insertDocumentAt(String documentPath, int insertPosition, String sessionId) {
        if (isCacheEmpty()) return false;
        if (getDocument() == null) return false;
        saveAnnotations(false);
        closeAnnotationModel();
        boolean changed = getDocument().insertDocument(documentPath, insertPosition, sessionId);
        if (changed) {
            refreshDocument();
            // Notes are reloaded into the top layout only when a redraw is pending and the layout
            // exists.
            if (isPendingRedraw() && topLayout != null) {
                topLayout.loadNotes();
            }
        }
        return changed;
    }

    /**
     * Removes a document from a virtually opened document.
     *
     * @param position position of the document to remove
     * @return whether the document was removed
     */
    public boolean removeVirtualDocument(int position) {
        if (isCacheEmpty()) return false;
        if (getDocument() == null) return false;
        // Only virtually opened documents support removal, and any other document returns false
        // before anything is saved.
        if (getDocument().isVirtualOpen()) {
            saveAnnotations(false);
            closeAnnotationModel();
            boolean changed = getDocument().removeVirtualDocument(position);
            if (changed) {
                refreshDocument();
                if (isPendingRedraw() && topLayout != null) {
                    topLayout.loadNotes();
                }
            }
            return changed;
        } else {
            return false;
        }
    }

    /**
     * Inserts a document into a virtually opened document.
     *
     * @param virtualDocument the document to insert
     * @param position        The position to insert
     * @return whether the document was inserted
     */
    public boolean insertVirtualResource(FileResource virtualDocument, int position) {
        if (isCacheEmpty()) return false;
        if (getDocument() == null) return false;
        // Only virtually opened documents accept an insert, and any other document returns false
        // before anything is saved.
        if (getDocument().isVirtualOpen()) {
            saveAnnotations(false);
            closeAnnotationModel();
            boolean changed = getDocument().insertVirtualDocument(virtualDocument, position);
            if (changed) {
                refreshDocument();
                if (isPendingRedraw() && topLayout != null) {
                    topLayout.loadNotes();
                }
            }
            return changed;
        } else {
            return false;
        }
    }

    public void replaceDocumentText(String oldText, String newText, boolean refresh) {
        if (getDocument() != null) {
            getDocument().replaceText(oldText, newText);
            if (refresh) {
                refreshPages(null);
            }
        }
    }


    public void replaceAreaTextAt(int pageIndex, List<OFDRectF> rectList, boolean isChecked, String content, boolean update) {
        // A null or empty list replaces nothing.
        if (getDocument() != null && rectList != null && rectList.size() > 0) {
            getDocument().replaceAreaText(pageIndex, rectList, isChecked, content);
            if (update) {
                // The first rectangle is copied so union() leaves the caller's list unchanged. For
                // left 0, top 0, right 10, bottom 10 and left 20, top 5, right 30, bottom 15, the
                // union is left 0, top 0, right 30, bottom 15, and it is redrawn once instead of
                // once per rectangle.
                OFDRectF unionRect = null;
                for (OFDRectF rect : rectList) {
                    if (unionRect == null) {
                        unionRect = new OFDRectF(rect);
                    } else {
                        unionRect.union(rect);
                    }
                }
                drawRect(unionRect, pageIndex, false, null);
            }
        }
    }

    public void jumpToPage(int pageIndex, boolean updatePage) {
        contentManager.goToPage(pageIndex, updatePage, null);
    }

    public void jumpToBookmark(int pageIndex, String localId, boolean updatePage) {
        if (getDocument() == null) return;
        OFDDest target = getDocument().getBookmarkDest(pageIndex, localId);
        if (target != null) {
            gotoDestination(target, updatePage, false, null);
        }
    }

    /**
     * This overload always updates the page.
     */
    public void jumpToPage(int pageIndex, AnimationCallback callback) {
        contentManager.goToPage(pageIndex, true, callback);
    }

    public int getPageByPoint(float x, float y) {
        return contentManager.getPageByPoint(x, y);
    }

    public int getPageIndexByPosition(float x, float y) {
        return contentManager.getPageIndexByPosition(x, y);
    }

    public int getPageIndex(int pageId, int pageIndex) {
        // Returns 0 when no document is open.
        if (getDocument() == null) return 0;
        return getDocument().getPageIndexByPageID(pageId, pageIndex);
    }

    public int findTextFragments(String keyword, List<TextFragment> result, boolean isSearchAll, float startIndex) {
        return contentManager.findTextFragments(keyword, result, isSearchAll, startIndex);
    }

    public int addAnnotation(String annotationType, String author, String color, float opacity, int pageIndex, int rotation, boolean allowRemove, boolean allowCopy, boolean allowEdit, boolean allowEdit2, float lineWidth) {
        return contentManager.addAnnotation(annotationType, author, color, opacity, pageIndex, rotation, allowRemove, allowCopy, allowEdit, allowEdit2, lineWidth);
    }

    public int addTextAnnotation(int pageIndex, String text, float x, float y, String fontName, String fontStyle, float fontSize, int align, int rotation, boolean allowRemove, boolean allowCopy, boolean allowEdit, boolean allowEdit2, float lineWidth) {
        return contentManager.addTextAnnotation(pageIndex, text, x, y, fontName, fontStyle, fontSize, align, rotation, allowRemove, allowCopy, allowEdit, allowEdit2, lineWidth);
    }

    public int addTextFragments(int pageIndex, String keyword, float fontSize, float lineHeight, List<TextFragment> fragments, boolean addToDoc, float startIndex) {
        return contentManager.addTextFragments(pageIndex, keyword, fontSize, lineHeight, fragments, addToDoc, startIndex);
    }

    public void onZoomStarted(PointF point, float scale) {
        // The parent must be an OFDView, because the cast throws for any other parent and a
        // detached view fails on null.
        ReviseView reviseView = ((OFDView) this.getParent()).getReviseView();
        if (reviseView != null) {
            reviseView.onScaleBegin(point, scale);
        }

        // Each optional listener is skipped when null, and the scaling flag is always set.
        this.contentManager.setScaling(true);
        if (this.penView != null) {
            penView.setZoomPlaceholder(scale);
        }

        if (this.topLayout != null) {
            topLayout.onScaleChanged(point, scale);
        }

        if (this.gestureListener != null) {
            gestureListener.onMoved(point, scale);
        }

    }

    public boolean isEventHandled(MotionEvent ev) {
        return contentManager.isEventHandled(ev);
    }


    public void setReadOnly2(boolean readOnly) {
        isHandWriting = readOnly;
    }

    public void setThirdPartWalterMark(String text, int fontSize, Typeface typeface, int color, float phaseX, float phaseY) {
        // Null or empty text adds no listener, so no watermark is built.
        if (TextUtils.isEmpty(text)) return;
        // The bitmap is sized from getContentRect(), which only has real dimensions once layout
        // has run, so it is built in the first pre-draw pass. The listener removes itself so the
        // bitmap is built once per call, and returning false cancels the current drawing pass.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = (int) getContentRect().width();
                int height = (int) getContentRect().height();
                contentManager.setImageWatermark(OfdUtils.createWatermarkBitmap(
                        getContext(), width, height, text, typeface, color, fontSize, phaseY, phaseX));
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    public void setThirdPartWalterMark(String text, float textSize, Typeface typeface, int textColor, int alpha) {
        contentManager.setTextWatermark(text, textSize, typeface, textColor, alpha, "Center", "Center", 0f, 0f, 0f, 0f);
    }

    public void setThirdPartWalterMark(String text, float textSize, Typeface typeface, int textColor, int alpha, String size, String margin, float rotation, float spacing, float top, float bottom) {
        contentManager.setTextWatermark(text, textSize, typeface, textColor, alpha, size, margin, rotation, spacing, top, bottom);
    }

    public void setAnnotPic(AnnotationModel annotationModel, Bitmap skImage) {
        contentManager.setAnnotationBitmap(annotationModel, skImage);
        // Only page 0 notifies the thumbnail listener, and annotationModel must not be null.
        if (annotationModel.getPage() == 0 && getOnThumbnailChangedListener() != null) {
            getOnThumbnailChangedListener().onThumbnailChanged();
        }
    }

    public void setNoteAnnotFold(AnnotationModel annotationModel, boolean fold) {
        contentManager.setAnnotationFold(annotationModel, fold);
    }

    public void setAdminMode(int count, boolean isAdmin) {
        contentManager.setPageFlag(count, isAdmin);
    }

    public void setWriteTouchMode(int touchMode) {
        if (penView != null) {
            penView.setWriteTouchMode(touchMode);
        }
        if (topLayout != null) {
            topLayout.setWriteTouchMode(touchMode);
        }
    }


    public void setWriteGuideLine(Map<Integer, OFDRectF> map, boolean isVisible,
                                  boolean isDash, boolean isSolid, float[] firstPattern, float firstWidth, int firstColor,
                                  float[] secondPattern, float secondWidth, int secondColor, float spacing) {
        contentManager.setWriteGuideLine(map, isVisible, isDash, isSolid, firstPattern, firstWidth, firstColor,
                secondPattern, secondWidth, secondColor, spacing);
    }

    public float[] getPageBounds(int pageIndex) {
        // Same as getPageSize with 0f and false.
        return getPageSize(pageIndex, 0f, false);
    }

    public int getScaledDp(float value) {
        return contentManager.getScaledDp(value);
    }

    public int convertDpToPx(float value) {
        return contentManager.convertDpToPx(value);
    }

    public float getNormalizedScale(float value) {
        return contentManager.getNormalizedScale(value);
    }

    /**
     * Ids are kept per page without duplicates under the map's lock, and the refresh runs after
     * the lock is released.
     */
    public void addPendingAdd(int page, long annotId, boolean refresh) {
        synchronized (this.annotationIdsByPage) {
            List<Long> ids = this.annotationIdsByPage.get(page);
            if (ids == null) {
                ids = new ArrayList<>();
                this.annotationIdsByPage.put(page, ids);
            }

            if (!ids.contains(annotId)) {
                ids.add(annotId);
            }
        }

        if (refresh) {
            refreshPages(Arrays.asList(page));
        }

    }

    /**
     * Only pages that had ids are refreshed. The map is emptied inside the lock and refreshPages
     * runs outside it.
     */
    public void flushPendingAdds() {
        List<Integer> pages = new ArrayList<>();
        synchronized (this.annotationIdsByPage) {
            if (this.annotationIdsByPage != null) {
                for (Map.Entry<Integer, List<Long>> entry : this.annotationIdsByPage.entrySet()) {
                    List<Long> ids = entry.getValue();
                    if (ids != null && ids.size() > 0) {
                        pages.add(entry.getKey());
                    }
                }
            }

            this.annotationIdsByPage.clear();
        }

        this.refreshPages(pages);
    }


    /**
     * Ids are queued with refresh off, then every affected page refreshes in one call. Null or
     * empty lists add nothing, and a null map still calls refreshPages with an empty list.
     */
    public void addAllPendingAdds(Map<Integer, List<Long>> idsByPage) {
        List<Integer> pages = new ArrayList<>();
        if (idsByPage != null) {
            for (Map.Entry<Integer, List<Long>> entry : idsByPage.entrySet()) {
                List<Long> ids = entry.getValue();
                if (ids != null && ids.size() > 0) {
                    for (int index = 0; index < ids.size(); ++index) {
                        long annotId = ids.get(index);
                        this.addPendingAdd(entry.getKey(), annotId, false);
                    }

                    pages.add(entry.getKey());
                }
            }
        }

        this.refreshPages(pages);
    }

    /**
     * Mirrors addPendingAdd for the removal map, with the same duplicate rule and lock.
     */
    public void addPendingRemove(int page, long annotId, boolean refresh) {
        synchronized (this.annotIdsByPage) {
            List<Long> ids = this.annotIdsByPage.get(page);
            if (ids == null) {
                ids = new ArrayList<>();
                this.annotIdsByPage.put(page, ids);
            }

            if (!ids.contains(annotId)) {
                ids.add(annotId);
            }
        }

        if (refresh) {
            refreshPages(Arrays.asList(page));
        }

    }

    /**
     * Drops every pending removal for the page without refreshing it.
     */
    public void removePendingRemoval(int page) {
        synchronized (this.annotIdsByPage) {
            this.annotIdsByPage.remove(page);
        }
    }

    /**
     * Empties every pending removal under the lock without requesting a refresh.
     */
    public void flushPendingRemoves() {
        List<Integer> pages = new ArrayList<>();
        synchronized (this.annotIdsByPage) {
            if (this.annotIdsByPage != null) {
                for (Map.Entry<Integer, List<Long>> entry : this.annotIdsByPage.entrySet()) {
                    List<Long> ids = entry.getValue();
                    if (ids != null && ids.size() > 0) {
                        pages.add(entry.getKey());
                    }
                }
            }

            this.annotIdsByPage.clear();
        }
    }

    /**
     * Both lists are cleared while holding the appliedChanges lock, and the recorded changes
     * while holding the annotChanges lock.
     */
    public void clearAnnotChanges() {
        synchronized (appliedChanges) {
            appliedChanges.clear();
            pendingChanges.clear();
        }
        synchronized (annotChanges) {
            annotChanges.clear();
            resourceChanges.clear();
        }
    }

    public void additionalLineSpacing(boolean enable) {
        contentManager.setAdditionalLineSpacing(enable);
    }

    /**
     * True only for the listed mode codes.
     */
    public boolean isDrawMode(int mode) {
        return mode == 7 || mode == 34 || mode == 35 || mode == 36 || mode == 37 || mode == 45 || mode == 53;
    }

    /**
     * True only while writePlugin is 5.
     */
    public boolean isHandWriteMode() {
        return writePlugin == 5;
    }


    public boolean isPageRendered(int page) {
        return this.contentManager.isPageRendered(page);
    }

    public void setAutoSaveEnabled(boolean enabled) {
        autoSize = enabled;
    }

    public void stopTaskRunner() {
        loadTaskRunner.clearRequests();
    }

    public void stopAllTasks() {
        renderTaskRunner.clearTasks();
        searchTaskRunner.clearPending();
    }

    /**
     * Passes a point reported by the fountain pen to the pen view.
     *
     * @param dot Fountain pen point data
     */
    public void handlePenDot(Dot dot) {
        // Dots are dropped unless a pen view exists and writePlugin is 0.
        if (penView != null && writePlugin == 0) {
            penView.onDotReceived(dot);
        }
    }

    /**
     * Showing means attached to a parent, so a created but detached view counts as not showing.
     */
    public boolean isWriteViewShowing() {
        return handWriteView != null && handWriteView.getParent() != null;
    }

    public void setSmoothScroll(boolean enabled) {
        isSmoothScroll = enabled;
    }

    public void resetView() {
        contentManager.resetContent();
        closeWriteView();
        removeTopView(contentView);
    }

    public boolean isParentEditable() {
        // Returns false when detached, and any attached parent must be an OFDView.
        OFDView parent = (OFDView) this.getParent();
        return parent != null ? parent.isEditable() : false;
    }

    public void setFrozen(boolean frozen) {
        isEditing = frozen;
    }

    public boolean isParentInteractive() {
        // Returns false when detached, and any attached parent must be an OFDView.
        OFDView parent = (OFDView) this.getParent();
        return parent != null ? parent.isReviseShowing() : false;
    }

    public float getPageScale(int pageIndex) {
        return contentManager.getPageScale(pageIndex);
    }

    public boolean isContentChanged() {
        return contentManager.isContentChanged();
    }

    public boolean isDisplayReady() {
        return contentTool.isEnabled();
    }

    public void resetDrawState() {
        contentManager.resetDrawState();
    }


    public void addPagePart(PagePart pagePart, boolean isVisible, boolean isDash) {
        contentManager.addPagePart(pagePart, isVisible, isDash);
    }

    public void setPageBitmap(Bitmap bit) {
        // The view is refreshed right away so the preview bitmap shows.
        contentManager.setPreviewBitmap(bit);
        refreshView();
    }


    public void transformAnnotation(int page, long annotId, Matrix matrix) {
        if (getDocument() == null) {
            return;
        }
        // Returns silently when there is no document, the annotation is not found, or
        // OfdUtils.isAnnotationInView reports it outside this view.
        OFDAnnotation ofdAnnotation = getAnnotationById(page, annotId);
        if (ofdAnnotation == null) {
            return;
        }
        boolean hasIntersection = OfdUtils.isAnnotationInCore(ofdAnnotation, this);
        if (!hasIntersection) return;
        getDocument().transformAnnot(page, annotId, matrix);
        // Only changes on page 0 notify the thumbnail listener.
        if (page == 0 && getOnThumbnailChangedListener() != null)
            getOnThumbnailChangedListener().onThumbnailChanged();
        notifyAnnotChanged(page, 3, annotId);
    }


    /**
     * Ends editing of the current annotation and clears it.
     */
    public void closeAnnotationModel() {
        AnnotationModel annotation = getAnnotationModel();
        boolean hadAnnotation = annotation != null;
        if (annotation != null) {
            int mode = annotation.getMode();
            int page = annotation.getPage();
            long id = annotation.getId();
            boolean saving = annotation.isSaving();

            // Unsaved sticky notes are dropped
            if (OfdUtils.isStickyNoteMode(mode) && !saving && id == 0L) {
                removeNote(page, id);
            }

            // Type 0 notes only hide their bottom line, while type 1 notes also hide the soft
            // keyboard and drop focus. Other types are left as they are.
            if (OfdUtils.isStickyNoteMode(mode)) {
                NoteView stickyView = annotation.getStickyView();
                if (stickyView != null) {
                    if (stickyView.getType() == 0) {
                        stickyView.setShowBottomLine(false);
                    } else if (stickyView.getType() == 1) {
                        OfdUtils.hideSoftInput(getContext(), this);
                        stickyView.clearFocus();
                    }
                }
            }

            // The top layout model is only updated in text input mode, for an editable mode, when
            // the annotation is marked no-save, is not being saved and has edit text.
            if (this.isInitialized() && this.isEditableMode(mode) && annotation.isNoSave() && !annotation.isSaving()
                    && annotation.getEditText() != null) {
                this.updateTopLayoutModel(annotation);
            }

            // Modes 55 to 57 hold a geo handler, which is released through the document here, so
            // this step requires an open document.
            if (mode == 55 || mode == 56 || mode == 57) {
                getDocument().destoryGeoHandle(annotation.getGisHandler());
            }
        }

        // The model is cleared and the content overlay removed even when nothing was open, but
        // onDismiss fires only if an annotation was open.
        this.setAnnotationModel(null);
        this.removeTopView(this.contentView);
        if (hadAnnotation && this.clearAnnotationModelListener != null) {
            this.clearAnnotationModelListener.onDismiss();
        }

    }

    public boolean hasPendingChanges2() {
        return contentManager.hasPendingChanges();
    }

    /**
     * Follows the same sequence as insertDocumentAt: early false, save, close, then refresh only
     * on change.
     */
    public boolean insertBlankPages(final int pageAt, float pageWidth, float pageHeight, int pageCount) {
        if (isCacheEmpty()) return false;
        if (getDocument() == null) return false;
        saveAnnotations(false);
        closeAnnotationModel();
        boolean changed = getDocument().insertPages(pageAt, pageWidth, pageHeight, pageCount);
        if (changed) {
            refreshDocument();
            if (isPendingRedraw() && topLayout != null) {
                topLayout.loadNotes();
            }
        }
        return changed;
    }

    public void dispatchRegion(int left, int top, int right, int bottom) {
        // Regions are dropped unless a pen view exists and writePlugin is 0.
        if (penView != null && writePlugin == 0) {
            penView.onPenRectUpdate(left, top, right, bottom);
        }
    }

    public void clearAnnotSelection() {
        contentManager.clearAnnotSelection();
    }

    /**
     * Without a callback every annotation is refused.
     */
    public boolean isAnnotationAllowed(AnnotationModel annotationModel) {
        if (annotationCallback != null) return annotationCallback.isSelectable(annotationModel);
        return false;
    }

    public void clearPenState() {
        contentManager.clearPenState();
    }

    public boolean isEditableMode(int mode) {
        return mode == 27 || mode == 39;
    }

    public void clearWriteState() {
        contentManager.resetState();
        toolManager2.clearAll();
    }

    public void clearAnnotCache() {
        contentManager.clearAnnotCache();
    }

    // ==================================================
    // Read by the collaborators (DragPinchManager, AnnotationManager, AnnotationDrawer, the render
    // tasks and the pen and note widgets)
    // ==================================================
    private boolean customTapEnabled = true;
    private boolean fingerDrawEnabled = true;
    private boolean penDrawEnabled = true;
    private boolean stylusButtonEnabled = true;
    private boolean horizontalBounceEnabled = false;
    private boolean verticalBounceEnabled = false;
    private boolean originalQuality = false;
    private boolean pageSlideMode = false;
    private boolean pageCoverMode = false;
    private boolean signCopy = false;
    private boolean pictureNoSave = false;

    /** Text boxes are edited in place on the top layout (input text mode, as OFDView.isLastPage). */
    public boolean isInitialized() {
        return isInputTextMode();
    }

    public boolean isAnnotationEditing() {
        return editing;
    }

    public boolean isAnnotationLocked() {
        return annotationLocked;
    }

    public boolean isAnnotationSelectEnabled() {
        return annotationSelectable;
    }

    public boolean isCustomTapEnabled() {
        return customTapEnabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public boolean isEditLocked() {
        return readOnly;
    }

    public boolean isEditMode() {
        return isEditing;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isEditingAnnotation() {
        return editingAnnotation;
    }

    public boolean isPenMode() {
        return penMode;
    }

    public boolean isFingerDrawEnabled() {
        return fingerDrawEnabled;
    }

    public boolean isPenDrawEnabled() {
        return penDrawEnabled;
    }

    public boolean isStylusButtonEnabled() {
        return stylusButtonEnabled;
    }

    public boolean isHorizontalBounceEnabled() {
        return horizontalBounceEnabled;
    }

    public boolean isVerticalBounceEnabled() {
        return verticalBounceEnabled;
    }

    public boolean isLongPressEnabled() {
        return longPressEnabled;
    }

    public boolean isLongPressAnnotationEnabled() {
        return longPressOperateAnno;
    }

    public boolean isOriginalQuality() {
        return originalQuality;
    }

    public boolean isPageSlideMode() {
        return pageSlideMode;
    }

    public boolean isPageCoverMode() {
        return pageCoverMode;
    }

    public boolean isSignCopy() {
        return signCopy;
    }

    public boolean isPictureNoSave() {
        return pictureNoSave;
    }

    /** The limit rect set for the page with setAnnotLimitRectF, or null. */
    public OFDRectF getPageLimitRect(int page) {
        return contentManager.getAnnotLimitRect(page);
    }

    public int getNoteBgColor(int mode) {
        return contentManager.getAnnotBgColor(mode);
    }

    public int getNoteTitleBgColor(int mode) {
        return contentManager.getAnnotTitleBgColor(mode);
    }

    public int getNoteStrokeColor(int mode) {
        return contentManager.getAnnotNoteStrokeColor(mode);
    }

    public int getNoteStrokeSelectColor(int mode) {
        return contentManager.getAnnotNoteStrokeSelectColor(mode);
    }

    public void onAnnotationSelected(AnnotationModel model) {
        if (annotationSelectListener != null) {
            annotationSelectListener.onAnnotationSelected(model);
        }
    }

    public boolean getLineEndPunctuation() {
        return lineEndPunctuation;
    }

    public boolean isPenWriteEnabled() {
        return isPenActive();
    }

    public void selectAnnotation(AnnotationModel model) {
        contentManager.setAnnotationModel(model);
        setAnnotationModelAndRefresh(model);
    }

    /** Nothing: ContentRenderer.drawOverlay draws the current model already, in view coordinates. */
    public void drawDrawBox(Canvas canvas, AnnotationModel model) {
    }

    /** The model being moved or resized, on TopLayout's canvas moved back to view coordinates. */
    public void drawTempChange(Canvas canvas, AnnotationModel model) {
        canvas.save();
        canvas.translate(-getContentRect().left - getCurrentXOffset(), -getContentRect().top - getCurrentYOffset());
        drawAnnotationItem(canvas, model);
        canvas.restore();
    }

    public void requestPageSize(int page, PageSizeCallback callback) {
        loadPageIfNeeded(page, callback);
    }

    public View createOperateView(AnnotationModel model) {
        return getAnnotationPreview(model);
    }

    public void removeOperateView(View view) {
        removeTopView(view);
    }

    public void setHasInk(boolean hasInk) {
        notifyPageStateChanged(hasInk);
    }

    // ==================================================
    // Members OFDView calls on the core: each joins the state or the
    // document call that does the work.
    // ==================================================

    /** Write plugins 0..5: the pen view OFDView attached and the plugin number setMode reads. */
    private void setWriteView(PenViewApi view, int plugin) {
        this.penView = view;
        this.writePlugin = plugin;
    }

    public void setPenView(PenViewApi view) {
        setWriteView(view, 0);
    }

    public void setEbenView(PenViewApi view) {
        setWriteView(view, 1);
    }

    public void setWidgetView(PenViewApi view) {
        setWriteView(view, 2);
    }

    public void setHuaweiView(PenViewApi view) {
        setWriteView(view, 3);
    }

    public void setHanwangView(PenViewApi view) {
        setWriteView(view, 4);
    }

    public void setAlternatePenView(PenViewApi view) {
        setWriteView(view, 5);
    }

    /** Sign mode is the content-box hand-write mode (TopLayout and the app test it through isSignOpen). */
    public void setSignEnabled(boolean enabled) {
        setHandWriteEnabled(enabled);
    }

    public boolean isSignOpen() {
        return isHandWriteEnabled();
    }

    public void removePenStrokes(List<OneStroke> strokes) {
        if (inkView != null) {
            inkView.removeStrokes(strokes);
        }
    }

    public void cancelEdit() {
        closeAnnotationModel();
    }

    public void cancelOperation() {
        resetAnnotationState();
    }

    public boolean isPageValid(int docIndex, int pageIndex) {
        Document document = getDocument();
        return document != null && pageIndex >= 0 && pageIndex < document.getPageCount(docIndex);
    }

    public boolean isPageRangeValid(int startPage, int pageCount) {
        return startPage >= 0 && pageCount > 0 && startPage + pageCount <= getPageCount();
    }

    /** The pen-cache flag that setCachePen keeps in annotationLocked. */
    public boolean isCacheEnabled() {
        return annotationLocked;
    }

    public boolean isDrawing() {
        return penView != null && penView.isDrawing();
    }

    public boolean isEbenPenDown() {
        return writePlugin == 1 && isDrawing();
    }

    public boolean isAnnotationSelected() {
        return getAnnotationModel() != null;
    }

    public int getSelectedAnnotationCount() {
        return getAnnotationModel() != null ? 1 : 0;
    }

    public boolean isAnnotCurrent(int pageIndex, long annotationId) {
        AnnotationModel model = getAnnotationModel();
        return model != null && model.getPage() == pageIndex && model.getId() == annotationId;
    }

    public boolean isTextSelected() {
        return isTextSelecting();
    }

    public boolean isSelecting() {
        return isTextSelecting();
    }

    public boolean isFlinging() {
        return toolManager.isFlinging();
    }

    public boolean isZooming() {
        return toolManager.isZooming();
    }

    public boolean isScaling() {
        return contentManager.getDragPinchManager().isScaling();
    }

    public boolean isPinching() {
        return contentManager.getDragPinchManager().isMultiTouch();
    }

    public boolean isPanning() {
        return contentManager.getDragPinchManager().isScrolling();
    }

    public boolean isDragging() {
        return contentManager.getDragPinchManager().isScrolling();
    }

    public boolean isMoving() {
        return isPanning() || isFlinging();
    }

    public boolean isTouching() {
        return contentManager.isTouching();
    }

    public boolean isDoubleTapping() {
        return contentManager.getDragPinchManager().isDoubleTapped();
    }

    public boolean isLongPressing() {
        return contentManager.getDragPinchManager().isLongPressFired();
    }

    public boolean isAnnotationMoving() {
        return contentManager.isAnnotationDragging();
    }

    /** isFitWidth reads the vertical layout, so fit width is the vertical layout. */
    public void setFitWidth(boolean fitWidth) {
        setSwipeVertical(fitWidth);
    }

    public int getModifiedCount() {
        List<OperationAnnotation> queue = getModifyQueue();
        return queue == null ? 0 : queue.size();
    }

    public int getTextCount(int pageIndex) {
        float[] size = getMapPagesWH().get(pageIndex);
        if (size == null) {
            return 0;
        }
        List<OFDText> texts = getDocumentTextInfo(pageIndex, new OFDRectF(0, 0, size[0], size[1]), 0);
        return texts == null ? 0 : texts.size();
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void selectAnnotation(int pageIndex, long annotationId, boolean scrollTo) {
        OFDAnnotation annotation = getAnnotationById(pageIndex, annotationId);
        if (annotation == null) {
            return;
        }
        if (scrollTo) {
            OFDRectF boundary = annotation.getBoundary();
            jumpTo(pageIndex, 0, boundary != null ? boundary.top : 0);
        }
        selectAnnotation(AnnotationModelFactory.buildModelFromCore(this, annotation));
    }

    public void deselectAnnotation(AnnotationModel model) {
        if (model != null && model.equals(getAnnotationModel())) {
            closeAnnotationModel();
        }
    }

    public void deleteAnnotation(AnnotationModel model) {
        deleteAnnotation(model.getPage(), model.getId());
    }

    public void deleteAnnotations(Map<Integer, List<Long>> annotationIds) {
        for (Map.Entry<Integer, List<Long>> entry : annotationIds.entrySet()) {
            for (Long id : entry.getValue()) {
                deleteAnnotation(entry.getKey(), id);
            }
        }
    }

    public boolean isDocumentValid() {
        return getDocument() != null && getDocument().isOpen();
    }

    public boolean isDocumentEncrypted() {
        return getDocument() != null && getDocument().getSecType() != 0;
    }

    public boolean isFileSupported(String path) {
        return Document.getFileRealType(path) != 0;
    }

    /** Hit test in page coordinates against the boundaries of the page's annotations. */
    public boolean isPointInAnnot(int pageIndex, float x, float y, int direction) {
        List<OFDAnnotation> annotations = getAnnotationsByPage(pageIndex);
        if (annotations == null) {
            return false;
        }
        for (OFDAnnotation annotation : annotations) {
            OFDRectF boundary = annotation.getBoundary();
            if (boundary != null && x >= boundary.left && x <= boundary.right && y >= boundary.top && y <= boundary.bottom) {
                return true;
            }
        }
        return false;
    }

    public boolean isRectInPage(int pageIndex, OFDRectF rect) {
        float[] size = getMapPagesWH().get(pageIndex);
        return size != null && rect != null && rect.left >= 0 && rect.top >= 0 && rect.right <= size[0] && rect.bottom <= size[1];
    }

    /** A length in view pixels as page units (mm); the page scale is the same on both axes. */
    public float toPageLength(int pageIndex, float length, boolean horizontal) {
        float scale = getPageScale(pageIndex);
        return scale == 0 ? 0 : length / scale;
    }

    /** The page's width or height in view pixels at the current zoom. */
    public float getPageLength(int pageIndex, boolean horizontal) {
        float[] size = getMapOptimalPagesWH().get(pageIndex);
        if (size == null) {
            return 0;
        }
        return getNormalizedScale(horizontal ? size[0] : size[1]);
    }

    public float getPageWidth(int pageIndex, float zoom) {
        float[] size = getMapOptimalPagesWH().get(pageIndex);
        return size == null ? 0 : size[0] * zoom;
    }

    public float getPageHeight(int pageIndex, float zoom) {
        float[] size = getMapOptimalPagesWH().get(pageIndex);
        return size == null ? 0 : size[1] * zoom;
    }

    public int getPageAtOffset(float offset) {
        return getScaledDp(offset);
    }

    public int getNearestPageAtOffset(float offset) {
        return getScaledDp(Math.max(0, offset));
    }

    public boolean isScrolledToEnd() {
        return contentManager.getScrollProgress() >= 1f;
    }

    public boolean isAnnotationExist(int pageIndex, long annotationId) {
        return getAnnotationById(pageIndex, annotationId) != null;
    }

    public boolean isAnnotationVisible(int pageIndex, long annotationId) {
        OFDAnnotation annotation = getAnnotationById(pageIndex, annotationId);
        return annotation != null && annotation.isVisible();
    }

    public boolean isAnnotationEditable(OFDAnnotation annotation) {
        return annotation != null && !annotation.isReadOnly() && !isSignStamp(annotation);
    }

    public boolean canModifyAnnotation(int pageIndex, OFDAnnotation annotation) {
        return !readOnly && isAnnotationEditable(annotation);
    }

    public void setAnnotationLocked(int pageIndex, long annotationId, boolean locked) {
        lockAnnotation(pageIndex, annotationId, locked);
    }

    /** Document.lockAnoot only locks; unlocking has no document call. */
    public boolean lockAnnotation(int pageIndex, long annotationId, boolean locked) {
        if (getDocument() == null || !locked) {
            return false;
        }
        getDocument().lockAnoot(pageIndex, annotationId);
        return true;
    }

    public boolean isAnnotationLocked(int pageIndex, long annotationId) {
        OFDAnnotation annotation = getAnnotationById(pageIndex, annotationId);
        return annotation != null && annotation.isReadOnly();
    }

    public List<OFDAnnotation> getAllAnnotations() {
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < getPageCount(); i++) {
            pages.add(i);
        }
        return getAnnotationsByPages(pages);
    }

    public List<OFDAnnotation> getAnnotations(boolean visibleOnly) {
        List<OFDAnnotation> all = getAllAnnotations();
        if (!visibleOnly || all == null) {
            return all;
        }
        List<OFDAnnotation> visible = new ArrayList<>();
        for (OFDAnnotation annotation : all) {
            if (annotation.isVisible()) {
                visible.add(annotation);
            }
        }
        return visible;
    }

    public int getAnnotCountOfType(int pageIndex, int type) {
        List<OFDAnnotation> annotations = getAnnotationsByPage(pageIndex);
        int count = 0;
        if (annotations != null) {
            for (OFDAnnotation annotation : annotations) {
                if (AnnotationModelFactory.classifyAnnotation(annotation) == type) {
                    count++;
                }
            }
        }
        return count;
    }

    public long getAnnotationIdByName(int pageIndex, String name) {
        OFDAnnotation annotation = findAnnotationByName(name);
        return annotation == null ? 0 : annotation.getId();
    }

    public boolean isAnnotationLoaded() {
        return isFileLoaded();
    }

    public void refreshAnnotations() {
        refreshPages(null);
    }

    public boolean isCustomOperating() {
        return getOperateView() != null;
    }

    public void startWriting() {
        setPenWriteMode(true);
    }

    public void setPenDrawing(boolean drawing) {
        setDrawEnabled(drawing);
    }

    public void setPenPressure(boolean enabled) {
        if (penView instanceof PenWriteView) {
            ((PenWriteView) penView).setPressureEnabled(getDefaultPen(), enabled);
        }
    }

    public void resetWritePlugin() {
        refreshWriteView();
    }

    public void clearRedo() {
        toolManager2.clearRedo();
    }

    public void pauseRendering() {
        setRenderEnabled(false);
    }

    public void resumeRendering() {
        setRenderEnabled(true);
    }

    public void onResume() {
        resumeRendering();
        refreshView();
    }

    public void saveState() {
        saveAnnotations(false);
    }

    public boolean isSavedInternal() {
        return !isDocumentModified();
    }

    public boolean isBookMarkVisible() {
        return contentManager.isBookMarkVisible();
    }

    public void setInkEnabled(boolean enabled) {
        contentManager.getDragPinchManager().setInkEnabled(enabled);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScrolling = autoScroll;
    }

    public boolean isAutoScroll() {
        return autoScrolling;
    }

    public void stopAutoScroll() {
        this.autoScrolling = false;
    }

    public void setAnnotAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public void setPageNumberShown(boolean shown) {
        this.pageNumberVisible = shown;
    }

    public void setSealVisible(boolean visible) {
        this.isSignatureShown = visible;
        refreshView();
    }

    public boolean isShowSignatures() {
        return isSignatureShown;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isSigning() {
        return getOnSignListener() != null && signatureMode;
    }

    public boolean isOutlineLoaded() {
        List<OutLine> outlines = getOutLine();
        return outlines != null && !outlines.isEmpty();
    }

    public int getOutLineCount(int docIndex) {
        List<OutLine> outlines = getOutlines(docIndex);
        return outlines == null ? 0 : outlines.size();
    }

    public int getSemanticsCount(int docIndex) {
        return getDocument() == null ? 0 : getDocument().getSemantics(docIndex).size();
    }

    public int getLayerCount(int pageIndex) {
        if (getDocument() == null) {
            return 0;
        }
        List<String> layers = getDocument().getLayerNameArray(pageIndex);
        return layers == null ? 0 : layers.size();
    }

    public void setLayerVisible(boolean visible) {
        if (getDocument() == null) {
            return;
        }
        for (int page = 0; page < getPageCount(); page++) {
            List<String> layers = getDocument().getLayerNameArray(page);
            if (layers != null) {
                for (String layer : layers) {
                    getDocument().setLayerDisplay(page, layer, visible);
                }
            }
        }
        getCacheManager().recycleAll();
        updatePages(canEditAnnotations(), false, true, null, true);
    }

    private OFDFont findFont(String fontName) {
        List<OFDFont> fonts = getDocument() == null ? null : getFontList();
        if (fonts != null) {
            for (OFDFont font : fonts) {
                if (font.FontName.equals(fontName) || font.FamilyName.equals(fontName)) {
                    return font;
                }
            }
        }
        return null;
    }

    public boolean isFontAvailable(String fontName) {
        return findFont(fontName) != null;
    }

    public boolean isFontLoaded(String fontName) {
        OFDFont font = findFont(fontName);
        return font != null && font.IsEmbedFont;
    }

    public String getFontPath(String fontName) {
        OFDFont font = findFont(fontName);
        return font == null ? null : font.FontFile;
    }

    public String getFontName(String fontPath) {
        FontNameReader reader = new FontNameReader();
        reader.setFilePath(fontPath);
        List<String> names = reader.readFontNames();
        return names == null || names.isEmpty() ? null : names.get(0);
    }

    public void setPageInfo(String key, String value) {
        setAttribute(key, value);
    }

    public void setSearchHighlight(boolean highlight) {
        this.searchHighlight = highlight;
        if (!highlight) {
            clearHighlights();
        }
    }

    public boolean isSearchHighlight() {
        return searchHighlight && contentManager.getSearchTexts() != null;
    }

    public boolean isSearching() {
        return searchRunning;
    }

    public void cancelSearch() {
        searchCanceled = true;
    }

    public void loadFile(String path) {
        load(new ScanView2(new File(path), null, getContext(), null, null));
    }

    public boolean isMagnifierVisible() {
        return contentManager.isMagnifierEnabled();
    }

    public boolean isNightMode() {
        return contentManager.isProtectEye();
    }

    public boolean isHighlighting() {
        return getMode() == 17;
    }

    public void setHighlightEnabled(boolean enabled) {
        setMode(enabled ? 17 : 0);
    }

    public boolean isSelectMode() {
        return isTextSelectable();
    }

    public void setSelectMode(boolean enabled) {
        setTextSelectable(enabled);
    }

    public boolean isSelectionVisible() {
        return isTextSelecting();
    }

    public boolean isInkMode() {
        return isPenMode();
    }

    public boolean isZoomed() {
        return getZoom() != getMinZoom();
    }

    public boolean isEmpty() {
        return getDocument() == null || getPageCount() == 0;
    }

    public boolean isTextFieldFocused() {
        AnnotationModel model = getAnnotationModel();
        return model != null && model.getEditText() != null && model.getEditText().hasFocus();
    }

    public boolean isSignatureSelected() {
        AnnotationModel model = getAnnotationModel();
        return model != null && isSignStampById(model.getPage(), model.getId());
    }

    public List<OFDAnnotation> getSelectedAnnotations() {
        List<OFDAnnotation> selected = new ArrayList<>();
        AnnotationModel model = getAnnotationModel();
        if (model != null) {
            OFDAnnotation annotation = getAnnotationById(model.getPage(), model.getId());
            if (annotation != null) {
                selected.add(annotation);
            }
        }
        return selected;
    }

    public List<OFDAnnotation> getAnnotationsByTypes(List<Integer> types) {
        List<OFDAnnotation> result = new ArrayList<>();
        List<OFDAnnotation> all = getAllAnnotations();
        if (all != null) {
            for (OFDAnnotation annotation : all) {
                if (types.contains(AnnotationModelFactory.classifyAnnotation(annotation))) {
                    result.add(annotation);
                }
            }
        }
        return result;
    }

    public boolean hasAnnotations() {
        for (int i = 0; i < getPageCount(); i++) {
            if (getAnnotationCount(i) > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean removeAnnotation(OFDAnnotation annotation) {
        return deleteAnnotation(annotation.getPage(), annotation.getId());
    }

    public void setAnnotationAttribute(String key, String value, boolean persist) {
        setAnnotCustomParameter(key, value);
    }

    public int updateTextAnnotationAt(int page, float x, float y, String text, String fontName, float fontSize, int fontColor,
                                      int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeout) {
        return addTextAnnotation(page, x, y, text, fontName, fontSize, fontColor, backgroundColor, bold, italic, underline, strikeout);
    }

    public boolean replaceText(int page, String oldText, String newText, String fontName, boolean all) {
        if (getDocument() == null) {
            return false;
        }
        replaceDocumentText(oldText, newText, true);
        return true;
    }

    public void setSignatureBitmap(Bitmap bitmap) {
        setSignBitmp(bitmap, null);
    }

    public boolean loadDocument(OFDStream stream) {
        load(new StreamSource(stream, null, null, null));
        return true;
    }

    public boolean loadDocumentWithPassword(OFDStream stream, String password) {
        load(new StreamSource(stream, password, null, null));
        return true;
    }

    public boolean openWithCredentials(String path, String user, String password, boolean readOnly) {
        setReadOnlyMode(readOnly);
        load(new ScanView2(new File(path), password, getContext(), user, null));
        return true;
    }

    public void closeAsync(AnimationCallback callback) {
        closeDocumentAsync();
    }

    public void saveAsync(final AnimationCallback callback) {
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                saveDocument(true, false, null);
            }
        });
    }

    public int getFirstVisiblePage() {
        List<Integer> pages = getVisiblePages();
        return pages == null || pages.isEmpty() ? getCurrentPage() : pages.get(0);
    }

    public int getNextPage(int page) {
        return Math.min(page + 1, getPageCount() - 1);
    }

    public int getPageDistance(int fromPage, int toPage) {
        return (int) (getPageOffset(toPage) - getPageOffset(fromPage));
    }

    public int getVisualPageIndex(int page) {
        return getVirtualRealPageIndex(page);
    }

    public void scrollToRect(int page, OFDRectF rect) {
        jumpTo(page, rect.left, rect.top);
    }

    public void zoomToRect(int page, OFDRectF rect) {
        fitPage(page, rect, true);
    }

    public void setScrollBarVisible(boolean visible) {
        if (scrollHandle == null) {
            return;
        }
        if (visible) {
            scrollHandle.setVisibility(View.VISIBLE);
        } else {
            hideScrollHandleNow();
        }
    }

    public void setSinglePage(boolean singlePage) {
        activePage = singlePage ? 1 : 0;
        refreshView();
    }

    public void setFitPage(boolean fitPage) {
        if (fitPage) {
            fitPage(getCurrentPage(), null, false);
        } else {
            zoomToFitWidth();
        }
    }

    // Search through the overlay list the renderer draws.

    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }

    public void setSearchCaseSensitive(boolean caseSensitive) {
        this.searchCaseSensitive = caseSensitive;
    }

    /** Searches the document and shows the hits; returns their count. */
    public int findText(String keyword, String range) {
        searchKeyword = keyword;
        searchCanceled = false;
        searchRunning = true;
        List<SearchText> results;
        try {
            results = searchTextList(keyword, range, searchCaseSensitive, false, false, false, false, new OnSearchCallback() {
                @Override
                public boolean isCanceled() {
                    return searchCanceled;
                }
            });
        } finally {
            searchRunning = false;
        }
        setOfdTextList(results);
        if (results != null && !results.isEmpty()) {
            highlightSearchText(results.get(0));
        }
        refreshView();
        return results == null ? 0 : results.size();
    }

    public int getSearchResultCount() {
        List<SearchText> results = contentManager.getSearchTexts();
        return results == null ? 0 : results.size();
    }

    private int getSearchIndex() {
        List<SearchText> results = contentManager.getSearchTexts();
        return results == null ? -1 : results.indexOf(contentManager.getSelectedSearchText());
    }

    public boolean hasNextSearchResult() {
        return getSearchIndex() + 1 < getSearchResultCount();
    }

    public boolean hasPreviousSearchResult() {
        return getSearchIndex() > 0;
    }

    public void searchNext() {
        if (hasNextSearchResult()) {
            highlightSearchText(contentManager.getSearchTexts().get(getSearchIndex() + 1));
            refreshView();
        }
    }

    public void searchPrevious() {
        if (hasPreviousSearchResult()) {
            highlightSearchText(contentManager.getSearchTexts().get(getSearchIndex() - 1));
            refreshView();
        }
    }

    public void clearHighlights() {
        contentManager.clearSearchResults();
        refreshView();
    }

    /** Shows the rects as search highlights, replacing the shown ones when clear is set. */
    public void highlightRects(int pageIndex, List<OFDRectF> rects, boolean clear, String color, boolean scrollTo) {
        SearchText searchText = new SearchText();
        searchText.setPage(pageIndex);
        searchText.setRects(rects);
        List<SearchText> results = new ArrayList<>();
        if (!clear && contentManager.getSearchTexts() != null) {
            results.addAll(contentManager.getSearchTexts());
        }
        results.add(searchText);
        if (!TextUtils.isEmpty(color)) {
            setSearchSelectColor(Color.parseColor(color));
        }
        setOfdTextList(results);
        if (scrollTo) {
            highlightSearchText(searchText);
        }
        refreshView();
    }

    public void highlightRect(int page, OFDRectF rect, boolean scroll) {
        List<OFDRectF> rects = new ArrayList<>();
        rects.add(rect);
        highlightRects(page, rects, true, null, scroll);
    }

    // Attachments by name, through the document's attachment list.

    private Attachment findAttachment(String name) {
        List<Attachment> attachments = getDocument() == null ? null : getAttachmentInfo();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (name != null && name.equals(attachment.getName())) {
                    return attachment;
                }
            }
        }
        return null;
    }

    public boolean hasAttachment(String name) {
        return findAttachment(name) != null;
    }

    public long getAttachmentSize(String name) {
        Attachment attachment = findAttachment(name);
        return attachment == null ? 0 : (long) attachment.getFileSize();
    }

    public String getAttachmentPath(String name) {
        Attachment attachment = findAttachment(name);
        return attachment == null ? null : attachment.getFileLoc();
    }

    public void exportAttachment(String name, String targetPath) {
        Attachment attachment = findAttachment(name);
        if (attachment != null) {
            exportAttachment(0, attachment.getIndex(), targetPath);
        }
    }

    public void addAttachment(String name, String path) {
        addAttachmentFile(name, path, false);
    }

    public boolean addAttachmentFile(String name, String path, boolean overwrite) {
        Attachment existing = findAttachment(name);
        if (existing != null) {
            if (!overwrite) {
                return false;
            }
            deleteAttachment(0, existing.getIndex());
        }
        String format = path.lastIndexOf('.') >= 0 ? path.substring(path.lastIndexOf('.') + 1) : "";
        return addAttachment(0, path, name, format, true);
    }

    // Layers through Document.getLayerNameArray / setLayerDisplay.

    public boolean hasPageLayer(int page, String layerName) {
        if (getDocument() == null) {
            return false;
        }
        List<String> layers = getDocument().getLayerNameArray(page);
        return layers != null && layers.contains(layerName);
    }

    public boolean hasLayer(String layerName) {
        for (int page = 0; page < getPageCount(); page++) {
            if (hasPageLayer(page, layerName)) {
                return true;
            }
        }
        return false;
    }

    public void setLayerVisible(String layerName, boolean visible) {
        if (getDocument() == null) {
            return;
        }
        for (int page = 0; page < getPageCount(); page++) {
            if (hasPageLayer(page, layerName)) {
                getDocument().setLayerDisplay(page, layerName, visible);
            }
        }
        getCacheManager().recycleAll();
        updatePages(canEditAnnotations(), false, true, null, true);
    }

    public String getMetadataValue(String key) {
        Map<String, Object> metadata = getAllMetadata(0);
        Object value = metadata == null ? null : metadata.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public List<OFDAnnotation> getModifiedAnnotations(boolean clear) {
        List<OFDAnnotation> result = new ArrayList<>();
        List<OperationAnnotation> queue = getModifyQueue();
        if (queue != null) {
            for (OperationAnnotation operation : queue) {
                if (operation.getAfterOfdAnnotation() != null) {
                    result.addAll(operation.getAfterOfdAnnotation());
                }
            }
        }
        if (clear) {
            toolManager2.clearAll();
        }
        return result;
    }

    public boolean isAnnotationBoxVisible() {
        return drawSelectionBorder;
    }

    private boolean searchHighlight = true;
    private boolean searchCaseSensitive;
    private volatile boolean searchRunning;
    private volatile boolean searchCanceled;
    private String searchKeyword;

    // OFDViewController members that nothing in the library does (no document call and no view
    // state behind them): they change nothing and report "not done".

    public boolean renameAttachment(String oldName, String newName) {
        return false;
    }

    public void setLayerLocked(int page, String layerName, boolean locked) {
    }

    public boolean deletePageLayer(int page, String layerName) {
        return false;
    }

    public boolean movePage(int fromPage, int toPage) {
        return false;
    }

    public boolean copyPage(int fromPage, int toPage) {
        return false;
    }

    public boolean insertPages(int position, int count, String path) {
        return false;
    }

    public boolean checkPassword(String user, String password) {
        return false;
    }

    public void placeVirtualSign(int virtualPage, float delta, float dst) {
    }

    public void moveSignature(int page, float x, float y) {
    }

    public boolean insertSealField(String sealId, String pin, String reason, String location, boolean visible, int page,
                                   int x, int y, int size) {
        return false;
    }

    public boolean verifyDocumentSeal(String s, String s1, String s2, String s3, boolean sm2, int sealNo, int certNo,
                                      int rgbPositionX, int rgbPositionY) {
        return false;
    }

    public void setPageListener(int pageIndex, AnimationCallback listener) {
    }

    public void setOnSaveListener(boolean enabled, AnimationCallback listener) {
    }

    public void exitSignMode(boolean save, AnimationCallback callback) {
    }

    public void rotateView(float angle, boolean animate) {
    }

    public void setRotationAngle(boolean enabled) {
    }

    public void setAnnotRotate(boolean rotate) {
    }

    public boolean isRetained() {
        return false;
    }

    public void setLoadingVisible(boolean visible) {
    }

    public boolean isLoadingVisible() {
        return false;
    }

    public void setTextBoxVisible(boolean visible) {
    }

    public void setVoiceInputEnabled(boolean enabled) {
    }

    public boolean setPageAttribute(int page, String key, String value) {
        return false;
    }

    public boolean setPageLabel(int docIndex, int pageIndex, String label) {
        return false;
    }

    public void setDoublePage(boolean doublePage) {
    }

    public byte[] getResourceBytes(String path) {
        return null;
    }

    public int selectTextAt(int page, float x, float y, List<TextFragment> fragments, boolean notify) {
        return 0;
    }

    public int selectWordAt(int page, float x, float y, List<TextFragment> fragments, boolean notify) {
        return 0;
    }

    public int findTextFragments(int pageIndex, List<TextFragment> fragments, boolean ignoreCase) {
        return 0;
    }

    public long addStampAnnotation(int page, String imagePath) {
        return 0;
    }

    public void setFontMapping(String fontName, String mappedFont, boolean save) {
    }

    public void setLinkEnabled(boolean enabled) {
    }

    public void setOutlineVisible(boolean visible) {
    }

    public boolean isOutlineVisible() {
        return false;
    }

    public void setWatermarkVisible(boolean visible) {
    }

    public void setDarkMode(boolean darkMode) {
    }

    public void setInvertColors(boolean invert) {
    }

    public boolean isPrinting() {
        return false;
    }

    public boolean isDocumentValidated() {
        return false;
    }
}
