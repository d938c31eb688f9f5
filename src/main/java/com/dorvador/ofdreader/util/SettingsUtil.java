package com.dorvador.ofdreader.util;

import android.os.Build;

/**
 * Device-dependent choices of the image lists.
 */
public class SettingsUtil {

    /**
     * From Android 10 on, scoped storage makes a picture's content Uri the safe way to load it;
     * earlier the file path is used.
     */
    public static boolean useContentUri() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
