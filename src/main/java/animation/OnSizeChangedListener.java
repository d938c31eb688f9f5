/*
 * Reports a new width and height as int values.
 */
package animation;

public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h);
}
