package com.dorvador.ofdreader.jobs;

import static com.dorvador.ofdreader.jobs.J19ImagesToOfdTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.activity.StampManagerActivity;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.fragment.StampFragment;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.document.cmd.Dom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/** J22: a stamp picked in StampManagerActivity, filled in in the stamp editor and placed on a page of the open document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J22StampTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // as the app has it once Dom.setLicense and Document's licence check have passed
        OfdApi.inited = true;
        Dom.appContext = app;
        AppSP.putBoolean("dorvador_agreement", true);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    /** The reader on a two-page document, once its view holds the document. */
    static OfdActivity openReader(Application app) throws Exception {
        File file = new File(app.getFilesDir(), "reader.ofd");
        OfdFixture.writeTwoPages(file);
        OfdActivity reader = Robolectric.buildActivity(OfdActivity.class,
                new Intent(app, OfdActivity.class).putExtra("OFD_FILE", file)).setup().get();
        waitFor(() -> view(reader) != null && view(reader).getDocument() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return reader;
    }

    static OFDView view(Activity activity) {
        return activity.findViewById(R.id.ofdView);
    }

    /** A finger tap in the middle of the view, as the annotation tools take it. */
    static void tapPage(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Pixels inside the box that are not white. */
    private static int inked(Bitmap screen, RectF box) {
        int n = 0;
        for (int y = (int) box.top + 2; y < box.bottom - 2; y++) {
            for (int x = (int) box.left + 2; x < box.right - 2; x++) {
                if (screen.getPixel(x, y) != Color.WHITE) n++;
            }
        }
        return n;
    }

    @Test
    public void stampIsPickedEditedAndPlaced() throws Exception {
        OfdActivity reader = openReader(app);
        OfdFragment fragment = null;
        for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
            if (f instanceof OfdFragment) fragment = (OfdFragment) f;
        }

        // the annotation bar's stamp tool: stamp mode, then the stamp manager for a result
        view(reader).setMode(28);
        StampManagerActivity manager = Robolectric.buildActivity(StampManagerActivity.class).setup().get();
        manager.findViewById(R.id.tab_dynamic).performClick();
        StampFragment dynamic = (StampFragment) manager.getSupportFragmentManager().getFragments().get(1);
        RecyclerView grid = dynamic.getView().findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() > 4);
        File samples = new File(app.getFilesDir(), "stamp_temp/dynamic");
        assertEquals(8, samples.list().length);
        grid.getChildAt(4).performClick();
        assertTrue(manager.isFinishing());
        fragment.onActivityResult(10008, Activity.RESULT_OK, shadowOf(manager).getResultIntent());

        // the tap on the page opens the stamp editor for the name and date
        tapPage(view(reader));
        Dialog editor = ShadowDialog.getLatestDialog();
        ViewGroup fields = editor.findViewById(R.id.layout);
        ((EditText) fields.getChildAt(0).findViewById(R.id.value)).setText("张三");
        editor.findViewById(R.id.dialog_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the stamp drawn with the name is what lies on the page
        Bitmap drawn = BitmapFactory.decodeFile(new File(app.getFilesDir(), "stamp_temp/real/temp.png").getPath());
        Bitmap placed = view(reader).getAnnotationModel().getBitmap();
        assertEquals(drawn.getWidth() + "x" + drawn.getHeight(), placed.getWidth() + "x" + placed.getHeight());
        // and drawn once, where placed: not again as far below as the page's offset
        OFDView shown = view(reader);
        Bitmap screen = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(screen));
        RectF box = OfdUtils.toRectF(shown.getAnnotationModel().getBoundary());
        shown.getPageMatrix(0).mapRect(box);
        assertTrue(inked(screen, box) > 100);
        box.offset(0, shown.getOfdViewCore().getCurrentYOffset());
        assertEquals(0, inked(screen, box));
        // the reader's save commits the placed stamp, its picture a resource of the document
        fragment.saveDocument();
        waitFor(() -> view(reader).getDocument().getOFDAnnotationByPage(0).size() == 1);
        // a finger on the saved stamp moves it: while it moves, nothing is drawn the page's offset below,
        box = OfdUtils.toRectF(shown.getAnnotationModel().getBoundary());
        shown.getPageMatrix(0).mapRect(box);
        OpenedReader.touch(shown, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY());
        for (int i = 1; i <= 5; i++) {
            OpenedReader.touch(shown, MotionEvent.ACTION_MOVE, box.centerX() + 4 * i, box.centerY() + 8 * i);
        }
        shown.draw(new Canvas(screen));
        RectF below = new RectF(box);
        below.offset(0, shown.getOfdViewCore().getCurrentYOffset());
        below.inset(-12, -12);
        assertEquals(0, inked(screen, below));
        // but its shade under the finger, below the frame it left
        assertTrue(inked(screen, new RectF(box.left + 20, box.bottom + 12, box.right + 20, box.bottom + 40)) > 100);
        OpenedReader.touch(shown, MotionEvent.ACTION_UP, box.centerX() + 20, box.centerY() + 40);
        RectF moved = OfdUtils.toRectF(shown.getAnnotationModel().getBoundary());
        shown.getPageMatrix(0).mapRect(moved);
        assertEquals(box.top + 40, moved.top, 1);
    }
}
