/*
 * Reports circles added or removed one at a time, and all circles being cleared.
 */
package animation;

import com.dorvador.ofdview.pen.Circle;

public interface CircleSelectListener {
    void onCircleAdded(Circle circle);

    void onCircleRemoved(Circle circle);

    void onCircleCleared();
}
