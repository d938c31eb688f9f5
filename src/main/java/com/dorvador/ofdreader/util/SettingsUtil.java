package com.dorvador.ofdreader.util;

import android.os.Build;

/**
 * Device-dependent choices of the image picker.
 */
public class SettingsUtil {

    /** From Android 10 (scoped storage) pictures are loaded through their Uri, before by path. */
    public static boolean useContentUri() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
