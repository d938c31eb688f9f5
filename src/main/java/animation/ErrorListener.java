/*
 * Receives the Throwable of an error, in the same shape as ErrorCallback.
 */
package animation;

public interface ErrorListener {
    void onError(Throwable throwable);
}
