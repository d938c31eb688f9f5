/*
 * Draws a fixed overlay for photographing a document: a translucent dark mask around a central 3:2
 * crop rectangle, green corner brackets on that rectangle, and hint text above it. onSizeChanged
 * computes cropRect from the view size, and onDraw paints nothing until that rectangle exists. The
 * ScanHandler hooks for start, stop and callbacks have empty bodies; getCropRect exposes the
 * computed rectangle. One Paint is shared by all drawing steps and reset by getPaint before each
 * use.
 */
package com.dorvador.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dorvador.camera.tools.CameraUtils;
import callback.CaptureCallback;

/**
 * 发票拍照的模式，发票四周显示一个框，提示拍照区域
 */
public class TakePictureView extends View implements ScanHandler {
    private static final String TAG = "TakePictureView";
    /**
     * An alpha of 0x80 makes the black mask about half transparent.
     */
    private static final int MASK_COLOR = 0x80000000;
    //画笔和线段
    private Paint paint;
    /**
     * Null until the first onSizeChanged; onDraw skips all drawing while it is null.
     */
    private Rect cropRect;
    private static final int STROKE_WIDTH_DP = 3;
    private static final int MARGIN_DP = 20;
    /**
     * Pixel values derived once from dp constants in initPaint.
     */
    private int strokeWidth; // 线条宽度
    private static final int CORNER_COLOR = 0xFF65E102; // 绿色
    private int cornerLength; // 拐角长度
    private static final int TEXT_COLOR = 0xFFFFFFFF; // 文本颜色，白色
    private static final float TITLE_TEXT_OFFSET = 210;
    private static final float SUBTITLE_TEXT_OFFSET = 140;
    private static final int PREVIEW_PADDING = 20; // 预览框的边距
    /**
     * In drawCorners, true selects the single-line OFD hint and false the two-line invoice hint.
     */
    boolean invoiceMode = false;

    public TakePictureView(Context context) {
        this(context, null);
    }

