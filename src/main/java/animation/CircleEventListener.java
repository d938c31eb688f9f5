/*
 * Told when circles are cleared, when a circle on a page is updated, or when one is selected.
 */
package animation;

import com.dorvador.ofdview.pen.Circle;

public interface CircleEventListener {

    void onClear();

    void onCircleUpdated(long pageIndex, Circle circle);

    void onCircleSelected(Circle circle);

}
