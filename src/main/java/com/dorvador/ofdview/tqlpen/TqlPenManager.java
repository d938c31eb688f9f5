/*
 * Wraps the pen communication agent as one process-wide object that scans for pens, connects by
 * Bluetooth address and tracks the connection state. The constructor registers this object as the
 * agent's signal listener. Dots passed to D go to the attached OFDView. Connection changes update
 * the connected flag and notify the PenStateCallback, but only if a listener is already set. Many
 * setters write public static fields, so those values are shared across the whole process.
 */
package com.dorvador.ofdview.tqlpen;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.dorvador.ofdview.OFDView;
import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.BLEScanner;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.bean.Dot;
import com.tqltech.tqlpencomm.bean.ElementCode;
import com.tqltech.tqlpencomm.bean.PenStatus;
import com.tqltech.tqlpencomm.listener.TQLPenSignal;

import animation.BluetoothReadListener;
import animation.PenStateCallback;

public class TqlPenManager implements TQLPenSignal {
    private PenCommAgent agent;
    public String deviceName;

    private static TqlPenManager instance;

    private String batteryText;

    private TqlPenManager(Application application) {
        agent = PenCommAgent.GetInstance(application);
        agent.setTQLPenSignalListener(this);
    }

    /**
     * Locking on the class keeps creation to a single object across threads; the Application given
     * by the first caller is used and later arguments are ignored.
     */
    public static TqlPenManager getInstance(Application application) {
        synchronized (TqlPenManager.class) {
            if (instance == null) {
                instance = new TqlPenManager(application);
            }
            return instance;
        }
    }

    public void A(boolean b) {

    }

    public void B(boolean b) {

    }

    public void C(boolean b) {

    }

    public void E(ElementCode elementCode) {

    }

    public void F(int i) {

    }

    public void G(Dot dot) {

    }

    public void H(PenStatus penStatus) {

    }

    public void O(byte b) {

    }

    public void P(int i) {

    }

    public void Q(boolean b) {

    }

    public void R(int i) {

    }

    public void S(int i) {

    }

    public void Z(String s) {

    }

    public void c0(boolean b) {

    }

    public void d0(boolean b) {

    }

    public void e0(int i) {

    }

    public void m(BLEException e) {

    }

    public void n(boolean b) {

    }

    public void o(int i) {

    }

    public void p(boolean b) {

    }

    public void q(boolean b) {

    }

    public void r(boolean b) {

    }

    public void s(boolean b) {

    }

    public void t(boolean b) {

    }

    public void u(boolean b) {

    }

    public void v(boolean b) {

    }

    public void w(boolean b) {

    }

    public void x(boolean b) {

    }

    public void y(boolean b) {

    }

    public void z(boolean b) {

    }

    public static int penSpeed;
    public static int offset;
    public static long timestamp;
    public static int pageNumber;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean connectEnabled = true;
    public static int penIndex = -1;
    public static String pinCode = "0000";
    public static String penAddress;
    public static String deviceType = "MCU";
    public static String penMac = "00:00:00:00:00:00";
    public static int batteryLevel = 100;
    public static long idleTime;
    public static String connectType = "BT";
    public static int mode;
    public static boolean connecting;
    public static boolean autoConnect = true;
    public static String defaultName = "NAME";
    /**
     * Connection flag returned by isConnected, written by connect, disconnect, j, k and l.
     */
    private boolean connected;

    public static boolean vibrateOn = true;

    public static int sampleCount = 20;

    public static boolean soundOn = true;

