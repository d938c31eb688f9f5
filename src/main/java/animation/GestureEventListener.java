/*
 * Reports flings with their two events and velocities, the end of a long tap, and double taps.
 */
package animation;

import android.view.MotionEvent;

public interface GestureEventListener {

    void onFlingMotion(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    void onLongTapEnd();

    void onDoubleTap();
}
