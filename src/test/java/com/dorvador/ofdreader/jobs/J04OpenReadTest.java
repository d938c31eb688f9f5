package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.database.table.OfdFileSetting;
import com.dorvador.ofdreader.database.table.OfdFileSettingTable;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** J04: a file manager's VIEW intent opens the reader on the user's file; the page jump moves and a file closed there reopens there; a tap toggles full screen;
 * closing after an edit offers to save it; a finger drag moves the document; a pinch zooms it, also right after a tap
 * or with a late second finger, and the zoomed document pans with the finger on every page; with page curl on, a held
 * swipe turns the page. */
@RunWith(RobolectricTestRunner.class)
public class J04OpenReadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        allowReading(app);
    }

    /** The engine's licence is in (as a test sets it), the agreement was accepted, all-files access granted. */
    static void allowReading(Application app) {
        OfdApi.inited = true;
        AppSP.putBoolean("dorvador_agreement", true);
        // a device with shared storage, and the user has granted all-files access
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    /** Opens the two-page fixture in OfdActivity as a VIEW intent and waits until its OFDView has the pages. */
    static OfdActivity openReader(File file) throws Exception {
        OfdFixture.writeTwoPages(file);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/ofd");
        OfdActivity reader = Robolectric.buildActivity(OfdActivity.class, view).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        OFDView ofdView = null;
        while (System.currentTimeMillis() < end && (ofdView == null || ofdView.getPageCount() < 2)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            ofdView = reader.findViewById(R.id.ofdView);
        }
        return reader;
    }

    @Test
    public void viewIntentOpensTheDocumentAndJumpPageMoves() throws Exception {
        OfdActivity reader = openReader(new File(app.getFilesDir(), "two.ofd"));
        OFDView ofdView = reader.findViewById(R.id.ofdView);
        assertEquals(2, ofdView.getPageCount());
        assertEquals(0, ofdView.getCurrentPage());

        jumpToPage(reader, "2");
        assertEquals(1, ofdView.getCurrentPage());
        assertEquals("2/2", ((TextView) reader.findViewById(R.id.page_nb)).getText().toString());
    }

    /** The page number touched, the page typed into the jump dialog and 跳转 touched. */
    private static void jumpToPage(OfdActivity reader, String page) {
        Screen.touch(reader.findViewById(R.id.page_nb));
        DialogFragment jump = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("JumpPageDialog");
        assertEquals(jump.getDialog().findViewById(R.id.cancel).getTop(), jump.getDialog().findViewById(R.id.jump).getTop()); // side by side
        ((EditText) jump.getDialog().findViewById(R.id.et)).setText(page);
        Screen.touch(jump.getDialog().findViewById(R.id.jump));
        assertFalse(jump.isAdded()); // closed before the keyboard it brings after 300 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void aDocumentDraggedDownShowsItsPageHandle() throws Exception {
        File file = new File(app.getFilesDir(), "handle.ofd");
        OfdFixture.writeFourPages(file);
        OpenedReader reader = OpenedReader.open(file);
        View handle = ReflectionHelpers.getField(reader.view.getOfdViewCore(), "scrollHandle");
        assertFalse(handle.isShown());
        reader.stroke(300, 700, 300, 300);
        assertTrue(handle.isShown()); // past its 70 px from the start
    }

    @Test
    public void aFileClosedOnPageThreeReopensOnPageThree() throws Exception {
        File file = new File(app.getFilesDir(), "place.ofd");
        OfdFixture.writeFourPages(file);
        ActivityController<OfdActivity> first = Robolectric.buildActivity(OfdActivity.class, new Intent(app, OfdActivity.class)
                .putExtra(OfdActivity.EXTRA_OFD_FILE, file).putExtra("tmp_file", false)).setup();
        OpenedReader.await(() -> first.get().findViewById(R.id.ofdView) != null
                && ((OFDView) first.get().findViewById(R.id.ofdView)).getPageCount() == 4);
        jumpToPage(first.get(), "3");
        Screen.touch(first.get().findViewById(R.id.back)); // 返回
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        assertEquals(2, new Select().from(OfdFileSetting.class).where(OfdFileSettingTable.path.eq(file.getPath())).querySingle().getRealPage());
        OpenedReader again = OpenedReader.open(file);
        assertEquals(2, again.view.getCurrentPage());
        assertEquals("3/4", ((TextView) again.activity.findViewById(R.id.page_nb)).getText().toString());
    }

    @Test
    public void closingAfterAnEditAsksAndSaveWritesTheUsersFile() throws Exception {
        File file = new File(app.getFilesDir(), "edited.ofd");
        OfdActivity reader = openReader(file);
        Screen.touch(reader.findViewById(R.id.bookmark));
        reader.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        Screen.touch(prompt.findViewById(R.id.dialog_config));
        assertTrue(reader.isFinishing());
        assertEquals(1, Document.open(file, null).getBookMarks().size());
    }

    @Test
    public void tappingThePageTogglesFullScreen() throws Exception {
        OfdActivity reader = openReader(new File(app.getFilesDir(), "tap.ofd"));
        View pageNumber = reader.findViewById(R.id.page_nb);
        tap(reader.findViewById(R.id.ofdView));
        assertEquals(View.GONE, pageNumber.getVisibility());
        tap(reader.findViewById(R.id.ofdView));
        assertEquals(View.VISIBLE, pageNumber.getVisibility());
    }

    @Test
    public void aFingerDragMovesTheDocumentWithIt() throws Exception {
        OpenedReader reader = threePages("three.ofd");
        View screen = reader.activity.getWindow().getDecorView();
        assertEquals(0, reader.view.getCurrentYOffset(), 0);
        long down = SystemClock.uptimeMillis();
        finger(screen, down, MotionEvent.ACTION_DOWN, 580);
        for (int i = 1; i <= 20; i++) { // 240 px up, a move every 16 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            finger(screen, down, MotionEvent.ACTION_MOVE, 580 - 12 * i);
        }
        assertEquals(-240, reader.view.getCurrentYOffset(), 1); // the page follows the finger while it is down
        finger(screen, down, MotionEvent.ACTION_UP, 340);
        OpenedReader.settle();
        assertEquals("2/3", ((TextView) reader.activity.findViewById(R.id.page_nb)).getText().toString());
    }

    @Test
    public void aPinchRightAfterAQuickTapZooms() throws Exception {
        OpenedReader reader = threePages("pinched.ofd");
        View screen = reader.activity.getWindow().getDecorView();
        long tap = SystemClock.uptimeMillis();
        finger(screen, tap, MotionEvent.ACTION_DOWN, 400);
        finger(screen, tap, MotionEvent.ACTION_UP, 400); // lifted before the 100 ms hold ends
        Thread.sleep(200); // the hold's timer runs on its own thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        assertEquals(1, reader.view.getZoom(), 0);
        pinch(screen, 500, 0);
        assertTrue("zoom " + reader.view.getZoom(), reader.view.getZoom() > 1.5f);
    }

    @Test
    public void aLateSecondFingerPinchesAndTheZoomedDocumentPansWithTheFingerOnPageTwo() throws Exception {
        OpenedReader reader = threePages("zoomed.ofd");
        View screen = reader.activity.getWindow().getDecorView();
        pinch(screen, 350, 200); // the second finger lands 200 ms late, after the 100 ms hold
        OpenedReader.settle();
        assertTrue("zoom " + reader.view.getZoom(), reader.view.getZoom() > 1.5f);
        float x = reader.view.getCurrentXOffset();
        float y = reader.view.getCurrentYOffset();
        slowDrag(screen, 0, -600); // straight up onto page 2
        assertEquals("2/3", ((TextView) reader.activity.findViewById(R.id.page_nb)).getText().toString());
        assertEquals(x, reader.view.getCurrentXOffset(), 1);
        assertEquals(y - 600, reader.view.getCurrentYOffset(), 1);
        slowDrag(screen, 100, 0);
        assertEquals(x + 100, reader.view.getCurrentXOffset(), 1);
    }

    @Test
    public void withPageCurlOnAHeldSwipeLeftLeavesTheNextPageShown() throws Exception {
        OpenedReader reader = threePages("curl.ofd");
        Screen.touch(reader.activity.findViewById(R.id.actionSettings));
        DialogFragment settings = (DialogFragment) reader.activity.getSupportFragmentManager().findFragmentByTag("setting");
        Screen.touch(settings.getDialog().findViewById(R.id.setting_simulation_turn_page)); // 仿真翻页
        settings.getDialog().onBackPressed();
        View screen = reader.activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        fingerAt(screen, down, MotionEvent.ACTION_DOWN, 380, 600);
        Thread.sleep(150); // rests past the 100 ms hold (its timer runs on its own thread), so the page curls with the finger
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            fingerAt(screen, down, MotionEvent.ACTION_MOVE, 380 - 15 * i, 600);
        }
        fingerAt(screen, down, MotionEvent.ACTION_UP, 80, 600);
        OpenedReader.settle();
        assertEquals("2/3", ((TextView) reader.activity.findViewById(R.id.page_nb)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen is looked at where the stroke lies
    public void aPenStrokeScrolledUnderTheTopBarIsCoveredByIt() throws Exception {
        OpenedReader reader = threePages("covered.ofd");
        View screen = reader.activity.getWindow().getDecorView();
        reader.savedStroke(40, 300, 370, 330);
        slowDrag(screen, 0, -280); // the stroke's middle now at y 35, under the 64 px top bar, between the file name and 搜索
        assertEquals(0, Screen.inkAround(screen, 205, 35));
    }

    /** A finger down at the height y, a second one lateMs later 200 px below it; the two spread to 400 px apart and lift. */
    private static void pinch(View screen, float y, long lateMs) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        finger(screen, down, MotionEvent.ACTION_DOWN, y);
        Thread.sleep(lateMs); // the hold's timer runs on its own thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lateMs));
        finger(screen, down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, y, y + 200);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            finger(screen, down, MotionEvent.ACTION_MOVE, y - 10 * i, y + 200 + 10 * i);
        }
        finger(screen, down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, y - 100, y + 300);
        finger(screen, down, MotionEvent.ACTION_UP, y - 100);
    }

    /** A finger drawn slowly across the screen from its middle, resting before it lifts (no fling). */
    private static void slowDrag(View screen, float dx, float dy) throws Exception {
        float x = screen.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        fingerAt(screen, down, MotionEvent.ACTION_DOWN, x, 800);
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            fingerAt(screen, down, MotionEvent.ACTION_MOVE, x + dx * i / 20, 800 + dy * i / 20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        fingerAt(screen, down, MotionEvent.ACTION_MOVE, x + dx, 800 + dy);
        fingerAt(screen, down, MotionEvent.ACTION_UP, x + dx, 800 + dy);
        OpenedReader.settle();
    }

    /** The user's own three-page OFD, open in the reader. */
    private OpenedReader threePages(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        OfdFixture.writeThreePages(file);
        return OpenedReader.open(file);
    }

    /** Fingers (not a mouse, which scrolls anyway) at the heights y on the screen's middle line, one pointer each. */
    private static void finger(View screen, long down, int action, float... y) {
        fingerAt(screen, down, action, screen.getWidth() / 2f, y);
    }

    /** Fingers at the heights y on the line x of the screen. */
    private static void fingerAt(View screen, long down, int action, float x, float... y) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[y.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[y.length];
        for (int i = 0; i < y.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x;
            at[i].y = y[i];
            at[i].pressure = 1;
        }
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, y.length, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        screen.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 150, 200, 0));
        // past the double-tap timeout, so it counts as a single tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
