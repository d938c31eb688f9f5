// Stand-in for the Baidu OCR UI's ScreenUtils (com.baidu.ocr.ui.util): the permission dialog's
// width, the screen's height in landscape and its width in portrait (as the app's own
// PermissionHandleActivity sizes the same dialog).
package com.baidu.ocr.ui.util;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getLandscapeDialogWidth(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPortraitDialogWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
