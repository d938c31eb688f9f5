/*
 * Stores an InvoiceInfo2 row for a one-byte "a.png", opens InvoiceDetailsActivity on its path as
 * an invoice, checks that seal verification is hidden and the seller group folds, then follows the
 * intent started by the tag row into InvoiceTagActivity. There a tag is typed into the last
 * FlowLayout child and confirmed. The row is read back by Path to check the stored tag, and the
 * still-open details screen is checked for the shown tag.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.InvoiceDetailsActivity;
import com.dorvador.ofdreader.activity.InvoiceTagActivity;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.zhy.view.flowlayout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** J25: a tag added from an invoice's details is stored in its row and shown there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // text as a phone measures it, so the form's controls sit where a user sees them
public class J25InvoiceTagTest {

    @Test
    public void tagAddedFromDetailsIsStoredInTheRow() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.png");
        // The file must exist on disk, since the row's path points at it.
        Files.write(file.toPath(), new byte[]{1});
        InvoiceInfo2 info = new InvoiceInfo2();
        info.setPath(file.getPath());
        // A png type, which the details screen shows without seal verification.
        info.setFileType("png");
        info.save();

        InvoiceDetailsActivity details = Robolectric.buildActivity(InvoiceDetailsActivity.class,
                new Intent().putExtra("path", file.getPath()).putExtra("isInvoice", true)).setup().get();
        assertEquals(View.GONE, details.findViewById(R.id.relative_verify).getVisibility());   // a photo has no seals
        Screen.touch(details.findViewById(R.id.sellerName));   // the seller group folds
        assertEquals(View.GONE, details.findViewById(R.id.sellerLinear).getVisibility());
        Screen.touch(details.findViewById(R.id.line_tag));
        // The intent the tag row started; building InvoiceTagActivity with it carries its extras
        // over.
        Intent tagIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InvoiceTagActivity tags = Robolectric.buildActivity(InvoiceTagActivity.class, tagIntent).setup().get();
        // The last child of the flow layout is taken as the input field for a new tag.
        FlowLayout chosen = tags.findViewById(R.id.id_flowlayout);
        ((EditText) chosen.getChildAt(chosen.getChildCount() - 1)).setText("差旅");
        // Confirming writes the tag to the row and back to the details screen.
        Screen.touch(tags.findViewById(R.id.confirm));

        InvoiceInfo2 row = SQLite.select().from(InvoiceInfo2.class)
                .where(InvoiceInfoAdapter.Path.eq(file.getPath())).querySingle();
        // Stored with a trailing space, while the details screen shows it followed by "；"; both
        // formats are asserted exactly.
        assertEquals("差旅 ", row.getTag());
        // The details activity was not rebuilt, so this text was updated on the open screen.
        assertEquals("差旅；", ((TextView) details.findViewById(R.id.tag)).getText().toString());
    }
}
