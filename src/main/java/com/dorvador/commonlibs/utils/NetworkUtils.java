package com.dorvador.commonlibs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvador.commonlibs.base.BaseApplication;

/**
 * Connectivity of the device, read with the application context. netWorkJudge is the same check
 * under its older name.
 */
public class NetworkUtils {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean netWorkJudge() {
        return isNetworkConnected();
    }

    /**
     * Checks on a worker thread and answers there; callers hand the answer to their own handler.
     */
    public static void setOnNetworkConnectionsListener(final OnNetworkConnectionsListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    listener.onSucceed();
                } else {
                    listener.onFail();
                }
            }
        }).start();
    }

    public interface OnNetworkConnectionsListener {
        void onSucceed();

        void onFail();
    }
}
