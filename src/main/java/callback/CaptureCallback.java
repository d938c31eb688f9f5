package callback;

/**
 * Events of the camera preview behind the QR-code scanner and the photo screen: the preview is
 * running, the camera could not be opened, and a code was decoded.
 */
public interface CaptureCallback {
    void onPreviewStarted();

    void onCameraError();

    void onResult(String result);
}
