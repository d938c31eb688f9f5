/*
 * Reports the scroll position as float x and y values.
 */
package animation;

public interface ScrollOffsetListener {
    void onScrolled(float scrollX,float scrollY);
}
