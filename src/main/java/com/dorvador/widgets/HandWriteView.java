/*
 * Shows an OFD page snapshot with a transparent pen layer on top, so handwriting can be captured
 * over the page and saved back as an annotation bitmap. bindPage must run first: it loads pen
 * settings from the OFDViewCore, computes the letterboxed rectangle where the page is shown, and
 * renders the page image on a background thread. Touch events go either to the pen engine, which
 * draws into the buffer layer that is then copied onto the pen layer, or to the eraser logic,
 * which edits the shared strokes list. Every change to strokes is published to the engine as a
 * copy with a rising revision. Added and erased strokes are recorded on undo and redo stacks that
 * are guarded by one lock. saveHandwriting crops the pen layer to the ink bounds, converts that
 * area to page units, and hands the image to the core.
 */
package com.dorvador.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.OperationAnnotation;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.pen.BezierSmoother;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.pen.PenDrawUtils;
import com.dorvador.ofdview.pen.SinglePenDraw;
import com.dorvador.ofdview.pen.StrokeLayer;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import animation.CircleEventListener;
import animation.DismissListener;

/**
 * 手写控件
 */
public class HandWriteView extends View {

    private static final String TAG = "HandWriteView";

    /**
     * 笔模式
     */
    public static final int MODE_PEN_DEFAULT = 7;
    /**
     * Mode identifiers. normalizeMode maps any other value to MODE_PEN_DEFAULT, and these same
     * values are the keys of paintColors and paintWidths.
     */
    public static final int MODE_PEN_34 = 34;
    public static final int MODE_PEN_35 = 35;
    @Deprecated
    public static final int MODE_PEN_36 = 36;
    public static final int MODE_PEN_37 = 37;
    /**
     * 橡皮
     */
    public static final int MODE_ERASER = 12;
    public static final int MODE_PEN_45 = 45;
    /**
     * 电磁笔模式
     */
    public static final int TOUCH_STYLUS = 3;
    /**
     * 手指模式
     */
    public static final int TOUCH_FINGER = 5;
    /**
     * Bit flags. The default is TOUCH_FINGER | TOUCH_STYLUS, which is 5 | 3 = 7. The mode checks
     * below compare for equality, so only 3, 5 and 7 are recognised.
     */
    private int writeTouchMode = TOUCH_FINGER | TOUCH_STYLUS;
    /*笔迹图层*/
    private Canvas penLayerCanvas;
    /**
     * Backs penLayerCanvas. onDraw creates it at the canvas size when it is missing or recycled.
     * setNoteBitmap and resizeNoteLayer can replace it with a bitmap of another size.
     */
    private Bitmap penBitmap;
    /*悬浮图层*/
    public Bitmap bufferBitmap;
    /**
     * The pen engine draws into this layer. Each engine update clears the pen layer and copies
     * this bitmap onto it.
     */
    public Canvas bufferCanvas;

    /**
     * Page area in page units. Every page-to-view conversion divides pageDisplayRect's width by
     * this width.
     */
    private OFDRectF pageBounds;
    /**
     * renderScale, originX and originY hold the previous page-to-view mapping, which remapStrokes
     * undoes before applying the new one.
     */
    private float renderScale;
    private float originX;
    private float originY;
    /**
     * Incremented on each notifyStrokesChanged call and passed to the pen engine with the stroke
     * copy.
     */
    private long revision;
    /**
     * 是否启用像素尺寸的橡皮擦
     */
    private boolean pxEraser;

    private StrokeLayer penEngine;
    private Paint bufferPaint;
    private int bitmapWidth;
    private int bitmapHeight;
    /*橡皮擦画笔*/
    private Paint eraserPaint;
    private String hintText = null;
    private Paint hintPaint;
    private float hintAscent = 0;
    private float hintDescent = 0;
    private Paint bottomLinePaint;
    private boolean showBottomLine;
    private float bottomLineWidth;
    private Bitmap pageBitmap;
    private Rect pageBitmapRect;
    /**
     * Live list of strokes in view coordinates. Pixel-eraser strokes are stored here as well, and
     * erasing, undo/redo, export and cropping all read or change it.
     */
    private List<OneStroke> strokes = new ArrayList<>();
    /**
     * Entries have modify type 1, meaning strokes were added (afterPaths), or 2, meaning strokes
     * were removed (prePaths). Both stacks are only touched while holding lock.
     */
    private ArrayList<OperationAnnotation> undoStack = new ArrayList<>();
    private ArrayList<OperationAnnotation> redoStack = new ArrayList<>();
    private Object lock = new Object();
    private ExecutorService executor;
    /**
     * Where the page is drawn inside the view, in view pixels. It is null until bindPage succeeds.
     */
    private RectF pageDisplayRect;
    /**
     * Page-unit rectangle of the last crop. cropStrokesBitmap sets it and saveHandwriting reads
     * it.
     */
    private RectF pageRect;
    private OFDViewCore viewCore;
    private int pageIndex;
    //当前橡皮擦位置
    private Circle cursorCircle;
    private float defaultPenWidth = 40.0F;
    private BezierSmoother strokeBuilder;
    private Map<Integer, Integer> paintColors = new HashMap<>();
    private Map<Integer, Float> paintWidths = new HashMap<>();
    private int mode = MODE_PEN_DEFAULT;
    private boolean readOnly;
    /**
     * Factor from pen widths to view pixels. bindPage sets it, and the pixel eraser multiplies the
     * eraser width by it.
     */
    private float penScale = 1;
    private CircleEventListener penWriteListener;
    private DismissListener recoveryListener;
    /**
     * When set, the whole pen bitmap is stretched into this rectangle instead of being drawn at
     * the view origin.
     */
    private RectF noteRect;

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so initPaints always runs before any draw or touch
     * handling.
     */
    public HandWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Moves every circle from the old page mapping to the new one: subtract the old origin, divide
     * by the old scale, multiply by the new scale, add the new origin. Example: old origin
     * (10,20), renderScale 2, new scale 3, new origin (0,0). Point (30,40) becomes (20,20), then
     * (10,10), then (30,30). The cached matrix is cleared so it is rebuilt for the new position.
     */
    private void remapStrokes() {
        float scale = pageDisplayRect.width() / pageBounds.width();
        float newOriginX = pageDisplayRect.left;
        float newOriginY = pageDisplayRect.top;
        for (int i = 0; i < strokes.size(); i++) {
            OneStroke stroke = strokes.get(i);
            for (int j = 0; j < stroke.getCircles().size(); j++) {
                Circle circle = stroke.getCircles().get(j);
                circle.offset(-originX, -originY);
                circle.scale(1 / renderScale);
                circle.scale(scale);
                circle.offset(newOriginX, newOriginY);
                circle.matrix = null;
            }
        }
    }

