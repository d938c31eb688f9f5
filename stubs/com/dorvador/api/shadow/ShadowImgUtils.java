/*
 * Stand-in for the native side of com.dorvador.api.ImgUtils, the fastpng library (a plain
 * stand-in, not a rebuild): PNG images are read with BitmapFactory and written with
 * Bitmap.compress.
 */
package com.dorvador.api.shadow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvador.api.ImgUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(ImgUtils.class)
public class ShadowImgUtils {
    @Implementation
    protected static Bitmap read(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The path written, or null. */
    @Implementation
    protected static String write(String path, Bitmap bmp) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bmp.compress(Bitmap.CompressFormat.PNG, 100, out) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }
}
