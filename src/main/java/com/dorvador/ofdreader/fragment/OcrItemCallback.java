/*
 * Takes one image's recognition result, adds it to the fragment's shared ocrResults, and signals
 * the fragment's handler once there is a result for every image. A result starting with "{" is
 * kept as it is; any other result is replaced with a fixed retake message.
 */
package com.dorvador.ofdreader.fragment;

import com.dorvador.ofdreader.model.OCRResultModel;
import com.dorvador.ofdreader.service.VatInvoiceOcr;

class OcrItemCallback implements VatInvoiceOcr.OcrPathCallback{
    final OcrTask ocrTask;
    final int imageIndex;

    OcrItemCallback(OcrTask ocrTask, int imageIndex) {
        this.ocrTask = ocrTask;
        this.imageIndex = imageIndex;
    }

    @Override
    public void onResultWithPath(String ocrStr, String path) {
        if (ocrTask.dialog != null && imageIndex == ocrTask.list.size()-1) {
            ocrTask.dialog.dismiss();
        }
        if (ocrStr.startsWith("{")){//检测正确的
            ocrTask.fragment.ocrResults.add(new OCRResultModel(path,ocrStr));
        }else {
            ocrTask.fragment.ocrResults.add(new OCRResultModel(path,"未检测到可识别票据或拍照不清晰，请重新拍照"));
        }
        // Completion is judged by the result count, not the index, e.g. three paths fire the
        // handler when the third result arrives, in whatever order.
        if (ocrTask.fragment.ocrResults.size()==ocrTask.list.size()) {
            ocrTask.fragment.resultHandler.sendEmptyMessage(0);//ocr识别完后才进行此操作
        }
    }
}
