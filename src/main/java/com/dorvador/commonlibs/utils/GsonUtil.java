package com.dorvador.commonlibs.utils;

import com.dorvador.ofdview.tools.GsonUtils;

import java.util.List;

/**
 * JSON helpers, handed on to GsonUtils (its shared Gson and its null-on-error behaviour).
 */
public class GsonUtil {

    public static String toJson(Object object) {
        return GsonUtils.toJson(object);
    }

    public static <T> List<T> toArrayList(String json, Class<T[]> arrayClass) {
        return GsonUtils.fromJsonArray(json, arrayClass);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        return GsonUtils.parseList(json, clazz);
    }
}
