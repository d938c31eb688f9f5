/*
 * Drives the import flows under Robolectric: each test builds the real screens, taps or clicks
 * their rows, and inspects the intent the next screen would receive instead of launching it, then
 * builds that screen from the intent. The file services and the copy into the reader answer from
 * worker threads, so row and opensInTheReader poll for up to five seconds, idling the main looper
 * and sleeping 20 ms between tries. browserWith chains the sources screen into the folder browser
 * and must register a live FileService binder with the shadow application before the browser is
 * built. Documents are written with OfdFixture under the shadow external storage directory.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdFixture;
import com.dorvador.commonlibs.swipelayout.SwipeLayout;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.ImportActivity;
import com.dorvador.ofdreader.activity.ImportFileActivity;
import com.dorvador.ofdreader.activity.LocalDocActivity;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.activity.RecentlyReadActivity;
import com.dorvador.ofdreader.dialog.SearchDialog;
import com.dorvador.ofdreader.fragment.ImportSearchFragment;
import com.dorvador.ofdreader.service.ConvertFileService;
import com.dorvador.ofdreader.service.FileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/**
 * J03: the import sources; the storage root's folder browser lists a folder's document through
 * FileService, a source folder's list comes through ConvertFileService; a tapped document opens in
 * the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class J03ImportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Idles the main looper until the list shows a row named name (the services answer from their own thread). */
    private View row(Activity screen, String name) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycleView);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // RecyclerView only creates child rows during layout, so each pass measures
            // unconstrained and lays it out in a fixed 480 by 800 frame; repeating it picks up
            // rows the adapter received since the last pass.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Document rows label themselves with ofdFileName and folder rows with
                // folder_name, so checking both lets one helper find either kind.
                TextView label = row.findViewById(R.id.ofdFileName) != null ? row.findViewById(R.id.ofdFileName) : row.findViewById(R.id.folder_name);
                if (label != null && name.equals(label.getText().toString())) {
                    // A swipeable row is returned as its surface view; callers click it, or take
                    // its parent to reach the row's other controls.
                    SwipeLayout swipe = row.findViewById(R.id.swip);
                    return swipe != null ? swipe.getSurfaceView() : row;
                }
            }
        }
        // Reached only when no visible row carried the name within the five seconds.
        throw new AssertionError("no row " + name);
    }

    /** Taps the row and waits for the reader to be started (the copy is made on a worker thread). */
    private void opensInTheReader(View row, String name) throws InterruptedException {
        row.performClick();
        Intent open = null;
        // getNextStartedActivity consumes the intent it returns, so the loop stops at the first
        // one seen.
        for (long end = System.currentTimeMillis() + 5000; open == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            open = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(OfdActivity.class.getName(), open.getComponent().getClassName());
        // Only the name is compared, not the path, so the reader may be handed a copy; it must
        // exist on disk.
        File opened = (File) open.getSerializableExtra("OFD_FILE");
        assertEquals(name, opened.getName());
        assertTrue(opened.exists());
    }

    private Intent sourceRow(String name) throws Exception {
        // A fresh sources screen per call; row waits until the named source appears.
        ImportActivity sources = Robolectric.buildActivity(ImportActivity.class).setup().get();
        // The click only records the start request, which is returned for the caller to build the
        // next screen from.
        row(sources, name).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The folder browser on the storage root, with a folder name holding the document doc; FileService answers it. */
    private ImportFileActivity browserWith(String name, String doc) throws Exception {
        // The folder sits directly under the storage root, which is where the browser from 本地文档
        // starts.
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        folder.mkdirs();
        OfdFixture.writeTwoPages(new File(folder, doc));
        // The service is created by hand and its binder registered for the component, so the
        // browser's bind is answered by this instance; this has to happen before the activity is
        // built below.
        FileService service = Robolectric.buildService(FileService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileService.class), service.onBind(null));

        Intent browse = sourceRow("本地文档");
        assertEquals(ImportFileActivity.class.getName(), browse.getComponent().getClassName());
        return Robolectric.buildActivity(ImportFileActivity.class, browse).setup().get();
    }

    /** On the home screen, the + button's 打开文档 opens the import sources. */
    private Intent importFromHome() {
        ShadowEnvironment.addExternalDir("storage"); // a device has one; the home's storage check reads it
        RecentlyReadActivity home = Robolectric.buildActivity(RecentlyReadActivity.class, new Intent()).setup().get();
        Screen.touch(home.findViewById(R.id.floatingButton));
        Screen.touch(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.hereDoc));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storageRootBrowsesIntoAFolderAndOpensItsDocument() throws Exception {
        // Checks only the route from the home screen; the browser itself is then reached from a
        // fresh sources screen.
        assertEquals(ImportActivity.class.getName(), importFromHome().getComponent().getClassName());
        ImportFileActivity browser = browserWith("Docs", "report.ofd");
        // Opening the folder happens inside the same browser, so row then waits for the document
        // row in the same list.
        row(browser, "Docs").performClick();
        opensInTheReader(row(browser, "report.ofd"), "report.ofd");
        assertFalse(browser.findViewById(R.id.VIEW_NOW).isShown()); // 去授权 only without a folder grant
        // The more button's popup is the sort menu; it is dismissed so the back touch reaches the
        // browser.
        Screen.touch(browser.findViewById(R.id.more));
        PopupWindow sort = shadowOf(app).getLatestPopupWindow();
        assertTrue(sort.isShowing());
        assertNotNull(((ViewGroup) sort.getContentView()).getChildAt(0).getBackground()); // a clear window: the menu's own background hides the list
        sort.dismiss();
        Screen.touch(browser.findViewById(R.id.back));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void searchTypedOnWhileTheStorageIsScannedListsWhatTheWholeTextNames() throws Exception {
        // Both names contain r but only one contains rep, so a count of 1 proves the results
        // followed the whole typed text and not the first letter that started the scan.
        OfdFixture.writeTwoPages(new File(Environment.getExternalStorageDirectory(), "report.ofd"));
        OfdFixture.writeTwoPages(new File(Environment.getExternalStorageDirectory(), "rates.ofd"));
        ImportActivity sources = Robolectric.buildActivity(ImportActivity.class).setup().get();
        Screen.touch(sources.findViewById(R.id.search));
        SearchDialog search = (SearchDialog) sources.getSupportFragmentManager().findFragmentByTag("search");
        EditText field = search.getView().findViewById(R.id.search_et);
        field.setText("r"); // the first letter starts the scan of the storage
        search.getChildFragmentManager().executePendingTransactions(); // the results page comes in before the next key
        field.setText("rep"); // typed on before the scan is back
        // The results page is a child fragment of the dialog; the first non-empty count text it
        // shows is taken as the final answer.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment shown : search.getChildFragmentManager().getFragments()) {
                if (shown instanceof ImportSearchFragment && shown.getView() != null) {
                    TextView found = shown.getView().findViewById(R.id.text);
                    if (found.getText().length() > 0) {
                        assertEquals("共找到 1 条", found.getText().toString());
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no search result");
    }

    @Test
    public void collectedFolderListsItsDocuments() throws Exception {
        ImportFileActivity browser = browserWith("Bills", "march.ofd");
        // 添加常用 on the folder's row
        ((View) row(browser, "Bills").getParent()).findViewById(R.id.collection).performClick();

        // Once collected, the folder shows up among the sources under its own name and opens in
        // the folder browser.
        Intent collected = sourceRow("Bills");
        assertEquals(ImportFileActivity.class.getName(), collected.getComponent().getClassName());
        // No assertion is needed: row throws if march.ofd never appears.
        row(Robolectric.buildActivity(ImportFileActivity.class, collected).setup().get(), "march.ofd");
    }

    @Test
    public void downloadSourceListsItsDocumentThroughConvertFileService() throws Exception {
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        OfdFixture.writeTwoPages(new File(download, "bill.ofd"));
        // As on a device, the service connects after the screen has set up its source tabs.
        ComponentName component = new ComponentName(app, ConvertFileService.class);
        // Marking the component unbindable keeps Robolectric from connecting it on its own, so the
        // test delivers the binder itself after setup.
        shadowOf(app).declareComponentUnbindable(component);

        Intent local = sourceRow("下载");
        assertEquals(LocalDocActivity.class.getName(), local.getComponent().getClassName());
        LocalDocActivity screen = Robolectric.buildActivity(LocalDocActivity.class, local).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's connection is taken as the last one recorded; it receives a freshly created
        // service's binder once the screen has idled.
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        ConvertFileService service = Robolectric.buildService(ConvertFileService.class).create().get();
        bound.get(bound.size() - 1).onServiceConnected(component, service.onBind(null));
        opensInTheReader(row(screen, "bill.ofd"), "bill.ofd");
        // 去授权 only without a folder grant; 下一步 only when converting
        assertFalse(screen.findViewById(R.id.VIEW_NOW).isShown());
        // Both the grant prompt and the conversion step stay hidden for a plain download folder.
        assertFalse(screen.findViewById(R.id.convertFile).isShown());
    }
}
