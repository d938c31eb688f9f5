/*
 * Sends an image file to the OCR SDK's VAT invoice recognition and passes the answer to a caller
 * callback asynchronously. The two entry points differ only in whether the image path is echoed
 * back.
 */
package com.dorvador.ofdreader.service;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

public class VatInvoiceOcr {
    /**
     * Receives either the JSON result or an error message, with no flag telling them apart.
     */
    public interface VatInvoiceCallback{
        void onResult(String result);
    }
    /**
     * Like VatInvoiceCallback, plus the path given to recognizeWithPath, so one callback can serve
     * several images.
     */
    public interface OcrPathCallback{
        void onResultWithPath(String result, String filePath);
    }
    /**
     * Returns before recognition finishes; the callback runs later, on whatever thread the SDK
     * uses.
     */
    public static void recognize(Context context,String path,VatInvoiceCallback callback){
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(path));
        // success passes the JSON result, failure the error message
        OCR.getInstance(context).recognizeVatInvoice(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                callback.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    public static void recognizeWithPath(Context context, String path, OcrPathCallback callback) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(path));
        // success passes the JSON result, failure the error message, both with the image path
        OCR.getInstance(context).recognizeVatInvoice(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                callback.onResultWithPath(result.getJsonRes(),path);
            }

            @Override
            public void onError(OCRError error) {
                callback.onResultWithPath(error.getMessage(),path);
            }
        });
    }



}
