/*
 * Holds the scroll and zoom state of the document view and turns it into page positions.
 * setDocument fills pageSizes, and ensureLayout derives the zoom-1 offsets and optimal sizes from
 * them; each coordinate method then scales these by zoom and adds the content rect and the current
 * offsets. Every move goes through moveTo, which clamps the offsets, picks the current page from
 * the middle of the view and tells the view core. refreshView asks PagesLoader for parts, which
 * come back through the addPagePart family into PagePartCache. draw paints page backgrounds, the
 * page pools, the pen and annotation pools, then the overlays. Most calls do nothing until the
 * content rect has a size and a document with pages is set.
 */
package com.dorvador.ofdview.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.GuideLine;
import com.dorvador.ofdview.models.MagnifierModel;
import com.dorvador.ofdview.PenWriteView;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.models.RunTimeTextWatermark;
import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.models.Underline;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.tasks.PageRenderTask2;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.PagePartCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import animation.AnimationCallback;
import animation.IndexedResultListener;
import animation.NoteStroke;
import animation.ScrollOffsetListener;
import animation.ViewEventListener;

/**
 * Lays out the pages of the open document and coordinates their rendering and drawing for
 * OFDViewCore (its contentManager).
 * <p>
 * Layout: page sizes are kept in page units (millimetres) with a third slot that is 1 once the
 * page has been measured. From them and the content rect, each page gets an optimal size in
 * pixels at zoom 1: pages fit the content width when swiping vertically, and fit both sides when
 * paging horizontally. Pages follow each other along the scroll axis, separated by the divider,
 * and are centred on the other axis. Offsets are the translation of the document inside the
 * content rect and are zero or negative.
 * <p>
 * Rendering: PagesLoader asks the view core for whole pages (kept in the cache's page pool) and
 * tiles (kept in the active pool) of the pages in view; the render tasks hand the parts back
 * through addPagePart. Pen parts, pen-annotation parts and re-rendered slices come back through
 * addPagePart(part, visible, dash), updatePagePart and onPagePartReady.
 * <p>
 * Touch goes to DragPinchManager, which owns the AnnotationManager; annotation drawing goes to
 * AnnotationDrawer. Annotation calls that OFDViewCore makes here are carried out by those two.
 */
public class ContentRenderer {
    private static final String TAG = "ContentRenderer";
    /** Pages measured synchronously when a document is set; larger documents are measured lazily. */
    private static final int MEASURE_ALL_LIMIT = 200;

    /**
     * The view this renderer belongs to. Most setters here end by calling its invalidate to get a
     * redraw, and it supplies page sizes, the executor and the listeners.
     */
    private final OFDViewCore viewCore;
    /**
     * Owns the gesture state, and through its annotationHelper field the AnnotationManager that
     * annotations() returns, so touch handling and annotation calls share one manager.
     */
    private final DragPinchManager dragPinchManager;
    private final PagesLoader pagesLoader;
    /**
     * Holds every rendered part in separate pools: cached whole pages, active tiles, and the
     * display, tile and prefetch pools for pen and annotation layers. setDocument, closeDocument,
     * release and setContentBox recycle all of it.
     */
    private final PagePartCache pagePartCache;
    private final AnnotationDrawer annotationDrawer;

    /**
     * The open document, or null. draw, refreshView and the annotation calls check it before doing
     * any work.
     */
    private Document document;
    /**
     * Copied from the document in setDocument. The layout arrays are sized from it, and it is 0
     * with no document, which makes ensureLayout fail.
     */
    private int pageCount;
    /** [width, height, measured] in page units, keyed by page. */
    private final PageSizeMap pageSizes = new PageSizeMap();
    /**
     * Read by getPageInfo and getPageRotation, which fall back to -1 and 0 for a page that has no
     * entry. It is cleared together with the sizes.
     */
    private final Map<Integer, PageWH> pageInfo = new ConcurrentHashMap<>();
    /**
     * Size of each page in pixels at zoom 1, as {width, height}, written by ensureLayout for every
     * page; multiply by zoom to get the drawn size.
     */
    private final Map<Integer, float[]> optimalSizes = new ConcurrentHashMap<>();

    // Layout at zoom 1, rebuilt when the sizes, the content rect or the scroll axis change.
    private float[] primaryOffsets = new float[0];
    /**
     * secondaryOffsets[i] centres page i across the scroll axis. primaryOffsets holds pageCount +
     * 1 entries: the start of each page plus the document end.
     */
    private float[] secondaryOffsets = new float[0];
    /**
     * Length along the scroll axis at zoom 1: all pages plus the dividers between them, with no
     * divider after the last page.
     */
    private float documentLength;
    /**
     * The pageSizes.version that the layout was built from. The starting value of -1 never
     * matches, so the first ensureLayout always builds.
     */
    private int layoutVersion = -1;
    /**
     * The content width, height and axis of the last build; a change in any of them forces a
     * rebuild on the next ensureLayout.
     */
    private float layoutWidth;
    private float layoutHeight;
    private boolean layoutVertical;
    /**
     * Forces the next ensureLayout to rebuild even when sizes, rect and axis look unchanged, for
     * example after a configuration change.
     */
    private boolean needRelayout;

    /**
     * Area of the view the document is drawn into. The offsets are relative to its top-left
     * corner, and its size alone sets the layout scale.
     */
    private final RectF contentBounds = new RectF();
    /**
     * Translation of the document inside the content rect. moveTo keeps it between (view size -
     * document size) and 0, or fixes it at the centring value when the document is the smaller of
     * the two.
     */
    private float currentXOffset;
    private float currentYOffset;
    private float zoom = 1f;
    /**
     * The zoom in force before the last setZoom, available through getBeforeZoomValue.
     */
    private float beforeZoom = 1f;
    /**
     * zoomToPoint and zoomToRect clamp to minZoom and maxZoom; scrollToPoint and zoomAtPoint take
     * the zoom they are given.
     */
    private float minZoom = 1f;
    private float maxZoom = 3f;
    private float doubleTapZoom = 2f;
    /**
     * true: pages stack top to bottom and fit the content width. false: pages sit side by side and
     * each fits the whole content rect.
     */
    private boolean swipeVertical = true;
    /**
     * Gap between pages in pixels at zoom 1; the constructor sets it to 4 dp.
     */
    private float pageDivider;
    /**
     * The page under the middle of the view after moveTo, or the page that jumpTo or goToPage
     * asked for.
     */
    private int currentPage;
    /**
     * Page to show once a layout exists. goToPage stores its target here while there is no layout
     * yet.
     */
    private int defaultPage;
    /**
     * {x, y, page} start position, with x and y in page units. applyDefaultPosition uses it once
     * and then clears it.
     */
    private float[] defaultRealXY;
    /**
     * Set by the first successful ensureLayout. isLayoutReady also needs the layout to still
     * build.
     */
    private boolean layoutReady;
    /**
     * Once set, draw and refreshView stop and parts that arrive are recycled. setDocument clears
     * it again.
     */
    private boolean released;

    // Switches
    private boolean zoomEnabled = true;
    private boolean scrollEnabled = true;
    private boolean flingEnabled = true;
    private boolean pagingEnabled;
    /**
     * When false, onTouch returns false before DragPinchManager sees the event; touching is still
     * tracked.
     */
    private boolean interactionEnabled = true;
    /**
     * While false, refreshView requests nothing from the loader.
     */
    private boolean renderEnabled = true;
    private boolean renderFlag;
    private boolean autoRefresh = true;
    /**
     * Set through setScrolling, which also blocks touch in DragPinchManager. onTouch clears it on
     * UP or CANCEL, and onWriteTouch clears it on DOWN.
     */
    private boolean scrolling;
    private boolean scaling;
    /**
     * True from ACTION_DOWN until UP or CANCEL, and tracked even while interaction is off.
     */
    private boolean touching;
    private boolean editing;
    private boolean reviseActive;
    private boolean readOnlyMode;
    private boolean adminMode;
    private boolean annotationEditable = true;
    private boolean annotationLocked;
    /**
     * When true, draw skips the prefetch, tile and display pools. refreshLayout sets it to the
     * inverse of its argument.
     */
    private boolean hideAnnotation;
    private boolean textSelectable = true;
    private boolean showNote = true;
    private boolean bookMarkEnabled;
    private boolean magnifierEnabled;
    private boolean additionalLineSpacing;
    private boolean singlePortraitFill;
    private boolean singleLandScapeFill;
    private boolean configurationChanged;
    private boolean penLocating;
    private int thumbnailScale = 2;
    /**
     * setMode also hands the value to the view core's annotation mode lock.
     */
    private int mode;
    private int operationPoint = -1;
    private long longPressDelay = 500;

    // Content box
    private boolean contentBoxEnabled;
    private boolean contentBoxAnnot;
    /**
     * contentBoxPadding and contentBoxUnify go to viewCore.getPageSize when pages are measured.
     * Changing them therefore needs setContentBox, which measures the pages again.
     */
    private float contentBoxPadding;
    private boolean contentBoxUnify;
    private RectF portraitBounds;
    private RectF landscapeBounds;
    private float[] equalContentBoxMin;

    // Annotation state
    private AnnotationModel currentAnnotation;
    /**
     * Models drawn above the pages on every frame by drawOverlay. refreshRegion drops those whose
     * saved annotation is gone from their page.
     */
    private final List<AnnotationModel> topAnnotationModels = new ArrayList<>();
    /**
     * Note models per page; setAnnotViewVisible shows or hides their views. setMapNotes swaps an
     * empty map in for null, so lookups need no null check.
     */
    private Map<Integer, List<AnnotationModel>> notesByPage = new HashMap<>();
    /**
     * Pen annotation models per page. loadAnnotation removes the models of a deleted annotation,
     * and clearAnnotCache empties the whole map.
     */
    private final HashMap<Integer, List<AnnotationModel>> penAnnotsByPage = new HashMap<>();
    /**
     * May be null, in which case getAnnotLimitRect returns null for every page.
     */
    private Map<Integer, OFDRectF> annotLimitRects;
    /**
     * The colour maps are keyed by the int the setters receive and read by the getters with the
     * same key; a missing key gives a fixed default colour.
     */
    private final Map<Integer, Integer> annotBgColors = new HashMap<>();
    private final Map<Integer, Integer> noteStrokeColors = new HashMap<>();
    private final Map<Integer, Integer> noteStrokeSelectColors = new HashMap<>();
    private final Map<Integer, Integer> titleBgColors = new HashMap<>();
    private final Map<Integer, Boolean> annotViewVisible = new HashMap<>();
    private final Map<Integer, Boolean> pageFlags = new HashMap<>();
    private final Map<Integer, String> pageTags = new HashMap<>();
    /**
     * Pen colour and width per mode, falling back to black and 1 in the getters.
     */
    private final Map<Integer, Integer> penColors = new HashMap<>();
    private final Map<Integer, Float> penWidths = new HashMap<>();
    private final Map<String, String> renderOptions = new HashMap<>();
    private final Map<String, String> attributes = new HashMap<>();
    private Map<String, String> properties;
    /**
     * In degrees. setCurrentAnnotRotate also gives the current model the same angle in radians.
     */
    private float currentAnnotRotate;
    /**
     * Minimum sizes for pen and text note annotations, only stored here and read back by their
     * getters.
     */
    private float minPenNoteAnnotWidth = 30f;
    private float minPenNoteAnnotHeight = 30f;
    private float minTextNoteAnnotWidth = 30f;
    private float minTextNoteAnnotHeight = 10f;
    /**
     * Stroke width that createEraserPaint gives the eraser.
     */
    private float operateLineWidth = 2f;
    private int boxColor = Color.RED;

    // Overlays
    private List<SearchText> searchTexts;
    /**
     * The result last passed to selectSearchText, or null after clearSearchResults.
     */
    private SearchText selectedSearchText;
    private int searchNormalColor = Color.parseColor("#66FFFF00");
    private int searchSelectColor = Color.parseColor("#66FF8000");
    private Underline underline;
    private HashMap<Integer, ArrayList<GraphicUnit>> currentSemantics;
    private RotateDegreeModel rotateDegreeModel;
    private MagnifierModel magnifierModel;
    private GuideLine guideLine;
    /**
     * A single watermark drawn on every visible page: type 0 is text, type 1 is a bitmap.
     */
    private RunTimeTextWatermark watermark;
    /**
     * Shared by both watermark kinds. setTextWatermark sets its typeface, colour and alpha, and
     * setImageWatermark resets the alpha to 255.
     */
    private final Paint watermarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageIndicatorColor = Color.GRAY;
    /**
     * Stretched over the content rect whenever there is no document or no layout to draw.
     */
    private Bitmap previewBitmap;
    /**
     * Drawn at overlayX and overlayY in view coordinates, after the content, when it is set and
     * not recycled.
     */
    private Bitmap overlayBitmap;
    private float overlayX;
    private float overlayY;
    /**
     * Pre-load text style; each setter also copies its value into textPaint.
     */
    private int preLoadTextColor = Color.GRAY;
    private float preLoadTextSize = 40f;
    private Typeface preLoadTextTypeface = Typeface.DEFAULT;
    private boolean protectEye;
    /**
     * Colour multiplied over the whole view at the end of drawOverlay while protectEye is on.
     */
    private int protectEyeLevel;
    /** {page, x, y} of the eraser cursor in page units, or null. */
    private float[] cursorCircle;

