/*
 * Four tests on the QR-code and invoice-link screens. The first renders PAYLOAD into a 400×400 PNG
 * with ZXing, checks that the back button finishes one CaptureActivity, then returns the PNG as
 * the album pick of a second one and follows the started intent into MakeOutAnInvoiceActivity,
 * expecting card fields taken from PAYLOAD. Two tests serve a PDF from a local HttpServer through
 * servePdf and make the page's WebViewClient intercept the link: one holds the download request on
 * a latch that is released only after the permission result, showing the main thread is free; the
 * other serves an overlong file name and expects the "下载失败" toast. The last feeds a refused error
 * for a page picture and expects no dialog and the page still open.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.CaptureActivity;
import com.dorvador.ofdreader.activity.MakeOutAnInvoiceActivity;
import com.dorvador.ofdreader.activity.PermissionHandleActivity;
import com.dorvador.ofdreader.util.PermissionUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** J27: an album picture with a VAT invoice QR code is decoded and shown as the invoice card. */
@RunWith(RobolectricTestRunner.class)
public class J27ScanQrCodeTest {
    /**
     * Comma-separated; the card test expects the 4th, 5th and 6th fields as invoice number, amount
     * and issue date, and the whole string as the "content" extra.
     */
    private static final String PAYLOAD = "01,10,044031900111,02468135,1234.56,20240115,12345678901234567890,ABCD";

    @Test
    public void albumPictureWithVatQrShowsTheCard() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qr.png");
        // A 400×400 module matrix, one entry per pixel of the image below.
        BitMatrix qr = new QRCodeWriter().encode(PAYLOAD, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // Set modules become black pixels and the rest white, as a camera or album picture
                // would show them.
                image.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // Written with desktop ImageIO, since the test runs on the JVM.
        ImageIO.write(image, "PNG", png);

        // A separate instance for the back button, since finishing it would leave no screen for
        // the album path.
        CaptureActivity left = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Screen.touch(left.findViewById(R.id.capture_imageview_back));
        assertTrue(left.isFinishing());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Screen.touch(capture.findViewById(R.id.photoAlbum));
        // The album button starts an ACTION_PICK for a result, recorded by the shadow.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file Uri to the PNG, returned as if the user had picked it.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Runs the decoding work posted after the result.
        shadowOf(Looper.getMainLooper()).idle();

        // The decoded text reaches the card screen as the "content" extra.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PAYLOAD, next.getStringExtra("content"));
        MakeOutAnInvoiceActivity card = Robolectric.buildActivity(MakeOutAnInvoiceActivity.class, next).setup().get();
        assertTrue(card.findViewById(R.id.scanResult).isShown());
        // The raw text view stays hidden when the card is shown.
        assertEquals(View.GONE, card.findViewById(R.id.content).getVisibility());   // no raw text over the card
        assertEquals("增值税电子普通发票", text(card, R.id.invoiceType));
        assertEquals("02468135", text(card, R.id.invoiceNo));
        assertEquals("1234.56", text(card, R.id.taxInclusiveTotalAmount));
        assertEquals("20240115", text(card, R.id.issueDate));
    }

    /**
     * Kept in a field so tearDown can stop it; stays null in tests that start no server.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /** Serves a PDF under the given file name; each request passes through before first. */
    private String servePdf(String fileName, HttpHandler before) throws Exception {
        // A minimal PDF body; only its bytes being saved is checked.
        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/invoice", exchange -> {
            // The hook runs before any header is sent, so blocking in it holds the whole response.
            before.handle(exchange);
            exchange.getResponseHeaders().add("Content-Type", "application/pdf");
            // The quoted file name is taken from here as the saved file's name.
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf);
            exchange.close();
        });
        server.start();
        // The port is read after start, from the bound address.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/invoice";
    }

    /** The invoice link opened in the screen; the web page asks for the PDF as a browser does. */
    private static MakeOutAnInvoiceActivity pageRequests(String url) {
        MakeOutAnInvoiceActivity page = Robolectric.buildActivity(MakeOutAnInvoiceActivity.class,
                new Intent().putExtra("content", url)).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // Calls shouldInterceptRequest directly with the link, as the WebView would when loading
        // it.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
        return page;
    }

    @Test
    public void pdfAllowedAtThePromptIsDownloadedOffTheMainThread() throws Exception {
        // Released only after the permission result has been handled on the test thread.
        CountDownLatch answered = new CountDownLatch(1);
        AtomicBoolean downloadWaited = new AtomicBoolean();
        AtomicInteger requests = new AtomicInteger();
        String url = servePdf("invoice.pdf", exchange -> {
            // The second request waits up to 5 s for the latch; if the download ran on the main
            // thread, countDown could not run until it ended, the wait would time out and the flag
            // stay false.
            if (requests.incrementAndGet() == 2) {   // the download, after the first look at the type
                try {
                    downloadWaited.set(answered.await(5, TimeUnit.SECONDS));
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        ReaderSteps.agreedAndAllowed();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // MODE_ERRORED denies the storage app-op, so the page treats storage as not yet allowed.
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MakeOutAnInvoiceActivity page = pageRequests(url);   // storage not allowed yet: the prompt opens
        assertEquals(PermissionHandleActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The two zero results are PERMISSION_GRANTED for both requested permissions.
        page.onRequestPermissionsResult(0, PermissionUtils.STORAGE_PERMISSIONS, new int[]{0, 0});
        answered.countDown();   // the main thread is free again before the download ends

        // Saved under Download of AppTools.getSDPath with the served file name.
        File saved = new File(AppTools.getSDPath() + "/Download", "invoice.pdf");
        // Waits for both bytes on disk and exactly two requests, the first look at the type and
        // the download.
        J19ImagesToOfdTest.waitFor(() -> saved.length() > 0 && requests.get() == 2);
        assertTrue("the download held the main thread", downloadWaited.get());
    }

    @Test
    public void pdfWhoseFileCannotBeMadeTellsTheDownloadFailed() throws Exception {
        ReaderSteps.agreedAndAllowed();
        // 100 characters, 300 bytes: longer than a file name may be
        String url = servePdf(URLEncoder.encode("电子发票".repeat(25) + ".pdf", "UTF-8"), exchange -> { });
        pageRequests(url);
        // Lets the failed download post its toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureThatFailsToLoadLeavesTheInvoicePageOpen() throws Exception {
        // The content link is only needed to open the page; the error below is fed in directly.
        MakeOutAnInvoiceActivity page = Robolectric.buildActivity(MakeOutAnInvoiceActivity.class,
                new Intent().putExtra("content", "http://127.0.0.1:1/invoice")).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // A GET for a picture that is not the main frame.
        WebResourceRequest picture = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:1/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // A connection error, as a refused connection reports it.
        WebResourceError refused = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
        // Delivered straight to the page's WebViewClient.
        shadowOf(web).getWebViewClient().onReceivedError(web, picture, refused);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither an error dialog nor finishing follows a failed picture.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(page.isFinishing());
    }

    /**
     * Reads a TextView's text as a String for the assertions.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
