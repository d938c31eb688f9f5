/*
 * Captures the preview size, crop rectangle and view size on the calling thread at construction,
 * and perform then runs decoding on the shared thread pool. doInBackground rotates the luminance
 * plane when needed, maps the view-space crop rectangle onto the frame and decodes only that area.
 * Any decode failure becomes a result with null text instead of an exception. The view is held
 * weakly, so a result that arrives after the view is gone is dropped.
 */
package com.dorvador.qrcode.zxing;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.dorvador.qrcode.ScanResult;
import com.dorvador.qrcode.ScanView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.lang.ref.WeakReference;

/**
 * Decodes one camera preview frame (NV21) with ZXing off the main thread and hands the answer to
 * ScanView.onPostParseData. Only the scan frame's area is decoded.
 */
public class ProcessZxingTask extends AsyncTask<Void, Void, ScanResult> {
    private final byte[] data;
    private final int width;
    private final int height;
    private final boolean portrait;
    private final Rect cropRect;
    private final int viewWidth;
    private final int viewHeight;
    /**
     * Weak so that a pending task doesn't keep the view alive.
     */
    private final WeakReference<ScanView> scanViewRef;

    public ProcessZxingTask(Camera camera, byte[] data, ScanView scanView, boolean portrait) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        this.data = data;
        this.width = size.width;
        this.height = size.height;
        this.portrait = portrait;
        // These are snapshots: later changes to the crop area or the view size don't reach a task
        // already built.
        this.cropRect = scanView.getCropRect();
        this.viewWidth = scanView.getWidth();
        this.viewHeight = scanView.getHeight();
        this.scanViewRef = new WeakReference<>(scanView);
    }

    public ProcessZxingTask perform() {
        // The pool lets several frames decode in parallel instead of queuing on AsyncTask's serial
        // default executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

    public void cancelTask() {
        // A cancelled task calls onCancelled instead of onPostExecute, so the view gets no result
        // from it.
        if (getStatus() != Status.FINISHED) {
            cancel(true);
        }
    }

    @Override
    protected ScanResult doInBackground(Void... params) {
        byte[] frame = data;
        int frameWidth = width;
        int frameHeight = height;
        if (portrait) {
            // The camera delivers landscape frames; the luminance plane is turned 90° clockwise
            // so it matches the portrait view.
            frame = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Source pixel (x, y) goes to row x, column height-1-y of the rotated frame.
                    // With width 4 and height 2, pixel (0, 0) lands at index 1. Only the first
                    // width*height bytes, the Y plane, are copied.
                    frame[x * height + height - y - 1] = data[y * width + x];
                }
            }
            frameWidth = height;
            frameHeight = width;
        }
        Rect area = new Rect(0, 0, frameWidth, frameHeight);
        if (cropRect != null && viewWidth > 0 && viewHeight > 0) {
            // For example, a frame 1080 wide under a view 540 wide gives scaleX 2, so a crop left
            // of 100 maps to 200.
            float scaleX = frameWidth * 1.0f / viewWidth;
            float scaleY = frameHeight * 1.0f / viewHeight;
            Rect scaled = new Rect((int) (cropRect.left * scaleX), (int) (cropRect.top * scaleY),
                    (int) (cropRect.right * scaleX), (int) (cropRect.bottom * scaleY));
            // intersect clips the scaled rectangle to the frame. If they don't overlap, the whole
            // frame is decoded.
            if (scaled.intersect(area)) {
                area = scaled;
            }
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, frameWidth, frameHeight,
                    area.left, area.top, area.width(), area.height(), false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return new ScanResult(result.getText(), "zxing");
        } catch (ReaderException | IllegalArgumentException e) {
            return new ScanResult(null, "zxing");
        }
    }

    @Override
    protected void onPostExecute(ScanResult scanResult) {
        ScanView scanView = scanViewRef.get();
        // Null once the view has been garbage-collected.
        if (scanView != null) {
            scanView.onPostParseData(scanResult);
        }
    }
}
