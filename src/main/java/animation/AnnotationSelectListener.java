/*
 * Receives an annotation model once it has been selected.
 */
package animation;

import com.dorvador.ofdview.models.AnnotationModel;

public interface AnnotationSelectListener {
    void onAnnotationSelected(AnnotationModel annotationModel);
}
