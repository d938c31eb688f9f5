/*
 * Stand-in for the native side of com.dorvador.api.JniInvoice in libswofdapi_jni (a plain
 * stand-in, not a rebuild). An OFD is an invoice when its package carries the invoice's data as an
 * eInvoice XML with values (the e-invoice's original_invoice.xml); GetInvoiceInfo answers that XML as
 * JSON under its own element names (the names of ofdview's InvoiceInfo; a list element such as
 * GoodsInfos, whose children are all GoodsInfo, becomes an array). The spreadsheet export keeps
 * what is put in: Init takes the template and the output path (as Document.exportInvoices passes
 * them), AddData one invoice as the JSON of ofdview's InvoiceInfo, and Done reads the template as
 * the workbook it is (the app's is a binary .xls) and writes a workbook of the output's format (.xlsx,
 * else .xls) with Apache POI: the template's first sheet, its header (last) row and column widths,
 * then one row per invoice.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.JniInvoice;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(JniInvoice.class)
public class ShadowJniInvoice {
    /** The InvoiceInfo field each template column shows ("序号" is the row number). */
    private static final Map<String, String> FIELDS = new HashMap<>();
    static {
        String[] pairs = {"发票代码", "InvoiceCode", "发票号码", "InvoiceNo", "开票日期", "IssueDate",
                "校验码", "InvoiceCheckCode", "购买方名称", "Buyer.BuyerName", "购买方纳税人识别号", "Buyer.BuyerTaxID",
                "销售方名称", "Seller.SellerName", "销售方纳税人识别号", "Seller.SellerTaxID",
                "合计金额", "TaxExclusiveTotalAmount", "合计税额", "TaxTotalAmount",
                "价税合计", "TaxInclusiveTotalAmount", "开票人", "InvoiceClerk", "备注", "Note"};
        for (int i = 0; i < pairs.length; i += 2) {
            FIELDS.put(pairs[i], pairs[i + 1]);
        }
    }

    private static final class Export {
        final String template;
        final String out;
        final List<JsonObject> rows = new ArrayList<>();

        Export(String template, String out) {
            this.template = template;
            this.out = out;
        }
    }

    private static final Map<Long, Export> exports = new ConcurrentHashMap<>();

    @Implementation
    protected boolean IsInvoice(long apictx) {
        return invoiceXml(StandInEngine.doc(apictx)) != null;
    }

    @Implementation
    protected String GetInvoiceInfo(long apictx) {
        Element invoice = invoiceXml(StandInEngine.doc(apictx));
        return invoice == null ? null : toJson(invoice).toString();
    }

    /** The eInvoice part that holds values (not the tag file, whose fields point at page objects). */
    private static Element invoiceXml(StandInEngine.Doc doc) {
        if (doc == null || doc.type != StandInEngine.OFD) {
            return null;
        }
        for (Map.Entry<String, byte[]> part : doc.parts.entrySet()) {
            if (!part.getKey().toLowerCase().endsWith(".xml")) {
                continue;
            }
            try {
                Element root = StandInEngine.xml(part.getValue());
                if ("eInvoice".equals(root.getLocalName()) && StandInEngine.first(root, "ObjectRef") == null) {
                    return root;
                }
            } catch (Exception notXml) {
                // not a part the stand-in reads
            }
        }
        return null;
    }

    private static JsonElement toJson(Element e) {
        List<Element> children = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.add((Element) n);
            }
        }
        if (children.isEmpty()) {
            return new JsonPrimitive(e.getTextContent().trim());
        }
        String name = e.getLocalName();
        boolean list = name.endsWith("s");
        for (Element child : children) {
            list &= (child.getLocalName() + "s").equals(name);
        }
        JsonArray array = new JsonArray();
        JsonObject object = new JsonObject();
        for (Element child : children) {
            if (list) {
                array.add(toJson(child));
            } else {
                object.add(child.getLocalName(), toJson(child));
            }
        }
        return list ? array : object;
    }

    @Implementation
    protected static long Invoice2xlsxInit(long apictx, String template, String out) {
        long h = StandInEngine.handle();
        exports.put(h, new Export(template, out));
        return h;
    }

    @Implementation
    protected static boolean Invoice2xlsxAddData(long apictx, long invoiceParam, String invoiceJson) {
        Export export = exports.get(invoiceParam);
        return export != null && export.rows.add(StandInEngine.json(invoiceJson));
    }

    @Implementation
    protected static boolean Invoice2xlsxDone(long apictx, long invoiceParam) {
        Export export = exports.remove(invoiceParam);
        if (export == null) {
            return false;
        }
        DataFormatter text = new DataFormatter();
        try (Workbook template = WorkbookFactory.create(new File(export.template), null, true);
             Workbook book = WorkbookFactory.create(export.out.toLowerCase(Locale.ROOT).endsWith(".xlsx"));
             OutputStream out = new FileOutputStream(export.out)) {
            Sheet from = template.getSheetAt(0);
            Sheet sheet = book.createSheet(from.getSheetName());
            Row head = from.getRow(from.getLastRowNum());
            Row top = sheet.createRow(0);
            List<String> header = new ArrayList<>();
            for (int c = 0; head != null && c < head.getLastCellNum(); c++) {
                header.add(text.formatCellValue(head.getCell(c)));
                top.createCell(c).setCellValue(header.get(c));
                sheet.setColumnWidth(c, from.getColumnWidth(c));
            }
            for (int r = 0; r < export.rows.size(); r++) {
                Row row = sheet.createRow(r + 1);
                for (int c = 0; c < header.size(); c++) {
                    JsonElement value = "序号".equals(header.get(c)) ? new JsonPrimitive(r + 1)
                            : field(export.rows.get(r), FIELDS.get(header.get(c)));
                    if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                        row.createCell(c).setCellValue(value.getAsDouble());
                    } else {
                        row.createCell(c).setCellValue(value == null || value.isJsonNull() ? "" : value.getAsString());
                    }
                }
            }
            book.write(out);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static JsonElement field(JsonObject invoice, String path) {
        JsonElement e = path == null ? null : invoice;
        for (String part : path == null ? new String[0] : path.split("\\.")) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(part) : null;
        }
        return e;
    }
}
