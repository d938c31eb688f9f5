/*
 * Static helpers that read or set display and storage facts through the Context or Activity passed
 * in, keeping no state of their own. System bar heights come from named platform dimen resources,
 * with 0 when the name is missing. Window checks use the decor view's root insets, which are null
 * until the window is attached, so those checks answer false before then. Brightness is set for
 * one window only, while the system setting is just read.
 */
package com.dorvador.commonlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.widgets.richtextview.EditorUtils;

import java.io.File;

/**
 * Screen, window and storage facts of the device. Screen sizes and dp conversion are handed on to
 * OfdUtils and EditorUtils.
 */
public class DeviceUtils {

    public static int dip2Px(Context context, float dp) {
        return EditorUtils.dp2px(context, dp);
    }

    /**
     * Same conversion under the lower-case name; both spellings end in EditorUtils.dp2px.
     */
    public static int dip2px(Context context, float dp) {
        return dip2Px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return OfdUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return OfdUtils.getScreenHeight(context);
    }

    /**
     * Kept as the float from Resources.getDimension; the navigation bar variant below truncates it
     * to int.
     */
    public static float getStatusBarHeight(Activity activity) {
        return dimension(activity.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return (int) dimension(activity.getResources(), "navigation_bar_height");
    }

    private static float dimension(Resources resources, String name) {
        // getIdentifier returns 0 when the platform has no such dimen, which becomes a height of 0
        // rather than a lookup failure.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimension(id) : 0;
    }

    /**
     * True when the window has a navigation bar along its bottom edge.
     */
    public static boolean isShowNavBar(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getStableInsetBottom() > 0;
    }

    public static boolean hasNotchInScreen(Activity activity) {
        // DisplayCutout arrived with API 28, so older devices are reported as having no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * level 0..255 sets the window's brightness; -1 hands it back to the system setting.
     */
    public static void setBrightness(int level, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window brightness is a fraction 0..1, so level 128 gives 128/255 ≈ 0.50;
        // BRIGHTNESS_OVERRIDE_NONE restores the user's setting.
        params.screenBrightness = level < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : level / 255f;
        activity.getWindow().setAttributes(params);
    }

    public static int getSystemBrightness(Context context) {
        // Reads the stored system value; 255 comes back when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static float mm2px(Context context, float mm) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, context.getResources().getDisplayMetrics());
    }

    public static float px2mm(Context context, float px) {
        // Divides by the pixels in one millimetre: with 1 mm = 10 px, 50 px gives 5 mm.
        return px / mm2px(context, 1);
    }

    /**
     * Free space of the external storage, formatted for display (e.g. "12.34 GB").
     */
    public static String getSDAvailableSize(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return Formatter.formatFileSize(context, statFs.getAvailableBytes());
    }

    /**
     * Opens the system installer for the APK; from Android 7 the file goes out through the given
     * FileProvider authority.
     */
    public static void ApkInstall(Context context, String apkPath, String authority) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application.
        context.startActivity(intent);
    }
}
