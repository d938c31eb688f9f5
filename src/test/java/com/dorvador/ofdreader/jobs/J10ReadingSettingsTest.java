package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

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

import java.io.File;

/** J10: reading settings change the open reader, are kept, and are applied again when the file is reopened. */
@RunWith(RobolectricTestRunner.class)
public class J10ReadingSettingsTest {
    private File file;

    @Before
    public void setUp() throws Exception {
        OfdApi.inited = true;
        OpenedReader.grantStart();
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.ofd");
        OfdFixture.writeTwoPages(file);
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    @Test
    public void singlePageModeFromTheSettingsDialogIsAppliedAndKeptForTheFile() throws Exception {
        OpenedReader reader = OpenedReader.open(file);
        assertTrue(reader.view.isSwipeVertical());
        Screen.touch(reader.activity.findViewById(R.id.actionSettings));
        DialogFragment settings = (DialogFragment) reader.activity.getSupportFragmentManager().findFragmentByTag("setting");
        Screen.touch(settings.getDialog().findViewById(R.id.single_page));
        OpenedReader.settle();
        assertFalse(reader.view.isSwipeVertical());
        reader.activity.finish();

        assertFalse(OpenedReader.open(file).view.isSwipeVertical());
    }

    @Test
    public void nightModeFromTheBottomBarIsStoredAndDarkensTheReader() throws Exception {
        OpenedReader reader = OpenedReader.open(file);
        assertEquals(Color.LTGRAY, reader.view.getOfdViewBackgroundColor());
        reader.tap(R.id.actionDayNight);
        assertTrue(AppSP.getBoolean("set_daynight"));
        // the reader is recreated in the night theme
        assertTrue(reader.activity.isDestroyed());

        assertEquals(Color.parseColor("#ff454847"), OpenedReader.open(file).view.getOfdViewBackgroundColor());
    }
}
