/*
 * Stand-in for the native side of com.dorvador.api.JniInvoice in libswofdapi_jni (a plain
 * stand-in, not a rebuild): no document is recognised as an invoice and no spreadsheet export is
 * made.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.JniInvoice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniInvoice.class)
public class ShadowJniInvoice {
    @Implementation
    protected boolean IsInvoice(long apictx) {
        return false;
    }

    @Implementation
    protected String GetInvoiceInfo(long apictx) {
        return null;
    }

    @Implementation
    protected static long Invoice2xlsxInit(long apictx, String excelResult, String eventListener) {
        return 0;
    }

    @Implementation
    protected static boolean Invoice2xlsxAddData(long apictx, long invoiceParam, String fileName) {
        return false;
    }

    @Implementation
    protected static boolean Invoice2xlsxDone(long apictx, long invoiceParam) {
        return false;
    }
}
