package com.dorvador.ofdreader.jobs;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in for android.print.PrintManager (Robolectric has no print service): print keeps the
 * adapter handed to the system print dialog.
 */
@Implements(PrintManager.class)
public class PrintJobs {
    static PrintDocumentAdapter adapter;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        adapter = documentAdapter;
        return null;
    }
}
