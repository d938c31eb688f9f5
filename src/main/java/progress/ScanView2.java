package progress;

import android.content.Context;

import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.io.IOException;

import animation.DocumentLoader;

/**
 * Loads a local file (OFDView.newLoaderForFile).
 */
public class ScanView2 implements DocumentLoader {
    private final File file;
    private final String password;

    // context, userId and userName are not needed to open the document
    public ScanView2(File file, String password, Context context, String userId, String userName) {
        this.file = file;
        this.password = password;
    }

    @Override
    public Document load() throws IOException {
        return Document.open(file, password);
    }
}
