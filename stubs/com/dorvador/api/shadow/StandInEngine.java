/*
 * Stand-in for the native OFD engine libswofdapi_jni: a plain stand-in that lets the app run
 * under Robolectric, not a rebuild of the engine. This class holds what the Shadow* classes beside
 * it share: API contexts, virtual-document managers and bitmaps by handle, and each open document.
 * An OFD package is read with java.util.zip and the XML parser (OFD.xml, DocRoot's Document.xml,
 * each page's Content.xml), a PDF by scanning its page objects and MediaBox; nothing is drawn.
 * What is put in through the engine (annotations, bookmarks, attachments, metadata) is kept per
 * document in one JSON object, which Save writes into the OFD package as StandIn/Kept.json; an OFD
 * package's own attachments (the Attachments file Document.xml names) are read into that list when it
 * has none kept yet. Document.xml's Outlines are read as a tree of entries with their actions.
 * Page edits (remove, import, rotate, export) change the page list only: saving rewrites the
 * Pages of Document.xml, and a document written in the other format (OFD to PDF, PDF to OFD)
 * gets the same pages and sizes with no content drawn.
 */
package com.dorvador.api.shadow;

import android.graphics.BitmapFactory;

import com.dorvador.api.JniApi;
import com.dorvador.api.OFDStream;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

final class StandInEngine {
    /** File types, as Document's SWDOC_* constants. */
    static final int UNKNOWN = 0, OFD = 2, PDF = 3, IMAGE = 13;
    /** Real error codes, sent with JniApi.ERROR_FLAG set. */
    static final int NOT_FOUND = 1, NOT_DOCUMENT = 2, IO_FAILED = 3, UNSUPPORTED = 4;
    static final String KEPT = "StandIn/Kept.json";
    private static final String NS = "xmlns:ofd=\"http://www.ofdspec.org/2016\"";
    private static final Pattern PDF_PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    private static final AtomicLong lastHandle = new AtomicLong();
    static final Map<Long, Ctx> contexts = new ConcurrentHashMap<>();
    static final Map<Long, List<Long>> managers = new ConcurrentHashMap<>();
    static final Map<Long, int[]> bitmaps = new ConcurrentHashMap<>();

    static final class Ctx {
        Doc doc;
        int error;
        String message = "";
    }

    static final class Page {
        float width, height;
        int id, rotate;
        /** The page's content part in an OFD package. */
        String loc;
        final List<String> texts = new ArrayList<>();
        final List<float[]> boxes = new ArrayList<>();

        float shownWidth() {
            return rotate % 180 == 0 ? width : height;
        }

        float shownHeight() {
            return rotate % 180 == 0 ? height : width;
        }
    }

    /** An OutlineElem: ids are handles, so one names its entry in any API context, as the engine's do; ID 0 is the root. */
    static final class Outline {
        final long id;
        String title;
        boolean expanded;
        final List<Element> actions = new ArrayList<>();
        final List<Outline> children = new ArrayList<>();

        Outline(long id) {
            this.id = id;
        }

        Outline find(long id) {
            if (this.id == id) return this;
            for (Outline child : children) {
                Outline o = child.find(id);
                if (o != null) return o;
            }
            return null;
        }
    }

    static final class Doc {
        int type;
        String path;
        byte[] bytes;
        final Map<String, byte[]> parts = new LinkedHashMap<>();
        String docDir = "", root;
        final List<Page> pages = new ArrayList<>();
        Outline outlines = new Outline(0);
        JsonObject kept = new JsonObject();
        /** The page list was edited: Document.xml's Pages are written anew on save. */
        boolean edited;
        final Set<String> contents = new HashSet<>();

        JsonObject kept(String key) {
            if (!kept.has(key)) kept.add(key, new JsonObject());
            return kept.getAsJsonObject(key);
        }

        JsonArray annots(int page) {
            JsonObject all = kept("Annots");
            if (!all.has(String.valueOf(page))) all.add(String.valueOf(page), new JsonArray());
            return all.getAsJsonArray(String.valueOf(page));
        }

        long nextId() {
            long id = kept.has("NextID") ? kept.get("NextID").getAsLong() : 1;
            kept.addProperty("NextID", id + 1);
            return id;
        }

        /** The document's bytes as saved: an OFD package gets its kept part written in. */
        byte[] saved() throws IOException {
            if (type != OFD) return edited ? pdf(pages) : bytes;
            JsonObject rotate = new JsonObject();
            for (Page p : pages) if (p.rotate != 0) rotate.addProperty(String.valueOf(p.id), p.rotate);
            kept.add("Rotate", rotate);
            if (edited) writePages(this);
            parts.put(docDir + KEPT, kept.toString().getBytes(StandardCharsets.UTF_8));
            return zip(parts);
        }

