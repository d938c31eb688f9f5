/*
 * Extracts one page under Robolectric. The extract screen opens on the fixture file, the tick
 * moves from page 1 to page 2, and the name dialog is confirmed. The file named in the filePath
 * extra of the started ToPDFActivity is then opened with Document.open and must hold one landscape
 * page. setUp stores the fixture File in ofd, and tearDown resets OfdApi.inited.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.FileExtractActivity;
import com.dorvador.ofdreader.activity.ToPDFActivity;
import com.dorvador.ofdview.document.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** J17: page 2 picked in FileExtract instead of the preselected page 1, extracted under the offered name. */
@RunWith(RobolectricTestRunner.class)
public class J17ExtractTest {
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
    public void secondPageIsExtractedAsAOnePageDocumentOfItsSize() throws Exception {
        FileExtractActivity extract = Robolectric.buildActivity(FileExtractActivity.class,
                new Intent().putExtra("OFD_FILE", ofd)).setup().get();
        RecyclerView grid = extract.findViewById(R.id.recycleView);
        // The grid receives its adapter only once the document is loaded. Counting children before
        // that would see none.
        ToolSteps.waitFor(() -> grid.getAdapter() != null);
        ToolSteps.waitFor(() -> grid.getChildCount() == 2);
        // The first touch clears the preselected page 1 and the second ticks page 2, so page 2
        // alone is extracted.
        Screen.touch(grid.getChildAt(0).findViewById(R.id.checkBox_layout));
        Screen.touch(grid.getChildAt(1).findViewById(R.id.checkBox_layout));
        ToolSteps.tap(extract.findViewById(R.id.extractFile));
        ToolSteps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));

        String extracted = ToolSteps.started(ToPDFActivity.class).getStringExtra("filePath");
        // The expected name is the source's base name with _提取 added, inside an extract folder.
        assertTrue(extracted, extracted.endsWith("/extract/report_提取.ofd"));
        Document document = Document.open(new File(extracted), null);
        try {
            assertEquals(1, document.getPageCount());
            // The single page is expected at 297 × 210, the landscape page, the same shape J15
            // expects of page 2.
            assertEquals(297, document.getPageWH(0)[0], 0.1);
            assertEquals(210, document.getPageWH(0)[1], 0.1);
        } finally {
            document.close();
        }
    }
}
