package progress;

import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.ofdonline.OnlineFileSession;

import java.io.IOException;

import animation.DocumentLoader;

/**
 * Loads a document served entry by entry by the online document service
 * (OFDView.newLoaderForOnline).
 */
public class SelectionHelper implements DocumentLoader {
    private final OnlineFileSession session;
    private final String password;

    // userId and userName are not needed to open the document
    public SelectionHelper(OnlineFileSession session, String password, String userId, String userName) {
        this.session = session;
        this.password = password;
    }

    @Override
    public Document load() throws IOException {
        return Document.open(session, "OFD", password);
    }
}
