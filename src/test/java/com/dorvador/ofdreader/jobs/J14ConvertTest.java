/*
 * Tests the conversion tools with the licence check passed and report.ofd listed as a recent
 * document. The first test picks OFD to PDF, checks the first row and continues into
 * FileMergeActivity. It runs the batch convert there, reads the results passed to
 * ConvertResultActivity and opens the PDF to check its page count and a page width. The second
 * test overwrites the fixture with bytes that are not a document, picks OFD to picture, touches
 * the row and expects a toast with the screen still open.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.dorvador.api.OfdApi;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.ConvertResultActivity;
import com.dorvador.ofdreader.activity.FileMergeActivity;
import com.dorvador.ofdreader.activity.FormatConvertActivity;
import com.dorvador.ofdreader.model.ConvertResultModel;
import com.dorvador.ofdview.document.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** J14: a recent OFD checked in FormatConvert (OFD to PDF) and converted by FileMerge's batch convert. */
@RunWith(RobolectricTestRunner.class)
public class J14ConvertTest {

    @Before
    public void setUp() throws Exception {
        ToolSteps.pastLicenceCheck();
        ToolSteps.recentFixture("report.ofd");
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    @Test
    public void checkedOfdIsConvertedToATwoPagePdf() throws Exception {
        FormatConvertActivity convert = Robolectric.buildActivity(FormatConvertActivity.class,
                new Intent().putExtra("type", R.string.ofd_to_pdf)).setup().get();
        ToolSteps.waitFor(() -> true);
        // Checks the first listed recent document through its radio button.
        Screen.touch(((ViewGroup) convert.findViewById(R.id.recycleView)).getChildAt(0).findViewById(R.id.radioButton));
        Screen.touch(convert.findViewById(R.id.convertFile)); // OFD to PDF checks rows and goes on with 下一步

        FileMergeActivity confirm = Robolectric.buildActivity(FileMergeActivity.class,
                ToolSteps.started(FileMergeActivity.class)).setup().get();
        ToolSteps.tap(confirm.findViewById(R.id.mergeFile));

        // The results arrive as the Serializable "converts" extra of the started intent; the cast
        // to a list is unchecked.
        List<ConvertResultModel> results = (List<ConvertResultModel>) ToolSteps.started(ConvertResultActivity.class)
                .getSerializableExtra("converts");
        assertEquals(1, results.size());
        assertTrue(results.get(0).result);
        // The PDF is written into a thirdFile folder under the OFD's base name.
        assertTrue(results.get(0).filePath.endsWith("/thirdFile/report.pdf"));
        Document pdf = Document.open(new File(results.get(0).filePath), null);
        // The finally block closes the PDF even when an assertion fails.
        try {
            assertEquals(2, pdf.getPageCount());
            // getPageWH(1)[0] is the width of page index 1, expected as 297 within 0.1.
            assertEquals(297, pdf.getPageWH(1)[0], 0.1);
        } finally {
            pdf.close();
        }
    }

    @Test
    public void damagedRecentOfdIsReportedNotCrashed() throws Exception {
        // Overwrites the file the recent entry points to, so the row is still listed but cannot be
        // opened.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.ofd").toPath(),
                "not a document".getBytes());
        FormatConvertActivity convert = Robolectric.buildActivity(FormatConvertActivity.class,
                new Intent().putExtra("type", R.string.ofd_to_pic)).setup().get();
        ToolSteps.waitFor(() -> true);
        Screen.touch(((ViewGroup) convert.findViewById(R.id.recycleView)).getChildAt(0));

        // "文件打开失败" is the text the screen shows when a file cannot be opened; the activity stays
        // open rather than finishing.
        assertEquals("文件打开失败", ShadowToast.getTextOfLatestToast());
        assertFalse(convert.isFinishing());
    }
}
