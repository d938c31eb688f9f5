/*
 * Tests the multi-window path for another app's READER requests and the answer it gets back.
 * windowService binds SWAppService in-process and hands its binder to every recorded connection;
 * slotFor asks it over AIDL which reader slot a path gets; openWindow builds that slot's activity
 * with a faked running-process list and checks the loaded path. The first test opens two documents
 * into OFDReader1 and OFDReader2, checks the switcher lists both and opens the second, and then
 * asks again for the first path and gets slot 1 back. The second test registers a callback for the
 * calling package with ThirdCallbackService, opens and destroys an OfdActivity for that package,
 * and reads what the callback wrote into a Parcel.
 */
package com.dorvador.ofdreader.jobs;

import static com.dorvador.ofdreader.jobs.ReaderSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.MultitaskThumbnailActivity;
import com.dorvador.ofdreader.activity.OFDReader1;
import com.dorvador.ofdreader.activity.OFDReader2;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.callback.DorvadorAidlInterface;
import com.dorvador.ofdreader.callback.NewActivity;
import com.dorvador.ofdreader.callback.OFDIntent;
import com.dorvador.ofdreader.callback.OnDorvadorAppCallBack;
import com.dorvador.ofdreader.callback.RespondEntity;
import com.dorvador.ofdreader.callback.ThirdCallbackInterface;
import com.dorvador.ofdreader.service.SWAppService;
import com.dorvador.ofdreader.service.ThirdCallbackService;
import com.dorvador.ofdview.OFDView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * J13: another app's READER requests are given reader windows (OFDReader1..5) by SWAppService, and
 * the document goes back to that app when its reader closes.
 */
