/*
 * Drives the OFD-to-picture flow end to end under Robolectric. Touching a row in the conversion
 * list opens the page grid, and the pages are ticked and exported as PNG through a popup. The
 * preview screen then writes the pictures to external storage, where each picture's aspect ratio
 * is checked. A second test gives the page grid bytes that are not an OFD and expects the screen
 * to close with a toast. Robolectric records started activities but does not create them, so each
 * test builds the next screen from the intent that ToolSteps.started returns.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.FormatConvertActivity;
import com.dorvador.ofdreader.activity.PreviewPictureActivity;
import com.dorvador.ofdreader.activity.ToPDFActivity;
import com.dorvador.ofdreader.activity.ToPicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** J15: a recent OFD picked in OFD转图片, its pages ticked in ToPic, exported as several PNGs from PreviewPicture and saved to the album. */
@RunWith(RobolectricTestRunner.class)
public class J15ToPicTest {
    @Before
    public void setUp() throws Exception {
        ToolSteps.pastLicenceCheck();
        ToolSteps.recentFixture("report.ofd");
    }

    @After
    public void tearDown() {
        // OfdApi.inited is a static flag, so clearing it stops one test's setup from carrying into
        // the next test run in the same JVM.
        OfdApi.inited = false;
    }

    @Test
    public void pagesAreSavedAsPngsOfTheirSizes() throws Exception {
        FormatConvertActivity convert = Robolectric.buildActivity(FormatConvertActivity.class,
                new Intent().putExtra("type", R.string.ofd_to_pic)).setup().get();
        ToolSteps.waitFor(() -> true);
        assertFalse(convert.findViewById(R.id.convertFile).isShown()); // a row's tap does the job
        // Touching the first recent-file row is what starts ToPicActivity; the next line builds
        // that screen from the recorded intent.
        Screen.touch(((ViewGroup) convert.findViewById(R.id.recycleView)).getChildAt(0));
        // Building from the returned intent hands the page grid the extras the conversion screen
        // put on it.
        ToPicActivity toPic = Robolectric.buildActivity(ToPicActivity.class, ToolSteps.started(ToPicActivity.class)).setup().get();
        RecyclerView grid = toPic.findViewById(R.id.recycleView);
        // report.ofd has two pages, so the grid settles at two cells.
        ToolSteps.waitFor(() -> grid.getChildCount() == 2); // every page comes selected
        Screen.touch(grid.getChildAt(0).findViewById(R.id.checkBox_layout)); // page 1 unticked
        Screen.touch(toPic.findViewById(R.id.all_select_layout)); // 全选 ticks it again
        // multipleOutput opens the format popup, which the next line reaches as the application's
        // latest popup window.
        ToolSteps.tap(toPic.findViewById(R.id.multipleOutput));
        View formats = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(formats.getBackground()); // the bottom sheet, in a clear window, hides the pages beneath
        formats.findViewById(R.id.PNG).performClick();

        PreviewPictureActivity preview = Robolectric.buildActivity(PreviewPictureActivity.class,
                ToolSteps.started(PreviewPictureActivity.class)).setup().get();
        ToolSteps.tap(preview.findViewById(R.id.exportToPhotoAlbum));
        // ToolSteps.started is called for ToPDFActivity once the export has run, and the intent it
        // returns is not used.
        ToolSteps.started(ToPDFActivity.class);

        // The pictures are looked for in DCIM under the document's base name, report.
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/report");
        File[] pngs = album.listFiles();
        // listFiles gives no order, so the files are sorted to pair index 0 and index 1 with the
        // page ratios checked below.
        Arrays.sort(pngs);
        assertEquals(2, pngs.length);
        // Page 1 is expected in portrait, 210/297 ≈ 0.707. Page 2 is expected in landscape,
        // 297/210 ≈ 1.414.
        assertRatio(210 / 297f, ImageIO.read(pngs[0]));
        assertRatio(297 / 210f, ImageIO.read(pngs[1]));
    }

    @Test
    public void damagedFileClosesWithAMessage() throws Exception {
        // The file goes into the app's private files directory and holds plain text, so opening it
        // as an OFD must fail.
        File damaged = new File(RuntimeEnvironment.getApplication().getFilesDir(), "damaged.ofd");
        Files.write(damaged.toPath(), "not an ofd".getBytes());
        // as the home screen's row menu (转图片) starts it
        ToPicActivity toPic = Robolectric.buildActivity(ToPicActivity.class,
                new Intent().putExtra("OFD_FILE", damaged)).setup().get();
        // Idling the main looper runs whatever the screen posted after its failed open, including
        // finish and the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toPic.isFinishing());
        assertEquals("文档打开失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Compares width over height within 0.01, so the check holds at any resolution. For example,
     * 1240 × 1754 gives 0.70696 against 0.70707 and passes.
     */
    private static void assertRatio(float pageRatio, BufferedImage png) {
        assertEquals(pageRatio, png.getWidth() / (float) png.getHeight(), 0.01);
    }
}
