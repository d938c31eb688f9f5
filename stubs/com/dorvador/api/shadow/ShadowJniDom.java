/*
 * Stand-in for the native side of com.dorvador.api.JniDom in libswofdapi_jni (a plain stand-in,
 * not a rebuild). Answers come from the document StandInEngine read: file type, open, pages and
 * their sizes in mm, a white bitmap for a rendered page, text search and selection over the
 * TextObjects of each page's content, bookmarks, attachments (the package's own and those put in),
 * metadata and fonts, the package's outline (entries and their Goto actions); save writes the
 * document's bytes with what was put in. Removing, importing, exporting and rotating pages change
 * the page list (StandInEngine writes it on save). Inserting blank pages, editing outlines, security,
 * encryption, media and OFD/A calls answer neutral values (false, 0, null or a failure code).
 */
package com.dorvador.api.shadow;

import com.dorvador.api.JniDom;
import com.dorvador.api.OFDOnline;
import com.dorvador.api.OFDStream;
import com.dorvador.api.callback.OnSearchCallback;
import com.dorvador.api.callback.SecretCallback;
import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDActionGoto;
import com.dorvador.api.model.OFDAnnot;
import com.dorvador.api.model.OFDDest;
import com.dorvador.api.model.OFDPageObject;
import com.dorvador.api.shadow.StandInEngine.Ctx;
import com.dorvador.api.shadow.StandInEngine.Doc;
import com.dorvador.api.shadow.StandInEngine.Page;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Implements(JniDom.class)
public class ShadowJniDom {
    private static final Gson GSON = new Gson();

    // ---- file type and open ----

    @Implementation
    protected int GetFileType(String fileName) {
        return StandInEngine.fileType(StandInEngine.read(fileName));
    }

    @Implementation
    protected int GetFileTypeByBuffer(byte[] buffer) {
        return StandInEngine.fileType(buffer);
    }

    @Implementation
    protected int GetFileTypeByStream(OFDStream stream) {
        try {
            return StandInEngine.fileType(StandInEngine.read(stream));
        } catch (IOException e) {
            return StandInEngine.UNKNOWN;
        }
    }

    @Implementation
    protected int OpenFile(long apictx, String filePath, String appId) {
        return StandInEngine.openFile(apictx, filePath);
    }

    @Implementation
    protected int OpenBuffer(long apictx, byte[] buffer, String appId) {
        return StandInEngine.open(StandInEngine.ctx(apictx), buffer, null);
    }

    @Implementation
    protected int OpenStream(long apictx, OFDStream stream, String appId) {
        Ctx c = StandInEngine.ctx(apictx);
        try {
            return StandInEngine.open(c, StandInEngine.read(stream), stream.getPath());
        } catch (IOException e) {
            return StandInEngine.fail(c, StandInEngine.NOT_FOUND, "cannot read stream: " + e);
        }
    }

    @Implementation
    protected int OpenOnline(long apictx, OFDOnline online, String appId) {
        return StandInEngine.fail(StandInEngine.ctx(apictx), StandInEngine.UNSUPPORTED,
                "online documents are not served by the stand-in engine");
    }

    /** appId carries {"PageCount","Width","Height"}; the new document is saved to path by Save. */
    @Implementation
    protected int CreateDocument(long apictx, String path, String appId) {
        Ctx c = StandInEngine.ctx(apictx);
        JsonObject in = StandInEngine.json(appId);
        try {
            c.doc = StandInEngine.create(Math.max(1, intOf(in, "PageCount", 1)),
                    floatOf(in, "Width", 210), floatOf(in, "Height", 297));
        } catch (Exception e) {
            return StandInEngine.fail(c, StandInEngine.IO_FAILED, "cannot create document: " + e);
        }
        c.doc.path = path;
        return 0;
    }

    @Implementation
    protected int Close(long apictx) {
        StandInEngine.ctx(apictx).doc = null;
        return 0;
    }

    // ---- pages ----

