/*
 * Runnable started on a new thread from HomeFragment.onActivityResult; it submits each path in the
 * list to VatInvoiceOcr with an OcrItemCallback holding that path's index. The loop only starts
 * the requests, and the results arrive through the callbacks.
 */
package com.dorvador.ofdreader.fragment;

import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.service.VatInvoiceOcr;

import java.util.ArrayList;

class OcrTask implements Runnable{
    final HomeFragment fragment;
    final ArrayList list;
    final WaitDialog dialog;
    OcrTask(HomeFragment fragment, ArrayList list, WaitDialog dialog) {
        this.fragment = fragment;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        for (int i=0;i<list.size();i++){
            //用于给ocr获得的路径再传递会结果界面时使用
            String path= (String) list.get(i);
            VatInvoiceOcr.recognizeWithPath(fragment.getActivity(), path,new OcrItemCallback(this,i));
        }
    }
}
