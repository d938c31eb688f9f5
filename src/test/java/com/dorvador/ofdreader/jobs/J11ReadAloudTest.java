package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.xunfei_cloudvoice.VoiceInitializer;
import com.dorvador.ofdview.models.Underline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** J11: read-aloud hands the page's text to the system speech engine and underlines what is spoken. */
@RunWith(RobolectricTestRunner.class)
public class J11ReadAloudTest {
    @Before
    public void setUp() {
        OfdApi.inited = true;
        OpenedReader.grantStart();
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    @Test
    public void readAloudSpeaksThePageTextAndUnderlinesIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "speech.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        reader.view.gotoPage(1, false);
        reader.tap(R.id.actionVoice);
        OpenedReader.settle();
        assertEquals(View.VISIBLE, reader.activity.findViewById(R.id.control_voice_layout).getVisibility());

        // the system engine reports that it is ready; then each main-looper task is run in turn to
        // see the underline of the spoken text before the end of the page clears it
        // (the app keeps one engine per process, so it is taken from the app rather than the shadow's last)
        TextToSpeech tts = ReflectionHelpers.getField(VoiceInitializer.getInstance(), "textToSpeech");
        ShadowTextToSpeech engine = shadowOf(tts);
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Underline spoken = null;
        long end = System.currentTimeMillis() + 5_000;
        while (spoken == null && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
            spoken = reader.view.getUnderline();
        }
        assertEquals("Hello OFD world", engine.getLastSpokenText());
        assertNotNull(spoken);
        assertEquals(1, spoken.getPage());
        assertEquals(1, spoken.getRows().size());
    }

