/*
 * Reports a changed enabled state as true or false.
 */
package animation;

public interface EnabledListener {
    void onEnabledChanged(boolean enabled);
}
