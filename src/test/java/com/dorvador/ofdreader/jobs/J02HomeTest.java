package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdFixture;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.activity.RecentlyReadActivity;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Date;

/** J02: the home screen lists the recent documents; a row opens in the reader, a gone file's row is removed. */
@RunWith(RobolectricTestRunner.class)
public class J02HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File file;
    private RecentlyReadActivity home;

    @Before
    public void recentDocument() throws Exception {
        ShadowEnvironment.addExternalDir("storage"); // a device has one; the storage check reads it
        file = new File(app.getFilesDir(), "home.ofd");
        OfdDoc doc = new OfdDoc();
        doc.setPath(OfdFixture.writeTwoPages(file));
        doc.setPageCount(2);
        doc.f();
        RecentlyReadDoc recent = new RecentlyReadDoc();
        recent.setOfdDoc(doc);
        recent.setLastReadTime(new Date());
        recent.f();
    }

    /** Shows the home screen and returns the first row of its recent list (or grid). */
    private View firstRow(int listId) {
        home = Robolectric.buildActivity(RecentlyReadActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(listId);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        return listId == R.id.recycle ? row.findViewById(R.id.list_item) : row;
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rows(int listId) {
        return ((RecyclerView) home.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void rowOpensTheReader() {
        tap(firstRow(R.id.recycle));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OfdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file, next.getSerializableExtra("OFD_FILE"));
    }

    @Test
    public void missingFileRowIsRemovedFromTheGrid() {
        AppSP.putBoolean("isVertical", false);
        file.delete();
        tap(firstRow(R.id.gridRecycleView));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, new Select().from(RecentlyReadDoc.class).r().size());
        assertEquals(0, rows(R.id.gridRecycleView));
    }

    /** A long press brings up the selection bar and selects the pressed row (the list is reloaded on entering selection mode); delete removes file and row. */
    @Test
    public void longPressSelectsTheRowForDelete() {
        View row = firstRow(R.id.recycle);
        assertFalse(home.findViewById(R.id.btn_delete).isShown());
        row.performLongClick();
        assertTrue(home.findViewById(R.id.btn_delete).isShown());
        tap(home.findViewById(R.id.btn_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_config));
        assertFalse(file.exists());
        assertEquals(0, new Select().from(RecentlyReadDoc.class).r().size());
        assertEquals(0, rows(R.id.recycle));
    }
}
