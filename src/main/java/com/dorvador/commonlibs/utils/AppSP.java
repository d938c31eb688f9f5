package com.dorvador.commonlibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvador.commonlibs.base.BaseApplication;

/**
 * The app's settings in one SharedPreferences file. Unset values read as false, null and 0, except
 * set_brightness, which reads -1 ("follow the system"): 0 would turn the screen black on a first
 * run, because the reader applies it whenever automatic brightness is off.
 */
public class AppSP {

    private static final String FILE_NAME = "dorvador_sp";

    private static SharedPreferences preferences() {
        return BaseApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return preferences().getInt(key, "set_brightness".equals(key) ? -1 : 0);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
