package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdFixture;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.activity.RecentlyReadActivity;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Date;

/** J02: the home screen lists the recent documents; a row (or a search hit) opens in the reader, a gone file's row is removed. */
@RunWith(RobolectricTestRunner.class)
public class J02HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File file;
    private RecentlyReadActivity home;

    @Before
    public void recentDocument() throws Exception {
        ShadowEnvironment.addExternalDir("storage"); // a device has one; the storage check reads it
        file = new File(app.getFilesDir(), "home.ofd");
        OfdDoc doc = new OfdDoc();
        doc.setPath(OfdFixture.writeTwoPages(file));
        doc.setPageCount(2);
        doc.save();
        RecentlyReadDoc recent = new RecentlyReadDoc();
        recent.setOfdDoc(doc);
        recent.setLastReadTime(new Date());
        recent.save();
    }

    /** Shows the home screen and returns the first row of its recent list (or grid); 添加文档 shows only with an empty list. */
    private View firstRow(int listId) {
        home = Robolectric.buildActivity(RecentlyReadActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(listId);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(((View) list.getParent()).findViewById(R.id.add_recently).isShown());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        return listId == R.id.recycle ? row.findViewById(R.id.list_item) : row;
    }

    /** A finger held on the control past the long-press timeout, through its window's root. */
    private static void longPress(View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rows(int listId) {
        return ((RecyclerView) home.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void rowOpensTheReader() {
        View row = firstRow(R.id.recycle);
        Screen.touch(row);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OfdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file, next.getSerializableExtra("OFD_FILE"));
        Screen.touch(row.findViewById(R.id.image_more)); // the row's 更多 sheet, in a clear window at the bottom
        assertNotNull(shadowOf(app).getLatestPopupWindow().getContentView().getBackground()); // it hides the screen beneath its items
    }

    @Test
    public void missingFileRowIsRemovedFromTheGrid() {
        AppSP.putBoolean("isVertical", false);
        file.delete();
        Screen.touch(firstRow(R.id.gridRecycleView));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, new Select().from(RecentlyReadDoc.class).queryList().size());
        assertEquals(0, rows(R.id.gridRecycleView));
    }

    /** A long press brings up the selection bar and selects the pressed row (the list is reloaded on entering selection mode); delete removes file and row. */
    @Test
    public void longPressSelectsTheRowForDelete() {
        View row = firstRow(R.id.recycle);
        assertFalse(home.findViewById(R.id.btn_delete).isShown());
        longPress(row);
        assertTrue(home.findViewById(R.id.btn_delete).isShown());
        Screen.touch(home.findViewById(R.id.btn_delete));
        Screen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_config));
        assertFalse(file.exists());
        assertEquals(0, new Select().from(RecentlyReadDoc.class).queryList().size());
        assertEquals(0, rows(R.id.recycle));
    }

    /** In selection mode 星标 stars the selected row. */
    @Test
    public void longPressThenStarMarksTheRow() {
        longPress(firstRow(R.id.recycle));
        Screen.touch(home.findViewById(R.id.btn_star));
        assertTrue(((RecentlyReadDoc) new Select().from(RecentlyReadDoc.class).queryList().get(0)).isMark());
        assertFalse(home.findViewById(R.id.btn_star).isShown());
    }

    /** 搜索 opens the search over the recent list; a hit opens in the reader; 取消 leaves the search, before its delayed keyboard toggle. */
    @Test
    public void searchFindsTheRowAndOpensIt() throws InterruptedException {
        firstRow(R.id.recycle);
        Screen.touch(home.findViewById(R.id.search));
        Dialog search = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("search")).getDialog();
        ((EditText) search.findViewById(R.id.search_et)).setText("home");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView hits = search.findViewById(R.id.content).findViewById(R.id.recycleView);
        for (long end = System.currentTimeMillis() + 5000; hits.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle(); // the search runs on its own thread
        }
        Thread.sleep(1001); // MethodCallGuard drops a row tap within a second of the last one (an earlier test's too)
        Screen.touch(hits.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item));
        assertEquals(file, shadowOf(app).getNextStartedActivity().getSerializableExtra("OFD_FILE"));
        Screen.touch(search.findViewById(R.id.cancel));
        assertFalse(search.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // its keyboard toggle, posted on opening, runs after the close
    }
}
