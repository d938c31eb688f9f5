/*
 * Turns stylus input into page-anchored handwriting for a document view and turns that handwriting
 * into annotations. Each finished canvas stroke is copied into every page it crossed, in that
 * page's own coordinates, and stored per page in strokesByPage, with pageIndexes keeping page
 * order. Every add or erase records undo data with the recover manager, snapshots the map to a
 * background cache, and usually redraws the canvas from the map through commitStrokeCache.
 * getAnnotations converts the stored strokes into path annotations and then empties everything,
 * while onPenFinished rasterizes the visible ink into pen parts. onTouchEvent keeps
 * offsetX/offsetY, activePage and touchedPages current, and the stroke callback reads them when a
 * stroke ends.
 */
package com.dorvador.widgets.eben;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.ebensz.eink.data.GraphicsNodeFactory;
import com.ebensz.eink.data.StrokesNode;
import com.ebensz.eink.style.ForegroundColor;
import com.ebensz.eink.style.StrokeWidth;
import com.ebensz.epen.Strokes;
import com.ebensz.epen.StrokesRenderer;
import com.ebensz.epen.scrawl.Scrawl;
import com.ebensz.recognizer.latest.Result;
import com.ebensz.utils.DataUtils;
import com.ebensz.widget.ExportData;
import com.ebensz.widget.ExportStrokes;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.PenViewApi;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.EbenStroke;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.PenStrokeCache;
import com.dorvador.ofdview.tools.PathUtils;
import com.dorvador.ofdview.tools.OfdUtils;
import com.ebensz.eink.api.PennableLayout;
import com.tqltech.tqlpencomm.bean.Dot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import animation.TouchCallback;

/**
 * Both a pen canvas layout and the view's pen interface; many interface methods are kept as empty
 * bodies or constant returns because this canvas does not use them.
 */
public class EbenWriteView extends PennableLayout implements PenViewApi {

    private static final String TAG = "EbenWriteView";
    public static final int TOUCH_MODE_PEN = 3;
    public static final int TOUCH_MODE_FINGER = 5;

    /**
     * Returned by getPaintWidth for paint id 12, which onPenDown and onPenMove use as the eraser;
     * they divide it by page zoom, so a width of 20 at zoom 2 erases a 10-unit square in page
     * coordinates.
     */
    private float eraserWidth = 20;
    private boolean drawingActive;
    private boolean readOnly;
    private boolean penToFinger;
    private boolean enableEraser = true;
    /**
     * Starts at 7, a value that both isWriteMode and isEraseMode accept, so stylus writing and
     * erasing are both on by default.
     */
    private int writeTouchMode = 7;

    private OFDView ofdView;
    // 有效笔迹的页码
    private List<Integer> pageIndexes = new ArrayList<>();
    /**
     * Stroke lists per page in page coordinates; also the lock for every change to this map and to
     * pageIndexes. A stroke that crosses pages has one copy per page, all sharing one id.
     */
    private Map<Integer, List<EbenStroke>> strokesByPage = new HashMap<>();
    private EbenStrokesRecognizer recognizer;// 手写识别
    /**
     * Incremented once per finished stroke before its copies are built, so all copies of one
     * stroke share the new value; restorePenStrokes moves it past the highest loaded id.
     */
    private long strokeIdCounter;
    private Matrix translateMatrix = new Matrix();
    /**
     * Negated view offsets, i.e. the scroll position in document coordinates; adding them to a
     * touch point gives its document position.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Page under the last ACTION_DOWN or pen move; -1 means no page, which makes the erase
     * handlers return early.
     */
    private int activePage = -1;
    private Circle cursorCircle;   // 笔擦圈
    // 当前笔迹经过的页码，笔迹跨页时用于为其它页生成笔迹
    private ArrayList<Integer> touchedPages = new ArrayList<>();

    public EbenWriteView(OFDView ofdView, Context context) {
        this(ofdView, context, null);
    }

    public EbenWriteView(OFDView ofdView, Context context, AttributeSet attrs) {
        this(ofdView, context, attrs, 0);
    }

    public EbenWriteView(OFDView ofdView, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ofdView = ofdView;
        setupListeners();
    }

    /**
     * If the view throws, the offsets keep their previous values instead of failing the touch or
     * offset handling that calls this.
     */
    private void updateOffsetFromView() {
        try {
            offsetX = -ofdView.getCurrentXOffset();
            offsetY = -ofdView.getCurrentYOffset();
        } catch (Exception ignored) {}
    }

