/*
 * Shows an image too large to decode whole by decoding only the vertical strip on screen with
 * BitmapRegionDecoder and scaling it to fill the view's width. setImage records the image size and
 * creates the decoder, onMeasure sizes the visible rectangle from the view's dimensions, and
 * gesture callbacks move that rectangle, with a Scroller driving flings through computeScroll.
 * Each onDraw decodes the rectangle again into the previous bitmap's memory.
 */
package com.dorvador.ofdreader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BigView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private int viewWidth, viewHeight;
    private int imageWidth, imageHeight;
    private float scale;                                    // view宽度与图宽的比例
    /**
     * Region of the image, in image pixels, decoded on each draw; it spans the full image width,
     * and its height is the view height divided by scale.
     */
    private Rect visibleRect = new Rect();
    private BitmapFactory.Options decodeOptions;            // 解码配置
    private BitmapRegionDecoder regionDecoder;              // 区域解码器
    private GestureDetector gestureDetector;                // 手势检测
    private Scroller scroller;                              // 滚动映射
    private Bitmap bitmap;                                  // 区域解码返回的图像

    public BigView(Context context) {
        this(context, null, 0);
    }

    public BigView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        decodeOptions = new BitmapFactory.Options();
        // 手势监听
        gestureDetector = new GestureDetector(context, this);
        setOnTouchListener(this);
        scroller = new Scroller(context);
    }

    /**
     * 大图加载
     */
    public void setImage(InputStream inputStream) {
        // 先算出图片的真实宽高
        decodeOptions.inJustDecodeBounds = true;
        // Decoding the bounds consumes the stream, so it must support mark and reset to be read
        // again by the region decoder; wrapping in BufferedInputStream adds that support.
        if (!inputStream.markSupported()) {
            inputStream = new BufferedInputStream(inputStream);
        }
        // A mark limit of Integer.MAX_VALUE keeps reset valid however many bytes the bounds pass
        // reads.
        inputStream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(inputStream, null, decodeOptions);
        imageWidth = decodeOptions.outWidth;
        imageHeight = decodeOptions.outHeight;
        // 由于下面即将复用此bitmap对象，所以inMutable设为true(默认false)
        decodeOptions.inMutable = true;
        // RGB_565 stores two bytes per pixel and no alpha, half the memory of the default
        // ARGB_8888.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inJustDecodeBounds = false;
        try {
            inputStream.reset();
            regionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        requestLayout();
        invalidate();
    }

    public void setImage(String file) throws FileNotFoundException {
        if (TextUtils.isEmpty(file)) {
            // throw null raises a NullPointerException for a null or empty path.
            throw null;
        }
        if (!new File(file).isFile()) {
            throw new FileNotFoundException(file);
        }
        // 先算出图片的真实宽高
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, decodeOptions);
        imageWidth = decodeOptions.outWidth;
        imageHeight = decodeOptions.outHeight;
        // 由于下面即将复用此bitmap对象，所以inMutable设为true(默认false)
        decodeOptions.inMutable = true;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inJustDecodeBounds = false;
        try {
            regionDecoder = BitmapRegionDecoder.newInstance(file, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (regionDecoder == null) {
            return;
        }
        visibleRect.left = 0;
        visibleRect.top = 0;
        visibleRect.right = imageWidth;
        // Example: a 1080 x 1920 view over an image 540 px wide gives scale 2, so the visible
        // strip is 540 x 960 image pixels.
        scale = (float) viewWidth / imageWidth;
        visibleRect.bottom = (int) (viewHeight / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (regionDecoder == null) {
            return;
        }
        // 简单说来，BitmapRegionDecoder用于在不加载整张图片的情况下，获取区域图片，通常用于查看一些超大图片，不能加载在内存中的；
        // 首先，可以通过BitmapFactory.decodeStream()的inJustDecodeBound属性获取图片的高宽，当然这个高宽是原始图片的高宽，但是不加载图片；
        // 通过滚动等操作获取矩形区域，这个区域类似手机屏幕中的一个矩形，而图片就是一个很大的二维平面；
        // 通过BitmapRegionDecoder.decodeRegion()获取位于矩形内部的图片
        decodeOptions.inBitmap = bitmap;
        // The previous bitmap is passed as inBitmap so the decoder writes into it instead of
        // allocating; on the first draw it is null and a new bitmap is made.
        bitmap = regionDecoder.decodeRegion(visibleRect, decodeOptions);
        // 按比例缩放，使区域图片铺满view的宽度
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // 手指按下时立刻停止滚动动画（若有）
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        // 手势由指针按下开始，返回true使后续事件落入
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only vertical movement is applied, and distanceY, measured in view pixels, is added to
        // both edges unchanged.
        visibleRect.offset(0, (int) distanceY);
        // The bottom clamp runs first and the top clamp second, so for an image shorter than the
        // strip the rectangle ends up starting at 0.
        if (visibleRect.bottom > imageHeight) {
            visibleRect.bottom = imageHeight;
            visibleRect.top = imageHeight - (int) (viewHeight / scale);
        }
        if (visibleRect.top < 0) {
            visibleRect.top = 0;
            visibleRect.bottom = (int) (viewHeight / scale);
        }
        invalidate();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 按垂直速度惯性滚动可视区域
        scroller.fling(0, visibleRect.top, 0, (int) -velocityY, 0, 0, 0, imageHeight - (int) (viewHeight / scale));
        invalidate();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; each step moves the strip to the Scroller's
        // current Y and invalidates, which triggers the next step until the fling ends.
        if (scroller.isFinished()) {
            return;
        }
        // computeScrollOffset()返回true表示滚动尚未结束，新的位置可以通过scroller.getCurrY()获取
        if (scroller.computeScrollOffset()) {
            visibleRect.top = scroller.getCurrY();
            visibleRect.bottom = visibleRect.top + (int) (viewHeight / scale);
            invalidate();
        }
    }
}
