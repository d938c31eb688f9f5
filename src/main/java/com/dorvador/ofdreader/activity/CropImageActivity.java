package com.dorvador.ofdreader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops one picture. The "imgPath" extra names the picture (ImageEditorActivity, request 10002);
 * without it the user first picks one from the gallery (the reader's annotation bar, requests
 * 10002 and 10005). The crop rectangle starts as the whole picture, and dragging over the picture
 * draws a new one. "完成" writes the rectangle to a JPEG through CropImage.crop and returns its
 * result Intent with RESULT_OK, which the callers read with CropImage.getActivityResult(data).getUri().
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_PICK_IMAGE = 1;
    /** Pictures are shown with their long side sampled down to at most this many pixels. */
    private static final int MAX_DISPLAY_SIDE = 2048;

    private ImageView imageView;
    private CropOverlayView overlayView;
    private String imgPath;
    private String title;
    private Uri source;
    private int sourceWidth;
    private int sourceHeight;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_crop_image;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        imgPath = intent.getStringExtra("imgPath");
        title = intent.getStringExtra("title");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        imageView = findViewById(R.id.image);
        overlayView = findViewById(R.id.cropOverlay);
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        if (!TextUtils.isEmpty(imgPath)) {
            showImage(Uri.fromFile(new File(imgPath)));
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            // Nothing picked: the caller gets RESULT_CANCELED.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                showImage(data.getData());
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.confirm) {
            cropAndFinish();
        }
    }

    private void showImage(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            ToastUtil.customShow("图片无法打开");
            finish();
            return;
        }
        source = uri;
        sourceWidth = options.outWidth;
        sourceHeight = options.outHeight;
        int sampleSize = 1;
        while (Math.max(sourceWidth, sourceHeight) / sampleSize > MAX_DISPLAY_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        imageView.setImageBitmap(decode(uri, options));
        // The picture's place on screen is known only after layout.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                overlayView.setImageBounds(displayedImageBounds());
            }
        });
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Where the fitCenter-scaled picture lies inside the image view, in view pixels.
     */
    private RectF displayedImageBounds() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(bounds);
        bounds.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return bounds;
    }

    private void cropAndFinish() {
        RectF bounds = displayedImageBounds();
        RectF selection = overlayView.getCropRect();
        if (source == null || bounds == null || selection == null || bounds.isEmpty()) {
            return;
        }
        // Screen rectangle to picture pixels. Example: a 4000 px wide picture shown 1000 px wide
        // at left 40 turns a selection from x 140 to 640 into pixels 400 to 2400.
        float scaleX = sourceWidth / bounds.width();
        float scaleY = sourceHeight / bounds.height();
        Rect cropRect = new Rect(
                Math.round((selection.left - bounds.left) * scaleX),
                Math.round((selection.top - bounds.top) * scaleY),
                Math.round((selection.right - bounds.left) * scaleX),
                Math.round((selection.bottom - bounds.top) * scaleY));
        File dir = new File(getCacheDir(), "crop");
        dir.mkdirs();
        File output = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            setResult(RESULT_OK, CropImage.crop(this, source, cropRect, output));
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.customShow("裁剪失败");
        }
    }

    /**
     * Draws the crop rectangle over the picture and dims the rest. The rectangle covers the whole
     * picture until a drag draws a new one from the touch-down point to the finger, kept inside
     * the picture; a drag shorter than MIN_SIDE on either side puts the whole picture back.
     */
    public static class CropOverlayView extends View {
        private static final float MIN_SIDE = 20;

        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint dimPaint = new Paint();
        private RectF imageBounds;
        private RectF cropRect;
        private float downX;
        private float downY;

        public CropOverlayView(Context context, AttributeSet attrs) {
            super(context, attrs);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(4);
            borderPaint.setColor(Color.WHITE);
            dimPaint.setColor(0x99000000);
        }

        void setImageBounds(RectF bounds) {
            imageBounds = bounds;
            cropRect = bounds == null ? null : new RectF(bounds);
            invalidate();
        }

        RectF getCropRect() {
            return cropRect;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (imageBounds == null) {
                return false;
            }
            float x = Math.max(imageBounds.left, Math.min(event.getX(), imageBounds.right));
            float y = Math.max(imageBounds.top, Math.min(event.getY(), imageBounds.bottom));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    cropRect = new RectF(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && (cropRect.width() < MIN_SIDE || cropRect.height() < MIN_SIDE)) {
                        cropRect = new RectF(imageBounds);
                    }
                    invalidate();
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (cropRect == null) {
                return;
            }
            canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
            canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
            canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
            canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
            canvas.drawRect(cropRect, borderPaint);
        }
    }
}
