/*
 * A full-size overlay view that hosts the HvPenDrawManager pen service and an ARGB_4444 foreground
 * bitmap into which stroke arrays can be rendered. Attaching or resizing drives setup: resize()
 * reads the screen metrics, starts the pen service once, maps the view's on-screen rectangle into
 * the service's draw area for the current rotation, and recreates the bitmap. Stroke arrays are
 * packed: element 0 is the point count, and each point then takes three floats (x, y, pressure)
 * starting at index 1. rotatePoint maps each point into view coordinates, and sendPoints posts the
 * array to a handler that passes it to the OnPenUpListener. The mode, window focus and the static
 * overlayOn flag together decide when the hardware pen is enabled.
 */
package com.dorvador.widgets.hanwang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HvPenDrawListener;
import android.os.HvPenDrawManager;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

/**
 * 手写笔画笔替代方案（自己绘制手写笔笔迹，包括坐标转换等）
 */

public class HandView extends View implements HvPenDrawListener
{

    /**
     * 水平状态，图标0度旋转
     */
    public static final int ROTATION_0 = 0;

    /**
     * 旋转90度
     */
    public static final int ROTATION_90 = 1;

    /**
     * 旋转180度
     */
    public static final int ROTATION_180 = 2;

    /**
     * 旋转270度
     */
    public static final int ROTATION_270 = 3;

    /**
     * 书写模式
     */
    public static final int MODE_WRITE = 0;

    /**
     * 擦除模式
     */
    public static final int MODE_ERASE = 1;

    /**
     * 画笔宽度
     */
    private static int penWidth = 6;

    /**
     * 橡皮擦宽度
     */
    private static final int ERASER_WIDTH = 20;

    /**
     * 是否遮挡工作区
     */
    public static boolean overlayOn = false;

    private static final String TAG = "HandView";

    private static final int MSG_BACKGROUND = 0;

    private static final int MSG_POINTS = 1501;

    private static final int STATE_IDLE = 0;

    private static final int STATE_ACTIVE = 1;

    /**
     * Receives every array posted by sendPoints; PointMessageHandler calls it without a null
     * check, so it must be set before such a message is handled.
     */
    private OnPenUpListener onPenUpListener;

    /**
     * eraserPaint uses the CLEAR transfer mode, so its strokes make pixels transparent;
     * strokePaint draws black lines with round joins and caps.
     */
    private Paint eraserPaint, strokePaint;

    private int viewWidth = 0;

    private int viewHeight = 0;

    /**
     * Read from the default display at construction and again on each real resize; getDrawAreaRect
     * and rotatePoint mirror coordinates against these values.
     */
    private int screenWidth = 0;

    private int screenHeight = 0;

    /**
     * Created lazily by drawStroke and otherwise rebound to foreBitmap; resize nulls it so the
     * next stroke builds a canvas for the new bitmap.
     */
    private android.graphics.Canvas foreCanvas = null;

    /**
     * Transparent layer copied to the screen at 0,0 by onDraw; it is recreated on resize, recycled
     * on detach, and can be replaced through setForeground.
     */
    public Bitmap foreBitmap = null;

    private int mode = MODE_WRITE;

    private int penType = 6;// 默认6

    private int initialPenWidth = 6;

    private int pendingX = 0;

    private int pendingY = 0;

    private boolean touchedDown = false;
    private HandView.PointMessageHandler pointHandler;

    public interface OnPenUpListener {
        void onPenStroke(float[] penPoints);
    }

    /**
     * Fetched lazily from the "hvpen" system service; releasePenService nulls it, so a later
     * initPenService fetches it again.
     */
    private HvPenDrawManager penDrawManager = null;

    /**
     * Handle returned by initService, passed to every per-pen call on the manager.
     */
    private long penHandle = 0;

    /**
     * Guards initService so it runs once until releasePenService clears the flag.
     */
    private boolean penServiceStarted = false;

    private Context context;

    public HandView(Context context) {
        this(context, (AttributeSet) null);
    }

