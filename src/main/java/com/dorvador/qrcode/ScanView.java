/*
 * A camera scanning overlay that draws a dimmed frame around a centred square scan window, with
 * green corners and an animated scan line, and also receives camera preview frames. startScan
 * registers a one-shot preview callback; each frame is checked for brightness and then handed to
 * both a ZBar and a ZXing task, which report back through onPostParseData. An empty result
 * requests one more frame, while the first non-empty result clears mSpotAble and goes to the
 * callback, so later results are dropped. stopScan clears the flag, cancels both tasks and removes
 * the callback.
 */
package com.dorvador.qrcode;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.dorvador.camera.ScanHandler;
import com.dorvador.camera.tools.CameraUtils;
import com.dorvador.qrcode.zbar.ProcessZbarTask;
import com.dorvador.qrcode.zxing.ProcessZxingTask;

import callback.CaptureCallback;

public class ScanView extends View implements ScanHandler, Camera.PreviewCallback {

    private static final String TAG = "ScanView";
    // 四个绿色边角对应的长度
    private int mCornerLength;
    //四个绿色边角对应的宽度
    private int mCornerWidth;
    private static final int CORNER_COLOR = 0xFF65E102;
    // 扫描线padding
    private int scanLinePadding;
    private ValueAnimator mScanAnimator;
    private float scanLineY;
    private Paint paint;
    //四边阴影的颜色
    private static final int AROUND_COLOR = 0x80000000;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    protected ProcessZxingTask mProcessZxingTask;
    protected ProcessZbarTask mProcessZbarTask;
    /**
     * True from startScan until the first non-empty result or stopScan; both frame handling and
     * result delivery check it.
     */
    protected boolean mSpotAble = false;

