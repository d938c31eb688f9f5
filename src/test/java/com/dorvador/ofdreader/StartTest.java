package com.dorvador.ofdreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.activity.LaunchActivity;
import com.dorvador.ofdreader.activity.RecentlyReadActivity;
import com.dorvador.ofdreader.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: the splash opens the guide on a first run and the home screen afterwards. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private String nextScreen() {
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheGuide() {
        assertEquals(WelcomeActivity.class.getName(), nextScreen());
    }

    @Test
    public void laterStartGoesHome() {
        AppSP.putBoolean("no_dorvador_first_open", true);
        assertEquals(RecentlyReadActivity.class.getName(), nextScreen());
    }
}
