package com.dorvador.camera;

import android.graphics.Rect;
import android.hardware.Camera;

import callback.CaptureCallback;

/**
 * The overlay CameraPreview lays over its surface: it decodes the camera's frames (or only marks
 * the picture area) and reports through the CaptureCallback.
 */
public interface ScanHandler {
    void startScan(Camera camera);

    void stopScan(Camera camera);

    void setResultCallBack(CaptureCallback callback);

    /** The frame area in view coordinates, or null before the view has a size. */
    Rect getCropRect();
}
