/*
 * Checks what AppSP returns under a fresh BaseApplication for keys never written, and that written
 * values read back.
 */
package com.dorvador.commonlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvador.commonlibs.base.BaseApplication;
import com.dorvador.commonlibs.utils.AppSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings the reader reads before the user has chosen anything. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppSPTest {

    @Test
    public void unsetBrightnessFollowsTheSystem() {
        // -1 is "system"; 0 would black the screen out when the reader applies it
        assertEquals(-1, AppSP.getInt("set_brightness"));
        // A stored value, here 120, replaces the -1 read for an unset brightness.
        AppSP.putInt("set_brightness", 120);
        assertEquals(120, AppSP.getInt("set_brightness"));
    }

    @Test
    public void otherUnsetValuesReadAsNothing() {
        // An unset int reads 0 and an unset boolean reads false, unless the caller passes a
        // default, which then comes back as given; an unset string reads null.
        assertEquals(0, AppSP.getInt("update_number"));
        assertFalse(AppSP.getBoolean("no_dorvador_first_open"));
        assertTrue(AppSP.getBoolean("set_enableScale", true));
        assertNull(AppSP.getString("set_background"));
        AppSP.putBoolean("no_dorvador_first_open", true);
        assertTrue(AppSP.getBoolean("no_dorvador_first_open"));
    }
}
