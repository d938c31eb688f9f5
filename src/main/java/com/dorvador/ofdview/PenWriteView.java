/*
 * A FrameLayout stacked on the OFDView that screens stylus, finger and eraser events by write and
 * erase mode, read-only state and the core's current state. Events that pass are forwarded to a
 * PenController, which is PenDrawHandler when penArith is 0 and NativePenDrawer otherwise. Paint
 * colors and widths are kept per scope in two maps. tempPenParts holds temporary per-page PagePart
 * bitmaps: mergeTempPartsIntoCache copies them into the page caches, and onOffsetChanged recycles
 * those whose pages leave the visible range. The executor is created in the constructor,
 * re-created on attach if it was shut down, handed to the controller, and shut down on detach.
 */
package com.dorvador.ofdview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.stylus.penengine.estimate.HwStrokeEstimate;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.pen.NativePenDrawer;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.pen.PenController;
import com.dorvador.ofdview.pen.PenDrawHandler;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.tqltech.tqlpencomm.bean.Dot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import animation.TouchCallback;

@SuppressLint("ViewConstructor")
public class PenWriteView extends FrameLayout implements PenViewApi {

    /**
     * The modes are compared by equality, not as bit flags. 3 | 5 is 7, which isWriteMode and
     * isEraseMode both accept, while 3 & 5 is 1, so testing single bits would mix the two modes
     * up.
     */
    public static final int MODE_ERASE = 5;
    public static final int MODE_WRITE = 3;

    private static final String TAG = "PenWriteView";

    /**
     * Divisor for the forceToWidth buckets; for example, a force of 50 falls in the 80 bucket and
     * gives 80 / 200 = 0.4.
     */
    private static float forceScale = 200f;

    private PenController penHandler;
    private int penArith;
    /**
     * Values 1 and 2 force black ink in getPaintColor. With 2, onTouchEvent needs touchEnabled and
     * never dispatches stylus events to the controller.
     */
    private int penMode;
    /**
     * Set only by onOffsetChanged and subtracted in getPageIndexAt before the core looks up the
     * page.
     */
    private float currentXOffset = 0;
    private float currentYOffset = 0;
    /** 每页一个笔迹 */
    private HashMap<Integer, PagePart> tempPenParts = new HashMap<>();
    private boolean enableEraser = true;
    protected boolean touchEnabled;
    private boolean readOnly;
    /**
     * CLEAR mode zeroes the pixels under the shape whatever the paint color, which lets
     * mergeTempPartsIntoCache wipe a region before redrawing it.
     */
    private Paint eraserPaint;
    private OFDView ofdView;
    /**
     * Keyed by scope. A scope with no entry reads as Color.BLUE from getPaintColor and as 0 from
     * getPaintWidth.
     */
    private Map<Integer, Integer> paintColors = new HashMap<>();
    private Map<Integer, Float> paintWidths = new HashMap<>();
    private boolean penToFinger;
    private float penOvalRatio = 0.6f;
    public TouchCallback touchListener;
    /**
     * Defaults to 7, so both isWriteMode and isEraseMode hold until setWriteTouchMode changes it.
     */
    private int writeTouchMode = MODE_WRITE | MODE_ERASE;
    private ExecutorService executor;
    /**
     * Cleared on every ACTION_DOWN. Once set, the side-button check is skipped for the rest of the
     * gesture, so the synthetic up is sent at most once.
     */
    private boolean sideKeyHandled = false;
    /** 是否启用数位笔后侧拟似橡皮擦功能 */
    private boolean sideKeyEraser = true;
    long downTime;
    /**
     * A copy of the offset down event. When the controller is in pen mode 12, it is replayed once
     * on the first move after the side button fired.
     */
    private MotionEvent lastDownEvent;

    public PenWriteView(OFDView ofdView, Context context, int penArith) {
        this(ofdView, context, null, 0, penArith);
    }

    public PenWriteView(OFDView ofdView, Context context, int penMode, int penArith) {
        this(ofdView, context, null, penMode, penArith);
    }

