/*
 * Prints a viewer Document by rendering each page into a bitmap and placing the bitmaps onto pages
 * of a PDF built for the chosen print attributes. onLayout opens the source and creates the PDF,
 * then reports the page count. onWrite renders every page through renderPage, writes the PDF to
 * the destination and closes both. The PDF, the open document and the attributes are shared
 * fields, so onLayout must run before onWrite, and onWrite reopens whatever an earlier write
 * closed.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.widget.Toast;

import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 实现打印功能
 */
public class PdfPrintAdapter extends PrintDocumentAdapter {
    private Context context;
    private String filePath;
    /**
     * pdfDocument and document are opened in onLayout and closed at the end of onWrite, and are
     * opened again in onWrite when a previous onWrite closed them.
     */
    private PdfDocument pdfDocument;
    /**
     * Holds the attributes from the latest onLayout; renderPage uses them for media size and
     * resolution, and onWrite uses them to recreate the PDF.
     */
    private PrintAttributes printAttributes;
    private Document document;

    private static final String TAG = "PrintDocumentAdapter";
    private static final float METERS_PER_INCH = 0.0254f;
    private static final int POINTS_PER_INCH = 72;

    public PdfPrintAdapter(Context context,String filePath){
        this.context = context;
        this.filePath = filePath;
    }

    /**
     * Adds one PDF page sized to fit the media and filled with the page bitmap; a page whose size
     * comes back null adds no PDF page.
     */
    private void renderPage(int pageIndex){
        float[] pagewh = document.getPageWH(pageIndex);
        if(null == pagewh){
            return;
        }else{
            PrintAttributes.MediaSize mediaSize = printAttributes.getMediaSize();
            PrintAttributes.Resolution resolution = printAttributes.getResolution();
            int dpiX = resolution.getHorizontalDpi();
            int dpiY = resolution.getVerticalDpi();
            // Width in mils times 0.0254 gives millimetres, and convertToPixels at 72 turns that
            // into PDF points: an A4 width of 8270 mils gives 210.06 mm and 595 points.
            int dpcWidth = convertToPixels(mediaSize.getWidthMils()*METERS_PER_INCH,POINTS_PER_INCH);
            int dpcHeight = convertToPixels(mediaSize.getHeightMils()*METERS_PER_INCH,POINTS_PER_INCH);
            int btmWidth = 0;
            int btmHeight = 0;
            float pageWidthTmp = pagewh[0];
            float scale = 1F;
            float pageRatio = pageWidthTmp / pagewh[1];
            float rotatePageRatio = dpcWidth / (float)dpcHeight;
            // The bitmap fills half the media while keeping the page's aspect ratio. With media of
            // 595 by 841 points (ratio about 0.7075) and a page ratio of 0.7, height decides, so
            // height is 420 and width is 294.
            if (pageRatio < rotatePageRatio) {
                btmHeight = dpcHeight / 2;
                btmWidth = (int) (btmHeight * pageRatio);
            } else {
                btmWidth = dpcWidth / 2;
                btmHeight = (int) (btmWidth / pageRatio);
            }
            // scale maps the page's full-resolution pixel width onto the bitmap width; a page
            // width of 210 at 300 dpi gives 2480 pixels, so scale is 294 / 2480, about 0.1185.
            scale = (float) btmWidth / convertToPixels(pageWidthTmp, dpiX);
            //当前创建的PdfDocument物理大小，如果实际内容大小超过该大小，文件内容会不完整
            PdfDocument.PageInfo.Builder builder = new PdfDocument.PageInfo.Builder(btmWidth,btmHeight,pageIndex);
            PdfDocument.Page page = pdfDocument.startPage(builder.create());
            Bitmap btmPage;
            try {
                // A failed render leaves the page blank, but the page is still finished.
                btmPage = document.renderPageBitmap(pageIndex, null, dpiX, scale);
            } catch (Exception e) {
                e.printStackTrace();
                btmPage = null;
            }
            Canvas cas = page.getCanvas();
            if (btmPage != null) {
            Rect srcRect = new Rect(0, 0, btmPage.getWidth(), btmPage.getHeight());
            Rect destRect = new Rect(0, 0, btmPage.getWidth(), btmPage.getHeight());
            cas.drawBitmap(btmPage, srcRect, destRect, null);
            }
            pdfDocument.finishPage(page);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
    
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        // A fresh PDF is created on each layout pass so its page setup matches the newly chosen
        // attributes.
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        try {
            document = Document.open(new File(filePath),null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.printAttributes = newAttributes;
        if (cancellationSignal.isCanceled() || null == document || !document.isOpen()) {
            callback.onLayoutCancelled();
            return;
        }
        int pages = document.getPageCount();
        if (pages > 0) {
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder("print_output.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pages);

            PrintDocumentInfo info = builder.build();
            callback.onLayoutFinished(info, true);
        } else {
            // An empty document is reported as a layout failure rather than a cancellation.
            callback.onLayoutFailed("Page count calculation failed.");
        }
    }

    @Override
    public void onStart() {
        Toast.makeText(context, "准备开始", Toast.LENGTH_SHORT).show();
        super.onStart();
    }

    /**
     * Every page is rendered whatever range was requested, and all pages are then
     * reported as written.
     */
    @Override
    public void onWrite(PageRange[] pages,ParcelFileDescriptor destination,CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        // A completed or cancelled write closes both the PDF and the document, so they are rebuilt
        // here for a repeated write.
        if (pdfDocument == null) {
            pdfDocument = new PrintedPdfDocument(context, printAttributes);
        }
        if (!document.isOpen()) {
            try {
                document = Document.open(new File(filePath),null);
            } catch (IOException e) {
                callback.onWriteFailed(e.toString());
                return;
            }
        }
        int pagerCount = document.getPageCount();
        for(int i = 0; i < pagerCount; i++){
            // Cancellation is checked between pages, and on cancel both resources are closed so
            // the next write starts from scratch.
            if(cancellationSignal.isCanceled()){
                callback.onWriteCancelled();
                if(pdfDocument != null){
                    pdfDocument.close();
                    pdfDocument = null;
                }
                if(document != null){
                    document.close();
                }
                return;
            }
            renderPage(i);
        }
        try {
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException ee){
            callback.onWriteFailed(ee.toString());
            return;
        } finally {
            // This runs on success and on write failure alike, which is why each onWrite must
            // reopen both resources.
            if(pdfDocument != null){
                pdfDocument.close();
                pdfDocument = null;
            }
            if(document != null){
                document.close();
            }
        }
        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
    }

    /**
     * Convert the {@code value} in millimeter to pixels
     * @param mm the value in millimeter
     * @param resolution DPI or PPI
     * @return the converted value
     */
    public int convertToPixels(float mm, int resolution) {
        // Divides by 25.4 millimetres per inch, multiplies by dots per inch and truncates: 10 mm
        // at 72 gives 28.
        return (int) (mm / 25.4f * resolution);
    }
}
