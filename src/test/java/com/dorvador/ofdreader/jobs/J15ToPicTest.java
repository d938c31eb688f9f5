package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.ofdreader.R;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** J15: the pages ToPic selects, exported as several PNGs from PreviewPicture and saved to the album. */
@RunWith(RobolectricTestRunner.class)
public class J15ToPicTest {
    private File ofd;

    @Before
    public void setUp() throws Exception {
        ToolSteps.pastLicenceCheck();
        ofd = ToolSteps.recentFixture("report.ofd");
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    @Test
    public void pagesAreSavedAsPngsOfTheirSizes() throws Exception {
        ToPicActivity toPic = Robolectric.buildActivity(ToPicActivity.class, new Intent().putExtra("OFD_FILE", ofd)).setup().get();
        RecyclerView grid = toPic.findViewById(R.id.recycleView);
        ToolSteps.waitFor(() -> grid.getAdapter() != null); // every page comes selected
        ToolSteps.tap(toPic.findViewById(R.id.multipleOutput));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.PNG).performClick();

        PreviewPictureActivity preview = Robolectric.buildActivity(PreviewPictureActivity.class,
                ToolSteps.started(PreviewPictureActivity.class)).setup().get();
        ToolSteps.tap(preview.findViewById(R.id.exportToPhotoAlbum));
        ToolSteps.started(ToPDFActivity.class);

        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/report");
        File[] pngs = album.listFiles();
        Arrays.sort(pngs);
        assertEquals(2, pngs.length);
        assertRatio(210 / 297f, ImageIO.read(pngs[0]));
        assertRatio(297 / 210f, ImageIO.read(pngs[1]));
    }

    private static void assertRatio(float pageRatio, BufferedImage png) {
        assertEquals(pageRatio, png.getWidth() / (float) png.getHeight(), 0.01);
    }
}
