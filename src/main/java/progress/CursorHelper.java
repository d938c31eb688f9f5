package progress;

import com.dorvador.ofdview.document.Document;

import java.io.IOException;

import animation.DocumentLoader;

/**
 * Loads a remote document by its URL (OFDView.newLoaderForPasswordFile / newLoaderForCertFile);
 * withLayout is Document.openUrl's isChunked flag: true downloads the file to the cache folder and
 * opens it from there, false opens the downloaded bytes.
 */
public class CursorHelper implements DocumentLoader {
    private final String filePath;
    private final String password;
    private final boolean withLayout;

    // userId and userName are not needed to open the document
    public CursorHelper(String filePath, String password, boolean withLayout, String userId, String userName) {
        this.filePath = filePath;
        this.password = password;
        this.withLayout = withLayout;
    }

    @Override
    public Document load() throws IOException {
        return Document.openUrl(filePath, password, withLayout);
    }
}
