package com.dorvador.ofdreader.jobs;

import static com.dorvador.ofdreader.jobs.J19ImagesToOfdTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvador.api.OfdApi;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.NewTemplateActivity;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.cmd.Dom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/** J21: a new document from a bundled template: style, colour, orientation, size and page count picked on the screen. */
@RunWith(RobolectricTestRunner.class)
public class J21NewTemplateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;

    @Before
    public void setUp() {
        // as the app has it once Dom.setLicense and Document's licence check have passed
        OfdApi.inited = true;
        Dom.appContext = app;
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    /** Taps a view; the screen's click debouncing lets the next tap through once the main looper ran. */
    private void tap(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens one of the screen's bottom popups and taps an option in it. */
    private void pick(int opener, int option) {
        tap(opener);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        for (int i = windows.size() - 1; ; i--) {
            if (windows.get(i).findViewById(option) != null) {
                windows.get(i).findViewById(option).performClick();
                return;
            }
        }
    }

    @Test
    public void templateMakesADocumentOfItsPageSize() throws Exception {
        screen = Robolectric.buildActivity(NewTemplateActivity.class, new Intent()).setup().get();
        String asset = "转ofd/横线-黑色/横线-A5-黑色-横向.ofd";
        File template = new File(app.getExternalFilesDir(null), "newTemplate/" + asset);
        try (InputStream in = app.getAssets().open(asset)) {
            int size = in.available();
            // the screen copies its templates out of the assets on a worker thread
            waitFor(() -> template.length() == size);
        }
        assertTrue(screen.findViewById(R.id.fileName).isShown()); // the new document's name
        screen.findViewById(R.id.transverse_line).performClick();
        screen.findViewById(R.id.PageColorGray).performClick();
        pick(R.id.pageOrientation, R.id.horizontal);
        pick(R.id.pageSize, R.id.A5);
        View add = screen.findViewById(R.id.addPage), count = screen.findViewById(R.id.page);
        Screen.touch(add);
        assertEquals("2", ((TextView) count).getText().toString());
        assertEquals(add.getTop() + add.getHeight() / 2, count.getTop() + count.getHeight() / 2, 2); // the count stands in the 加一页 row
        tap(R.id.new_template);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OfdActivity.class.getName(), opened.getComponent().getClassName());
        Document document = Document.open((File) opened.getSerializableExtra("OFD_FILE"), null);
        assertEquals(2, document.getPageCount());
        for (int page = 0; page < 2; page++) {
            float[] wh = document.getPageWH(page);
            assertArrayEquals(new float[]{210, 148}, new float[]{wh[0], wh[1]}, 0.01f);
        }
        document.close();
    }

    @Test
    public void createTappedAtOnceWaitsForTheTemplates() throws Exception {
        Thread.sleep(1001); // MethodCallGuard drops a tap on the button within a second of the last one, also across tests
        screen = Robolectric.buildActivity(NewTemplateActivity.class, new Intent()).setup().get();
        tap(R.id.new_template);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OfdActivity.class.getName(), opened.getComponent().getClassName());
        Document document = Document.open((File) opened.getSerializableExtra("OFD_FILE"), null);
        assertEquals(1, document.getPageCount());
        document.close();
    }

    @Test
    public void nameOfAnEarlierPdfIsRefusedForANewPdf() throws Exception {
        Thread.sleep(1001); // MethodCallGuard drops a tap on the button within a second of the last one, also across tests
        File earlier = new File(app.getExternalFilesDir(null), "newTemplate/周报.pdf");
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), "earlier".getBytes("UTF-8"));
        screen = Robolectric.buildActivity(NewTemplateActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.fileName)).setText("周报");
        screen.findViewById(R.id.formatPdf).performClick();
        tap(R.id.new_template);

        assertEquals("该文档名称已存在，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("earlier", new String(Files.readAllBytes(earlier.toPath()), "UTF-8"));
    }
}

