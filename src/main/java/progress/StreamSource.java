package progress;

import com.dorvador.api.OFDStream;
import com.dorvador.ofdview.document.Document;

import java.io.IOException;

import animation.DocumentLoader;

/**
 * Loads a document from an OFDStream (OFDView.newLoaderForStream); the type is detected from the
 * stream.
 */
public class StreamSource implements DocumentLoader {
    private final OFDStream stream;
    private final String password;

    // userId and userName are not needed to open the document
    public StreamSource(OFDStream stream, String password, String userId, String userName) {
        this.stream = stream;
        this.password = password;
    }

    @Override
    public Document load() throws IOException {
        return Document.open(stream, null, password);
    }
}
