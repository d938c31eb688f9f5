/*
 * Walks the photograph-an-invoice flow under Robolectric. It opens InvoiceClipActivity, taps the
 * photograph button, and follows the CameraActivity that starts. It answers that screen's capture
 * request, writes a QR picture to the path the camera screen returns, and passes that result back
 * to the clip screen. It then polls the main looper until an OCRActivity intent is started, builds
 * that screen and checks the number taken from the QR code. Finally it fills in both names, taps
 * add, and reads the saved InvoiceInfo2 row to check its amount, picture path and source.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.InvoiceClipActivity;
import com.dorvador.ofdreader.activity.OCRActivity;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J28: a photographed invoice is read through its QR code, reviewed in OCRActivity and saved. */
@RunWith(RobolectricTestRunner.class)
public class J28OcrInvoiceTest {

    /** What the camera app writes where it is told: a picture of the invoice's QR code. */
    private static void photograph(File file) throws Exception {
        // The fourth and fifth comma-separated fields are the values the test later expects as
        // invoice number and tax-inclusive total, so changing the payload means changing those
        // assertions too.
        BitMatrix qr = new QRCodeWriter().encode("01,10,044031900111,02468135,1234.56,20240115,12345678901234567890,",
                BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        // Both loops span 0 to 399, the same size the matrix was encoded at; set modules become
        // black pixels and all others white.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "PNG", file);
    }

    @Test
    public void photographedInvoiceIsReadReviewedAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted through the shadow application, so the app's checks for these permissions
        // succeed without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        OfdReaderApplication.getInstance().initSdks();   // as after the agreement was accepted
        InvoiceClipActivity clip = Robolectric.buildActivity(InvoiceClipActivity.class).setup().get();
        // Runs work posted during setup before the tap, so the clip screen's views are ready.
        shadowOf(Looper.getMainLooper()).idle();
        Screen.touch(clip.findViewById(R.id.photograph));
        // Taking the started intent removes it from the queue, and camera.intent later serves as
        // the request key when the clip screen receives its result.
        ShadowActivity.IntentForResult camera = shadowOf(clip).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // Built from the same intent, so CameraActivity sees the extras the clip screen passed.
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // An empty result intent is enough here, because the capture goes to the output file
        // rather than into the returned data.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent shot = shadowOf(screen).getResultIntent();
        // The camera screen reports its pictures as the "imgPaths" string list, and only the first
        // entry is used.
        String picture = shot.getStringArrayListExtra("imgPaths").get(0);
        photograph(new File(picture));   // the file the camera app was given (EXTRA_OUTPUT)
        // The QR picture is already on disk at this point, before the clip screen gets the result.
        shadowOf(clip).receiveResult(camera.intent, Activity.RESULT_OK, shot);

        Intent review = null;
        // Up to 250 rounds of idling plus a 20 ms sleep, about 5 s. Each round drains one started
        // intent and skips any that are not OCRActivity. If none appears, review stays null and
        // building the screen fails.
        for (int i = 0; i < 250 && review == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();   // the camera screens, then the review
            if (next != null && new ComponentName(app, OCRActivity.class).equals(next.getComponent())) {
                review = next;
            }
        }
        OCRActivity ocr = Robolectric.buildActivity(OCRActivity.class, review).setup().get();
        assertEquals("02468135", ((EditText) ocr.findViewById(R.id.invoiceNum)).getText().toString());
        EditText seller = ocr.findViewById(R.id.sellerName);
        assertTrue(seller.getWidth() > 200);   // a row a user can see and type in, not a bare dash
        Screen.touch(seller);
        seller.setText("销售方公司");
        ((EditText) ocr.findViewById(R.id.purchaserName)).setText("购买方公司");
        Screen.touch(ocr.findViewById(R.id.add));   // in the top bar

        // querySingle yields null when no row has this number, so a failed save shows up as an
        // error on the next line.
        InvoiceInfo2 row = SQLite.select().from(InvoiceInfo2.class)
                .where(InvoiceInfoAdapter.InvoiceNo.eq("02468135")).querySingle();
        assertEquals(1234.56, row.getTaxInclusiveTotalAmount(), 0.001);   // TaxInclusiveTotalAmount
        // The stored path must be the very file the camera screen returned.
        assertEquals(picture, row.getPath());
        assertEquals("拍照", row.getFileSource());       // fileSource
    }
}