    private void setupListeners() {
        // The recognizer is built from the application context, so it does not hold this view's
        // context.
        recognizer = new EbenStrokesRecognizer(getContext().getApplicationContext());
        setSideKeyEnable(false);
        // clearTempParts posts its work to the main thread, so the reset runs after construction
        // has finished and ofdView is assigned.
        clearTempParts();
        recognizer.setRecognizerListener(new EbenStrokesRecognizer.RecognizerListener() {
            @Override
            public void onStatusChanged(int status) {

            }

            @Override
            public void onResult(int msgId, Result result) {
                // Only the best candidate is forwarded, and only while a recognizer listener is
                // set on the view; recognizeStrokes checks the same listener before feeding
                // anything.
                if (ofdView.getOnEbenStrokeRecognizerListener() != null) {
                    ofdView.getOnEbenStrokeRecognizerListener().onTextChanged(result.getBestCandidate());
                }
            }
        });
        setHandwritingEventListener(new Scrawl.HandwritingEventListener() {
            public int c(MotionEvent e) {
                return 0;
            }

            public int a(MotionEvent e) {
                return 0;
            }

            // Builds one page-space copy of the finished stroke for activePage, then one for each
            // other page in touchedPages. A stroke started on page 2 and dragged onto page 3 gives
            // touchedPages [2, 3] and two copies with the same id and connectPages [2, 3], which
            // lets eraseStrokesAt remove both together.
            public int b(StrokesRenderer sr) {
                strokeIdCounter++;
                if (sr != null) {
                    List<Integer> connectPages = new ArrayList<>();
                    // touchedPages is copied because onTouchEvent clears and refills it on the
                    // next ACTION_DOWN, while the copies keep this list.
                    connectPages.addAll(touchedPages);
                    List<EbenStroke> nodes = new ArrayList<>();
                    nodes.add(createStroke(activePage, connectPages, sr));
                    for (int page : connectPages) {
                        if (page != activePage) {
                            nodes.add(createStroke(page, connectPages, sr));
                        }
                    }
                    // The whole group of copies is recorded as one undo entry with kind 1;
                    // eraseStrokesAt records erased groups with kind 2.
                    ofdView.getRecoverManager().recordEbenStrokes(nodes, 1);
                    scheduleSave();
                }
                return 0;
            }
        });
    }

    private void scheduleSave() {
        saveCacheInBackground();
    }

    /**
     * Rebuilds each stored stroke as a chain of circles, turns them into path graphics with a
     * shared bounding box, and adds one Path/Pencil annotation for the page. Returns false for a
     * null list, when no paths come out, or when the view returns an index of 0 or less; only
     * successful annotations go into newAnnotList.
     */
    private boolean savePageAnnotation(int page, List<EbenStroke> strokesList, List<OFDAnnotation> newAnnotList, boolean jump) {
        if (strokesList == null) {
            return false;
        }
        float density = getResources().getDisplayMetrics().density;
        List<OneStroke> allStrokesList = new ArrayList<>();
        for (int i = 0; i < strokesList.size(); i++) {
            EbenStroke stroke = strokesList.get(i);
            Strokes oriStrokes = EbenStrokes.buildStrokes(stroke.getPoints(), stroke.getPressures(), stroke.getTimes());
            float[] points = oriStrokes.getPoints();
            float[] pressures = oriStrokes.getPressures();
            int penColor = stroke.getColor();
            // createStroke stored the width divided by density and zoom; here it is halved and
            // multiplied back by density. A stored width of 4 at density 2 gives 4 / 2 * 2 = 4,
            // and a pressure of 0.5 then gives a circle radius of 2.
            float penWidth = stroke.getWidth() / 2.0f * density;
            Paint paint = new Paint();
            paint.setColor(penColor);
            int pIndex = 0;
            float penRadius = 0f;
            float preX = 0;
            float preY = 0;
            OneStroke oneStroke = new OneStroke();
            oneStroke.setPage(page);
            oneStroke.setPenColor(penColor);
            oneStroke.setPenMode(34);
            boolean isTouched = false;
            for (int j = 0; j < points.length; j += 2) {
                float x = points[j];
                float y = points[j + 1];
                // Points are x,y pairs while pressures hold one value per point, so pIndex
                // advances once for each pair.
                float pressure = pressures[pIndex];
                penRadius = penWidth * pressure;
                if (j == 0) {
                    isTouched = true;
                } else {
                    double distance = Math.hypot(preX - x, preY - y);
                    // A point closer than a quarter of the current radius to the last kept point
                    // is dropped. With radius 2 the threshold is 0.5, so a point 0.3 away is
                    // skipped. preX/preY move only when a point is kept, so a run of tiny steps is
                    // measured from the last kept circle.
                    if (!(distance < penRadius / 4)) {
                        isTouched = true;
                    } else {
                        isTouched = false;
                    }
                }
                if (isTouched) {
                    Circle element = new Circle();
                    element.setValue(page, x, y, penRadius);
                    oneStroke.getOldCircles().add(element);
                    preX = x;
                    preY = y;
                }
                pIndex = pIndex + 1;
            }
            allStrokesList.add(oneStroke);
        }
        // Brush shapes are built on the collected circles first, because strokesToPaths converts
        // those results and fills areaBox, which becomes the annotation boundary.
        OfdUtils.buildBrushStrokes(allStrokesList);
        OFDRectF areaBox = new OFDRectF();
        ArrayList<GraphicUnit> pathObjects = PathUtils.strokesToPaths(allStrokesList, areaBox);
        if (pathObjects == null) {
            return false;
        }
        OFDAnnotation newAnnot = new OFDAnnotation();
        newAnnot.setType("Path");
        newAnnot.setSubtype("Pencil");
        newAnnot.setBoundary(areaBox);
        newAnnot.setPage(page);
        // Both timestamps are formatted from the same Date, so the modification time and the
        // creation parameter are equal.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        newAnnot.setLastModDate(sdf.format(date));
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("CreateDateTime", sdf.format(date));
        newAnnot.setParameters(mapParam);
        newAnnot.setAppearance(pathObjects);
        // The returned index becomes the annotation id even when it is 0 or less, although such
        // annotations are not returned.
        long addIndex = ofdView.addAnnotation(page, newAnnot, false);
        newAnnot.setId(addIndex);
        DebugLogger.info(TAG, "savePageAnnotation: " + addIndex);
        if (addIndex > 0) {
            newAnnotList.add(newAnnot);
            // Scrolling here happens only when strokes are on a single page. With more pages,
            // getAnnotations redraws all of them after every page is saved.
            if (jump && pageIndexes.size() == 1) {
                ofdView.zoomToRect(page, newAnnot.getBoundary(), true);
            }
            return true;
        } else {
            return false;
        }
    }

