package animation;

/**
 * Connection state of a Bluetooth pen.
 */
public interface PenStateCallback {
    void onConnected();

    void onDisconnected();

    void onConnectFailed();
}
