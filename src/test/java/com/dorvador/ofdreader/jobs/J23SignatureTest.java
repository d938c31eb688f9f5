/*
 * Drives the hand-written signature flow under Robolectric. writeSignature clicks the create
 * button, builds HandWriteActivity from the intent the manager started for a result, draws one
 * stroke and saves, then feeds the pad's result back to SignManagerActivity until its list shows
 * one row. The first test picks that row, checks that the returned "picPath" lies in the files
 * directory's "signnamepic" folder, hands the result to the reader's OfdFragment and taps the
 * page, expecting a placed bitmap of the saved picture's size. The second test long-clicks the row
 * and deletes it, expecting the file gone and the empty view shown.
 */
package com.dorvador.ofdreader.jobs;

import static com.dorvador.ofdreader.jobs.J19ImagesToOfdTest.waitFor;
import static com.dorvador.ofdreader.jobs.J22StampTest.openReader;
import static com.dorvador.ofdreader.jobs.J22StampTest.tapPage;
import static com.dorvador.ofdreader.jobs.J22StampTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.HandWriteActivity;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.activity.SignManagerActivity;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdview.document.cmd.Dom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/** J23: a signature written by hand in SignManagerActivity is kept as a picture, listed, picked and placed; and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J23SignatureTest {
    /**
     * Robolectric's application, used by openReader and as the base of the files directory where
     * the signature pictures are expected.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // as the app has it once Dom.setLicense and Document's licence check have passed
        OfdApi.inited = true;
        Dom.appContext = app;
        AppSP.putBoolean("dorvador_agreement", true);
        // An external storage directory plus MANAGE_EXTERNAL_STORAGE granted on the shadow
        // application, so storage checks in the reader pass under Robolectric.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // inited is static and outlives this test instance, so it is cleared here rather than left
        // set for the next test class.
        OfdApi.inited = false;
    }

    /** "新建签名": the pad, a stroke across it, "保存", and the result back to the list. */
    private RecyclerView writeSignature(SignManagerActivity manager) throws Exception {
        manager.findViewById(R.id.create_signname).performClick();
        // Runs any posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded intent also carries the request code, which receiveResult later matches.
        Intent toPad = shadowOf(manager).getNextStartedActivityForResult().intent;
        // Built with the manager's intent, so the pad gets whatever extras the manager sent.
        HandWriteActivity pad = Robolectric.buildActivity(HandWriteActivity.class, toPad).setup().get();
        View ink = pad.findViewById(R.id.handWriteView);
        long t = SystemClock.uptimeMillis();
        // One down, move and up from (20,30) to (120,60) within 40 ms, so the pad has ink to save.
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 60, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 60, 0));
        pad.findViewById(R.id.save).performClick();
        // Robolectric does not pass results between activities by itself; receiveResult hands the
        // pad's code and intent to the manager as if the pad had returned.
        shadowOf(manager).receiveResult(toPad, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        RecyclerView list = manager.findViewById(R.id.recyclerView);
        // Exactly one child: the single signature saved above.
        waitFor(() -> list.getChildCount() == 1);
        return list;
    }

    @Test
    public void signatureWrittenByHandIsListedPickedAndPlaced() throws Exception {
        OfdActivity reader = openReader(app);
        OfdFragment fragment = null;
        // If several OfdFragments were present, the last one wins; with none, fragment stays null
        // and the later onActivityResult call throws.
        for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
            if (f instanceof OfdFragment) fragment = (OfdFragment) f;
        }
        // the annotation bar's signature tool: signature mode, then the signature list for a result
        view(reader).setMode(29);
        // Built on its own rather than started from the reader, so its result is handed to the
        // fragment by hand further down.
        SignManagerActivity manager = Robolectric.buildActivity(SignManagerActivity.class).setup().get();
        RecyclerView list = writeSignature(manager);
        // Clicking the row sets the manager's result intent, whose "picPath" points at the saved
        // picture.
        list.getChildAt(0).performClick();
        String picture = shadowOf(manager).getResultIntent().getStringExtra("picPath");
        assertEquals(new File(app.getFilesDir(), "signnamepic").getPath(), new File(picture).getParent());
        // Decoded only for its width and height.
        Bitmap written = BitmapFactory.decodeFile(picture);

        fragment.onActivityResult(10007, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        tapPage(view(reader));
        Bitmap placed = view(reader).getAnnotationModel().getBitmap();
        // Sizes compared as "WxH" strings, so a failure shows both dimensions at once.
        assertEquals(written.getWidth() + "x" + written.getHeight(), placed.getWidth() + "x" + placed.getHeight());
    }

    @Test
    public void checkedSignatureIsDeleted() throws Exception {
        SignManagerActivity manager = Robolectric.buildActivity(SignManagerActivity.class).setup().get();
        RecyclerView list = writeSignature(manager);
        // The folder holds only the picture just written, so the first entry is it; its path is
        // taken before the delete.
        File picture = new File(new File(app.getFilesDir(), "signnamepic").listFiles()[0].getPath());
        list.getChildAt(0).performLongClick();
        manager.findViewById(R.id.delete_signname).performClick();
        // 200 ms of looper time lets delayed delete and list updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(picture.exists());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.empty).getVisibility());
    }
}