        Doc copy() {
            Doc e = new Doc();
            e.type = type;
            e.path = path;
            e.bytes = bytes;
            e.parts.putAll(parts);
            e.docDir = docDir;
            e.root = root;
            e.pages.addAll(pages);
            e.outlines = outlines;
            e.kept = kept.deepCopy();
            e.contents.addAll(contents);
            return e;
        }
    }

    static long handle() {
        return lastHandle.incrementAndGet();
    }

    static long newContext() {
        long h = handle();
        contexts.put(h, new Ctx());
        return h;
    }

    static Ctx ctx(long h) {
        Ctx c = contexts.get(h);
        return c != null ? c : new Ctx();
    }

    static Doc doc(long h) {
        return ctx(h).doc;
    }

    /** The outline entry id (0: the root of h's document) of any open document. */
    static Outline outline(long h, long id) {
        if (id == 0) return doc(h) == null ? null : doc(h).outlines;
        for (Ctx c : contexts.values()) {
            Outline o = c.doc == null ? null : c.doc.outlines.find(id);
            if (o != null) return o;
        }
        return null;
    }

    static Page page(long h, int index) {
        Doc d = doc(h);
        return d == null || index < 0 || index >= d.pages.size() ? null : d.pages.get(index);
    }

    static JsonObject json(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static int fail(Ctx c, int code, String message) {
        c.error = JniApi.ERROR_FLAG | code;
        c.message = message;
        return c.error;
    }

    static int fileType(byte[] b) {
        if (b == null || b.length < 4) return UNKNOWN;
        String head = new String(b, 0, Math.min(b.length, 8), StandardCharsets.ISO_8859_1);
        if (head.startsWith("PK\u0003\u0004")) return OFD;
        if (head.startsWith("%PDF")) return PDF;
        if (head.startsWith("\u0089PNG") || head.startsWith("\u00ff\u00d8") || head.startsWith("GIF8")
                || head.startsWith("BM") || head.startsWith("II*\u0000") || head.startsWith("MM\u0000*")) {
            return IMAGE;
        }
        return UNKNOWN;
    }

    static byte[] read(String path) {
        try {
            return path == null ? null : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] read(OFDStream stream) throws IOException {
        stream.seek(0);
        ByteBuffer buffer = ByteBuffer.allocate((int) stream.size());
        while (buffer.hasRemaining() && stream.read(buffer) > 0) { }
        stream.seek(0);
        return buffer.array();
    }

    static int openFile(long h, String path) {
        Ctx c = ctx(h);
        byte[] bytes = read(path);
        if (bytes == null) return fail(c, NOT_FOUND, "cannot read file: " + path);
        return open(c, bytes, path);
    }

    static int open(Ctx c, byte[] bytes, String path) {
        try {
            int type = fileType(bytes);
            if (type == OFD) c.doc = ofd(bytes);
            else if (type == PDF) c.doc = pdf(bytes);
            else if (type == IMAGE) c.doc = image(bytes);
            else return fail(c, NOT_DOCUMENT, "not an OFD or PDF document: " + path);
        } catch (Exception e) {
            return fail(c, NOT_DOCUMENT, "not a readable OFD package: " + path + " (" + e + ")");
        }
        c.doc.path = path;
        c.doc.bytes = bytes;
        c.error = 0;
        c.message = "";
        return 0;
    }

    static Doc ofd(byte[] bytes) throws Exception {
        Doc d = new Doc();
        d.type = OFD;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (!e.isDirectory()) d.parts.put(e.getName(), readAll(zip));
            }
        }
        Element ofd = xml(d.parts.get("OFD.xml"));
        String root = loc(first(ofd, "DocRoot").getTextContent(), "");
        d.docDir = root.substring(0, root.lastIndexOf('/') + 1);
        d.root = root;
        Element document = xml(d.parts.get(root));
        float[] common = box(first(first(document, "PageArea"), "PhysicalBox"), new float[]{0, 0, 210, 297});
        for (Element p : all(first(document, "Pages"), "Page")) {
            Page page = new Page();
            page.id = Integer.parseInt(p.getAttribute("ID").trim());
            page.loc = loc(p.getAttribute("BaseLoc"), d.docDir);
            d.contents.add(page.loc);
            byte[] part = d.parts.get(page.loc);
            Element content = part == null ? null : xml(part);
            float[] b = box(first(first(content, "Area"), "PhysicalBox"), common);
            page.width = b[2];
            page.height = b[3];
            for (Element t : all(content, "TextObject")) {
                StringBuilder text = new StringBuilder();
                for (Element code : all(t, "TextCode")) text.append(code.getTextContent());
                float[] r = t.hasAttribute("Boundary") ? box(t, null) : null;
                if (r == null || text.length() == 0) continue;
                page.texts.add(text.toString());
                page.boxes.add(new float[]{r[0], r[1], r[0] + r[2], r[1] + r[3]});
            }
            d.pages.add(page);
        }
        d.outlines = outline(first(document, "Outlines"), 0);
        byte[] kept = d.parts.get(d.docDir + KEPT);
        if (kept != null) d.kept = json(new String(kept, StandardCharsets.UTF_8));
        if (!d.kept.has("Attachments")) d.kept.add("Attachments", attachments(d, first(document, "Attachments")));
        if (!d.kept.has("Standard")) d.kept.add("Standard", docInfo(first(ofd, "DocInfo"), d.kept("Custom")));
        for (Page p : d.pages) {
            JsonElement angle = d.kept("Rotate").get(String.valueOf(p.id));
            if (angle != null) p.rotate = angle.getAsInt();
        }
        return d;
    }

