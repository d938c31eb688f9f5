package com.dorvador.ofdreader.jobs;

import static com.dorvador.ofdreader.jobs.J19ImagesToOfdTest.waitFor;
import static com.dorvador.ofdreader.jobs.J22StampTest.openReader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dorvador.api.OfdApi;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.fragment.ShareFragment;
import com.dorvador.ofdview.document.cmd.Dom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** J30: the reader's share button sends the open document to an app picked in the share sheet, as is or first converted to PDF. */
@RunWith(RobolectricTestRunner.class)
public class J30ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.ComposeActivity");

    @Before
    public void setUp() {
        // as the app has it once Dom.setLicense and Document's licence check have passed
        OfdApi.inited = true;
        Dom.appContext = app;
        AppSP.putBoolean("dorvador_agreement", true);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // a mail app on the device that takes shared files
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packages.addIntentFilterForActivity(mail, send);
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    /** Shares the open document to the mail app and gives back what it is sent, as the first bytes of the shared content. */
    private String share(boolean convertFirst) throws Exception {
        OfdActivity reader = openReader(app);
        // the reader's buttons take one tap a second (MethodCallGuard), also across tests
        Thread.sleep(1100);
        Screen.touch(reader.findViewById(R.id.share));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("share_file");
        waitFor(() -> !sheet.getChildFragmentManager().getFragments().isEmpty());
        // a file share offers converting to PDF, and no Excel title or Excel/PDF choice
        assertFalse(sheet.getDialog().findViewById(R.id.titleLinear).isShown());
        assertFalse(sheet.getDialog().findViewById(R.id.PDFORExcelLine).isShown());
        // the sheet's window is transparent: its layout covers the reader's bottom bar below it
        assertNotNull(((View) sheet.getDialog().findViewById(R.id.cancel).getParent()).getBackground());
        if (convertFirst) {
            Screen.touch(sheet.getDialog().findViewById(R.id.check_pdf));
        }
        ShareFragment page = null;
        for (Fragment f : sheet.getChildFragmentManager().getFragments()) {
            if (f instanceof ShareFragment) page = (ShareFragment) f;
        }
        GridView targets = page.getView().findViewById(R.id.gridview);
        waitFor(() -> targets.getChildCount() == 1);
        targets.performItemClick(targets.getChildAt(0), 0, 0);

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mail, send.getComponent());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dorvador.ofdreader.fileProvider", stream.getScheme() + "://" + stream.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            byte[] head = new byte[4];
            in.read(head);
            return new String(head, StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void documentIsSharedThroughTheChooser() throws Exception {
        assertEquals("PK\u0003\u0004", share(false));
    }

    @Test
    public void documentIsConvertedToPdfFirstWhenAsked() throws Exception {
        assertEquals("%PDF", share(true));
    }
}
