/*
 * Tests the remote-file screen against a JDK HttpServer on the loopback address that serves the
 * two-page fixture at a single path. linkTyped does all the setup (init flag,
 * ReaderSteps.agreedAndAllowed, fixture bytes, server on a free port, the built activity with the
 * link typed in), so every test calls it first. The tests then tap download and expect a
 * RecentlyReadDoc row whose file matches the served bytes, or ask for a path with no handler and
 * expect a failure toast and no file, or tap open and build the started OfdActivity to see the
 * document loaded. The last test sends that reader a new intent for a local three-page file and
 * waits for the view to show it. tearDown stops the server and clears the flag.
 */
package com.dorvador.ofdreader.jobs;

import static com.dorvador.ofdreader.jobs.ReaderSteps.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorvador.api.OfdApi;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.api.OfdFixture;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.activity.RemoteOfdFileActivity;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdview.OFDView;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

/** J12: a link typed into the remote-file screen is read in the reader, or downloaded and listed among the recent documents. */
@RunWith(RobolectricTestRunner.class)
public class J12RemoteFileTest {
    /**
     * Created per test in linkTyped; null when a test fails before the server is created.
     */
    private HttpServer server;
    /**
     * The exact bytes served, kept to compare with the downloaded file.
     */
    private byte[] bytes;

    @After
    public void tearDown() {
        OfdApi.inited = false;
        // stop(0) closes at once without waiting for open exchanges; the null check covers a
        // linkTyped that failed early.
        if (server != null) server.stop(0);
    }

    /** The remote-file screen with a link to the fixture, served from this machine, typed in. */
    private RemoteOfdFileActivity linkTyped() throws Exception {
        OfdApi.inited = true;
        ReaderSteps.agreedAndAllowed();
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.ofd");
        // writeTwoPages returns the written path, which is read back to get the bytes to serve.
        bytes = Files.readAllBytes(new File(OfdFixture.writeTwoPages(source)).toPath());
        // Port 0 lets the system choose a free port, read back with getAddress().getPort() when
        // the link is typed; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path has a handler; any other path, such as /files/gone.ofd, gets the server's
        // 404.
        server.createContext("/files/report.ofd", exchange -> {
            // Sending the length first makes the body go out with a Content-Length of exactly the
            // fixture size.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing the exchange ends the response; without it the client would keep waiting for
            // the body.
            exchange.close();
        });
        server.start();

        RemoteOfdFileActivity screen = Robolectric.buildActivity(RemoteOfdFileActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editText))
                .setText("http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.ofd");
        return screen;
    }

    @Test
    public void downloadedLinkBecomesARecentDocument() throws Exception {
        RemoteOfdFileActivity screen = linkTyped();
        screen.findViewById(R.id.download).performClick();

        // await polls until the lambda returns non-null; an empty query result is mapped to null
        // so polling goes on until the download has written its row.
        List<RecentlyReadDoc> rows = await(() -> {
            List<RecentlyReadDoc> r = SQLite.select().from(RecentlyReadDoc.class).queryList();
            return r.isEmpty() ? null : r;
        });
        // The saved location is taken from the row rather than predicted, then checked by name and
        // content.
        File saved = new File(rows.get(0).getOfdDoc().getPath());
        assertEquals("report.ofd", saved.getName());
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        assertEquals(2, rows.get(0).getPageCount());
        Screen.touch(screen.findViewById(R.id.back));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingLinkSavesNoDocumentAndTellsTheDownloadFailed() throws Exception {
        RemoteOfdFileActivity screen = linkTyped();
        ((EditText) screen.findViewById(R.id.editText))
                .setText("http://127.0.0.1:" + server.getAddress().getPort() + "/files/gone.ofd");
        screen.findViewById(R.id.download).performClick();

        // await waits for the first toast; "下载失败" is the text the screen shows when a download
        // fails.
        assertEquals("下载失败", await(ShadowToast::getTextOfLatestToast));
        // A failed download must leave no file under the name the link ends with.
        assertFalse(new File(AppTools.getSDPath() + "/Download", "gone.ofd").exists());
        Thread.sleep(1001); // MethodCallGuard drops a tap on the button within a second of the last one, also across tests
    }

    @Test
    public void openedLinkIsReadInTheReader() throws Exception {
        linkTyped().findViewById(R.id.remoteFile).performClick();
        // Runs pending main-looper work so the start of the reader is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // and built by hand.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OfdActivity reader = Robolectric.buildActivity(OfdActivity.class, open).setup().get();
        // The document loads after setup returns, so the view is polled until it holds one.
        OFDView view = await(() -> {
            OFDView v = reader.findViewById(R.id.ofdView);
            return v != null && v.getDocument() != null ? v : null;
        });
        assertEquals(2, view.getPageCount());
    }

    @Test
    public void fileOpenedAfterALinkIsReadInTheSameReader() throws Exception {
        linkTyped().findViewById(R.id.remoteFile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<OfdActivity> reader = Robolectric.buildActivity(OfdActivity.class, open).setup();
        await(() -> {
            OFDView v = reader.get().findViewById(R.id.ofdView);
            return v != null && v.getDocument() != null ? v : null;
        });

        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "three.ofd");
        OfdFixture.writeThreePages(local);
        // newIntent delivers the intent to the existing reader instead of building a second
        // activity.
        reader.newIntent(new Intent(RuntimeEnvironment.getApplication(), OfdActivity.class)
                .putExtra(OfdActivity.EXTRA_OFD_FILE, local).putExtra("tmp_file", false));
        OFDView view = await(() -> {
            OFDView v = reader.get().findViewById(R.id.ofdView);
            // Waiting for three pages tells the new local document apart from the two-page remote
            // one.
            return v != null && v.getDocument() != null && v.getPageCount() == 3 ? v : null;
        });
        assertNotNull(view);
    }
}
