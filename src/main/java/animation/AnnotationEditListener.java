/*
 * Notified when an annotation is added to a page, when one is removed, and when the strokes of an
 * edited annotation change.
 */
package animation;

import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.pen.OneStroke;

import java.util.List;

public interface AnnotationEditListener {

    void onAnnotationAdded(long pageIndex,OFDAnnotation annotation);

    void onAnnotationRemoved(OFDAnnotation annotation);

    void onStrokesChanged(List<OneStroke> oneStrokeList, OFDAnnotation edit);


}
