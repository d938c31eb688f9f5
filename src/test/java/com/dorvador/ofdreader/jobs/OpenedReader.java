package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdview.OFDView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The reader (OfdActivity) opened on a file as the app's own screens open it, for the job tests. */
final class OpenedReader {
    final OfdActivity activity;
    final OFDView view;

    private OpenedReader(OfdActivity activity) {
        this.activity = activity;
        this.view = activity.findViewById(R.id.ofdView);
    }

    /** Agreement accepted and all-files access granted, as on a device the app has run on. */
    static void grantStart() {
        AppSP.putBoolean("dorvador_agreement", true);
        ShadowEnvironment.addExternalDir("sdcard");
    }

    static OpenedReader open(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfdActivity.class)
                .putExtra(OfdActivity.EXTRA_OFD_FILE, file).putExtra("tmp_file", false);
        OfdActivity activity = Robolectric.buildActivity(OfdActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        OFDView view = null;
        while ((view == null || view.getPageCount() == 0) && System.currentTimeMillis() < end) {
            settle();
            view = activity.findViewById(R.id.ofdView);
        }
        for (int i = 0; i < 5; i++) {
            settle();
        }
        return new OpenedReader(activity);
    }

    /** Idles the main looper until the condition holds or 5 s pass (background tasks run meanwhile). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
        }
    }

    /** Recreates the reader as Android does on a change of language, or when it restores the app; returns the new one. */
    static OfdActivity recreated(OfdActivity reader) throws InterruptedException {
        reader.recreate();
        settle();
        return (OfdActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).iterator().next();
    }

    static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** A bottom-bar button touched at its place on screen; it acts on the release of a touch inside it. */
    void tap(int id) throws Exception {
        Screen.touch(activity.findViewById(id));
        settle();
    }

    /** A finger stroke on the document view. */
    void stroke(float x0, float y0, float x1, float y1) throws Exception {
        stroke(x0, y0, x1, y1, 0);
    }

    /** A finger stroke that first rests holdMs on its start, as a long press does. */
    void stroke(float x0, float y0, float x1, float y1, long holdMs) throws Exception {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (long end = System.currentTimeMillis() + holdMs; System.currentTimeMillis() < end; ) {
            settle();
        }
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        settle();
    }

    /** A single tap on a view, confirmed once the double-tap timeout has passed. */
    static void tapAt(View v, float x, float y) throws Exception {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        settle();
    }

    /** A pen stroke drawn from the annotation bar and saved with the file (保存 shows once there is something to save), then the bar left. */
    void savedStroke(float x0, float y0, float x1, float y1) throws Exception {
        tap(R.id.actionAnnotation);
        View bar = activity.findViewById(R.id.control_ofd_annotation_layout);
        Screen.touch(bar.findViewById(R.id.annotationWrite));
        assertFalse(bar.findViewById(R.id.save).isShown());
        stroke(x0, y0, x1, y1);
        Screen.touch(bar.findViewById(R.id.save));
        Screen.touch(bar.findViewById(R.id.back));
        settle();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = x;
        at.y = y;
        at.pressure = 1;
        MotionEvent e = MotionEvent.obtain(t, t, action, 1, new MotionEvent.PointerProperties[]{finger},
                new MotionEvent.PointerCoords[]{at}, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
