/*
 * Stand-in for the native side of com.dorvador.api.JniVirtualDoc in libswofdapi_jni (a plain
 * stand-in, not a rebuild): a virtual-document manager is a handle holding one StandInEngine API
 * context per file it opened, in order; pages are numbered across those files. With no files in
 * the manager (a single document opened the plain way) every page belongs to document 0.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.JniApi;
import com.dorvador.api.JniVirtualDoc;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(JniVirtualDoc.class)
public class ShadowJniVirtualDoc {

    @Implementation
    protected long CreateVirtualDocManager() {
        long h = StandInEngine.handle();
        StandInEngine.managers.put(h, new CopyOnWriteArrayList<>());
        return h;
    }

    @Implementation
    protected void DestoryVirtualDocManager(long vdocmgr) {
        List<Long> docs = StandInEngine.managers.remove(vdocmgr);
        if (docs != null) docs.forEach(StandInEngine.contexts::remove);
    }

    /** sealPath is {"FilePathList": [...]}; every file is opened, or none is kept. */
    @Implementation
    protected int OpenVirtualDoc(long vdocmgr, String sealPath, String appId) {
        List<Long> docs = docs(vdocmgr);
        JsonObject in = StandInEngine.json(sealPath);
        if (docs == null || !in.has("FilePathList")) return -1;
        for (JsonElement path : in.getAsJsonArray("FilePathList")) {
            long ctx = StandInEngine.newContext();
            int code = StandInEngine.openFile(ctx, path.getAsString());
            // The context is added before the check so the cleanup below also drops it; a failure
            // clears every document of the manager, including earlier inserts.
            docs.add(ctx);
            if (JniApi.IsFailed(code)) {
                docs.forEach(StandInEngine.contexts::remove);
                docs.clear();
                return code;
            }
        }
        return 0;
    }

    @Implementation
    protected boolean InsertVirtualDoc(long vdocmgr, String docFile, int insertPos, String appId) {
        List<Long> docs = docs(vdocmgr);
        if (docs == null) return false;
        long ctx = StandInEngine.newContext();
        if (JniApi.IsFailed(StandInEngine.openFile(ctx, docFile))) {
            StandInEngine.contexts.remove(ctx);
            return false;
        }
        // An insertPos outside 0 to the list size appends; appId is ignored here.
        docs.add(insertPos >= 0 && insertPos <= docs.size() ? insertPos : docs.size(), ctx);
        return true;
    }

    @Implementation
    protected long GetDocCtx(long vdocmgr, int pos) {
        List<Long> docs = docs(vdocmgr);
        return docs == null || pos < 0 || pos >= docs.size() ? 0 : docs.get(pos);
    }

    @Implementation
    protected String GetVirtualDocInfo(long vdocmgr, int pos, boolean bLocated) {
        List<Long> docs = docs(vdocmgr);
        if (docs == null) return null;
        int doc = 0;
        // With documents of 3 and 5 pages, pos 4 passes the first (pos becomes 1) and gives
        // DocIndex 1, PageIndex 1; pos 8 passes both and gives null.
        for (; doc < docs.size() && pos >= pages(docs.get(doc)); doc++) pos -= pages(docs.get(doc));
        if (!docs.isEmpty() && doc == docs.size()) return null;
        return "{\"DocIndex\":" + doc + ",\"PageIndex\":" + pos + "}";
    }

    @Implementation
    protected boolean RemoveVirtualDoc(long vdocmgr, int pos) {
        long ctx = GetDocCtx(vdocmgr, pos);
        if (ctx == 0) return false;
        docs(vdocmgr).remove(pos);
        StandInEngine.contexts.remove(ctx);
        return true;
    }

    @Implementation
    protected int DocumentCount(long vdocmgr) {
        List<Long> docs = docs(vdocmgr);
        return docs == null ? 0 : docs.size();
    }

    @Implementation
    protected int PageCount(long vdocmgr) {
        return GetVirtualIndex(vdocmgr, DocumentCount(vdocmgr), 0);
    }

    @Implementation
    protected int GetVirtualIndex(long vdocmgr, int docIndex, int pageIndex) {
        List<Long> docs = docs(vdocmgr);
        for (int i = 0; docs != null && i < docIndex && i < docs.size(); i++) pageIndex += pages(docs.get(i));
        return pageIndex;
    }

    private static List<Long> docs(long vdocmgr) {
        return StandInEngine.managers.get(vdocmgr);
    }

    private static int pages(long ctx) {
        StandInEngine.Doc d = StandInEngine.doc(ctx);
        return d == null ? 0 : d.pages.size();
    }
}
