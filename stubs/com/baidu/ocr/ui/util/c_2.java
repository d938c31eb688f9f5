// Stand-in for an obfuscated Baidu OCR UI utility (com.baidu.ocr.ui.util.c_2): d() is true for a
// repeated click within 500 ms of the previous one, so PhotographOFDActivity shows its limit toast
// once per burst of clicks.
package com.baidu.ocr.ui.util;

import android.os.SystemClock;

public final class c_2 {
    private static long lastClick;

    private c_2() {
    }

    public static synchronized boolean d() {
        long now = SystemClock.elapsedRealtime();
        boolean repeated = now - lastClick < 500;
        lastClick = now;
        return repeated;
    }
}
