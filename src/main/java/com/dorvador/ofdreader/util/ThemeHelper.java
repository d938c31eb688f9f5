package com.dorvador.ofdreader.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Applies the running theme (day or night) to views and windows: a theme attribute such as
 * R.attr.appBarBackground is resolved against the theme of the context it was made for.
 */
public class ThemeHelper {

    private final Context context;

    private ThemeHelper(Context context) {
        this.context = context;
    }

    /**
     * A helper for the context's theme; each context gets its own, since day and night screens
     * resolve the same attribute to different colours.
     */
    public static ThemeHelper getInstance(Context context) {
        return new ThemeHelper(context);
    }

    /**
     * Sets the view's background to what the theme attribute holds, a colour or a drawable.
     */
    public void applyBackground(View view, int attr) {
        TypedValue value = resolve(attr);
        if (value == null) {
            return;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            view.setBackgroundColor(value.data);
        } else if (value.resourceId != 0) {
            view.setBackgroundResource(value.resourceId);
        }
    }

    public void setBackgroundColor(View view, int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Sets the text colour to what the theme attribute holds, a colour or a colour list.
     */
    public void applyTextColor(TextView view, int attr) {
        TypedValue value = resolve(attr);
        if (value == null) {
            return;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            view.setTextColor(value.data);
        } else if (value.resourceId != 0) {
            view.setTextColor(ContextCompat.getColorStateList(context, value.resourceId));
        }
    }

    public int getStatusBarHeight() {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public void applyStatusBar(Window window, int colorRes) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Makes a window fill the screen and lay its content out under a transparent status bar; the
     * screens that use it fill that strip with a view of the status bar's height.
     */
    public static void initWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private TypedValue resolve(int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }
}
