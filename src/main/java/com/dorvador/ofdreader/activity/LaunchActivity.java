/*
 * Launch screen that moves straight on to the next screen. If the stored flag
 * "no_dorvador_first_open" reads true, it opens RecentlyReadActivity, otherwise WelcomeActivity.
 * It then finishes itself so it is not left on the back stack.
 */
package com.dorvador.ofdreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dorvador.commonlibs.utils.AppSP;

/**
 * 闪屏页
 */
public class LaunchActivity extends Activity {
    private static final String TAG = "LaunchActivity";

    //打开下个页面
    private void openNextScreen() {
        try {
            // Skips the navigation if the activity is already finishing, so the next screen is not
            // started twice.
            if (!isFinishing()) {
                boolean isOpen = AppSP.getBoolean("no_dorvador_first_open");
                if (isOpen) {
                    Intent intent = new Intent(this, RecentlyReadActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window accepts no touches, so taps on the launch screen are ignored.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        // Hides the navigation bar; with sticky immersive mode it comes back only briefly after an
        // edge swipe.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Runs synchronously in onCreate, so there is no delay before the next screen opens.
        openNextScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
