/*
 * Robolectric tests with native graphics that put an OFDView in a plain activity at 800 by 1200
 * and open files through the view's own loader. They check page count and sizes, rendered pixels,
 * page jumps, zoom and error reporting. Each test flows from setUp through open into settle before
 * asserting. setUp sets the static OfdApi.inited flag and tearDown clears it, so the flag does not
 * carry over into later tests.
 */
package com.dorvador.ofdview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** OFDView in an activity: open through the app's loader, lay out, render, navigate, zoom, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OFDViewTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private OFDView view;
    /**
     * Set only by the loader's listeners in open; the open poll loop reads this and error to know
     * when to stop waiting.
     */
    private boolean loaded;
    private Throwable error;

    @Before
    public void setUp() {
        // as the app has it once Document's licence check has passed
        OfdApi.inited = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new OFDView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(800, 1200));
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    /** Opens through OFDView's loader and waits for the load task and the first layout. */
    private void open(File file) throws Exception {
        view.newLoaderForFile(file, null)
                .setOnLoadCompleteListener(() -> loaded = true)
                .setOnErrorListener(e -> error = e)
                .open();
        // Waits at most 10 s; if neither listener fires, open still returns and the test's own
        // assertions report the failure.
        long end = System.currentTimeMillis() + 10_000;
        while (!loaded && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        settle();
    }

    /** Lets queued layout, scroll and render work finish on the main looper and the workers. */
    private void settle() throws Exception {
        // Twenty rounds of idle plus a 20 ms sleep, about 400 ms in all, give worker threads time
        // to post their results back to the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exact 800 by 1200 specs match the layout params given in setUp, so every assertion sees
        // the same view size.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensLaysOutAndDrawsTheRenderedPage() throws Exception {
        open(new File(OfdFixture.writeTwoPages(dir.newFile("two-pages.ofd"))));
        assertNull(error);
        assertTrue(loaded);
        assertEquals(2, view.getPageCount());
        // Page sizes come from the fixture: a 210 by 297 portrait page, then the same size turned
        // landscape, compared within 0.01.
        assertArrayEquals(new float[]{210, 297}, view.getPageSize(0), 0.01f);
        assertArrayEquals(new float[]{297, 210}, view.getPageSize(1), 0.01f);

        // At least one cached part of page 0 must exist first, so the drawn pixels come from a
        // rendered page.
        assertTrue(view.getCacheManager().getAllParts().stream().anyMatch(p -> p.getPage() == 0));
        Bitmap shot = Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // the portrait page is centred in the width that the landscape page fills
        int page = shot.getPixel(400, 300);
        assertEquals(Color.WHITE, page);
        // Fitting the 297-wide page to 800 px makes the 210-wide page about 566 px wide, leaving
        // about 117 px on each side, so x = 50 falls in the margin.
        assertNotEquals(page, shot.getPixel(50, 300));
    }

    @Test
    public void jumpsToTheLastPageAndBackAndZooms() throws Exception {
        open(new File(OfdFixture.writeTwoPages(dir.newFile("two-pages.ofd"))));
        assertEquals(0, view.getCurrentPage());
        view.gotoPage(1, false);
        // Each jump is followed by settle so the scroll and the current-page update finish before
        // the page is read.
        settle();
        assertEquals(1, view.getCurrentPage());
        view.gotoPage(0, false);
        settle();
        assertEquals(0, view.getCurrentPage());

        // The zoom right after opening is the fit zoom; doubling it and returning checks that
        // zoomTo lands on the asked value both ways.
        float fit = view.getZoom();
        view.zoomTo(fit * 2, false);
        settle();
        assertEquals(fit * 2, view.getZoom(), 0.01f);
        view.zoomTo(fit, false);
        settle();
        assertEquals(fit, view.getZoom(), 0.01f);
    }

    @Test
    public void openingAFileThatIsNoDocumentReportsTheError() throws Exception {
        // A file with the .ofd name but plain text inside; the loader must report an error and
        // leave the page count at 0.
        File text = dir.newFile("notes.ofd");
        Files.write(text.toPath(), "just text".getBytes(StandardCharsets.UTF_8));
        open(text);
        assertNotNull(error);
        assertEquals(0, view.getPageCount());
    }
}
