package com.dorvador.camera.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.dorvador.camera.CameraPreview;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helpers for turning a camera preview frame into a picture file.
 */
public class CameraUtils {

    /**
     * Decodes an NV21 preview frame of the camera's current preview size.
     */
    public static Bitmap yuvToBitmap(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * Cuts the part of bitmap that frame covers on the preview. frame is in the preview view's
     * pixels and is scaled to the bitmap's size, so bitmap must already be turned to the screen's
     * orientation. Example: preview 1080x1920, bitmap 720x1280, frame (60,300)-(1020,900) gives
     * (40,200)-(680,600). A null frame or an empty preview returns bitmap unchanged.
     */
    public static Bitmap cropPreviewBitmap(CameraPreview preview, Bitmap bitmap, Rect frame) {
        if (frame == null || preview.getWidth() == 0 || preview.getHeight() == 0) {
            return bitmap;
        }
        float scaleX = bitmap.getWidth() / (float) preview.getWidth();
        float scaleY = bitmap.getHeight() / (float) preview.getHeight();
        Rect rect = new Rect((int) (frame.left * scaleX), (int) (frame.top * scaleY),
                (int) (frame.right * scaleX), (int) (frame.bottom * scaleY));
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * Writes bitmap as JPEG to path, making its folder when missing, and returns path. On failure
     * the file does not exist afterwards.
     */
    public static String saveBitmapToFile(String path, Bitmap bitmap) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
        return path;
    }
}
