/*
 * Stores sets of integers as comma-separated strings such as "1,5,9", with parsing and
 * duplicate-free appending.
 */
package com.dorvador.ofdreader.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class IntListUtils {
    public static final String SEPARATOR = ",";

    /**
     * 将一个整型拼接到整型列表中，如果列表中已有该整型，则不拼接
     * @param intList 当前列表入参
     * @param index 要拼接的整型值
     */
    public static String appendIndex(String intList, int index) {
        if (intList == null) intList = "";
        StringBuilder builder = new StringBuilder(intList);

        boolean exist = false;
        // The whole list is parsed on every append, so a non-numeric entry makes Integer.valueOf
        // throw NumberFormatException.
        for (Integer item : parseIntList(builder.toString())) {
            if (item == index) {
                exist = true;
            }
        }

        if (!exist) {
            // A null or empty list gets the bare number: "" plus 4 gives "4", while "1,5" plus 4
            // gives "1,5,4".
            if (!TextUtils.isEmpty(intList)) {
                builder.append(SEPARATOR).append(index);
            } else {
                builder.append(index);
            }
        }

        return builder.toString();
    }

    /**
     * 将逗号分隔的字符串转为int数组
     * @param data 逗号分隔的字符串
     * @return int数组
     */
    public static int[] parseIntList(@NonNull String data) {
        if (data.isEmpty()) return new int[0];
        String[] arr = data.split(SEPARATOR);

        int[] result = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            // split drops trailing empty pieces, and an empty piece in the middle stops parsing,
            // so "3,,7" yields [3, 0, 0].
            if (TextUtils.isEmpty(arr[i])) break;
            result[i] = Integer.valueOf(arr[i]);
        }
        return result;
    }
}
