package com.dorvador.commonlibs.utils;

import com.dorvador.ofdview.tools.DebugLogger;

/**
 * Log lines under one tag, handed on to DebugLogger (which has no warning level: w logs as info).
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void d(String message) {
        DebugLogger.debug(TAG, message);
    }

    public static void e(String message) {
        DebugLogger.error(TAG, message);
    }

    public static void w(String message) {
        DebugLogger.info(TAG, message);
    }

    public static void i(String tag, String message) {
        DebugLogger.info(tag, message);
    }
}