    /** e (Outlines or an OutlineElem) with its Title, Expanded, Actions and OutlineElem children. */
    private static Outline outline(Element e, long id) {
        Outline o = new Outline(id);
        if (e == null) return o;
        o.title = e.getAttribute("Title");
        o.expanded = !"false".equals(e.getAttribute("Expanded"));
        for (Element actions : children(e, "Actions")) o.actions.addAll(all(actions, "Action"));
        for (Element child : children(e, "OutlineElem")) o.children.add(outline(child, handle()));
        return o;
    }

    /** The Attachment entries of the file loc names, by their attributes (ID as AttachID); Part is the package
     * part its FileLoc names, relative to that file. */
    private static JsonArray attachments(Doc d, Element loc) throws Exception {
        JsonArray list = new JsonArray();
        String file = loc == null ? null : loc(loc.getTextContent(), d.docDir);
        if (file == null || !d.parts.containsKey(file)) return list;
        for (Element e : all(xml(d.parts.get(file)), "Attachment")) {
            JsonObject a = new JsonObject();
            a.addProperty("Visible", true);
            for (int i = 0; i < e.getAttributes().getLength(); i++) {
                org.w3c.dom.Node attr = e.getAttributes().item(i);
                if (attr.getNamespaceURI() == null) a.addProperty("ID".equals(attr.getNodeName()) ? "AttachID" : attr.getNodeName(), attr.getNodeValue());
            }
            Element fileLoc = first(e, "FileLoc");
            String part = fileLoc == null ? "" : loc(fileLoc.getTextContent(), file.substring(0, file.lastIndexOf('/') + 1));
            a.addProperty("FileLoc", fileLoc == null ? "" : fileLoc.getTextContent().trim());
            a.addProperty("Part", part);
            a.addProperty("FileSize", d.parts.containsKey(part) ? d.parts.get(part).length : 0);
            list.add(a);
        }
        return list;
    }

    /** DocInfo's fields as metadata; its CustomData entries go into custom. */
    private static JsonObject docInfo(Element info, JsonObject custom) {
        JsonObject standard = new JsonObject();
        if (info == null) return standard;
        for (org.w3c.dom.Node n = info.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            String name = n.getLocalName();
            if ("CustomDatas".equals(name)) {
                for (Element c : all((Element) n, "CustomData")) custom.addProperty(c.getAttribute("Name"), c.getTextContent());
            } else if ("Keywords".equals(name)) {
                JsonArray words = new JsonArray();
                for (Element k : all((Element) n, "Keyword")) words.add(k.getTextContent());
                standard.add(name, words);
            } else {
                standard.addProperty(name, n.getTextContent());
            }
        }
        return standard;
    }

    static Doc pdf(byte[] bytes) {
        Doc d = new Doc();
        d.type = PDF;
        String s = new String(bytes, StandardCharsets.ISO_8859_1);
        float[] common = mediaBox(s, 0, s.length(), new float[]{0, 0, 612, 792});
        Matcher m = PDF_PAGE.matcher(s);
        while (m.find()) {
            int from = s.lastIndexOf(" obj", m.start());
            int to = s.indexOf("endobj", m.end());
            d.pages.add(pdfPage(mediaBox(s, Math.max(from, 0), to < 0 ? s.length() : to, common), d.pages.size() + 1));
        }
        // Page objects kept in compressed object streams cannot be seen this way.
        if (d.pages.isEmpty()) d.pages.add(pdfPage(common, 1));
        d.kept.add("Standard", new JsonObject());
        return d;
    }

