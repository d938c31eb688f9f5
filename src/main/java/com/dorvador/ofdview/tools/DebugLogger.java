/*
 * Mirrors messages to Android logcat and, when enabled, to a per-day text file in the app's
 * external cache directory. Every public level method checks Dom.isLogger first and logs through
 * android.util.Log. It then hands a level letter and the message to writeLogToFile, which builds
 * the timestamped line and the file name. appendToFileAsync writes that line on a new background
 * thread. The static writeToFile flag is shared by all callers and only switches off the file
 * copy, not the logcat output.
 */
package com.dorvador.ofdview.tools;

import android.util.Log;

import com.dorvador.ofdview.document.cmd.Dom;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DebugLogger {

    /**
     * Global switch read on every call; when false, messages still reach logcat but no file line
     * is built and no thread is started.
     */
    public static boolean writeToFile = true;

    public static void d(String TAG, String message) {
        // Short alias with the same gating and output as debug.
        debug(TAG, message);
    }

    public static void debug(String TAG, String message) {
        if (Dom.isLogger) {
            Log.d(TAG, message);
            if (writeToFile) {
                writeLogToFile("d", message);
            }
        }
    }

    public static void error(String TAG, String message) {
        if (Dom.isLogger) {
            Log.e(TAG, message);
            if (writeToFile) {
                writeLogToFile("e", message);
            }
        }
    }

    public static void errorWithException(String TAG, String message, Throwable e) {
        if (Dom.isLogger) {
            // The throwable goes to logcat only; the file line carries just the message text.
            Log.e(TAG, message, e);
            if (writeToFile) {
                writeLogToFile("e", message);
            }
        }
    }

    public static void info(String TAG, String message) {
        if (Dom.isLogger) {
            Log.i(TAG, message);
            if (writeToFile) {
                writeLogToFile("i", message);
            }
        }
    }

    /**
     * Builds one line as "time  level message" plus a newline, with the time to the second in the
     * default locale. The file is named by the current day, so all messages from one calendar day
     * append to the same file. Any exception here, such as a null external cache directory, drops
     * the file line after logcat has already been written.
     */
    private static void writeLogToFile(String level, String msg) {
        try {
            String logPath = Dom.appContext.getExternalCacheDir().getAbsolutePath() + "/dorvadorLog";
            File logFile = new File(logPath);

            String logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis());
            String logLine = logTime + "  " + level + " " + msg + "\n";
            String logFileName = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis()) + "_suwelllog.txt";

            if (!logFile.exists()) {
                // If the directory cannot be created, this message is not written to the file; the
                // next call tries again.
                if (logFile.mkdirs()) {
                    appendToFileAsync(logLine, logFile, logFileName);
                }
            } else {
                appendToFileAsync(logLine, logFile, logFileName);
            }

        } catch (Exception e) {

        }
    }

    private static void appendToFileAsync(final String content, final File logFileDir, final String fileName) {
        // Each message starts its own thread, so lines logged close together may reach the file in
        // a different order than they were logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // The bytes use the platform default charset.
                    inputStream = new ByteArrayInputStream(content.getBytes());
                    File targetFile = new File(logFileDir, fileName);
                    if (!targetFile.exists()) {
                        targetFile.createNewFile();
                        // Append mode keeps the earlier lines of the day's file.
                        fileOutputStream = new FileOutputStream(targetFile, true);
                    } else {
                        fileOutputStream = new FileOutputStream(targetFile, true);
                    }

                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }

                    fileOutputStream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

}
