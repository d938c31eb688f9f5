/*
 * Reports a point as pressed, then moved with its pressure, then released.
 */
package animation;

import android.graphics.PointF;

public interface PointTouchListener {
    void onPressed(PointF point);

    void onMoved(PointF point,float pressure);

    void onReleased(PointF point);
}
