package animation;

import android.view.MotionEvent;

/**
 * Implementers must define the first eight callbacks. The scroll and fling reports after them do
 * nothing unless overridden.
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

    default void onFling() {
    }

    default void onFlingEnd() {
    }

    default void onScrollChanged() {
    }

    default void onFirstPageReached() {
    }

    default void onLastPageReached() {
    }

    /**
     * direction is 0 for a finger moving down and 1 for up; moving is false when the drag ends.
     */
    default void onScrollDirection(int direction, boolean moving, float distance) {
    }

    default void onTouchScrollEnd() {
    }
}
