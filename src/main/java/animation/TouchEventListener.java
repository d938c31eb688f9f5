/*
 * Receives the motion event of a single tap.
 */
package animation;

import android.view.MotionEvent;

public interface TouchEventListener {

    void onSingleTap(MotionEvent event);

}
