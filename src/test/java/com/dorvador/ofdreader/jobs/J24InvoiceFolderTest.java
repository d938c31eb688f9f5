/*
 * Exercises InvoiceClipActivity over rows of the InvoiceInfo2 table. The first test stores two
 * rows pointing at one-byte files, subscribes itself to the default EventBus and polls the main
 * looper until onEvent sees type 828 or 250 rounds of 20 ms pass. It then checks the row count,
 * the select mode bar and its select-all count, the file-type filter narrowing the list to one
 * row, the date picker panel and the home tab. The second test leaves the table empty, writes an
 * invoice and a plain two-page document under the external Download folder, waits for the addSum
 * text and checks that exactly one row was stored with the invoice's fields. Clicks go through
 * Screen.touch and popups are read through latestPopup.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.InvoiceClipActivity;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.model.EventBusData;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** J24: the invoice folder's list shows the stored invoices, and the file-type filter narrows it. */
@RunWith(RobolectricTestRunner.class)
public class J24InvoiceFolderTest {
    @After
    public void tearDown() {
        // Only the second test sets the static flag; clearing it after every test keeps it from
        // leaking into later tests.
        OfdApi.inited = false;
    }

    /**
     * Written by the subscriber, which with EventBus's default mode runs on the posting thread,
     * and read by the polling loop on the test thread.
     */
    private volatile boolean verified;

    /** The list's background signature pass reports the invoice count when it is done. */
    @Subscribe
    public void onEvent(EventBusData event) {
        // The |= keeps the flag true once type 828 is seen; other types leave it unchanged.
        verified |= event.getType() == 828;
    }

    private static void store(String path, String fileType) throws Exception {
        // Files.write creates the file or truncates it; only its existence matters.
        Files.write(Paths.get(path), new byte[]{1});   // rows of missing files are dropped
        InvoiceInfo2 info = new InvoiceInfo2();
        info.setPath(path);
        info.setFileType(fileType);   // the fileType column
        // Inserts the row through DBFlow before the activity is built.
        info.save();
    }

    /** Invoice rows shown; the adapter adds the footer after them. */
    private static int rows(InvoiceClipActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Returns -1 while no adapter is set, so "not loaded" differs from an empty list; with two
        // invoices the adapter reports 3 items and this returns 2.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 1;
    }

    @Test
    public void listShowsInvoicesAndFileTypeFilterNarrowsIt() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        // One ofd and one png row, so an ofd-only filter must leave exactly one.
        store(dir + "/a.ofd", "ofd");
        store(dir + "/b.png", "png");
        // Registered before the activity is built, so an event posted during setup is not missed.
        EventBus.getDefault().register(this);
        InvoiceClipActivity activity = Robolectric.buildActivity(InvoiceClipActivity.class,
                new Intent().putExtra("ShortcutInfo", "ShortcutInfo")).setup().get();
        // At most 250 rounds of 20 ms, about 5 s; each idle runs main-looper work posted by the
        // background pass.
        for (int i = 0; i < 250 && !verified; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Unregistered before asserting, so a failing assertion does not leave this instance
        // subscribed.
        EventBus.getDefault().unregister(this);
        assertEquals(2, rows(activity));

        // select mode: its bar and 全选 show only after 更多 → 选择, and 取消 hides them again
        View selectBar = activity.findViewById(R.id.line_title);
        assertEquals(View.GONE, selectBar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.all_select_layout).getVisibility());
        Screen.touch(activity.findViewById(R.id.actionMore));
        Screen.touch(latestPopup().findViewById(R.id.action_select));
        assertEquals(View.VISIBLE, selectBar.getVisibility());
        Screen.touch(activity.findViewById(R.id.all_select_layout));
        // 全选 marks both stored rows, and the heading counts them.
        assertEquals("已选择2项", ((TextView) activity.findViewById(R.id.headingTitle)).getText().toString());
        Screen.touch(activity.findViewById(R.id.cancel));
        assertEquals(View.GONE, selectBar.getVisibility());

        Screen.touch(activity.findViewById(R.id.filtrate));
        View panel = latestPopup();
        // Ticks only the ofd box, so after 确定 only a.ofd remains.
        Screen.touch(panel.findViewById(R.id.ofdCheck));
        Screen.touch(panel.findViewById(R.id.confirm));
        assertEquals(1, rows(activity));

        // 选择日期 opens the picker with its 确定, which sets the range
        Screen.touch(activity.findViewById(R.id.filtrate));
        // The panel captured from the first popup is reused, so this relies on 筛选 showing the same
        // content view again.
        Screen.touch(panel.findViewById(R.id.selectTime));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.datePickerView).getVisibility());
        Screen.touch(panel.findViewById(R.id.sure));
        assertEquals(View.GONE, panel.findViewById(R.id.relative).getVisibility());
        // The shown range holds "至" between its two ends.
        assertTrue(((TextView) panel.findViewById(R.id.time)).getText().toString().contains("至"));

        Screen.touch(activity.findViewById(R.id.home));
        // The home button returns the pager to its first page.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    private static View latestPopup() {
        // The content view of the popup window most recently shown in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void openingAnEmptyFolderScansTheDeviceForOfdInvoices() throws Exception {
        // Set here only, since this test opens real OFD files.
        OfdApi.inited = true;   // as after the engine's licence check
        File invoice = new File(Environment.getExternalStorageDirectory(), "Download/发票.ofd");
        invoice.getParentFile().mkdirs();
        // The code, number and amount written here are the values read back from the stored row.
        OfdFixture.writeInvoice(invoice, "044031900111", "02468135", "1234.56");
        // A valid OFD with no invoice data beside the invoice; the single row expected shows it
        // was not added.
        OfdFixture.writeTwoPages(new File(invoice.getParentFile(), "not-an-invoice.ofd"));
        InvoiceClipActivity activity = Robolectric.buildActivity(InvoiceClipActivity.class,
                new Intent().putExtra("ShortcutInfo", "ShortcutInfo")).setup().get();
        TextView added = activity.findViewById(R.id.addSum);
        // Same 250×20 ms bound as above, ending as soon as addSum has any text.
        for (int i = 0; i < 250 && added.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("新增 1 张发票", added.getText().toString());
        assertTrue(added.isShown());   // for 3 s after the scan
        // querySingle takes one row; with one invoice found, it is the only one in the table.
        InvoiceInfo2 row = SQLite.select().from(InvoiceInfo2.class).where().querySingle();
        assertEquals("02468135", row.getInvoiceNo());   // InvoiceNo
        assertEquals("044031900111", row.getInvoiceCode());  // InvoiceCode
        assertEquals("销售方公司", row.getSellerName());
        assertEquals(1234.56, row.getTaxInclusiveTotalAmount(), 0.001);      // TaxInclusiveTotalAmount
        assertEquals("手机文件", row.getFileSource());       // fileSource
    }
}
