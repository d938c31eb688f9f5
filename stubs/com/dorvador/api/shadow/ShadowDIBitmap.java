/*
 * Stand-in for the native side of com.dorvador.api.DIBitmap in libswofdapi_jni (a plain stand-in,
 * not a rebuild): a bitmap handle made by the stand-in's RenderPage has its size in StandInEngine
 * and white pixels, 4 bytes each, read by DIBitmap.CreateBitmap as big-endian ARGB.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.DIBitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(DIBitmap.class)
public class ShadowDIBitmap {
    @Implementation
    protected static int DIBitmapGetWidth(long dib) {
        return StandInEngine.bitmaps.getOrDefault(dib, new int[2])[0];
    }

    @Implementation
    protected static int DIBitmapGetHeight(long dib) {
        return StandInEngine.bitmaps.getOrDefault(dib, new int[2])[1];
    }

    @Implementation
    protected static byte[] DIBitmapGetBuffer(long dib) {
        byte[] pixels = new byte[DIBitmapGetWidth(dib) * DIBitmapGetHeight(dib) * 4];
        Arrays.fill(pixels, (byte) 0xff);
        return pixels;
    }

    @Implementation
    protected static int DIBitmapGetBitsPerPixel(long dib) {
        return 32;
    }

    @Implementation
    protected static void DIBitmapDestroy(long dib) {
        StandInEngine.bitmaps.remove(dib);
    }
}
