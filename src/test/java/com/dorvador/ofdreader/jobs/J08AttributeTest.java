/*
 * Robolectric tests that walk the reader from its settings dialog to the attribute screen and
 * check what that screen shows. Each test sets the static OfdApi.inited flag first, and tearDown
 * clears it again. The first test checks the DocInfo title and file name, then that back removes
 * the dialog. The second recreates the reader while the attribute dialog is open and expects it
 * not to come back. The third builds a one-font copy of the two-page fixture, opens
 * AttributeActivity on it, picks the fifth tab and recreates the activity before counting the
 * listed fonts.
 */
package com.dorvador.ofdreader.jobs;

import static com.dorvador.ofdreader.jobs.ReaderSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.AttributeActivity;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** J08: the reader's settings lead to the document's attributes, which show its DocInfo. */
@RunWith(RobolectricTestRunner.class)
public class J08AttributeTest {

    @After
    public void tearDown() {
        // The flag is static, so without this reset a later test that never sets it would still
        // see true.
        OfdApi.inited = false;
    }

    @Test
    public void instructionTabShowsDocInfo() throws Exception {
        OfdApi.inited = true;
        OfdActivity reader = ReaderSteps.openFixture("doc.ofd");
        // await keeps retrying the lambda until it returns non-null, so the tap waits for the
        // settings action to exist.
        Screen.touch(await(() -> reader.findViewById(R.id.actionSettings)));
        DialogFragment settings = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("setting");
        Screen.touch(settings.getDialog().findViewById(R.id.setting_attr));
        // The attribute dialog is found by the tag "attribute", the same tag the last assertion
        // checks.
        DialogFragment attributes = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("attribute");
        View root = attributes.getDialog().getWindow().getDecorView();
        // The text is checked as well as the view, so the assertion never reads a title that has
        // not been filled in yet.
        TextView title = await(() -> {
            TextView v = root.findViewById(R.id.doc_title);
            return v != null && v.getText().length() > 0 ? v : null;
        });
        assertEquals("Fixture", title.getText().toString());
        assertEquals("doc.ofd", ((TextView) root.findViewById(R.id.doc_name)).getText().toString());
        Screen.touch(root.findViewById(R.id.back));
        // Back has to remove the fragment from the manager; a dialog that was only hidden would
        // still be found by its tag.
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("attribute"));
    }

    @Test
    public void attributesOpenWhenTheReaderIsRecreatedCloseAndTheReaderStays() throws Exception {
        OfdApi.inited = true;
        OfdActivity reader = ReaderSteps.openFixture("doc.ofd");
        Thread.sleep(1001); // MethodCallGuard drops a tap on the button within a second of the last one, also across tests
        Screen.touch(await(() -> reader.findViewById(R.id.actionSettings)));
        DialogFragment settings = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("setting");
        Screen.touch(settings.getDialog().findViewById(R.id.setting_attr));
        // Waiting for the fragment first proves the dialog was open before the recreation.
        await(() -> reader.getSupportFragmentManager().findFragmentByTag("attribute"));
        // recreated hands back the new activity instance; the old reader reference no longer holds
        // the current fragments.
        OfdActivity again = OpenedReader.recreated(reader);
        OpenedReader.settle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("attribute"));
    }

    @Test
    public void fontsTabOfARecreatedAttributesScreenStillListsTheDocumentsFonts() throws Exception {
        OfdApi.inited = true;
        ReaderSteps.agreedAndAllowed();
        File plain = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain.ofd");
        OfdFixture.writeTwoPages(plain);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fonts.ofd");
        // Try-with-resources closes the output stream, which finishes the archive before it is
        // opened below.
        try (ZipFile in = new ZipFile(plain); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                // Each entry is rebuilt from its name alone, so no size or compression data from
                // the source entry is carried over.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(in.getInputStream(e).readAllBytes());
            }
            // putNextEntry throws on a duplicate name, so this only works while the two-page
            // fixture has no part at this path.
            out.putNextEntry(new ZipEntry("Doc_0/PublicRes.xml")); // the fixture with one font
            out.write(("<ofd:Res xmlns:ofd=\"http://www.ofdspec.org/2016\"><ofd:Fonts>"
                    + "<ofd:Font ID=\"4\" FontName=\"SimSun\" FamilyName=\"SimSun\"/></ofd:Fonts></ofd:Res>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The document object comes from a freshly opened view of the new file; the path extra is
        // its absolute path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttributeActivity.class)
                .putExtra("document", OpenedReader.open(file).view.getDocument()).putExtra("path", file.getAbsolutePath());
        ActivityController<AttributeActivity> attributes = Robolectric.buildActivity(AttributeActivity.class, intent).setup();
        // The fifth tab is selected before the recreation, so the assertions below check that the
        // new instance still lists fonts.
        Screen.touch(((TabLayout) attributes.get().findViewById(R.id.tab_layout)).getTabAt(4).view); // 字体
        attributes.recreate(); // as Android does on a rotation
        OpenedReader.settle();
        RecyclerView fonts = attributes.get().findViewById(R.id.recycle);
        OpenedReader.await(() -> fonts.getChildCount() == 1);
        assertEquals(1, fonts.getChildCount());
        // The row must show the FontName written into PublicRes.xml above.
        assertEquals("SimSun", ((TextView) fonts.getChildAt(0).findViewById(R.id.doc_font)).getText().toString());
    }
}