    /**
     * White fill for page backgrounds, so a page shows white before any part of it is rendered.
     */
    private final Paint pagePaint = new Paint();
    /**
     * Bitmap filtering smooths page parts drawn at a scale other than the one they were rendered
     * at.
     */
    private final Paint partPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Creates the cache, loader, gesture manager and drawer, all tied to the same view core.
     */
    public ContentRenderer(OFDViewCore viewCore) {
        this.viewCore = viewCore;
        this.pagePartCache = new PagePartCache();
        this.pagesLoader = new PagesLoader(viewCore);
        this.dragPinchManager = new DragPinchManager(viewCore);
        this.annotationDrawer = new AnnotationDrawer(viewCore);
        // Divider in pixels from the screen density: for example, density 3 gives a 12 px gap.
        float density = viewCore.getResources().getDisplayMetrics().density;
        this.pageDivider = 4 * density;
        pagePaint.setColor(Color.WHITE);
        pagePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The AnnotationManager belongs to the gesture manager, so touch handling and the annotation
     * calls made here work on one instance.
     */
    private AnnotationManager annotations() {
        return dragPinchManager.annotationHelper;
    }

    public DragPinchManager getDragPinchManager() {
        return dragPinchManager;
    }

    /** An annotation is being dragged. */
    public boolean isAnnotationDragging() {
        return annotations().dragging;
    }

    /** A finger is down on the view (from ACTION_DOWN until UP or CANCEL). */
    public boolean isTouching() {
        return touching;
    }

    // ==================================================
    // Document
    // ==================================================

    public void setDocument(Document document) {
        // Everything kept for the previous document is dropped before the new one is measured, so
        // no old part is drawn on the new pages.
        this.document = document;
        // Cleared so a renderer released earlier can take a new document.
        released = false;
        pagePartCache.recycleAll();
        pageSizes.clear();
        pageInfo.clear();
        optimalSizes.clear();
        // A null document leaves pageCount 0, so ensureLayout fails and draw shows only the
        // preview.
        pageCount = document != null ? document.getPageCount() : 0;
        if (pageCount > 0) {
            // Page 0 is always measured. Its size stands in for pages that are not measured, and
            // 210 x 297 is used when even page 0 returns no size.
            float[] first = viewCore.getPageSize(0, contentBoxPadding, contentBoxUnify);
            if (first == null) {
                first = new float[]{210f, 297f};
            }
            // With at most MEASURE_ALL_LIMIT pages, every page is measured now. Above that only
            // page 0 is, and the rest take page 0's size with the measured slot at 0. For example,
            // 500 pages means one getPageSize call and 499 placeholders.
            for (int i = 0; i < pageCount; i++) {
                float[] size = i == 0 || pageCount <= MEASURE_ALL_LIMIT
                        ? (i == 0 ? first : viewCore.getPageSize(i, contentBoxPadding, contentBoxUnify)) : null;
                if (size != null) {
                    // A third slot of 1 marks a measured size; isPageLoaded and isLoadingPages
                    // read it.
                    pageSizes.put(i, new float[]{size[0], size[1], 1f});
                } else {
                    // A page whose size could not be read also gets page 0's size, marked as not
                    // measured.
                    pageSizes.put(i, new float[]{first[0], first[1], 0f});
                }
            }
        }
        // Zoom goes back to 1, so a new document always opens unzoomed.
        needRelayout = true;
        zoom = 1f;
        // Without a content rect yet, the start position waits: onSizeChanged applies it when the
        // view first gets a size.
        if (ensureLayout()) {
            applyDefaultPosition();
        }
        viewCore.invalidate();
    }

    public Document getActiveDocument() {
        return document;
    }

    public boolean isFileLoaded() {
        return document != null;
    }

    /**
     * Unlike setDocument(null), this leaves released and zoom as they are.
     */
    public void closeDocument() {
        document = null;
        pageCount = 0;
        pageSizes.clear();
        pageInfo.clear();
        optimalSizes.clear();
        pagePartCache.recycleAll();
        needRelayout = true;
        viewCore.invalidate();
    }

    public void release() {
        // The flag is set before recycling, so parts delivered afterwards are recycled in
        // addPagePart instead of cached.
        released = true;
        pagePartCache.recycleAll();
        annotationDrawer.recycleBitmaps();
    }

    public int getPageCount() {
        return pageCount;
    }

    public Map<Integer, float[]> getPageSizes() {
        // The live map, not a copy. A put by a caller bumps its version and so triggers a
        // relayout.
        return pageSizes;
    }

    public Map<Integer, PageWH> getPageInfoMap() {
        // Both accessors return the same map.
        return pageInfo;
    }

    public Map<Integer, PageWH> getPageInfoCache() {
        return pageInfo;
    }

    public PagePartCache getPagePartCache() {
        return pagePartCache;
    }

    /** The page's ID as the document gives it, or -1 when the page is not known. */
    public int getPageInfo(int page) {
        PageWH wh = pageInfo.get(page);
        // -1 stands for a page with no entry; a page that has one returns whatever ID it holds.
        return wh != null ? wh.getPageID() : -1;
    }

    public int getPageRotation(int page) {
        PageWH wh = pageInfo.get(page);
        return wh != null ? wh.getRotate() : 0;
    }

    // ==================================================
    // Layout
    // ==================================================

    /**
     * Rebuilds the zoom-1 layout when something it depends on changed. Returns false while there
     * is no content rect or no page yet.
     */
    private boolean ensureLayout() {
        // The layout depends only on the rect's size, the page sizes and the axis. Zoom and
        // offsets are applied later by multiplying.
        float width = contentBounds.width();
        float height = contentBounds.height();
        // Returning false leaves the arrays of any previous build in place; callers treat false as
        // having no layout.
        if (width <= 0 || height <= 0 || pageCount <= 0) {
            return false;
        }
        // Taken when nothing changed since the last build. Changes to the sizes are detected
        // through the map's version counter, not by comparing the arrays.
        if (!needRelayout && layoutVersion == pageSizes.version && layoutWidth == width && layoutHeight == height
                && layoutVertical == swipeVertical) {
            return true;
        }
        // The largest width and height over all pages, placeholders included; one scale is derived
        // from them for every page.
        float maxWidth = 0;
        float maxHeight = 0;
        for (int i = 0; i < pageCount; i++) {
            float[] size = pageSizes.get(i);
            if (size != null) {
                maxWidth = Math.max(maxWidth, size[0]);
                maxHeight = Math.max(maxHeight, size[1]);
            }
        }
        // If every size is zero, no scale can be computed and no layout is built.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return false;
        }
        // One scale for all pages: the widest page fills the width when swiping vertically; when
        // paging horizontally the largest page fits inside the content rect.
        float scale = swipeVertical ? width / maxWidth : Math.min(width / maxWidth, height / maxHeight);
        // For example, a 1080 x 1920 rect with 210 x 297 pages, swiping vertically: scale = 1080 /
        // 210 = 5.14, each page is 1080 x 1527.4, and with a 12 px divider page 1 starts at
        // 1539.4.
        float[] primary = new float[pageCount + 1];
        float[] secondary = new float[pageCount];
        // Across-axis extent of the widest page (vertical) or the tallest page (horizontal); each
        // page is centred against it.
        float maxSecondary = swipeVertical ? maxWidth * scale : maxHeight * scale;
        float offset = 0;
        for (int i = 0; i < pageCount; i++) {
            float[] size = pageSizes.get(i);
            // A page with no size entry is laid out at the largest size.
            float w = size != null ? size[0] * scale : maxWidth * scale;
            float h = size != null ? size[1] * scale : maxHeight * scale;
            optimalSizes.put(i, new float[]{w, h});
            primary[i] = offset;
            // A divider follows every page; the last one is taken back after the loop.
            offset += (swipeVertical ? h : w) + pageDivider;
            // For example, with the widest page at 1080 px, a page 800 px wide gets (1080 - 800) /
            // 2 = 140.
            secondary[i] = (maxSecondary - (swipeVertical ? w : h)) / 2f;
        }
        // With two pages in the example above, the end is 3078.9 - 12 = 3066.9, which is also
        // documentLength.
        primary[pageCount] = offset - pageDivider;
        primaryOffsets = primary;
        secondaryOffsets = secondary;
        documentLength = offset - pageDivider;
        layoutVersion = pageSizes.version;
        layoutWidth = width;
        layoutHeight = height;
        layoutVertical = swipeVertical;
        needRelayout = false;
        // Never cleared afterwards; isLayoutReady rechecks with ensureLayout.
        layoutReady = true;
        return true;
    }

    public boolean isLayoutReady() {
        return layoutReady && ensureLayout();
    }

    /** The view has a size, so a document can be laid out. */
    public boolean isReady() {
        // Only the rect's size is checked, not whether a document is set.
        return contentBounds.width() > 0 && contentBounds.height() > 0;
    }

    public void setNeedRelayout(boolean needRelayout) {
        this.needRelayout = needRelayout;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keeps the rect's top-left corner, which moveContent or setContentRect may have moved,
        // and only changes its size.
        float left = contentBounds.left;
        float top = contentBounds.top;
        contentBounds.set(left, top, left + w, top + h);
        needRelayout = true;
        if (ensureLayout()) {
            // A waiting start place, or the first size the view gets, positions the document from
            // scratch. A later resize instead puts the current page's start at the top-left along
            // the scroll axis.
            if (defaultRealXY != null || oldw == 0 || oldh == 0) {
                applyDefaultPosition();
            } else {
                jumpTo(currentPage, 0, 0);
            }
            // The new size can show other pages, so the loader is asked for them.
            refreshView(false, null, false, false);
        }
    }

    public RectF getContentBounds() {
        return contentBounds;
    }

    public void moveContent(float x, float y) {
        // Moves the drawing area itself, not the document inside it. The size stays the same, so
        // the layout stays valid.
        contentBounds.offset(x, y);
        viewCore.invalidate();
    }

    public void setContentRect(float left, float top, float right, float bottom) {
        // Any new rect forces a relayout, even one of the same size.
        contentBounds.set(left, top, right, bottom);
        needRelayout = true;
        viewCore.invalidate();
    }

    public void updateViewBounds() {
        // Resets the content rect to fill the whole view from 0, 0.
        contentBounds.set(0, 0, viewCore.getWidth(), viewCore.getHeight());
        needRelayout = true;
        viewCore.invalidate();
    }

    public Map<Integer, float[]> getOptimalPageSizes() {
        // Builds first if needed, so callers get sizes for the current rect. The map is live and
        // empty before any layout exists.
        ensureLayout();
        return optimalSizes;
    }

    public boolean isVerticalLayout() {
        return swipeVertical;
    }

    public void setSwipeVertical(boolean vertical) {
        // Only flags the relayout. The offsets keep their values until the next moveTo clamps them
        // to the new layout.
        if (swipeVertical != vertical) {
            swipeVertical = vertical;
            needRelayout = true;
        }
    }

    public float getPageDivider() {
        return pageDivider;
    }

    public float getNormalizedScale(float value) {
        // Applies to any zoom-1 pixel length, whatever the page.
        return value * zoom;
    }

    private float primaryOffset(int page) {
        if (!ensureLayout()) {
            return 0;
        }
        // Clamped into 0..pageCount, so pageCount itself gives the document end and a negative
        // page gives 0.
        int index = Math.max(0, Math.min(page, pageCount));
        return primaryOffsets[index];
    }

    private float secondaryOffset(int page) {
        // A page outside the layout has no across-axis offset and gives 0.
        if (!ensureLayout() || page < 0 || page >= pageCount) {
            return 0;
        }
        return secondaryOffsets[page];
    }

