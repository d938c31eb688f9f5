/*
 * Wraps a full-size camera surface and an optional overlay view in one frame layout, and forwards
 * the public camera controls to that surface. The surface is created and added in the constructor,
 * so any overlay added later through setCameraMode is drawn above it. The camera handle is read
 * from the surface only in startCamera, so startScanning and stopScanning pass whatever camera the
 * latest start produced, or null before any start. A result callback is stored here and pushed to
 * both the surface and the current overlay whenever either is set, in whichever order the calls
 * come.
 */
package com.dorvador.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.CaptureCallback;

/**
 * 相机预览控件,可以在布局文件中直接使用此类。
 * 通过 {@link #setCameraMode(CameraMode, ScanHandler)} 设置相机模式和扫描视图。
 */
public class CameraPreview extends FrameLayout {
    private static final String TAG = "CameraPreview";
    private CameraSurfaceView surfaceView;
    /*相机，会从surfaceView获取到*/
    private Camera camera;
    /**
     * 扫描视图接口，实现例如 {@link TakePictureView}
     */
    private ScanHandler scanView;
    /**
     * 相机的模式
     */
    private CameraMode cameraMode;

    /**
     * Kept so that an overlay set later through setCameraMode receives the same callback.
     */
    private CaptureCallback resultCallback;

    public CameraPreview(@NonNull Context context) {
        this(context, null);
    }

    public CameraPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurfaceView(context);
    }

    private void initSurfaceView(Context context) {
        // A ViewGroup skips onDraw by default; clearing this flag lets the layout itself draw.
        setWillNotDraw(false);
        if (surfaceView == null) {
            surfaceView = new CameraSurfaceView(getContext());
            addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (resultCallback != null) {
                surfaceView.setResultCallback(resultCallback);
            }
        }
    }

    /**
     * 开启闪光灯
     */
    public void turnOnFlash() {
        surfaceView.turnOnFlash();
    }

    /**
     * 关闭闪光灯
     */
    public void turnOffFlash() {
        surfaceView.turnOffFlash();
    }

    /**
     * 开启相机
     */
    public void startCamera() {
        surfaceView.openCamera();
        // Reads back whatever camera the surface holds after the open attempt, which is null when
        // no device was found or opening threw.
        camera = surfaceView.getCamera();
    }

    public void startScanning() {
        // Opens first so the overlay receives the handle from this open attempt.
        startCamera();
        if (scanView != null) {
            scanView.startScan(camera);
        }
    }

    /**
     * 释放相机
     */
    public void releaseCamera() {
        surfaceView.releaseCamera();
    }

    /**
     * 停止扫描
     */
    public void stopScanning() {
        // Uses the handle cached by the last startCamera; releaseCamera does not clear this field.
        if (scanView != null) {
            scanView.stopScan(camera);
        }
    }

    public boolean getFlashMode() {
        return surfaceView.isFlashOn();
    }

    /**
     * 点击按钮。执行拍照操作
     */
    public void takePicture(Camera.PictureCallback callback) {
        surfaceView.takePicture(callback);
    }

    /**
     * 设置每一帧的回调
     */
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        surfaceView.setPreviewCallback(previewCallback);
    }

    /**
     * 设置相机模式
     */
    public void setCameraMode(CameraMode cameraMode, ScanHandler scanHandler) {
        //将scanView从父布局移除
        if (scanView != null && ((View) scanView).getParent() != null) {
            // Only one overlay is kept: the previous one is detached first, and the parent check
            // avoids removing a view that is not attached.
            removeView((View) scanView);
        }
        this.cameraMode = cameraMode;
        this.scanView = scanHandler;
        if (resultCallback != null) {
            scanHandler.setResultCallBack(resultCallback);
        }
        // The handler is cast to View, so it must be both; it fills the frame and is added after
        // the surface, so it draws on top.
        addView((View) scanHandler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置回调
     */
    public void setResultCallBack(CaptureCallback callback) {
        this.resultCallback = callback;
        // The callback is forwarded at once to the surface and the current overlay; an overlay set
        // later gets it in setCameraMode.
        if (surfaceView != null) {
            surfaceView.setResultCallback(callback);
        }
        if (scanView != null) {
            scanView.setResultCallBack(callback);
        }
    }

}
