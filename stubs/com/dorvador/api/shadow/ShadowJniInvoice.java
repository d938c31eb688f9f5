/*
 * Stand-in for the native side of com.dorvador.api.JniInvoice in libswofdapi_jni (a plain
 * stand-in, not a rebuild). An OFD is an invoice when its package carries the invoice's data as an
 * eInvoice XML with values (the e-invoice's original_invoice.xml); GetInvoiceInfo answers that XML as
 * JSON under its own element names (the names of ofdview's InvoiceInfo; a list element such as
 * GoodsInfos, whose children are all GoodsInfo, becomes an array). The spreadsheet export keeps
 * what is put in: Init takes the template and the output path (as Document.exportInvoices passes
 * them), AddData one invoice as the JSON of ofdview's InvoiceInfo, and Done writes one row per
 * invoice under the template's header row (the strings of its shared-string table) into the output
 * as a SpreadsheetML 2003 workbook (XML), not as a binary .xls/.xlsx.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.JniInvoice;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        List<String> header = sharedStrings(StandInEngine.read(export.template));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
                + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">"
                + "<Worksheet ss:Name=\"Sheet1\"><Table>\n<Row>");
        for (String name : header) {
            cell(xml, name, false);
        }
        xml.append("</Row>\n");
        for (int r = 0; r < export.rows.size(); r++) {
            xml.append("<Row>");
            for (String name : header) {
                JsonElement value = "序号".equals(name) ? new JsonPrimitive(r + 1)
                        : field(export.rows.get(r), FIELDS.get(name));
                boolean number = value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber();
                cell(xml, value == null || value.isJsonNull() ? "" : value.getAsString(), number);
            }
            xml.append("</Row>\n");
        }
        xml.append("</Table></Worksheet></Workbook>\n");
        try (OutputStream out = new FileOutputStream(export.out)) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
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

    private static void cell(StringBuilder xml, String text, boolean number) {
        xml.append("<Cell><Data ss:Type=\"").append(number ? "Number" : "String").append("\">")
                .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</Data></Cell>");
    }

    /** The strings of a BIFF8 workbook's shared-string table (record 0x00FC), in order; empty if none. */
    private static List<String> sharedStrings(byte[] b) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; b != null && i + 12 <= b.length; i++) {
            if (b[i] != (byte) 0xFC || b[i + 1] != 0 || u16(b, i + 4) != u16(b, i + 8) || u16(b, i + 6) != u16(b, i + 10)) {
                continue;
            }
            int p = i + 12;
            int end = Math.min(b.length, i + 4 + u16(b, i + 2));
            for (int n = u16(b, i + 8); n > 0 && p + 3 <= end; n--) {
                int chars = u16(b, p);
                int flags = b[p + 2];
                p += 3;
                int runs = (flags & 8) != 0 ? u16(b, p) : 0;
                p += (flags & 8) != 0 ? 2 : 0;
                int ext = (flags & 4) != 0 ? u16(b, p) | u16(b, p + 2) << 16 : 0;
                p += (flags & 4) != 0 ? 4 : 0;
                int bytes = (flags & 1) != 0 ? chars * 2 : chars;
                strings.add(new String(b, p, bytes, (flags & 1) != 0 ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1));
                p += bytes + runs * 4 + ext;
            }
            break;
        }
        return strings;
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }
}
