/*
 * Handles uncaught exceptions by logging the thread name and message, then the full stack trace.
 * It then writes the system properties followed by the crash text to crash.txt through FileUtil.
 */
package com.dorvador.ofdreader.util;

import com.dorvador.commonlibs.utils.Logger;
import com.dorvador.ofdreader.event.Event;

/**
 * Handle all crashes
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public CrashHandler() {

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.e("Thread = " + t.getName() + "\nThrowable = " + e.getMessage());
        String stacktrace = OfdUtils.stackTraceToString(e);
        Logger.e(stacktrace);
        // System properties are appended first, so the saved log gives the device context before
        // the stack trace.
        StringBuilder sb = new StringBuilder();
        sb.append(new Event.SystemProperties().toString())
                .append(new Event.Crash(stacktrace).toString());
        FileUtil.writeCrashLog(sb.toString(), "crash.txt");
    }

}
