/*
 * Receives the motion event of a scroll.
 */
package animation;

import android.view.MotionEvent;

public interface ScrollEventListener {
    void onScrollEvent(MotionEvent motionEvent);
}
