/*
 * Measures file sizes in bytes and turns byte counts into labels, using binary units of 1024. Both
 * size readers open a stream and read the size of its FileChannel, returning 0 if opening or
 * reading throws.
 */
package com.dorvador.ofdreader.util;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.IntRange;

import com.dorvador.ofdreader.OfdReaderApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class FileSizeUtil {

    public static final long KILOBYTE = 1024;
    public static final long MEGABYTE = KILOBYTE * 1024;
    public static final long GIGABYTE = MEGABYTE * 1024;

    /**
     * 判断是否为大文件
     *
     * @param fileSize 单位 Byte
     */
    public static boolean isLargeFile(@IntRange(from = 0, to = Long.MAX_VALUE) long fileSize) {
        // Needs more than 10 whole megabytes: 10.5 MB truncates to 10 and gives false, while 11 MB
        // gives true.
        if (fileSize < MEGABYTE) {
            return false;
        }
        int mb = (int) (fileSize / MEGABYTE);
        return mb > 10;
    }

    /**
     * 获取Uri文件大小
     *
     * @param uri Uri
     */
    public static long getUriFileSize(Uri uri) {
        long size = 0;
        FileInputStream fis = null;
        try {
            ContentResolver contentResolver = OfdReaderApplication.getInstance().getContentResolver();
            // The cast requires the ContentResolver to return a FileInputStream, since that type
            // supplies the channel used for the size.
            fis = (FileInputStream) contentResolver.openInputStream(uri);
            FileChannel channel = fis.getChannel();
            size = channel.size();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(File file) {
        // Uses the same channel-based measurement as getUriFileSize, but for a local File; a
        // missing file logs the exception and returns 0.
        long size = 0;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            FileChannel channel = fileInputStream.getChannel();
            size = channel.size();
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化文件大小单位
     *
     * @param size （字节）
     * @return 格式化后的文件大小 = 大小 + 单位
     */
    public static String formatFileSize(@IntRange(from = 0, to = Long.MAX_VALUE) long size) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Each branch divides by its unit and prints two decimals with the locale's separator: 512
        // gives "512.00bits" and 1536 gives "1.50KB". Sizes of a gigabyte or more stay in GB, so
        // 2048 GB prints "2048.00GB".
        if (size >= 0 && size < KILOBYTE) {
            stringBuilder.append(String.format(Locale.getDefault(),"%.2f", size / 1.0f));
            stringBuilder.append("bits");
        } else if (size >= KILOBYTE && size < MEGABYTE) {
            stringBuilder.append(String.format(Locale.getDefault(), "%.2f", size / (double) KILOBYTE));
            stringBuilder.append("KB");
        } else if (size >= MEGABYTE && size < GIGABYTE) {
            stringBuilder.append(String.format(Locale.getDefault(), "%.2f", size / (double) MEGABYTE));
            stringBuilder.append("MB");
        } else {
            stringBuilder.append(String.format(Locale.getDefault(), "%.2f", size / (double) GIGABYTE));
            stringBuilder.append("GB");
        }
        return stringBuilder.toString();
    }
}
