/*
 * Deletes a page and saves in place under Robolectric. Every page is ticked, page 2 is unticked,
 * and the delete is confirmed in the prompt. The save button is tapped once it is enabled. The
 * same fixture file is then reopened to check that one landscape page is left. tearDown resets
 * OfdApi.inited after each run.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.PageManageActivity;
import com.dorvador.ofdview.document.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** J18: all pages ticked in PageManage and the second unticked, the first deleted after the prompt, and the document saved in place. */
@RunWith(RobolectricTestRunner.class)
public class J18PageManageTest {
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
    public void deletedPageIsGoneFromTheSavedFile() throws Exception {
        PageManageActivity pages = Robolectric.buildActivity(PageManageActivity.class,
                new Intent().putExtra("OFD_FILE", ofd)).setup().get();
        RecyclerView grid = pages.findViewById(R.id.recycleView);
        ToolSteps.waitFor(() -> grid.getChildCount() == 2);
        // 全选 ticks both pages of report.ofd.
        Screen.touch(pages.findViewById(R.id.all_select_layout));
        // Unticking page 2 leaves page 1 as the only one marked for deletion.
        Screen.touch(grid.getChildAt(1).findViewById(R.id.checkBox));
        ToolSteps.tap(pages.findViewById(R.id.btn_deletePage));
        // dialog_config is the prompt's confirming control; the deletion goes ahead only through
        // it.
        ToolSteps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_config));
        View save = pages.findViewById(R.id.btn_save);
        // The test waits for save to become enabled before tapping, since the delete is expected
        // to enable it.
        ToolSteps.waitFor(save::isEnabled);
        ToolSteps.tap(save);

        // The fixture file itself is reopened, because the save writes back over the source.
        Document saved = Document.open(ofd, null);
        try {
            assertEquals(1, saved.getPageCount());
            // The page left is 297 wide, the landscape page that was page 2.
            assertEquals(297, saved.getPageWH(0)[0], 0.1);
        } finally {
            saved.close();
        }
    }
}
