/*
 * Compares two annotation models and returns an int ordering result.
 */
package animation;

import com.dorvador.ofdview.models.AnnotationModel;

public interface AnnotationComparator {
    int compare(AnnotationModel a, AnnotationModel b);
}
