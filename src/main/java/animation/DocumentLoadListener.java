/*
 * Receives the document once it has finished loading.
 */
package animation;

import com.dorvador.ofdview.document.Document;

public interface DocumentLoadListener {
    void onDocumentLoaded(Document document);
}
