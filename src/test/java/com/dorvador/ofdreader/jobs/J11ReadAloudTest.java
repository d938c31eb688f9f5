package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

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
}
