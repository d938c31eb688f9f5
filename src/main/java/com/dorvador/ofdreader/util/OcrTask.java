/*
 * Runs OCR for each image path and gathers one OCRResultModel per callback into a list the caller
 * owns, posting empty message 0 to the handler once the list holds as many entries as there are
 * paths. The wait dialog is closed by the callback for the last index, while completion is judged
 * by count.
 */
package com.dorvador.ofdreader.util;

import android.app.Activity;
import android.os.Handler;

import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.model.OCRResultModel;
import com.dorvador.ofdreader.service.VatInvoiceOcr;

import java.util.ArrayList;

class OcrTask implements Runnable {
    private final ArrayList imgPaths;
    private final Activity activity;
    private final WaitDialog dialog;
    private final ArrayList resultModels;
    private final Handler handler;

    OcrTask (ArrayList imgPaths, Activity activity, WaitDialog dialog, ArrayList resultModels, Handler handler) {
        this.imgPaths = imgPaths;
        this.activity = activity;
        this.dialog = dialog;
        this.resultModels = resultModels;
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int i = 0; i < imgPaths.size(); i++) {
            // finalI freezes the loop index so the callback can tell whether it belongs to the
            // last path.
            final int finalI = i;
            String imgPath = (String) imgPaths.get(i);
            VatInvoiceOcr.recognizeWithPath(activity, imgPath, new VatInvoiceOcr.OcrPathCallback() {
                @Override
                public void onResultWithPath(String result, String path) {
                    if (dialog != null && finalI == imgPaths.size() - 1) {
                        dialog.dismiss();
                    }

                    // result must be non-null. Only text starting with "{" is kept;
                    // anything else is replaced by the retry message. Results are stored in
                    // callback order, each paired with its own path.
                    if (result.startsWith("{")) {
                        resultModels.add(new OCRResultModel(path, result));
                    } else {
                        resultModels.add(new OCRResultModel(path, "未检测到可识别票据或拍照不清晰，请重新拍照"));
                    }
                    // Completion is counted, not indexed: with 3 paths the message goes out when
                    // the third model is added, whichever path it came from, so the list must
                    // start empty.
                    if (resultModels.size() == imgPaths.size()) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }
}