    /**
     * Creates both layers only when the pen bitmap is missing or recycled. An existing layer keeps
     * its old size even if the canvas size changes.
     */
    private void ensureLayerSize(int width, int height) {
        if (penBitmap == null || penBitmap.isRecycled()) {
            bitmapWidth = width;
            bitmapHeight = height;
            createPenLayer();
            createBufferLayer();
        }
    }

    /**
     * Starts an eraser gesture. In pixel mode it opens a new eraser stroke: the first circle is
     * cleared out of the pen layer and the stroke is recorded as an addition, so undo removes it.
     * Otherwise it deletes whole strokes that touch a square of eraser width around the touch. For
     * example, width 40 gives halfW 20 and the square (x-20, y-20, x+20, y+20).
     */
    private void onPenDown(MotionEvent event) {
        float halfW = getPaintWidth(MODE_ERASER) / 2;
        if (pxEraser) {
            Circle circle = PenDrawUtils.circleFromEvent(event, 0, getPaintWidth(MODE_ERASER) * penScale, false, false, 0, MODE_ERASER);
            cursorCircle = new Circle();
            cursorCircle.setValue(circle.page, circle.x, circle.y, circle.r);

            OneStroke oneStroke = new OneStroke();
            // Copies the color only when one was set, because getPaintColor unboxes the map value.
            if (paintColors.containsKey(MODE_ERASER)) {
                oneStroke.setPenColor(getPaintColor(MODE_ERASER));
            }
            // eraserPaint uses CLEAR, so this punches a transparent hole in the ink.
            penLayerCanvas.drawCircle(circle.x, circle.y, circle.r, eraserPaint);
            oneStroke.getCircles().add(circle);
            oneStroke.getOldCircles().add(circle);
            oneStroke.setPenMode(MODE_ERASER);
            strokes.add(oneStroke);
            recordStroke(oneStroke, 1);
            notifyStrokesChanged();
        } else {
            RectF rectF = new RectF(
                    event.getX() - halfW,
                    event.getY() - halfW,
                    event.getX() + halfW,
                    event.getY() + halfW);
            eraseStrokesIn(strokes, rectF);
        }

        // Set in both branches. This is the cursor that onDraw shows, and it marks the gesture as
        // active so that onPenMove processes later events.
        cursorCircle = new Circle();
        cursorCircle.setValue(0, event.getX(), event.getY(), halfW);

        refresh();
    }