    private void clearStrokes() {
        // Both collections are emptied under one lock so pageIndexes never lists a page whose list
        // has been removed from the map.
        synchronized (this.strokesByPage) {
            this.pageIndexes.clear();
            this.strokesByPage.clear();
        }
    }

    /**
     * Maps the renderer's screen stroke into one page's coordinates and stores it through
     * addStroke. The scroll offset is added first to move from view to document coordinates, then
     * the inverse page matrix moves into the page; in the other order the offset would be applied
     * in page units. Width is divided by density and zoom: 6 px at density 2 and zoom 1.5 is
     * stored as 2.
     */
    private EbenStroke createStroke(int page, List<Integer> connectPages, StrokesRenderer sr) {
        Strokes renderStrokes = sr.getData();
        Strokes strokes = EbenStrokes.buildStrokes(renderStrokes.getPoints(), renderStrokes.getPressures(), renderStrokes.getEventTimes());
        strokes.offset(offsetX, offsetY);
        Matrix m = ofdView.getPageMatrix(page);
        Matrix inverse = new Matrix();
        m.invert(inverse);
        float scale = ofdView.getPageZoom(page);
        strokes.transform(inverse);
        EbenStroke stroke = new EbenStroke();
        stroke.setPage(page);
        stroke.setId(strokeIdCounter);
        stroke.setConnectPages(connectPages);
        stroke.setPoints(strokes.getPoints());
        stroke.setTimes(strokes.getEventTimes());
        stroke.setPressures(strokes.getPressures());
        stroke.setPointCount(strokes.getPointCount());
        stroke.setColor(sr.getColor());
        float density = getResources().getDisplayMetrics().density;
        stroke.setWidth(sr.getWidth() / density / scale);
        // The stroke is stored here as a side effect, so the callback's list and the map hold the
        // same objects.
        addStroke(page, stroke);
        return stroke;
    }

    /**
     * Works out each listed page's rectangle in document coordinates, skips pages with no canvas
     * item mostly inside it, and exports the ink inside that rectangle into page coordinates with
     * widths divided by zoom. A page with no known size ends the loop and returns the pages
     * collected so far.
     */
    private Map<Integer, ExportData[]> collectExportData(OFDView ofdView) {
        Map<Integer, ExportData[]> map = new HashMap<>();
        int size = pageIndexes.size();
        for (int i = 0; i < size; i++) {
            int page = pageIndexes.get(i);
            float scale = ofdView.getPageZoom(page);
            float[] pageSize = ofdView.getMapOptimalPagesWH().get(page);
            if (pageSize == null) {
                return map;
            }
            float left, top, right, bottom;
            // In vertical layout the page top comes from the core's accumulated height and the
            // left edge from its horizontal margin; in horizontal layout the page offset moves the
            // left edge instead. The size is converted to document scale in both cases.
            if (ofdView.isVerticalScroll()) { // 上下滚动
                top = ofdView.getOfdViewCore().getPageTextHeight(page);
                bottom = ofdView.toDocumentScale(pageSize[1]) + top;
                left = ofdView.getOfdViewCore().getPageAnnotScale(page, true);
                right = ofdView.toDocumentScale(pageSize[0]) + left;
            } else {
                left = ofdView.getOfdViewCore().getPageOffset(page) + ofdView.getOfdViewCore().getPageAnnotScale(page, true);
                top = ofdView.getOfdViewCore().getPageAnnotScale(page, false);
                bottom = ofdView.toDocumentScale(pageSize[1]) + top;
                right = ofdView.toDocumentScale(pageSize[0]) + left;
            }
            RectF eraseRect = new RectF(left, top, right, bottom);
            RectF selectRect = new RectF(left, top, right, bottom);
            if (selectItems(eraseRect, PennableLayout.SelectMode.MOSTLY_IN).length == 0) {
                continue;
            }
            ExportData[] datas = exportInkData(selectRect);
            map.put(page, datas);
            Matrix m = new Matrix();
            ofdView.getPageMatrix(page).invert(m);
            EbenStrokes.applyTransform(datas, m);
            for (int k = 0; k < datas.length; k++) {
                ((ExportStrokes) datas[k]).setWidth(datas[k].getWidth() / scale);
            }
        }
        return map;
    }

    /**
     * Only the map is new: it holds the same list objects, so removing from a list obtained here
     * also removes from strokesByPage, which eraseStrokes relies on.
     */
    private Map<Integer, List<EbenStroke>> copyStrokesByPage() {
        synchronized (this.strokesByPage) {
            Map<Integer, List<EbenStroke>> map = new HashMap();
            for (Integer page : this.strokesByPage.keySet()) {
                map.put(page, this.strokesByPage.get(page));
            }
            return map;
        }
    }

    @Override
    public void invalidateSafely() {
        invalidate();
    }

