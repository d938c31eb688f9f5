package com.dorvador.ofdreader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.callback.OnDorvadorAppCallBack;
import com.dorvador.ofdreader.callback.ThirdCallbackInterface;

/**
 * Exported service through which another app registers, under its package name, the callback that
 * receives the document it had the reader open (OfdReaderApplication.dispatchResult).
 */
public class ThirdCallbackService extends Service {

    private final ThirdCallbackInterface.ThirdCallbackStub binder = new ThirdCallbackInterface.ThirdCallbackStub() {
        @Override
        public void registerCallback(String pkgName, OnDorvadorAppCallBack callback) {
            OfdReaderApplication.getInstance().appCallbacks.put(pkgName, callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