    @Implementation
    protected int PageCount(long apictx) {
        Doc d = StandInEngine.doc(apictx);
        return d == null ? 0 : d.pages.size();
    }

    @Implementation
    protected String GetPageInfo(long apictx, int nPage, String parameter) {
        Page p = StandInEngine.page(apictx, nPage);
        if (p == null) return null;
        JsonObject out = new JsonObject();
        out.addProperty("Width", p.width);
        out.addProperty("Height", p.height);
        out.addProperty("PageID", p.id);
        out.addProperty("Rotate", p.rotate);
        return out.toString();
    }

    @Implementation
    protected int GetPageIndexByPageID(long apictx, int pageId) {
        Doc d = StandInEngine.doc(apictx);
        for (int i = 0; d != null && i < d.pages.size(); i++) {
            if (d.pages.get(i).id == pageId) return i;
        }
        return -1;
    }

    /** A white bitmap: the Clip [l,t,r,b] in pixels, else the whole page at DPI and Scale. */
    @Implementation
    protected long RenderPage(long apictx, int pageIndex, int dpi, String params) {
        Page p = StandInEngine.page(apictx, pageIndex);
        if (p == null) return 0;
        JsonObject in = StandInEngine.json(params);
        int w, h;
        if (in.has("Clip") && in.get("Clip").isJsonArray() && in.getAsJsonArray("Clip").size() == 4) {
            JsonArray clip = in.getAsJsonArray("Clip");
            w = clip.get(2).getAsInt() - clip.get(0).getAsInt();
            h = clip.get(3).getAsInt() - clip.get(1).getAsInt();
        } else {
            float scale = floatOf(in, "Scale", 1) * (dpi > 0 ? dpi : intOf(in, "DPI", 96)) / 25.4f;
            w = Math.round(p.shownWidth() * scale);
            h = Math.round(p.shownHeight() * scale);
        }
        if (w <= 0 || h <= 0) return 0;
        long dib = StandInEngine.handle();
        StandInEngine.bitmaps.put(dib, new int[]{w, h});
        return dib;
    }

    @Implementation
    protected boolean InsertPage(long apictx, int pos, float width, float height, int color) {
        return false;
    }

    @Implementation
    protected boolean SetRotate(long apictx, int pageIndex, int rotate) {
        Page p = StandInEngine.page(apictx, pageIndex);
        if (p == null) return false;
        p.rotate = (rotate % 360 + 360) % 360;
        return true;
    }

    /** The file's pages in options' IndexRange ("all" by default) go in at InsertToIndex (-1: at the end). */
    @Implementation
    protected int ImportPages(long apictx, String excelPath, String pageRange) {
        Ctx c = StandInEngine.ctx(apictx), from = new Ctx();
        if (c.doc == null) return StandInEngine.fail(c, StandInEngine.NOT_DOCUMENT, "no document is open");
        byte[] bytes = StandInEngine.read(excelPath);
        if (bytes == null) return StandInEngine.fail(c, StandInEngine.NOT_FOUND, "cannot read file: " + excelPath);
        if (StandInEngine.open(from, bytes, excelPath) != 0) return StandInEngine.fail(c, StandInEngine.NOT_DOCUMENT, from.message);
        JsonObject in = StandInEngine.json(pageRange);
        List<Page> pages = new ArrayList<>(c.doc.pages), added = new ArrayList<>();
        int id = 0;
        for (Page p : pages) id = Math.max(id, p.id);
        try {
            for (int i : StandInEngine.indexes(in.has("IndexRange") ? in.get("IndexRange").getAsString() : null, from.doc.pages.size())) {
                added.add(StandInEngine.adopt(c.doc, from.doc, from.doc.pages.get(i), ++id));
            }
        } catch (Exception e) {
            return StandInEngine.fail(c, StandInEngine.NOT_DOCUMENT, "cannot read the pages of " + excelPath + ": " + e);
        }
        int at = intOf(in, "InsertToIndex", -1);
        pages.addAll(at < 0 || at > pages.size() ? pages.size() : at, added);
        StandInEngine.setPages(c.doc, pages);
        return 0;
    }

