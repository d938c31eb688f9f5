package animation;

import android.view.MotionEvent;

/**
 * Implementers must define all eight callbacks. None of them has a default implementation.
 */
public interface ViewEventListener {

    void onRelease();

    void onLoaded();

    void onPageChange(int pageIndex, boolean b, float currentFactor);

    void onRefresh2();

    void onFinish();

    void onStart();

    void onClear();

    void onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY);
}
