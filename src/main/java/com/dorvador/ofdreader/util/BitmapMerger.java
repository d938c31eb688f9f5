/*
 * Stacks two bitmaps vertically into a new ARGB_8888 bitmap on a white background; neither input
 * bitmap is changed.
 */
package com.dorvador.ofdreader.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 把两张发票页拼到一张纸上：上下排列，宽度取两者较宽者，空白处为白色
 */
public class BitmapMerger {

    public static Bitmap merge(Bitmap top, Bitmap bottom) {
        int width = Math.max(top.getWidth(), bottom.getWidth());
        int height = top.getHeight() + bottom.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        // Both bitmaps are left-aligned, so widths 800 and 600 leave a 200-pixel white strip
        // beside the narrower one.
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }
}
