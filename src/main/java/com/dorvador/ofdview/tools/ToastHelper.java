/*
 * Shows toasts so that only the latest one started here stays alive, cancelling the previous toast
 * before showing the next. A throttled variant drops repeat calls made within three seconds.
 */
package com.dorvador.ofdview.tools;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ToastHelper {

    /**
     * After each show call this holds one toast: adding B to [A] gives [A, B], then A is cancelled
     * and removed, leaving [B].
     */
    private static List<Toast> toastQueue = new ArrayList<>();

    /**
     * 显示长时间样式的Toast
     * @param context 上下文环境
     * @param text 展示文本内容
     */
    public static void showLong(Context context, String text) {
        Toast newToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toastQueue.add(newToast);
        if (toastQueue.size() > 1) {
            // 如果队列中已有旧的Toast，则立即取消
            toastQueue.get(0).cancel();
            toastQueue.remove(0);
        }
        newToast.show();
    }

    /**
     * 显示短时间样式的Toast
     * @param context 上下文环境
     * @param text 展示文本内容
     */
    public static void showShort(Context context, String text) {
        Toast newToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toastQueue.add(newToast);
        if (toastQueue.size() > 1) {
            // 如果队列中已有旧的Toast，则立即取消
            toastQueue.get(0).cancel();
            toastQueue.remove(0);
        }
        newToast.show();
    }

    private static long lastShowTime = 0;
    public static void showThrottled(Context context, String text) {
        // The window counts from the last toast actually shown. If one is shown at 0 ms, a call at
        // 2500 ms is dropped and a call at 3100 ms shows; the first call always passes because
        // lastShowTime starts at 0.
        if (System.currentTimeMillis() - lastShowTime < 3000L) {
            return;
        }
        showShort(context, text);
        lastShowTime = System.currentTimeMillis();
    }
}