    /** A new file of the pages in pageRange, in the document's format (or the other one, by the file's extension). */
    @Implementation
    protected int ExportPages(long apictx, String exportExcelPath, String pageRange) {
        Ctx c = StandInEngine.ctx(apictx);
        if (c.doc == null) return StandInEngine.fail(c, StandInEngine.NOT_DOCUMENT, "no document is open");
        List<Page> pages = new ArrayList<>();
        for (int i : StandInEngine.indexes(pageRange, c.doc.pages.size())) pages.add(c.doc.pages.get(i));
        if (pages.isEmpty()) return StandInEngine.fail(c, StandInEngine.UNSUPPORTED, "no pages in range " + pageRange);
        Doc part = c.doc.copy();
        StandInEngine.setPages(part, pages);
        try {
            Files.write(new File(exportExcelPath).toPath(), StandInEngine.write(part, exportExcelPath));
            return 0;
        } catch (IOException e) {
            return StandInEngine.fail(c, StandInEngine.IO_FAILED, "cannot write " + exportExcelPath + ": " + e);
        }
    }

    @Implementation
    protected boolean RemovePages(long apictx, String range) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null) return false;
        List<Integer> gone = StandInEngine.indexes(range, d.pages.size());
        if (gone.isEmpty()) return false;
        List<Page> pages = new ArrayList<>();
        for (int i = 0; i < d.pages.size(); i++) if (!gone.contains(i)) pages.add(d.pages.get(i));
        StandInEngine.setPages(d, pages);
        return true;
    }

    /** The page's kept annotations whose Boundary [l,t,r,b] (mm) holds the point, in the order kept; no page objects. */
    @Implementation
    protected boolean OnClickEvent(long apictx, int pageIndex, float x, float y, float newWidth, float newHeight,
                                   List<OFDAnnot> vecAnnots, List<OFDPageObject> vecObjects) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null) return false;
        boolean hit = false;
        for (JsonElement e : d.annots(pageIndex)) {
            JsonObject annot = e.getAsJsonObject();
            float[] b = annot.has("Boundary") ? GSON.fromJson(annot.get("Boundary"), float[].class) : null;
            if (b == null || b.length < 4 || x < b[0] || x > b[2] || y < b[1] || y > b[3]) continue;
            OFDAnnot found = new OFDAnnot();
            found.setId(annot.get("ID").getAsLong());
            found.setBoundary(b[0], b[1], b[2], b[3]);
            vecAnnots.add(found);
            hit = true;
        }
        return hit;
    }

    @Implementation
    protected String GetPageObject(long apictx, int pageIndex, int dpi) {
        return null;
    }

    @Implementation
    protected String GetAVIPageObjects(long apictx, int pageIndex) {
        return null;
    }

    @Implementation
    protected boolean SetMaxCacheCount(long apictx, int nCacheMaxSize) {
        return true;
    }

    // ---- text ----

    /** Each TextObject whose text holds the key, with its Boundary as the one rect. */
    @Implementation
    protected String SearchText(long apictx, String searchParam, OnSearchCallback searchHandler, String options) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null) return null;
        JsonObject in = StandInEngine.json(options);
        boolean caseSensitive = in.has("CaseSensitive") && in.get("CaseSensitive").getAsBoolean();
        String key = caseSensitive ? searchParam : searchParam.toLowerCase(Locale.ROOT);
        int end = intOf(in, "EndPageIndex", -1);
        end = end < 0 || end >= d.pages.size() ? d.pages.size() - 1 : end;
        JsonArray lines = new JsonArray();
        for (int i = Math.max(0, intOf(in, "StartPageIndex", 0)); i <= end && !key.isEmpty(); i++) {
            if (searchHandler != null && searchHandler.isCanceled()) break;
            Page p = d.pages.get(i);
            for (int t = 0; t < p.texts.size(); t++) {
                String text = p.texts.get(t);
                if (!(caseSensitive ? text : text.toLowerCase(Locale.ROOT)).contains(key)) continue;
                JsonObject line = new JsonObject();
                line.addProperty("Text", text);
                line.addProperty("PageIndex", i);
                JsonArray rects = new JsonArray();
                rects.add(rect(p.boxes.get(t)));
                line.add("Rects", rects);
                lines.add(line);
            }
        }
        JsonObject out = new JsonObject();
        out.add("SearchResult", lines);
        return out.toString();
    }

    /** The TextObjects of StartPoint's page that meet the rectangle from StartPoint to EndPoint. */
    @Implementation
    protected String SelectText(long apictx, String selectParams) {
        JsonObject in = StandInEngine.json(selectParams);
        if (!in.has("StartPoint") || !in.has("EndPoint")) return null;
        JsonObject start = in.getAsJsonObject("StartPoint");
        JsonArray a = start.getAsJsonArray("Point"), b = in.getAsJsonObject("EndPoint").getAsJsonArray("Point");
        int index = start.get("Index").getAsInt();
        Page p = StandInEngine.page(apictx, index);
        if (p == null) return null;
        float l = Math.min(a.get(0).getAsFloat(), b.get(0).getAsFloat()), r = Math.max(a.get(0).getAsFloat(), b.get(0).getAsFloat());
        float t = Math.min(a.get(1).getAsFloat(), b.get(1).getAsFloat()), btm = Math.max(a.get(1).getAsFloat(), b.get(1).getAsFloat());
        JsonArray out = new JsonArray();
        for (int i = 0; i < p.texts.size(); i++) {
            float[] box = p.boxes.get(i);
            if (box[0] > r || box[2] < l || box[1] > btm || box[3] < t) continue;
            JsonObject text = new JsonObject();
            text.addProperty("Text", p.texts.get(i));
            text.addProperty("PageIndex", index);
            text.add("Boundary", rect(box));
            out.add(text);
        }
        return out.toString();
    }

    @Implementation
    protected void RegionalTextReplace(long apictx, int pageIndex, String markInfo, boolean bMarkFlag, String options) {
    }

    // ---- save ----

    @Implementation
    protected int Save(long apictx, String filePath) {
        return SaveToFile(apictx, filePath, null);
    }

    /** An empty or null path saves over the file the document came from. */
    @Implementation
    protected int SaveToFile(long apictx, String path, String params) {
        Ctx c = StandInEngine.ctx(apictx);
        if (c.doc == null) return StandInEngine.fail(c, StandInEngine.NOT_DOCUMENT, "no document is open");
        String target = path == null || path.isEmpty() ? c.doc.path : path;
        if (target == null) return StandInEngine.fail(c, StandInEngine.IO_FAILED, "no path to save to");
        try {
            Files.write(new File(target).toPath(), StandInEngine.write(c.doc, target));
            return 0;
        } catch (IOException e) {
            return StandInEngine.fail(c, StandInEngine.IO_FAILED, "cannot write " + target + ": " + e);
        }
    }

    @Implementation
    protected byte[] SaveToBuffer(long apictx, String params) {
        Doc d = StandInEngine.doc(apictx);
        try {
            return d == null ? null : d.saved();
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected int SaveToStream(long apictx, OFDStream outStream, String params) {
        byte[] bytes = SaveToBuffer(apictx, params);
        if (bytes == null) return StandInEngine.fail(StandInEngine.ctx(apictx), StandInEngine.IO_FAILED, "nothing to save");
        outStream.write(ByteBuffer.wrap(bytes));
        return 0;
    }

    @Implementation
    protected int OptimizeDocument(long apictx, String params) {
        return 0;
    }

    @Implementation
    protected void SetAutoAddVersionFlag(long apictx, boolean bFlag) {
    }

    // ---- metadata and fonts ----

    /** Top-level fields set standard metadata; "CustomMetaDatas" adds custom ones. */
    @Implementation
    protected boolean SetMetadata(long apictx, String properties) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null) return false;
        for (Map.Entry<String, JsonElement> e : StandInEngine.json(properties).entrySet()) {
            if (!"CustomMetaDatas".equals(e.getKey())) d.kept("Standard").add(e.getKey(), e.getValue());
            else if (e.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> m : e.getValue().getAsJsonObject().entrySet()) d.kept("Custom").add(m.getKey(), m.getValue());
            }
        }
        return true;
    }

    @Implementation
    protected String GetStandardMetadata(long apictx) {
        Doc d = StandInEngine.doc(apictx);
        return d == null ? null : d.kept("Standard").toString();
    }

    @Implementation
    protected String GetCustomMetadata(long apictx) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null) return null;
        JsonObject out = new JsonObject();
        out.add("CustomMetaDatas", d.kept("Custom"));
        return out.toString();
    }

    @Implementation
    protected boolean RemoveCustomMetadata(long apictx, String[] names) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null || names == null) return false;
        for (String name : names) d.kept("Custom").remove(name);
        return true;
    }

    @Implementation
    protected String GetAllMetadata(long apictx) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null) return null;
        JsonObject out = d.kept("Standard").deepCopy();
        out.add("CustomMetaDatas", d.kept("Custom"));
        return out.toString();
    }

    /** The Font entries of the package's resource files, with their attributes as fields. */
    @Implementation
    protected String GetFontList(long apictx) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null) return null;
        JsonArray fonts = new JsonArray();
        for (Map.Entry<String, byte[]> part : d.parts.entrySet()) {
            if (!part.getKey().endsWith("Res.xml")) continue;
            try {
                for (Element f : StandInEngine.all(StandInEngine.xml(part.getValue()), "Font")) {
                    JsonObject font = new JsonObject();
                    for (int i = 0; i < f.getAttributes().getLength(); i++) {
                        Attr attr = (Attr) f.getAttributes().item(i);
                        font.addProperty(attr.getLocalName() != null ? attr.getLocalName() : attr.getName(), attr.getValue());
                    }
                    Element file = StandInEngine.first(f, "FontFile");
                    font.addProperty("IsEmbedFont", file != null);
                    if (file != null) font.addProperty("FontFile", file.getTextContent());
                    fonts.add(font);
                }
            } catch (Exception e) {
                // a resource file that does not parse lists no fonts
            }
        }
        JsonObject out = new JsonObject();
        out.add("Fonts", fonts);
        return out.toString();
    }

    // ---- bookmarks and outlines ----

    @Implementation
    protected boolean AddBookmark(long apictx, String parameter, OFDDest dest) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null || parameter == null) return false;
        d.kept("Bookmarks").add(parameter, GSON.toJsonTree(dest != null ? dest : new OFDDest()));
        return true;
    }

    @Implementation
    protected OFDDest GetBookmarkDest(long apictx, String bookmarkName) {
        Doc d = StandInEngine.doc(apictx);
        JsonElement dest = d == null ? null : d.kept("Bookmarks").get(bookmarkName);
        return dest == null ? null : GSON.fromJson(dest, OFDDest.class);
    }

    @Implementation
    protected String[] GetBookmarkNames(long apictx) {
        Doc d = StandInEngine.doc(apictx);
        return d == null ? new String[0] : d.kept("Bookmarks").keySet().toArray(new String[0]);
    }

    @Implementation
    protected boolean RenameBookmark(long apictx, String oldname, String newname) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null || newname == null || d.kept("Bookmarks").has(newname)) return false;
        JsonElement dest = d.kept("Bookmarks").remove(oldname);
        if (dest == null) return false;
        d.kept("Bookmarks").add(newname, dest);
        return true;
    }

    @Implementation
    protected boolean RemoveBookmark(long apictx, String parameter) {
        Doc d = StandInEngine.doc(apictx);
        return d != null && d.kept("Bookmarks").remove(parameter) != null;
    }

    @Implementation
    protected boolean AddOutline(long apictx, long parent, int parentLevel, String title, OFDAction action) {
        return false;
    }

    @Implementation
    protected boolean RenameOutline(long apictx, long outline, String title) {
        return false;
    }

    @Implementation
    protected boolean ModifyOutlineAction(long apictx, long outline, OFDAction[] actions) {
        return false;
    }

    @Implementation
    protected boolean MoveOutline(long apictx, long outline, long newParentOutline, int index) {
        return false;
    }

    @Implementation
    protected boolean DeleteOutline(long apictx, long outline) {
        return false;
    }

    /** The entry's Goto actions, each with its Dest's attributes (PageID as PageId) or its Bookmark's Name. */
    @Implementation
    protected OFDAction[] GetOutlineActions(long apictx, long outline) {
        StandInEngine.Outline o = StandInEngine.outline(apictx, outline);
        if (o == null) return null;
        List<OFDAction> actions = new ArrayList<>();
        for (Element action : o.actions) {
            Element to = StandInEngine.first(action, "Goto");
            if (to == null) continue;
            OFDActionGoto go = new OFDActionGoto();
            Element dest = StandInEngine.first(to, "Dest"), bookmark = StandInEngine.first(to, "Bookmark");
            JsonObject fields = new JsonObject();
            for (int i = 0; dest != null && i < dest.getAttributes().getLength(); i++) {
                Attr attr = (Attr) dest.getAttributes().item(i);
                fields.addProperty("PageID".equals(attr.getName()) ? "PageId" : attr.getName(), attr.getValue());
            }
            if (dest != null) go.dest = GSON.fromJson(fields, OFDDest.class);
            if (bookmark != null) go.bookmarkName = bookmark.getAttribute("Name");
            actions.add(go);
        }
        return actions.toArray(new OFDAction[0]);
    }

    /** The entries under outline (0: the top ones) as [{"Title", "ID", "Expanded", "Count"}]. */
    @Implementation
    protected String GetChild(long apictx, long outline) {
        StandInEngine.Outline o = StandInEngine.outline(apictx, outline);
        if (o == null) return null;
        JsonArray out = new JsonArray();
        for (StandInEngine.Outline child : o.children) {
            JsonObject entry = new JsonObject();
            entry.addProperty("Title", child.title);
            entry.addProperty("ID", child.id);
            entry.addProperty("Expanded", child.expanded);
            entry.addProperty("Count", child.children.size());
            out.add(entry);
        }
        return out.toString();
    }

    @Implementation
    protected List<OFDAction> GetAnnotAction(long apictx, int pageIndex, long annotIndex) {
        return new ArrayList<>();
    }

    @Implementation
    protected List<OFDAction> GetPageObjectAction(long apictx, int pageIndex, long textIndex) {
        return new ArrayList<>();
    }

    @Implementation
    protected String GetCustomTags(long apictx, long objectId) {
        return null;
    }

    // ---- attachments ----

    /** properties is {"FileName": path, "Format", "Title", "Visible", "Size"}; the file is read in, named by its Title. */
    @Implementation
    protected int AddAttachment(long apictx, String properties) {
        Doc d = StandInEngine.doc(apictx);
        JsonObject in = StandInEngine.json(properties);
        byte[] data = in.has("FileName") ? StandInEngine.read(in.get("FileName").getAsString()) : null;
        if (d == null || data == null) return -1;
        JsonArray list = attachments(d);
        JsonObject a = new JsonObject();
        a.addProperty("AttachID", d.nextId());
        String title = in.has("Title") ? in.get("Title").getAsString() : "";
        a.addProperty("Name", title.isEmpty() ? new File(in.get("FileName").getAsString()).getName() : title);
        a.addProperty("Title", title);
        a.addProperty("Format", in.has("Format") ? in.get("Format").getAsString() : "");
        a.addProperty("Visible", !in.has("Visible") || in.get("Visible").getAsBoolean());
        a.addProperty("Size", data.length / 1024f);
        a.addProperty("FileSize", data.length);
        a.addProperty("CreationDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        a.addProperty("Data", Base64.getEncoder().encodeToString(data));
        list.add(a);
        return list.size() - 1;
    }

    @Implementation
    protected String GetAttachmentInfo(long apictx, String infoName) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null) return null;
        JsonArray list = attachments(d), out = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject a = list.get(i).getAsJsonObject().deepCopy();
            if (!"all".equals(infoName) && !a.get("Name").getAsString().equals(infoName)) continue;
            a.remove("Data");
            a.remove("Part");
            a.addProperty("Index", i);
            if (!a.has("FileLoc")) a.addProperty("FileLoc", a.get("Name").getAsString());
            out.add(a);
        }
        JsonObject result = new JsonObject();
        result.add("Attachments", out);
        return result.toString();
    }

    @Implementation
    protected int GetAttachmentCount(long apictx) {
        Doc d = StandInEngine.doc(apictx);
        return d == null ? 0 : attachments(d).size();
    }

    /** "all", an index, or a name. */
    @Implementation
    protected boolean RemoveAttachment(long apictx, String attachmentName) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null || attachmentName == null) return false;
        JsonArray list = attachments(d);
        if ("all".equals(attachmentName)) {
            d.kept.add("Attachments", new JsonArray());
            return true;
        }
        for (int i = 0; i < list.size(); i++) {
            if (attachmentName.equals(String.valueOf(i))
                    || attachmentName.equals(list.get(i).getAsJsonObject().get("Name").getAsString())) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected boolean ExportAttachmentToFile(long apictx, int index, String path) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null || index < 0 || index >= attachments(d).size()) return false;
        JsonObject a = attachments(d).get(index).getAsJsonObject();
        byte[] data = a.has("Part") ? d.parts.get(a.get("Part").getAsString()) : Base64.getDecoder().decode(a.get("Data").getAsString());
        if (data == null) return false;
        try {
            Files.write(new File(path).toPath(), data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- security, encryption, abstracts, media, OFD/A: neutral ----

    @Implementation
    protected boolean IsOFDADocument(long apictx) {
        return false;
    }

    @Implementation
    protected boolean DesensitizationTreatment(long apictx, String msg) {
        return false;
    }

    @Implementation
    protected String OFDAStandardCheck(long apictx, String checkCondition) {
        return null;
    }

    @Implementation
    protected boolean OFD2OFDA(long apictx, String srcPath, String dstPath, String options) {
        return false;
    }

    @Implementation
    protected int GetSecTypeByFile(long apictx, String file) {
        return 0;
    }

    @Implementation
    protected int GetSecTypeByBuffer(long apictx, byte[] buffer) {
        return 0;
    }

    @Implementation
    protected int GetSecTypeByStream(long apictx, OFDStream stream) {
        return 0;
    }

    @Implementation
    protected int GetSecType(long apictx) {
        return 0;
    }

    @Implementation
    protected boolean SetSecProperty(long apictx, int cyb, String properties) {
        return false;
    }

    @Implementation
    protected String GetSecProperty(long apictx, int cyb) {
        return null;
    }

    @Implementation
    protected boolean RemoveSecProperty(long apictx, int cyb, String elementName) {
        return false;
    }

    @Implementation
    protected boolean SetSecExtendProperties(long apictx, int cyb, String properties) {
        return false;
    }

    @Implementation
    protected String GetSecExtendProperties(long apictx, int cyb) {
        return null;
    }

    @Implementation
    protected String Encrypt(long apictx, int op, int cyb, String parameter) {
        return null;
    }

    @Implementation
    protected boolean DecryptToFile(long apictx, String path, String options) {
        return false;
    }

    @Implementation
    protected boolean DecryptToStream(long apictx, OFDStream stream, String options) {
        return false;
    }

    @Implementation
    protected boolean SetSecretCallback(long apictx, SecretCallback callback) {
        return false;
    }

    @Implementation
    protected String GetPermissions(long apictx, boolean getCurUser) {
        return null;
    }

    @Implementation
    protected String GetRandkey(long apictx) {
        return null;
    }

    @Implementation
    protected String GetAbstract(long apictx, int nPage) {
        return null;
    }

    @Implementation
    protected String GetAbstractByBuffer(long apictx, byte[] buffer, int nPage) {
        return null;
    }

    @Implementation
    protected String GetAbstractByFile(long apictx, String filePath, int nPage) {
        return null;
    }

    @Implementation
    protected String GetAbstractByStream(long apictx, OFDStream stream, int nPage) {
        return null;
    }

    @Implementation
    protected int GetSecMode(long apictx) {
        return 0;
    }

    @Implementation
    protected int GetSecModeByBuffer(long apictx, byte[] buffer) {
        return 0;
    }

    @Implementation
    protected int GetSecModeByFile(long apictx, String file) {
        return 0;
    }

    @Implementation
    protected int GetSecModeByStream(long apictx, OFDStream stream) {
        return 0;
    }

    @Implementation
    protected String GetDocSecAttribute(long apictx) {
        return null;
    }

    @Implementation
    protected String GetDocSecAttributeByBuffer(long apictx, byte[] buffer) {
        return null;
    }

    @Implementation
    protected String GetDocSecAttributeByFile(long apictx, String file) {
        return null;
    }

    @Implementation
    protected String GetDocSecAttributeByStream(long apictx, OFDStream stream) {
        return null;
    }

    @Implementation
    protected String GetMBBlockData(long apictx, int index) {
        return null;
    }

    @Implementation
    protected String GetMBBlockDataByBuffer(long apictx, byte[] buffer, int index) {
        return null;
    }

    @Implementation
    protected String GetMBBlockDataByFile(long apictx, String file, int index) {
        return null;
    }

    @Implementation
    protected String GetMBBlockDataByStream(long apictx, OFDStream stream, int index) {
        return null;
    }

    /** The file is put into the package under Res/ and kept by an ID of the document's own. */
    @Implementation
    protected long AddMediaResource(long apictx, int mediaType, String resourcePath) {
        Doc d = StandInEngine.doc(apictx);
        byte[] data = StandInEngine.read(resourcePath);
        if (d == null || d.type != StandInEngine.OFD || data == null) return 0;
        long id = d.nextId();
        String loc = "Res/media_" + id + "_" + new File(resourcePath).getName();
        d.parts.put(d.docDir + loc, data);
        d.kept("Media").addProperty(String.valueOf(id), loc);
        return id;
    }

    @Implementation
    protected boolean GetMediaResource(long apictx, long mediaId, OFDStream outStream) {
        Doc d = StandInEngine.doc(apictx);
        JsonElement loc = d == null ? null : d.kept("Media").get(String.valueOf(mediaId));
        byte[] data = loc == null ? null : d.parts.get(d.docDir + loc.getAsString());
        if (data == null) return false;
        outStream.write(ByteBuffer.wrap(data));
        return true;
    }

    @Implementation
    protected boolean ResetMediaResource(long apictx, long mediaId, int type, String options) {
        return false;
    }

    @Implementation
    protected String GetMediaResourceType(long apictx, long resourceId) {
        return null;
    }

    // ---- helpers ----

    private static JsonArray attachments(Doc d) {
        if (!d.kept.has("Attachments")) d.kept.add("Attachments", new JsonArray());
        return d.kept.getAsJsonArray("Attachments");
    }

    private static JsonArray rect(float[] box) {
        JsonArray r = new JsonArray();
        for (float v : box) r.add(v);
        return r;
    }

    static int intOf(JsonObject o, String key, int fallback) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsInt() : fallback;
    }

    static float floatOf(JsonObject o, String key, float fallback) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsFloat() : fallback;
    }
}
