package callback;

/**
 * What the camera preview and its scan overlay report to the screen that shows them
 * (CameraPreview, CameraSurfaceView, ScanView, CaptureActivity).
 */
public interface CaptureCallback {
    /** The camera preview is running. */
    void onPreviewStarted();

    /** The camera could not be opened. */
    void onCameraError();

    /** Decoding has started. */
    void onScanStarted();

    /** A code was read from a preview frame. */
    void onScanResult(String result);

    /** Decoding should start again. */
    void onRescan();
}
