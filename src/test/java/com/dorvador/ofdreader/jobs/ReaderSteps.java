package com.dorvador.ofdreader.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorvador.api.OfdFixture;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.activity.OfdActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.Supplier;

/** What the J08/J09 tests do before and in the reader: a user who has agreed and allowed storage opens a file. */
final class ReaderSteps {
    private ReaderSteps() {
    }

    /** The agreement accepted and all-files access allowed, as after the first start. */
    static void agreedAndAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        AppSP.putBoolean("dorvador_agreement", true);
        ShadowEnvironment.addExternalDir("sdcard");
        int uid = app.getApplicationInfo().uid;
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid,
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The fixture written into the app's files and opened from home as a row is (OFD_FILE, tmp_file=false). */
    static OfdActivity openFixture(String name) throws Exception {
        agreedAndAllowed();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        OfdFixture.writeTwoPages(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfdActivity.class)
                .putExtra(OfdActivity.EXTRA_OFD_FILE, file).putExtra("tmp_file", false);
        return Robolectric.buildActivity(OfdActivity.class, intent).setup().get();
    }

    /** Idles the main looper until what gives non-null (background work may be running), at most 8 s. */
    static <T> T await(Supplier<T> what) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        T t;
        while ((t = what.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return t;
    }

    /** A finger down and up on the view (the reader's bottom bar acts on touches, not clicks). */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
