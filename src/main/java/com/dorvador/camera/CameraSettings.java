/*
 * Picks and applies the camera's preview size, focus mode, display orientation and torch.
 * computeSizes must run before applyToCamera. It fills previewSize in the camera's landscape order
 * and rotatedPreviewSize in the view's order, and applyToCamera sets a preview size only when
 * previewSize is non-null. The torch methods read and write the camera's parameters directly, so
 * no torch state is kept here.
 */
package com.dorvador.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.dorvador.camera.tools.CameraUtils;

import java.util.List;

/**
 * 相机参数：预览尺寸、方向、对焦模式和闪光灯
 */
class CameraSettings {
    private final Context context;
    private Point previewSize;
    private Point rotatedPreviewSize;

    CameraSettings(Context context) {
        this.context = context;
    }

    /**
     * 选出与屏幕比例最接近的预览尺寸（相机尺寸总是横向的）
     */
    void computeSizes(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Ratios are long side over short side, so orientation does not matter; a 1080x2340 screen
        // gives 2.167. When a screen side is zero the target is 0, and the size nearest to square
        // wins.
        float screenRatio = screenShort == 0 ? 0 : screenLong * 1.0f / screenShort;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int longSide = Math.max(size.width, size.height);
                int shortSide = Math.min(size.width, size.height);
                if (shortSide == 0) {
                    continue;
                }
                // Example for that screen: 1920x1080 has ratio 1.778 (diff 0.389) and 2160x1080
                // has ratio 2.0 (diff 0.167), so 2160x1080 is chosen.
                float diff = Math.abs(longSide * 1.0f / shortSide - screenRatio);
                // Among sizes with the same ratio the larger one (up to the screen) is taken.
                if (diff < bestDiff || diff == bestDiff && best != null && size.width * size.height > best.width * best.height && longSide <= screenLong) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        // When no supported size is usable (a null list, or only sizes with a zero side), the
        // camera's current preview size is kept.
        if (best == null) {
            Camera.Size current = camera.getParameters().getPreviewSize();
            previewSize = current == null ? null : new Point(current.width, current.height);
        } else {
            previewSize = new Point(best.width, best.height);
        }
        if (previewSize == null) {
            rotatedPreviewSize = null;
        } else if (CameraUtils.isPortrait(context)) {
            rotatedPreviewSize = new Point(previewSize.y, previewSize.x);
        } else {
            rotatedPreviewSize = new Point(previewSize.x, previewSize.y);
        }
    }

    void applyToCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.x, previewSize.y);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when the camera lists it, because setParameters
        // throws on an unsupported value; otherwise the camera keeps its own focus mode.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // Camera sizes are landscape, so in portrait the picture is turned 90 degrees to stand
        // upright on screen.
        camera.setDisplayOrientation(CameraUtils.isPortrait(context) ? 90 : 0);
    }

    void turnOn(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    void turnOff(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(Camera camera, String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    boolean isTorchOn(Camera camera) {
        if (camera == null) {
            return false;
        }
        // The answer comes from the camera's current flash mode, so it also reflects a change made
        // outside this class.
        return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    /**
     * 预览尺寸，竖屏时宽高互换，与视图方向一致
     */
    Point getRotatedPreviewSize() {
        return rotatedPreviewSize;
    }
}
