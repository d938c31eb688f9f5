/*
 * Scans bitmaps for transparency. getTrimmedBounds finds how far right and down visible content
 * reaches, as fractions of the bitmap size, and reads pixels from an eighth-scale copy to cut the
 * number of reads. isRegionBlank checks whether a pixel rectangle holds only fully transparent
 * pixels. Both are stateless static helpers.
 */
package com.dorvador.ofdview.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;

public class BitmapUtils {
    public static final String TAG = "BitmapUtils";

    /**
     * Returns a rect from the origin whose right and bottom are fractions in 0..1, never below the
     * given fractions and capped at 1. For example, an 800x400 bitmap shrinks to 100x50; with
     * trimmedRight 0.5, columns 49..99 are scanned, and an opaque pixel at (79,19) gives right
     * 80/100 = 0.8 and bottom 20/50 = 0.4.
     */
    public static RectF getTrimmedBounds(Bitmap bitmap, float trimmedRight, float trimmedBottom) {
        if (bitmap == null || bitmap.isRecycled()) {
            // With nothing to scan, the given fractions come back unchanged except for the cap at
            // 1.
            return new RectF(0,0,Math.min(trimmedRight,1),Math.min(trimmedBottom,1));
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        System.currentTimeMillis();
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        int sampleSize = 8;
        bitmapOptions.inSampleSize = sampleSize;
        // Scaling without filtering picks source pixels instead of blending them, so alpha values
        // are not averaged; max(1, ...) keeps each side at least 1 pixel for bitmaps narrower or
        // shorter than 8 pixels.
        Bitmap smallbitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmapWidth/sampleSize), Math.max(1, bitmapHeight/sampleSize), false);
        int width = smallbitmap.getWidth();
        int height = smallbitmap.getHeight();
        int startX=(int)(width*trimmedRight);
        int startY=(int)(height*trimmedBottom);
        float trimmedRightBefore=trimmedRight;
        float trimmedBottomBefore=trimmedBottom;
        // The first pass covers every row right of the current right edge, with one column of
        // overlap, and can raise both edges.
        if(trimmedRight<1){
            for (int y = 0; y < height; y++) {
                for (int x = Math.max(startX-1, 0); x < width; x++) {
                    int pixel = smallbitmap.getPixel(x, y);
                    int pixelAlpha=Color.alpha(pixel);
                    if(pixelAlpha!=0){
                        trimmedRightBefore=Math.max(trimmedRightBefore,(x+1)/(float)width);
                        trimmedBottomBefore=Math.max(trimmedBottomBefore,(y+1)/(float)height);
                    }
                }
            }
        }
        // The second pass covers columns left of startX-1, below the current bottom edge, and can
        // only raise the bottom.
        if(trimmedBottom<1){
            for (int x = 0; x < Math.min(startX-1, width); x++) {
                for (int y = Math.max(startY-1, 0); y < height; y++) {
                    int pixel = smallbitmap.getPixel(x, y);
                    int pixelAlpha=Color.alpha(pixel);
                    if(pixelAlpha!=0){
                        trimmedBottomBefore=Math.max(trimmedBottomBefore,(y+1)/(float)height);
                    }
                }
            }
        }
        // The scaled copy is created here and recycled before returning; the caller's bitmap is
        // not recycled.
        smallbitmap.recycle();
        return new RectF(0,0,Math.min(trimmedRightBefore, 1),Math.min(trimmedBottomBefore ,1));
    }

    /**
     * The region is in pixel coordinates, truncated to ints and clamped to the bitmap, and an
     * empty or inverted region returns true. Only pixels equal to Color.TRANSPARENT (0) count as
     * blank, so a pixel with zero alpha but nonzero colour bits counts as content. bitmap must be
     * non-null.
     */
    public static boolean isRegionBlank(Bitmap bitmap, RectF region) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int startY = (int)region.top;
        int endY = (int) region.bottom;
        int startX = (int) region.left;
        int endX = (int) region.right;
        // 确保不越界
        startX = Math.max(0, startX);
        endX = Math.min(width, endX);
        startY = Math.max(0, startY);
        endY = Math.min(height, endY);

        for (int y = startY; y < endY; y++) {
            for (int x = startX; x < endX; x++) {
                if (bitmap.getPixel(x, y)!=Color.TRANSPARENT) {
                    return false; // 非透明(包括白色背景)像素
                }
            }
        }
        return true;
    }
}