    /** Offset of the page along the scroll axis at the current zoom. */
    public float getPageOffset(int page) {
        // Zoom-1 layout offset times zoom, for example page 1 at 1539.4 becomes 3078.9 at zoom 2.
        return primaryOffset(page) * zoom;
    }

    public float getPageOffsetWithZoom(int page, float zoom) {
        return primaryOffset(page) * zoom;
    }

    /**
     * The page's offset on one axis that its place along the scroll axis does not give: the
     * centring across the scroll axis. xAxis picks the horizontal axis.
     */
    public float getPageAnnotScale(int page, boolean xAxis) {
        // xAxis == swipeVertical is true for the across axis: x when swiping vertically, y when
        // paging horizontally. On the scroll axis the result is always 0.
        return xAxis == swipeVertical ? secondaryOffset(page) * zoom : 0;
    }

    /** Top of the page at the current zoom; getPageTextHeight(pageCount) is the document height. */
    public float getPageTextHeight(int page) {
        return swipeVertical ? primaryOffset(page) * zoom : secondaryOffset(page) * zoom;
    }

    /** Left of the page at the current zoom; getPageTextWidth(pageCount) is the document width. */
    public int getPageTextWidth(int page) {
        // Truncated to whole pixels.
        return (int) (swipeVertical ? secondaryOffset(page) * zoom : primaryOffset(page) * zoom);
    }

    /**
     * Page origin in document pixels at the current zoom, before the content rect and the scroll
     * offsets are added.
     */
    private float pageLeft(int page) {
        return swipeVertical ? secondaryOffset(page) * zoom : primaryOffset(page) * zoom;
    }

    private float pageTop(int page) {
        return swipeVertical ? primaryOffset(page) * zoom : secondaryOffset(page) * zoom;
    }

    /** The page at a distance along the scroll axis, at the current zoom. */
    private int pageAtOffset(float offset) {
        if (!ensureLayout()) {
            return 0;
        }
        // The zoom is divided out to compare with the zoom-1 offsets. Page i owns every offset
        // below the start of page i + 1 plus half a divider: with page 1 starting at 1539.4 and a
        // 12 px divider, offsets below 1545.4 at zoom 1 give page 0. Offsets past the end give the
        // last page.
        float unscaled = offset / zoom;
        for (int i = 0; i < pageCount; i++) {
            if (unscaled < primaryOffsets[i + 1] + pageDivider / 2f) {
                return i;
            }
        }
        return pageCount - 1;
    }

    /** Page at a vertical offset. */
    public int getScaledDp(float offset) {
        return pageAtOffset(offset);
    }

    /** Page at a horizontal offset. */
    public int convertDpToPx(float offset) {
        return pageAtOffset(offset);
    }

    /** Pixels per page unit at the current zoom. */
    public float getPageScale(int page) {
        return getPageScale(page, zoom);
    }

    public float getPageScale(int page, float zoom) {
        // Optimal width over page width is the pixels per page unit at zoom 1, e.g. 1080 / 210 =
        // 5.14; at zoom 2 it is 10.29.
        float[] optimal = getOptimalPageSizes().get(page);
        float[] size = pageSizes.get(page);
        // Without a layout or a usable size, the zoom itself is returned as the scale.
        if (optimal == null || size == null || size[0] == 0) {
            return zoom;
        }
        return optimal[0] / size[0] * zoom;
    }

    /** Horizontal position of a page point given in page units, at the current zoom or not. */
    public float getPageMarginOffset(int page, float x, boolean needScale) {
        // Without needScale, the page left is divided by zoom, so the result is in zoom-1 pixels;
        // with it, both terms are at the current zoom.
        float scale = getPageScale(page, needScale ? zoom : 1f);
        return (needScale ? pageLeft(page) : pageLeft(page) / zoom) + x * scale;
    }

    /** Page units to view coordinates. */
    public Matrix getPageMatrix(int page) {
        // Scale first, then translate: a page point becomes pixels, then moves by the rect corner,
        // the scroll offsets and the page origin.
        Matrix matrix = new Matrix();
        float scale = getPageScale(page);
        matrix.postScale(scale, scale);
        matrix.postTranslate(contentBounds.left + currentXOffset + pageLeft(page),
                contentBounds.top + currentYOffset + pageTop(page));
        return matrix;
    }

    /** A page point in page units mapped to view coordinates. */
    public float[] getPageCoordinates(int page, float x, float y) {
        float[] point = {x, y};
        getPageMatrix(page).mapPoints(point);
        return point;
    }

    /** A page point in page units mapped to document coordinates at the given zoom. */
    public float[] computePageCoordinates(int page, float x, float y, float zoom) {
        // The same mapping as the matrix, at any zoom and without the rect corner and offsets.
        // Negated, it is the offset that puts the point at the top-left.
        float scale = getPageScale(page, zoom);
        float left = (swipeVertical ? secondaryOffset(page) : primaryOffset(page)) * zoom;
        float top = (swipeVertical ? primaryOffset(page) : secondaryOffset(page)) * zoom;
        return new float[]{left + x * scale, top + y * scale};
    }

    /** A document point (view point minus offsets) to page units: {x, y, page}. */
    public float[] getPagePointCoords(float x, float y, int page, float zoom) {
        // Inverse of computePageCoordinates. The page is passed back as the third float so one
        // array carries the whole position.
        float scale = getPageScale(page, zoom);
        float left = (swipeVertical ? secondaryOffset(page) : primaryOffset(page)) * zoom;
        float top = (swipeVertical ? primaryOffset(page) : secondaryOffset(page)) * zoom;
        return new float[]{(x - left) / scale, (y - top) / scale, page};
    }

    /** The page under a document point, or -1. With adjust the nearest page along the scroll axis is taken. */
    public int getPageIndexAt(float x, float y, boolean adjust) {
        if (!ensureLayout()) {
            return -1;
        }
        // The scroll-axis coordinate picks the candidate page; unless adjust is set, the point
        // must also fall inside it.
        int page = pageAtOffset(swipeVertical ? y : x);
        float[] optimal = optimalSizes.get(page);
        if (optimal == null) {
            return -1;
        }
        if (adjust) {
            // With adjust the candidate is returned even for a point in a divider or beside a
            // narrow page.
            return page;
        }
        float left = pageLeft(page);
        float top = pageTop(page);
        // Without adjust, points in dividers and in the margins beside narrower pages give -1.
        if (x >= left && x <= left + optimal[0] * zoom && y >= top && y <= top + optimal[1] * zoom) {
            return page;
        }
        return -1;
    }

    /** The page under a point of the view, or -1. */
    public int getPageByPoint(float x, float y) {
        // The view point minus the rect corner and the offsets gives the document point.
        return getPageIndexAt(x - contentBounds.left - currentXOffset, y - contentBounds.top - currentYOffset, false);
    }

    /** The page nearest to a point of the view along the scroll axis. */
    public int getPageIndexByPosition(float x, float y) {
        return getPageIndexAt(x - contentBounds.left - currentXOffset, y - contentBounds.top - currentYOffset, true);
    }

    /** The page's rect in view coordinates. */
    public OFDRectF getPageRectF(int page) {
        // Returns null before any layout exists.
        float[] optimal = getOptimalPageSizes().get(page);
        if (optimal == null) {
            return null;
        }
        float left = contentBounds.left + currentXOffset + pageLeft(page);
        float top = contentBounds.top + currentYOffset + pageTop(page);
        return new OFDRectF(left, top, left + optimal[0] * zoom, top + optimal[1] * zoom);
    }

    public boolean isPageVisible(int page) {
        // Builds the whole visible list on each call.
        return getVisiblePages().contains(page);
    }

    public List<Integer> getVisiblePages() {
        List<Integer> pages = new ArrayList<>();
        if (!ensureLayout()) {
            return pages;
        }
        // The shown span along the scroll axis, as distances from the document start.
        float start = swipeVertical ? -currentYOffset : -currentXOffset;
        float end = start + (swipeVertical ? contentBounds.height() : contentBounds.width());
        // Both ends are clamped to 0, so a centred short document, whose offset is positive,
        // starts at page 0. Every page from first to last is listed.
        int first = pageAtOffset(Math.max(0, start));
        int last = pageAtOffset(Math.max(0, end));
        for (int i = first; i <= last; i++) {
            pages.add(i);
        }
        return pages;
    }

    /** Scroll position along the scroll axis, 0 at the start and 1 at the end. */
    public float getScrollProgress() {
        if (!ensureLayout()) {
            return 0;
        }
        float offset = swipeVertical ? -currentYOffset : -currentXOffset;
        // Scrollable range. For example, a 3066.9 px document at zoom 1 in a 1920 px view gives
        // 1146.9, so an offset of -573.4 gives 0.5.
        float range = documentLength * zoom - (swipeVertical ? contentBounds.height() : contentBounds.width());
        // A document that fits in the view has nothing to scroll and gives 0.
        if (range <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(1, offset / range));
    }

    // ==================================================
    // Scroll and zoom
    // ==================================================

    public float getScrollX() {
        return currentXOffset;
    }