    /**
     * Routes raw touch actions to the eraser handlers and repaints after every event.
     */
    private void dispatchMotion(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPenDown(event);
                break;
            // A second pointer ends the eraser gesture. Later moves are ignored until the next
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_DOWN:
                cursorCircle = null;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                cursorCircle = null;
                break;
            // down is false here, so pixel mode publishes the strokes and flushes the curve before
            // the cursor is cleared.
            case MotionEvent.ACTION_UP:
                onPenMove(event, false);
                cursorCircle = null;
                break;
            case MotionEvent.ACTION_MOVE:
                onPenMove(event, true);
                break;
        }
        refresh();
    }

    /**
     * Continues an eraser gesture from the cursor position. Pixel mode smooths the path between
     * events and clears each sampled circle. Object mode deletes strokes under the area swept
     * since the last event.
     */
    private void onPenMove(MotionEvent event, boolean down) {
        if (cursorCircle == null) return;
        float halfW = getPaintWidth(MODE_ERASER) / 2;
        if (pxEraser) {
            Circle circle = PenDrawUtils.circleFromEvent(event, 0, getPaintWidth(MODE_ERASER) * penScale, false, false, 0, MODE_ERASER);
            // On lift the smoother is flushed and dropped, so the next gesture starts a fresh
            // curve.
            if (!down) {
                notifyStrokesChanged();
                if (strokeBuilder == null) return;
                strokeBuilder.flush();
                strokeBuilder = null;
                return;
            }
            // The first move seeds the smoother with the previous cursor circle and the new
            // circle. Later moves only push the new circle.
            if (strokeBuilder == null) {
                strokeBuilder = new BezierSmoother();
                strokeBuilder.reset(cursorCircle, circle);
            } else {
                strokeBuilder.push(circle);
            }
            // The curve length is used as the sample count. For length 5.0, i runs 0 to 4, giving
            // t = 0, 0.2, 0.4, 0.6 and 0.8. Each sample is appended to the last stroke, which
            // onPenDown created, and cleared from the pen layer.
            float length = strokeBuilder.length();
            // oldCircles keep the raw event circles without the smoothed samples. exportStrokes
            // transforms only these.
            Circle oldCircle = new Circle();
            oldCircle.setValue(0, circle.x, circle.y, circle.r);
            strokes.get(strokes.size() - 1).getOldCircles().add(oldCircle);
            for (double i = 0; i < length; i++) {
                Circle point = strokeBuilder.pointAt((float) (i / length));
                strokes.get(strokes.size() - 1).getCircles().add(point);
                penLayerCanvas.drawCircle(point.x, point.y, point.r, eraserPaint);

                refresh();
            }
            cursorCircle.setValue(circle.page, circle.x, circle.y, circle.r);
        } else {
            // Takes the union of the previous and current squares, so a fast move still covers the
            // gap between events. Example: (0,0,40,40) united with (100,0,140,40) gives
            // (0,0,140,40).
            RectF rect = cursorCircle.getRectF();

            RectF rectF = new RectF(
                    event.getX() - halfW,
                    event.getY() - halfW,
                    event.getX() + halfW,
                    event.getY() + halfW);
            rectF.union(rect);

            eraseStrokesIn(strokes, rectF);
        }
        // Runs after both branches, so the cursor always ends at the event point with radius
        // halfW.
        cursorCircle.setValue(0, event.getX(), event.getY(), halfW);
    }

    /**
     * Both layers use ARGB_4444 at the stored size. The draw filter sets anti-alias and bitmap
     * filtering on every draw to this canvas.
     */
    private void createPenLayer() {
        if (penBitmap == null || penBitmap.isRecycled()) {
            penBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
            penLayerCanvas = new Canvas(penBitmap);
            penLayerCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
    }

    /**
     * Hands the buffer canvas to the pen engine. On each update the pen layer is cleared and the
     * buffer is copied in, so the pen layer mirrors the engine's output.
     */
    private void createBufferLayer() {
        if (bufferBitmap == null || bufferBitmap.isRecycled()) {
            bufferBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
            bufferCanvas = new Canvas(bufferBitmap);
            if (penEngine != null) {
                penEngine.draw(bufferCanvas, new RedrawListener() {
                    @Override
                    public void onUpdate() {
                        if (penLayerCanvas != null) {
                            penLayerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            penLayerCanvas.drawBitmap(bufferBitmap, 0, 0, bufferPaint);
                            refresh();
                        }
                    }
                });
            }
        }
    }

    /**
     * Called once from the constructor. The executor and pen engine must exist before
     * setPaintWidth and setPaintColor run.
     */
    private void initPaints() {
        executor = Executors.newCachedThreadPool();

        penEngine = new SinglePenDraw(this);
        penEngine.clear();

        eraserPaint = new Paint();
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Gives the eraser a default width of 40 until bindPage loads the core's value.
        setPaintWidth(MODE_ERASER, defaultPenWidth);

        hintPaint = new TextPaint();
        hintPaint.setStyle(Paint.Style.FILL);
        hintPaint.setAntiAlias(true);
        hintPaint.setDither(true);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        // Font metrics are read here at the paint's current text size. onDraw uses them to center
        // the hint vertically.
        Paint.FontMetrics fm = hintPaint.getFontMetrics();
        hintAscent = fm.top;
        hintDescent = fm.bottom;

        bottomLinePaint = new Paint();
        bottomLinePaint.setStyle(Paint.Style.STROKE);
        bottomLinePaint.setColor(Color.parseColor("#F9DD2C"));

        bufferPaint = new Paint();
        bufferPaint.setStyle(Paint.Style.FILL);
        bufferPaint.setAntiAlias(true);
        bufferPaint.setStrokeMiter(1);
        bufferPaint.setDither(true);
        bufferPaint.setStrokeWidth(1);
    }

    /**
     * 手指模式
     *
     * @return
     */
    public boolean isFingerWriteMode() {
        // True for writeTouchMode 5 or 7, false for 3.
        return writeTouchMode == TOUCH_FINGER || writeTouchMode == (TOUCH_FINGER | TOUCH_STYLUS);
    }

    /**
     * 判断当前页是否有手写笔记
     *
     * @return
     */
    public boolean hasStrokes() {
        return strokes.size() > 0;
    }

    /**
     * 电磁笔模式
     *
     * @return
     */
    public boolean isStylusWriteMode() {
        // True for writeTouchMode 3 or 7, false for 5.
        return writeTouchMode == TOUCH_STYLUS || writeTouchMode == (TOUCH_FINGER | TOUCH_STYLUS);
    }

    /**
     * Does nothing if any input is missing or the page index is negative. Otherwise it copies
     * mode, widths and colors from the core, computes the display rectangle and penScale, and
     * shows a quick preview cropped from the cache. It then starts a background render of the full
     * page bitmap.
     */
    public void bindPage(final OFDViewCore viewCore, final int pageIndex, final OFDRectF bounds) {
        if (viewCore == null
                || viewCore.getDocument() == null
                || bounds == null
                || pageIndex < 0) {
            return;
        }

        this.viewCore = viewCore;
        this.pageIndex = pageIndex;
        this.pageBounds = bounds;

        int mode = this.viewCore.getMode();
        // When the core is not in a drawing mode, its default pen is used instead, and the result
        // is normalized.
        if (!this.viewCore.isDrawMode(mode)) {
            mode = this.viewCore.getDefaultPen();
        }
        mode = normalizeMode(mode);

        setMode(mode);
        setSoftPen(this.viewCore.isPenWriteEnabled());
        setPaintWidth(MODE_ERASER, this.viewCore.getPaintWidth(MODE_ERASER));
        //画笔的宽度
        setPaintWidth(MODE_PEN_DEFAULT, this.viewCore.getPaintWidth(MODE_PEN_DEFAULT));
        setPaintWidth(MODE_PEN_35, this.viewCore.getPaintWidth(MODE_PEN_35));
        setPaintWidth(MODE_PEN_34, this.viewCore.getPaintWidth(MODE_PEN_34));
        setPaintWidth(MODE_PEN_36, this.viewCore.getPaintWidth(MODE_PEN_36));
        setPaintWidth(MODE_PEN_37, this.viewCore.getPaintWidth(MODE_PEN_37));
        setPaintWidth(MODE_PEN_45, this.viewCore.getPaintWidth(MODE_PEN_45));
        //画笔颜色
        setPaintColor(MODE_PEN_DEFAULT, this.viewCore.getAnnotationColor(MODE_PEN_DEFAULT));
        setPaintColor(MODE_PEN_35, this.viewCore.getAnnotationColor(MODE_PEN_35));
        setPaintColor(MODE_PEN_34, this.viewCore.getAnnotationColor(MODE_PEN_34));
        setPaintColor(MODE_PEN_36, this.viewCore.getAnnotationColor(MODE_PEN_36));
        setPaintColor(MODE_PEN_37, this.viewCore.getAnnotationColor(MODE_PEN_37));
        setPaintColor(MODE_PEN_45, this.viewCore.getAnnotationColor(MODE_PEN_45));
        //页面相对于整个控件View的位置及大小
        float pageWidth = this.pageBounds.width();
        float pageHeight = this.pageBounds.height();
        // Converts page width to pixels at the core's dpi, using 25.4 per inch, which treats the
        // width as millimetres. For example, 210 at 96 dpi gives about 793.7.
        float scale = this.viewCore.getDpi() * pageWidth / 25.4f;
        float zoom = scale;

        float screenWidth = this.viewCore.getMeasuredWidth();
        float screenHeight = this.viewCore.getMeasuredHeight();

        // Letterboxes the page into the core's measured size. Example: a 210x297 page (aspect
        // 0.707) on a 1080x1920 view (aspect 0.5625) is wider, so screenW = 1080, screenH ≈ 1527.4
        // and top ≈ 196.3.
        float boundsASpect = pageWidth / pageHeight;
        float screenASpect = screenWidth / screenHeight;
        float left = 0, top = 0, screenW = 0, screenH = 0;
        if (boundsASpect > screenASpect) {
            screenW = screenWidth;
            screenH = screenW / boundsASpect;
            top = (screenHeight - screenH) / 2;
        } else if (boundsASpect == screenASpect) {
            screenW = screenWidth;
            screenH = screenHeight;
        } else if (boundsASpect < screenASpect) {
            screenH = screenHeight;
            screenW = screenH * boundsASpect;
            left = (screenWidth - screenW) / 2;
        }
        pageDisplayRect = new RectF(
                left,
                top,
                left + screenW,
                top + screenH);

        //缩放后  独立于pdf的刻度尺
        zoom = screenW / zoom;

        float _scale = this.viewCore.getPageScale(pageIndex);
        _scale = _scale / this.viewCore.getZoom();
        // penScale is the displayed page width per page unit, divided by the core's page scale
        // relative to its zoom.
        penScale = screenW / bounds.width() / _scale;//笔记在页面宽度上的百分比

        // Only before the first render. It crops the cached page image using bounds as fractions
        // of the full page size. Example: bounds.left 50 of width 200 gives l = 0.25, so an
        // 800-pixel-wide image is drawn shifted by -200.
        if (pageBitmap == null) {//是否已经被缓存
            List<PagePart> pageParts = this.viewCore.getCacheManager().getCachedPagesOf(pageIndex);
            if (pageParts != null && pageParts.size() > 0) {//有缓存直接显示 - 当前页面
                Bitmap bitmap = pageParts.get(0).getContentBitmap();
                float[] mapWh = this.viewCore.getMapPagesWH().get(pageIndex);
                if (mapWh != null && bitmap != null && !bitmap.isRecycled()) {
                    float pw = mapWh[0];
                    float ph = mapWh[1];

                    float l = bounds.left / pw;
                    float t = bounds.top / ph;
                    float r = bounds.right / pw;
                    float b = bounds.bottom / ph;

                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    pageBitmap = Bitmap.createBitmap((int) (w * (r - l)), (int) (h * (b - t)), Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(pageBitmap);
                    canvas.drawBitmap(bitmap, -w * l, -h * t, null);
                    pageBitmapRect = new Rect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
                    refresh();
                }
            }
        }

        final float ratio2 = zoom; // 笔记在页面宽度上的像素数
        // Builds the annotation filters from the core's current settings and renders the page with
        // a white background. A null result keeps the preview.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OFDViewCore core = HandWriteView.this.viewCore;
                    ArrayList<AType> types = new ArrayList<>();
                    if (core.isPendingRedraw()) {
                        OfdUtils.addStickyNoteStamp(types);
                    }
                    OfdUtils.addIdFilters(types, core.getFilterHideAnnotIds());
                    if (core.isInitialized()) {
                        OfdUtils.addIdFilters(types, core.getFilterHideTextIds());
                    }
                    OfdUtils.addIdFilters(types, core.getFilterHidePenIds());
                    if (!core.isShowNote()) {
                        OfdUtils.addExternalStickyNote(types);
                    }

                    final Bitmap bitmap = core.getDocument().renderPageBitmap(HandWriteView.this.pageIndex, HandWriteView.this.pageBounds, core.getDpi(), ratio2, null, "#FFFFFF", true, types);
                    if (bitmap == null) return;
                    // The swap and the recycle of the old bitmap run on the main thread, the same
                    // thread as onDraw.
                    OfdUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            OfdUtils.recycleBitmap(pageBitmap);
                            pageBitmap = bitmap;
                            pageBitmapRect = new Rect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
                            refresh();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Updates only the index and bounds. The display rectangle and page image stay as they were
     * until bindPage runs again.
     */
    public void setPageRect(int pageIndex, RectF bounds) {
        this.pageIndex = pageIndex;
        this.pageBounds = new OFDRectF(bounds);
    }

    /**
     * Reapplies the newest undone entry. Type 1 re-adds its afterPaths and type 2 removes its
     * prePaths again, and the entry then moves to the undo stack. A null path list returns without
     * notifying anyone.
     */
    public void redo() {
        synchronized (lock) {
            if (redoStack.size() > 0) {
                OperationAnnotation operationAnnotation = redoStack.get(redoStack.size() - 1);
                if (operationAnnotation.getModifyType() == 1) {
                    List<OneStroke> paths = operationAnnotation.getAfterPaths();
                    if (paths == null) return;
                    strokes.addAll(paths);
                    redoStack.remove(operationAnnotation);
                    undoStack.add(operationAnnotation);
                }
                else if (operationAnnotation.getModifyType() == 2) {
                    List<OneStroke> paths = operationAnnotation.getPrePaths();
                    if (paths == null) return;
                    strokes.removeAll(paths);
                    redoStack.remove(operationAnnotation);
                    undoStack.add(operationAnnotation);
                }
                notifyStrokesChanged();
                if (recoveryListener != null) {
                    recoveryListener.onDismiss();
                }
            }
        }
    }

    /**
     * invalidate may only be called on the UI thread, so other threads use postInvalidate.
     */
    public void refresh() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * The old mapping must be captured before bindPage replaces pageDisplayRect, because
     * remapStrokes converts from this old mapping to the new one. bindPage must already have
     * succeeded, since the first line reads both rectangles.
     */
    public void relayout() {
        renderScale = pageDisplayRect.width() / pageBounds.width();
        originX = pageDisplayRect.left;
        originY = pageDisplayRect.top;
        if (viewCore != null && pageBounds != null) {
            bindPage(viewCore, pageIndex, pageBounds);
            remapStrokes();
            notifyStrokesChanged();
        }
    }

    /**
     * A stroke is removed if the bounding box of any of its circles meets rect. The break ensures
     * each stroke is recorded only once, as its own type-2 undo entry. Subscribers are notified
     * only when something was removed.
     */
    public void eraseStrokesIn(List<OneStroke> strokes, RectF rect) {
        List<OneStroke> toRemove = new ArrayList<>();
        for (int i = 0; i < strokes.size(); i++) {
            OneStroke stroke = strokes.get(i);
            for (int j = 0; j < stroke.getCircles().size(); j++) {
                Circle circle = stroke.getCircles().get(j);
                RectF rectF1 = circle.getRectF();
                if (rectF1.intersect(rect)) {
                    toRemove.add(stroke);
                    recordStroke(stroke, 2);
                    break;
                }
            }
        }
        strokes.removeAll(toRemove);
        if (toRemove.size() > 0) {
            notifyStrokesChanged();
        }
    }

    /**
     * 插入笔记
     *
     * @return
     */
    public synchronized OFDAnnotation saveHandwriting() {
        if (viewCore == null) return null;

        final Bitmap bitmap = captureStrokesBitmap();
        clearAll();

        if (bitmap != null  && pageRect != null) {
            List<Integer> pageIndices = new ArrayList<>();
            pageIndices.add(pageIndex);
            viewCore.drawPageBitmap(41, pageIndices, pageRect.left, pageRect.top, 100, pageRect, bitmap, null);
            viewCore.saveAnnotationsAsync();
            OfdUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    viewCore.disappearAnnotation();
                }
            });
        }
        return null;
    }

    /**
     * Mirror of redo. Type 1 removes the added strokes, type 2 restores the erased ones, and the
     * entry moves to the redo stack.
     */
    public void undo() {
        synchronized (lock) {
            if (undoStack.size() > 0) {
                OperationAnnotation operationAnnotation = undoStack.get(undoStack.size() - 1);
                if (operationAnnotation.getModifyType() == 1) {
                    List<OneStroke> paths = operationAnnotation.getAfterPaths();
                    if (paths == null) return;
                    strokes.removeAll(paths);
                    undoStack.remove(operationAnnotation);
                    redoStack.add(operationAnnotation);
                } else if (operationAnnotation.getModifyType() == 2) {
                    List<OneStroke> paths = operationAnnotation.getPrePaths();
                    if (paths == null) return;
                    strokes.addAll(paths);
                    undoStack.remove(operationAnnotation);
                    redoStack.add(operationAnnotation);
                }
                notifyStrokesChanged();
                if (recoveryListener != null) {
                    recoveryListener.onDismiss();
                }
            }
        }
    }

    /**
     * The engine receives a copy, so later edits to strokes do not change what it loaded. Each
     * load carries a revision one higher than the one before.
     */
    public void notifyStrokesChanged() {
        ArrayList<OneStroke> temp = new ArrayList<>();
        temp.addAll(strokes);
        revision++;
        if (penEngine != null) {
            penEngine.loadStrokes(temp, revision);
        }
    }

    public Canvas getCanvas() {
        return penLayerCanvas;
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

    public int getMode() {
        return mode;
    }

    public CircleEventListener getOnPenWriteListener() {
        return penWriteListener;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OneStroke> getPenPaths() {
        return strokes;
    }

    /**
     * 笔记的位置矩形
     *
     * @return
     */
    public RectF getPenRect() {
        if (strokes.size() == 0) return null;

        Path path = new Path();
        for (int i = 0; i < strokes.size(); i++) {
            for (int j = 0; j < strokes.get(i).getCircles().size(); j++) {
                Circle circle = strokes.get(i).getCircles().get(j);
                path.addCircle(circle.x, circle.y, circle.r, Path.Direction.CW);
            }
        }

        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        if (rectF.left < 0) rectF.left = 0;
        if (rectF.top < 0) rectF.top = 0;
        if (rectF.right > getWidth()) rectF.right = getWidth();
        if (rectF.bottom > getHeight()) rectF.bottom = getHeight();
        return rectF;
    }

    public float getScale() {
        return penScale;
    }

    /**
     * Any new edit drops the redo entries of annot type 1. Only modify types 1 and 2 create an
     * entry. Each entry holds a one-stroke list and triggers the recovery listener.
     */
    public void recordStroke(OneStroke stroke, int modify_type) {
        synchronized (lock) {
            Iterator<OperationAnnotation> iterator = redoStack.iterator();
            while (iterator.hasNext()) {
                OperationAnnotation operationAnnotation = iterator.next();
                if (operationAnnotation.getAnnotType() == 1) {
                    iterator.remove();
                }
            }
            OperationAnnotation operationAnnotation = null;
            if (modify_type == 1) {
                operationAnnotation = new OperationAnnotation(1, 1);
                List<OneStroke> paths = new ArrayList<>();
                paths.add(stroke);
                operationAnnotation.setAfterPaths(paths);
            } else if (modify_type == 2) {
                operationAnnotation = new OperationAnnotation(2, 1);
                List<OneStroke> paths = new ArrayList<>();
                paths.add(stroke);
                operationAnnotation.setPrePaths(paths);
            }
            if (operationAnnotation != null) {
                undoStack.add(operationAnnotation);
                if (recoveryListener != null) {
                    recoveryListener.onDismiss();
                }
            }
        }
    }

    /**
     * Drops annot-type-1 entries from both stacks and keeps all other entries.
     */
    public void clearTransientHistory() {
        synchronized (lock) {
            Iterator<OperationAnnotation> iterator = undoStack.iterator();
            while (iterator.hasNext()) {
                OperationAnnotation operationAnnotation = iterator.next();
                if (operationAnnotation.getAnnotType() == 1) {
                    iterator.remove();
                }
            }
            iterator = redoStack.iterator();
            while (iterator.hasNext()) {
                OperationAnnotation operationAnnotation = iterator.next();
                if (operationAnnotation.getAnnotType() == 1) {
                    iterator.remove();
                }
            }
            if (recoveryListener != null) {
                recoveryListener.onDismiss();
            }
        }
    }

    /**
     * The pen layer must exist, so onDraw must have run at least once.
     */
    public void clearAll() {
        strokes.clear();
        penLayerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        clearTransientHistory();
        refresh();
    }

    /**
     * 截取笔记
     *
     * @return
     */
    public Bitmap captureStrokesBitmap() {
        RectF rect = getPenRect();
        if (rect == null) return null;
        int edge = 20;//适当扩大截图边距
        return cropStrokesBitmap(rect, edge);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            DebugLogger.debug(TAG, "onDetachedFromWindow: ");
            if (penEngine != null) {
                penEngine.onDetachedFromWindow();
            }
            executor.shutdown();
            OfdUtils.recycleBitmap(bufferBitmap);
            OfdUtils.recycleBitmap(penBitmap);
            OfdUtils.recycleBitmap(pageBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas.getWidth()==0||canvas.getHeight()==0) {
            return;
        }
        ensureLayerSize(canvas.getWidth(), canvas.getHeight());
        if (!TextUtils.isEmpty(hintText)) {
            float x = canvas.getWidth() / 2f;
            // Centers the text box on the canvas middle. With top -30 and bottom 8, the baseline
            // is at height/2 + 11.
            float y = canvas.getHeight() / 2f - hintAscent / 2 - hintDescent / 2;
            canvas.drawText(hintText, x, y, hintPaint);
        }

        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            if (pageDisplayRect != null) {
                canvas.drawBitmap(pageBitmap, pageBitmapRect, pageDisplayRect, null);
            }
        }

        if (penBitmap != null && !penBitmap.isRecycled()) {
            if (noteRect != null) {
                Rect src = new Rect(0, 0, penBitmap.getWidth(), penBitmap.getHeight());
                RectF dst = noteRect;
                canvas.drawBitmap(penBitmap, src, dst, null);
            } else {
                canvas.drawBitmap(penBitmap, 0, 0, null);
            }
        }

        if (showBottomLine) {
            canvas.drawLine(
                    0,
                    canvas.getHeight() - bottomLineWidth / 2,
                    canvas.getWidth(),
                    canvas.getHeight() - bottomLineWidth / 2,
                    bottomLinePaint
            );
        }

        // The cursor is shown only in MODE_ERASER, not for eraser-tool input in pen modes.
        if (mode == MODE_ERASER && cursorCircle != null) {
            canvas.drawCircle(cursorCircle.x, cursorCircle.y, cursorCircle.r, bufferPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readOnly) {
            return false;
        }
        int toolType = event.getToolType(0);
        // 橡皮擦模式下所有工具都按橡皮擦处理
        if (mode == MODE_ERASER) {
            dispatchMotion(event);
            return true;
        }
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS && isStylusWriteMode()) {
            penEngine.onTouchEvent(event);
            return true;
        } else if (toolType == MotionEvent.TOOL_TYPE_ERASER) {
            dispatchMotion(event);
            return true;
        }
        else if (toolType == MotionEvent.TOOL_TYPE_FINGER && isFingerWriteMode()) {
            penEngine.onTouchEvent(event);
            return true;
        }
        return false;
    }

    /**
     * Clips rect (the caller's object) to the page area, converts it to page units in pageRect,
     * and then copies that part of the pen layer. pageRect is updated even when there is no
     * overlap and null is returned. Example: _scale 2, rect.left 110, page left 10 gives scaleX
     * 50.
     */
    public Bitmap cropStrokesBitmap(RectF rect, int edge) {
        try {
            if (pageDisplayRect != null) {
                boolean intersect = rect.intersect(pageDisplayRect);

                float _scale = pageDisplayRect.width() / pageBounds.width();

                float scaleSize = rect.width() / _scale;
                float scaleSize2 = rect.height() / _scale;
                float scaleX = (rect.left - pageDisplayRect.left) / _scale;
                float scaleY = (rect.top - pageDisplayRect.top) / _scale;
                pageRect = new RectF(pageBounds.left + scaleX, pageBounds.top + scaleY, pageBounds.left + scaleX + scaleSize, pageBounds.top + scaleY + scaleSize2);
                if (!intersect) {
                    return null;
                }
            }

            Bitmap bitmap;
            try {
                // A failed allocation returns null instead of throwing.
                bitmap = Bitmap.createBitmap((int) (rect.right - rect.left) + edge, (int) (rect.bottom - rect.top) + edge, Bitmap.Config.ARGB_4444);
            } catch (Exception e) {
                return null;
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(penBitmap, -rect.left, -rect.top, null);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap copyPenLayer() {
        try {
            return Bitmap.createBitmap(penBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Changes oldCircles in place and returns the live list, so every call repeats the transform.
     * Circles are shifted to the ink box's origin, then the box is fitted and centered in
     * pageBounds. Example: a 200x100 box on a 100x200 page gives screenW 100, screenH 50, top =
     * page top + 75 and property 2, so (40,20) becomes (20,10) plus that origin.
     */
    public List<OneStroke> exportStrokes() {
        RectF rect = getPenRect();
        if (rect == null) return null;
        for (int i = 0; i < strokes.size(); i++) {
            for (int j = 0; j < strokes.get(i).getOldCircles().size(); j++) {
                Circle based = strokes.get(i).getOldCircles().get(j);
                based.offset(-rect.left, -rect.top);
            }
        }

        float width = rect.width();
        float height = rect.height();
        float left = 0, top = 0, screenW = 0, screenH = 0;

        float boundsASpect = width / height;
        float screenASpect = pageBounds.width() / pageBounds.height();
        if (boundsASpect > screenASpect) { // 缩放
            screenW = pageBounds.width();
            screenH = screenW / boundsASpect;
            left = pageBounds.left;
            top = pageBounds.top + (pageBounds.height() - screenH) / 2;
        } else if (boundsASpect == screenASpect) {
            screenW = pageBounds.width();
            screenH = pageBounds.height();
            left = pageBounds.left;
            top = pageBounds.top;
        } else if (boundsASpect < screenASpect) {
            screenH = pageBounds.height();
            screenW = screenH * boundsASpect;
            left = pageBounds.left + (pageBounds.width() - screenW) / 2;
            top = pageBounds.top;
        }

        OFDRectF screenBounds = new OFDRectF(left, top, left + screenW, top + screenH);

        float property = width / screenBounds.width();

        for (int i = 0; i < strokes.size(); i++) {
            for (int j = 0; j < strokes.get(i).getOldCircles().size(); j++) {
                Circle based = strokes.get(i).getOldCircles().get(j);
                based.setValue(pageIndex, based.x / property, based.y / property, based.r / property);
                based.offset(screenBounds.left, screenBounds.top);
            }
        }

        return strokes;
    }

    /**
     * The map value is unboxed, so a color must have been set for this type first.
     */
    public int getPaintColor(int type) {
        return paintColors.get(type);
    }

    public void setHintColor(int color) {
        hintPaint.setColor(color);
        refresh();
    }

    /**
     * 默认sp
     *
     * @param size
     */
    public void setHintSize(float size) {
        float px = OfdUtils.spToPx(getContext(), size);
        hintPaint.setTextSize(px);
        refresh();
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        refresh();
    }

    public void setHintTypeface(Typeface typeface) {
        hintPaint.setTypeface(typeface);
        refresh();
    }

    public void setMode(int mode) {
        this.mode = normalizeMode(mode);
    }

    /**
     * Replaces the pen layer with a mutable copy of bitmap and scales its canvas so that
     * view-space drawing lands inside rect. Example: rect 500 wide over a 1000-pixel bitmap gives
     * scale 0.5 and a canvas scale of 2. With no usable bitmap the old layer stays recycled, and
     * onDraw recreates it.
     */
    public void setNoteBitmap(Bitmap bitmap, RectF rect) {
        OfdUtils.recycleBitmap(penBitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            penBitmap = bitmap.copy(Bitmap.Config.ARGB_4444, true);
            penLayerCanvas = new Canvas(penBitmap);
            float scale = rect.width() / bitmap.getWidth();
            penLayerCanvas.scale(1 / scale, 1 / scale);
        }

        noteRect = rect;
        refresh();
    }

    public void setOnPenWriteListener(CircleEventListener listener) {
        this.penWriteListener = listener;
    }

    public void setOnRecoveryChangeListener(DismissListener listener) {
        this.recoveryListener = listener;
    }

    public void setPXEraser(boolean pxEraser) {
        this.pxEraser = pxEraser;
    }

    /**
     * The mode is normalized before storing. The engine is told about the new color through
     * onSizeChanged.
     */
    public void setPaintColor(int type, int color) {
        try {
            type = normalizeMode(type);
            paintColors.put(type, color);
            if (penEngine != null) {
                penEngine.onSizeChanged(type, color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mode is normalized before storing. Setting the eraser width also updates the stroke
     * width of eraserPaint.
     */
    public void setPaintWidth(int type, float width) {
        type = normalizeMode(type);
        if (type == MODE_PEN_DEFAULT
                || type == MODE_PEN_34
                || type == MODE_PEN_35
                || type == MODE_PEN_36
                || type == MODE_PEN_37
                || type == MODE_PEN_45
                || type == MODE_ERASER) {
            paintWidths.put(type, width);
            if (type == MODE_ERASER) {
                eraserPaint.setStrokeWidth(width);
            }
        } else {
            paintWidths.put(MODE_PEN_DEFAULT, width);
        }
    }

    public void setReadOnlyMode(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setShowBottomLine(boolean showBottomLine, float strokeWidth) {
        this.showBottomLine = showBottomLine;
        this.bottomLineWidth = strokeWidth;
        bottomLinePaint.setStrokeWidth(strokeWidth);
        refresh();
    }

    public void setSoftPen(boolean softPen) {
        if (penEngine != null && penEngine instanceof SinglePenDraw) {
            ((SinglePenDraw) penEngine).setEraseMode(softPen);
        }
    }

    public void setWriteTouchMode(int writeTouchMode) {
        this.writeTouchMode = writeTouchMode;
    }

    /**
     * The map value is unboxed. The eraser width exists from initPaints, but pen widths exist only
     * after bindPage or setPaintWidth.
     */
    public float getPaintWidth(int type) {
        return paintWidths.get(type);
    }

    /**
     * Redraws the current pen layer into noteRect on a new bitmap of the measured size, then
     * installs it with a noteRect covering the whole view. Without a noteRect, the old layer is
     * left recycled for onDraw to recreate. Running out of memory is caught and printed.
     */
    public void resizeNoteLayer() {
        try {
            if (penBitmap != null && !penBitmap.isRecycled()) {
                Bitmap copyOfScaledBitmap = Bitmap.createBitmap(penBitmap);
                OfdUtils.recycleBitmap(penBitmap);

                Bitmap resized = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),  Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(resized);

                if (copyOfScaledBitmap != null && !copyOfScaledBitmap.isRecycled() && noteRect != null) {
                    Rect src = new Rect(0, 0, copyOfScaledBitmap.getWidth(),  copyOfScaledBitmap.getHeight());
                    canvas.drawBitmap(copyOfScaledBitmap, src, noteRect, null);

                    OfdUtils.recycleBitmap(copyOfScaledBitmap);
                    setNoteBitmap(resized,  noteRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()));
                }

                refresh();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public boolean isRedoEmpty() {
        synchronized (lock) {
            if (redoStack.size() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isUndoEmpty() {
        synchronized (lock) {
            if (undoStack.size() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Callback that the pen engine receives through createBufferLayer. It fires each time the
     * buffer layer has new content.
     */
    public interface RedrawListener {
        void onUpdate();
    }

    /**
     * Any unknown value becomes MODE_PEN_DEFAULT. For example, 99 becomes 7, while 12 stays 12.
     */
    public int normalizeMode(int type) {
        if (type != MODE_PEN_DEFAULT
                && type != MODE_PEN_34
                && type != MODE_PEN_36
                && type != MODE_PEN_37
                && type != MODE_PEN_35
                && type != MODE_ERASER
                && type != MODE_PEN_45) {
            return MODE_PEN_DEFAULT;
        }
        return type;
    }
}