    /** A picture as an OFD package of one blank page of the picture's size at 96 dpi. */
    static Doc image(byte[] bytes) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) throw new IOException("not a readable picture");
        return create(1, o.outWidth * 25.4f / 96, o.outHeight * 25.4f / 96);
    }

    private static Page pdfPage(float[] b, int id) {
        Page page = new Page();
        page.width = (b[2] - b[0]) * 25.4f / 72;
        page.height = (b[3] - b[1]) * 25.4f / 72;
        page.id = id;
        return page;
    }

    private static float[] mediaBox(String s, int from, int to, float[] fallback) {
        Matcher m = MEDIA_BOX.matcher(s).region(from, to);
        if (!m.find()) return fallback;
        float[] b = new float[4];
        for (int i = 0; i < 4; i++) b[i] = Float.parseFloat(m.group(i + 1));
        return b;
    }

    /** A new OFD package of count blank pages, width x height mm. */
    static Doc create(int count, float width, float height) throws Exception {
        List<Page> pages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Page p = new Page();
            p.width = width;
            p.height = height;
            pages.add(p);
        }
        byte[] bytes = ofd(pages);
        Doc d = ofd(bytes);
        d.bytes = bytes;
        return d;
    }

    /** An OFD package of blank pages of the given pages' sizes as shown (each with its own Area). */
    static byte[] ofd(List<Page> pages) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        put(parts, "OFD.xml", "<ofd:OFD " + NS + " Version=\"1.0\" DocType=\"OFD\"><ofd:DocBody><ofd:DocInfo>"
                + "<ofd:DocID>" + Long.toHexString(System.nanoTime()) + "</ofd:DocID></ofd:DocInfo>"
                + "<ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
        Page first = pages.isEmpty() ? new Page() : pages.get(0);
        StringBuilder doc = new StringBuilder("<ofd:Document " + NS + "><ofd:CommonData><ofd:MaxUnitID>" + pages.size()
                + "</ofd:MaxUnitID><ofd:PageArea><ofd:PhysicalBox>0 0 " + first.shownWidth() + " " + first.shownHeight()
                + "</ofd:PhysicalBox></ofd:PageArea></ofd:CommonData><ofd:Pages>");
        for (int i = 0; i < pages.size(); i++) {
            doc.append("<ofd:Page ID=\"").append(i + 1).append("\" BaseLoc=\"Pages/Page_").append(i).append("/Content.xml\"/>");
            put(parts, "Doc_0/Pages/Page_" + i + "/Content.xml", blankContent(pages.get(i)));
        }
        put(parts, "Doc_0/Document.xml", doc.append("</ofd:Pages></ofd:Document>").toString());
        return zip(parts);
    }

    private static String blankContent(Page p) {
        return "<ofd:Page " + NS + "><ofd:Area><ofd:PhysicalBox>0 0 " + p.shownWidth() + " " + p.shownHeight()
                + "</ofd:PhysicalBox></ofd:Area><ofd:Content/></ofd:Page>";
    }

    /** A PDF of blank pages, each with a MediaBox of the page's size as shown (mm to points). */
    static byte[] pdf(List<Page> pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(i + 3).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
        for (Page p : pages) {
            objects.add(String.format(Locale.ROOT, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.2f %.2f] /Resources << >> >>",
                    p.shownWidth() * 72 / 25.4f, p.shownHeight() * 72 / 25.4f));
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** d as written to target: a PDF document to an .ofd file, an OFD document to a .pdf file, are converted. */
    static byte[] write(Doc d, String target) throws IOException {
        String name = target.toLowerCase(Locale.ROOT);
        if (d.type == OFD && name.endsWith(".pdf")) return pdf(d.pages);
        if (d.type == PDF && name.endsWith(".ofd")) return ofd(d.pages);
        return d.saved();
    }

    /** Pages by index: "all" (or nothing) is every page, else "0,2-3" (from 0); others are left out. */
    static List<Integer> indexes(String range, int count) {
        List<Integer> out = new ArrayList<>();
        boolean all = range == null || range.trim().isEmpty() || "all".equalsIgnoreCase(range.trim());
        for (String part : all ? new String[]{"0-" + (count - 1)} : range.split(",")) {
            String[] ends = part.trim().split("-");
            try {
                int from = Integer.parseInt(ends[0].trim()), to = ends.length > 1 ? Integer.parseInt(ends[1].trim()) : from;
                for (int i = from; i <= to; i++) if (i >= 0 && i < count && !out.contains(i)) out.add(i);
            } catch (NumberFormatException e) {
                // a part that is no page number selects nothing
            }
        }
        return out;
    }

    /** Sets d's page list; each page's kept annotations go with it to its new index. */
    static void setPages(Doc d, List<Page> pages) {
        JsonObject old = d.kept("Annots"), now = new JsonObject();
        for (int i = 0; i < pages.size(); i++) {
            JsonElement annots = old.get(String.valueOf(d.pages.indexOf(pages.get(i))));
            if (annots != null) now.add(String.valueOf(i), annots);
        }
        d.kept.add("Annots", now);
        d.pages.clear();
        d.pages.addAll(pages);
        d.edited = true;
    }

    /** A page of another document as page id of d; into an OFD package its content goes too, with its own Area. */
    static Page adopt(Doc d, Doc from, Page src, int id) throws Exception {
        Page p = new Page();
        p.width = src.width;
        p.height = src.height;
        p.rotate = src.rotate;
        p.texts.addAll(src.texts);
        p.boxes.addAll(src.boxes);
        p.id = id;
        if (d.type != OFD) return p;
        p.loc = d.docDir + "Pages/Page_" + p.id + "/Content.xml";
        while (d.parts.containsKey(p.loc)) p.loc = p.loc.replace("/Content.xml", "_/Content.xml");
        byte[] part = from.type == OFD ? from.parts.get(src.loc) : null;
        Element content = xml(part != null ? part : blankContent(src).getBytes(StandardCharsets.UTF_8));
        if (first(content, "Area") == null) {
            Element area = (Element) content.insertBefore(child(content, "Area"), content.getFirstChild());
            area.appendChild(child(content, "PhysicalBox")).setTextContent("0 0 " + src.width + " " + src.height);
        }
        d.parts.put(p.loc, bytes(content));
        d.contents.add(p.loc);
        return p;
    }

    /** Writes d's page list into the Pages of its Document.xml and drops the content of pages no longer there. */
    private static void writePages(Doc d) throws IOException {
        try {
            Element document = xml(d.parts.get(d.root));
            Element list = first(document, "Pages");
            while (list.getFirstChild() != null) list.removeChild(list.getFirstChild());
            Set<String> used = new HashSet<>();
            for (Page p : d.pages) {
                Element page = (Element) list.appendChild(child(list, "Page"));
                page.setAttribute("ID", String.valueOf(p.id));
                page.setAttribute("BaseLoc", p.loc.startsWith(d.docDir) ? p.loc.substring(d.docDir.length()) : "/" + p.loc);
                used.add(p.loc);
            }
            d.parts.keySet().removeIf(name -> d.contents.contains(name) && !used.contains(name));
            d.parts.put(d.root, bytes(document));
        } catch (Exception e) {
            throw new IOException("cannot write the pages of " + d.root, e);
        }
    }

    /** A new element in parent's namespace and prefix. */
    private static Element child(Element parent, String localName) {
        String prefix = parent.getPrefix();
        return parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), prefix == null ? localName : prefix + ":" + localName);
    }

    private static byte[] bytes(Element root) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(root.getOwnerDocument()), new StreamResult(out));
        return out.toByteArray();
    }

    private static void put(Map<String, byte[]> parts, String name, String xml) {
        parts.put(name, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] zip(Map<String, byte[]> parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
            }
        }
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Element xml(byte[] bytes) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getDocumentElement();
    }

    static List<Element> all(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        if (parent == null) return list;
        NodeList nodes = parent.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
        return list;
    }

    /** parent's child elements of that name (all() finds them at any depth). */
    static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        for (org.w3c.dom.Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) list.add((Element) n);
        }
        return list;
    }

    static Element first(Element parent, String localName) {
        List<Element> list = all(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }

    /** A package path: absolute from the package root, else relative to dir. */
    private static String loc(String loc, String dir) {
        loc = loc.trim();
        return loc.startsWith("/") ? loc.substring(1) : dir + loc;
    }

    /** "x y w h" from an element's Boundary attribute or its text (PhysicalBox). */
    private static float[] box(Element e, float[] fallback) {
        if (e == null) return fallback;
        String s = e.hasAttribute("Boundary") ? e.getAttribute("Boundary") : e.getTextContent();
        String[] v = s.trim().split("\\s+");
        if (v.length < 4) return fallback;
        float[] b = new float[4];
        for (int i = 0; i < 4; i++) b[i] = Float.parseFloat(v[i]);
        return b;
    }
}
