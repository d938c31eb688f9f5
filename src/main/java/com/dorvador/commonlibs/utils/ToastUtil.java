package com.dorvador.commonlibs.utils;

import android.os.Handler;
import android.os.Looper;

import com.dorvador.commonlibs.base.BaseApplication;
import com.dorvador.ofdview.tools.ToastHelper;

/**
 * Toasts with the application context, handed on to ToastHelper. Callers include worker and binder
 * threads (OFDReader's window callbacks), so the toast is always posted to the main thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void customShow(final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showShort(BaseApplication.getAppContext(), message);
            }
        });
    }

    public static void customShow1(String message) {
        customShow(message);
    }

    public static void showShort(String message) {
        customShow(message);
    }
}
