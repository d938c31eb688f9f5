/*
 * Static helpers for the scanner: unit and orientation checks, mapping a touch to a camera focus
 * area, and turning a preview frame into a bitmap. A frame can be passed through yuvToBitmap, then
 * cropPreviewBitmap with a frame in view coordinates, then saveBitmapToFile.
 */
package com.dorvador.camera.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机相关的工具方法
 */
public final class CameraUtils {
    private static final String TAG = "CameraUtils";

    private CameraUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.625, 3dp is 7.875
        // and gives 8.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 把触摸点换算成相机的对焦/测光区域。相机区域的坐标范围是 -1000..1000，覆盖整个预览画面。
     *
     * @param coefficient 区域放大倍数
     * @param x           触摸点（与预览方向一致）
     * @param width       区域宽度（像素）
     * @param height      区域高度（像素）
     */
    public static Rect calculateFocusArea(float coefficient, float x, float y, int width, int height, int previewWidth, int previewHeight) {
        // Each half-extent is the area's pixel size scaled onto the 2000-unit span and halved.
        // Example: a 100x100 area with coefficient 1 on a 1000x2000 preview gives halves of 100
        // and 50.
        int halfWidth = (int) (width * coefficient / previewWidth * 1000);
        int halfHeight = (int) (height * coefficient / previewHeight * 1000);
        // The touch maps linearly from 0..preview size to -1000..1000. On that preview, x=500 and
        // y=1000 is the centre (0,0), so the area is (-100,-50,100,50).
        int centerX = (int) (x / previewWidth * 2000 - 1000);
        int centerY = (int) (y / previewHeight * 2000 - 1000);
        // Clamping keeps edge touches inside the range: x=0 gives centre -1000, so left is clamped
        // from -1100 to -1000 and right is -900.
        int left = clamp(centerX - halfWidth);
        int top = clamp(centerY - halfHeight);
        int right = clamp(centerX + halfWidth);
        int bottom = clamp(centerY + halfHeight);
        // Camera.Area needs a non-empty rect.
        if (right <= left) {
            // A zero-width area at the right edge (left=right=1000) becomes 999..1000; anywhere
            // else it grows one unit to the right.
            right = Math.min(left + 1, 1000);
            left = right - 1;
        }
        if (bottom <= top) {
            bottom = Math.min(top + 1, 1000);
            top = bottom - 1;
        }
        return new Rect(left, top, right, bottom);
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    public static void logFocusArea(String name, Rect rect) {
        Log.d(TAG, name + "：" + rect);
    }

    /**
     * 两指之间的距离
     */
    public static float getFingerSpacing(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 把预览帧（NV21）转成位图
     */
    public static Bitmap yuvToBitmap(byte[] data, Camera camera) {
        // data must be an NV21 frame of the camera's current preview size. It is compressed to
        // JPEG at quality 100 and decoded back, because YuvImage has no direct bitmap output.
        Camera.Size size = camera.getParameters().getPreviewSize();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * 按预览视图上的框裁剪位图：框是视图坐标，按位图与视图的比例换算
     */
    public static Bitmap cropPreviewBitmap(View preview, Bitmap bitmap, Rect frame) {
        if (frame == null || preview.getWidth() == 0 || preview.getHeight() == 0) {
            return bitmap;
        }
        // Example: a 540x960 bitmap under a 1080x1920 view scales by 0.5, so frame
        // (140,560,940,1360) crops to (70,280,470,680), a 400x400 bitmap.
        float scaleX = bitmap.getWidth() * 1.0f / preview.getWidth();
        float scaleY = bitmap.getHeight() * 1.0f / preview.getHeight();
        int left = Math.max(0, (int) (frame.left * scaleX));
        int top = Math.max(0, (int) (frame.top * scaleY));
        int right = Math.min(bitmap.getWidth(), (int) (frame.right * scaleX));
        int bottom = Math.min(bitmap.getHeight(), (int) (frame.bottom * scaleY));
        // If nothing is left after clamping to the bitmap, the whole bitmap is returned, just as
        // when the frame is null or the view has no size yet.
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /**
     * 把位图存为 JPEG，返回文件路径
     */
    public static String saveBitmapToFile(String path, Bitmap bitmap) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An IOException is only printed; the path is returned either way.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }
}
