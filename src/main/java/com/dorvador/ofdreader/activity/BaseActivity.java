/*
 * Common base for the reader's activities. It applies the app theme before creation and registers
 * each activity with the application object while it exists, pairing addView in onCreate with
 * removeView in onDestroy. It also offers helpers for the status bar colour and the day/night
 * theme.
 */
package com.dorvador.ofdreader.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;

import callback.DayNightAware;

public abstract class BaseActivity extends com.dorvador.commonlibs.base.BaseActivity implements DayNightAware {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place before the superclass's creation
        // steps run.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        OfdReaderApplication.getInstance().addView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OfdReaderApplication.getInstance().removeView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * color is a colour resource id, resolved through getResources; on versions below Lollipop the
     * call does nothing.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(color));
        }
    }

    @Override
    public void applyDayNightTheme() {
        // Reads the "set_daynight" preference, where true picks the night theme; only views
        // inflated afterwards take the new theme.
        if (AppSP.getBoolean("set_daynight")) {
            this.setTheme(R.style.NightAppTheme);
        } else {
            this.setTheme(R.style.AppTheme);
        }
    }

    public Context getActivityContext() {
        return this;
    }
}