    public HandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Screen metrics are captured here so rotatePoint and getDrawAreaRect have dimensions before
     * the first layout; pointHandler binds to the looper of the constructing thread.
     */
    public HandView(Context context, AttributeSet attrs, int defyle) {
        super(context, attrs, defyle);
        this.context = context;
        this.pointHandler =new HandView.PointMessageHandler();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics di = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(di);
        screenWidth = di.widthPixels;
        screenHeight = di.heightPixels;
        initPaints();
    }

    /**
     * strokePaint takes the static penWidth only here, so later changes to penWidth do not reach
     * this paint.
     */
    private void initPaints() {
        // 橡皮擦
        eraserPaint = new Paint();
        /*
         * The color being drawn will be erased from the destination.
         */
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(ERASER_WIDTH);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setColor(Color.WHITE);
        // 画笔
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(penWidth);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.BLACK);
    }

    /**
     * Converts the view's screen rectangle into the service's frame for a ROTATION_ constant; any
     * other value gives an empty rect (0,0,0,0).
     */
    private Rect getDrawAreaRect(Rect winRect, int rot, int handDiff )
    {
        int l = 0, r = 0, t = 0, b = 0;
        if (rot == ROTATION_0) // 水平状态
        {
            // The axes swap here. Example: winRect (0,100,800,1280), screenHeight 1280, handDiff
            // 10 gives t=10, r=1180, l=0, b=790.
            t = winRect.left + handDiff;
            r = screenHeight - winRect.top;
            l = r - winRect.height();
            b = t + winRect.width() - handDiff - handDiff;
        }
        else if (rot == ROTATION_90)
        {
            // Both axes are mirrored and the size is kept; handDiff has no effect in this
            // orientation.
            l = screenWidth - winRect.right;
            t = screenHeight - winRect.bottom;
            r = l + winRect.width();
            b = t + winRect.height();
        }
        else if (rot == ROTATION_180)
        {
            // The axes swap the other way, with handDiff trimming both the top and the bottom by
            // the same amount.
            l = winRect.top;
            r = winRect.bottom;
            t = screenWidth - winRect.right + handDiff;
            b = screenWidth - winRect.left - handDiff;
        }
        else if (rot == ROTATION_270)
        {
            // Here the service frame equals screen coordinates, so the rectangle passes through
            // unchanged.
            l = winRect.left;
            r = winRect.right;
            t = winRect.top;
            b = winRect.bottom;
        }

        return new Rect(l, t, r, b);
    }

    private void resize(int w, int h) {
        // Returning on a non-positive or unchanged size keeps repeated
        // onAttachedToWindow/onSizeChanged calls from redoing setup.
        if (w <= 0 || h <= 0 || (viewWidth == w && viewHeight == h))
            return;
        viewWidth = w;
        viewHeight = h;
        // 重新获取屏幕尺寸
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics di = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(di);
        screenWidth = di.widthPixels;
        screenHeight = di.heightPixels;
        // The bitmap is about to be replaced, so the cached canvas must not keep drawing into the
        // old one.
        foreCanvas = null; // for force reset
        initPenService();
        setPenDrawArea(getDisplayRotation(), 0);
        createForeBitmap();
    }

    /**
     * 更新遮盖区域
     * @param rotation 水平方向
     * @param diff  校正偏移量
     */
    public void updateDrawArea(int rotation ,int diff )
    {
        setPenDrawArea(rotation, diff);
    }

    /**
     * 在前景图层上绘制一笔笔迹；curPoints[0] 为点数，其后每点依次为 x、y、压力
     *
     * @param curPoints
     */
    public void drawStroke(float[] curPoints) {

        // With no bitmap there is nothing to draw into, so the stroke is dropped.
        if (foreBitmap == null)
            return;

        // The canvas is bound before the point checks, so even a rejected stroke leaves it
        // pointing at the current bitmap.
        if (this.foreCanvas == null)
            this.foreCanvas = new android.graphics.Canvas(foreBitmap);
        else
            this.foreCanvas.setBitmap(foreBitmap);

        // An empty array, a zero count, or a first x value below 2 draws nothing.
        if (curPoints == null || curPoints[0] == 0 || curPoints[1] < 2) {
            return;
        }
        Path path = new Path();

        int p = 0;

        float endX = curPoints[1]; // 第一个点
        float endY = curPoints[2];
        // Rotation is read once per stroke, so every point in the path uses the same mapping.
        int r = getDisplayRotation(); // 按照水平方向校对点位
        PointF pointF = rotatePoint(endX, endY, r);

        path.reset();
        path.moveTo(pointF.x, pointF.y);
        // Point i reads indices 3i+1 to 3i+3. Example: count 3 reads 1–3, 4–6 and 7–9, so the
        // array needs at least 1+3×count elements.
        for (int i = 1; i < curPoints[0]; i++) {
            p = i * 3;
            endX = curPoints[1 + p];
            endY = curPoints[2 + p];
            PointF point = rotatePoint(endX, endY, r);
            float press = curPoints[3 + p];

            path.lineTo(point.x, point.y);
        }

        // 绘制笔迹
        foreCanvas.drawPath(path, strokePaint);

        // Schedules onDraw so the updated bitmap reaches the screen.
        invalidate();
    }

    /**
     * Posting to backgroundHandler runs setBackground on the looper of the thread that constructed
     * the view, whatever thread calls this.
     */
    public void setBackgroundAsync(Drawable bg) {

        Message msg = new Message();
        msg.what = MSG_BACKGROUND;
        msg.obj = bg;
        backgroundHandler.sendMessage(msg);
    }

    /**
     * Wipes both the on-screen layer and the service's buffered pen data.
     */
    public void clear() {
        if (foreBitmap != null) {
            foreBitmap.eraseColor(0x00000000);
        }
        if (penDrawManager != null)
        {
            penDrawManager.resetData();
        }
        invalidate();
    }

    /**
     * The old bitmap is recycled before a new one of the current view size is allocated; its alpha
     * channel lets cleared areas show what lies beneath.
     */
    protected void createForeBitmap() {
        if (viewWidth <= 0 || viewHeight <= 0)
            return;

        if (foreBitmap != null) {
            foreBitmap.recycle(); // 回收图片所占的内存
            foreBitmap = null;
        }

        if (foreBitmap == null)
            foreBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        /*
         * Bitmap 基于在Android 系统中为了减少内存的开销
         * Bitmap 既可以指一个图片文件，也可以是一个Bitmap 数据结构，它是Android 中的一个对象。
         * 在Android 中指一个内存位图的结构。使用现成的bmp文件生成bitmap、创建空的bitmap，Canvas 在绘图过程中，
         * 实际上是在操纵它所使用的bitmap 数据。
         */

        if (foreBitmap != null)
            foreBitmap.eraseColor(0x00000000);
    }


    /**
     * Ends the service with this listener, then nulls the manager and clears the flag so
     * initPenService can start it again.
     */
    public void releasePenService() {
        if (penServiceStarted) {
            if (penDrawManager != null) {
                penDrawManager.resetData();
                penDrawManager.endService(penHandle, this);
                penDrawManager = null;
            }
            penServiceStarted = false;
        }
    }

    /**
     * Returns Surface.ROTATION_* values, which match ROTATION_0..ROTATION_270 numerically (0–3).
     */
    public int getDisplayRotation() {
        WindowManager mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return mWm != null ? mWm.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
    }

    public Bitmap getForeBitmap() {
        return this.foreBitmap;
    }

    /**
     * Called on detach; frees the bitmap and stops the pen service.
     */
    public void recycle() {
        if (foreBitmap != null) {
            foreBitmap.recycle(); // 回收图片所占的内存
            foreBitmap = null;
        }
        releasePenService();
    }

    /**
     * The service starts with a zero rectangle; resize sets the real area right after through
     * setPenDrawArea, then the pen type, write status and static penWidth are applied.
     */
    @SuppressLint("WrongConstant")
    public void initPenService() {

        if (penDrawManager == null) {
            penDrawManager = (HvPenDrawManager) getContext().getSystemService("hvpen");
        }

        if (!penServiceStarted) { // 只启动一次
            penServiceStarted = true;
            penHandle = penDrawManager.initService(0, 0, 0, 0, this);

            penDrawManager.setPen(penHandle, penType);
            penDrawManager.setDrawStatus(penHandle, MODE_WRITE);
            penDrawManager.setPenWidth(penHandle, penWidth);
        }
    }


    public void clearPenData() {
        if (penDrawManager != null) {
            penDrawManager.resetData();
            invalidate();
        }
    }


    /**
     * Once the service exists, the width goes only to the service; before that it is stored in the
     * static penWidth, which all instances share, and applied at startup. The cast truncates: 10.8
     * becomes 10.
     */
    public void setPenWidth(float width) {
        if (penDrawManager != null) {
            penDrawManager.setPenWidth(penHandle, (int) width);
        }else
        {
            penWidth = (int) width;
        }
    }

    /**
     * 发送坐标
     * @param force
     * @param curPoints
     */
    public void sendPoints(boolean force, float[] curPoints) {
        // Uses the same rejection rules as drawStroke: empty, zero count, or first x below 2.
        if (curPoints == null || curPoints[0] == 0) {
            return;
        }
        if (curPoints[1] < 2)
            return;

        // The array travels in a Bundle under "points", the key PointMessageHandler reads.
        Message message = pointHandler.obtainMessage(MSG_POINTS);
        Bundle bundle = new Bundle();
        bundle.putFloatArray("points", curPoints);
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * Delivers stroke arrays to onPenUpListener on the looper of the constructing thread.
     */
    class PointMessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_POINTS) { // 笔迹
                Bundle data = msg.getData();
                float[] points = data.getFloatArray("points");
                onPenUpListener.onPenStroke(points);
            }
        }
    }

    /**
     * Created with the view, so it runs on the constructing thread's looper; it handles only
     * MSG_BACKGROUND.
     */
    private Handler backgroundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BACKGROUND) {
                Drawable bg = (Drawable) msg.obj;
                /*
                 * The background drawable for this view. This object can be used to override the default background of a view by setting it to a different drawable. By setting the background to null, the default background for the widget will be used.
                 */
                setBackground(bg);
            }
        }
    };

    /**
     * 旋转点位，使移动面与笔迹遮盖位置一致
     * @param x
     * @param y
     * @param rot
     * @return
     */
    public PointF rotatePoint(float x, float y, int rot)
    {
        // Maps a raw service point into view-local coordinates by undoing the draw-area mapping
        // and subtracting the view's screen origin. Example for ROTATION_0, screenHeight 1280,
        // origin (0,0): (300,50) becomes (50,980). An unknown rotation returns the point
        // unchanged.
        float tempX = x, tempY = y;
        int[] location = new int[2];
        getLocationOnScreen(location); // 获取控件的位置 -- 一般是全屏，即0后面填宽度
        if (rot == ROTATION_0) // 水平状态
        {
            tempX = y - location[0];
            tempY = screenHeight - x - location[1];

        }
        else if (rot == ROTATION_90)
        {
            tempX = screenWidth - x - location[0];
            tempY = screenHeight - y - location[1];
        }
        else if (rot == ROTATION_180)
        {
            tempX = screenWidth - y - location[0];
            tempY = x - location[1];
        }
        else if (rot == ROTATION_270)
        {
            tempX = x - location[0];
            tempY = y - location[1];
        }
        return new PointF(tempX, tempY);
    }

    /**
     * Zeroing the stored size makes resize treat the next attach as a change instead of returning
     * early.
     */
    @Override
    protected void onDetachedFromWindow() {
        recycle();
        viewWidth = 0;
        viewHeight = 0;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        // The size may still be 0 here, in which case resize returns and onSizeChanged performs
        // the setup later.
        super.onAttachedToWindow();
        resize(getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (foreBitmap != null) {
            canvas.drawBitmap(foreBitmap, 0f, 0f, null);
            // overlayOn is static and set on focus loss; the first draw after that switches the
            // service overlay off and clears the flag.
            if (overlayOn) {
                penDrawManager.setOverlay(false);
                overlayOn = false;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            resize(w, h);
        }
    }

    /**
     * Returns false in every case except a stylus event while the parent disallows touch, so
     * ordinary events reach the parent. The parent must be a HanwangView for stylus events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode != MODE_WRITE) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        int type = event.getToolType(0);
        if (mode == MODE_WRITE && event.getAction() == MotionEvent.ACTION_DOWN && type == MotionEvent.TOOL_TYPE_ERASER)
        {
            // An eraser-tool press discards the service's buffered pen data.
            touchedDown = true;
            clearPenData();
        }
        else if (type == MotionEvent.TOOL_TYPE_STYLUS)
        {
            // 手写笔事件在父控件不允许时由本控件消费
            HanwangView hanwangView = (HanwangView) getParent();
            boolean touchAllowed = hanwangView.isTouchAllowed();
            if (!touchAllowed) return true;
        }
        return false;
    }

    /**
     * Losing focus disables the pen and, in write mode, sets overlayOn for the next onDraw;
     * regaining focus enables the pen only in write mode.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            if (mode == MODE_WRITE)
            {
                overlayOn = true;
                invalidate();
            }
            if (penDrawManager != null) {
                // 禁用硬件画笔
                penDrawManager.enablePen(penHandle, false);
            }
        } else {
            if (penDrawManager != null) {
                if (mode == MODE_WRITE) {
                    penDrawManager.enablePen(penHandle, true);
                } else if (mode == MODE_ERASE) {
                    penDrawManager.enablePen(penHandle, false);
                }
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }


    /**
     * Swaps in the bitmap without recycling the old one or checking its size; drawStroke rebinds
     * the canvas to it.
     */
    public void setForeground(Bitmap fg) {
        this.foreBitmap = fg; // 绘制图层
    }

    /**
     * 工作状态（0=写字，1=擦除）
     *
     * @param m
     */
    public void setMode(int m) {
        // In erase mode the mode is set before setPenEnable(false), and in write mode the data is
        // cleared before enabling; other values are ignored.
        if (m == MODE_ERASE) {
            mode = MODE_ERASE;
            setPenEnable(false);
            clearPenData();
        } else if (m == MODE_WRITE) {
            clearPenData();
            mode = MODE_WRITE;
            setPenEnable(true);
        }
    }

    public void setOnPenUpListener(OnPenUpListener onPenUpListener) {
        this.onPenUpListener = onPenUpListener;
    }

    /**
     * 设置作用区域
     *
     * @param rot  水平方向
     * @param diff 矫正偏移值
     */
    public void setPenDrawArea(int rot, int diff) {
        // The rectangle is computed before the manager check; after the area is set, resetData
        // drops points gathered for the old area.
        int[] location = new int[2];
        getLocationOnScreen(location); // 获取控件的位置 -- 一般是全屏，即0后面填宽度
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = location[0] + getWidth();
        rect.bottom = location[1] + getHeight();

        Rect rcDrawArea = getDrawAreaRect(rect, rot, diff);

        if (penDrawManager == null)
            return;

        penDrawManager.setDrawArea(penHandle, rcDrawArea.left, rcDrawArea.top, rcDrawArea.right, rcDrawArea.bottom);
        penDrawManager.resetData();
    }

    /**
     * 是否启用手写笔
     * @param en
     */
    public void setPenEnable(boolean en) {
        // In erase mode a request to enable is turned into reset plus disable, so the pen cannot
        // be enabled while erasing.
        if (mode == MODE_ERASE && en) {
            if (penDrawManager != null) {
                penDrawManager.resetData();
                penDrawManager.enablePen(penHandle, false);
            }
        } else {
            if (penDrawManager != null) {
                penDrawManager.enablePen(penHandle, en);
            }
        }
    }
}
