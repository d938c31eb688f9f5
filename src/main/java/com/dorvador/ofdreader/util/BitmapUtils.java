/*
 * Decodes a downsampled Bitmap from a content or file Uri in two passes. The first pass reads only
 * the image bounds. decodeSampledBitmap turns those bounds into a sample size for the requested
 * size, and the second pass decodes the pixels in RGB_565. A null Uri, any other scheme or a
 * failed decode all give null.
 */
package com.dorvador.ofdreader.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */

public class BitmapUtils {

    /**
     * reqWidth and reqHeight are targets, not limits: the result may stay up to 1.4 times larger
     * than them on each side.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri
            , int reqWidth, int reqHeight) {
        Options opts = new Options();
        // With inJustDecodeBounds set, BitmapFactory fills only outWidth and outHeight and
        // allocates no pixels.
        opts.inJustDecodeBounds = true;
        readBitmapBounds(context, uri, opts);
        int inSampleSize = 1;

        // grow the sample size while either side is more than 1.4 times the requested size
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            // The sample size grows by one each time, not in powers of two, while either side is
            // over 1.4 times its target. For example, a 4000-pixel width with reqWidth 1000 gives
            // 4000 and 2000, both over 1400, then 1333 at size 3, which stops the loop at 3 if the
            // height also fits.
            if ((opts.outWidth / inSampleSize > reqWidth
                    && opts.outWidth / inSampleSize > reqWidth * 1.4)
                    || (opts.outHeight / inSampleSize > reqHeight
                    && opts.outHeight / inSampleSize > reqHeight * 1.4)) {
                ++inSampleSize;
            } else {
                break;
            }
        }

        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap result = null;
        try {
            result = decodeBitmapFromUri(context, uri, opts);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Bitmap decodeBitmapFromUri(Context context, Uri uri
            , Options options) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;
        String scheme = uri.getScheme();
        InputStream stream = null;
        // Only content and file schemes are opened, through the ContentResolver; any other scheme
        // skips decoding and returns null.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try {
                stream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception ignored) {
            } finally {
                // The stream is closed in finally whether decoding worked or threw; errors from
                // opening, decoding and closing are all swallowed.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            // resource URIs are not decoded
        }

        return bitmap;
    }

    /**
     * Leaves options untouched for a null Uri or an unhandled scheme.
     */
    private static void readBitmapBounds(Context context, Uri uri, Options options) {
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        InputStream stream = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try {
                stream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception ignored) {
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            // resource URIs are not decoded
        }
    }
}
