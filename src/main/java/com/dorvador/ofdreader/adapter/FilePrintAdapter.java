/*
 * Hands an existing file to the Android print framework unchanged. Layout reports a single
 * document-type job, and write streams the file's bytes into the destination descriptor from the
 * print service. onStart shows a short toast before the framework's own start handling. No page
 * count or page selection is computed, so the whole file is written every time.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 实现打印功能
 */

public class FilePrintAdapter extends PrintDocumentAdapter {

    private String filePath;
    private Context context;
    
    public FilePrintAdapter(Context context,String filePath){
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,PrintAttributes newAttributes,CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,Bundle extras) {
        // Respond to cancellation request
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // Return print information to print framework
        PrintDocumentInfo info = new PrintDocumentInfo
                .Builder("name")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // Content layout reflow complete
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onStart() {
        Toast.makeText(context, "准备开始", Toast.LENGTH_SHORT).show();
        super.onStart();
    }

    @Override
    public void onWrite(PageRange[] pages,ParcelFileDescriptor destination,CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;

        try {
            // The path is opened as given; a missing file lands in the FileNotFoundException
            // branch, which reports failure with its message.
            input = new FileInputStream(filePath);
            output = new FileOutputStream(destination.getFileDescriptor());

            byte[] buf = new byte[1024];
            int bytesRead;

            // read returns -1 at end of file, which ends the loop; each chunk of up to 1024 bytes
            // is written using only the count actually read.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }

            // Success is reported only after the full copy, and for the whole page range whatever
            // pages were requested.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (FileNotFoundException ee) {
            ee.printStackTrace();
            callback.onWriteFailed(ee.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onWriteFailed(e.getMessage());
        } finally {
            // Each stream is closed in its own try, so a failure closing the output still lets the
            // input be closed.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
