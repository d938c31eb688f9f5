/*
 * Holds strokes in two forms, a map from integer keys to stroke lists and a flat list of strokes,
 * each with its own getter and setter.
 */
package animation;

import com.dorvador.ofdview.models.EbenStroke;
import com.dorvador.ofdview.pen.OneStroke;

import java.util.List;
import java.util.Map;

public interface StrokeHolder {


    Map<Integer, List<EbenStroke>> getStrokeMap();

    void setStrokeMap(Map<Integer, List<EbenStroke>> strokeMap);

    void setStrokes(List<OneStroke> strokes);

    List<OneStroke> getStrokes();
}
