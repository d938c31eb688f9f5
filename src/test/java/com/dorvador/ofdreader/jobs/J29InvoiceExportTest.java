package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdreader.adapter.FilePrintAdapter;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.InvoiceClipActivity;
import com.dorvador.ofdreader.activity.InvoicePrintActivity;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.dialog.ShareDialog;
import com.dorvador.ofdreader.fragment.ShareFragment;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J29: exporting the selected invoices writes a spreadsheet with one row per invoice; printing two merges them on one sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintJobs.class)
public class J29InvoiceExportTest {

    @After
    public void tearDown() {
        OfdApi.inited = false;
        PrintJobs.adapter = null;
    }

    /** A photographed invoice as OCRActivity stores it. */
    private static void store(Application app, String number, double amount) throws Exception {
        File picture = new File(app.getFilesDir(), number + ".png");
        Files.write(picture.toPath(), new byte[]{1});
        InvoiceInfo2 info = new InvoiceInfo2();
        info.setPath(picture.getPath());
        info.setFileType("png");
        info.setInvoiceNo(number);       // InvoiceNo
        info.setTaxInclusiveTotalAmount(amount);              // TaxInclusiveTotalAmount
        info.setIssueDate("2024年01月15日"); // IssueDate
        info.setSpecification("");            // the goods columns, empty for a photo without goods lines
        info.setMeasurementDimension("");
        info.setQuantity("");
        info.setPrice("");
        info.save();
    }

    @Test
    public void exportWritesOneRowPerInvoice() throws Exception {
        OfdApi.inited = true;   // as after the engine's licence check
        Application app = RuntimeEnvironment.getApplication();
        store(app, "00000001", 100.5);
        store(app, "00000002", 200);
        InvoiceClipActivity clip = Robolectric.buildActivity(InvoiceClipActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.touch(clip.findViewById(R.id.invoiceExport));
        Intent export = shadowOf(app).getNextStartedActivity();
        assertEquals("文件导出", export.getStringExtra("tag"));
        InvoicePrintActivity print = Robolectric.buildActivity(InvoicePrintActivity.class, export).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.touch(print.findViewById(R.id.all_select_layout));
        assertEquals("取消全选", ((TextView) print.findViewById(R.id.all_select)).getText().toString());
        Screen.touch(print.findViewById(R.id.btn_print));

        File dir = new File(app.getExternalCacheDir(), "invoices");
        for (int i = 0; i < 250 && print.getSupportFragmentManager().getFragments().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // the sheet is offered in the share dialog
        assertTrue(print.getSupportFragmentManager().findFragmentByTag(files[0].getName()) instanceof ShareDialog);
        try (XSSFWorkbook book = new XSSFWorkbook(files[0])) {   // a real .xlsx, as its name says
            Sheet sheet = book.getSheetAt(0);
            assertEquals(2, sheet.getLastRowNum());   // the template's header and two invoices
            assertEquals("发票号码", sheet.getRow(0).getCell(2).getStringCellValue());
            assertEquals("00000001", sheet.getRow(1).getCell(2).getStringCellValue());
            assertEquals("00000002", sheet.getRow(2).getCell(2).getStringCellValue());
            assertEquals(100.5, sheet.getRow(1).getCell(11).getNumericCellValue(), 0);
        }
    }

    @Test
    public void oneExportedInvoiceIsSharedAsTheSheetWhenExcelIsChosenAfterPdf() throws Exception {
        OfdApi.inited = true;   // as after the engine's licence check
        Application app = RuntimeEnvironment.getApplication();
        // a mail app on the device that takes shared files
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.ComposeActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        packages.addIntentFilterForActivity(mail, send);
        store(app, "00000001", 100.5);
        InvoiceClipActivity clip = Robolectric.buildActivity(InvoiceClipActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.touch(clip.findViewById(R.id.invoiceExport));
        InvoicePrintActivity print = Robolectric.buildActivity(InvoicePrintActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.touch(print.findViewById(R.id.all_select_layout));
        Screen.touch(print.findViewById(R.id.btn_print));

        ToolSteps.waitFor(() -> print.getSupportFragmentManager().findFragmentByTag(ShareDialog.PDF_OR_EXCEL_SUFFIX) != null);
        ShareDialog sheet = (ShareDialog) print.getSupportFragmentManager().findFragmentByTag(ShareDialog.PDF_OR_EXCEL_SUFFIX);
        ToolSteps.waitFor(() -> !sheet.getChildFragmentManager().getFragments().isEmpty());
        Screen.touch(sheet.getDialog().findViewById(R.id.toPdf));
        Screen.touch(sheet.getDialog().findViewById(R.id.toExcel));
        ShareFragment page = null;
        for (Fragment f : sheet.getChildFragmentManager().getFragments()) {
            if (f instanceof ShareFragment) page = (ShareFragment) f;
        }
        GridView targets = page.getView().findViewById(R.id.gridview);
        ToolSteps.waitFor(() -> targets.getChildCount() == 1);
        targets.performItemClick(targets.getChildAt(0), 0, 0);

        ToolSteps.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            byte[] head = new byte[4];
            in.read(head);
            assertEquals("PK\u0003\u0004", new String(head, StandardCharsets.ISO_8859_1));   // the .xlsx
        }
    }

    @Test
    public void printingTwoInvoicesHandsOneMergedSheetToPrintManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the app has it once Dom.setLicense and Document's licence check have passed
        OfdApi.inited = true;
        Dom.appContext = app;
        for (String number : new String[]{"00000001", "00000002"}) {
            InvoiceInfo2 info = new InvoiceInfo2();
            info.setPath(OfdFixture.writeInvoice(new File(app.getFilesDir(), number + ".ofd"), "044031900111", number, "10"));
            info.setFileType("ofd");
            info.save();
        }
        InvoicePrintActivity print = Robolectric.buildActivity(InvoicePrintActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.touch(print.findViewById(R.id.all_select_layout));
        Screen.touch(print.findViewById(R.id.btn_print));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertNotNull(popup.getBackground());   // it covers the 打印 bar it opens over
        Screen.touch(popup.findViewById(R.id.two));   // two invoices on a sheet
        Screen.touch(popup.findViewById(R.id.confirm));

        for (int i = 0; i < 250 && PrintJobs.adapter == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(PrintJobs.adapter instanceof FilePrintAdapter);
        String pdf = new String(Files.readAllBytes(new File(OfdUtils.getPrintFilePath(app)).toPath()), StandardCharsets.ISO_8859_1);
        assertEquals(1, pdf.split("/Type\\s*/Page[^s]", -1).length - 1);   // the two 720 px pages merged on one sheet
    }
}
