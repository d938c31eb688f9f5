/*
 * Receives the down, move and up motion events of a touch.
 */
package animation;

import android.view.MotionEvent;

public interface TouchCallback {
    void onTouchDown(MotionEvent event);

    void onTouchMove(MotionEvent event);

    void onTouchUp(MotionEvent event);
}
