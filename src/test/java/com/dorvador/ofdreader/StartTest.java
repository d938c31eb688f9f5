/*
 * Follows the start-up paths with Robolectric. The splash, built with a MAIN intent, records which
 * screen it asks for; nextScreen takes that intent, and the test builds the screen from it. The
 * first-run tests go through the guide's agreement dialog and its last page. laterStartGoesHome
 * sets the first-open flag beforehand so that the splash goes straight home.
 */
package com.dorvador.ofdreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.activity.LaunchActivity;
import com.dorvador.ofdreader.activity.RecentlyReadActivity;
import com.dorvador.ofdreader.activity.WelcomeActivity;
import com.dorvador.ofdreader.dialog.AgreementDialog;
import com.dorvador.ofdreader.jobs.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: the splash opens the guide on a first run and the home screen afterwards. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent nextScreen() {
        // Robolectric records started activities instead of launching them; the looper is idled so
        // the caller's pending work runs as well.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /** Starts the splash and returns the guide it opens, with its agreement dialog. */
    private WelcomeActivity guide() {
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent next = nextScreen();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
    }

    /** Taps a button of the guide's agreement dialog. */
    private void tapAgreement(WelcomeActivity guide, int button) {
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (f instanceof AgreementDialog) {
                Screen.touch(((AgreementDialog) f).getDialog().findViewById(button));
                return;
            }
        }
        // Fails the test when the guide shows no AgreementDialog.
        throw new AssertionError("no agreement dialog");
    }

    @Test
    public void firstStartShowsTheGuideThenHome() {
        WelcomeActivity guide = guide();
        tapAgreement(guide, R.id.confirm);
        assertTrue(AppSP.getBoolean("dorvador_agreement"));
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Three guide pages, so index 2 is the last one, the page holding the open button.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem is asked for page 2's fragment after the pager has moved there, and the
        // open button is found in that fragment's view.
        Screen.touch(((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.open));
        Intent next = nextScreen();
        assertEquals(RecentlyReadActivity.class.getName(), next.getComponent().getClassName());
        // Opening home finishes the guide and records the first-open flag that laterStartGoesHome
        // sets by hand.
        assertTrue(guide.isFinishing());
        assertTrue(AppSP.getBoolean("no_dorvador_first_open"));
        assertFalse(Robolectric.buildActivity(RecentlyReadActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void refusingTheAgreementClosesTheGuide() {
        WelcomeActivity guide = guide();
        tapAgreement(guide, R.id.refuse);
        assertTrue(guide.isFinishing());
        // Refusing leaves the agreement flag unset.
        assertFalse(AppSP.getBoolean("dorvador_agreement"));
    }

    @Test
    public void laterStartGoesHome() {
        // Set before the splash starts, since the splash's choice between guide and home depends
        // on it.
        AppSP.putBoolean("no_dorvador_first_open", true);
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent next = nextScreen();
        assertEquals(RecentlyReadActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(RecentlyReadActivity.class, next).setup().get().isFinishing());
    }
}