    /**
     * Rasterizes the canvas over each visible page that has strokes into a pen part for the cache
     * manager, then clears the canvas. The page range comes from the scroll offset at the leading
     * edge and that offset minus the viewport length at the trailing edge; offsets are negative,
     * so abs turns both into document positions.
     */
    @Override
    public void onPenFinished() {
        ofdView.getCacheManager().clearPenParts();
        int startPage, endPage;
        if (ofdView.isVerticalScroll()) {
            startPage = ofdView.getPageAtOffset(Math.abs(ofdView.getCurrentYOffset()));
            endPage = ofdView.getPageAtOffset(Math.abs(ofdView.getCurrentYOffset() - ofdView.getContentRect().height()));
        } else {
            startPage = ofdView.getPageAtOffset(Math.abs(ofdView.getCurrentXOffset()));
            endPage = ofdView.getPageAtOffset(Math.abs(ofdView.getCurrentXOffset() - ofdView.getContentRect().width()));
        }
        float cutTop, cutBottom, cutLeft, cutRight;
        for (int i = startPage; i < endPage + 1; i++) {
            if (!pageIndexes.contains(i)) {
                continue;
            }
            float[] pageSize = ofdView.getMapOptimalPagesWH().get(i);
            if (pageSize == null) {
                continue;
            }
            float left, top, right, bottom;
            if (ofdView.isVerticalScroll()) { // 上下滚动
                top = ofdView.getOfdViewCore().getPageTextHeight(i);
                bottom = ofdView.toDocumentScale(pageSize[1]) + top;
                left = ofdView.getOfdViewCore().getPageAnnotScale(i, true);
                right = ofdView.toDocumentScale(pageSize[0]) + left;
            } else {
                left = ofdView.getOfdViewCore().getPageOffset(i) + ofdView.getOfdViewCore().getPageAnnotScale(i, true);
                top = ofdView.getOfdViewCore().getPageAnnotScale(i, false);
                bottom = ofdView.toDocumentScale(pageSize[1]) + top;
                right = ofdView.toDocumentScale(pageSize[0]) + left;
            }
            // The cut fractions describe which share of the page the bitmap covers. For a
            // 1000-wide page at left 0, with offsetX 250 and a 500-wide viewport, cutLeft is 0.25,
            // cutRight is 1 - (1000 - 250 - 500) / 1000 = 0.75, and the clip spans 250 to 750.
            cutLeft = 0;
            cutTop = 0;
            cutRight = 1;
            cutBottom = 1;
            if (offsetX > left) { // 左边被切除(相对页面)
                cutLeft = (offsetX - left) / ofdView.toDocumentScale(pageSize[0]);
                left = offsetX;
            }
            if (right > offsetX + ofdView.getContentRect().width()) { // 右边被切除(相对页面)
                cutRight = 1 - (right - offsetX - ofdView.getContentRect().width()) / ofdView.toDocumentScale(pageSize[0]);
                right = offsetX + ofdView.getContentRect().width();
            }
            if (offsetY > top) { // 上边被切除(相对页面)
                cutTop = (offsetY - top) / ofdView.toDocumentScale(pageSize[1]);
                top = offsetY;
            }
            if (offsetY + ofdView.getContentRect().height() < bottom) { // 底部被切除(相对页面)
                cutBottom = 1 - (bottom - offsetY - ofdView.getContentRect().height()) / ofdView.toDocumentScale(pageSize[1]);
                bottom = offsetY + ofdView.getContentRect().height();
            }
            Rect clipRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
            // The clip is in document coordinates; adding the view offsets, which are -offsetX and
            // -offsetY, moves it back to view coordinates, so the example clip becomes 0 to 500
            // before the bitmap is exported.
            clipRect.offset((int) ofdView.getCurrentXOffset(), (int) ofdView.getCurrentYOffset());
            Bitmap bitmap = exportBitmapRegion(clipRect, clipRect.width(), clipRect.height());
            OFDRectF cutRect = new OFDRectF(cutLeft, cutTop, cutRight, cutBottom);
            PagePart pagePart = new PagePart(i, bitmap, null, cutRect, false, i, 0, ofdView.getOfdViewCore().getDocOrder());
            ofdView.getCacheManager().addPenPart(pagePart);
        }
        // The ink is cleared only after every visible page has been exported, because the bitmaps
        // are read from it.
        clearInk();
    }

    @Override
    public void setOnOFDViewTouchListener(TouchCallback l) {

    }

    @Override
    public void onPenMove(int page, float activeX, float activeY) {
        // Nothing is erased until onPenDown has created the cursor circle.
        if (cursorCircle == null) {
            return;
        }
        float scale = ofdView.getPageZoom(page);
        float eraserSize = getPaintWidth(12) / scale;
        RectF oldRectF = cursorCircle.getRectF();
        // The new eraser square is joined with the previous cursor square so strokes passed over
        // between two move events are erased too.
        RectF newRectF = new RectF(activeX - (eraserSize / 2), activeY - (eraserSize / 2), activeX + (eraserSize / 2), activeY + (eraserSize / 2));
        newRectF.union(oldRectF);
        activePage = page;
        if (activePage == -1) {
            return;
        }
        eraseStrokesAt(activePage, newRectF);
        cursorCircle.setValue(activePage, activeX, activeY, eraserSize / 2);
    }

    @Override
    public void setFingerMode(boolean mode) {
        super.requestPenMode(mode);
    }

