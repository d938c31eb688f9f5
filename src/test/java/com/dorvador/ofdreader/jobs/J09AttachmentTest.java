/*
 * A Robolectric test of the attachment catalogue. It opens the doc.ofd fixture and waits for its
 * view to load. It then adds a second attachment built from the two-page fixture and opens the
 * last tab of the catalogue dialog. It checks that the document's own attachment comes first and
 * the added one second. Tapping the added one must start the preview activity with a
 * byte-identical exported file that shows two pages. Tapping the own one must write a file whose
 * bytes match its zip part.
 */
package com.dorvador.ofdreader.jobs;

import static com.dorvador.ofdreader.jobs.ReaderSteps.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.AttachmentVistaPreviaActivity;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdview.OFDView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** J09: the document's own attachment and one put into it are listed in the catalogue, exported and previewed. */
@RunWith(RobolectricTestRunner.class)
public class J09AttachmentTest {

    @After
    public void tearDown() {
        // The flag is static, so it is cleared after each test.
        OfdApi.inited = false;
    }

    @Test
    public void attachmentIsListedExportedAndPreviewed() throws Exception {
        OfdApi.inited = true;
        OfdActivity reader = ReaderSteps.openFixture("doc.ofd");
        // The attachment is added only once the document is set and the cache manager holds at
        // least one part.
        OFDView view = await(() -> {
            OFDView v = reader.findViewById(R.id.ofdView);
            return v != null && v.getDocument() != null && !v.getCacheManager().getAllParts().isEmpty() ? v : null;
        });
        File inner = new File(RuntimeEnvironment.getApplication().getCacheDir(), "inner.ofd");
        OfdFixture.writeTwoPages(inner);
        view.addAttachment("inner", inner.getAbsolutePath());

        Screen.touch(reader.findViewById(R.id.actionNav));
        // reduce((a, b) -> b) keeps the last DialogFragment in the manager's list; get throws if
        // there is none.
        DialogFragment catalogue = (DialogFragment) reader.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).reduce((a, b) -> b).get();
        RecyclerView tabs = (RecyclerView) ((android.view.ViewGroup) catalogue.getView()).getChildAt(0);
        int last = tabs.getAdapter().getItemCount() - 1;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list scrolls first and await retries until the holder exists.
        tabs.scrollToPosition(last);
        await(() -> tabs.findViewHolderForAdapterPosition(last)).itemView.performClick();
        RecyclerView list = await(() -> {
            RecyclerView r = catalogue.getView().findViewById(R.id.recycleView);
            return r != null && r.getVisibility() == View.VISIBLE && r.getChildCount() > 0
                    && r.getChildAt(0).findViewById(R.id.Name) != null ? r : null;
        });
        TextView own = list.getChildAt(0).findViewById(R.id.Name);
        assertEquals("说明.txt", own.getText().toString());   // the fixture's own, from its Attachments.xml
        TextView name = list.getChildAt(1).findViewById(R.id.Name);
        // The row shows "inner.ofd", the file's name, not the "inner" passed to addAttachment.
        assertEquals("inner.ofd", name.getText().toString());
        list.getChildAt(1).performClick();

        // getNextStartedActivity takes the intent that the click above recorded.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AttachmentVistaPreviaActivity.class.getName(), preview.getComponent().getClassName());
        File exported = (File) preview.getSerializableExtra("OFD_FILE");
        // Equal bytes show that the export copies the attachment's content unchanged.
        assertArrayEquals(Files.readAllBytes(inner.toPath()), Files.readAllBytes(exported.toPath()));
        AttachmentVistaPreviaActivity previa = Robolectric.buildActivity(AttachmentVistaPreviaActivity.class, preview).setup().get();
        OFDView shown = await(() -> {
            OFDView v = previa.findViewById(R.id.ofdView);
            return v.getDocument() != null ? v : null;
        });
        // Two pages, as written by writeTwoPages.
        assertEquals(2, shown.getPageCount());

        // the own one exports the bytes of the part its FileLoc names
        list.getChildAt(0).performClick();
        // The own attachment is exported into the same directory as the first one, under its
        // listed name.
        File notes = new File(exported.getParentFile(), "说明.txt");
        try (ZipFile fixture = new ZipFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "doc.ofd"))) {
            assertArrayEquals(fixture.getInputStream(fixture.getEntry("Doc_0/Attachs/notes.txt")).readAllBytes(),
                    Files.readAllBytes(notes.toPath()));
        }
    }
}
