/*
 * Writes small OFD packages as zip archives for the tests. Each writer opens a ZipOutputStream on
 * the given file and adds OFD.xml pointing at Doc_0/Document.xml. It then adds the document, page
 * and attachment entries as UTF-8 XML through put. Page and attachment locations are given
 * relative to the folder that refers to them, so entry names and the DocRoot, BaseLoc and FileLoc
 * values must change together. Writers that return a path do so only after the archive is closed.
 */
package com.dorvador.api;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The small OFD that the tests open. */
public final class OfdFixture {
    /**
     * Namespace declaration put on every root element so the ofd: prefix in each entry is bound.
     */
    private static final String NS = "xmlns:ofd=\"http://www.ofdspec.org/2016\"";

    private OfdFixture() {
    }

    /** Two pages: A4 from the document's PageArea, then a landscape page with its own box and text; an outline
     * entry for page 1 with one under it for page 2; an attachment of its own, Doc_0/Attachs/notes.txt. */
    public static String writeTwoPages(File file) throws Exception {
        // Closing the stream in try-with-resources writes the zip's central directory; until then
        // the file is not a readable archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "OFD.xml", "<ofd:OFD " + NS + "><ofd:DocBody><ofd:DocInfo><ofd:Title>Fixture</ofd:Title>"
                    + "</ofd:DocInfo><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
            // The inner OutlineElem nests under the outer one, and each links to the page with the
            // matching ID.
            put(zip, "Doc_0/Document.xml", "<ofd:Document " + NS + "><ofd:CommonData><ofd:PageArea>"
                    + "<ofd:PhysicalBox>0 0 210 297</ofd:PhysicalBox></ofd:PageArea></ofd:CommonData><ofd:Pages>"
                    + "<ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/>"
                    + "<ofd:Page ID=\"2\" BaseLoc=\"Pages/Page_1/Content.xml\"/></ofd:Pages><ofd:Outlines>"
                    + "<ofd:OutlineElem Title=\"第一章\">" + gotoPage(1) + "<ofd:OutlineElem Title=\"第一节\">" + gotoPage(2)
                    + "</ofd:OutlineElem></ofd:OutlineElem></ofd:Outlines>"
                    + "<ofd:Attachments>Attachs/Attachments.xml</ofd:Attachments></ofd:Document>");
            // FileLoc is relative to the Attachs folder holding this list, which gives the
            // notes.txt entry written next.
            put(zip, "Doc_0/Attachs/Attachments.xml", "<ofd:Attachments " + NS + "><ofd:Attachment ID=\"6\" Name=\"说明\" "
                    + "Format=\"txt\" CreationDate=\"2024-01-15\" Size=\"0.02\" Visible=\"true\">"
                    + "<ofd:FileLoc>notes.txt</ofd:FileLoc></ofd:Attachment></ofd:Attachments>");
            put(zip, "Doc_0/Attachs/notes.txt", "Notes kept in the fixture.");
            put(zip, "Doc_0/Pages/Page_0/Content.xml", "<ofd:Page " + NS + "><ofd:Content/></ofd:Page>");
            // This page overrides the PageArea with a landscape box. Its one text line sits in a
            // Boundary of 20 30 80 10, which OfdApiTest expects back as the search hit.
            put(zip, "Doc_0/Pages/Page_1/Content.xml", "<ofd:Page " + NS + "><ofd:Area><ofd:PhysicalBox>0 0 297 210"
                    + "</ofd:PhysicalBox></ofd:Area><ofd:Content><ofd:Layer ID=\"3\"><ofd:TextObject ID=\"4\" "
                    + "Boundary=\"20 30 80 10\" Font=\"5\" Size=\"5\"><ofd:TextCode X=\"0\" Y=\"5\">Hello OFD world"
                    + "</ofd:TextCode></ofd:TextObject></ofd:Layer></ofd:Content></ofd:Page>");
        }
        return file.getAbsolutePath();
    }

    /** Three blank A4 pages, taller together than a phone's screen. */
    public static void writeThreePages(File file) throws Exception {
        // replace swaps every '1' character, and the ID is the template's only one. The three
        // pages therefore get IDs 1, 2 and 3, while all of them share the single Page.xml content
        // entry.
        String page = "<ofd:Page ID=\"1\" BaseLoc=\"Page.xml\"/>";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "OFD.xml", "<ofd:OFD " + NS + "><ofd:DocBody><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
            put(zip, "Doc_0/Document.xml", "<ofd:Document " + NS + "><ofd:CommonData><ofd:PageArea><ofd:PhysicalBox>0 0 210 297"
                    + "</ofd:PhysicalBox></ofd:PageArea></ofd:CommonData><ofd:Pages>" + page + page.replace('1', '2')
                    + page.replace('1', '3') + "</ofd:Pages></ofd:Document>");
            put(zip, "Doc_0/Page.xml", "<ofd:Page " + NS + "><ofd:Content/></ofd:Page>");
        }
    }

    /** Four A4 pages, taller together than a phone's screen: two lines low on page 1, a line on each further page. */
    public static void writeFourPages(File file) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "OFD.xml", "<ofd:OFD " + NS + "><ofd:DocBody><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
            String pages = "";
            for (int i = 1; i <= 4; i++) {
                pages += "<ofd:Page ID=\"" + i + "\" BaseLoc=\"Page_" + i + ".xml\"/>";
                // Each page gets its own file with a line at y 250; page 1 also gets one at 265,
                // both low on the 297-high page.
                put(zip, "Doc_0/Page_" + i + ".xml", "<ofd:Page " + NS + "><ofd:Content><ofd:Layer ID=\"5\">" + line(6, 250, "Line on page " + i)
                        + (i == 1 ? line(7, 265, "Second line on page 1") : "") + "</ofd:Layer></ofd:Content></ofd:Page>");
            }
            // Document.xml goes in last because it lists the page elements gathered by the loop.
            put(zip, "Doc_0/Document.xml", "<ofd:Document " + NS + "><ofd:CommonData><ofd:PageArea><ofd:PhysicalBox>0 0 210 297"
                    + "</ofd:PhysicalBox></ofd:PageArea></ofd:CommonData><ofd:Pages>" + pages + "</ofd:Pages></ofd:Document>");
        }
    }

    /**
     * Every line's box starts at x 20 and is 120 wide and 10 high, so it spans y to y + 10.
     */
    private static String line(int id, int y, String text) {
        return "<ofd:TextObject ID=\"" + id + "\" Boundary=\"20 " + y + " 120 10\" Font=\"4\" Size=\"5\"><ofd:TextCode X=\"0\" Y=\"5\">"
                + text + "</ofd:TextCode></ofd:TextObject>";
    }

    /** An OFD e-invoice: one page with its title, and the invoice's data as Doc_0/Attachs/original_invoice.xml. */
    public static String writeInvoice(File file, String code, String number, String amount) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "OFD.xml", "<ofd:OFD " + NS + "><ofd:DocBody><ofd:DocInfo><ofd:Title>Invoice</ofd:Title>"
                    + "</ofd:DocInfo><ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
            // The invoice page is 210 by 140. This Document.xml lists no Attachments, so the
            // invoice data is only an archive entry at its fixed path.
            put(zip, "Doc_0/Document.xml", "<ofd:Document " + NS + "><ofd:CommonData><ofd:PageArea>"
                    + "<ofd:PhysicalBox>0 0 210 140</ofd:PhysicalBox></ofd:PageArea></ofd:CommonData><ofd:Pages>"
                    + "<ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/></ofd:Pages></ofd:Document>");
            put(zip, "Doc_0/Pages/Page_0/Content.xml", "<ofd:Page " + NS + "><ofd:Content><ofd:Layer ID=\"2\">"
                    + "<ofd:TextObject ID=\"3\" Boundary=\"60 10 90 8\" Font=\"4\" Size=\"6\"><ofd:TextCode X=\"0\" Y=\"6\">"
                    + "增值税电子普通发票</ofd:TextCode></ofd:TextObject></ofd:Layer></ofd:Content></ofd:Page>");
            // The amount argument fills both the single item's Amount and the tax-inclusive total.
            put(zip, "Doc_0/Attachs/original_invoice.xml", "<eInvoice><InvoiceCode>" + code + "</InvoiceCode><InvoiceNo>"
                    + number + "</InvoiceNo><IssueDate>2024年01月15日</IssueDate><Buyer><BuyerName>购买方公司</BuyerName>"
                    + "</Buyer><Seller><SellerName>销售方公司</SellerName></Seller><GoodsInfos><GoodsInfo><Item>服务费</Item>"
                    + "<Amount>" + amount + "</Amount></GoodsInfo></GoodsInfos><TaxInclusiveTotalAmount>" + amount
                    + "</TaxInclusiveTotalAmount></eInvoice>");
        }
        return file.getAbsolutePath();
    }

    private static String gotoPage(int id) {
        // PageID names a Page by its ID attribute in Document.xml, which in this fixture is the
        // page number counted from 1.
        return "<ofd:Actions><ofd:Action Event=\"CLICK\"><ofd:Goto><ofd:Dest Type=\"XYZ\" PageID=\"" + id
                + "\" Left=\"0\" Top=\"0\"/></ofd:Goto></ofd:Action></ofd:Actions>";
    }

    private static void put(ZipOutputStream zip, String name, String xml) throws Exception {
        // putNextEntry also closes the previous entry, so no closeEntry call is needed between
        // entries.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(xml.getBytes(StandardCharsets.UTF_8));
    }
}
