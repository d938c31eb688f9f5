package com.dorvador.ofdreader.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdview.document.cmd.Dom;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Steps the file-tool job tests share: the state past the licence check, recent files, waiting for screens. */
final class ToolSteps {
    private ToolSteps() {
    }

    /** As the app is once the engine's licence check has passed: the library has the app's context, OfdApi is inited. */
    static void pastLicenceCheck() {
        Dom.setLicense(RuntimeEnvironment.getApplication(), null, null);
        OfdApi.inited = true;
    }

    /** The two-page fixture under name in the app's files, listed as recently read. */
    static File recentFixture(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), name);
        OfdFixture.writeTwoPages(file);
        OfdDoc doc = new OfdDoc();
        doc.setPath(file.getAbsolutePath());
        doc.save();
        RecentlyReadDoc recent = new RecentlyReadDoc();
        recent.setOfdDoc(doc);
        recent.setLastReadTime(new Date());
        recent.save();
        return file;
    }

    /** Idles the main looper until done holds, waiting up to 10 s for worker threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("not done in time");
    }

    /** The intent of the next activity of type that the app starts. */
    static Intent started(Class<? extends Activity> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) next[0] = intent;
            return next[0] != null;
        });
        return next[0];
    }

    /** Taps a view as a user does, then lets the main looper run (ButterKnife drops a second tap until it has). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list laid out on a phone-sized screen, so that its rows exist as views. */
    static ViewGroup laidOut(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
