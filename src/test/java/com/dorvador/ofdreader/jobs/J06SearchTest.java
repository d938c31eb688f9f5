package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dorvador.api.OfdApi;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdview.OFDView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** J06: a word of the document typed in the reader's search finds its page; choosing the result goes there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J06SearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    @Test
    public void searchingAWordListsItsPageAndShowsIt() throws Exception {
        J04OpenReadTest.allowReading(app);
        OfdActivity reader = J04OpenReadTest.openReader(new File(app.getFilesDir(), "search.ofd"));
        OFDView ofdView = reader.findViewById(R.id.ofdView);

        Screen.touch(reader.findViewById(R.id.search));
        // the dialog is up (its keyboard shows after 300 ms) before the user types
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        OfdFragment page = (OfdFragment) reader.getSupportFragmentManager().getFragments().get(0);
        View dialog = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("search")).getView();
        ((EditText) dialog.findViewById(R.id.search_et)).setText("world");
        ListView results = dialog.findViewById(R.id.listView);
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end && (results == null || results.getCount() == 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            results = dialog.findViewById(R.id.listView);
        }
        assertEquals("共找到 1 条", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        View hit = results.getChildAt(0);
        assertEquals("第2页", ((TextView) hit.findViewById(R.id.page_nb)).getText().toString());
        int[] label = new int[2], text = new int[2];
        hit.findViewById(R.id.page_nb).getLocationInWindow(label);
        hit.findViewById(R.id.content).getLocationInWindow(text);
        assertTrue("the page label heads its hit", label[1] < text[1]);

        // choosing the result closes the dialog, highlights the hit and shows the previous/next bar
        Screen.touch(hit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // the list's click follows the press
        assertEquals(1, ofdView.getSearchResultCount());
        Bitmap shot = Bitmap.createBitmap(ofdView.getWidth(), ofdView.getHeight(), Bitmap.Config.ARGB_8888);
        ofdView.draw(new Canvas(shot));
        // the word's box (20,30)-(100,40) mm on page 2, which starts 4 px below page 1 (297 mm high, the width's scale)
        // the word's box (20,30)-(100,40) mm on page 2, placed on screen by the page's matrix
        float[] in = {50, 35}, out = {50, 50};
        ofdView.getPageMatrix(1).mapPoints(in);
        ofdView.getPageMatrix(1).mapPoints(out);
        assertNotEquals(Color.WHITE, shot.getPixel(Math.round(in[0]), Math.round(in[1])));
        assertEquals(Color.WHITE, shot.getPixel(Math.round(out[0]), Math.round(out[1])));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.control_search_layout).getVisibility());
    }

    @Test
    public void searchWithAWordTypedSurvivesTheReaderBeingRecreated() throws Exception {
        J04OpenReadTest.allowReading(app);
        OfdActivity reader = J04OpenReadTest.openReader(new File(app.getFilesDir(), "again.ofd"));
        Thread.sleep(1001); // MethodCallGuard drops a tap on the button within a second of the last one, also across tests
        Screen.touch(reader.findViewById(R.id.search));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        OfdFragment page = (OfdFragment) reader.getSupportFragmentManager().getFragments().get(0);
        View dialog = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("search")).getView();
        ((EditText) dialog.findViewById(R.id.search_et)).setText("world");
        shadowOf(Looper.getMainLooper()).idle();
        reader.recreate(); // as Android does on a change of language, or when it restores the app
        shadowOf(Looper.getMainLooper()).idle();
        OfdActivity again = (OfdActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).iterator().next();
        OfdFragment shown = (OfdFragment) again.getSupportFragmentManager().getFragments().get(0);
        assertTrue(((DialogFragment) shown.getChildFragmentManager().findFragmentByTag("search")).getDialog().isShowing());
    }
}
