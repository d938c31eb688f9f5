/*
 * Sizes this text view from dp values and draws the vertical scrollbar drawable stretched over its
 * whole area, after the text view's own drawing.
 */
package com.dorvador.ofdview.scrollbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.tools.OfdUtils;

public class DefaultScrollBar extends AppCompatTextView {
    private Bitmap bitmap;
    private Rect srcRect;
    private RectF dstRect;

    public DefaultScrollBar(Context context, int w, int h) {
        super(context);
        // Both dimensions are turned into pixels first, because the layout params and the
        // destination rectangle below both take pixel values, so the bitmap fills exactly the
        // view's size.
        w = OfdUtils.dpToPx(context, w);
        h = OfdUtils.dpToPx(context, h);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        setLayoutParams(lp);

        bitmap = OfdUtils.loadDrawableAsBitmap(context, ResIds.DrawableIds.dorvador_vertical_scrollbar);
        // The source is the whole bitmap, and drawBitmap scales it into dstRect whatever its real
        // pixel size.
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dstRect = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap makes Canvas throw, so the bitmap is skipped once it has been
        // recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }
    }
}
