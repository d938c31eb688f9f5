/*
 * Stores an enterprise title "旧公司" already marked checked, then opens AddTitleActivity, switches
 * to 个人 and back to see the company and personal fields swap, and pastes labelled text into the
 * smart-fill field. After recognition fills name and tax number, contact fields are set, the
 * switch is flipped and the title is added. Both rows are then read by enterprise name: the new
 * one has the recognised number and is checked, the old one no longer is, and the activity is
 * finishing.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.AddTitleActivity;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfo;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfoAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J26: smart fill from pasted text fills the title form; saving it as default stores one default. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // text as a phone measures it, so the form's controls sit where a user sees them
public class J26InvoiceTitleTest {

    private static InvoiceTitleInfo byName(String name) {
        // Returns null when no row has this name, so a missing title fails on the getter that
        // follows.
        return SQLite.select().from(InvoiceTitleInfo.class)
                .where(InvoiceTitleInfoAdapter.ENTERPRISE_NAME.eq(name)).querySingle();
    }

    @Test
    public void smartFillThenSaveStoresTheTitleAsTheOnlyDefault() {
        InvoiceTitleInfo old = new InvoiceTitleInfo();
        old.setEnterpriseName("旧公司");
        old.setEnterpriseNumber("91110000000000000X");
        old.setEnterprise(true);
        old.setChecked(true);
        // A prior checked title, so saving a new default must uncheck it.
        old.save();

        AddTitleActivity activity = Robolectric.buildActivity(AddTitleActivity.class).setup().get();
        // company fields show until 个人 is picked, then only the personal name
        View personal = activity.findViewById(R.id.personage_line);
        // Company mode is the starting state, with the personal name row hidden.
        assertEquals(View.GONE, personal.getVisibility());
        Screen.touch(activity.findViewById(R.id.personage));
        assertEquals(View.VISIBLE, personal.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.company_relative).getVisibility());
        // Back to company mode, so the enterprise name and number fields are the ones recognition
        // fills.
        Screen.touch(activity.findViewById(R.id.company));
        ((EditText) activity.findViewById(R.id.edit)).setText("名称：新公司有限公司\n税号：91320000123456789A");
        Screen.touch(activity.findViewById(R.id.recognition));   // its idle lets the click debouncer pass the next click
        // The text after "名称：" becomes the name and the text after "税号：" the tax number.
        assertEquals("新公司有限公司", ((EditText) activity.findViewById(R.id.enterpriseName)).getText().toString());
        assertEquals("91320000123456789A", ((EditText) activity.findViewById(R.id.enterpriseNumber)).getText().toString());

        ((EditText) activity.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.mail)).setText("a@example.com");
        // Flipping the switch makes the new title the default, i.e. checked.
        Screen.touch(activity.findViewById(R.id.Switch));
        // Adding saves the row, clears the old default and finishes the screen.
        Screen.touch(activity.findViewById(R.id.addTitle));

        InvoiceTitleInfo saved = byName("新公司有限公司");
        assertEquals("91320000123456789A", saved.getEnterpriseNumber());
        assertTrue(saved.isChecked());
        // Only one default remains: the old row was rewritten as unchecked.
        assertFalse(byName("旧公司").isChecked());
        assertTrue(activity.isFinishing());
    }
}
