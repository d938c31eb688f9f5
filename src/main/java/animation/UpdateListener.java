/*
 * A callback with no arguments, invoked on an update.
 */
package animation;

public interface UpdateListener {
    void onUpdate();
}