    public float getScrollY() {
        return currentYOffset;
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    public float getZoom() {
        return zoom;
    }

    public float getBeforeZoomValue() {
        return beforeZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getDoubleTapZoom() {
        return doubleTapZoom;
    }

    public void setDoubleZoom(float zoom) {
        this.doubleTapZoom = zoom;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
        // Also passed to the gesture manager, where scrolling by drag is handled.
        dragPinchManager.setScrollEnabled(enabled);
    }

    public boolean isScrollable() {
        return scrollEnabled;
    }

    public void setFlingEnabled(boolean enabled) {
        this.flingEnabled = enabled;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    public void setInteractionEnabled(boolean enabled) {
        this.interactionEnabled = enabled;
        // The gesture manager gets it too; onTouch reads the field and returns false while it is
        // off.
        dragPinchManager.setGestureEnabled(enabled);
    }

    /** Locked while an annotation tool or drag has the touch: gestures stop, annotation input runs. */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        dragPinchManager.setTouchBlocked(scrolling);
    }

    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public boolean isBusy() {
        return scrolling || scaling;
    }

    /**
     * Moves the document to the offsets, kept inside the document: a document shorter than the
     * content rect is centred. The current page follows the middle of the view.
     */
    public boolean moveTo(float x, float y, boolean moveHandle) {
        if (!ensureLayout()) {
            return false;
        }
        float oldX = currentXOffset;
        float oldY = currentYOffset;
        // The document's extent on each axis at the current zoom: documentLength on the scroll
        // axis, the widest or tallest page across it.
        float docWidth = swipeVertical ? crossLength() * zoom : documentLength * zoom;
        float docHeight = swipeVertical ? documentLength * zoom : crossLength() * zoom;
        // Each axis is clamped on its own, so the pages are centred across the axis even while the
        // scroll axis is scrollable.
        currentXOffset = clampOffset(x, docWidth, contentBounds.width());
        currentYOffset = clampOffset(y, docHeight, contentBounds.height());
        // Compared after clamping, so a move that the clamp undoes notifies no listener.
        boolean moved = oldX != currentXOffset || oldY != currentYOffset;
        // Runs even when nothing moved, so a relayout that shifts the pages still updates the
        // current page.
        updateCurrentPage();
        // The view core always gets the offsets, moved or not.
        viewCore.setOffset(currentXOffset, currentYOffset);
        ScrollOffsetListener offsetListener = viewCore.getOffsetChangeListener();
        if (moved && offsetListener != null) {
            offsetListener.onScrolled(currentXOffset, currentYOffset);
        }
        if (moveHandle && moved) {
            // the handle shows once the document has moved its threshold (px) from the start
            viewCore.setScrollBarPosition(swipeVertical ? -currentYOffset : -currentXOffset);
        }
        viewCore.invalidate();
        return moved;
    }

    /** Extent across the scroll axis at zoom 1: the widest page, or the tallest when paging sideways. */
    private float crossLength() {
        float max = 0;
        // Reads optimalSizes, so it is 0 before the first layout.
        for (float[] size : optimalSizes.values()) {
            max = Math.max(max, swipeVertical ? size[0] : size[1]);
        }
        return max;
    }

    private static float clampOffset(float offset, float documentSize, float viewSize) {
        // A document shorter than the view is fixed at the centre, whatever offset is asked: 800
        // in a 1080 view always gives 140.
        if (documentSize <= viewSize) {
            return (viewSize - documentSize) / 2f;
        }
        if (offset > 0) {
            return 0;
        }
        // Otherwise the offset stays between view - document and 0: a 3066.9 document in a 1920
        // view allows -1146.9 to 0.
        return Math.max(offset, viewSize - documentSize);
    }

    private void updateCurrentPage() {
        // The page under the middle of the view becomes current. Math.max below keeps a centred
        // short document on page 0.
        float middle = swipeVertical ? -currentYOffset + contentBounds.height() / 2f
                : -currentXOffset + contentBounds.width() / 2f;
        int page = pageAtOffset(Math.max(0, middle));
        if (page != currentPage) {
            setCurrentPage(page);
            ViewEventListener listener = viewCore.getOnTouchScrollListener();
            if (listener != null) {
                // The touch-scroll listener hears only real changes of page, with false and the
                // zoom.
                listener.onPageChange(page, false, zoom);
            }
        }
    }

    /** The view's page-change listener (onViewportScrolled: page, page count) hears of each new current page. */
    private void setCurrentPage(int page) {
        // Called by moveTo, jumpTo and goToPage; repeating the current page notifies nobody.
        if (page != currentPage) {
            currentPage = page;
            viewCore.onViewportScrolled(page, pageCount);
        }
    }

    public void moveViewTo(float x, float y, boolean moveHandle) {
        moveTo(x, y, moveHandle);
    }

    public void scrollToPosition(float x, float y, boolean animated, boolean moveHandle) {
        // With animated true, no refresh is requested here.
        moveTo(x, y, moveHandle);
        if (!animated) {
            refreshView(false, null, false, false);
        }
    }

    public void scrollToOffset(float x, float y, boolean animated, boolean moveHandle, boolean keepPage) {
        // keepPage restores the page that was current before the move, in place of the page moveTo
        // chose from the middle of the view.
        int page = currentPage;
        moveTo(x, y, moveHandle);
        if (keepPage) {
            setCurrentPage(page);
        }
        if (!animated) {
            refreshView(false, null, false, false);
        }
    }

    /** Moves the document by a distance, as a drag does. */
    public void moveRelative(float dx, float dy, boolean moveHandle) {
        moveTo(currentXOffset + dx, currentYOffset + dy, moveHandle);
    }

    public void checkScrollBounds() {
        // Clamps the current offsets again, for example after a zoom or a resize changed the
        // document size.
        moveTo(currentXOffset, currentYOffset, false);
    }

    public void stopScroll() {
        // Only the flag is cleared here; the gesture session is ended in DragPinchManager.
        scrolling = false;
        dragPinchManager.endGestureSession();
    }

    /** Shows the page at the top-left corner of the content rect, offset inside the page in page units. */
    public void jumpTo(int page, float xOffset, float yOffset) {
        if (!ensureLayout() || page < 0 || page >= pageCount) {
            return;
        }
        float scale = getPageScale(page);
        // Page origin plus the in-page offset at the current scale, negated to become scroll
        // offsets.
        float x = -(pageLeft(page) + xOffset * scale);
        float y = -(pageTop(page) + yOffset * scale);
        // Only the scroll axis moves. The across axis keeps its offset, so yOffset counts only
        // when swiping vertically and xOffset only when paging horizontally.
        if (swipeVertical) {
            x = currentXOffset;
        } else {
            y = currentYOffset;
        }
        moveTo(x, y, true);
        // Set after moveTo, so the requested page is current even when the clamp left another page
        // in the middle, e.g. near the document end.
        setCurrentPage(page);
    }

    /** Goes to a page, animated when asked and a callback is waiting for the end. */
    public void goToPage(int page, boolean animate, AnimationCallback callback) {
        // Before a layout exists, the page is kept as defaultPage for applyDefaultPosition.
        if (!ensureLayout()) {
            defaultPage = page;
            return;
        }
        // Out-of-range pages are clamped into 0..pageCount - 1.
        page = Math.max(0, Math.min(page, pageCount - 1));
        float target = -getPageOffset(page);
        // animateTo is used only with a callback; with animate true and no callback, the move
        // happens at once.
        if (animate && callback != null) {
            if (swipeVertical) {
                viewCore.animateTo(currentXOffset, target, callback, true);
            } else {
                viewCore.animateTo(target, currentYOffset, callback, true);
            }
        } else {
            if (swipeVertical) {
                moveTo(currentXOffset, target, true);
            } else {
                moveTo(target, currentYOffset, true);
            }
        }
        // The page becomes current immediately, before any animation has ended.
        setCurrentPage(page);
        refreshView(false, null, false, false);
    }

    /**
     * After a drag across unzoomed pages (settleScrollPosition hands it every horizontal drag that no
     * page-turn mode takes): snaps back to the page the drag began on, or turns from it to the next
     * or previous page when the drag or fling went far enough. A zoomed page is only panned.
     */
    public void handleFling(float accumulated, float velocity) {
        // Vertical layouts and zoomed pages keep free scrolling.
        if (swipeVertical || zoom > 1) {
            return;
        }
        int page = dragPinchManager.getDownPage();
        // Threshold is a third of the width or a velocity of 1000. In a 1080 px view, a drag of
        // 400 goes to the next page; a positive distance or a negative velocity goes forward.
        if (accumulated > contentBounds.width() / 3 || velocity < -1000) {
            page = Math.min(page + 1, pageCount - 1);
        } else if (accumulated < -contentBounds.width() / 3 || velocity > 1000) {
            page = Math.max(page - 1, 0);
        }
        // The move is immediate even after a fling.
        goToPage(page, false, null);
    }

    public void setZoom(float zoom) {
        // No clamping and no offset change; the callers move afterwards.
        beforeZoom = this.zoom;
        this.zoom = zoom;
    }

    /** Zooms to an absolute zoom around a point of the content rect. */
    public void scrollToPoint(float newZoom, PointF pivot, int anchorPage) {
        // While zoom is off, even calls from code are ignored.
        if (!zoomEnabled) {
            return;
        }
        // Keeps the pivot fixed. The document point under it moves from p - o to factor * (p - o),
        // so the new offset is o * factor + p - p * factor. For example, offset -100, pivot 500,
        // zoom 1 to 2 gives -700, and the document point 600 becomes 1200, which lands at 500
        // again.
        float factor = newZoom / zoom;
        setZoom(newZoom);
        float x = currentXOffset * factor + (pivot.x - pivot.x * factor);
        float y = currentYOffset * factor + (pivot.y - pivot.y * factor);
        moveTo(x, y, true);
    }

    /** Zooms by a factor around a point of the content rect, as a pinch does. */
    public void zoomAtPoint(float factor, PointF pivot) {
        scrollToPoint(zoom * factor, pivot, currentPage);
    }

    /** Shows a point of a page (page units) at the top-left of the view at the given zoom. */
    public void zoomToPoint(int page, float left, float top, float newZoom, boolean scroll, AnimationCallback callback) {
        if (!ensureLayout() || page < 0 || page >= pageCount) {
            return;
        }
        // A newZoom of 0 or below keeps the current zoom.
        if (newZoom > 0) {
            setZoom(Math.max(minZoom, Math.min(maxZoom, newZoom)));
        }
        // The page point in document pixels at the new zoom, negated so it lands at the top-left
        // of the rect before clamping.
        float[] point = computePageCoordinates(page, left, top, zoom);
        if (scroll && callback != null) {
            viewCore.animateTo(-point[0], -point[1], callback, true);
        } else {
            moveTo(-point[0], -point[1], true);
        }
        refreshView(false, null, false, false);
    }

    /** Zooms so a page rect (page units) fills the view, at most the given zoom. */
    public void zoomToRect(int page, OFDRectF rect, float fitScale) {
        if (!ensureLayout() || rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        float scaleAtOne = getPageScale(page, 1f);
        // The zoom at which the rect just fits on its tighter axis. For example, a 50 x 30 unit
        // rect at 5.14 px per unit in a 1080 x 1920 view gives min(1080 / 257, 1920 / 154) = 4.2.
        float fit = Math.min(contentBounds.width() / (rect.width() * scaleAtOne),
                contentBounds.height() / (rect.height() * scaleAtOne));
        // A positive fitScale caps the result; 0 or below leaves it uncapped.
        if (fitScale > 0) {
            fit = Math.min(fit, fitScale);
        }
        setZoom(Math.max(minZoom, Math.min(maxZoom, fit)));
        float[] center = computePageCoordinates(page, rect.centerX(), rect.centerY(), zoom);
        // The rect's centre goes to the centre of the view, within the clamp.
        moveTo(contentBounds.width() / 2f - center[0], contentBounds.height() / 2f - center[1], true);
        refreshView(false, null, false, false);
    }

    // ==================================================
    // Start position
    // ==================================================

    public void setDefaultPage(int page) {
        this.defaultPage = page;
    }

    public void setDefaultRealXYPage(float x, float y, int page) {
        // With no document laid out the view has no place of its own; a place already waiting
        // (the reader's saved one) is kept.
        if (pageCount == 0 && defaultRealXY != null) {
            return;
        }
        // The page is stored as a float beside x and y and cast back in applyDefaultPosition.
        this.defaultRealXY = new float[]{x, y, page};
    }

    private void applyDefaultPosition() {
        // defaultRealXY wins and is used only once. Otherwise the document starts at offset 0,
        // clamped, and then moves to defaultPage, which is kept for later layouts.
        if (defaultRealXY != null) {
            float[] position = defaultRealXY;
            defaultRealXY = null;
            jumpTo((int) position[2], position[0], position[1]);
        } else {
            moveTo(0, 0, false);
            // Page 0 and pages out of range leave the document at its start.
            if (defaultPage > 0 && defaultPage < pageCount) {
                goToPage(defaultPage, false, null);
            }
        }
    }

    public void resetState() {
        // Rendered parts and the edited, rotate and magnifier models go; the offsets stay until a
        // layout places the document.
        pagePartCache.recycleAll();
        currentAnnotation = null;
        rotateDegreeModel = null;
        magnifierModel = null;
        needRelayout = true;
        // A view being recycled keeps its place, so the reader can still read and save it.
        if (!viewCore.isRecycled() && ensureLayout()) {
            applyDefaultPosition();
        }
    }

    public void resetContent() {
        pagePartCache.recycleAll();
        viewCore.invalidate();
    }

    public void resetCache() {
        // Clears pools through PagePartCache, passing null as the part to keep. The cached pages
        // and active tiles are left alone here.
        pagePartCache.clearEvicted();
        pagePartCache.recycleDisplayExcept(null);
        pagePartCache.recycleTilesExcept(null);
        pagePartCache.recyclePrefetch();
    }

    public void refresh() {
        viewCore.invalidate();
    }

    public void refreshLayout(boolean visible) {
        // The layout is rebuilt on the next use, and the annotation pools are shown or hidden by
        // visible.
        needRelayout = true;
        hideAnnotation = !visible;
        viewCore.invalidate();
    }

    // ==================================================
    // Rendering
    // ==================================================

    public void setRenderEnabled(boolean enabled) {
        this.renderEnabled = enabled;
    }

    public void setRenderFlag(boolean renderFlag) {
        this.renderFlag = renderFlag;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setThumbnailScale(int scale) {
        this.thumbnailScale = scale;
    }

    /**
     * Asks for the pages in view and redraws: the loader requests whatever parts are missing,
     * and the strokes of changed pages get their notes redrawn.
     */
    public void refreshView(boolean renderAnnot, Map<Integer, List<NoteStroke>> pageChanges, boolean sync, boolean handler) {
        // A released, disabled or empty view, or one with no layout, requests nothing.
        if (released || !renderEnabled || document == null || !ensureLayout()) {
            return;
        }
        // The loader gets the changed strokes along with the request, and their paths are updated
        // separately afterwards.
        pagesLoader.loadPagesInView(2f, false, pageChanges, renderAnnot, false);
        if (pageChanges != null) {
            pagesLoader.updateNotePath(pageChanges);
        }
        viewCore.invalidate();
    }

    public void updatePageStrokes(Map<Integer, List<NoteStroke>> pageChanges) {
        pagesLoader.updateNotePath(pageChanges);
    }

    public void updatePage(int page) {
        // Whole page, forced, mode 0, with no strokes to tell.
        refreshRegion(null, page, true, 0, null);
    }

    /**
     * Renders a region of a page again (page units, null for the whole page): the parts of the
     * page held in the cache are rendered anew in place. The strokes are told when it is done,
     * at once when nothing of the page is held.
     */
    public void refreshRegion(OFDRectF region, int page, boolean forceUpdate, int mode, List<NoteStroke> strokes) {
        // With no document nothing is rendered, but the strokes are still told, as on every other
        // early exit.
        if (document == null) {
            OfdUtils.refreshNormalStrokes(strokes);
            return;
        }
        // A model drawn on top whose saved annotation has left the page is drawn no more
        for (int i = topAnnotationModels.size() - 1; i >= 0; i--) {
            AnnotationModel top = topAnnotationModels.get(i);
            // Models with id 0 are never dropped here; any other model goes when the document no
            // longer finds its annotation on that page.
            if (top.getPage() == page && top.getId() != 0 && document.getOFDAnnotationByID(page, top.getId()) == null) {
                topAnnotationModels.remove(i);
            }
        }
        if (mode == 4) { // saved ink the eraser took out is also dropped from the page's pen layer
            // Mode 4 also clears the page's temporary pen part and redraws its pen path.
            setHighlightPages(Arrays.asList(page));
        }
        // Whole cached pages are always rendered again. Tiles are rendered only when they overlap
        // the region, or all of them when the region is null.
        List<PagePart> parts = new ArrayList<>();
        for (PagePart part : pagePartCache.getCachedPagesOf(page)) {
            parts.add(part);
        }
        for (PagePart part : pagePartCache.getPartsForPage(page)) {
            if (region == null || overlaps(page, part, region)) {
                parts.add(part);
            }
        }
        // With nothing of the page held, forceUpdate turns the call into a normal refresh, so the
        // page is rendered from scratch.
        if (parts.isEmpty()) {
            if (forceUpdate) {
                refreshView(false, null, false, false);
            }
            OfdUtils.refreshNormalStrokes(strokes);
            return;
        }
        // The parts are rendered again on the view core's executor, with the mode and strokes
        // passed along.
        new PageRenderTask2(viewCore, parts, mode, strokes).executeOnExecutor(viewCore.getExecutorService());
    }

    private boolean overlaps(int page, PagePart part, OFDRectF region) {
        // Part bounds are fractions of the page, scaled by the page size into page units. For
        // example, a tile from 0.5 to 1 of a 210-unit page spans 105 to 210.
        float[] size = pageSizes.get(page);
        if (size == null) {
            // Without a size the part is taken to overlap, so it is rendered again.
            return true;
        }
        OFDRectF bounds = part.getPageRelativeBounds();
        OFDRectF pageBounds = new OFDRectF(bounds.left * size[0], bounds.top * size[1], bounds.right * size[0],
                bounds.bottom * size[1]);
        return OfdUtils.ofdRectsOverlap(pageBounds, region);
    }

    /** The parts of a page were rendered again in place: redraw, and tell the strokes. */
    public void recyclePagePart(int page, int mode, List<NoteStroke> strokes) {
        // The parts were rendered in place, so only a redraw is needed.
        viewCore.invalidate();
        OfdUtils.refreshNormalStrokes(strokes);
    }

    /** A rendered page or tile: whole pages go to the page pool, tiles to the active pool. */
    public void addPagePart(PagePart part) {
        if (part == null) {
            return;
        }
        // A part arriving after release, or without a bitmap, is recycled here because no pool
        // will own it.
        if (released || part.getContentBitmap() == null) {
            part.recycle();
            return;
        }
        // Thumbnails go to the page pool, which draw paints first; anything else goes to the
        // active pool.
        if (part.isThumbnail()) {
            pagePartCache.putCached(part);
        } else {
            pagePartCache.putActive(part);
        }
        viewCore.invalidate();
    }

    /** A rendered pen layer part. */
    public void addPagePart(PagePart part, boolean visible, boolean dash) {
        if (part == null) {
            return;
        }
        // visible picks the display pool, otherwise the tile pool.
        if (visible) {
            pagePartCache.putDisplay(part);
        } else {
            pagePartCache.putTile(part);
        }
        viewCore.invalidate();
    }

    /** A rendered pen-annotation region. */
    public void updatePagePart(PagePart part, boolean visible) {
        if (part == null) {
            return;
        }
        // Always stored; a redraw is requested only for a part that is on screen.
        pagePartCache.putPrefetch(part);
        if (visible) {
            viewCore.invalidate();
        }
    }

    /**
     * A slice of a page rendered again: it is drawn into every held part of that page it
     * overlaps, then the strokes are told.
     */
    public void onPagePartReady(PagePart slice, boolean visible, OFDRectF region, int page, List<NoteStroke> strokes) {
        if (slice != null && slice.getContentBitmap() != null) {
            // Each whole page and tile of the page gets its own copy of the slice bitmap and
            // bounds. The slice itself is recycled only after all merges.
            List<PagePart> targets = new ArrayList<>(pagePartCache.getCachedPagesOf(page));
            targets.addAll(pagePartCache.getPartsForPage(page));
            for (PagePart target : targets) {
                OfdUtils.mergePagePart(target, new PagePart(page, Bitmap.createBitmap(slice.getContentBitmap()), null,
                        new OFDRectF(slice.getPageRelativeBounds()), false, 0, slice.getScale(), slice.getDocOrder()));
            }
            slice.recycle();
        }
        // The strokes are told even when the slice had no bitmap.
        OfdUtils.refreshNormalStrokes(strokes);
        if (visible) {
            viewCore.invalidate();
        }
    }

    public void recyclePagePart(PagePart part) {
        if (part != null) {
            // Removed from the active pool only.
            pagePartCache.removeFromActive(part);
        }
    }

    public boolean isCacheEmpty() {
        // Only the page pool and the active pool count; pen and annotation pools are not checked.
        return pagePartCache.getCachedParts().isEmpty() && pagePartCache.getAllParts().isEmpty();
    }

    public boolean isPageLoaded(int page) {
        // True only for a page measured with its own size, not a placeholder.
        float[] size = pageSizes.get(page);
        return size != null && size[2] != 0;
    }

    public boolean isPageRendered(int page) {
        return !pagePartCache.getCachedPagesOf(page).isEmpty() || !pagePartCache.getPartsForPage(page).isEmpty();
    }

    public boolean isLoadingPages() {
        // True while any page still holds a placeholder size, as in documents over
        // MEASURE_ALL_LIMIT pages until they are measured.
        for (float[] size : pageSizes.values()) {
            if (size[2] == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isRendering() {
        // A visible page with neither a whole-page part nor a tile counts as still rendering.
        for (int page : getVisiblePages()) {
            if (!isPageRendered(page)) {
                return true;
            }
        }
        return false;
    }

    /** Writes a rendered bitmap into the render cache, where cacheable renders of the page are read from. */
    public void saveRenderBitmap(String name, Bitmap bitmap) {
        String dir = viewCore.getRenderCachePath();
        // Without a cache path or a bitmap, nothing is written.
        if (TextUtils.isEmpty(dir) || bitmap == null) {
            return;
        }
        // Written as PNG, which is lossless and ignores the quality argument.
        OfdUtils.saveBitmapToFile(new File(dir, name).getAbsolutePath(), Bitmap.CompressFormat.PNG, 100, bitmap);
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        this.previewBitmap = bitmap;
        viewCore.invalidate();
    }

    // ==================================================
    // Drawing
    // ==================================================

    public void draw(Canvas canvas) {
        // Without a document or layout, only the preview bitmap is shown.
        if (released || document == null || !ensureLayout()) {
            drawPreview(canvas);
            return;
        }
        // Clip to the content rect, then translate, so until restore everything is drawn in
        // document pixels at the current zoom.
        canvas.save();
        canvas.clipRect(contentBounds);
        canvas.translate(contentBounds.left + currentXOffset, contentBounds.top + currentYOffset);
        // Computed once per frame and used to filter both page pools.
        List<Integer> visible = getVisiblePages();
        // White backgrounds first, so parts with transparent areas show white pages behind them.
        for (int page : visible) {
            drawPageBackground(canvas, page);
        }
        // Whole-page parts first, then tiles, so the tiles are drawn over the page parts.
        for (PagePart part : pagePartCache.getCachedParts()) {
            if (visible.contains(part.getPage())) {
                annotationDrawer.drawPagePartWithPaint(canvas, part, partPaint);
            }
        }
        for (PagePart part : pagePartCache.getAllParts()) {
            // Tiles marked as discarded are not drawn.
            if (visible.contains(part.getPage()) && !part.isDiscard()) {
                annotationDrawer.drawPagePartWithPaint(canvas, part, partPaint);
            }
        }
        // The pen and annotation pools are drawn for every page, without the visibility filter and
        // without the filtering paint.
        if (!hideAnnotation) {
            for (PagePart part : pagePartCache.getPrefetchParts()) {
                annotationDrawer.drawPagePartWithPaint(canvas, part, null);
            }
            for (PagePart part : pagePartCache.getTileParts()) {
                annotationDrawer.drawPagePartWithPaint(canvas, part, null);
            }
            for (PagePart part : pagePartCache.getAllDisplayParts()) {
                annotationDrawer.drawPagePartWithPaint(canvas, part, null);
            }
        }
        // Restored before the overlays, which work in view coordinates.
        canvas.restore();
        drawOverlay(canvas);
    }

    private void drawPageBackground(Canvas canvas, int page) {
        float[] optimal = optimalSizes.get(page);
        if (optimal == null) {
            return;
        }
        float left = pageLeft(page);
        float top = pageTop(page);
        // The drawn size is the zoom-1 size times zoom.
        canvas.drawRect(left, top, left + optimal[0] * zoom, top + optimal[1] * zoom, pagePaint);
    }

    private void drawPreview(Canvas canvas) {
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            // Stretched over the content rect, independent of zoom and offsets.
            RectF target = new RectF(contentBounds);
            canvas.drawBitmap(previewBitmap, null, target, partPaint);
        }
    }

    /** Overlays in view coordinates: watermark, search hits, underline, semantics and the edited annotation. */
    public void drawOverlay(Canvas canvas) {
        // Drawn in order: watermark, search hits, underline, semantics, guide line, top models,
        // the edited annotation with its handles, rotate dial, magnifier, eraser cursor, overlay
        // bitmap, tint.
        drawWatermark(canvas);
        if (searchTexts != null) {
            for (SearchText searchText : searchTexts) {
                // Hits on pages out of view are skipped.
                if (isPageVisible(searchText.getPage())) {
                    annotationDrawer.drawSearchHighlights(canvas, searchText);
                }
            }
        }
        if (underline != null) {
            annotationDrawer.drawUnderline(canvas, underline);
        }
        if (currentSemantics != null) {
            annotationDrawer.drawGraphicUnits(canvas, currentSemantics);
        }
        if (guideLine != null) {
            annotationDrawer.drawGuideLine(canvas, guideLine);
        }
        // Top models come before the edited annotation, so the edited one is drawn above them.
        for (AnnotationModel model : topAnnotationModels) {
            annotationDrawer.drawByMode(canvas, model);
        }
        if (currentAnnotation != null) {
            annotationDrawer.drawByMode(canvas, currentAnnotation);
            annotationDrawer.drawOperation(canvas, currentAnnotation);
            annotationDrawer.drawOperateBounds(currentAnnotation);
        }
        if (rotateDegreeModel != null) {
            annotationDrawer.drawRotateDial(canvas, rotateDegreeModel);
        }
        if (magnifierEnabled && magnifierModel != null) {
            annotationDrawer.drawMagnifier(canvas, magnifierModel);
        }
        // The cursor is stored in page units and mapped every frame, so it follows scrolling and
        // zoom.
        if (cursorCircle != null) {
            float[] center = getPageCoordinates((int) cursorCircle[0], cursorCircle[1], cursorCircle[2]);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            // The circle's radius is half the paint width that viewCore.getPaintWidth returns for
            // 12.
            canvas.drawCircle(center[0], center[1], viewCore.getPaintWidth(12) / 2f, paint);
        }
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            canvas.drawBitmap(overlayBitmap, overlayX, overlayY, null);
        }
        // Last, so the tint covers the pages and every overlay.
        if (protectEye) {
            canvas.drawColor(protectEyeLevel, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void drawWatermark(Canvas canvas) {
        // Read once into a local, so a watermark changed during the loop does not mix two
        // settings.
        RunTimeTextWatermark mark = watermark;
        if (mark == null) {
            return;
        }
        for (int page : getVisiblePages()) {
            OFDRectF rect = getPageRectF(page);
            if (rect == null) {
                continue;
            }
            canvas.save();
            // Clipped to each page, so the watermark never spills into dividers or the next page.
            canvas.clipRect(rect.left, rect.top, rect.right, rect.bottom);
            // The margins are fractions of the page size: "Left" with marginLeft 0.1 on a 1080 px
            // page puts the centre 108 px from its left edge.
            float cx = position(mark.x, rect.left + rect.width() * mark.marginLeft, rect.centerX(),
                    rect.right - rect.width() * mark.marginRight);
            float cy = position(mark.y, rect.top + rect.height() * mark.marginTop, rect.centerY(),
                    rect.bottom - rect.height() * mark.marginBottom);
            // Rotation is about the mark's own centre, so the position stays fixed whatever the
            // angle.
            canvas.rotate(mark.degree, cx, cy);
            // A bitmap mark needs type 1 and a live bitmap; any other mark draws its content as
            // text, if there is some.
            if (mark.type == 1 && mark.bitmap != null && !mark.bitmap.isRecycled()) {
                canvas.drawBitmap(mark.bitmap, cx - mark.bitmap.getWidth() / 2f, cy - mark.bitmap.getHeight() / 2f,
                        watermarkPaint);
            } else if (!TextUtils.isEmpty(mark.content)) {
                // The font size is scaled by zoom, so the text keeps its size relative to the
                // page.
                watermarkPaint.setTextSize(mark.fontSize * zoom);
                watermarkPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mark.content, cx, cy, watermarkPaint);
            }
            canvas.restore();
        }
    }

    private static float position(String where, float start, float center, float end) {
        // Matching ignores case. Any other value, null included, gives the centre.
        if ("Left".equalsIgnoreCase(where) || "Top".equalsIgnoreCase(where)) {
            return start;
        }
        if ("Right".equalsIgnoreCase(where) || "Bottom".equalsIgnoreCase(where)) {
            return end;
        }
        return center;
    }

    public void drawPagePart(Canvas canvas, PagePart part) {
        annotationDrawer.drawPagePart(canvas, part);
    }

    /** One page's parts into a canvas of the page's size at the current zoom. */
    public void drawSinglePage(Canvas canvas, int page) {
        canvas.save();
        // Moves the page's origin to 0, 0. The pen and annotation pools are not drawn.
        canvas.translate(-pageLeft(page), -pageTop(page));
        drawPageBackground(canvas, page);
        for (PagePart part : pagePartCache.getCachedPagesOf(page)) {
            annotationDrawer.drawPagePartWithPaint(canvas, part, partPaint);
        }
        for (PagePart part : pagePartCache.getPartsForPage(page)) {
            annotationDrawer.drawPagePartWithPaint(canvas, part, partPaint);
        }
        canvas.restore();
    }

    public void drawPenStrokes(Canvas canvas) {
        // The display pool only, in whatever coordinates the canvas is set to.
        for (PagePart part : pagePartCache.getAllDisplayParts()) {
            annotationDrawer.drawPagePartWithPaint(canvas, part, null);
        }
    }

    public void drawModel(Canvas canvas, AnnotationModel model) {
        annotationDrawer.drawByMode(canvas, model);
    }

    public void drawAnnotationItem(Canvas canvas, AnnotationModel model) {
        annotationDrawer.drawOperate(canvas, model);
    }

    public void drawOverlayBitmap(Bitmap bitmap, float x, float y) {
        // Passing null removes the overlay, since drawOverlay skips a null bitmap.
        this.overlayBitmap = bitmap;
        this.overlayX = x;
        this.overlayY = y;
        viewCore.invalidate();
    }

    /** Clears what it is drawn over, with round ends: the eraser takes strokes out of pen bitmaps. */
    public Paint createEraserPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.TRANSPARENT);
        // CLEAR sets every pixel under the stroke to transparent, whatever the colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeWidth(operateLineWidth);
        return paint;
    }

    public Paint createImageAnnotPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (protectEye) {
            ColorMatrix matrix = new ColorMatrix();
            // Scales green to 0.95 and blue to 0.8 while eye protection is on, leaving red and
            // alpha as they are.
            matrix.setScale(1f, 0.95f, 0.8f, 1f);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        return paint;
    }

    public void setProtectEye(boolean enabled, int level) {
        this.protectEye = enabled;
        this.protectEyeLevel = level;
        viewCore.invalidate();
    }

    public void setPageIndicatorColor(int color) {
        this.pageIndicatorColor = color;
    }

    /** Pages whose strokes changed (undo, redo, erase): their temporary pen parts go and their pen layer is drawn again. */
    public void setHighlightPages(List<Integer> pages) {
        // Temporary pen parts exist only on a PenWriteView; with any other write view, only the
        // pen paths are updated.
        if (viewCore.getPenWriteView() instanceof PenWriteView) {
            for (int page : pages) {
                PagePart part = ((PenWriteView) viewCore.getPenWriteView()).getTempPenParts().remove(page);
                // The removed part is recycled here because nothing else holds it any more.
                if (part != null) part.recycle();
            }
        }
        // The pages' pen paths are drawn again from their current strokes.
        pagesLoader.updatePenPath(pages);
    }

    public void setPreLoadTextColor(int color) {
        this.preLoadTextColor = color;
        textPaint.setColor(color);
    }

    public void setPreLoadTextSize(float size) {
        this.preLoadTextSize = size;
        textPaint.setTextSize(size);
    }

    public void setPreLoadTextTypeface(Typeface typeface) {
        this.preLoadTextTypeface = typeface;
        textPaint.setTypeface(typeface);
    }

    // ==================================================
    // Watermark
    // ==================================================

    public void setTextWatermark(String text, float textSize, Typeface typeface, int textColor, int alpha, String x,
                                 String y, float marginLeft, float marginTop, float marginRight, float marginBottom) {
        // Empty or null text removes the watermark.
        if (TextUtils.isEmpty(text)) {
            watermark = null;
        } else {
            RunTimeTextWatermark mark = new RunTimeTextWatermark();
            mark.type = 0;
            mark.content = text;
            // Truncated to whole units.
            mark.fontSize = (int) textSize;
            // Text marks are always drawn at -30 degrees.
            mark.degree = -30;
            mark.x = x;
            mark.y = y;
            mark.marginLeft = marginLeft;
            mark.marginTop = marginTop;
            mark.marginRight = marginRight;
            mark.marginBottom = marginBottom;
            // The style lives in the shared paint, not in the mark.
            watermarkPaint.setTypeface(typeface);
            watermarkPaint.setColor(textColor);
            watermarkPaint.setAlpha(alpha);
            watermark = mark;
        }
        viewCore.invalidate();
    }

    public void setWatermarkText(String text) {
        // Changes the text of an existing text mark in place and keeps its style. Otherwise a new
        // mark with default style is built, replacing an image mark; with empty text, that clears
        // it.
        if (watermark != null && watermark.type == 0) {
            watermark.content = text;
        } else {
            setTextWatermark(text, 40f, Typeface.DEFAULT, Color.GRAY, 80, "Center", "Center", 0f, 0f, 0f, 0f);
        }
        viewCore.invalidate();
    }

    public void setImageWatermark(Bitmap bitmap) {
        if (bitmap == null) {
            watermark = null;
        } else {
            RunTimeTextWatermark mark = new RunTimeTextWatermark();
            mark.type = 1;
            mark.bitmap = bitmap;
            mark.x = "Center";
            mark.y = "Center";
            // The alpha goes back to 255, so an image mark is not faded by an earlier text mark's
            // alpha.
            watermarkPaint.setAlpha(255);
            watermark = mark;
        }
        viewCore.invalidate();
    }

    // ==================================================
    // Touch
    // ==================================================

    /** Touch goes to the gesture handling; a scroll lock taken during the gesture ends with it. */
    public boolean onTouch(MotionEvent event) {
        // touching is updated before the interaction check, so isTouching holds even while
        // interaction is off.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A scroll lock taken during the gesture ends with the finger.
            scrolling = false;
            touching = false;
        }
        if (!interactionEnabled) {
            return false;
        }
        // The result tells the view whether the event was consumed.
        return dragPinchManager.dispatchTouchEvent(event);
    }

    /** While the write view has the touch, page gestures and scrolling stop. */
    public void onWriteTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The write view's DOWN clears the flag; its UP or CANCEL ends the gesture session.
            scrolling = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragPinchManager.endGestureSession();
        }
    }

    /** A press on the note buttons of an annotation. */
    public boolean dispatchTouch(MotionEvent event, boolean confirm) {
        return annotations().onNoteButtonTouch(event, confirm);
    }

    /** A press on the handles of the edited annotation. */
    public boolean handleTouch(MotionEvent event, boolean confirm) {
        return annotations().onOperatePointTouch(event, confirm);
    }

    /** True when a note lies under the event. */
    public boolean isEventHandled(MotionEvent event) {
        return annotations().findNoteAt(event, false) != null;
    }

    public void setLongPressTimeout(long timeout) {
        this.longPressDelay = timeout;
    }

    public long getLongPressDelay() {
        return longPressDelay;
    }

    /** The eraser cursor at a page point while the eraser is down; it goes on UP or CANCEL. */
    public void setCursorCircle(int action, int page, float x, float y) {
        // The cursor goes on UP or CANCEL; any other action moves it.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            cursorCircle = null;
        } else {
            cursorCircle = new float[]{page, x, y};
        }
        viewCore.invalidate();
    }

    public void hidePopup() {
        // Only the edited annotation's popup is hidden.
        View view = currentAnnotation != null ? currentAnnotation.getView() : null;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    // ==================================================
    // Modes and switches
    // ==================================================

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // The view core's annotation mode lock follows every mode change.
        viewCore.setAnnotationModeLock(mode);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean canEditAnnotations() {
        return editing;
    }

    public void setReviseActive(boolean active) {
        this.reviseActive = active;
    }

    public void setReadOnlyMode(boolean readOnly) {
        this.readOnlyMode = readOnly;
    }

    public void setAdminMode(boolean admin) {
        this.adminMode = admin;
    }

    public void setAnnotationEditable(boolean editable) {
        this.annotationEditable = editable;
    }

    public void setAnnotationLocked(boolean locked) {
        this.annotationLocked = locked;
    }

    public void setHideAnnotation(boolean hide) {
        this.hideAnnotation = hide;
        viewCore.invalidate();
    }

    public void setTextSelectable(boolean selectable) {
        this.textSelectable = selectable;
    }

    public boolean isTextSelectable() {
        return textSelectable;
    }

    public void setShowNote(boolean showNote) {
        this.showNote = showNote;
    }

    public void setEnabledMagnifier(boolean enabled) {
        this.magnifierEnabled = enabled;
    }

    public void setAdditionalLineSpacing(boolean enabled) {
        this.additionalLineSpacing = enabled;
    }

    public void setSinglePortraitFill(boolean fill) {
        this.singlePortraitFill = fill;
    }

    public void setSingleLandScapeFill(boolean fill) {
        this.singleLandScapeFill = fill;
    }

    public void setConfigurationChanged(boolean changed) {
        this.configurationChanged = changed;
        // A configuration change forces a relayout on the next use.
        needRelayout = true;
    }

    public void locateStroke(boolean on) {
        this.penLocating = on;
    }

    public boolean isMagnifierEnabled() {
        return magnifierEnabled;
    }

    public boolean isProtectEye() {
        return protectEye;
    }

    public List<SearchText> getSearchTexts() {
        return searchTexts;
    }

    public SearchText getSelectedSearchText() {
        return selectedSearchText;
    }

    public boolean isPrintable() {
        return document != null;
    }

    public boolean isRotatable() {
        return document != null && !readOnlyMode;
    }

    public boolean isShowNote() {
        return showNote;
    }

    public void setBookMarkEnabled(boolean enabled) {
        this.bookMarkEnabled = enabled;
        viewCore.invalidate();
    }

    public boolean isBookMarkVisible() {
        return bookMarkEnabled;
    }

    public boolean isBookmarkVisible() {
        return bookMarkEnabled;
    }

    public void refreshBookMarkPages() {
        if (bookMarkEnabled) {
            refreshView(false, null, false, false);
        }
    }

    public void clearBookMarks() {
        viewCore.invalidate();
    }

    /** The page jump's name (JumpPageDialog): brings the page into view. */
    public void setPageVisible(int page, boolean visible) {
        // visible is passed as animate, but goToPage animates only with a callback, so here the
        // jump is always immediate.
        goToPage(page, visible, null);
    }

    public void setPageFlag(int page, boolean flag) {
        pageFlags.put(page, flag);
    }

    public void setPageTag(int page, long time, String tag) {
        // Only the tag is kept; the time is not stored.
        pageTags.put(page, tag);
    }

    public void setRenderOption(String name, String value) {
        renderOptions.put(name, value);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
        // The annotation manager applies the named signs from the same map.
        annotations().applyNamedSigns(properties);
    }

    // ==================================================
    // Content box
    // ==================================================

    public void setContentBox(boolean enabled, boolean annotBox, float padding, boolean unify) {
        // New padding or unify settings change the measured page sizes, so the pages are cleared
        // and setDocument measures them again, which also drops the rendered parts.
        setContentBoxConfig(enabled, annotBox, padding, unify);
        pageInfo.clear();
        pagePartCache.recycleAll();
        // Without a document, only the settings change.
        if (document != null) {
            setDocument(document);
        }
    }

    public void setContentBoxConfig(boolean enabled, boolean annotBox, float padding, boolean unify) {
        this.contentBoxEnabled = enabled;
        this.contentBoxAnnot = annotBox;
        this.contentBoxPadding = padding;
        this.contentBoxUnify = unify;
    }

    public void setHandWriteEnabled(boolean enabled) {
        // Writes the same field as setContentBoxConfig's enabled, so the two settings always
        // agree.
        this.contentBoxEnabled = enabled;
    }

    public boolean isHandWriteEnabled() {
        return contentBoxEnabled;
    }

    public boolean isFitContentBox() {
        return contentBoxEnabled;
    }

    public boolean isContentChanged() {
        // isContentChanged and getPageMode both return contentBoxAnnot.
        return contentBoxAnnot;
    }

    public boolean getPageMode() {
        return contentBoxAnnot;
    }

    public float getContentBoxPadding() {
        return contentBoxPadding;
    }

    public float getPageOption() {
        // Returns the content-box padding, like getContentBoxPadding.
        return contentBoxPadding;
    }

    public boolean hasPendingChanges() {
        // Returns the unify flag, like isUnifyPageSize.
        return contentBoxUnify;
    }

    public boolean isUnifyPageSize() {
        return contentBoxUnify;
    }

    public void setPortraitBounds(RectF bounds) {
        this.portraitBounds = bounds;
    }

    public void setLandscapeBounds(RectF bounds) {
        this.landscapeBounds = bounds;
    }

    public RectF getPortraitBounds() {
        return portraitBounds;
    }

    public RectF getLandscapeBounds() {
        return landscapeBounds;
    }

    public void setEqualContentBoxMinValue(float width, float height, float scaleWidth, float scaleHeight) {
        // Kept as {width, height, scaleWidth, scaleHeight}.
        this.equalContentBoxMin = new float[]{width, height, scaleWidth, scaleHeight};
    }

    // ==================================================
    // Annotations held by the view
    // ==================================================

    public AnnotationModel getCurrentAnnotation() {
        return currentAnnotation;
    }

    public void setAnnotationModel(AnnotationModel model) {
        this.currentAnnotation = model;
        viewCore.invalidate();
    }

    public void refreshAnnotationModel(AnnotationModel model) {
        if (model != null) {
            // Renders the model's boundary again without forcing; a page with nothing rendered
            // stays as it is.
            refreshRegion(model.getBoundary(), model.getPage(), false, 0, null);
        }
        viewCore.invalidate();
    }

    public void setCurrentAnnotRotate(float degree) {
        this.currentAnnotRotate = degree;
        if (currentAnnotation != null) {
            // Degrees in, radians on the model.
            currentAnnotation.setTheta(Math.toRadians(degree));
            viewCore.invalidate();
        }
    }

    public void clearAnnotSelection() {
        // clearAnnotSelection also redraws; clearSelection does not.
        annotations().clearSelection();
        viewCore.invalidate();
    }

    public void clearSelection() {
        annotations().clearSelection();
    }

    public void clearAnnotationState() {
        // The edited model and all top models go at once.
        currentAnnotation = null;
        topAnnotationModels.clear();
        viewCore.invalidate();
    }

    public void clearAnnotCache() {
        // The prefetch pool holds the rendered pen-annotation regions and goes along with the pen
        // models.
        pagePartCache.recyclePrefetch();
        penAnnotsByPage.clear();
    }

    public void clearPenState() {
        pagePartCache.recycleDisplayExcept(null);
        viewCore.invalidate();
    }

    public void clearStrokes() {
        pagePartCache.recycleDisplayExcept(null);
        pagePartCache.recycleTilesExcept(null);
        viewCore.invalidate();
    }

    public void resetDrawState() {
        rotateDegreeModel = null;
        magnifierModel = null;
        overlayBitmap = null;
        viewCore.invalidate();
    }

    public void addTopAnnotation(AnnotationModel model) {
        // The same model is never added twice.
        if (model != null && !topAnnotationModels.contains(model)) {
            topAnnotationModels.add(model);
            viewCore.invalidate();
        }
    }

    public List<AnnotationModel> getTopAnnotationModels() {
        return topAnnotationModels;
    }

    public Map<Integer, List<AnnotationModel>> getNotesByPage() {
        return notesByPage;
    }

    public void setMapNotes(Map<Integer, List<AnnotationModel>> notes) {
        this.notesByPage = notes != null ? notes : new HashMap<Integer, List<AnnotationModel>>();
    }

    public HashMap<Integer, List<AnnotationModel>> getPenAnnotsByPage() {
        return penAnnotsByPage;
    }

    public void setAnnotLimitRectF(Map<Integer, OFDRectF> rects) {
        this.annotLimitRects = rects;
    }

    public OFDRectF getAnnotLimitRect(int page) {
        return annotLimitRects != null ? annotLimitRects.get(page) : null;
    }

    public int getAnnotBgColor(int mode) {
        Integer color = annotBgColors.get(mode);
        // A mode with no colour set gets a fixed default.
        return color != null ? color : Color.parseColor("#FFF8C6");
    }

    public int getAnnotTitleBgColor(int mode) {
        Integer color = titleBgColors.get(mode);
        return color != null ? color : Color.parseColor("#FFE27A");
    }

    public int getAnnotNoteStrokeColor(int mode) {
        Integer color = noteStrokeColors.get(mode);
        return color != null ? color : Color.GRAY;
    }

    public int getAnnotNoteStrokeSelectColor(int mode) {
        Integer color = noteStrokeSelectColors.get(mode);
        return color != null ? color : Color.BLUE;
    }

    public void setAnnotBgColor(int page, int color) {
        annotBgColors.put(page, color);
        viewCore.invalidate();
    }

    public void setAnnotNoteStrokeColor(int page, int color) {
        noteStrokeColors.put(page, color);
        viewCore.invalidate();
    }

    public void setAnnotNoteStrokeSelectColor(int page, int color) {
        noteStrokeSelectColors.put(page, color);
        viewCore.invalidate();
    }

    public void setAnnotTitleBgColor(int page, int color) {
        titleBgColors.put(page, color);
        viewCore.invalidate();
    }

    public void setAnnotViewVisible(int page, boolean visible) {
        annotViewVisible.put(page, visible);
        // Only the views of existing notes change; the flag is kept for the page.
        List<AnnotationModel> notes = notesByPage.get(page);
        if (notes != null) {
            for (AnnotationModel note : notes) {
                if (note.getView() != null) {
                    note.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    public void setAnnotationBitmap(AnnotationModel model, Bitmap bitmap) {
        if (model != null) {
            model.setBitmap(bitmap);
            viewCore.invalidate();
        }
    }

    public void setAnnotationFold(AnnotationModel model, boolean fold) {
        if (model != null) {
            model.setFold(fold);
            viewCore.invalidate();
        }
    }

    public void setAnnotPic(AnnotationModel model, String path) {
        annotations().fillSignText(model, path);
    }

    public View getAnnotationPreview(AnnotationModel model) {
        // Without a model, the current page is used.
        return annotations().getAnnotationAttributeView(model, model != null ? model.getPage() : currentPage);
    }

    public void setRotateDegreeModel(RotateDegreeModel model) {
        this.rotateDegreeModel = model;
        viewCore.invalidate();
    }

    public void setMagnifierModel(MagnifierModel model) {
        this.magnifierModel = model;
        viewCore.invalidate();
    }

    public void setWriteGuideLine(Map<Integer, OFDRectF> pageRects, boolean stroke, boolean horizontal, boolean vertical,
                                  float[] strokePattern, float strokeWidth, int strokeColor, float[] linePattern,
                                  float lineWidth, int lineColor, float divider) {
        // Replaces any earlier guide line; drawOverlay draws it on every frame.
        GuideLine line = new GuideLine();
        line.pageRectFs = pageRects;
        line.isStroke = stroke;
        line.showHorizontal = horizontal;
        line.showVertical = vertical;
        line.strokeDashPattern = strokePattern;
        line.strokeWidth = strokeWidth;
        line.strokeColor = strokeColor;
        line.lineDashPattern = linePattern;
        line.lineWidth = lineWidth;
        line.lineColor = lineColor;
        line.divider = divider;
        this.guideLine = line;
        viewCore.invalidate();
    }

    public float getOperateLineWidth() {
        return operateLineWidth;
    }

    public int getOperationPoint() {
        // The handle index comes from the AnnotationManager.
        return annotations().getHandleIndex();
    }

    public void setBoxColor(int color) {
        this.boxColor = color;
    }

    public float getMinPenNoteAnnotWidth() {
        return minPenNoteAnnotWidth;
    }

    public void setMinPenNoteAnnotWidth(float width) {
        this.minPenNoteAnnotWidth = width;
    }

    public float getMinPenNoteAnnotHeight() {
        return minPenNoteAnnotHeight;
    }

    public void setMinPenNoteAnnotHeight(float height) {
        this.minPenNoteAnnotHeight = height;
    }

    public float getMinTextNoteAnnotWidth() {
        return minTextNoteAnnotWidth;
    }

    public void setMinTextNoteAnnotWidth(float width) {
        this.minTextNoteAnnotWidth = width;
    }

    public float getMinTextNoteAnnotHeight() {
        return minTextNoteAnnotHeight;
    }

    public void setMinTextNoteAnnotHeight(float height) {
        this.minTextNoteAnnotHeight = height;
    }

    public int getPenColor(int mode) {
        Integer color = penColors.get(mode);
        return color != null ? color : Color.BLACK;
    }

    public void setPenColor(int mode, int color) {
        penColors.put(mode, color);
    }

    public float getPenWidth(int mode) {
        // A mode with no width set gets 1.
        Float width = penWidths.get(mode);
        return width != null ? width : 1f;
    }

    public void setPenWidth(int mode, float width) {
        penWidths.put(mode, width);
    }

    public boolean hasUnsavedChanges() {
        // No document means nothing unsaved.
        return document != null && document.isModify();
    }

    // ==================================================
    // Search and reading
    // ==================================================

    public void setOfdTextList(List<SearchText> searchTexts) {
        this.searchTexts = searchTexts;
        viewCore.invalidate();
    }

    public void selectSearchText(SearchText searchText) {
        // Only the given result ends up selected; one that is not in the list is still marked.
        if (searchTexts != null) {
            for (SearchText text : searchTexts) {
                text.setSelected(text == searchText);
            }
        }
        if (searchText != null) {
            searchText.setSelected(true);
            List<OFDRectF> rects = searchText.getRects();
            // The view jumps only when the first rect's corner is out of view.
            if (rects != null && !rects.isEmpty() && !isPagePointShown(searchText.getPage(), rects.get(0).left, rects.get(0).top)) {
                // jumpTo moves the scroll axis only, so the rect's top is used and its left is
                // passed as 0.
                jumpTo(searchText.getPage(), 0, rects.get(0).top);
            }
        }
        this.selectedSearchText = searchText;
        viewCore.invalidate();
    }

    /** Whether a point of the page, in page units, is in the shown area. */
    private boolean isPagePointShown(int page, float x, float y) {
        // The point in content-rect coordinates, tested against the rect's size.
        float scale = getPageScale(page);
        float viewX = currentXOffset + pageLeft(page) + x * scale;
        float viewY = currentYOffset + pageTop(page) + y * scale;
        return viewX >= 0 && viewX <= contentBounds.width() && viewY >= 0 && viewY <= contentBounds.height();
    }

    public void clearSearchResults() {
        // The selection goes with the list.
        searchTexts = null;
        selectedSearchText = null;
        viewCore.invalidate();
    }

    public int getSearchNormalColor() {
        return searchNormalColor;
    }

    public void setSearchNormalColor(int color) {
        this.searchNormalColor = color;
    }

    public int getSearchSelectColor() {
        return searchSelectColor;
    }

    public void setSearchSelectColor(int color) {
        this.searchSelectColor = color;
    }

    public Underline getUnderline() {
        return underline;
    }

    public void setUnderline(Underline underline) {
        this.underline = underline;
        viewCore.invalidate();
    }

    public void setCurrentSemantics(HashMap<Integer, ArrayList<GraphicUnit>> semantics) {
        this.currentSemantics = semantics;
        viewCore.invalidate();
    }

    // ==================================================
    // Annotations on the document, carried out by AnnotationManager and AnnotationDrawer
    // ==================================================

    public int saveAnnotation(AnnotationModel model) {
        // Saves with undo recorded and listeners told.
        return annotationDrawer.saveAnnotation(model, true, true);
    }

    public int saveAnnotation(AnnotationModel model, boolean recordUndo, boolean notify) {
        return annotationDrawer.saveAnnotation(model, recordUndo, notify);
    }

    public int getAnnotationHandle(AnnotationModel model, boolean recordUndo, boolean notify) {
        // The same save as saveAnnotation.
        return annotationDrawer.saveAnnotation(model, recordUndo, notify);
    }

    public int getCurrentAnnotationHandle(boolean async) {
        // Returns 0 when nothing is being edited.
        if (currentAnnotation == null) {
            return 0;
        }
        // With async, listeners are not told.
        return annotationDrawer.saveAnnotation(currentAnnotation, true, !async);
    }

    public void updateAnnotation(OFDAnnotation annotation) {
        // Without a document or annotation nothing changes.
        if (document == null || annotation == null) {
            return;
        }
        document.modifyAnnotation(annotation.getPage(), annotation);
        // Forced, so the region is rendered even when nothing of the page is held yet.
        refreshRegion(annotation.getBoundary(), annotation.getPage(), true, 0, null);
    }

    /** The annotation was removed from the document: its model goes, and its region is drawn again. */
    public void loadAnnotation(OFDAnnotation annotation) {
        if (annotation == null) {
            return;
        }
        // Matched by id and page together, so equal ids on different pages stay apart.
        if (currentAnnotation != null && currentAnnotation.getId() == annotation.getId()
                && currentAnnotation.getPage() == annotation.getPage()) {
            currentAnnotation = null;
        }
        List<AnnotationModel> pens = penAnnotsByPage.get(annotation.getPage());
        if (pens != null) {
            // Walked backwards so removing entries does not skip the next one.
            for (int i = pens.size() - 1; i >= 0; i--) {
                if (pens.get(i).getId() == annotation.getId()) {
                    pens.remove(i);
                }
            }
        }
        refreshRegion(annotation.getBoundary(), annotation.getPage(), true, 0, null);
    }

    /** The annotations of the listed pages, or of every page when the list is null. */
    public List<OFDAnnotation> filterAnnotations(List<Integer> pages) {
        List<OFDAnnotation> result = new ArrayList<>();
        if (document == null) {
            return result;
        }
        // A null list means every page from 0 to pageCount - 1.
        if (pages == null) {
            pages = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                pages.add(i);
            }
        }
        for (int page : pages) {
            List<OFDAnnotation> list = document.getOFDAnnotationByPage(page);
            // Pages with no annotation list are skipped.
            if (list != null) {
                result.addAll(list);
            }
        }
        return result;
    }

    /** Pen annotations that the eraser rects of each page touch. */
    public List<OFDAnnotation> collectEraserAnnotations(Map<Integer, OFDRectF> rects) {
        List<OFDAnnotation> result = new ArrayList<>();
        if (document == null || rects == null) {
            return result;
        }
        for (Map.Entry<Integer, OFDRectF> entry : rects.entrySet()) {
            List<OFDAnnotation> list = document.getOFDAnnotationByPage(entry.getKey());
            if (list == null) {
                continue;
            }
            for (OFDAnnotation annotation : list) {
                // Only pencil annotations whose boundary overlaps that page's eraser rect are
                // collected.
                if (OfdUtils.isPencil(annotation.getType(), annotation.getSubtype()) && annotation.getBoundary() != null
                        && OfdUtils.ofdRectsOverlap(annotation.getBoundary(), entry.getValue())) {
                    result.add(annotation);
                }
            }
        }
        return result;
    }

    public long addInkAnnotation(int page, List<OneStroke> strokes) {
        return annotations().savePageAnnotation(page, strokes);
    }

    public int addAnnotation(String text, String fontName, String color, float fontSize, int align, int fontColor,
                             boolean stroke, boolean italic, boolean bold, boolean underline, float padding) {
        return annotations().addBookmarkText(text, fontName, color, fontSize, align, fontColor, stroke, italic, bold,
                underline, padding);
    }

    public int addAnnotation(int page, RectF rect, String text, String fontName, float fontSize, int fontColor, int align,
                             boolean stroke, boolean italic, boolean bold, boolean underline, float padding) {
        return annotations().addTextAt(page, rect, text, fontName, fontSize, fontColor, align, stroke, italic, bold,
                underline, padding);
    }

    public int addAnnotationRect(int page, int type, float x, float y, RectF rect, String text, String fontName,
                                 float fontSize, int fontColor, int align, boolean stroke, boolean italic, boolean bold,
                                 boolean underline, String nameId) {
        return annotations().addTextAnnotation(page, type, x, y, rect, text, fontName, fontSize, fontColor, align, stroke,
                italic, bold, underline, nameId, false);
    }

    public void addTextBoxAnnot(int page, int type, float x, float y, RectF rect, String text, String fontName,
                                float fontSize, int fontColor, int align, boolean stroke, boolean italic, boolean bold,
                                boolean underline, String nameId) {
        annotations().addTextAnnotation(page, type, x, y, rect, text, fontName, fontSize, fontColor, align, stroke,
                italic, bold, underline, nameId);
    }

    /** A text annotation with the view's text style at a page point. */
    public long addTextAnnotation(int page, float x, float y, String text) {
        // Type 1, taking the font name, size and colour from the view core's sign settings.
        return annotations().addTextAnnotation(page, 1, x, y, null, text, viewCore.getSignFontName(),
                viewCore.getSignFontSize(), viewCore.getSignFontColor(), 0, false, false, false, false, null, false);
    }

    public int addTextAnnotation(int page, float x, float y, String text, String fontName, float fontSize, int fontColor,
                                 int align, boolean stroke, boolean italic, boolean bold, boolean underline) {
        return annotations().addTextAnnotation(page, 1, x, y, null, text, fontName, fontSize, fontColor, align, stroke,
                italic, bold, underline, null, false);
    }

    public int addTextAnnotation(int page, String alignType, float x, float y, String text, String fontName,
                                 float fontSize, int fontColor, int align, boolean stroke, boolean italic, boolean bold,
                                 boolean underline, float padding) {
        return annotations().addTextAnnotationAt(page, alignType, x, y, null, text, fontName, fontSize, fontColor, align,
                stroke, italic, bold, underline, padding);
    }

    public int addTextFragmentAnnot(int page, int type, float x, float y, RectF rect, List<TextFragment> fragments,
                                    boolean stroke, String nameId) {
        return annotations().addTextAnnotationAt(page, type, x, y, rect, fragments, stroke, nameId, false, null);
    }

    public int addTextFragments(int page, float x, float y, List<TextFragment> fragments, boolean stroke) {
        // No align type and a padding of 0.
        return annotations().addStampAt(page, null, x, y, null, fragments, stroke, 0f);
    }

    public int addTextFragments(int page, String alignType, float x, float y, List<TextFragment> fragments,
                                boolean stroke, float padding) {
        return annotations().addStampAt(page, alignType, x, y, null, fragments, stroke, padding);
    }

    public int addTextFragmentsAt(String keyword, List<TextFragment> fragments, boolean stroke) {
        return annotations().addAnnotationAtBookmark(keyword, fragments, stroke);
    }

    public int findTextFragments(String keyword, List<TextFragment> fragments, boolean stroke, float padding) {
        return annotations().addBookmarkFragments(keyword, fragments, stroke, padding);
    }

    public int getTextFragmentCount(List<TextFragment> fragments, boolean stroke) {
        return annotations().applyFragments(fragments, stroke);
    }

    public int getTextFragments(int page, RectF rect, List<TextFragment> fragments, boolean stroke, float padding) {
        return annotations().addFragments(page, rect, fragments, stroke, padding);
    }

    public int addTextNoteAnnot(String keyword, String text, String fontName, float fontSize, int fontColor, int align,
                                boolean stroke, boolean italic, boolean bold, boolean underline) {
        return annotations().addBookmarkTextAnnotation(keyword, text, fontName, fontSize, fontColor, align, stroke,
                italic, bold, underline);
    }

    public int addSignature(String text, String fontName, float fontSize, int fontColor, int align, boolean stroke,
                            boolean italic, boolean bold, boolean underline) {
        return annotations().addFragmentText(text, fontName, fontSize, fontColor, align, stroke, italic, bold, underline);
    }

    public int addSignAnnotation(int page, String signType, String signName, String signTime, float fontSize,
                                 int fontColor, int align, boolean stroke, boolean italic, boolean bold,
                                 boolean underline) {
        return annotations().fillSignAnnotation(page, signType, signName, signTime, fontSize, fontColor, align, stroke,
                italic, bold, underline);
    }

    public int findFontIndex(String signId, String value) {
        return annotations().fillSignById(signId, value);
    }

    public void addRegionNote(int page, OFDRectF rect, String text) {
        annotations().addStickyNote(page, rect, text);
    }

    public void invalidatePageRect(int page, OFDRectF rect) {
        annotations().addPenNote(page, rect);
    }

    public void addGisAnnotation(int page, float x, float y) {
        if (document == null) {
            return;
        }
        // The handle exists only to read the boundary and is destroyed before the refresh.
        long handle = document.createGeoHandle(page, x, y);
        OFDRectF boundary = document.getGisBoundary(handle);
        document.destoryGeoHandle(handle);
        // No boundary means no refresh.
        if (boundary != null) {
            refreshRegion(boundary, page, true, 0, null);
        }
    }

    public void processPages(int type, List<Integer> pages, float x, float y, String sealId, String pin,
                             IndexedResultListener listener) {
        annotations().addSealStamp(type, pages, x, y, sealId, pin, listener);
    }

    public void drawPageBitmap(int type, List<Integer> pages, float x, float y, int opacity, RectF rect, Bitmap bitmap,
                               String stampType) {
        annotations().addImageStamp(type, pages, x, y, opacity, rect, bitmap, stampType, 0, null);
    }

    /** A text stamp: the text drawn into a bitmap of the stamp's size, placed as an image stamp. */
    public void drawPageText(int type, List<Integer> pages, float x, float y, int opacity, RectF rect, String text,
                             String color) {
        // The text becomes a bitmap first and is then placed like any image stamp.
        annotations().addImageStamp(type, pages, x, y, opacity, rect, textBitmap(rect, text, color), null, 0, null);
    }

    /** An image stamp: the picture at imagePath placed on the pages. */
    public void drawPages(int type, List<Integer> pages, float x, float y, int opacity, RectF rect, String imagePath,
                          String stampType, int stampIndex, String stampName) {
        // A path that does not decode gives a null bitmap to the stamp.
        annotations().addImageStamp(type, pages, x, y, opacity, rect, BitmapFactory.decodeFile(imagePath), stampType,
                stampIndex, stampName);
    }

    private Bitmap textBitmap(RectF rect, String text, String color) {
        // Four pixels per rect unit, at least 1, or 200 x 60 without a rect. For example, a 50 x
        // 20 rect gives 200 x 80 with text size 56 and the baseline at 60.
        int width = Math.max(1, (int) (rect != null ? rect.width() * 4 : 200));
        int height = Math.max(1, (int) (rect != null ? rect.height() * 4 : 60));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An empty colour gives red; a colour string Color.parseColor cannot read throws
        // IllegalArgumentException.
        paint.setColor(TextUtils.isEmpty(color) ? Color.RED : Color.parseColor(color));
        paint.setTextSize(height * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Null text draws an empty string.
        canvas.drawText(text == null ? "" : text, width / 2f, height * 0.75f, paint);
        return bitmap;
    }

    /**
     * Map whose put bumps a version, so the layout notices that page sizes were measured or
     * changed in place.
     */
    static class PageSizeMap extends ConcurrentHashMap<Integer, float[]> {
        /**
         * volatile so a put on another thread is seen at ensureLayout's next version check.
         */
        volatile int version;

        @Override
        public float[] put(Integer key, float[] value) {
            // Every put bumps the version, even of the same array, and so forces the next
            // ensureLayout to rebuild.
            version++;
            return super.put(key, value);
        }

        @Override
        public void clear() {
            // Clearing also bumps it, so a layout of the old sizes is never taken as current.
            version++;
            super.clear();
        }
    }
}