@RunWith(RobolectricTestRunner.class)
public class J13WindowsTest {
    /**
     * Application context shared by every helper and test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    /** SWAppService bound, as the app binds it at start and the other app binds it by component. */
    private DorvadorAidlInterface windowService() {
        // Runs pending main-looper work first, so the connections the app makes at start are
        // recorded before the binder is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        IBinder binder = Robolectric.setupService(SWAppService.class).onBind(new Intent(app, SWAppService.class));
        // Gives the same binder to every recorded connection, as the system would deliver it when
        // a bind succeeds.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, SWAppService.class), binder);
        }
        // The binder comes from the service in this process, so asInterface returns the local
        // stub, not a proxy.
        return DorvadorAidlInterface.Stub.asInterface(binder);
    }

    /** The other app's READER intent for path, pointed at the slot the service hands back. */
    private Intent slotFor(DorvadorAidlInterface service, String path) throws Exception {
        Intent reader = new Intent("com.dorvador.ofdreader.READER").putExtra("OFD_FILE_PATH", path)
                .putExtra("package", "com.example.caller");
        // A one-element array lets the anonymous callback store the handed intent; it is read as
        // soon as launchActivity returns.
        Intent[] handed = new Intent[1];
        service.launchActivity(new OFDIntent(reader), path, new NewActivity.Stub() {
            @Override
            public void handleIntent(OFDIntent ofdIntent) {
                handed[0] = ofdIntent.getIntent();
            }
        });
        return handed[0];
    }

    /** path opened in the window the service hands out for it, whose process runs as the manifest puts it. */
    private Activity openWindow(DorvadorAidlInterface service, String path, List<ActivityManager.RunningAppProcessInfo> running) throws Exception {
        Intent window = slotFor(service, path);
        // Adds a process named after the window's class to the shared list and sets the whole
        // list, so windows opened earlier stay among the running processes.
        running.add(new ActivityManager.RunningAppProcessInfo(window.getComponent().getClassName(), 2, null));
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(running);
        // The slot's activity class is loaded by the name in the handed intent and built with that
        // same intent.
        Activity reader = Robolectric.buildActivity(Class.forName(window.getComponent().getClassName()).asSubclass(Activity.class), window).setup().get();
        OFDView view = await(() -> {
            OFDView v = reader.findViewById(R.id.ofdView);
            return v != null && v.getDocument() != null ? v : null;
        });
        assertEquals(path, view.getDocument().getFilePath());
        return reader;
    }

    @Test
    public void eachDocumentGetsItsOwnReaderWindow() throws Exception {
        OfdApi.inited = true;
        ReaderSteps.agreedAndAllowed();
        DorvadorAidlInterface service = windowService();
        String first = OfdFixture.writeTwoPages(new File(app.getFilesDir(), "first.ofd"));
        String second = OfdFixture.writeTwoPages(new File(app.getFilesDir(), "second.ofd"));
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        Activity reader = openWindow(service, first, running);
        // The first document gets the first slot and the second document the next one.
        assertEquals(OFDReader1.class, reader.getClass());
        assertEquals(OFDReader2.class, openWindow(service, second, running).getClass());
        // each window hands the service a thumbnail of its document for the switcher's row
        await(() -> OfdReaderApplication.getInstance().getActivityItems().get(1).getThumbnailPath());

        Screen.touch(reader.findViewById(R.id.multiwindow));
        // The multiwindow tap only records the start intent, which ToolSteps.started fetches to
        // build the switcher.
        MultitaskThumbnailActivity windows = Robolectric.buildActivity(MultitaskThumbnailActivity.class,
                ToolSteps.started(MultitaskThumbnailActivity.class)).setup().get();
        RecyclerView rows = windows.findViewById(R.id.ocrRecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.scrollToPosition(1);
        // After scrolling, the second entry is the first child laid out.
        View row = ToolSteps.laidOut(rows).getChildAt(0);
        assertEquals("second.ofd", ((TextView) row.findViewById(R.id.fileName)).getText().toString());
        row.findViewById(R.id.ocrImg).performClick();
        Intent open = ToolSteps.started(OfdActivity.class);
        // Touching the row's image starts OfdActivity with the second document's File.
        assertEquals(second, ((File) open.getSerializableExtra(OfdActivity.EXTRA_OFD_FILE)).getPath());

        // Asking again for the first path returns OFDReader1, the slot already holding it, rather
        // than a new one.
        assertEquals("com.dorvador.ofdreader.activity.OFDReader1", slotFor(service, first).getComponent().getClassName());
    }

    @Test
    public void closedDocumentGoesBackToTheCallingApp() throws Exception {
        OfdApi.inited = true;
        ReaderSteps.agreedAndAllowed();
        String path = OfdFixture.writeTwoPages(new File(app.getFilesDir(), "asked.ofd"));
        // Collects the callback's answer; it is rewound and read after the reader is destroyed.
        Parcel answer = Parcel.obtain();
        // the calling app binds it by component
        assertNotNull(app.getPackageManager().resolveService(new Intent().setClassName(app, ThirdCallbackService.class.getName()), 0));
        ThirdCallbackInterface.ThirdCallbackStub.asInterface(Robolectric.setupService(ThirdCallbackService.class).onBind(null))
                .registerCallback("com.example.caller", new OnDorvadorAppCallBack.OnDorvadorAppCallBackStub() {
                    @Override
                    public void onResponse(RespondEntity entity) {
                        // The reads below follow the order writeToParcel writes in: path, file
                        // name, then package.
                        entity.writeToParcel(answer, 0);
                    }
                });
        Intent reader = new Intent("com.dorvador.ofdreader.READER").putExtra("OFD_FILE_PATH", path)
                .putExtra("package", "com.example.caller");
        ActivityController<OfdActivity> controller = Robolectric.buildActivity(OfdActivity.class, reader).setup();
        await(() -> controller.get().findViewById(R.id.ofdView));
        // Destroying the reader is what sends the document back to the registered package.
        controller.pause().stop().destroy();

        // Rewinds to the start, since writing left the position at the end.
        answer.setDataPosition(0);
        assertEquals(path, answer.readString());
        assertEquals("asked.ofd", answer.readString());
        assertEquals("com.example.caller", answer.readString());
    }
}
