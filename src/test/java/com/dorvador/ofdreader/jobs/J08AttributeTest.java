package com.dorvador.ofdreader.jobs;

import static com.dorvador.ofdreader.jobs.ReaderSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dorvador.api.OfdApi;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J08: the reader's settings lead to the document's attributes, which show its DocInfo. */
@RunWith(RobolectricTestRunner.class)
public class J08AttributeTest {

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    @Test
    public void instructionTabShowsDocInfo() throws Exception {
        OfdApi.inited = true;
        OfdActivity reader = ReaderSteps.openFixture("doc.ofd");
        Screen.touch(await(() -> reader.findViewById(R.id.actionSettings)));
        DialogFragment settings = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("setting");
        Screen.touch(settings.getDialog().findViewById(R.id.setting_attr));
        DialogFragment attributes = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("attribute");
        View root = attributes.getDialog().getWindow().getDecorView();
        TextView title = await(() -> {
            TextView v = root.findViewById(R.id.doc_title);
            return v != null && v.getText().length() > 0 ? v : null;
        });
        assertEquals("Fixture", title.getText().toString());
        assertEquals("doc.ofd", ((TextView) root.findViewById(R.id.doc_name)).getText().toString());
        Screen.touch(root.findViewById(R.id.back));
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
        await(() -> reader.getSupportFragmentManager().findFragmentByTag("attribute"));
        reader.recreate(); // as Android does on a change of language, or when it restores the app
        OpenedReader.settle();
        OfdActivity again = (OfdActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).iterator().next();
        OpenedReader.settle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("attribute"));
    }
}
