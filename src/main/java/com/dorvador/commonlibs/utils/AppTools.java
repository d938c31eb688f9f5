package com.dorvador.commonlibs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.PopupWindow;

import com.dorvador.widgets.richtextview.EditorUtils;

/**
 * View and keyboard helpers; measuring and the soft keyboard are handed on to EditorUtils.
 */
public class AppTools {

    /**
     * The external storage root, e.g. /storage/emulated/0.
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void measureView(View view) {
        EditorUtils.measureView(view);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        EditorUtils.hideSoftInput(view);
    }

    public static void showSoftInput(View view) {
        EditorUtils.showSoftInput(view);
    }

    /**
     * Toggles the soft keyboard.
     */
    public static void showHideSoftInput(Context context) {
        EditorUtils.toggleSoftInput(context);
    }

    /**
     * Widens the view's touch area by the given pixels on each side, through its parent's
     * TouchDelegate once the parent is laid out.
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * True when the package is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static PopupWindow getPopupWindow(View contentView, int width, int height) {
        return new PopupWindow(contentView, width, height, true);
    }
}
