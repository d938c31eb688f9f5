/*
 * Delivers a string result together with the int index it belongs to.
 */
package animation;

public interface IndexedResultListener {
    void onResult(int index, String result);
}
