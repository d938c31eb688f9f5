/*
 * Reports a changed int value together with a float offset.
 */
package animation;

public interface ValueChangeListener {
    void onValueChanged(int value, float offset);
}