    public PenWriteView(OFDView ofdView, Context context, AttributeSet attrs, int penMode, int penArith) {
        super(context, attrs);
        this.ofdView = ofdView;
        // FrameLayout skips onDraw by default; without this call drawStrokes would never run.
        setWillNotDraw(false);
        this.penMode = penMode;
        this.penArith = penArith;
        // The controller is built after ofdView and penMode are set, because both are passed into
        // it. The choice cannot change later.
        if (penArith == 0) {
            penHandler = new PenDrawHandler(this.ofdView, this, this.penMode);
        } else {
            penHandler = new NativePenDrawer(this.ofdView, this, this.penMode);
        }
        eraserPaint = new Paint();
        eraserPaint.setColor(0xffffffff);
        eraserPaint.setStyle(Paint.Style.FILL);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        eraserPaint.setXfermode(xfermode);
        penHandler.undo();
        // Handed to the controller only in onAttachedToWindow, not here.
        executor = Executors.newCachedThreadPool();
        // On devices where OfdUtils.isEbenDevice() holds, or where Build.DEVICE equals HMW or
        // HWHMW ignoring case, OFDView is switched to history pen events.
        if (OfdUtils.isEbenDevice() || "HMW".equalsIgnoreCase(Build.DEVICE) || "HWHMW".equalsIgnoreCase(Build.DEVICE)) {
            ofdView.setHistoryPenEvent(true);
        }
    }

    /**
     * 根据数位笔压力值转换为点宽度
     *
     * @return 点宽度
     */
    private float forceToWidth(int force) {
        // Maps force into six buckets. For example, 0..20 gives 40 and 91..150 gives 110, so a
        // force of 100 gives 110 / 200 = 0.55. Negative or very large forces fall to the else
        // branch, 130, giving 0.65.
        int force1;
        if (force >= 0 && force <= 20) {
            force1 = 40;
        } else if (force > 20 && force <= 40) {
            force1 = 60;
        } else if (force > 40 && force <= 60) {
            force1 = 80;
        } else if (force > 60 && force <= 90) {
            force1 = 100;
        } else if (force > 90 && force <= 150) {
            force1 = 110;
        } else {
            force1 = 130;
        }
        return force1 / forceScale;
    }

