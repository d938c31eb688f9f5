/*
 * A text view sized in dp that draws a scrollbar drawable stretched over the whole view. The
 * constructor converts the size to pixels, sets it as FrameLayout parameters, loads the bitmap and
 * fixes the source and destination rectangles once.
 */
package com.dorvador.ofdview.scrollbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvador.ofdview.R;
import com.dorvador.ofdview.utils.ImageUtils;

/**
 * 默认滚动条
 */

public class DefalutScrollBar extends AppCompatTextView {

    private RectF destRect;
    private Rect srcRect;
    private Bitmap bitmap;

    public DefalutScrollBar(Context context, int width, int height) {
        super(context);
        int widthPixel = ImageUtils.dipToPx(context, (float) width);
        int heightPixel = ImageUtils.dipToPx(context, (float) height);
        this.setLayoutParams(new FrameLayout.LayoutParams(widthPixel, heightPixel));
        bitmap = ImageUtils.getBitmap(context, R.drawable.dorvador_vertical_scrollbar);
        // The bitmap is used here without a null check, so construction requires the drawable to
        // load.
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The destination covers the full pixel size of the view, so the whole bitmap is scaled to
        // fill it.
        destRect = new RectF(0, 0, widthPixel, heightPixel);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once the bitmap is null or recycled, only the text view's own drawing remains.
        if (bitmap != null && !bitmap.isRecycled()){
            canvas.drawBitmap(bitmap, srcRect, destRect, null);
        }
    }
}