    private CaptureCallback mResultCallBack;
    private Camera mCamera;
    private static final int CORNER_LENGTH = 20; //边长20dp
    private static final int CORNER_WIDTH = 3; //边框线粗3dp
    private static final int SCANLINE_PADDING = 10;
    private static final int AMBIENT_BRIGHTNESS_DARK = 0x3C;//环境亮度阀值
    /**
     * Static, so this ring of the four latest averages is shared by every ScanView instance and
     * persists between scans.
     */
    private static final long[] AMBIENT_BRIGHTNESS_DARK_LIST = new long[]{255, 255, 255, 255}; //摄像头最近4帧环境亮度的平均值
    private int mAmbientBrightnessDarkIndex = 0;
    private static final int AMBIENT_BRIGHTNESS_WAIT_SCAN_TIME = 150; //环境亮度监测间隔
    /**
     * Starts at construction time, so the first brightness sample is taken only once 150 ms have
     * passed.
     */
    private long mLastAmbientBrightnessRecordTime = System.currentTimeMillis();
    private Rect mCropRect;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Needs mCropRect, so it runs from onSizeChanged; the animator is built once, so a later
     * resize keeps the first top-to-bottom range.
     */
    public void initAnim() {
        if (mScanAnimator == null) {
            //尽量放在源头，即扫码框绘制出来以后做这一步操作
            mScanAnimator = ValueAnimator.ofFloat(mCropRect.top, mCropRect.bottom);
            mScanAnimator.setDuration(2000);
            mScanAnimator.setInterpolator(new LinearInterpolator());
            mScanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scanLineY = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // -1 repeats forever and REVERSE makes each 2000 ms pass alternate downward and
            // upward.
            mScanAnimator.setRepeatCount(-1);
            mScanAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mScanAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mScanAnimator != null) {
            mScanAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void drawAroundBg(Canvas canvas) {
        paint = getPaint();
        paint.setColor(AROUND_COLOR);
        //绘制四周阴影
        RectF leftRect = new RectF(0, 0, mCropRect.left, getHeight());
        RectF topRect = new RectF(mCropRect.left, 0, mCropRect.right, mCropRect.top);
        RectF rightRect = new RectF(mCropRect.right, 0, getWidth(), getHeight());
        RectF bottomRect = new RectF(mCropRect.left, mCropRect.bottom, mCropRect.right, getHeight());
        Path path = new Path();
        path.addRect(leftRect, Path.Direction.CCW);
        path.addRect(topRect, Path.Direction.CCW);
        path.addRect(rightRect, Path.Direction.CCW);
        path.addRect(bottomRect, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    //绘制四个绿色边角
    private void drawCorner(Canvas canvas) {
        Path path = new Path();
        // Inset by half the stroke width so the stroke stays inside mCropRect; each corner is one
        // L drawn from the end of one arm, through the corner, to the end of the other arm.
        float HALF = mCornerWidth / 2f;
        // 左上角
        path.moveTo(mCropRect.left + HALF, mCropRect.top + HALF + mCornerLength);
        path.lineTo(mCropRect.left + HALF, mCropRect.top + HALF);
        path.lineTo(mCropRect.left + HALF + mCornerLength, mCropRect.top + HALF);
        // 右上角
        path.moveTo(mCropRect.right - HALF, mCropRect.top + HALF + mCornerLength);
        path.lineTo(mCropRect.right - HALF, mCropRect.top + HALF);
        path.lineTo(mCropRect.right - HALF - mCornerLength, mCropRect.top + HALF);
        // 右下角
        path.moveTo(mCropRect.right - HALF, mCropRect.bottom - HALF - mCornerLength);
        path.lineTo(mCropRect.right - HALF, mCropRect.bottom - HALF);
        path.lineTo(mCropRect.right - HALF - mCornerLength, mCropRect.bottom - HALF);
        // 左下角
        path.moveTo(mCropRect.left + HALF, mCropRect.bottom - HALF - mCornerLength);
        path.lineTo(mCropRect.left + HALF, mCropRect.bottom - HALF);
        path.lineTo(mCropRect.left + HALF + mCornerLength, mCropRect.bottom - HALF);
        // 画入绿色
        paint = getPaint();
        paint.setColor(CORNER_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mCornerWidth);
        canvas.drawPath(path, paint);
        // 上下来回移动的扫描线
        Path path1 = new Path();
        path1.moveTo(mCropRect.left + scanLinePadding, scanLineY);
        path1.lineTo(mCropRect.right - scanLinePadding, scanLineY);
        paint = getPaint();
        paint.setColor(CORNER_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mCornerWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Glow around the scan line; the reset in the next getPaint call keeps this shadow off the
        // status text.
        paint.setShadowLayer(40, 0, 0, CORNER_COLOR);
        canvas.drawPath(path1, paint);
        //绘制描述文案
        drawStatusText(canvas, HALF);
    }

    private void drawStatusText(Canvas canvas, float HALF) {
        paint = getPaint();
        int textColor = TEXT_COLOR;
        paint.setColor(textColor);
        paint.setTextSize(35);
        String statusText = "支持扫商家开票码开票";
        float measureText = paint.measureText(statusText);
        // Centred horizontally by (canvas width - text width) / 2, with the baseline 150 px above
        // the top of the crop window.
        canvas.drawText(statusText, (canvas.getWidth() - measureText) / 2, mCropRect.top + HALF - 150, paint);
    }

    /**
     * One Paint is reused for every draw; the reset clears color, style, stroke and shadow left by
     * the previous draw.
     */
    private Paint getPaint() {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mCropRect stays null until the first onSizeChanged, so nothing is drawn before layout.
        if (mCropRect != null) {
            //绘制四周阴影
            drawAroundBg(canvas);
            //绘制四个绿色边角
            drawCorner(canvas);
        }
    }

    /**
     * 检测摄像头环境亮度
     */
    private void handleAmbientBrightness(byte[] data, Camera camera) {
        long curTime = System.currentTimeMillis();
        // Throttles sampling to at most one frame per 150 ms.
        if (curTime - mLastAmbientBrightnessRecordTime < AMBIENT_BRIGHTNESS_WAIT_SCAN_TIME) {
            return;
        }
        mLastAmbientBrightnessRecordTime = curTime;
        int width = camera.getParameters().getPreviewSize().width;
        int height = camera.getParameters().getPreviewSize().height;
        long total = 0;
        long average;
        int dataLen = width * height;
        // Runs only for a 4:2:0 YUV frame such as NV21, which is width*height*1.5 bytes with
        // luminance in the first width*height bytes. For 640x480, dataLen is 307200 and the frame
        // must be 460800 bytes.
        if (Math.abs(data.length - dataLen * 1.5f) < 0.00001f) {
            // Samples every tenth luminance byte, masked to 0..255; for 640x480 that is 30720
            // samples, and total is divided by 30720.
            for (int i = 0; i < dataLen; ) {
                total += data[i] & 0x00ff;
                i += 10;
            }
            average = total / (dataLen / 10);
            // Wraps the index before writing, so the array works as a four-slot ring buffer.
            mAmbientBrightnessDarkIndex = mAmbientBrightnessDarkIndex % AMBIENT_BRIGHTNESS_DARK_LIST.length;
            AMBIENT_BRIGHTNESS_DARK_LIST[mAmbientBrightnessDarkIndex] = average;
            mAmbientBrightnessDarkIndex++;
            boolean isDarkEnv = true;
            for (long ambientBrightness : AMBIENT_BRIGHTNESS_DARK_LIST) {
                if (ambientBrightness > AMBIENT_BRIGHTNESS_DARK) {
                    isDarkEnv = false;
                    break;
                }
            }
            Log.d(TAG, "摄像头环境亮度为：" + average);
        }
    }

    /**
     * 初始化界面参数
     */
    private void initView() {
        paint = new Paint();
        mCornerWidth = CameraUtils.dpToPx(getContext(), CORNER_WIDTH);
        mCornerLength = CameraUtils.dpToPx(getContext(), CORNER_LENGTH);
        scanLinePadding = CameraUtils.dpToPx(getContext(), SCANLINE_PADDING);
    }

    public void onPostParseData(ScanResult scanResult) {
        // Drops results that arrive after stopScan or after a result has already been delivered.
        if (!mSpotAble) {
            return;
        }
        String resultString = scanResult == null ? null : scanResult.result;
        String fromFlag = scanResult == null ? null : scanResult.from;
        if (TextUtils.isEmpty(resultString)) {
            // No code found: requests exactly one more frame, because the callback is one-shot.
            try {
                if (mCamera != null) {
                    mCamera.setOneShotPreviewCallback(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cleared before the callback so that the other decoder's result for the same frame is
            // ignored.
            mSpotAble = false;
            try {
                if (mResultCallBack != null) {
                    Log.i(TAG, "onPostParseData: " + fromFlag);
                    mResultCallBack.onScanResult(resultString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (camera == null) {
            return;
        }
        // A failed brightness check must not stop this frame from being decoded.
        try {
            handleAmbientBrightness(data, camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // && binds tighter than ||, so a new task starts when none exists or the previous one is
        // neither PENDING nor RUNNING; both decoders get the same frame.
        if (mSpotAble && (mProcessZbarTask == null || mProcessZbarTask.getStatus() != AsyncTask.Status.PENDING && mProcessZbarTask.getStatus() != AsyncTask.Status.RUNNING)) {
            mProcessZbarTask = new ProcessZbarTask(camera, data, this, CameraUtils.isPortrait(getContext())).perform();
        }
        if (mSpotAble && (mProcessZxingTask == null || mProcessZxingTask.getStatus() != AsyncTask.Status.PENDING && mProcessZxingTask.getStatus() != AsyncTask.Status.RUNNING)) {
            mProcessZxingTask = new ProcessZxingTask(camera, data, this, CameraUtils.isPortrait(getContext())).perform();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The window is a square two thirds of the view width, centred in the view; for 1080x1920
        // that is cropWidth 720 and Rect(180, 600, 900, 1320).
        int cropWidth = w * 2 / 3;
        //预览界面矩形扫描框
        mCropRect = new Rect(w / 2 - cropWidth / 2, h / 2 - cropWidth / 2, w / 2 + cropWidth / 2, h / 2 + cropWidth / 2);
        initAnim();
    }

    @Override
    public Rect getCropRect() {
        // Null until the view has been laid out.
        return mCropRect;
    }

    @Override
    public void setResultCallBack(CaptureCallback callback) {
        mResultCallBack = callback;
    }

    @Override
    public void startScan(Camera camera) {
        // Kept so onPostParseData can request the next frame from this camera.
        mCamera = camera;
        // Set before registering so the first delivered frame is decoded.
        mSpotAble = true;
        try {
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopScan(Camera camera) {
        mSpotAble = false;

        // Tasks are nulled after cancelling so that the null check in onPreviewFrame lets a later
        // startScan create fresh ones.
        if (mProcessZbarTask != null) {
            mProcessZbarTask.cancelTask();
            mProcessZbarTask = null;
        }
        if (mProcessZxingTask != null) {
            mProcessZxingTask.cancelTask();
            mProcessZxingTask = null;
        }
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
