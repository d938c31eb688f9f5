/*
 * Robolectric tests that open a three-page document through OpenedReader, change one reading
 * setting from the settings dialog or the bottom bar, and check the result on the reader: swipe
 * direction, the page after a horizontal swipe, background colour, a drawn pixel's colour and
 * window brightness. Before each test, setUp sets the init flag, grants the start and writes a
 * fresh fixture. Two tests open the same file again after the first reader is finished or
 * recreated, to show the setting was stored. tearDown clears the flag so later tests start
 * uninitialised.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** J10: reading settings change the open reader (single-page mode turns pages by a swipe), are kept, and are applied again when the file is reopened. */
@RunWith(RobolectricTestRunner.class)
public class J10ReadingSettingsTest {
    /**
     * Fixture path, rewritten before each test and reused when a test reopens the document.
     */
    private File file;

    @Before
    public void setUp() throws Exception {
        OfdApi.inited = true;
        OpenedReader.grantStart();
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.ofd");
        OfdFixture.writeThreePages(file); // three pages, so a swipe that turns two pages is seen
        Thread.sleep(1_100); // past the app's one-second guard on 设置, kept from the previous test's tap
    }

    @After
    public void tearDown() {
        // OfdApi.inited is static, so it is reset here or it would carry into the next test in the
        // same JVM.
        OfdApi.inited = false;
    }

    @Test
    public void singlePageModeFromTheSettingsDialogIsAppliedTurnsPagesBySwipeAndIsKeptForTheFile() throws Exception {
        OpenedReader reader = OpenedReader.open(file);
        // The reader opens with vertical swiping, so the later false result can only come from the
        // dialog's tap.
        assertTrue(reader.view.isSwipeVertical());
        Screen.touch(reader.activity.findViewById(R.id.actionSettings));
        // The activity shows the dialog under the tag "setting"; the lookup returns null if the
        // tap was dropped, and the next line would then fail.
        DialogFragment settings = (DialogFragment) reader.activity.getSupportFragmentManager().findFragmentByTag("setting");
        Screen.touch(settings.getDialog().findViewById(R.id.single_page));
        // Runs the pending main-looper work that applies the new mode before it is checked.
        OpenedReader.settle();
        assertFalse(reader.view.isSwipeVertical());
        // Closes the dialog so the touches below reach the reader window and not the dialog.
        settings.getDialog().onBackPressed();
        View screen = reader.activity.getWindow().getDecorView();
        OpenedReader.touch(screen, MotionEvent.ACTION_DOWN, 380, 400);
        // Move i lands at 380 - 15 * i, so the twentieth move is at x = 80, where the finger
        // lifts.
        for (int i = 1; i <= 20; i++) { // a finger swiped 300 px to the left, a move every 16 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            OpenedReader.touch(screen, MotionEvent.ACTION_MOVE, 380 - 15 * i, 400);
        }
        OpenedReader.touch(screen, MotionEvent.ACTION_UP, 80, 400);
        OpenedReader.settle();
        // Pages count from zero, so 1 means the swipe turned from the first page to the second.
        assertEquals(1, reader.view.getCurrentPage());
        reader.activity.finish();

        // The new reader has no tap of its own, so horizontal swiping here must come from the
        // stored setting.
        assertFalse(OpenedReader.open(file).view.isSwipeVertical());
    }

    @Test
    public void nightModeFromTheBottomBarIsStoredAndDarkensTheReader() throws Exception {
        OpenedReader reader = OpenedReader.open(file);
        // Day theme: the area around the pages is light grey before the toggle.
        assertEquals(Color.LTGRAY, reader.view.getOfdViewBackgroundColor());
        reader.tap(R.id.actionDayNight);
        assertTrue(AppSP.getBoolean("set_daynight"));
        // the reader is recreated in the night theme
        assertTrue(reader.activity.isDestroyed());

        // Reopening after the recreate shows the stored night background.
        assertEquals(Color.parseColor("#ff454847"), OpenedReader.open(file).view.getOfdViewBackgroundColor());
    }

    /**
     * NATIVE graphics makes draw produce real pixels, so the bitmap can be sampled.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eyeCareFromTheSettingsDialogTintsThePage() throws Exception {
        OpenedReader reader = OpenedReader.open(file);
        Screen.touch(reader.activity.findViewById(R.id.actionSettings));
        DialogFragment settings = (DialogFragment) reader.activity.getSupportFragmentManager().findFragmentByTag("setting");
        Screen.touch(settings.getDialog().findViewById(R.id.setting_eye)); // 护眼模式
        settings.getDialog().onBackPressed();
        OpenedReader.settle();
        Bitmap shot = Bitmap.createBitmap(reader.view.getWidth(), reader.view.getHeight(), Bitmap.Config.ARGB_8888);
        reader.view.draw(new Canvas(shot));
        float[] middle = {105, 150}; // the middle of page 1 (white), in mm
        // mapPoints converts the page-1 point from millimetres to view pixels in place; the result
        // is rounded to pick one pixel.
        reader.view.getPageMatrix(0).mapPoints(middle);
        // Compared as hex strings so a failure prints readable ARGB values; parseColor of a
        // six-digit colour has full alpha, as the bitmap pixel must.
        assertEquals(Integer.toHexString(Color.parseColor("#F1E4D7")),
                Integer.toHexString(shot.getPixel(Math.round(middle[0]), Math.round(middle[1]))));
    }

    @Test
    public void aFingerAtTheMiddleOfTheBrightnessBarSetsHalfBrightness() throws Exception {
        OpenedReader reader = OpenedReader.open(file);
        Screen.touch(reader.activity.findViewById(R.id.actionSettings));
        DialogFragment settings = (DialogFragment) reader.activity.getSupportFragmentManager().findFragmentByTag("setting");
        View window = settings.getDialog().getWindow().getDecorView();
        SeekBar bar = window.findViewById(R.id.seek_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // x is the middle of the dialog window's width and y the vertical centre of the bar,
        // converted to window coordinates through getLocationInWindow.
        float x = window.getWidth() / 2f, y = at[1] + bar.getHeight() / 2f;
        OpenedReader.touch(window, MotionEvent.ACTION_DOWN, x, y);
        OpenedReader.touch(window, MotionEvent.ACTION_UP, x, y);
        // screenBrightness runs from 0 to 1; the 0.02 tolerance covers the bar's step and the
        // touch not landing exactly at its midpoint.
        assertEquals(0.5f, reader.activity.getWindow().getAttributes().screenBrightness, 0.02f);
    }
}
