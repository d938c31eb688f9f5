package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.CaptureActivity;
import com.dorvador.ofdreader.activity.MakeOutAnInvoiceActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J27: an album picture with a VAT invoice QR code is decoded and shown as the invoice card. */
@RunWith(RobolectricTestRunner.class)
public class J27ScanQrCodeTest {
    private static final String PAYLOAD = "01,10,044031900111,02468135,1234.56,20240115,12345678901234567890,ABCD";

    @Test
    public void albumPictureWithVatQrShowsTheCard() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qr.png");
        BitMatrix qr = new QRCodeWriter().encode(PAYLOAD, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "PNG", png);

        CaptureActivity left = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Screen.touch(left.findViewById(R.id.capture_imageview_back));
        assertTrue(left.isFinishing());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Screen.touch(capture.findViewById(R.id.photoAlbum));
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PAYLOAD, next.getStringExtra("content"));
        MakeOutAnInvoiceActivity card = Robolectric.buildActivity(MakeOutAnInvoiceActivity.class, next).setup().get();
        assertTrue(card.findViewById(R.id.scanResult).isShown());
        assertEquals(View.GONE, card.findViewById(R.id.content).getVisibility());   // no raw text over the card
        assertEquals("增值税电子普通发票", text(card, R.id.invoiceType));
        assertEquals("02468135", text(card, R.id.invoiceNo));
        assertEquals("1234.56", text(card, R.id.taxInclusiveTotalAmount));
        assertEquals("20240115", text(card, R.id.issueDate));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