    @Override
    public void invalidateSafely() {
        // invalidate may only be called on the UI thread, so other threads queue the redraw with
        // postInvalidate instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public PagePart createPagePart(int page) {
        // Returns null when the page has no entry in the optimal width and height map, when its
        // rect cannot be computed in the core, or when allocating the part runs out of memory.
        try {
            //加载笔迹时需计算页面宽与高
            float[] ratios = ofdView.getMapOptimalPagesWH().get(page);
            if (ratios == null) {
                return null;
            }
            OFDRectF base = OfdUtils.computePageRectInCore(ofdView.getOfdViewCore(), page, ratios);
            if (base == null) {
                return null;
            }
            return OfdUtils.createPagePart(ofdView, false, base, page, ratios[0], ratios[1], 0, ofdView.getOfdViewCore().getDocOrder());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onAttachedPlaceholder() {

    }

    @Override
    public void setHanWangRotation(int rotation) {

    }

    @Override
    public void setFingerMode(boolean isFinger) {

    }

    /**
     * Like setPressureEnabled, setTiltEnabled, setPaintDensity, setPenPreTaper, setPenTaper and
     * setSpeedConstant, this does nothing unless the controller is a NativePenDrawer, meaning
     * penArith was non-zero.
     */
    public void setVelocityEnabled(int paintId, boolean enabled) {
        if (penHandler instanceof NativePenDrawer) {
            ((NativePenDrawer) penHandler).setVelocityEnabled(paintId, enabled);
        }
    }

    public void setPressureEnabled(int paintId, boolean enabled) {
        if (penHandler instanceof NativePenDrawer) {
            ((NativePenDrawer) penHandler).setPressureEnabled(paintId, enabled);
        }
    }

    public void setTiltEnabled(int paintId, boolean enabled) {
        if (penHandler instanceof NativePenDrawer) {
            ((NativePenDrawer) penHandler).setTiltEnabled(paintId, enabled);
        }
    }

    public void notifyTouchEvent(MotionEvent event) {
        // Skipped when no listener is set or the event is null.
        if (this.touchListener != null && event != null) {
            this.touchListener.onTouchUp(event);
        }
    }

    @Override
    public void onLayoutPlaceholder() {

    }

    public int getPageIndexAt(float x, float y) {
        // Removes the layer's scroll offset before the page lookup.
        int i = ofdView.getOfdViewCore().getPageIndexAt(x - getCurrentXOffset(), y - getCurrentYOffset(), false);
        return i;
    }

    /**
     * Page bounds mapped to view coordinates, which already hold the current offset. Returns null
     * if the bounds or either corner cannot be mapped.
     */
    public RectF getPageRect(int index) {
        float[] pageWH = ofdView.getOfdViewCore().getPageBounds(index);
        OFDRectF ofdRectF = pageWH != null ? new OFDRectF(0, 0, pageWH[0], pageWH[1]) : null;
        if (ofdRectF != null) {
            // The rect is built only from the mapped top-left corner (0, 0) and the mapped
            // bottom-right corner (width, height).
            float[] startArray = ofdView.getOfdViewCore().getPageCoordinates(index, ofdRectF.left, ofdRectF.top);
            float[] endArray = ofdView.getOfdViewCore().getPageCoordinates(index, ofdRectF.right, ofdRectF.bottom);
            if (startArray != null && endArray != null) {
                return new RectF(startArray[0], startArray[1], endArray[0], endArray[1]);
            }
        }
        return null;
    }

    public void drawDot(float x, float y, float width, String typeStr, int pageIndex) {
        // onDotReceived calls this on the main thread after converting the dot's coordinates and
        // force.
        penHandler.addText(x, y, width, typeStr, pageIndex);
    }

    @Override
    public void setEbenEraser(boolean isEraser) {

    }

    @Override
    public void setSoftPen(boolean isSoft) {
        penHandler.setSoftPen(isSoft);
    }

    @Override
    public void setSideKeyEnable(boolean isSoft) {

    }

    @Override
    public void onScrollPlaceholder(float currentXOffset, float currentYOffset) {

    }

    @Override
    public void setZoomPlaceholder(float zoom) {

    }

    public void setPenEnabled(boolean enabled) {
        penHandler.setEraser(enabled);
    }

    /**
     * 将缓存的笔迹bitmap 填充到该页
     */
    public void mergeTempPartsIntoCache() {
        // Any exception ends the whole pass. Entries already merged have been removed from the
        // map; the rest stay for a later call.
        try {
            Set<Map.Entry<Integer, PagePart>> set = tempPenParts.entrySet();
            Iterator<Map.Entry<Integer, PagePart>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, PagePart> entry = iterator.next();
                PagePart pagePart = entry.getValue();
                // Null entries are skipped but left in the map.
                if (pagePart == null) {
                    continue;
                }
                // 把笔迹层的内容绘制到该页的缓存
                PagePart pagePartNoNPE = ofdView.getCacheManager().getPenCachePart(pagePart.getPage());
                // If the page has no live pen cache, the temporary part is marked discarded and
                // kept in the map, not merged.
                if (pagePartNoNPE == null || pagePartNoNPE.isDiscard()) {
                    pagePart.setDiscard(true);
                    continue;
                }
                // Into the matching area of the page's cache, which differs in size and page area
                OfdUtils.mergePagePart(pagePartNoNPE, pagePart);
                // Removal goes through the iterator, because removing from the map during
                // iteration would throw ConcurrentModificationException. It happens before the
                // scaled copy, so the part leaves the map even if that copy is skipped.
                iterator.remove();
                // 同步绘制到该页另一层缓存的对应区域
                PagePart part1 = ofdView.getCacheManager().getScaledCachePart(pagePartNoNPE.getPage());
                // Also refreshes the page's scaled cache. It is skipped when that cache is missing
                // or when the pen cache bitmap is missing or recycled.
                if (part1 != null
                        && pagePartNoNPE.getContentBitmap() != null
                        && !pagePartNoNPE.getContentBitmap().isRecycled()) {
                    Bitmap part3 = part1.getContentBitmap();
                    if (part3 == null || part3.isRecycled()) {
                        continue;
                    }
                    OFDRectF ofdRectF = pagePartNoNPE.getPageRelativeBounds();
                    OFDRectF scaledRect = part1.getPageRelativeBounds();
                    // Pixels per unit of page-relative bounds, used below to place the pen cache's
                    // area inside this part's bitmap.
                    float scaleX = part3.getWidth() / scaledRect.width();
                    float scaleY = part3.getHeight() / scaledRect.height();
                    Canvas canvas = new Canvas(part3);
                    Rect srcRect = new Rect(0, 0, pagePartNoNPE.getContentBitmap().getWidth(), pagePartNoNPE.getContentBitmap().getHeight());
                    // Page-relative bounds are fractions of the page, and this part covers its own
                    // area of it. For example, the whole page (0..1) on a part of 0.5..1.0 that is
                    // 800 px wide gives -800..800.
                    RectF dstRect = new RectF((ofdRectF.left - scaledRect.left) * scaleX, (ofdRectF.top - scaledRect.top) * scaleY,
                            (ofdRectF.right - scaledRect.left) * scaleX, (ofdRectF.bottom - scaledRect.top) * scaleY);
                    // 先擦除原有的笔迹
                    canvas.drawRect(dstRect, eraserPaint);
                    // 再绘制当前的笔迹
                    canvas.drawBitmap(pagePartNoNPE.getContentBitmap(), srcRect, dstRect, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void notifyTouchEventAlt(MotionEvent event) {
        // Unlike notifyTouchEvent, this does not check the event for null and calls onTouchDown.
        if (this.touchListener != null) {
            this.touchListener.onTouchDown(event);
        }
    }

    @Override
    public boolean isDrawing() {
        return penHandler.isDrawing();
    }

    @Override
    public void dispatchPenEvent(MotionEvent ev) {
        // The selection is cleared on any ACTION_DOWN before the tool filters run, so even an
        // event dropped below still ends text selection.
        if ((ofdView.getOfdViewCore().isTextSelecting() || ofdView.getOfdViewCore().isTextEditing()) && ev.getAction() == MotionEvent.ACTION_DOWN) {
            ofdView.getOfdViewCore().clearSelection();
        }
        int toolType = ev.getToolType(0);
        // Stylus input passes only in write mode or with penToFinger set; finger input passes only
        // in erase mode. Other tool types always reach the controller. For example, with mode 3 a
        // finger is dropped, and with mode 5 a stylus is dropped unless penToFinger is set.
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS && !isWriteMode() && !isPenToFinger()) {
            return;
        }
        if (toolType == MotionEvent.TOOL_TYPE_FINGER && !isEraseMode()) {
            return;
        }
        penHandler.onTouch(ev);
    }

    @Override
    public void refreshDocument() {
        ofdView.getOfdViewCore().refreshDocument();
    }

    @Override
    public boolean isPenActive() {
        return penHandler.hasStrokes();
    }

    @Override
    public void onPenRectUpdate(int left, int top, int right, int bottom) {
        // Posted through runOnMainThread so setBounds runs on the main thread, whichever thread
        // reports the rect.
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                penHandler.setBounds(left, top, right, bottom);
            }
        });
    }

    @Override
    public void onPenDrawn(int pageIndex, float x, float y, OFDRectF rect, OFDRectF originRect, boolean isHighLight, long createDate, boolean isRubberMode) {
        penHandler.addStroke(pageIndex, x, y, rect, originRect, isHighLight, createDate, isRubberMode);
    }

    @Override
    public float getPaintWidth(int scope) {
        Float aFloat = paintWidths.get(scope);
        if (aFloat == null) {
            return 0;
        } else {
            return aFloat;
        }
    }

    @Override
    public void setFinishing(boolean isFinishing) {
        penHandler.setFinishing(isFinishing);
    }

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float getCurrentYOffset() {
        return currentYOffset;
    }

    /** 数位笔 画笔(矢量) 种类 */
    @Override
    public int getDefaultPen() {
        return penHandler.getDefaultPen();
    }

    public float getNewPenOvalRatio() {
        return penOvalRatio;
    }

    @Override
    public ViewParent getParentView() {
        return super.getParent();
    }

    public int getPenArith() {
        return penArith;
    }

    public HashMap<Integer, PagePart> getTempPenParts() {
        return tempPenParts;
    }

    @Override
    public int getWriteTouchMode() {
        return writeTouchMode;
    }

    @Override
    public int getPaintColor(int scope) {
        //使用数位笔时 笔迹颜色为黑色
        if (this.penMode == 1 || this.penMode == 2) {
            return Color.BLACK;
        }
        Integer integer = paintColors.get(scope);
        if (integer == null) {
            return Color.BLUE;
        } else {
            return integer;
        }
    }

    @Override
    public boolean isWriteMode() {
        // Only 3 and 7 count as write mode; any other value, such as 1, counts as neither write
        // nor erase.
        return writeTouchMode == MODE_WRITE
                || writeTouchMode == (MODE_WRITE | MODE_ERASE);
    }

    @Override
    public boolean isEraseMode() {
        return writeTouchMode == MODE_ERASE
                || writeTouchMode == (MODE_WRITE | MODE_ERASE);
    }

    @Override
    public void onPenDown(int pageIndex, float x, float y) {
        penHandler.onPointDown(pageIndex, x, y);
        // Uses the width stored for scope 12, which is 0 if it was never set.
        float width = getPaintWidth(12);
        ofdView.getOfdViewCore().notifyCircleAdded(pageIndex, x, y, width);
    }

    @Override
    public void onPenMove(int pageIndex, float x, float y) {
        penHandler.onPointMove(pageIndex, x, y);
        float width = getPaintWidth(12);
        ofdView.getOfdViewCore().notifyCircleRemoved(pageIndex, x, y, width);
    }

    @Override
    public void clearTempParts() {
        for (Map.Entry<Integer, PagePart> entry : tempPenParts.entrySet()) {
            // Each bitmap is recycled before the map is cleared, so parts taken earlier from
            // getTempPenParts must not be drawn afterwards.
            PagePart part = entry.getValue();
            if (part != null) {
                part.recycle();
            }
        }
        tempPenParts.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow shuts the executor down, and a shut-down executor rejects new
        // tasks, so a fresh one is made on reattach before it is handed to the controller.
        if (executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        penHandler.setExecutor(executor);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The try block makes sure super.onDetachedFromWindow still runs if the controller or the
        // shutdown throws.
        try {
            DebugLogger.info(TAG, "onDetachedFromWindow: ");
            penHandler.onDetachedFromWindow();
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are not drawn while the core is loading.
        if (ofdView.getOfdViewCore().isLoading()) {
            return;
        }
        penHandler.drawStrokes(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The order of the early exits matters. Pen mode 2 without touchEnabled and a loading core
        // leave the event unconsumed, while a locked layout consumes it so nothing beneath reacts.
        if (penMode == 2 && !touchEnabled) {
            return false;
        }
        if (ofdView.getOfdViewCore().isLayoutLocked()) {
            return true;
        }
        if (ofdView.getOfdViewCore().isLoading()) {
            return false;
        }
        // A copy is made so the offsetLocation below does not shift ev, which the core handlers
        // receive in raw view coordinates.
        MotionEvent event = MotionEvent.obtain(ev);
        // On a down event the core gets the first claim: operate UI mode 2 tries dispatchTouch,
        // then handleTouch, then event handling when annotations are unlocked, then annotation
        // editing. Any claim returns false, so the pen never starts that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean longPressActionMode = ofdView.getOperateUIMode() == 2;
            if (longPressActionMode && ofdView.getOfdViewCore().dispatchTouch(ev, false)) {
                return false;
            } else if (ofdView.getOfdViewCore().handleTouch(ev, false)) {
                return false;
            } else if (!ofdView.getOfdViewCore().isAnnotationLocked() && ofdView.getOfdViewCore().isEventHandled(ev)) {
                return false;
            } else if (ofdView.getAnnotationModel() != null && ofdView.getOfdViewCore().isAnnotationEditing() && ofdView.getOfdViewCore().isEditableMode(ofdView.getAnnotationModel().getMode())) {
                return false;
            }
            // Starts the 200 ms side-button window and re-arms the side-button check for the new
            // gesture.
            downTime = System.currentTimeMillis();
            sideKeyHandled = false;
        }
        if (sideKeyEraser && !sideKeyHandled) {
            boolean enableSideKey = false;
            // Per MotionEvent, 32 is BUTTON_STYLUS_PRIMARY, 64 is BUTTON_STYLUS_SECONDARY and 96
            // is both. On devices whose Build.DEVICE contains sp11, the secondary button alone is
            // ignored.
            int state = event.getButtonState();
            if (!TextUtils.isEmpty(Build.DEVICE) && Build.DEVICE.contains("sp11")) {
                enableSideKey = state == 32 || state == 96;
            } else {
                enableSideKey = state == 32 || state == 64 || state == 96;
            }
            if (enableSideKey) {
                //触发拟似橡皮擦的第一次时机是200ms内
                if (System.currentTimeMillis() - downTime <= 200) {
                    sideKeyHandled = true;
                    MotionEvent event2 = MotionEvent.obtain(event);
                    event2.setAction(MotionEvent.ACTION_UP);
                    penHandler.onTouch(event2);
                }
            }
        }
        // Shifted into content-rect coordinates only after the side-button step, so everything
        // below sees content coordinates.
        event.offsetLocation(-ofdView.getContentRect().left, -ofdView.getContentRect().top);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownEvent = MotionEvent.obtain(event);
        }
        int toolType = event.getToolType(0);
        // Stylus writing is allowed only when OFDView's mode is 0, 12 or a draw mode.
        boolean isDefaultTouchMode = ofdView.getMode() == 0
                || ofdView.getOfdViewCore().isDrawMode(ofdView.getMode())
                || ofdView.getMode() == 12;
        if (!isReadOnly() && isDefaultTouchMode && !isPenToFinger() && isWriteMode() && toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            // In controller pen mode 12, events go to OFDView instead. After a side-button press,
            // only the saved down event is replayed once on the first move; later events are
            // consumed and dropped.
            if (penHandler.getPenMode() == 12) {
                if (sideKeyHandled) {
                    if (lastDownEvent != null && event.getAction() == MotionEvent.ACTION_MOVE) {
                        ofdView.handleTouchEvent(lastDownEvent, true);
                        lastDownEvent = null;
                    }
                } else {
                    ofdView.handleTouchEvent(event, true);
                }
            } else if (penMode != 2) {
                dispatchPenEvent(event);
            }
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN && toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            MotionEvent event2 = MotionEvent.obtain(event);
            event2.setAction(MotionEvent.ACTION_UP);
            penHandler.onTouch(event2);
        }

        // This checks OFDView's read-only mode rather than this view's readOnly flag.
        if (!ofdView.isReadOnlyMode() && isEnableEraser() && toolType == MotionEvent.TOOL_TYPE_ERASER) {
            ofdView.handleTouchEvent(event, true);
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            sideKeyHandled = false;
        }
        return false;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        try {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Gives the stroke estimator the display refresh rate each time the view becomes
            // visible. Catching NoClassDefFoundError keeps devices without that library from
            // crashing.
            if (visibility == VISIBLE && windowManager != null) {
                HwStrokeEstimate.setRefreshRate(windowManager.getDefaultDisplay().getRefreshRate());
            }
        } catch (NoClassDefFoundError | Exception e) {
            DebugLogger.error(TAG, e.getMessage());
        }
    }

    @Override
    public void renderTile(int page, float zoom, float ratio, OFDRectF clipRect, OFDRectF pageRect, boolean cacheable,
                           long renderId, boolean eraser) {
        // Forwards to the controller's addStroke overload that takes zoom, ratio and a render id.
        penHandler.addStroke(page, zoom, ratio, clipRect, pageRect, cacheable, renderId, eraser);
    }

    @Override
    public void onPenFinished() {
        penHandler.redo();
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
    public void setDefaultPen(int defaultPen) {
        // Read-only mode leaves the current pen unchanged.
        if (isReadOnly()) {
            return;
        }
        penHandler.setDefaultPen(defaultPen);
    }

    @Override
    public void setEnableEraser(boolean enableEraser) {
        this.enableEraser = enableEraser;
    }

    @Override
    public void setOnOFDViewTouchListener(TouchCallback listener) {
        this.touchListener = listener;
    }

    @Override
    public void setPaintColor(int scope, int color) {
        // The color is stored before the controller's onPageChanged receives the scope and color,
        // so getPaintColor already returns the new value.
        paintColors.put(scope, color);
        penHandler.onPageChanged(scope, color);
    }

    public void setPaintDensity(int paintId, float density) {
        if (penHandler instanceof NativePenDrawer) {
            ((NativePenDrawer) penHandler).setOvalRatio(paintId, density);
        }
    }

    @Override
    public void setPaintWidth(int scope, float width) {
        paintWidths.put(scope, width);
    }

    public void setPenOvalRatio(float ratio) {
        this.penOvalRatio = ratio;
    }

    public void setPenPreTaper(int paintId, float value) {
        if (penHandler instanceof NativePenDrawer) {
            ((NativePenDrawer) penHandler).setPressureScale(paintId, value);
        }
    }

    public void setPenTaper(int paintId, float value) {
        if (penHandler instanceof NativePenDrawer) {
            ((NativePenDrawer) penHandler).setAlphaScale(paintId, value);
        }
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
    public void setSideKeyEraser(boolean enabled) {
        sideKeyEraser = enabled;
    }

    public void setSpeedConstant(int paintId, float value) {
        if (penHandler instanceof NativePenDrawer) {
            ((NativePenDrawer) penHandler).setVelocityFactor(paintId, value);
        }
    }

    @Override
    public void setWriteTouchMode(int writeTouchMode) {
        this.writeTouchMode = writeTouchMode;
    }

    @Override
    public List<OFDAnnotation> getAnnotations(boolean onlyValid) {
        // The lock field is set during construction, before any call can reach here. It serializes
        // annotation reads only with each other, because no other shown method takes it.
        synchronized (lock) {
            return penHandler.getAnnotations(onlyValid);
        }
    }

    private Object lock = new Object();

    @Override
    public void onDotReceived(final Dot dot) {
        // Posted to the main thread. Coordinates come from OfdUtils.convertUnits on the dot's x
        // and fx, and y and fy fields, and the width comes from forceToWidth.
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                float x = OfdUtils.convertUnits(dot.x, dot.fx);
                float y = OfdUtils.convertUnits(dot.y, dot.fy);
                float width = forceToWidth(dot.force);
                String typeStr = dot.getTypeStr();
                int pageIndex = dot.PageID;
                drawDot(x, y, width, typeStr, pageIndex);
            }
        });
    }

    @Override
    public void restorePenStrokes(final Document document) {
        // Runs only while annotations are locked. Strokes load on a new thread, and storing them
        // and refreshing pages happen on the main thread. hasPenPage gets one entry per stroke, so
        // pages can repeat.
        if (ofdView.getOfdViewCore().isAnnotationLocked()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<OneStroke> strokes = ofdView.getOfdViewCore().getPenPathManager().loadStrokes(document);
                    if (strokes != null && strokes.size() > 0) {
                        OfdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ofdView.getOfdViewCore().getPenPathManager().addStrokes(strokes, true);
                                List<Integer> hasPenPage = new ArrayList<>();
                                for (int i = 0; i < strokes.size(); i++) {
                                    OneStroke stroke = strokes.get(i);
                                    hasPenPage.add(stroke.getPage());
                                }
                                ofdView.refreshPages(hasPenPage);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public void onOffsetChanged(float xOffset, float yOffset) {
        // The offsets are stored before pruning, so getPageIndexAt uses the new position straight
        // away.
        this.currentXOffset = xOffset;
        this.currentYOffset = yOffset;
        if (tempPenParts.size() > 0) {
            int firstPage, lastPage;
            // The visible page range comes from OFDView's offsets: the Y offset and content height
            // when fitting width, otherwise the X offset and content width.
            if (ofdView.getOfdViewCore().isFitWidth()) {
                firstPage = ofdView.getOfdViewCore().getScaledDp(Math.abs(ofdView.getCurrentYOffset()));
                lastPage = ofdView.getOfdViewCore().getScaledDp(Math.abs(ofdView.getCurrentYOffset() - ofdView.getContentRect().height()));
            } else {
                firstPage = ofdView.getOfdViewCore().convertDpToPx(Math.abs(ofdView.getCurrentXOffset()));
                lastPage = ofdView.getOfdViewCore().convertDpToPx(Math.abs(ofdView.getCurrentXOffset() - ofdView.getContentRect().width()));
            }
            Set<Map.Entry<Integer, PagePart>> set = tempPenParts.entrySet();
            Iterator<Map.Entry<Integer, PagePart>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, PagePart> entry = iterator.next();
                Integer page = entry.getKey();
                // Parts for pages from firstPage to lastPage inclusive are kept; all others are
                // recycled and removed.
                if (page >= firstPage && page <= lastPage) {
                    continue;
                }
                PagePart pagePart = entry.getValue();
                if (pagePart != null) {
                    pagePart.recycle();
                }
                iterator.remove();
            }
        }
        // Invalidation runs on every offset change, even when there were no temporary parts to
        // prune.
        invalidateSafely();
    }

}
