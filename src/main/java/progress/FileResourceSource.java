/*
 * Keeps the given file resource list and, only when load is called, passes it to Document.open,
 * which builds and returns the document.
 */
package progress;

import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.FileResource;

import java.io.IOException;
import java.util.List;

import animation.DocumentLoader;

/**
 * Loads several files as one virtual document (OFDView.newLoaderForResources).
 */
public class FileResourceSource implements DocumentLoader {
    private final List<FileResource> resources;

    public FileResourceSource(List<FileResource> resources) {
        // The list itself is stored, not copied, so load sees any changes the caller makes to it
        // before then.
        this.resources = resources;
    }

    @Override
    public Document load() throws IOException {
        return Document.open(resources);
    }
}
