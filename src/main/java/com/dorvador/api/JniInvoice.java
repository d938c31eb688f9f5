/*
 * Native calls for reading invoices and building a spreadsheet: the static Invoice2xlsx calls run
 * as init, add data and done, and the long from init is passed to the other two, as ExportInvoice
 * does.
 */
package com.dorvador.api;

import java.io.Serializable;

/**
 * 导出相关类，可以将发票信息组合成excel文档
 *
 */
public class JniInvoice implements Serializable {
    protected native boolean IsInvoice(long apictx);

    protected native String GetInvoiceInfo(long apictx);

    protected static native long Invoice2xlsxInit(long apictx,String excelResult,String eventListener);

    protected static native boolean Invoice2xlsxAddData(long apictx,long invoiceParam,String fileNamez);

    protected static native boolean Invoice2xlsxDone(long apictx,long invoiceParam);
}