    /**
     * Erases a square of eraser size around the point and creates cursorCircle, which onPenMove
     * needs before it will erase. It erases on activePage as last set, and when that is -1 it
     * returns before the circle exists.
     */
    @Override
    public void onPenDown(int page, float activeX, float activeY) {
        float scale = ofdView.getPageZoom(page);
        float eraserSize = getPaintWidth(12) / scale;
        if (activePage == -1) {
            return;
        }
        RectF rectF = new RectF(activeX - (eraserSize / 2), activeY - (eraserSize / 2), activeX + (eraserSize / 2), activeY + (eraserSize / 2));
        eraseStrokesAt(activePage, rectF);
        cursorCircle = new Circle();
        cursorCircle.setValue(activePage, activeX, activeY, eraserSize / 2);
    }

    @Override
    public void clearTempParts() {
        // Runs on the main thread: empties the stroke map and canvas, saves the empty snapshot,
        // clears undo records, then re-reads the offsets and reapplies the ink translation so a
        // later canvas stroke lines up with the current scroll.
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                clearStrokes();
                clearInk();
                scheduleSave();
                // ofdView is checked here because clearTempParts runs once from the constructor path.
                if (ofdView != null && ofdView.getRecoverManager() != null) {
                    ofdView.getRecoverManager().clearAll();
                }
                updateOffsetFromView();
                // The fields hold negated view offsets, so negating them again passes the view's
                // own offsets, which onOffsetChanged expects.
                onOffsetChanged(-offsetX, -offsetY);
                ofdView.getOfdViewCore().setHasInk(false);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each time the view is attached, stored strokes and canvas ink are dropped, so strokes
        // must be reloaded afterwards, for example through restorePenStrokes.
        clearTempParts();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The ink is cleared before the platform handles the change, and the view is told so it
        // can rebuild for the new configuration.
        clearInk();
        ofdView.setConfigurationChanged(true);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean isPenActive() {
        // True while the canvas holds at least one item; after commitStrokeCache that includes
        // redrawn stored strokes.
        return getInkEditor().getInkData().getNodeSequence().length() > 0;
    }

    @Override
    public boolean isDrawing() {
        return false;
    }

    @Override
    public void onPenRectUpdate(int left, int top, int right, int bottom) {

    }

    @Override
    public void onPenDrawn(int page, float paintId, float rotate, OFDRectF srcRect, OFDRectF tgtRect, boolean antiAliasing, long cacheId, boolean grayscale) {

    }

    @Override
    public float getPaintWidth(int nPaintId) {
        // Paint id 12 is the eraser and keeps its own width; any other id reads and writes the
        // canvas pen width.
        if (nPaintId == 12) {
            return eraserWidth;
        }
        return getPenWidth();
    }

    @Override
    public int getDefaultPen() {
        return 0;
    }

    @Override
    public ViewParent getParentView() {
        return getParent();
    }

    @Override
    public int getWriteTouchMode() {
        return writeTouchMode;
    }

    @Override
    public int getPaintColor(int prePaintId) {
        return getPenColor();
    }

    /**
     * Checks run in a fixed order: no document or a locked view consumes the event, a selected
     * strokes node goes to the canvas, and read-only declines it. Coordinates are then moved into
     * document space, page tracking is updated, and stylus writing goes to the canvas, while
     * eraser input and, in mode 12, finger input go to the view core.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Document document = ofdView.getDocument();
        if (document == null) {
            return true;
        }
        if (isSelectedStrokesNode()) {
            return super.onTouchEvent(event);
        }
        if (ofdView.isLocked()) {
            return true;
        }
        updateOffsetFromView();
        int eventToolType = event.getToolType(0);
        if (isReadOnly()) {
            return false;
        }
        float x = event.getX() + offsetX;
        float y = event.getY() + offsetY;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down outside every page returns false, so the canvas receives nothing for that
            // gesture and no stroke is started there.
            activePage = ofdView.getPageAt(x, y, false);
            touchedPages.clear();
            touchedPages.add(activePage);
            if (activePage != -1) {
            } else {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int page = ofdView.getPageAt(x, y, false);
            if (page != -1) {
                // Each page is listed once, in the order the pen first reached it; the stroke
                // callback makes one copy per listed page.
                if (!touchedPages.contains(page)) {
                    touchedPages.add(page);
                }
            }
        }
        // Writing takes only stylus input and never runs while erasing. isPenActive is refreshed after
        // every event, so the core always sees the current state.
        if (!isErasing()) {
            if (isWriteMode() && eventToolType == MotionEvent.TOOL_TYPE_STYLUS) {
                boolean touched = super.onTouchEvent(event);
                ofdView.getOfdViewCore().setHasInk(isPenActive());
                return touched;
            }
        }
        if (isErasing() || (isEnableEraser() && eventToolType == MotionEvent.TOOL_TYPE_ERASER)) {
            ofdView.getOfdViewCore().handleTouch(event);
            return true;
        } else if (ofdView.getMode() == 12) {
            if (eventToolType == MotionEvent.TOOL_TYPE_FINGER) {
                ofdView.getOfdViewCore().handleTouch(event);
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispatchPenEvent(MotionEvent event) {

    }

    @Override
    public void onAttachedPlaceholder() {

    }

    /**
     * A stroke is hit when the square of half its width around any of its points overlaps the
     * eraser square. With width 4 the point (100,100) gives 98..102, which overlaps an eraser
     * spanning 101..111. On the first hit the stroke's copies on its other connected pages are
     * removed at once, the group is recorded with kind 2, and its remaining points are skipped.
     */
    public void eraseStrokesAt(int page, RectF pageRect) {
        synchronized (strokesByPage) {
            List<EbenStroke> strokes = strokesByPage.get(page);
            if (strokes == null || strokes.size() == 0) {
                return;
            }
            List<EbenStroke> strokesToDel = new ArrayList<>();
            EbenStroke stroke = null;
            EbenStroke strokeTmp = null;
            for (int i = 0; i < strokes.size(); i++) {
                stroke = strokes.get(i);
                float[] points = stroke.getPoints();
                if (points == null) {
                    continue;
                }
                for (int j = 0; j < points.length; j = j + 2) {
                    float x = points[j];
                    float y = points[j + 1];
                    float slop = stroke.getWidth() / 2;
                    // 取出笔迹的各点rect，与橡皮的绘制进行检测，看是否与橡皮相交
                    RectF rectF = new RectF(x - slop, y - slop, x + slop, y + slop);
                    if (rectF.intersect(pageRect)) {
                        List<EbenStroke> eraseStrokes = new ArrayList<>();
                        eraseStrokes.add(stroke);
                        strokesToDel.add(stroke);
                        List<Integer> ps = stroke.getConnectPages();
                        for (int k = 0; k < ps.size(); k++) {
                            if (ps.get(k) != page) {
                                List<EbenStroke> strks = strokesByPage.get(ps.get(k));
                                if (strks != null) {
                                    strokeTmp = null;
                                    for (int m = 0; m < strks.size(); m++) {
                                        // Copies are matched by id, not by object, because each
                                        // page holds its own EbenStroke built from the same canvas
                                        // stroke.
                                        if (strks.get(m).getId() == stroke.getId()) {
                                            strokeTmp = strks.get(m);
                                            break;
                                        }
                                    }
                                    if (strokeTmp != null) {
                                        strks.remove(strokeTmp);
                                        eraseStrokes.add(strokeTmp);
                                    }
                                }
                            }
                        }
                        ofdView.getRecoverManager().recordEbenStrokes(eraseStrokes, 2);
                        break;
                    }
                }
            }

            if (strokesToDel.size() > 0) {
                // Strokes on this page are removed after the index loop, so the loop never skips
                // an element because the list shrank under it.
                strokes.removeAll(strokesToDel);
                scheduleSave();
                // The canvas is rebuilt from the map so erased strokes disappear from the screen
                // as well.
                commitStrokeCache();
            }
        }
    }

    public void eraseStrokes(List<EbenStroke> eraseStrokes) {
        if (eraseStrokes != null) {
            for (EbenStroke stroke : eraseStrokes) {
                int page = stroke.getPage();
                // The list comes from copyStrokesByPage but is the live list, so this removal
                // changes strokesByPage. Save and redraw still run when eraseStrokes is null.
                List<EbenStroke> strokes = copyStrokesByPage().get(page);
                if (strokes != null) {
                    strokes.remove(stroke);
                }
            }
        }

        scheduleSave();
        commitStrokeCache();
    }

    /**
     * Rebuilds the canvas from the stroke map, keeping only the first copy of each id, so a stroke
     * crossing pages is drawn once. Which page's copy survives depends on the map's iteration
     * order; each copy came from the same screen stroke through its own page's inverse matrix, and
     * addExportNodes applies that same page's matrix.
     */
    public void commitStrokeCache() {
        Map<Integer, List<EbenStroke>> originalMap = new HashMap<>();
        List<Long> ids = new ArrayList<>();
        Map<Integer, List<EbenStroke>> currentMap = copyStrokesByPage();
        for (Map.Entry<Integer, List<EbenStroke>> entry : currentMap.entrySet()) {
            List<EbenStroke> strokes = new ArrayList<>();
            List<EbenStroke> pageStrokes = entry.getValue();
            if (pageStrokes != null) {
                for (EbenStroke pageStroke : pageStrokes) {
                    if (!ids.contains(pageStroke.getId())) {
                        strokes.add(pageStroke);
                        ids.add(pageStroke.getId());
                    }
                }
            }
            originalMap.put(entry.getKey(), strokes);
        }
        Map<Integer, ExportData[]> exportMap = EbenStrokes.toExportDataMap(originalMap);
        // The canvas is cleared before the nodes are added, so repeated calls replace the ink
        // instead of drawing it twice.
        clearInk();
        addExportNodes(exportMap);
    }

    /**
     * 后台保存笔迹缓存
     */
    public void saveCacheInBackground() {
        // Nothing is saved while caching is off or no document is open.
        if (!ofdView.isCacheEnabled() || ofdView.getDocument() == null) {
            return;
        }
        // Runs on a new thread on every save. A cache listener, if set, takes the map instead of
        // the file cache. The per-page lists are copied here, so the thread never reads live lists.
        final Map<Integer, List<EbenStroke>> snapshot = new HashMap<>();
        synchronized (this.strokesByPage) {
            for (Map.Entry<Integer, List<EbenStroke>> entry : this.strokesByPage.entrySet()) {
                List<EbenStroke> list = entry.getValue();
                snapshot.put(entry.getKey(), list == null ? null : new ArrayList<>(list));
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ofdView.getOnPenCacheListener() != null) {
                    ofdView.getOnPenCacheListener().setStrokeMap(snapshot);
                    return;
                }
                // The document path is the cache key, with the view's pen cache UUID as the
                // fallback; if both are empty, nothing is written.
                String path = ofdView.getDocument().getFilePath();
                if (TextUtils.isEmpty(path)) {
                    path = ofdView.getCachePenUUID();
                }
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                PenStrokeCache.saveStrokeMap(ofdView.getContext(), path, snapshot);
            }
        }).start();
    }

    /**
     * Resolves the source the same way saveCacheInBackground writes it: the listener's map first,
     * then the file cache by path or UUID. Returns null when there is no key. restorePenStrokes
     * calls it off the main thread.
     */
    public Map<Integer, List<EbenStroke>> loadPenCache(Document document) {
        if (ofdView.getOnPenCacheListener() != null) {
            return ofdView.getOnPenCacheListener().getStrokeMap();
        }
        String path = document.getFilePath();
        if (TextUtils.isEmpty(path)) {
            path = ofdView.getCachePenUUID();
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Map<Integer, List<EbenStroke>> map = PenStrokeCache.loadStrokeMap(ofdView.getContext(), path);
        return map;
    }

    /**
     * Draws exported strokes as canvas nodes. Each page's data is moved back into screen space
     * with its page matrix, and widths are multiplied by the page zoom, so a stored width of 2 at
     * zoom 1.5 is drawn 3 wide. A page key with no data array would throw at data.length.
     */
    public void addExportNodes(Map<Integer, ExportData[]> exportMap) {
        if (exportMap == null) {
            return;
        }
        ExportData[] data;
        Matrix m;
        Iterator iterator = exportMap.keySet().iterator();
        while (iterator.hasNext()) {
            int page = (Integer) iterator.next();
            float scale = ofdView.getPageZoom(page);
            m = ofdView.getPageMatrix(page);
            data = exportMap.get(page);
            // The transform is applied to the passed data itself, so the same map should not be
            // passed here twice.
            EbenStrokes.applyTransform(data, m);
            for (int j = 0; j < data.length; j++) {
                String str = data[j].getData().toString();
                int hashCode = str.hashCode();
                StrokesNode node = GraphicsNodeFactory.newStrokesNode();
                node.setStrokeData((com.ebensz.epen.Strokes) data[j].getData());
                node.setAttribute(new StrokeWidth(data[j].getWidth() * scale));
                node.setAttribute(new ForegroundColor(data[j].getColor()));
                appendItem(node);
            }
        }
    }

    @Override
    public boolean isWriteMode() {
        // Mode 3 is write only, 5 is erase only, and 7 is both; any other value turns both off.
        return writeTouchMode == TOUCH_MODE_PEN || writeTouchMode == 7;
    }

    @Override
    public boolean isEraseMode() {
        return writeTouchMode == TOUCH_MODE_FINGER || writeTouchMode == 7;
    }

    @Override
    public void onLayoutPlaceholder() {
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean isEnableEraser() {
        return enableEraser;
    }

    @Override
    public boolean isPenToFinger() {
        return penToFinger;
    }

    @Override
    public void setDefaultPen(int penId) {

    }

    @Override
    public void setEnableEraser(boolean enable) {
        this.enableEraser = enable;
    }

    @Override
    public void setFinishing(boolean finishing) {

    }

    @Override
    public void setHanWangRotation(int r) {

    }

    @Override
    public void setPaintColor(int prePaintId, int color) {
        setPenColor(color);
    }

    @Override
    public void setPaintWidth(int nPaintId, float width) {
        if (nPaintId == 12) {
            eraserWidth = width;
        } else {
            setPenWidth(width);
        }
    }

    @Override
    public void onDotReceived(Dot sDat) {

    }

    @Override
    public void setPenToFinger(boolean penToFinger) {
        this.penToFinger = penToFinger;
    }

    @Override
    public void setReadOnlyMode(boolean readOnlyMode) {
        this.readOnly = readOnlyMode;
    }

    @Override
    public void setSoftPen(boolean b) {

    }

    @Override
    public void setSideKeyEnable(boolean enable) {
        // Every call also hides all four selection items, including the call made during setup.
        super.setSideKeyEnable(enable);
        super.setSelectionItemVisible(false, false, false, false);
    }

    @Override
    public void setSideKeyEraser(boolean enable) {

    }

    @Override
    public void setWriteTouchMode(int writeTouchMode) {
        this.writeTouchMode = writeTouchMode;
    }

    /**
     * Saves each page's strokes as an annotation and returns only those the view accepted. All
     * strokes, canvas ink, undo records and the cached map are then cleared, whether or not every
     * page succeeded.
     */
    @Override
    public List<OFDAnnotation> getAnnotations(boolean jump) {
        // Recognition reads the canvas before clearTempParts empties it.
        recognizeStrokes();
        updateOffsetFromView();
        List<OFDAnnotation> annotationList = new ArrayList<>();
        int addOkCount = 0;
        List<EbenStroke> pageStrokes;
        Integer page;
        Iterator iterator = copyStrokesByPage().keySet().iterator();
        while (iterator.hasNext()) {
            page = (Integer) iterator.next();
            // copyStrokesByPage is called again for each page, but the lists it returns are the
            // live ones, so this reads the current strokes.
            pageStrokes = copyStrokesByPage().get(page);
            if (savePageAnnotation(page, pageStrokes, annotationList, jump)) {
                ++addOkCount;
            }
        }
        // With more than one page the pages are refreshed together once, instead of the per-page
        // zoom that savePageAnnotation does for a single page.
        if (pageIndexes.size() > 1 && jump) {
            ofdView.refreshPages(pageIndexes);
        }
        clearStrokes();
        // clearTempParts also saves the now-empty stroke map and clears the undo records.
        clearTempParts();
        DebugLogger.info(TAG, "getAnnotations " + addOkCount + " end");
        return annotationList;
    }

    /**
     * pageIndexes keeps pages in the order their first stroke arrived. getAnnotations and
     * onPenFinished rely on it.
     */
    public synchronized void addStroke(int page, EbenStroke stroke) {
        synchronized (strokesByPage) {
            List<EbenStroke> strokes = strokesByPage.get(page);
            if (strokes == null) {
                strokes = new ArrayList<EbenStroke>();
                strokesByPage.put(page, strokes);
                if (!pageIndexes.contains(page)) {
                    pageIndexes.add(page);
                }
            }
            strokes.add(stroke);
        }
    }

    /**
     * Groups strokes by their own page field and redraws the canvas. Unlike addStroke and
     * loadStrokes, it leaves pageIndexes unchanged.
     */
    public synchronized void addStrokes(List<EbenStroke> strokes) {
        synchronized (strokesByPage) {
            if (strokes != null) {
                for (EbenStroke stroke : strokes) {
                    int page = stroke.getPage();
                    List<EbenStroke> ss = strokesByPage.get(page);
                    if (ss == null) {
                        ss = new ArrayList<EbenStroke>();
                        strokesByPage.put(page, ss);
                    }
                    ss.add(stroke);
                }
            }
            scheduleSave();
            commitStrokeCache();
        }
    }

    public synchronized void loadStrokes(Map<Integer, List<EbenStroke>> map) {
        synchronized (strokesByPage) {
            if (map != null) {
                // Loaded strokes are placed before any strokes a page already has, so nothing
                // drawn before the load is lost.
                for (Map.Entry<Integer, List<EbenStroke>> entry : map.entrySet()) {
                    List<EbenStroke> existing = strokesByPage.get(entry.getKey());
                    if (existing == null) {
                        // For a page with no list yet, the map's own list is stored, so later
                        // changes to that list are shared with the caller's map.
                        strokesByPage.put(entry.getKey(), entry.getValue());
                    } else if (entry.getValue() != null) {
                        existing.addAll(0, entry.getValue());
                    }
                }
            }

            // The save snapshot is taken before pageIndexes is extended; the snapshot holds only
            // the stroke map, so the order does not change what is saved.
            scheduleSave();
            if (map != null) {
                for (Map.Entry<Integer, List<EbenStroke>> entry : map.entrySet()) {
                    if (!pageIndexes.contains(entry.getKey())) {
                        pageIndexes.add(entry.getKey());
                    }
                }
            }
            commitStrokeCache();
        }
    }

    @Override
    public void setEbenEraser(boolean isEraser) {
        super.setEraseEnabled(isEraser);
    }

    /**
     * Loads cached strokes on a worker thread, finds the highest stroke id, then on the main
     * thread raises strokeIdCounter and merges the strokes. If the loaded ids reach 40 and the
     * counter is 3, the counter becomes 42, so the next stroke gets 43 and cannot share an id with
     * a loaded stroke, which would make erasing remove it with the wrong group.
     */
    @Override
    public void restorePenStrokes(final Document document) {
        if (!ofdView.isCacheEnabled()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<Integer, List<EbenStroke>> map = loadPenCache(document);
                long id = 0;
                if (map != null) {
                    for (Map.Entry<Integer, List<EbenStroke>> entry : map.entrySet()) {
                        List<EbenStroke> list = entry.getValue();
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                EbenStroke stroke = list.get(i);
                                if (id < stroke.getId()) {
                                    id = stroke.getId();
                                }
                            }
                        }
                    }
                }
                final long loadedMaxId = id;
                OfdUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (map != null) {
                            if (strokeIdCounter < loadedMaxId) {
                                // id从loadedMaxId + 2开始使用
                                strokeIdCounter = loadedMaxId + 2;
                            }
                            loadStrokes(map);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onOffsetChanged(float offsetX, float offsetY) {
        translateMatrix.reset();
        translateMatrix.setTranslate(offsetX, offsetY);
        setInkTransform(translateMatrix);
        updateOffsetFromView();
    }

    @Override
    public void setZoomPlaceholder(float offsetX) {

    }

    @Override
    public void onScrollPlaceholder(float x, float y) {

    }

    /**
     * Feeds the recognizer what is currently on the canvas, not strokesByPage, skipping canvas
     * items that are not strokes. The result comes back through onResult to the view's listener.
     * It does nothing without that listener or a recognizer.
     */
    public void recognizeStrokes() {
        if (ofdView.getOnEbenStrokeRecognizerListener() == null) {
            return;
        }
        if (recognizer == null) {
            return;
        }
        Object[] rawStrokes = getCanvasGraphicsData();
        recognizer.clearStrokes();
        Strokes strokes = null;
        for (Object rawStroke : rawStrokes) {
            strokes = DataUtils.getStrokes(rawStroke);
            if (strokes != null) {
                recognizer.feedStrokes(strokes);
            }
        }
        recognizer.submitStrokes();
    }

    @Override
    public void refreshDocument() {
        // Drops the rasterized pen parts and redraws the live canvas from the stored strokes, so
        // the strokes are shown as ink again.
        ofdView.getCacheManager().clearPenParts();
        commitStrokeCache();
    }

}
