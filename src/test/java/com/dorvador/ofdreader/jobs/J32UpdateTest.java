/*
 * Serves 100,000 seeded random bytes as the APK from an UpdateServer advertising version "9.9.9".
 * Before the home screen opens, the first 30,000 bytes are already on disk and a Download row
 * records that progress and the full length. Building RecentlyReadActivity triggers the version
 * check and its dialog, and confirming it starts the download. The test waits for two requests and
 * for the download to end. It then checks the Range header and the finished file, and expects an
 * install intent once the screen is paused and stopped.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.RecentlyReadActivity;
import com.dorvador.ofdreader.database.table.Download;
import com.dorvador.ofdreader.http.download.DownloadManager;
import com.dorvador.ofdreader.server.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** J32: the home screen's version check finds a newer version; its APK download resumes from the Download row; the install is offered. */
@RunWith(RobolectricTestRunner.class)
public class J32UpdateTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateServer server;
    private byte[] apk;

    @Before
    public void startServer() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        // a device's networks have type names (the host's have none)
        for (NetworkInfo info : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            // Sets the hidden type-name field by reflection: "WIFI" for TYPE_WIFI networks and
            // "MOBILE" for all others.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        apk = new byte[100_000];
        // The fixed seed makes the served bytes identical on every run.
        new Random(7).nextBytes(apk);
        File served = dir.newFile("app.apk");
        Files.write(served.toPath(), apk);
        server = new UpdateServer(0, served, "9.9.9");
        // Set before the home screen is built, so its version check reaches this server.
        System.setProperty("ofdreader.server", server.base());
    }

    @After
    public void stopServer() {
        System.clearProperty("ofdreader.server");
        server.stop();
    }

    /**
     * Polls for up to 8 s, idling the main looper between checks; it returns quietly on timeout
     * and leaves the failure to the assertions that follow.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void newerVersionIsDownloadedFromWhereItStoppedAndOffered() throws Exception {
        // an earlier try stored the first 30000 bytes
        String url = server.base() + "/ofdreader-9.9.9.apk";
        // The partial file sits at the path the download is expected to resume into.
        File target = new File(app.getExternalCacheDir(), "updateApk/dorvador.apk");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), Arrays.copyOf(apk, 30_000));
        Download partial = new Download();
        partial.setUrl(url);
        partial.setPath(target.getAbsolutePath());
        // Progress 30,000 and length 100,000 make the expected range start at 30,000 and end at
        // 100,000 − 1 = 99,999, hence "bytes=30000-99999".
        partial.setProgress(30_000);
        partial.setLength(apk.length);
        partial.save();

        // The controller is kept so the screen can later be paused and stopped.
        ActivityController<RecentlyReadActivity> home = Robolectric.buildActivity(RecentlyReadActivity.class, new Intent()).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("V9.9.9", ((TextView) update.findViewById(R.id.dialog_version)).getText().toString());
        // the dialog's window is transparent: its layout covers the home list below it
        assertNotNull(((View) update.findViewById(R.id.dialog_confirm).getParent()).getBackground());
        Screen.touch(update.findViewById(R.id.dialog_confirm));
        // Two recorded requests are needed: the download is the second, checked at index 1 below.
        waitFor(() -> server.forms.size() == 2 && !DownloadManager.getInstance(app).isDownloading(url));

        Map<String, String> get = server.forms.get(1);
        assertEquals("/ofdreader-9.9.9.apk", get.get("path"));
        assertEquals("bytes=30000-99999", get.get("Range"));
        // The whole file must equal the served bytes, so the resumed part has to be appended to
        // the first 30,000 bytes.
        assertArrayEquals(apk, read(target));
        // the finished APK is offered for install once the app leaves the screen
        home.pause().stop();
        // Returns null when nothing was started, which the next assertion catches.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    private static byte[] read(File file) {
        // On any read error this yields an empty array, so a missing file fails the byte
        // comparison instead of throwing.
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
