/*
 * Drives file merging under Robolectric with three fixture files. mergeOfAllThree touches every
 * row on the select screen and returns the merge screen listing all three; both tests start from
 * it. One test deletes the third row, confirms the offered name and opens the result with
 * Document.open to count its pages. The other holds the first row and drags it below the last with
 * raw touch events, then finds the lowest row by its top coordinate. tearDown resets the static
 * OfdApi.inited flag after each test.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvador.api.OfdApi;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.FileMergeActivity;
import com.dorvador.ofdreader.activity.FileMergeSelectActivity;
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
import java.time.Duration;

/** J16: three recent files ticked in FileMergeSelect, one taken out again in FileMerge, the two merged under the name the dialog offers. */
@RunWith(RobolectricTestRunner.class)
public class J16MergeTest {

    @Before
    public void setUp() throws Exception {
        ToolSteps.pastLicenceCheck();
        ToolSteps.recentFixture("a.ofd");
        ToolSteps.recentFixture("b.ofd");
        ToolSteps.recentFixture("c.ofd");
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    /** All three files touched in the merge file picker and taken on: the merge screen listing them. */
    private static FileMergeActivity mergeOfAllThree() throws InterruptedException {
        // The picker is built with no intent, as a fresh start from the tools list.
        FileMergeSelectActivity select = Robolectric.buildActivity(FileMergeSelectActivity.class).setup().get();
        ViewGroup list = select.findViewById(R.id.recyclerView);
        // One row per fixture file, so the list settles at three.
        ToolSteps.waitFor(() -> list.getChildCount() == 3);
        // Each row is touched exactly once, which this test relies on to tick it; a second touch
        // on the same row would be expected to untick it.
        for (int i = 0; i < 3; i++) Screen.touch(list.getChildAt(i));
        // selectFile takes the ticked files on, and the merge screen is then built from the intent
        // that step started.
        ToolSteps.tap(select.findViewById(R.id.selectFile));
        FileMergeActivity merge = Robolectric.buildActivity(FileMergeActivity.class,
                ToolSteps.started(FileMergeActivity.class)).setup().get();
        // Waits for the merge list to lay out all three rows, so the callers can index children 0
        // to 2.
        ToolSteps.waitFor(() -> ((ViewGroup) merge.findViewById(R.id.recyclerView)).getChildCount() == 3);
        return merge;
    }

    @Test
    public void twoFilesMergeIntoOneOfFourPages() throws Exception {
        FileMergeActivity merge = mergeOfAllThree();
        ViewGroup files = merge.findViewById(R.id.recyclerView);
        // The third row's delete control takes that file out, and the list must shrink to two at
        // once.
        Screen.touch(files.getChildAt(2).findViewById(R.id.delete));
        assertEquals(2, files.getChildCount());
        ToolSteps.tap(merge.findViewById(R.id.mergeFile));
        Dialog name = ShadowDialog.getLatestDialog();
        // Confirming without editing keeps the name the dialog offered, which the suffix check
        // below relies on.
        ToolSteps.tap(name.findViewById(R.id.confirm));

        String merged = ToolSteps.started(ToPDFActivity.class).getStringExtra("filePath");
        // The path is the assertion message, so a failure shows the name actually produced.
        assertTrue(merged, merged.endsWith("_合并.ofd"));
        Document document = Document.open(new File(merged), null);
        try {
            // Four pages in total are expected from the two remaining files together.
            assertEquals(4, document.getPageCount());
            // Index 3 is the last page, expected 297 wide, the landscape width.
            assertEquals(297, document.getPageWH(3)[0], 0.1);
        } finally {
            // Closing in finally releases the document even when an assertion above fails.
            document.close();
        }
    }

    /** The first row, held and dragged down below the last one, is listed last. */
    @Test
    public void firstRowDraggedBelowTheLastIsListedLast() throws Exception {
        FileMergeActivity merge = mergeOfAllThree();
        ViewGroup files = merge.findViewById(R.id.recyclerView);

        View first = files.getChildAt(0);
        CharSequence name = ((TextView) first.findViewById(R.id.fileName)).getText();
        // getLocationInWindow gives window coordinates, which match events dispatched to the root
        // view. The centre of the first row is then at + half its size.
        int[] at = new int[2];
        first.getLocationInWindow(at);
        float x = at[0] + first.getWidth() / 2f, y = at[1] + first.getHeight() / 2f;
        View root = files.getRootView();
        // Every event of the gesture carries t as its down time, as one touch stream requires.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper clock past the long-press timeout, plus 100 ms, lets the hold
        // register as a long press, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Ten moves of a quarter row each carry the finger 10 × 0.25 = 2.5 rows down. The 50 ms
        // idle after each move lets the list react step by step.
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() / 4f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The up event lands at y + 2.5 row heights, where the tenth move left the finger.
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 2.5f * first.getHeight(), 0));
        // 500 ms of looper time lets the dropped row settle into place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Child order in the ViewGroup need not match on-screen order after a drag, so the row
        // with the greatest top is taken as the last shown.
        View last = files.getChildAt(0);
        for (int i = 1; i < files.getChildCount(); i++) {
            if (files.getChildAt(i).getTop() > last.getTop()) last = files.getChildAt(i);
        }
        assertEquals(name, ((TextView) last.findViewById(R.id.fileName)).getText());
    }
}
