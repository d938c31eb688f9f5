/*
 * Starts a local UpdateServer before each test and points the app at it through the
 * "ofdreader.server" system property. The test flips the auto-verify switch and checks both the
 * TimestampFlag row with id 1 and a freshly built settings screen. It then opens privilege
 * management and checks that each status view is centred within its row. Finally it submits a
 * complaint and inspects the one form the server recorded. The property is cleared and the server
 * stopped after each test.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.ComplaintsReportActivity;
import com.dorvador.ofdreader.activity.PrivilegeManagementActivity;
import com.dorvador.ofdreader.activity.SettingsActivity;
import com.dorvador.ofdreader.database.table.OfdSettingTable;
import com.dorvador.ofdreader.database.table.TimestampFlag;
import com.dorvador.ofdreader.server.UpdateServer;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

/** J31: the settings screen's auto-verify switch is kept in the OfdSet table; a complaint reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class J31SettingsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base() then gives the address to use.
        server = new UpdateServer(0, dir.newFile("app.apk"), "9.9.9");
        // Set before any activity is built, so requests made during the test go to this server.
        System.setProperty("ofdreader.server", server.base());
    }

    @After
    public void stopServer() {
        System.clearProperty("ofdreader.server");
        server.stop();
    }

    @Test
    public void autoVerifySwitchIsStoredAndComplaintIsPosted() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View autoValid = settings.findViewById(R.id.isAutoValid);
        // The assertion below expects a single click to leave the stored flag false.
        autoValid.performClick();
        // querySingle returns null if no row with id 1 exists, which would fail on the next line.
        TimestampFlag flag = SQLite.select().from(TimestampFlag.class).where(OfdSettingTable.ID_COLUMN.eq(1L)).querySingle();
        assertFalse(flag.isAutoValid());
        // the screen opened again shows the stored flag
        assertFalse(((Checkable) Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.isAutoValid)).isChecked());
        // 权限管理: each status stands on its permission's row
        ShadowEnvironment.addExternalDir("sdcard");
        Screen.touch(settings.findViewById(R.id.actionPrivilegeManagement));
        // The intent the touch started is taken from the shadow application, so the screen opens
        // just as the tap requested.
        Activity rights = Robolectric.buildActivity(PrivilegeManagementActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Lets posted work and layout finish, so the views' positions and heights are set before
        // they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Each pair is a row's name view and its status view.
        int[][] rows = {{R.id.cameraRelative, R.id.cameraMandate}, {R.id.deviceInfoRelative, R.id.deviceInfoMandate},
                {R.id.storageRelative, R.id.storageMandate}, {R.id.pictureRelative, R.id.pictureMandate}};
        for (int[] row : rows) {
            View name = rights.findViewById(row[0]);
            View status = rights.findViewById(row[1]);
            int[] at = new int[2];
            int[] statusAt = new int[2];
            name.getLocationInWindow(at);
            status.getLocationInWindow(statusAt);
            // getLocationInWindow fills [x, y], so index 1 is the top edge. If a name starts at
            // y=100 with height 48, the status centre must fall strictly between 100 and 148.
            int centre = statusAt[1] + status.getHeight() / 2;
            assertTrue(centre > at[1] && centre < at[1] + name.getHeight());
        }

        ComplaintsReportActivity report = Robolectric.buildActivity(ComplaintsReportActivity.class).setup().get();
        ((EditText) report.findViewById(R.id.complaintContent)).setText("盗版内容");
        ((EditText) report.findViewById(R.id.contact)).setText("13800000000");
        ((EditText) report.findViewById(R.id.informant)).setText("张三");
        RadioGroup reasons = report.findViewById(R.id.radio_group);
        // The first radio choice is the one the server must receive as reportReason "侵权".
        reasons.getChildAt(0).performClick();
        report.findViewById(R.id.submit).performClick();
        // Polls for up to 5 s until the success view shows; on timeout it falls through and the
        // assertions report the failure.
        long end = System.currentTimeMillis() + 5000;
        while (report.findViewById(R.id.feedbackSuccess).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one request is expected, so a second submit or a retry would fail here.
        assertEquals(1, server.forms.size());
        Map<String, String> form = server.forms.get(0);
        // The server records the request path under the "path" key alongside the form fields.
        assertEquals("/client/api/version/complaints", form.get("path"));
        assertEquals("侵权", form.get("reportReason"));
        assertEquals("盗版内容", form.get("reportContent"));
        assertEquals("13800000000", form.get("contact"));
        assertEquals("张三", form.get("whistleblowers"));
        assertEquals(View.GONE, report.findViewById(R.id.complain).getVisibility());
    }
}