    /** Single-page mode: page 2 is read, the user zooms in and drags the spoken line off screen; the go-back
     * control shows, and touching it brings the line back to the middle of the screen. */
    @Test
    public void scrollingAwayFromTheSpokenLineOffersGoBackWhichCentresIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "away.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        Screen.touch(reader.activity.findViewById(R.id.actionSettings));
        Dialog settings = ((DialogFragment) reader.activity.getSupportFragmentManager().findFragmentByTag("setting")).getDialog();
        Screen.touch(settings.findViewById(R.id.single_page));
        settings.onBackPressed();
        reader.tap(R.id.actionVoice);
        slowEngine();
        // page 1 has no text; the panel's next page reads page 2
        Screen.touch(reader.activity.findViewById(R.id.control_voice_layout).findViewById(R.id.next));
        OpenedReader.await(() -> reader.view.getUnderline() != null);
        View goBack = reader.activity.findViewById(R.id.gobackVoice);
        View root = goBack.getRootView();
        RectF line = spokenLine(reader);
        assertTrue(line + " is not on screen", line.left >= 0 && line.right <= root.getWidth());
        assertEquals(View.GONE, goBack.getVisibility());

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2; i++) { // a double tap on the line, 100 ms apart, zooms in around it
            OpenedReader.touch(root, MotionEvent.ACTION_DOWN, line.centerX(), line.centerY());
            OpenedReader.touch(root, MotionEvent.ACTION_UP, line.centerX(), line.centerY());
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        looper.idleFor(Duration.ofMillis(500));
        OpenedReader.touch(root, MotionEvent.ACTION_DOWN, 300, 500);
        for (int i = 1; i <= 20; i++) { // a finger drag 240 px to the left, a move every 16 ms
            looper.idleFor(Duration.ofMillis(16));
            OpenedReader.touch(root, MotionEvent.ACTION_MOVE, 300 - 12 * i, 500);
        }
        OpenedReader.touch(root, MotionEvent.ACTION_UP, 60, 500);
        assertTrue(spokenLine(reader) + " is still on screen", spokenLine(reader).right < 0);
        assertEquals(View.VISIBLE, goBack.getVisibility());

        Screen.touch(goBack);
        assertEquals(root.getWidth() / 2f, spokenLine(reader).centerX(), 2);
    }

    /** Continuous mode, as the reader opens: the first line is read and the document dragged up until page 4
     * shows; touching the go-back control brings the line to the middle of the screen, not to its top edge. */
    @Test
    public void goBackInContinuousModeBringsTheSpokenLineToTheMiddle() throws Exception {
        OpenedReader reader = readingFourPages();
        reader.stroke(200, 800, 200, 100);
        reader.stroke(200, 800, 200, 100);
        View goBack = reader.activity.findViewById(R.id.gobackVoice);
        assertEquals(3, reader.view.getCurrentPage());
        assertEquals(View.VISIBLE, goBack.getVisibility());

        Screen.touch(goBack);
        assertEquals(goBack.getRootView().getHeight() / 2f, spokenLine(reader).centerY(), goBack.getRootView().getHeight() / 6f);
        assertEquals(View.GONE, goBack.getVisibility());
    }

    /** 暂停 in the middle of page 1's lines and 播放 again: the paused lines are said again and stay underlined. */
    @Test
    public void playAfterPauseSaysThePausedLinesAgain() throws Exception {
        OpenedReader reader = readingFourPages();
        View play = reader.activity.findViewById(R.id.control_voice_layout).findViewById(R.id.playOrSuspend);
        TextToSpeech tts = ReflectionHelpers.getField(VoiceInitializer.getInstance(), "textToSpeech");
        Screen.touch(play);
        int said = shadowOf(tts).getSpokenTextList().size();
        Screen.touch(play);
        OpenedReader.await(() -> shadowOf(tts).getSpokenTextList().size() > said);
        assertEquals("Line on page 1Second line on page 1", shadowOf(tts).getLastSpokenText());
        assertEquals(0, reader.view.getUnderline().getPage());
    }

    /** 朗读 in the menu of a selection on page 2, while the reader stands on page 1, says the selection. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the menu's labels are measured with real fonts
    public void readAloudOfASelectionOnTheNextPageSaysTheSelection() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "selection.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        assertEquals(0, reader.view.getCurrentPage());
        float[] text = reader.view.getOfdViewCore().getPageCoordinates(1, 40, 35); // in page 2's "Hello OFD world"
        OpenedReader.touch(reader.view, MotionEvent.ACTION_DOWN, text[0], text[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a long press
        OpenedReader.touch(reader.view, MotionEvent.ACTION_UP, text[0], text[1]);
        View screen = reader.activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        OpenedReader.settle();
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "朗读", View.FIND_VIEWS_WITH_TEXT);
        RecyclerView items = (RecyclerView) found.stream().map(View::getParent).filter(p -> p instanceof RecyclerView).findFirst().get();
        ViewGroup menu = (ViewGroup) items.getParent();
        Screen.touch(menu.getChildAt(menu.indexOfChild(items) + 1)); // the menu's arrow to its last items
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        found.clear();
        items.findViewsWithText(found, "朗读", View.FIND_VIEWS_WITH_TEXT);
        Screen.touch(found.get(0));
        TextToSpeech tts = ReflectionHelpers.getField(VoiceInitializer.getInstance(), "textToSpeech");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        OpenedReader.await(() -> shadowOf(tts).getLastSpokenText() != null);
        assertEquals("Hello OFD world", shadowOf(tts).getLastSpokenText());
    }

    /** The four-page document opened and 朗读 touched over the slow engine, until page 1's lines are underlined. */
    private static OpenedReader readingFourPages() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "four.ofd");
        OfdFixture.writeFourPages(file);
        OpenedReader reader = OpenedReader.open(file);
        slowEngine();
        reader.tap(R.id.actionVoice);
        OpenedReader.await(() -> reader.view.getUnderline() != null);
        return reader;
    }

    /** The system engine reports that it is ready, and then takes 10 s to speak a line, so the line is still
     * spoken while the user moves about. */
    private static void slowEngine() {
        TextToSpeech tts = ReflectionHelpers.getField(VoiceInitializer.getInstance(), "textToSpeech");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        UtteranceProgressListener app = shadowOf(tts).getUtteranceProgressListener();
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) { app.onStart(id); }
            public void onDone(String id) { new Handler(Looper.getMainLooper()).postDelayed(() -> app.onDone(id), 10_000); }
            public void onError(String id) { app.onError(id); }
        });
    }

    /** Where the spoken line is drawn in the window. */
    private static RectF spokenLine(OpenedReader reader) {
        Underline.Row row = reader.view.getUnderline().getRows().get(0);
        float[] ends = {row.getX(), row.getY(), row.getX1(), row.getY1()};
        reader.view.getPageMatrix(reader.view.getUnderline().getPage()).mapPoints(ends);
        int[] at = new int[2];
        reader.view.getLocationInWindow(at);
        return new RectF(at[0] + ends[0], at[1] + ends[1], at[0] + ends[2], at[1] + ends[3]);
    }
}
