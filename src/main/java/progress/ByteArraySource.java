package progress;

import com.dorvador.ofdview.document.Document;

import java.io.IOException;

import animation.DocumentLoader;

/**
 * Loads a document held in memory (OFDView.newLoaderForBytes); the type is detected from the bytes.
 */
public class ByteArraySource implements DocumentLoader {
    private final byte[] data;
    private final String password;

    // userId and userName are not needed to open the document
    public ByteArraySource(byte[] data, String password, String userId, String userName) {
        this.data = data;
        this.password = password;
    }

    @Override
    public Document load() throws IOException {
        return Document.open(data, null, password);
    }
}
