/*
 * Stand-in for the native side of com.dorvador.api.JniAnnot in libswofdapi_jni (a plain stand-in,
 * not a rebuild): annotations are the OFDAnnotation JSON the app puts in, kept per document and
 * page in StandInEngine under an ID of the document's own, and given back as put in. Nothing is
 * drawn; rotating, scaling, watermarks and image objects answer neutral values.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.JniAnnot;
import com.dorvador.api.shadow.StandInEngine.Doc;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

@Implements(JniAnnot.class)
public class ShadowJniAnnot {

    /** nType is the insert position; -1 (what the app passes) appends. */
    @Implementation
    protected long InsertAnnot(long apictx, int nPageIndex, int nType, String properties) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null || StandInEngine.page(apictx, nPageIndex) == null) return 0;
        JsonObject annot = StandInEngine.json(properties);
        long id = d.nextId();
        annot.addProperty("ID", id);
        d.annots(nPageIndex).add(annot);
        return id;
    }

    @Implementation
    protected int GetAnnotCount(long apictx, int nPageIndex) {
        Doc d = StandInEngine.doc(apictx);
        return d == null ? 0 : d.annots(nPageIndex).size();
    }

    @Implementation
    protected String GetAnnot(long apictx, int nPageIndex, int nIndex) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null || nIndex < 0 || nIndex >= d.annots(nPageIndex).size()) return null;
        return d.annots(nPageIndex).get(nIndex).toString();
    }

    @Implementation
    protected String GetAnnotByID(long apictx, int nPageIndex, long nAnnotID) {
        JsonObject annot = find(apictx, nPageIndex, nAnnotID);
        return annot == null ? null : annot.toString();
    }

    @Implementation
    protected int GetAnnotIndexByID(long apictx, int nPageIndex, long nAnnotID) {
        Doc d = StandInEngine.doc(apictx);
        for (int i = 0; d != null && i < d.annots(nPageIndex).size(); i++) {
            if (d.annots(nPageIndex).get(i).getAsJsonObject().get("ID").getAsLong() == nAnnotID) return i;
        }
        return -1;
    }

    @Implementation
    protected long GetAnnotIDByIndex(long apictx, int nPageIndex, int nIndex) {
        String annot = GetAnnot(apictx, nPageIndex, nIndex);
        return annot == null ? 0 : StandInEngine.json(annot).get("ID").getAsLong();
    }

    @Implementation
    protected boolean RemoveAnnot(long apictx, int nPageIndex, long nIndex) {
        int index = GetAnnotIndexByID(apictx, nPageIndex, nIndex);
        if (index < 0) return false;
        StandInEngine.doc(apictx).annots(nPageIndex).remove(index);
        return true;
    }

    /** Replaces the annotation; it keeps its ID. */
    @Implementation
    protected boolean SetAnnot(long apictx, int nPageIndex, long nIndex, String properties) {
        int index = GetAnnotIndexByID(apictx, nPageIndex, nIndex);
        if (index < 0) return false;
        JsonObject annot = StandInEngine.json(properties);
        annot.addProperty("ID", nIndex);
        StandInEngine.doc(apictx).annots(nPageIndex).set(index, annot);
        return true;
    }

    @Implementation
    protected boolean SetAnnotProperties(long apictx, int nPageIndex, long nAnnotIndex, String properties) {
        JsonObject annot = find(apictx, nPageIndex, nAnnotIndex);
        if (annot == null) return false;
        for (Map.Entry<String, JsonElement> e : StandInEngine.json(properties).entrySet()) {
            if (!"ID".equals(e.getKey())) annot.add(e.getKey(), e.getValue());
        }
        return true;
    }

    @Implementation
    protected String GetAnnotProperties(long apictx, int nPageIndex, long nAnnotIndex) {
        JsonObject annot = find(apictx, nPageIndex, nAnnotIndex);
        if (annot == null) return null;
        JsonObject out = annot.deepCopy();
        out.remove("Parameters");
        out.remove("Appearance");
        return out.toString();
    }

    /** data is {"Parameters": {...}}; the names given are added or replaced. */
    @Implementation
    protected boolean SetAnnotParameters(long apictx, int nPageIndex, long nAnnotIndex, String data) {
        JsonObject annot = find(apictx, nPageIndex, nAnnotIndex);
        JsonObject in = StandInEngine.json(data);
        if (annot == null || !in.has("Parameters") || !in.get("Parameters").isJsonObject()) return false;
        if (!annot.has("Parameters") || !annot.get("Parameters").isJsonObject()) annot.add("Parameters", new JsonObject());
        for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("Parameters").entrySet()) {
            annot.getAsJsonObject("Parameters").add(e.getKey(), e.getValue());
        }
        return true;
    }

    @Implementation
    protected String GetAnnotParameters(long apictx, int nPageIndex, long nAnnotIndex) {
        return part(find(apictx, nPageIndex, nAnnotIndex), "Parameters");
    }

    /** properties is {"Appearance": [...]}. */
    @Implementation
    protected boolean SetAnnotAppearance(long apictx, int nPageIndex, long nAnnotIndex, String properties) {
        JsonObject annot = find(apictx, nPageIndex, nAnnotIndex);
        JsonObject in = StandInEngine.json(properties);
        if (annot == null || !in.has("Appearance")) return false;
        annot.add("Appearance", in.get("Appearance"));
        return true;
    }

    @Implementation
    protected String GetAnnotAppearance(long apictx, int nPageIndex, long nAnnotIndex) {
        return part(find(apictx, nPageIndex, nAnnotIndex), "Appearance");
    }

    /** Moves the Boundary [l,t,r,b] by dx, dy. */
    @Implementation
    protected boolean TranslateAnnot(long apictx, int nPageIndex, long nAnnotID, float dx, float dy) {
        JsonObject annot = find(apictx, nPageIndex, nAnnotID);
        if (annot == null || !annot.has("Boundary") || !annot.get("Boundary").isJsonArray()) return false;
        JsonArray b = annot.getAsJsonArray("Boundary");
        for (int i = 0; i < b.size(); i++) b.set(i, new JsonPrimitive(b.get(i).getAsFloat() + (i % 2 == 0 ? dx : dy)));
        return true;
    }

    @Implementation
    protected boolean RotateAnnot(long apictx, int nPageIndex, long nAnnotID, int degree) {
        return false;
    }

    @Implementation
    protected boolean ScaleAnnot(long apictx, int nPageIndex, long nAnnotID, float xScale, float yScale, int alignment) {
        return false;
    }

    /** Writes every page's annotations as {"page": [annotation, ...]}; the options' type filter is not applied. */
    @Implementation
    protected boolean ExportAnnotToFile(long apictx, String annotPath, String options) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null) return false;
        try {
            Files.write(new File(annotPath).toPath(), d.kept("Annots").toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Adds the annotations of a file ExportAnnotToFile wrote, each under a new ID. */
    @Implementation
    protected boolean ImportAnnotFromFile(long apictx, String annotPath, String options) {
        Doc d = StandInEngine.doc(apictx);
        byte[] data = StandInEngine.read(annotPath);
        if (d == null || data == null) return false;
        for (Map.Entry<String, JsonElement> page : StandInEngine.json(new String(data, StandardCharsets.UTF_8)).entrySet()) {
            int index = Integer.parseInt(page.getKey());
            if (StandInEngine.page(apictx, index) == null || !page.getValue().isJsonArray()) continue;
            for (JsonElement annot : page.getValue().getAsJsonArray()) {
                InsertAnnot(apictx, index, -1, annot.toString());
            }
        }
        return true;
    }

    @Implementation
    protected String GetPurposeAnnotParams(long apictx) {
        return null;
    }

    @Implementation
    protected long GetImageObjectDib(long apictx, int nPageIndex, long nAnnotIndex, long dwObjID) {
        return 0;
    }

    @Implementation
    protected boolean AddWatermark(long apictx, String seal) {
        return false;
    }

    private static JsonObject find(long apictx, int page, long id) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null) return null;
        for (JsonElement e : d.annots(page)) {
            if (e.getAsJsonObject().get("ID").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static String part(JsonObject annot, String key) {
        if (annot == null) return null;
        JsonObject out = new JsonObject();
        if (annot.has(key)) out.add(key, annot.get(key));
        return out.toString();
    }
}
