package com.dorvador.ofdreader.util;

import android.os.Build;
import android.provider.Settings;

import com.dorvador.commonlibs.base.BaseApplication;

/**
 * The device facts the analytics records carry (Event.SystemProperties).
 */
public class DeviceIdUtil {

    /** The ANDROID_ID of this device and signing key. */
    public static String getDeviceId() {
        return Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
