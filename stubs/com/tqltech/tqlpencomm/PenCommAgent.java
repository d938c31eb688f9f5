// Stand-in for the TQL smart-pen SDK's PenCommAgent (com.tqltech.tqlpencomm), the Bluetooth link to
// the pen: there is no pen here, so a scan finds none, nothing is ever connected, and connect /
// disconnect do nothing.
package com.tqltech.tqlpencomm;

import android.app.Application;

import com.tqltech.tqlpencomm.listener.TQLPenSignal;

public class PenCommAgent {
    private static PenCommAgent instance;

    public static synchronized PenCommAgent GetInstance(Application application) {
        if (instance == null) {
            instance = new PenCommAgent();
        }
        return instance;
    }

    public void setTQLPenSignalListener(TQLPenSignal listener) {
    }

    public boolean isConnect(String mac) {
        return false;
    }

    public void connect(String mac) {
    }

    public void disconnect(String mac) {
    }

    public void FindAllDevices(BLEScanner.OnBLEScanListener listener) {
    }

    public void stopFindAllDevices() {
    }
}
