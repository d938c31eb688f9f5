package progress;

import com.dorvador.ofdview.document.Document;

import java.io.IOException;

import animation.DocumentLoader;

/**
 * Loads a remote document by its URL (OFDView.newLoaderForPasswordFile / newLoaderForCertFile);
 * withLayout is Document.openUrl's isOFD flag: true downloads the file to the cache folder and
 * opens it from there, false opens the downloaded bytes.
 */
public class CursorHelper implements DocumentLoader {
    private final String filePath;
    private final String password;
    private final boolean withLayout;
    private final String userId;
    private final String userName;

    public CursorHelper(String filePath, String password, boolean withLayout, String userId, String userName) {
        this.filePath = filePath;
        this.password = password;
        this.withLayout = withLayout;
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    public Document load() throws IOException {
        return Document.openUrl(filePath, userId, withLayout, password);
    }
}
