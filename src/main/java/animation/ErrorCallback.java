/*
 * Receives a Throwable describing an error that occurred.
 */
package animation;

public interface ErrorCallback {
    void onError(Throwable t);
}
