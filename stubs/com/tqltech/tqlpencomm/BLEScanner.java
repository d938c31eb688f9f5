// Stand-in for the TQL smart-pen SDK's BLEScanner (com.tqltech.tqlpencomm): only its scan listener,
// with the obfuscated names the app implements (a = scan failed, b = device found).
package com.tqltech.tqlpencomm;

import android.bluetooth.BluetoothDevice;

public class BLEScanner {
    public interface OnBLEScanListener {
        void a(BLEException e);

        void b(BluetoothDevice device, int rssi, byte[] scanRecord);
    }
}
