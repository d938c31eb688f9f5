/*
 * Owns one android.hardware.Camera and shows its preview on this surface, handling camera choice,
 * preview start and stop, tap-to-focus, pinch zoom, flash and capture. openCamera picks a device
 * by facing, opens it, builds a CameraSettings for it and starts the preview; the surface
 * callbacks restart the preview when the surface changes and stop it when the surface goes away.
 * Three conditions are shared across these paths: a non-null camera, previewing and surfaceReady
 * must all hold before isReady lets touch, flash switching, capture and preview-callback calls
 * reach the device. onMeasure reshapes the view to the rotated preview aspect ratio once sizes
 * exist, and releaseCamera stops the preview before freeing the device.
 */
package com.dorvador.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import com.dorvador.camera.tools.CameraUtils;
import callback.CaptureCallback;

/**
 * 提供相机基本功能的surfaceview,和相机直接交互的类，主要的功能是打开相机,释放相机,对焦以及拍照,调整缩放摄影预览
 */
class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private CaptureCallback resultCallback;
    /**
     * 相机摄像头ID
     */
    protected int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * 未找到摄像头
     */
    private static final int NO_CAMERA_ID = -1;
    /**
     * 相机
     */
    private Camera camera;
    /**
     * 是否开始预览
     */
    private boolean previewing = false;
    /**
     * surfaceview是否就绪
     */
    private boolean surfaceReady = false;

    /**
     * 是否正在对焦
     */
    private boolean focusing = false;

    /**
     * Null until the first successful open; onMeasure checks for that, and flash switching reaches
     * it only through isReady, which needs an open camera.
     */
    private CameraSettings cameraConfigManager;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for its own surface lifecycle so surfaceReady and the preview follow
        // the surface.
        getHolder().addCallback(this);
    }

    /**
     * 寻找相机摄像头的ID
     *
     * @param facing:相机摄像头方向
     * @return 对应的相机摄像头ID，找不到时返回 NO_CAMERA_ID
     */
    private int findCameraId(int facing) {
        // Scans device indices from 0 upward and returns the first whose facing matches; an index
        // whose info cannot be read is skipped. Example: back camera at 0 and front at 1, asking
        // for front returns 1.
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for (int id = 0; id < numberOfCameras; id++) {
            try {
                Camera.getCameraInfo(id, cameraInfo);
                if (cameraInfo.facing == facing) {
                    return id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return NO_CAMERA_ID;
    }

    /**
     * 检查硬件上应用是否有闪光灯功能
     *
     * @return 应用是否有闪光灯功能
     */
    private boolean hasFlash() {
        // False until camera, preview and surface are all ready; after that only the package-level
        // feature is checked, not the opened camera's own flash modes.
        if (!isReady()) {
            return false;
        }
        return getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * 放大或缩小一级.设备不支持缩放时不做处理
     *
     * @param isZoomIn true进行放大操作,false进行缩小操作
     */
    private static void changeZoom(boolean isZoomIn, Camera camera) {
        //获取参数
        Camera.Parameters params = camera.getParameters();
        // Moves the zoom index one step within 0 to getMaxZoom and writes it back; at either bound
        // the same value is written again. Example: max 30 and zoom 30, a zoom-in leaves 30.
        if (params.isZoomSupported()) {//判断摄像头是否支持缩放
            //获取当前的缩放倍数
            int zoom = params.getZoom();
            if (isZoomIn && zoom < params.getMaxZoom()) {//放大操作
                zoom++;
                Log.d(TAG, "放大");
            } else if (!isZoomIn && zoom > 0) {//缩小操作
                Log.d(TAG, "缩小");
                zoom--;
            } else {
                Log.d(TAG, "既不放大也不缩小");
            }
            params.setZoom(zoom);
            camera.setParameters(params);
        } else {
            Log.d(TAG, "不支持缩放");
        }
    }

    /**
     * 开启预览
     */
    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            // The flag is set before the device calls, so it stays true even if one of them
            // throws.
            previewing = true;
            SurfaceHolder surfaceHolder = getHolder();
            surfaceHolder.setKeepScreenOn(true);
            // The holder is attached and the settings applied before startPreview, so frames start
            // with the computed settings in force.
            camera.setPreviewDisplay(surfaceHolder);
            cameraConfigManager.applyToCamera(camera);
            camera.startPreview();
            // A one-shot focus runs at once; its callback then switches to continuous picture
            // focus.
            camera.autoFocus(autoFocusCallback);
            if (resultCallback != null) {
                resultCallback.onPreviewStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据ID打开相机，内部使用
     */
    private void openCameraById(int cameraId) {
        try {
            this.cameraId = cameraId;
            // The index is stored even if Camera.open throws, for example when the device is busy;
            // the catch reports that through onCameraError.
            camera = Camera.open(cameraId);
            if (camera != null) {
                cameraConfigManager = new CameraSettings(getContext());
                // Sizes are computed once per opened camera, before the preview starts or layout
                // runs.
                cameraConfigManager.computeSizes(camera);
                // If a preview is already marked as running, only a new layout pass is requested;
                // otherwise the preview starts now, and surfaceChanged later stops and restarts
                // it.
                if (previewing) {
                    requestLayout();
                } else {
                    startPreview();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onCameraError();
            }
        }
    }

    /**
     * 自动对焦回调，对焦结束后恢复连续对焦
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {// 对焦成功
                Log.d(TAG, "对焦测光成功");
            } else {
                Log.d(TAG, "对焦测光失败");
            }
            // Both outcomes end the one-shot focus the same way: back to continuous focus, with
            // the focusing flag cleared.
            startContinuousAutoFocus();
        }
    };

    /**
     * 开始连续自动对焦
     */
    private void startContinuousAutoFocus() {
        // focusing is cleared first so that even a failure below lets the next tap focus again.
        focusing = false;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            //自动持续对焦
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(params);
            // After an autoFocus call, continuous-picture focus resumes only once cancelAutoFocus
            // is called.
            camera.cancelAutoFocus();
        } catch (Exception e) {
            Log.e(TAG, "startContinuousAutoFocus:连续对焦失败 ");
        }

    }

    /**
     * 开启闪光灯
     */
    public void turnOnFlash() {
        if (hasFlash()) {
            cameraConfigManager.turnOn(camera);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean isFlashOn() {
        return cameraConfigManager.isTorchOn(camera);
    }

    /**
     * 根据点击的坐标，设置对焦区域和测光区域，添加到参数中
     */
    public void focusAt(float touchX, float touchY, final int width, final int height) {
        // Builds one focus area and one metering area around the touch point, each weight 1000,
        // with scale arguments 1.0 and 1.5, mapped by CameraUtils from the given box onto the
        // preview size; the focus area comes with macro focus mode.
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size previewSize = parameters.getPreviewSize();

            // Records whether any area was set; only then are parameters written and a one-shot
            // focus started.
            boolean cancelAutoFocus = false;

            //设置对焦模式
            int areaCounts = parameters.getMaxNumFocusAreas();
            if (areaCounts > 0) {
                Log.d(TAG, "支持设置对焦区域");
                Rect rect = CameraUtils.calculateFocusArea(1.0f, touchX, touchY, width, height, previewSize.width, previewSize.height);
                CameraUtils.logFocusArea("对焦区域", rect);
                List<Camera.Area> focusAreas = Collections.singletonList(new Camera.Area(rect, 1000));
                parameters.setFocusAreas(focusAreas);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                cancelAutoFocus = true;
            } else {
                Log.e(TAG, "不支持设置对焦区域");
            }

            //设置测光
            int meteringAreaCounts = parameters.getMaxNumMeteringAreas();
            if (meteringAreaCounts > 0) {
                Log.d(TAG, "支持设置测光区域");
                //设置测光区域
                Rect meteringRect = CameraUtils.calculateFocusArea(1.5f, touchX, touchY, width, height, previewSize.width, previewSize.height); // 设置测光区域
                CameraUtils.logFocusArea("测光区域", meteringRect);
                List<Camera.Area> meteringAreas = Collections.singletonList(new Camera.Area(meteringRect, 1000)); // 设置测光区域
                parameters.setMeteringAreas(meteringAreas);
                cancelAutoFocus = true;
            } else {
                Log.d(TAG, "不支持设置测光区域");
            }

            if (cancelAutoFocus) {
                // The pending focus is cancelled before the new areas are written and focus
                // restarts; autoFocusCallback then returns to continuous focus.
                camera.cancelAutoFocus(); // 每次对焦前，需要先取消对焦
                camera.setParameters(parameters);
                camera.autoFocus(autoFocusCallback); // 执行对焦
            } else {
                // With no area support nothing is started, so the tap lock is released here
                // directly.
                focusing = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "对焦测光失败：" + e.getMessage());
            // Any failure, including a null camera, falls back to continuous focus, which also
            // clears focusing.
            startContinuousAutoFocus();
        }
    }

    /**
     * 检查预览，surfaceview，和相机是否已经ok
     */
    public boolean isReady() {
        return camera != null && previewing && surfaceReady;
    }

    /**
     * Focuses on the centre of a rectangle; rectangles with left or top of 0 or less are ignored.
     * In portrait the centre coordinates and the half sizes are swapped, as the touch path swaps x
     * and y. Example in portrait: rect (100,200)-(300,300) has centre (200,250); the box becomes
     * (200,100)-(300,300), so focusAt gets 250, 200, 100 and 200.
     */
    public void focusOnRect(Rect rect) {
        //无论大小 无论方向 居中聚焦
        if (camera != null && rect != null && rect.left > 0 && rect.top > 0) {
            int screenWidth = rect.centerX();
            int screenHeight = rect.centerY();
            int reHeight = rect.width() / 2;
            int reWidth = rect.height() / 2;
            if (CameraUtils.isPortrait(getContext())) {
                int temp = reHeight;
                reHeight = reWidth;
                reWidth = temp;
                temp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = temp;
            }
            Rect focusRect = new Rect(screenWidth - reHeight, screenHeight - reWidth, screenWidth + reHeight, screenHeight + reWidth);
            focusAt(focusRect.centerX(), focusRect.centerY(), focusRect.width(), focusRect.height());
        }
    }

    /**
     * 关闭闪光灯
     */
    public void turnOffFlash() {
        if (hasFlash()) {
            cameraConfigManager.turnOff(camera);
        }
    }

    public void setResultCallback(CaptureCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * Does nothing when no cameras exist or one is already open. Otherwise it tries the stored
     * facing and, if absent, the opposite facing once; if neither exists nothing opens and no
     * error callback fires.
     */
    public void openCamera() {
        //先获取当前可用的摄像头数量
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            return;
        }
        if (camera == null) {
            int cameraId = findCameraId(this.cameraId);
            if (cameraId != NO_CAMERA_ID) {
                openCameraById(cameraId);
            } else {
                if (this.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else if (this.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                }
                if (cameraId != NO_CAMERA_ID) {
                    openCameraById(cameraId);
                }
            }
        }
    }

    /**
     * Finger distance taken when the second finger lands; moves compare against it without
     * updating it, so each move while the fingers stay farther apart than at the start steps zoom
     * in again.
     */
    private float previousSpacing = 1;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from the size the parent offers, then enlarges one side to match the rotated
        // preview aspect ratio, so the view can exceed the parent. Example: offered 1080x1920 with
        // preview 1080x1440, ratio 0.5625 is below 0.75, so width becomes 1920 / (1440/1080) + 0.5
        // = 1440, giving 1440x1920.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (cameraConfigManager != null && cameraConfigManager.getRotatedPreviewSize() != null) {
            Point previewSize = cameraConfigManager.getRotatedPreviewSize();
            int previewWidth = previewSize.x;
            int previewHeight = previewSize.y;
            float surfaceRatio = width * 1.0f / height;
            float previewRatio = previewWidth * 1.0f / previewHeight;
            if (surfaceRatio < previewRatio) {
                width = (int) (height / (previewHeight * 1.0f / previewWidth) + 0.5f);
            } else {
                height = (int) (width / previewRatio + 0.5f);
            }
        }
        // Both sides are passed as EXACTLY so the surface keeps the computed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until ready, touches fall through to default handling and no focus or zoom is tried.
        if (!isReady()) {
            return super.onTouchEvent(event);
        }
        if (event.getPointerCount() == 1) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP: {
                    // A finger lift while an earlier focus is still running is consumed without
                    // starting another.
                    if (focusing) {
                        return true;
                    }
                    focusing = true;
                    Log.d(TAG, "手指触摸触发对焦测光");
                    float touchX = event.getX();
                    float touchY = event.getY();
                    // x and y are swapped in portrait before area mapping, the same swap
                    // focusOnRect applies.
                    if (CameraUtils.isPortrait(getContext())) {
                        float temp = touchX;
                        touchX = touchY;
                        touchY = temp;
                    }
                    // A fixed 120 dp square is the box size used for tap focus.
                    int focusAreaSize = CameraUtils.dpToPx(getContext(), 120.0F);
                    focusAt(touchX, touchY, focusAreaSize, focusAreaSize);
                    break;
                }
            }
        }

        // Two-finger gestures only zoom; single-finger actions other than lift are consumed
        // without effect.
        if (event.getPointerCount() == 2) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
                case MotionEvent.ACTION_POINTER_DOWN:
                    previousSpacing = CameraUtils.getFingerSpacing(event);
                    break;
                // 手指在屏幕上移动，该事件会被不断触发
                case MotionEvent.ACTION_MOVE:
                    float currentSpacing = CameraUtils.getFingerSpacing(event);// 显示距离(像素)
                    if (currentSpacing > previousSpacing) { // 放大手势
                        changeZoom(true, camera);
                    } else if (currentSpacing < previousSpacing) { // 缩小手势
                        changeZoom(false, camera);
                    }
                    break;
            }
        }
        // Once ready every event is consumed, so the whole gesture keeps coming to this view.
        return true;

    }

    /**
     * 释放相机
     */
    public void releaseCamera() {
        try {
            if (camera != null) {
                // The preview stops before the device is released, and the field is cleared so
                // openCamera can open again.
                stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stopPreview() {
        if (camera != null) {
            try {
                // Clearing previewing first makes isReady false even if a device call below
                // throws.
                previewing = false;
                camera.cancelAutoFocus();
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击按钮。执行拍照操作
     */
    public void takePicture(Camera.PictureCallback callback) {
        // Capture is requested only while isReady holds; otherwise the call is dropped and the
        // callback never runs.
        if (isReady()) {
            camera.takePicture(null, null, callback);
        }
    }

    /**
     * 设置每一帧的回调
     */
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        // Frame callbacks are installed only while ready; a call made before the preview starts
        // has no effect.
        if (isReady()) {
            camera.setPreviewCallback(previewCallback);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int w, int h) {
        // Any size or format change restarts the preview against the new surface.
        if (holder.getSurface() == null) {
            return;
        }
        stopPreview();
        startPreview();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Marking the surface gone before stopping blocks ready-only actions at once; the camera
        // stays open until releaseCamera.
        surfaceReady = false;
        stopPreview();
    }
}
