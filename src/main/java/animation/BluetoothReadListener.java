package animation;

import android.bluetooth.BluetoothDevice;

/**
 * Errors come through onFailure, separately from the data callback.
 */
public interface BluetoothReadListener {

    /**
     * 数据回调
     * @param bluetoothDevice 蓝牙设备信息
     * @param type 消息类型
     * @param bytes 实际的byte字节流
     */
    void  onDataReceived(BluetoothDevice bluetoothDevice, int type, byte[] bytes);

    void  onFailure(Exception  e);
}
