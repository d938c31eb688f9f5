// Stand-in for the Baidu OCR SDK's OCR (com.baidu.ocr.sdk), an online service no registry here
// serves. recognizeVatInvoice does not read the printed invoice: it finds the invoice's QR code in
// the image with zxing and answers the fields that code carries (type, invoice code, number,
// amount, date, check code) in the Baidu vat_invoice JSON shape the app parses into OCRModel
// ({"words_result":{"InvoiceNum":..,...}}; the other text fields empty, the commodity lists empty).
// An image without such a code gets an OCRError. The work runs on a worker thread and the listener
// is answered on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class OCR {
    private static final int MAX_SIDE = 2048;
    private static final String[] TEXT_FIELDS = {"InvoiceTag", "PurchaserName", "PurchaserRegisterNum",
            "PurchaserAddress", "PurchaserBank", "SellerName", "SellerRegisterNum", "SellerAddress",
            "SellerBank", "Remarks"};
    private static final String[] LIST_FIELDS = {"CommodityName", "CommodityType", "CommodityUnit",
            "CommodityNum", "CommodityPrice", "CommodityAmount", "CommodityTaxRate", "CommodityTax"};

    private static OCR instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** The stand-in reads QR codes locally, so it needs no account: the token is always granted. */
    public void initAccessToken(final OnResultListener<com.baidu.ocr.sdk.model.AccessToken> listener, Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new com.baidu.ocr.sdk.model.AccessToken());
            }
        });
    }

    public void recognizeVatInvoice(final OcrRequestParams params, final OnResultListener<OcrResponseResult> listener) {
        new Thread(() -> {
            try {
                String json = invoiceJson(readQrCode(params.getImageFile()));
                main.post(() -> listener.onResult(new OcrResponseResult(json)));
            } catch (OCRError e) {
                main.post(() -> listener.onError(e));
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onError(new OCRError("无法读取图片: " + e.getMessage())));
            }
        }, "vat-invoice-ocr").start();
    }

    private static String readQrCode(File file) throws OCRError, IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new OCRError("无法读取图片: " + file.getName());
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            throw new OCRError("未检测到发票二维码");
        }
    }

    /**
     * The invoice QR code reads "01,type,code,number,amount,date(yyyyMMdd),check code,...". As in the
     * app's own reader (MakeOutAnInvoiceActivity), an 18-character field 4 puts the amount in field
     * 5, and the date is field 5 or else field 6; the check code is the field after the date.
     */
    private static String invoiceJson(String qr) throws OCRError {
        String[] f = qr.split(",");
        String type = f.length >= 6 && "01".equals(f[0]) ? invoiceType(f[1]) : null;
        if (type == null || f[3].isEmpty()) {
            throw new OCRError("二维码不是增值税发票二维码");
        }
        String amount = f[4].length() == 18 ? f[5] : f[4];
        int dateAt = f[5].matches("\\d{8}") ? 5 : f.length > 6 && f[6].matches("\\d{8}") ? 6 : -1;
        if (dateAt < 0) {
            throw new OCRError("二维码中没有开票日期");
        }
        String date = f[dateAt];
        String checkCode = f.length > dateAt + 1 ? f[dateAt + 1].trim() : "";
        try {
            JSONObject words = new JSONObject();
            words.put("InvoiceType", type);
            words.put("InvoiceCode", f[2]);
            words.put("InvoiceNum", f[3]);
            words.put("AmountInFiguers", amount);
            words.put("InvoiceDate", date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6) + "日");
            words.put("CheckCode", checkCode);
            for (String name : TEXT_FIELDS) {
                words.put(name, "");
            }
            for (String name : LIST_FIELDS) {
                words.put(name, new JSONArray());
            }
            JSONObject result = new JSONObject();
            result.put("log_id", System.currentTimeMillis());
            result.put("words_result_num", words.length());
            result.put("words_result", words);
            return result.toString();
        } catch (JSONException e) {
            throw new OCRError(e.getMessage());
        }
    }

    /** The type names the app's own QR reader gives the type codes; null for any other code. */
    private static String invoiceType(String code) {
        switch (code) {
            case "01": return "增值税专用发票";
            case "04": return "增值税普通发票";
            case "10": return "增值税电子普通发票";
            case "20": return "增值税电子专用发票";
            case "31": return "电子发票（增值税专用发票）";
            case "32": return "电子发票（普通发票）";
            default: return null;
        }
    }
}
