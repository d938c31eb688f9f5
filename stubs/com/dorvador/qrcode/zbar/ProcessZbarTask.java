// Plain stand-in for the ZBar decoding task: ZBar is a native library that no registry here
// serves. The task never runs and reports nothing, so ScanView's ZXing task (ProcessZxingTask)
// alone reads the frames.
package com.dorvador.qrcode.zbar;

import android.hardware.Camera;
import android.os.AsyncTask;

import com.dorvador.qrcode.ScanResult;
import com.dorvador.qrcode.ScanView;

public class ProcessZbarTask extends AsyncTask<Void, Void, ScanResult> {

    public ProcessZbarTask(Camera camera, byte[] data, ScanView scanView, boolean portrait) {
    }

    public ProcessZbarTask perform() {
        return this;
    }

    public void cancelTask() {
    }

    @Override
    protected ScanResult doInBackground(Void... params) {
        return null;
    }
}
