package com.dorvador.commonlibs.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the helpers that are called without one (AppSP, ToastUtil,
 * NetworkUtils). It is set in onCreate, before any activity starts.
 */
public class BaseApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
