/*
 * Builds a spreadsheet of invoice data for a selection of stored invoices and shares it.
 * exportInvoices copies the list and, on a new thread, turns each entry into an InvoiceInfo, read
 * either from its OFD file or rebuilt from the stored fields. It then fills a copy of the bundled
 * invoice.xls template through Document.exportInvoices and posts the result to the Activity's UI
 * thread, which shares the file or shows a failure toast. The context must be an Activity because
 * of that final cast.
 */
package com.dorvador.ofdreader.util;

import android.app.Activity;
import android.content.Context;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.models.InvoiceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InvoiceExporter {

    /**
     * Returns at once; the work and its outcome happen later, on the background thread and then
     * the UI thread.
     */
    public static void exportInvoices(final Context context, final List<InvoiceInfo2> selected) {
        // The adapters hand out one selection list that they rebuild on every call; the thread
        // works on a copy.
        final List<InvoiceInfo2> invoices = new ArrayList<>(selected);
        // 在后台线程导出，完成后回到主线程处理结果
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<InvoiceInfo> invoiceInfos = new ArrayList<>();
                for (InvoiceInfo2 invoiceInfo2 : invoices) {
                    // Entries with a null or empty path are left out of the export entirely.
                    if (invoiceInfo2.getPath() == null || invoiceInfo2.getPath().equals("")) {
                        continue;
                    }
                    boolean suc = false;
                    // Only paths ending in .ofd, in any letter case, are opened; every other path
                    // goes straight to the stored-field fallback below.
                    if (invoiceInfo2.getPath().toLowerCase(Locale.ENGLISH).endsWith(".ofd")) {
                        File file = new File(invoiceInfo2.getPath());
                        suc = true;
                        Document ofDocument = null;
                        try {
                            ofDocument = Document.open(file, null);
                            // A file that opens but is not an invoice, or whose info or close
                            // throws, clears suc and so falls back to the stored fields.
                            boolean isInvoice = ofDocument.isInvoice();
                            try {
                                if (isInvoice) {
                                    invoiceInfos.add(ofDocument.getInvoiceInfo());
                                } else {
                                    suc = false;
                                }
                                //close
                                ofDocument.close();
                            } catch (Exception ignored) {
                                suc = false;
                            }
                        } catch (Exception e) {
                            suc = false;
                        } finally {
                            // 文件无法打开时跳过该条记录
                            if (ofDocument == null) {
                                // The continue in finally also runs when open throws, so an OFD
                                // file that cannot be opened gets no stored-field fallback either.
                                continue;
                            }
                        }
                    }
                    if (!suc) {

                        // Rebuilds the invoice from the database record, copying buyer, seller,
                        // goods lines and totals field by field.
                        InvoiceInfo invoiceInfo = new InvoiceInfo();

                        InvoiceInfo.BuyerInfo buyerInfo = new InvoiceInfo.BuyerInfo();
                        buyerInfo.BuyerAddrTel = invoiceInfo2.getBuyerAddrTel();
                        buyerInfo.BuyerFinancialAccount = invoiceInfo2.getBuyerFinancialAccount();
                        buyerInfo.BuyerName = invoiceInfo2.buyerName;
                        buyerInfo.BuyerTaxID = invoiceInfo2.getBuyerTaxId();
                        invoiceInfo.setBuyer(buyerInfo);
                        InvoiceInfo.SellerInfo sellerInfo = new InvoiceInfo.SellerInfo();
                        sellerInfo.SellerAddrTel = invoiceInfo2.getSellerAddrTel();
                        sellerInfo.SellerFinancialAccount = invoiceInfo2.getSellerFinancialAccount();
                        sellerInfo.SellerName = invoiceInfo2.sellerName;
                        sellerInfo.SellerTaxID = invoiceInfo2.getSellerTaxId();
                        invoiceInfo.setSeller(sellerInfo);
                        List<InvoiceInfo.GoodsInfo> goodsInfos = new ArrayList<>();
                        // Goods columns are stored as newline-joined strings, one line per goods
                        // row. Each array fills the GoodsInfo field named in its assignment below;
                        // for example, Drawer holds the amount lines and fills Amount.
                        String[] InvoiceTitle = invoiceInfo2.getItem().split("\n");
                        String[] Drawer = invoiceInfo2.getAmount().split("\n");
                        String[] Reviewer = invoiceInfo2.getTaxAmount().split("\n");
                        String[] Payee = invoiceInfo2.getTaxScheme().split("\n");
                        String[] TotalAmount = invoiceInfo2.getSpecification().split("\n");
                        String[] MeasurementDimension = invoiceInfo2.getMeasurementDimension().split("\n");
                        String[] InvoiceStatus = invoiceInfo2.getQuantity().split("\n");
                        String[] InvoiceType = invoiceInfo2.getPrice().split("\n");
                        // The row count is the longest column, and shorter columns leave their
                        // field unset in later rows. Example: items "A\nB" with amounts "10" give
                        // two rows, and the second row has Item B but no Amount.
                        int maxLength = Math.max(InvoiceTitle.length, Drawer.length);
                        maxLength = Math.max(maxLength, Reviewer.length);
                        maxLength = Math.max(maxLength, Payee.length);
                        maxLength = Math.max(maxLength, TotalAmount.length);
                        maxLength = Math.max(maxLength, MeasurementDimension.length);
                        maxLength = Math.max(maxLength, InvoiceStatus.length);
                        maxLength = Math.max(maxLength, InvoiceType.length);
                        for (int i = 0; i < maxLength; i++) {
                            InvoiceInfo.GoodsInfo goodsInfo = new InvoiceInfo.GoodsInfo();
                            if (i < InvoiceTitle.length) {
                                goodsInfo.Item = InvoiceTitle[i];
                            }
                            if (i < Drawer.length) {
                                // Numeric columns go through OfdUtils.parseDoubleSafe; the other
                                // columns are copied as text.
                                goodsInfo.Amount = OfdUtils.parseDoubleSafe(Drawer[i]);
                            }
                            if (i < Reviewer.length) {
                                goodsInfo.TaxAmount = OfdUtils.parseDoubleSafe(Reviewer[i]);
                            }
                            if (i < Payee.length) {
                                goodsInfo.TaxScheme = Payee[i];
                            }
                            if (i < TotalAmount.length) {
                                goodsInfo.Specification = TotalAmount[i];
                            }
                            if (i < MeasurementDimension.length) {
                                goodsInfo.MeasurementDimension = MeasurementDimension[i];
                            }
                            if (i < InvoiceStatus.length) {
                                goodsInfo.Quantity = OfdUtils.parseDoubleSafe(InvoiceStatus[i]);
                            }
                            if (i < InvoiceType.length) {
                                goodsInfo.Price = InvoiceType[i];
                            }
                            goodsInfos.add(goodsInfo);
                        }
                        invoiceInfo.setGoodsInfos(goodsInfos);
                        invoiceInfo.setGraphCode(invoiceInfo2.getGraphCode());
                        invoiceInfo.setInvoiceCheckCode(invoiceInfo2.getInvoiceCheckCode());
                        invoiceInfo.setInvoiceClerk(invoiceInfo2.getInvoiceClerk());
                        invoiceInfo.setInvoiceCode(invoiceInfo2.getInvoiceCode());
                        invoiceInfo.setInvoiceNo(invoiceInfo2.getInvoiceNo());
                        invoiceInfo.setIssueDate(invoiceInfo2.getIssueDate());
                        invoiceInfo.setNote(invoiceInfo2.getNote());
                        invoiceInfo.setTaxExclusiveTotalAmount(invoiceInfo2.getTaxExclusiveTotalAmount());
                        invoiceInfo.setTaxInclusiveTotalAmount(invoiceInfo2.getTaxInclusiveTotalAmount());
                        invoiceInfo.setTaxTotalAmount(invoiceInfo2.getTaxTotalAmount());
                        invoiceInfos.add(invoiceInfo);
                    }

                }
                // The template is copied from assets to the app's external files directory on
                // every export. That copy is the input path passed to Document.exportInvoices
                // under the name inputOfd.
                FileUtil.copyAssetFile(context, "invoice.xls",
                        context.getExternalFilesDir(null).getAbsolutePath() + "/invoice.xls");
                String inputOfd = context.getExternalFilesDir(null).getAbsolutePath() + "/invoice.xls";
                // Each export gets its own timestamped .xlsx file in the invoices folder of the
                // external cache directory, and that folder is created when missing.
                String outputXls = context.getExternalCacheDir().getAbsolutePath() + "/invoices/发票信息_" + OfdUtils.nowCompactTimestamp() + ".xlsx";
                File outputXlsFile = new File(outputXls);
                if (!outputXlsFile.exists()) {
                    outputXlsFile.getParentFile().mkdirs();
                }
                // This boolean alone decides between sharing the file and showing the failure
                // toast.
                boolean success = Document.exportInvoices(inputOfd, invoiceInfos, outputXls);
                //回调主线程进行下一步操作
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // invoices.size() counts the whole selection, including entries
                            // skipped above, so the single-file path is taken only when exactly
                            // one invoice was selected. That path also passes the invoice's source
                            // path along.
                            if (invoices.size() == 1) {
                                File outputXlsFile = new File(outputXls);
                                ShareHelper.shareFileWithType(context, outputXlsFile, true, invoices.get(0).getPath());
                            } else {
                                ShareHelper.shareFile(context, new File(outputXls));
                            }
                        } else {
                            ToastUtil.customShow("失败");
                        }
                    }
                });
            }
        }).start();

    }

}