    /**
     * This and the setters below write static fields through this, so each value is class-wide
     * rather than per instance.
     */
    public void I(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void J(boolean vibrateOn) {
        this.vibrateOn = vibrateOn;
    }

    /**
     * Keeps the raw level and a display string built from it, for example 85 becomes "85%", which
     * getBatteryText returns.
     */
    public void K(int value, boolean flag) {
        this.batteryText = value + "%";
        this.batteryLevel = value;
    }

    public void L(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void M(String connectType) {
        this.connectType = connectType;
    }

    public void N(String pinCode) {
        this.pinCode = pinCode;
    }

    public void T(String penMac) {
        this.penMac = penMac;
    }

    public void U(String deviceType) {
        this.deviceType = deviceType;
    }

    public void V(int penSpeed) {
        this.penSpeed = penSpeed;
    }

    /**
     * Also copies the name into the static defaultName.
     */
    public void W(String deviceName) {
        this.deviceName = deviceName;
        defaultName = deviceName;
    }

    public void X(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void Y(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reads the view field once into a local, so the null check and the call use the same
     * reference.
     */
    public void D(Dot dot) {
        OFDView view = this.view;
        if (view != null) {
            view.onPenDot(dot);
        }
    }

    private OFDView view;

    public void setView(OFDView view) {
        this.view = view;
    }

    /**
     * Stores the index in the instance field and in the static penIndex, which starts at -1.
     */
    public void a0(int penIndex) {
        this.localIndex = penIndex;
        this.penIndex = penIndex;
    }

    private int localIndex;

    public void b0(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    private String macAddress;

    /**
     * deviceAddress must be non-null, because equals is called on it. If it matches the stored
     * address and the agent reports it connected, the agent call is skipped and onConnected fires
     * right away. Otherwise any connection to the previous address is dropped first, then the new
     * one is requested, and connected stays false until k runs.
     */
    public final void connect(String deviceName, String deviceAddress) {
        connected = false;
        if (deviceAddress.equals(macAddress) && agent.isConnect(deviceAddress)) {
            connected = true;
            PenStateCallback listener = this.stateListener;
            if (listener != null) {
                listener.onConnected();
            }
            return;
        }
        if (agent.isConnect(macAddress)) {
            agent.disconnect(macAddress);
        }
        this.deviceName = deviceName;
        // A null or empty name falls back to "SmartPen" for getDeviceName.
        if (TextUtils.isEmpty(deviceName)) {
            this.deviceName = "SmartPen";
        }
        this.macAddress = deviceAddress;
        agent.connect(deviceAddress);
    }

    /**
     * The flag is cleared before the agent is asked, so isConnected reads false whatever the agent
     * then does.
     */
    public final void disconnect() {
        connected = false;
        agent.disconnect(macAddress);
    }

    /**
     * 开始异步扫描设备
     *
     * @param listener 扫描结果回调
     */
    public void findAllDevices(final BluetoothReadListener listener) {
        // Scan errors reach the listener as a plain Exception carrying only the message. Each
        // found device is forwarded with its int and byte array unchanged. A null listener turns
        // both callbacks into no-ops.
        agent.FindAllDevices(new BLEScanner.OnBLEScanListener() {

            @Override
            public void a(BLEException e) {
                if (listener != null) {
                    listener.onFailure(new Exception(e.getMessage()));
                }
            }

            @Override
            public void b(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
                if (listener != null) {
                    listener.onDataReceived(bluetoothDevice, i, bytes);
                }
            }
        });
    }

    public final String getMacAddress() {
        return macAddress;
    }

    public final String getBatteryText() {
        return batteryText;
    }

    private PenStateCallback stateListener;

    public void setStateListener(PenStateCallback stateListener) {
        this.stateListener = stateListener;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    /**
     * 停止搜索（扫描）周边设备
     */
    public void stopScan() {
        agent.stopFindAllDevices();
    }

    /**
     * Once the view is detached, D drops incoming dots.
     */
    public void clearView() {
        this.view = null;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * j, k and l set connected to false, true and false respectively. They then call
     * onDisconnected, onConnected or onConnectFailed when a state listener is set.
     */
    public void j() {
        // 连接已断开
        connected = false;
        if (stateListener != null) {
            stateListener.onDisconnected();
        }
    }

    public void k() {
        // 连接成功
        connected = true;
        if (stateListener != null) {
            stateListener.onConnected();
        }
    }

    public void l() {
        connected = false;
        if (stateListener != null) {
            stateListener.onConnectFailed();
        }
    }
}
