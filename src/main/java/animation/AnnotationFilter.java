/*
 * An annotation passes the filter when accept returns true for it.
 */
package animation;

import com.dorvador.ofdview.document.models.OFDAnnotation;

/**
 * 注释的过滤接口
 */
public interface AnnotationFilter {
    boolean accept(OFDAnnotation annotation);
}
