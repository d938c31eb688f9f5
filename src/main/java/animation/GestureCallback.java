/*
 * Gesture steps: a press, scrolls whose boolean result the implementer returns, flings with their
 * velocities, and the end of a scroll.
 */
package animation;

import android.view.MotionEvent;

public interface GestureCallback {

    void onDown();

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    void onScrollEnd();

}
