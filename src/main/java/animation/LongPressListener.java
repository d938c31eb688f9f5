/*
 * Receives the motion event of a long press.
 */
package animation;

import android.view.MotionEvent;

public interface LongPressListener {
    void onLongPress(MotionEvent event);
}
