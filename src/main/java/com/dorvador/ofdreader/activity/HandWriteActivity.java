/*
 * Lets the user write a signature with a finger and returns it as a picture file. SignatureView
 * gathers every touch stroke into one Path. When "保存" is tapped, getSignatureBitmap renders that
 * path cropped to the ink, and returnSignature saves the bitmap through
 * OfdUtils.saveSignaturePicture and finishes with the saved file's path in the result. "清空" resets
 * the path, and back finishes with RESULT_CANCELED.
 */
package com.dorvador.ofdreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.OfdUtils;

/**
 * Writes a new handwritten signature for SignManagerActivity (request 10006). "保存" stores the ink
 * as a PNG in the signature folder (OfdUtils.saveSignaturePicture) and returns its path under
 * "picPath" with RESULT_OK; "清空" wipes the pad; back returns RESULT_CANCELED.
 */
public class HandWriteActivity extends BaseActivity implements View.OnClickListener {

    private SignatureView signatureView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hand_write;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        signatureView = findViewById(R.id.handWriteView);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.clean).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.clean) {
            signatureView.clear();
        } else if (id == R.id.save) {
            Bitmap bitmap = signatureView.getSignatureBitmap();
            // Null means nothing has been drawn since the view was created or last cleared, so the
            // page stays open for writing.
            if (bitmap == null) {
                ToastUtil.customShow("请先签名");
                return;
            }
            returnSignature(this, bitmap);
        }
    }

    /** Saves the written signature as a picture and returns its path to SignManagerActivity. */
    static void returnSignature(Activity activity, Bitmap bitmap) {
        String path = OfdUtils.saveSignaturePicture(activity, bitmap);
        // A null or empty path counts as a failed save: the toast is shown and the activity stays
        // open, so the ink is kept for another try.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.customShow("保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(SignManagerActivity.EXTRA_PIC_PATH, path);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Finger ink pad. getSignatureBitmap gives the strokes in black on a transparent picture cut
     * to the ink with a PADDING margin, or null while the pad is empty.
     */
    public static class SignatureView extends View {
        private static final int PADDING = 10;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Holds every stroke since the last clear as subpaths of one path, which is both drawn on
         * screen and rendered into the saved bitmap.
         */
        private final Path path = new Path();

        public SignatureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // This width also sets the crop margin in getSignatureBitmap: half a stroke on each
            // side, so the round caps are not cut off.
            paint.setStrokeWidth(8);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        Bitmap getSignatureBitmap() {
            if (path.isEmpty()) {
                return null;
            }
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            // Example: ink spanning x 100 to 300 gets a margin of 10 + 8 / 2 = 14, so the bitmap
            // is 228 px wide and covers x 86 to 314.
            float margin = PADDING + paint.getStrokeWidth() / 2;
            bounds.inset(-margin, -margin);
            // Math.max keeps each side at least 1 px, because createBitmap rejects a zero size.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(bounds.width())),
                    Math.max(1, (int) Math.ceil(bounds.height())), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Shifting by the bounds' corner places the ink at the bitmap's origin plus the
            // margin, wherever it was written on the pad.
            canvas.translate(-bounds.left, -bounds.top);
            canvas.drawPath(path, paint);
            return bitmap;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch-down starts a new subpath, so earlier strokes stay in the path.
                    path.moveTo(event.getX(), event.getY());
                    // A tap alone leaves a dot.
                    path.lineTo(event.getX() + 0.1f, event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    break;
                // Up and cancel add nothing, because the stroke already ends at the last move
                // point.
                default:
                    break;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }
    }
}