    public TakePictureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakePictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void drawMask(Canvas canvas) {
        // The four rectangles tile everything outside cropRect: full-height strips left and right,
        // plus strips above and below between them, so the crop area stays clear. Example: view
        // 1000x800 with crop (100,100)-(900,633) gives side strips 100 wide, a top strip 100 high
        // and a bottom strip 167 high.
        paint = getPaint();
        paint.setColor(MASK_COLOR);
        RectF rect1 = new RectF(0, 0, cropRect.left, getHeight());
        RectF rect2 = new RectF(cropRect.left, 0, cropRect.right, cropRect.top);
        RectF rect3 = new RectF(cropRect.right, 0, getWidth(), getHeight());
        RectF rect4 = new RectF(cropRect.left, cropRect.bottom, cropRect.right, getHeight());
        Path path = new Path();
        path.addRect(rect1, Path.Direction.CCW);
        path.addRect(rect2, Path.Direction.CCW);
        path.addRect(rect3, Path.Direction.CCW);
        path.addRect(rect4, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制拐角和边框线
     */
    private void drawCorners(Canvas canvas) {
        Path path = new Path();
        // Each corner is an L of two segments of cornerLength, inset by half the stroke so the
        // full stroke stays inside cropRect.
        float halfStrokeWidth = strokeWidth / 2.0f;
        path.moveTo(cropRect.left + halfStrokeWidth, cropRect.top + halfStrokeWidth + cornerLength);
        path.lineTo(cropRect.left + halfStrokeWidth, cropRect.top + halfStrokeWidth);
        path.lineTo(cropRect.left + halfStrokeWidth + cornerLength, cropRect.top + halfStrokeWidth);
        path.moveTo(cropRect.right - halfStrokeWidth, cropRect.top + halfStrokeWidth + cornerLength);
        path.lineTo(cropRect.right - halfStrokeWidth, cropRect.top + halfStrokeWidth);
        path.lineTo(cropRect.right - halfStrokeWidth - cornerLength, cropRect.top + halfStrokeWidth);
        path.moveTo(cropRect.right - halfStrokeWidth, cropRect.bottom - halfStrokeWidth - cornerLength);
        path.lineTo(cropRect.right - halfStrokeWidth, cropRect.bottom - halfStrokeWidth);
        path.lineTo(cropRect.right - halfStrokeWidth - cornerLength, cropRect.bottom - halfStrokeWidth);
        path.moveTo(cropRect.left + halfStrokeWidth, cropRect.bottom - halfStrokeWidth - cornerLength);
        path.lineTo(cropRect.left + halfStrokeWidth, cropRect.bottom - halfStrokeWidth);
        path.lineTo(cropRect.left + halfStrokeWidth + cornerLength, cropRect.bottom - halfStrokeWidth);
        // Stroke style is set after the reset, since getPaint returns the paint to fill style.
        paint = getPaint();
        paint.setColor(CORNER_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
        if (invoiceMode) {
            drawOfdHint(canvas, halfStrokeWidth);
        } else {
            drawInvoiceHint(canvas, halfStrokeWidth);
        }
    }

    /**
     * 绘制发票模式提示
     */
    private void drawInvoiceHint(Canvas canvas, float halfStrokeWidth) {
        paint = getPaint();
        paint.setColor(TEXT_COLOR);
        // Text size 35 is in pixels; each line is centred by measuring its width, with baselines
        // 220 and 150 pixels above the top of the frame.
        paint.setTextSize(35f);
        float titleTextWidth = paint.measureText("支持拍照添加发票");
        canvas.drawText("支持拍照添加发票", (canvas.getWidth() - titleTextWidth) / 2, this.cropRect.top + halfStrokeWidth - 220.0F, paint);//文字主体
        float subTitleTextWidth = paint.measureText("将发票置于拍照框内且保证内容清晰");
        canvas.drawText("将发票置于拍照框内且保证内容清晰", (canvas.getWidth() - subTitleTextWidth) / 2, this.cropRect.top + halfStrokeWidth - 150.0F, paint);//文字副体
    }

    /**
     * 绘制OFD模式提示
     */
    private void drawOfdHint(Canvas canvas, float halfStrokeWidth) {
        paint = getPaint();
        paint.setColor(TEXT_COLOR);
        paint.setTextSize(35f);
        float titleTextWidth = paint.measureText("支持拍照新建OFD");
        // Same title position as the invoice hint, with no subtitle line.
        canvas.drawText("支持拍照新建OFD", (canvas.getWidth() - titleTextWidth) / 2, this.cropRect.top + halfStrokeWidth - 220.0F, paint);//文字主体
    }

    private void initPaint() {
        paint = new Paint();
        // A 3 dp stroke and 20 dp corner arms, converted to pixels once at construction.
        strokeWidth = CameraUtils.dpToPx(getContext(), STROKE_WIDTH_DP);
        cornerLength = CameraUtils.dpToPx(getContext(), 20);
    }

    private Paint getPaint() {
        // Resets every attribute, then restores anti-aliasing and dither, so each drawing step
        // starts from the same state.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    public void setInvoiceMode(boolean invoiceMode) {
        this.invoiceMode = invoiceMode;
    }

    /**
     * The three ScanHandler hooks have empty bodies, so startScanning, stopScanning and a result
     * callback have no effect on this overlay.
     */
    @Override
    public void startScan(Camera camera) {

    }

    @Override
    public void stopScan(Camera camera) {

    }

    @Override
    public void setResultCallBack(CaptureCallback callback) {

    }

    @Override
    public Rect getCropRect() {
        return cropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect != null) {
            //绘制黑色背景
            drawMask(canvas);
            //绘制四个角
            drawCorners(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //首先调整裁剪区域的位置
        final float toBeRectangleW, toBeRectangleH;
        // The view is inset by 20 px per side, then the largest 3:2 rectangle fitting that area is
        // centred in it. Example: 1080x1920 gives 1040x1880, ratio 0.55 is below 1.5, so the
        // rectangle is 1040 by 693.3 starting at x 20 and y 960 - 346.7 = 613.3, truncated to
        // (20,613)-(1060,1306).
        int previewWidth = w - PREVIEW_PADDING * 2;
        int previewHeight = h - PREVIEW_PADDING * 2;
        float ratio = previewWidth * 1.0f / previewHeight;
        if (1.5F > ratio) {
            toBeRectangleW = previewWidth;
            toBeRectangleH = previewWidth * 1.0f / 1.5F;
        } else if (1.5F == ratio) {
            toBeRectangleW = previewWidth;
            toBeRectangleH = previewHeight;
        } else if (1.5F < ratio) {
            toBeRectangleW = previewHeight * 1.5F;
            toBeRectangleH = previewHeight;
        } else {
            // Reached only when the ratio is NaN, as when both padded sides are zero for a 40x40
            // view, which yields an empty rectangle.
            toBeRectangleW = 0;
            toBeRectangleH = 0;
        }
        float startX = previewWidth * 1.0f / 2 + PREVIEW_PADDING - toBeRectangleW / 2;
        float startY = previewHeight * 1.0f / 2 + PREVIEW_PADDING - toBeRectangleH / 2;
        // Casting to int truncates each edge toward zero.
        cropRect = new Rect((int) startX, (int) startY, (int) (startX + toBeRectangleW), (int) (startY + toBeRectangleH));
    }
}
