package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.commonlibs.swipelayout.SwipeLayout;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdview.OFDView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** J05: a bookmark added in the reader shows in the navigation panel, whose items go to their page. */
@RunWith(RobolectricTestRunner.class)
public class J05NavigationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private OfdActivity reader;
    private OFDView ofdView;

    @Before
    public void setUp() throws Exception {
        J04OpenReadTest.allowReading(app);
        reader = J04OpenReadTest.openReader(new File(app.getFilesDir(), "marks.ofd"));
        ofdView = reader.findViewById(R.id.ofdView);
        // the reader's bookmark button on page 2, then back to page 1
        ofdView.gotoPage(1, false);
        Screen.touch(reader.findViewById(R.id.bookmark));
        ofdView.gotoPage(0, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    /** Idles until the list has rows (the tabs load on the panel's executor). */
    private static RecyclerView rows(View panel, int listId) throws Exception {
        long end = System.currentTimeMillis() + 5_000;
        RecyclerView list = panel.findViewById(listId);
        while (System.currentTimeMillis() < end && list.getChildCount() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return list;
    }

    @Test
    public void outlineTabListsTheDocumentsEntriesAndGoesToTheTappedOnesPage() throws Exception {
        Thread.sleep(1_100); // a second tap within a second of the bookmark button's is ignored
        Screen.touch(reader.findViewById(R.id.actionNav));
        View panel = ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("navigation")).getView();
        ((RecyclerView) ((ViewGroup) panel).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the fixture's Outlines: 第一章 (page 1) and, under it, 第一节 (page 2)
        RecyclerView entries = rows(panel, R.id.recyclerView);
        assertEquals(2, entries.getChildCount());
        assertEquals("第一章", ((TextView) entries.getChildAt(0).findViewById(R.id.outlineTitle)).getText().toString());
        assertEquals("第一节", ((TextView) entries.getChildAt(1).findViewById(R.id.outlineTitle)).getText().toString());
        assertTrue(entries.getChildAt(1).isShown());
        entries.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ofdView.getCurrentPage());
    }

    @Test
    public void thumbnailAndBookmarkTabsShowTheBookmarkAndGoToItsPage() throws Exception {
        Thread.sleep(1_100); // the app ignores a second tap on the same button within a second of real time
        Screen.touch(reader.findViewById(R.id.actionNav));
        View panel = ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("navigation")).getView();

        // opens on the thumbnails: every page, the bookmarked one marked
        RecyclerView pages = rows(panel, R.id.recycleView);
        assertEquals(2, pages.getChildCount());
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.imageBookmark).getVisibility());
        View mark = pages.getChildAt(1).findViewById(R.id.imageBookmark);
        assertTrue("the mark is seen", mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);

        ((RecyclerView) ((ViewGroup) panel).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView marks = rows(panel, R.id.recycleView);
        assertEquals(1, marks.getChildCount());
        assertEquals("第2页", ((TextView) marks.getChildAt(0).findViewById(R.id.page_nb)).getText().toString());
        ((SwipeLayout) marks.getChildAt(0).findViewById(R.id.swip)).getSurfaceView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ofdView.getCurrentPage());
    }

    /** A stroke saved on page 1, then the catalogue opened from the bottom bar on its 批注 tab: its rows. */
    private static RecyclerView annotationRows(OpenedReader pen) throws Exception {
        pen.savedStroke(100, 150, 180, 200);
        Thread.sleep(1_100); // past the app's one-second guard against a second tap on the catalogue button
        pen.tap(R.id.actionNav);
        DialogFragment nav = (DialogFragment) pen.activity.getSupportFragmentManager().findFragmentByTag("navigation");
        Screen.touch(((RecyclerView) ((ViewGroup) nav.getView()).getChildAt(0)).getChildAt(3));
        return rows(nav.getView(), R.id.recycle_view);
    }

    @Test
    public void annotationTabRowTappedSelectsTheStroke() throws Exception {
        OpenedReader pen = OpenedReader.open(new File(app.getFilesDir(), "marks.ofd"));
        Screen.touch(annotationRows(pen).getChildAt(0));
        assertNull(pen.activity.getSupportFragmentManager().findFragmentByTag("navigation"));
        long saved = pen.view.getDocument().getOFDAnnotationByPages(null).get(0).getId();
        assertEquals(saved, pen.view.getOfdViewCore().getAnnotationModel().getId());
    }

    @Test
    public void annotationTabListsASavedStrokeWhoseDeleteTakesItOutOfTheDocument() throws Exception {
        OpenedReader pen = OpenedReader.open(new File(app.getFilesDir(), "marks.ofd"));
        RecyclerView rows = annotationRows(pen);
        assertEquals(1, rows.getChildCount());

        // a finger drawn leftwards over the row uncovers its 删除 at the right end, which is then tapped
        View window = rows.getRootView(), delete = rows.getChildAt(0).findViewById(R.id.swip_delete);
        int[] at = new int[2];
        rows.getChildAt(0).getLocationInWindow(at);
        float y = at[1] + rows.getChildAt(0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, action, at[0] + rows.getWidth() - 10 - 20 * i, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        delete.getLocationInWindow(at);
        float x = at[0] + delete.getWidth() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pen.view.getAnnotCountOnPage(0));
    }

    @Test
    public void catalogueOpenWhenTheReaderIsRecreatedClosesAndTheReaderStays() throws Exception {
        Thread.sleep(1_100); // a second tap within a second of the bookmark button's is ignored
        Screen.touch(reader.findViewById(R.id.actionNav));
        View panel = ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("navigation")).getView();
        assertEquals(2, rows(panel, R.id.recycleView).getChildCount()); // the two page thumbnails
        OfdActivity again = OpenedReader.recreated(reader);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("navigation"));
        OFDView view = again.findViewById(R.id.ofdView);
        OpenedReader.await(() -> view.getPageCount() == 2); // the document is opened again
        assertEquals(2, view.getPageCount());
    }
}
