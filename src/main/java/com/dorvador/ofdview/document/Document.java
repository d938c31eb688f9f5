/*
 * Wraps one native OfdApi session for an OFD, PDF or image document and exposes reading, editing,
 * annotation, watermark, signing, export and save operations on it. Static factories open files,
 * buffers, streams, online sources, URLs or a list of files merged into one virtual document, and
 * static helpers query a file through a short-lived OfdApi without keeping it open. initLicense
 * validates the license and initialises the native library once per process; after that most
 * instance methods check OfdApi.inited and return an empty value when it is false. Callers pass
 * virtual page indexes, which getVirtualDocInfo turns into a document index and a local page
 * before each native call, while getVirtualPage maps native results back. Queries run under the
 * read lock of rwLock and edits under its write lock, setting isModify and dropping the per-page
 * annotation cache in mapAnnots.
 */
package com.dorvador.ofdview.document;

import android.content.Context;
import android.text.TextUtils;
import com.dorvador.api.ExportInvoice;
import com.dorvador.api.OFDOnline;
import com.dorvador.api.OFDStream;
import com.dorvador.api.OfdApi;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDSemantics;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.OutLine;
import com.dorvador.ofdview.document.models.Range;
import com.dorvador.ofdview.document.models.SM.SMBlockData;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import com.dorvador.ofdview.models.InvoiceInfo;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.OfdUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import animation.IndexedResultListener;
import android.graphics.RectF;
import com.dorvador.api.JniApi;
import com.dorvador.api.model.OFDDest;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.document.util.Config;
import com.dorvador.ofdview.tools.SafFileUtils;
import com.dorvador.ofdview.tools.NativeLibraryLoader;
import com.dorvador.ofdview.tools.PathUtils;
import java.util.Locale;
import org.json.JSONObject;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDActionGoto;
import com.dorvador.ofdview.document.cmd.Annot;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.Watermark;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.tools.MatrixUtils;
import android.graphics.PointF;
import android.util.Base64;
import com.dorvador.api.DIBitmap;
import com.dorvador.ofdview.document.models.OFDFont;
import com.dorvador.ofdview.document.models.OFDSafety;
import com.dorvador.ofdview.document.models.OesCert;
import com.dorvador.ofdview.document.models.SM.SMExtended;
import java.util.LinkedHashMap;
import com.dorvador.ofdview.document.models.FileResource;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.Seal;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.SealInfo;
import java.util.Arrays;
import android.graphics.Color;
import android.util.Log;
import com.dorvador.api.callback.OnSearchCallback;
import com.dorvador.api.model.OFDAnnot;
import com.dorvador.api.model.OFDPageObject;
import com.dorvador.ofdview.document.models.OFDColor;
import com.dorvador.ofdview.document.models.SearchTextLine;
import com.dorvador.ofdview.document.models.graphic.OFDPath;
import com.dorvador.ofdview.document.stream.SDStream;
import com.dorvador.ofdview.tools.BitmapUtils;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.document.stream.ByteStream;
import java.util.UUID;
import com.dorvador.network.HttpApi;
import com.dorvador.ofdview.document.cmd.Render;
import java.util.Iterator;
import animation.CompletionListener;

/**
 * One instance owns one native OfdApi session at a time: every open method and newDocument call
 * close() on the previous session before creating a new OfdApi, so reopening through packageSave
 * or a PDF signature replaces mAPI in place.
 */
public class Document implements Serializable {
    private static final String TAG = "OFDDocument";
    /**
     * Native error codes compared by getOesError; a seal call whose native error code equals
     * OES_LOGIN_ERROR, OES_TIME_OUT_ERROR or OES_WEB_LOGIN_ERROR is reported to the listener and
     * makes the calling method give up.
     */
    public static int OES_LOGIN_ERROR = 1;
    public static int OES_TIME_OUT_ERROR = 514;
    public static int OES_WEB_LOGIN_ERROR = 3000501;
    public static int OES_WEB_UKEY_ERROR = 3000503;
    public static int OES_WEB_PASSWORD_ERROR = 3000502;
    /**
     * Native file type codes as returned by OfdApi.getFileType; getRealFileType turns the OFD, PDF
     * and image codes into type names, and the static getFileRealType helpers return SWDOC_UNKNOWN
     * when the native probe throws.
     */
    private static int SWDOC_ANY = 1;
    private static int SWDOC_OFD = 2;
    private static int SWDOC_PDF = 3;
    private static int SWDOC_IMAGE = 13;
    private static int SWDOC_UNKNOWN = 0;
    /**
     * Source file of each document index: one entry after openFile(File), one per resource after
     * the multi-file open, kept in step by insertVirtualDocument and removeVirtualDocument. It
     * stays empty for buffer, stream, online and newly created documents, so save() then falls
     * back to mOfdStream or fails with -604, and packageSave needs a valid index into it.
     */
    private List<File> mOfdFiles = new ArrayList<>();//ofd filepath
    //OFD本地API对象
    private OfdApi mAPI;
    //文件类型
    private String mFileType;

    //当前文档是否打开
    private boolean isOpen;
    /**
     * Set to true only by the multi-file openFile; when true, page indexes span all documents,
     * getPageCount asks the native virtual page count and getVirtualDocCount the native document
     * count.
     */
    private boolean isVirtualOpen = false;
    /**
     * Password and randkey of the last open; renameAndRestartSD reuses them, with mFileType, to
     * reopen the stream after its file has been replaced.
     */
    private String mPassword;
    private String mRandkey;
    /**
     * Online source of openOnline, closed together with mOfdStream in close().
     */
    private OFDOnline mOfdOnline;

    /**
     * Both monitors are built with new Integer, so each Document has its own objects that are
     * never shared with boxed constants elsewhere. renderLock serialises PDF page rendering and
     * verifySeal serialises signature verification, independently of rwLock.
     */
    private final Integer renderLock = new Integer(1);
    private final Integer verifySeal = new Integer(2);
    /**
     * Query methods take the read lock; editing, saving and signing take the write lock. The lock
     * is reentrant and a write holder may also take the read lock, so write-locked methods can
     * call getVirtualDocInfo, getPageInfo, close() or other write-locked methods. A thread that
     * holds only the read lock must not call a write-locked method, since ReentrantReadWriteLock
     * cannot upgrade a read lock.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Stream passed to openStream; save() prefers it over mOfdFiles, and saveToStream compares
     * paths with it to choose between writing directly and the temp-file replacement.
     */
    private OFDStream mOfdStream ;
    /**
     * Cache of annotations per virtual page, filled by getOFDAnnotationByPage in reversed native
     * order. Every access synchronises on the map itself; edits drop one page's entry or clear the
     * whole map, so the next read rebuilds it from the native document.
     */
    private Map<Integer, List<OFDAnnotation>> mapAnnots = new HashMap<>();
    //当前文件修改状态
    private boolean isModify;

    /**
     * Stores the list itself; getMapOFDAnnotations hands out copies, so the stored list is only
     * changed here and in removeMapOFDAnnotation.
     */
    private void addMapOFDAnnotations(int pageIndex, List<OFDAnnotation> annotations) {
        synchronized (mapAnnots) {
            mapAnnots.put(pageIndex, annotations);
        }
    }

    /**
     * Groups virtual page indexes by document index.
     * An empty page list means every page of every document.
     */
    private Map<Integer, List<Integer>> calcuDocPages(List<Integer> pages) {
        HashMap<Integer, List<Integer>> docPages = new HashMap<>();
        int index = 0;
        // In a virtual open each page goes through getVirtualDocInfo: if virtual page 7 maps to
        // document 1 page 2, it is added to docPages[1] as 2, and pages keep their input order
        // inside each document. A single unresolvable page makes the whole result null, and
        // calcuDocRange then returns an empty map, so its callers do nothing.
        if (isVirtualOpen) {
            if (pages != null && pages.size() != 0) {
                for (; index < pages.size(); index++) {
                    VirtualDocInfo virtualDocInfo = getVirtualDocInfo(pages.get(index));
                    if (virtualDocInfo == null) {
                        return null;
                    }
                    if (docPages.get(virtualDocInfo.getDocIndex()) == null) {
                        docPages.put(virtualDocInfo.getDocIndex(), new ArrayList<>());
                    }
                    docPages.get(virtualDocInfo.getDocIndex()).add(virtualDocInfo.getPage());
                }
            } else {
                // Null or empty input gives every document an empty list, which calcuDocRange,
                // toVirtualPages and the signature methods read as all pages of that document.
                for (; index < getVirtualDocCount(); index++) {
                    docPages.put(index, new ArrayList<>());
                }
            }
        } else {
            // Without a virtual open everything belongs to document 0 and the list passes through
            // unchanged, null included.
            docPages.put(0, pages);
        }
        return docPages;
    }

    /**
     * Turns pages local to one document back into virtual pages. An empty list means every page of
     * that document.
     */
    private List<Integer> toVirtualPages(int docIndex, List<Integer> localPages) {
        List<Integer> vPages = new ArrayList<>();
        // An empty or null list expands to every local page 0 .. getPageCount(docIndex) - 1 before
        // mapping, so the result is never empty for a document that has pages.
        if (localPages == null || localPages.size() == 0) {
            int count = getPageCount(docIndex);
            for (int i = 0; i < count; i++) {
                // getVirtualPage maps each local page of docIndex back to its index across all
                // documents through the native virtual layer.
                vPages.add(getVirtualPage(docIndex, i));
            }
        } else {
            for (Integer page : localPages) {
                vPages.add(getVirtualPage(docIndex, page));
            }
        }
        return vPages;
    }

    /**
     * Builds a sorted, de-duplicated page range for each document.
     */
    private Map<Integer, Range> calcuDocRange(List<Integer> pages) {
        // Each page list is de-duplicated and sorted before it is added to the Range: [5, 2, 5]
        // becomes 2 then 5. A null or empty list becomes the span 0 .. getPageCount(docIndex) - 1,
        // so a document of 10 pages gets 0 to 9. When calcuDocPages returns null the returned map
        // stays empty.
        Map<Integer, List<Integer>> docPages = calcuDocPages(pages);
        Map<Integer, Range> docRanges = new HashMap<>();
        if (docPages != null) {
            for (Map.Entry<Integer, List<Integer>> entry : docPages.entrySet()) {
                Integer docIndex = entry.getKey();
                List<Integer> pageList = entry.getValue();
                Range range = new Range();
                int index = 0;
                if (pageList != null && pageList.size() != 0) {
                    LinkedHashSet<Integer> uniquePages = new LinkedHashSet<>(pageList);
                    List<Integer> sortedPages = new ArrayList<>(uniquePages);
                    Collections.sort(sortedPages);
                    for (; index < sortedPages.size(); index++) {
                        range.add(sortedPages.get(index));
                    }
                } else {
                    range.add(0, getPageCount(docIndex) - 1);
                }
                docRanges.put(docIndex, range);
            }
        }
        return docRanges;
    }

    /**
     * 校验 license 的格式、应用包名及有效期
     */
    private static boolean checkLicense(Context context, String license) throws IOException {
        if (TextUtils.isEmpty(license)) {
            DebugLogger.error(TAG, "OFD License is empty!");
            throw OfdUtils.createCoreException("OFD License is empty!", "-603");
        }
        // This exact license string is accepted for any package and carries no expiry date.
        if (license.equals("测试-com.dorvador.sample")) {
            DebugLogger.info(TAG, license);
            return true;
        }

        String applicationId = context.getPackageName();
        if (TextUtils.isEmpty(applicationId)) {
            DebugLogger.error(TAG, "get packageName failed!");
            throw OfdUtils.createCoreException("get packageName failed!", "-603");
        }
        // Any other license is split on '-': the second part must equal this application's package
        // name, and a third part, when present, is an expiry date in yyyyMMdd. A license
        // A-B-20300101 installed in package B passes until that date; one without any dash is
        // rejected as invalid.
        String[] vals = license.split("-");
        if (vals.length == 1){
            DebugLogger.error(TAG, license + "格式不对！");
            throw OfdUtils.createCoreException("OFD License is invalid!", "-603");
        } else if (vals.length < 2) {
            throw OfdUtils.createCoreException("OFD License set failed!", "-603");
        }
        if (!applicationId.equals(vals[1])) {
            DebugLogger.error(TAG, "applicationId " + applicationId + " 匹配失败！");
            throw OfdUtils.createCoreException("applicationId " + applicationId + " 匹配失败！", "-603");
        }
        // The date is checked only when there are exactly three parts, comparing the parsed time
        // from OfdUtils.parseTime with the current clock; more parts skip the check.
        if (vals.length == 3) {
            long _date = OfdUtils.parseTime(vals[2], "yyyyMMdd");
            if (System.currentTimeMillis() > _date) {
                DebugLogger.error(TAG, "OFD License授权过期！");
                throw OfdUtils.createCoreException("OFD License授权过期！", "-603");
            }
        }
        return true;
    }

    /**
     * Walks the semantic tag tree depth first: each native getCustomTags call returns the children
     * of id as a JSON array, and every child's value is filled by recursing on its own ID and
     * tagged with docIndex. getSemantics starts at id 0; an empty answer ends a branch with null
     * rather than an empty list.
     */
    private List<OFDSemantics> childSemantics(int docIndex, long id) {
        String customTags = mAPI.getCustomTags(docIndex, id);
        if (!TextUtils.isEmpty(customTags)) {
            List<OFDSemantics> semanticsList = GsonUtils.fromJsonArray(customTags, OFDSemantics[].class);
            if (semanticsList != null) {
                for (OFDSemantics semantics : semanticsList) {
                    semantics.setValue(childSemantics(docIndex, semantics.getID()));
                    semantics.setDocIndex(docIndex);
                }
            }
            return semanticsList;
        }
        return null;
    }

    private void clearMapOFDAnnotations() {
        synchronized (mapAnnots) {
            mapAnnots.clear();
        }
    }

    /**
     * Uses a throwaway OfdApi on document index 0, so no Document has to be open; every exception
     * is printed and swallowed, and the caller gets no sign of failure.
     */
    public static void clearSignDate(String filePath) {
        try {
            initLicense();

            OfdApi ofdApi = new OfdApi();
            ofdApi.clearDrawImageInfo(0,filePath);
            ofdApi.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A page count of zero is rejected before any native call. fileNamePrefix reaches newDocument
     * as its fileType argument, which decides whether the new document is saved right away; a
     * false result from newDocument becomes an IOException.
     */
    public static Document createDocument(int numPages, float width, float height, String fileNamePrefix) throws IOException{
        DebugLogger.info(TAG, "open: buffer");

        if (numPages == 0) {
            throw new IOException("ofd pages is 0");
        }
        Document openDocument = new Document();
        if (openDocument.newDocument(numPages, width, height, fileNamePrefix))
            return openDocument;
        else {
            throw new IOException("open buffer failed!");
        }
    }

    /**
     * Opens the file with no password, splits it with the instance docSplit and closes it again; a
     * missing file or any exception gives false.
     */
    public static boolean docSplit(String filePath, List<Integer> pages, String outPath) {
        try {
            if (!new File(filePath).exists()) {
                return false;
            }
            Document document = open(new File(filePath), null);
            boolean result = document.docSplit(pages, outPath);
            document.close();
            return result;
        } catch (Exception e) {
            DebugLogger.error(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * The native export works as a session: invoice2xlsxInit returns an id, 0 meaning failure,
     * each invoice is added as JSON under that id, and invoice2xlsxDone writes the workbook. A
     * null or empty list, an uninitialised library or any exception gives false; the output's
     * parent directory is created first.
     */
    public static boolean exportInvoices(String inputPath, List<InvoiceInfo> invoices, String outPath) {
        try {
            initLicense();
            if (!OfdApi.inited) {
                DebugLogger.info(TAG, "ofd License not set!");
                return false;
            }
            if (invoices != null && invoices.size() != 0) {
                File outFile = new File(outPath);
                if (!outFile.getParentFile().exists()) {
                    outFile.getParentFile().mkdirs();
                }
                long exportId = ExportInvoice.invoice2xlsxInit(inputPath, outPath);
                if (exportId == 0L) {
                    DebugLogger.error(TAG, "exportInvoices: id=0");
                    return false;
                }
                for (int index = 0; index < invoices.size(); index++) {
                    ExportInvoice.invoice2xlsxAddData(exportId, GsonUtils.toJson(invoices.get(index)));
                }
                if (ExportInvoice.invoice2xlsxDone(exportId)) {
                    return true;
                }
            }
        } catch (Exception e) {}
        return false;
    }

    /**
     * Builds the outline tree recursively from native getChild JSON, fetching children only for
     * entries whose count is above zero. Each node is tagged with docIndex so the merged
     * getOutLine keeps documents apart. Returns null, not an empty list, when id has no children.
     */
    private List<OutLine> getChildOutLine(int docIndex, long id) {
        String child = mAPI.getChild(docIndex, id);
        if (!TextUtils.isEmpty(child)) {
            List<OutLine> childs = GsonUtils.fromJsonArray(child, OutLine[].class);
            if (childs != null && childs.size() > 0) {
                for (OutLine outLine : childs) {
                    if (outLine.getCount() > 0) {
                        outLine.setChild(getChildOutLine(docIndex, outLine.getID()));
                    }
                    outLine.setDocIndex(docIndex);
                }
                return childs;
            }
        }
        return null;
    }

    /**
     * Selects the text inside a page area. The first and last lines are
     * selected again character by character so they follow the area's edges.
     */
    private List<OFDText> getDocumentTextInfoInside(int pageIndex, OFDRectF ofdRect, int mode) {
        OFDRectF rect;
        // A null area means the whole page as reported by getPageWH; an unknown page then gives
        // null before the lock is taken.
        if (ofdRect == null) {
            float[] pageWH = getPageWH(pageIndex);
            if (pageWH == null) {
                return null;
            }
            rect = new OFDRectF(0.0F, 0.0F, pageWH[0], pageWH[1]);
        } else {
            rect = ofdRect;
        }
        rwLock.readLock().lock();
        List<OFDText> texts;
        try {
            ArrayList<OFDText> emptyTexts = new ArrayList<>();
            // Failures inside the lock return an empty list, while an unresolvable page returns
            // null, so callers must handle both. Every returned text is tagged with the local page
            // index inside its document, not with the virtual page.
            if (!OfdApi.inited) {
                DebugLogger.info(TAG, "ofd License not set!");
                return emptyTexts;
            }
            VirtualDocInfo virtualDocInfo = getVirtualDocInfo(pageIndex);
            if (virtualDocInfo == null) {
                return null;
            }
            // The same local page is both start and end of the selection, so exactly one page is
            // read.
            Dom.DocumentTextInfo.Input input = new Dom.DocumentTextInfo.Input(virtualDocInfo.getPage(),
                    virtualDocInfo.getPage(), rect.left, rect.top, rect.right, rect.bottom, mode);
            String json = GsonUtils.toJson(input);
            DebugLogger.info(TAG, "getDocumentTextInfo:json= " + json);
            String result = mAPI.selectText(virtualDocInfo.getDocIndex(), json);
            if (result == null) {
                DebugLogger.error(TAG, "getDocumentTextInfo: result=null");
                return emptyTexts;
            }
            DebugLogger.info(TAG, "getDocumentTextInfo:result= " + result);
            texts = GsonUtils.fromJsonArray(result, OFDText[].class);
            if (texts == null) {
                return emptyTexts;
            }
            for (OFDText text : texts) {
                text.setPageIndex(virtualDocInfo.getPage());
            }
            if (texts.size() <= 0) {
                return emptyTexts;
            }
            // With a single line the whole area is selected again in mode 1 and that result is
            // returned without edge trimming; a failed reselection gives an empty list.
            if (texts.size() == 1) {
                input.setMode(1);
                String lineJson = GsonUtils.toJson(input);
                String lineResult = mAPI.selectText(virtualDocInfo.getDocIndex(), lineJson);
                if (lineResult != null) {
                    List<OFDText> lineTexts = GsonUtils.fromJsonArray(lineResult, OFDText[].class);
                    if (lineTexts != null) {
                        for (OFDText text : lineTexts) {
                            text.setPageIndex(virtualDocInfo.getPage());
                        }
                        return lineTexts;
                    }
                }
                return emptyTexts;
            }
            // The first line's left edge is moved to the area's left edge, or to one unit left of
            // the line's right edge when the area starts beyond it, so the box never has negative
            // width: a line ending at 50 with the area starting at 80 gets left 49.
            OFDRectF firstBoundary = texts.get(0).getBoundary();
            float right = firstBoundary.right;
            float left = rect.left;
            if (right < left) {
                firstBoundary.left = right - 1.0F;
            } else {
                firstBoundary.left = left;
            }
            // The adjusted first line is selected again in mode 1, and the first result, if any,
            // replaces the original first entry.
            String firstJson = GsonUtils.toJson(new Dom.DocumentTextInfo.Input(virtualDocInfo.getPage(), virtualDocInfo.getPage(),
                    firstBoundary.left, firstBoundary.top, firstBoundary.right, firstBoundary.bottom, 1));
            String firstResult = mAPI.selectText(virtualDocInfo.getDocIndex(), firstJson);
            if (firstResult != null) {
                List<OFDText> lineTexts = GsonUtils.fromJsonArray(firstResult, OFDText[].class);
                if (lineTexts != null && lineTexts.size() > 0) {
                    for (OFDText text : lineTexts) {
                        text.setPageIndex(virtualDocInfo.getPage());
                    }
                    texts.remove(0);
                    texts.add(0, lineTexts.get(0));
                }
            }
            OFDRectF lastBoundary = texts.get(texts.size() - 1).getBoundary();
            // The assignment inside the condition moves the last line's right edge to the area's
            // right edge before comparing: with a line starting at 30 and an area ending at 120
            // the line is reselected up to 120, while an area ending at 20 leaves an empty box and
            // the last line is dropped.
            if ((lastBoundary.right = rect.right) > lastBoundary.left) {
                String lastJson = GsonUtils.toJson(new Dom.DocumentTextInfo.Input(virtualDocInfo.getPage(), virtualDocInfo.getPage(),
                        lastBoundary.left, lastBoundary.top, lastBoundary.right, lastBoundary.bottom, 1));
                String lastResult = mAPI.selectText(virtualDocInfo.getDocIndex(), lastJson);
                if (!TextUtils.isEmpty(lastResult)) {
                    List<OFDText> lineTexts = GsonUtils.fromJsonArray(lastResult, OFDText[].class);
                    if (lineTexts != null && lineTexts.size() > 0) {
                        for (OFDText text : lineTexts) {
                            text.setPageIndex(virtualDocInfo.getPage());
                        }
                        texts.remove(texts.size() - 1);
                        texts.add(lineTexts.get(0));
                    }
                }
            } else {
                texts.remove(texts.size() - 1);
            }
        } finally {
            rwLock.readLock().unlock();
        }
        return texts;
    }

    /**
     * The flag selects between the mode values 4 and 1 passed to the native call, the same choice
     * as every showall or flag parameter in this class. A temporary OfdApi is opened and closed
     * around the call, and any exception gives null.
     */
    public static String getFileAbstractByBuffer(byte[] buffer, boolean flag) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            String result = ofdApi.getAbstractByBuffer(0, buffer, flag ? 4 : 1);
            ofdApi.close();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            DebugLogger.info(TAG, "getFileAbstractByBuffer: error " + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as getFileAbstractByBuffer, reading the document from a file path.
     */
    public static String getFileAbstractByFile(String filePath, boolean flag) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            String result = ofdApi.getAbstractByFile(0, filePath, flag ? 4 : 1);
            ofdApi.close();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            DebugLogger.info(TAG, "getFileAbstractByFile: error " + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as getFileAbstractByBuffer, reading the document from an OFDStream.
     */
    public static String getFileAbstractByStreamReader(OFDStream stream, boolean flag) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            String result = ofdApi.getAbstractByStream(0, stream, flag ? 4 : 1);
            ofdApi.close();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            DebugLogger.info(TAG, "getFileAbstractByStreamReader: error " + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as the abstract helpers, but a non-empty native answer is parsed into an
     * SMBlockData.
     */
    public static SMBlockData getFileMBBlockDataByBuffer(byte[] buffer, boolean flag) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            String result = ofdApi.getMBBlockDataByBuffer(0, buffer, flag ? 4 : 1);
            ofdApi.close();
            if (!TextUtils.isEmpty(result)) {
                return GsonUtils.fromJson(result, SMBlockData.class);
            }
            DebugLogger.info(TAG, "getFileMBBlockDataByFile: error " + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * File-path variant of getFileMBBlockDataByBuffer.
     */
    public static SMBlockData getFileMBBlockDataByFile(String filePath, boolean flag) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            String result = ofdApi.getMBBlockDataByFile(0, filePath, flag ? 4 : 1);
            ofdApi.close();
            if (!TextUtils.isEmpty(result)) {
                return GsonUtils.fromJson(result, SMBlockData.class);
            }
            DebugLogger.info(TAG, "getFileMBBlockDataByFile: error " + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stream variant of getFileMBBlockDataByBuffer.
     */
    public static SMBlockData getFileMBBlockDataByStream(OFDStream stream, boolean flag) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            String result = ofdApi.getMBBlockDataByStream(0, stream, flag ? 4 : 1);
            ofdApi.close();
            if (!TextUtils.isEmpty(result)) {
                return GsonUtils.fromJson(result, SMBlockData.class);
            }
            DebugLogger.info(TAG, "getFileMBBlockDataByFile: error " + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the raw native type code for the path; SWDOC_UNKNOWN only when the probe throws, not
     * when the file is merely unrecognised.
     */
    public static int getFileRealType(String filePath) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            int fileType = ofdApi.getFileType(filePath);
            ofdApi.close();
            return fileType;
        } catch (Exception e) {
            e.printStackTrace();
            return SWDOC_UNKNOWN;
        }
    }

    /**
     * Returns a copy, so callers may change the list without touching the cache. Null means the
     * page has not been cached yet, unlike an empty list, which is a cached page without
     * annotations.
     */
    private List<OFDAnnotation> getMapOFDAnnotations(int pageIndex) {
        synchronized (mapAnnots) {
            List<OFDAnnotation> annotations = mapAnnots.get(pageIndex);
            if (annotations == null) {
                return null;
            }
            return new ArrayList<>(annotations);
        }
    }

    /**
     * Reports a seal login or timeout error to the callback on the main thread.
     */
    private boolean getOesError(int requestID, IndexedResultListener callback) {
        int errorCode = mAPI.getNativeErrorCode(requestID);
        // Callers pass the document index as requestID. Only the login, web login and timeout
        // codes count; any other code, including other failures, returns false and leaves the
        // caller to check its own result.
        if (errorCode != OES_LOGIN_ERROR && errorCode != OES_WEB_LOGIN_ERROR && errorCode != OES_TIME_OUT_ERROR) {
            return false;
        }
        // The true result does not depend on the callback: with a null callback the error still
        // stops the caller, it just is not shown to anyone.
        if (callback != null) {
            String errorMsg = mAPI.getErrorMessage(requestID);
            // errorCode and errorMsg are read before posting, so the main-thread callback receives
            // the values from this request even if later native calls change them.
            OfdUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(errorCode, errorMsg);
                }
            });
        }
        return true;
    }

    /**
     * Anything other than the OFD, PDF or image code becomes "Unknown", never an empty string, so
     * the open methods always take this name over the type their caller passed.
     */
    private String getRealFileType(int fileType) {
        if (fileType == SWDOC_OFD) {
            return "OFD";
        }
        if (fileType == SWDOC_PDF) {
            return "PDF";
        }
        if (fileType == SWDOC_IMAGE) {
            return "IMAGE";
        }
        return "Unknown";
    }

    /**
     * Reads the security attributes without opening a Document and returns SecMode; an empty or
     * unparsable answer gives 0, and so does any exception.
     */
    public static int getSecModeByBuffer(byte[] buffer) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            String secAttribute = ofdApi.getDocSecAttributeByBuffer(0, buffer);
            Dom.FileSecType.Output output;
            int secMode;
            if (!TextUtils.isEmpty(secAttribute)
                    && (output = GsonUtils.fromJson(secAttribute, Dom.FileSecType.Output.class)) != null) {
                secMode = output.SecMode;
            } else {
                secMode = 0;
            }
            ofdApi.close();
            return secMode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * File-path variant of getSecModeByBuffer.
     */
    public static int getSecModeByFile(String filePath) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            String secAttribute = ofdApi.getDocSecAttributeByFile(0, filePath);
            Dom.FileSecType.Output output;
            int secMode;
            if (!TextUtils.isEmpty(secAttribute)
                    && (output = GsonUtils.fromJson(secAttribute, Dom.FileSecType.Output.class)) != null) {
                secMode = output.SecMode;
            } else {
                secMode = 0;
            }
            ofdApi.close();
            return secMode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Stream variant of getSecModeByBuffer.
     */
    public static int getSecModeByStreamReader(OFDStream stream) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            String secAttribute = ofdApi.getDocSecAttributeByStream(0, stream);
            Dom.FileSecType.Output output;
            int secMode;
            if (!TextUtils.isEmpty(secAttribute)
                    && (output = GsonUtils.fromJson(secAttribute, Dom.FileSecType.Output.class)) != null) {
                secMode = output.SecMode;
            } else {
                secMode = 0;
            }
            ofdApi.close();
            return secMode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same flow as getSecModeByBuffer but returns the SecType field of the attributes.
     */
    public static int getSecTypeByBuffer(byte[] buffer) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            String secAttribute = ofdApi.getDocSecAttributeByBuffer(0, buffer);
            Dom.FileSecType.Output output;
            int secType;
            if (!TextUtils.isEmpty(secAttribute)
                    && (output = GsonUtils.fromJson(secAttribute, Dom.FileSecType.Output.class)) != null) {
                secType = output.SecType;
            } else {
                secType = 0;
            }
            ofdApi.close();
            return secType;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * File-path variant of getSecTypeByBuffer.
     */
    public static int getSecTypeByFile(String filePath) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            String secAttribute = ofdApi.getDocSecAttributeByFile(0, filePath);
            Dom.FileSecType.Output output;
            int secType;
            if (!TextUtils.isEmpty(secAttribute)
                    && (output = GsonUtils.fromJson(secAttribute, Dom.FileSecType.Output.class)) != null) {
                secType = output.SecType;
            } else {
                secType = 0;
            }
            ofdApi.close();
            return secType;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据文件流获取加密类型
     */
    public static int getSecTypeByStreamReader(final OFDStream streamreader) {
        // Stream variant of getSecTypeByBuffer, with the same 0 result for empty answers and
        // exceptions.
        try {
            initLicense();
            OfdApi api = new OfdApi();
            String ret = api.getDocSecAttributeByStream(0, streamreader);
            int type = 0;
            if (!TextUtils.isEmpty(ret)) {
                Dom.FileSecType.Output jsonobj = GsonUtils.fromJson(ret, Dom.FileSecType.Output.class);
                if (jsonobj != null) {
                    type = jsonobj.SecType;
                }
            }
            api.close();
            return type;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }

    }



    // 写入字体配置文件 fonts.conf 并返回其路径
    private static String initFontDir(){
        // Rewrites fonts.conf under the app's files directory on every call, with content from
        // Dom.getFontConfig for that directory, and loads font properties only once. initLicense
        // exports the returned path as FONTCONFIG_FILE before native init.
        String dirPath = Dom.appContext.getFilesDir().getAbsolutePath()+ "/dorvadorFontConf/";
        String fontConfigFile = "fonts.conf";
        OfdUtils.writeStringToFile(Dom.getFontConfig(dirPath), dirPath, fontConfigFile);
        if (!Dom.isInitFontProperties()) {
            Dom.initFontProperties();
        }
        String conf_path = dirPath+fontConfigFile;
        return conf_path;
    }

    /**
     * Synchronized on the class, so concurrent first calls cannot both run Init. Without a
     * context, a license or a license value it returns quietly and OfdApi.inited stays false,
     * which makes instance methods return early and the open methods throw -603. A bad license
     * makes checkLicense throw out of here. initFontDir runs on every call that passes the license
     * check, even after Init has succeeded.
     */
    private static synchronized void initLicense() throws IOException {
        if (Dom.appContext == null) {
            return;
        }
        if (TextUtils.isEmpty(Dom.LICENSE) || TextUtils.isEmpty(Dom.LICENSE_VALUE)){
            return;
        }
        boolean hasLicense = checkLicense(Dom.appContext,Dom.LICENSE);
        if (!hasLicense) return;
        String fontfile=initFontDir();



        // Native setup runs until one Init succeeds: the font config and temp directory
        // environment variables are set first, an extra native library path is added when it
        // exists, and license and logging options go to Init as one JSON object.
        if (!OfdApi.inited) {
            Dom.SetEnv("FONTCONFIG_FILE",fontfile);
            Dom.SetEnv("OFD_TEMP_DIR", Dom.appContext.getCacheDir().getAbsolutePath());
            if (!TextUtils.isEmpty(Dom.libraryPath) && new File(Dom.libraryPath).exists()){
                NativeLibraryLoader.addNativeLibraryPath(Dom.appContext, Dom.libraryPath);
            }
            String path = Dom.appContext.getCacheDir().getPath();
            Config config = new Config();
            config.setUseDefaultLogger(Dom.isLogger);
            config.license(path, Dom.LICENSE, Dom.LICENSE_VALUE);
            if (Dom.isLogger) {
                config.log(Config.LogLevel.DEBUG, Dom.isLogger);
            }
            String configjson = new JSONObject(config.data()).toString();
            try{
                DebugLogger.info("OFDDocument", "view版本号 : 5.0_20241115");
                DebugLogger.info("OFDDocument", "native版本号 : " + OfdApi.getNativeVersion());
            }catch (NoSuchMethodError error){
                //低版本native无此接口
            }
            DebugLogger.info("OFDDocument", "Init");
            boolean istrue = Dom.Init(configjson);
            DebugLogger.info("OFDDocument", "Init result {" + istrue + "}");
            // A failed Init leaves inited false, so the next static helper or open tries the whole
            // setup again.
            if (istrue) {
                OfdApi.inited = true;
            } else {
                DebugLogger.error("OFDDocument", "OFDPlugin Init falied!");
            }
        }

    }

    /**
     * 合并文件保存到指定路径
     * @param srcPaths 合并文件路径
     * @param toPath 保存地址
     * @param fileType 文件类型
     * @return 是否成功
     */
    public static boolean mergeDocumentToFile(List<String> srcPaths,String toPath,String fileType) {
        if (null != srcPaths && srcPaths.size() > 0) {
            File destFile = new File(toPath);
            File destParentFile = destFile.getParentFile();
            if (!destParentFile.exists()) destParentFile.mkdirs();
            Document ofd = null;
            try {
                // The first path is opened as the base document and each later path is appended
                // after its last page with insertDocument(path, -1, null); one failed insert ends
                // the merge with false.
                for (int i = 0; i < srcPaths.size(); i++) {
                    if (0 == i) {
                        ofd = Document.open(new File(srcPaths.get(i)), null);
                    }else {
                        if (ofd != null && ofd.isOpen) {
                            if (!ofd.insertDocument(srcPaths.get(i), -1, null)) {
                                return false;
                            }
                        }
                    }
                }
                if (ofd != null && ofd.isOpen) {
                    // fileType reaches saveAs as the output type, so "pdf" in any case exports
                    // through conversion and any other value saves the merged document.
                    boolean isSave =  ofd.saveAs(toPath, fileType);
                    if (isSave) {
                        ofd.close();
                        return true;
                    }else {
                        ofd.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        return false;
    }

    /**
     * Closes any open session, then asks the native side for number pages of width by height. With
     * a non-empty fileType the new document is saved at once and only a successful save counts as
     * opened; with none it stays in memory only. Success requires both isSuccessful and a code
     * other than -1.
     */
    private synchronized boolean newDocument(int number, float width, float height, String fileType) throws IOException {
        initLicense();
        if (!OfdApi.inited){
            throw new IOException("ofd License not set!");
        }

        close();

        mAPI = new OfdApi();
        Dom.CreateDocument.Input input = new Dom.CreateDocument.Input();
        input.setCount(number);
        input.setWidth(width);
        input.setHeight(height);

        int code = mAPI.createDocument(fileType, GsonUtils.toJson(input));
        if (OfdApi.isSuccessful(code) && code != -1) {
            if (!TextUtils.isEmpty(fileType)) {
                int saveCode = mAPI.save(0, null);
                if (OfdApi.isSuccessful(saveCode) && saveCode != -1) {
                    isOpen = true;
                    isModify = false;
                } else {
                    isOpen = false;
                    DebugLogger.info("OFDDocument", "newDocument: error " + saveCode);
                }
            } else {
                isOpen = true;
                isModify = false;
            }

            return isOpen;
        }

        DebugLogger.error("OFDDocument", "newDocument: error " + String.format("newDocument: error. Code: %d", code));
        isOpen = false;
        return false;
    }

    /**
     * 打开文件,并设置用户密码
     * @param path 文件路径
     * @param password 用户密码
     * @return
     */
    public static Document open(File path, String password) throws IOException {
        // The three-argument overload ignores its third argument, so the type is detected from the
        // file and no randkey is sent.
        return open(path, password, null);
    }

    /**
     * Same sequence as openFile, for an in-memory buffer; mOfdFiles is not filled, so a
     * buffer-opened document has no path for save() and needs saveAs, saveToBuffer or
     * saveToStream.
     */
    private synchronized int openBuffer(byte[] buffer, String fileType, String password, String randkey) throws IOException {
        clearMapOFDAnnotations();
        initLicense();
        if (!OfdApi.inited){
            throw OfdUtils.createCoreException("ofd License not set!","-603");
        }

        close();

        mAPI = new OfdApi();
        String realType = getRealFileType(mAPI.getFileType(buffer));
        if (!TextUtils.isEmpty(realType)) {
            fileType = realType;
        }
        mFileType = fileType;
        mPassword = password;
        mRandkey = randkey;

        Dom.OpenDocument.Input input = new Dom.OpenDocument.Input();
        input.setFileType(fileType);
        input.setPassword(password);
        input.setRandkey(randkey);

        DebugLogger.info("OFDDocument", "openBuffer fileType="+fileType);
        int errorCode = mAPI.openBuffer(buffer, GsonUtils.toJson(input));
        // A failed open returns the real error code from JniApi.GetRealErrorCode, which the public
        // open turns into an exception carrying that code.
        if (!OfdApi.isSuccessful(errorCode) || errorCode == -1) {
            int realErrorCode = JniApi.GetRealErrorCode(errorCode);
            DebugLogger.error("OFDDocument", "openFile: error " + String.format("Open file failed. Code: %d", realErrorCode));
            isOpen = false;
            return realErrorCode;
        }

        isOpen = true;
        isModify = false;
        DebugLogger.info("OFDDocument", "OpenFile success");
        return 0;
    }

    /**
     * 打开文件,并设置用户密码
     * @param file 文件
     * @param fileType 文件格式, 能识别出实际格式时以实际格式为准
     * @param password 用户密码
     * @return 错误码, 0 表示成功
     */
    private synchronized int openFile(File file, String fileType, String password, String randkey) throws IOException {
        // Order matters: the cache is cleared, the license initialised, the previous native
        // session closed, and only then is a new OfdApi created, so a failure after close() leaves
        // the Document closed.
        clearMapOFDAnnotations();
        initLicense();
        if (!OfdApi.inited){
            throw OfdUtils.createCoreException("ofd License not set!","-603");
        }
        if (file == null){
            throw OfdUtils.createCoreException("file not exist!","-604");
        }

        close();

        mAPI = new OfdApi();

        final long tick = System.currentTimeMillis();
        // Detection by content always replaces the fileType argument, since getRealFileType never
        // returns an empty name.
        String realType = getRealFileType(mAPI.getFileType(file.getAbsolutePath()));
        if (!TextUtils.isEmpty(realType)) {
            fileType = realType;
        }
        mFileType = fileType;
        mPassword = password;
        mRandkey = randkey;
        
        Dom.OpenDocument.Input input = new Dom.OpenDocument.Input();
        input.setFileType(fileType);
        input.setPassword(password);
        input.setRandkey(randkey);
         
        DebugLogger.info("OFDDocument", "openFile="+file.getAbsolutePath() +"  "+fileType);
        int errorCode = mAPI.openFile(file.getAbsolutePath(), GsonUtils.toJson(input));
        if (OfdApi.isFailed(errorCode) || errorCode == -1) {
            int realErrorCode = JniApi.GetRealErrorCode(errorCode);
            DebugLogger.error("OFDDocument", "openFile: error " + String.format("Open file failed. Code: %d, filepath: %s", realErrorCode, file.getAbsolutePath()));
            isOpen = false;
            return realErrorCode;
        }

        long tack = System.currentTimeMillis() - tick;
        DebugLogger.info("OFDDocument", "openFile: cost" + tack);

        // mOfdFiles is reset to this single file only after success, so a failed open keeps
        // whatever list was there before.
        mOfdFiles.clear();
        mOfdFiles.add(file);
        isOpen = true;
        isModify = false;
        DebugLogger.info("OFDDocument", "OpenFile success");
        return 0;
    }

    /**
     * The online source is opened before the native session and a false answer throws -605.
     * mFileType is fixed to "OFD", while the native input still carries the caller's fileType.
     */
    private synchronized int openOnline(OFDOnline ofdOnline, String fileType, String password, String randkey) throws IOException {
        clearMapOFDAnnotations();
        initLicense();
        if (!OfdApi.inited){
            throw OfdUtils.createCoreException("ofd License not set!","-603");

        }
        close();

        mOfdOnline = ofdOnline;
        if (!mOfdOnline.open()){
            throw OfdUtils.createCoreException("服务器出错!","-605");
        }

        mFileType = "OFD";
        mPassword = password;
        mRandkey = randkey;
        mAPI = new OfdApi();

        Dom.OpenDocument.Input input = new Dom.OpenDocument.Input();
        input.setFileType(fileType);
        input.setPassword(password);
        input.setRandkey(randkey);

        DebugLogger.info("OFDDocument", "openOnline fileType="+fileType);
        int errorCode = mAPI.openOnline(mOfdOnline, GsonUtils.toJson(input));

        if (!OfdApi.isSuccessful(errorCode) || errorCode == -1) {
            int realErrorCode = JniApi.GetRealErrorCode(errorCode);
            DebugLogger.error("OFDDocument", "openFile: error " + String.format("Open file failed. Code: %d", realErrorCode));
            isOpen = false;
            return realErrorCode;
        }

        isOpen = true;
        isModify = false;
        DebugLogger.info("OFDDocument", "OpenFile success");
        return 0;
    }

    private synchronized int openStream(final OFDStream streamreader, String fileType, String password, String randkey) throws IOException {
        clearMapOFDAnnotations();
        initLicense();
        if (!OfdApi.inited){
            throw OfdUtils.createCoreException("ofd License not set!","-603");
        }

        close();

        mAPI = new OfdApi();
        // mOfdStream is set before the native open, so even a failed open leaves the stream
        // referenced and a later close() closes it.
        this.mOfdStream = streamreader;
        String realType = getRealFileType(mAPI.getFileType(streamreader));
        if (!TextUtils.isEmpty(realType)) {
            fileType = realType;
        }
        mFileType = fileType;
        mPassword = password;
        mRandkey = randkey;

        Dom.OpenDocument.Input input = new Dom.OpenDocument.Input();
        input.setFileType(fileType);
        input.setPassword(password);
        input.setRandkey(randkey);

        DebugLogger.info("OFDDocument", "openStream fileType="+fileType);
        int errorCode = mAPI.openStream(streamreader, GsonUtils.toJson(input));
        if (!OfdApi.isSuccessful(errorCode) || errorCode == -1) {
            int realErrorCode = JniApi.GetRealErrorCode(errorCode);
            DebugLogger.error("OFDDocument", "openFile: error " + String.format("Open file failed. Code: %d", realErrorCode));
            isOpen = false;
            return realErrorCode;
        }

        isOpen = true;
        isModify = false;
        DebugLogger.info("OFDDocument", "OpenFile success");
        return 0;
    }



    public static Document openUrl(String urlPath, String password, boolean isChunked) throws IOException {
        // Through the four-argument overload, isChunked ends up as cacheToFile of the
        // five-argument openUrl, the null fills its fileType, and password stays the password.
        return openUrl(urlPath, null, isChunked, password);
    }

    /**
     * A type of "pdf" in any case exports with convertToFile and the embed-font option; any other
     * type optimises resources and then saves with saveToFile. Only the save branch writes a
     * native error into errorCode[0]. With needOpen set, the written file is opened in place of
     * the current session and errorCode[0] receives the parsed open result, 0 on success.
     * errorCode may be null or empty.
     */
    private boolean packageSaveAs(int documentIndex, String filePath, String type, boolean needOpen, boolean optimizeRes, boolean embedfont, int[] errorCode) throws IOException {
        boolean issuccess = false;
        if (type.toLowerCase(Locale.ENGLISH).equals("pdf")) {
            Dom.ExportToFile.Input inputData = new Dom.ExportToFile.Input();
            inputData.setEmbedFont(embedfont);
            String json = GsonUtils.toJson(inputData);
            issuccess = mAPI.convertToFile(documentIndex, filePath, json);
        } else {
            Dom.Save.Input inputData = new Dom.Save.Input();
            inputData.setOptimizeRes(optimizeRes);
            inputData.setEmbedFont(embedfont);
            String json = GsonUtils.toJson(inputData);
            DebugLogger.info("OFDDocument", "optimizeDocument: " + json);
            mAPI.optimizeDocument(documentIndex, json);

            int code = mAPI.saveToFile(documentIndex, filePath, null);
            if (OfdApi.isSuccessful(code) && code != -1) {
                issuccess = true;
            } else {
                DebugLogger.info("OFDDocument", "save: error" + code);
                int realErrorCode = JniApi.GetRealErrorCode(code);
                DebugLogger.info("OFDDocument", "save: error" + mAPI.getErrorMessage(documentIndex));
                if (errorCode != null && errorCode.length > 0) {
                    errorCode[0] = realErrorCode;
                }
                return false;
            }
        }
        if (issuccess) {
            if (needOpen) {
                int errcode = openFile(new File(filePath), type, null, null);
                if (errorCode != null && errorCode.length > 0) {
                    errorCode[0] = OfdUtils.parseErrorCode(String.valueOf(errcode));
                }
            }
        }
        return issuccess;
    }

    /**
     * Removes only the first matching annotation from the cached list and keeps the rest of the
     * page cached; a page that is not cached is left alone.
     */
    private void removeMapOFDAnnotation(int pageid, long annotid) {
        synchronized (mapAnnots) {
            List<OFDAnnotation> annotations = mapAnnots.get(pageid);
            if (null != annotations) {
                for (int i = 0; i < annotations.size(); i++) {
                    OFDAnnotation annot = annotations.get(i);
                    if (annot.getPage() == pageid && annot.getId() == annotid) {
                        annotations.remove(annot);
                        break;
                    }
                }
            }
        }

    }

    /**
     * 移除页批注
     */
    private void removeMapOFDAnnotations(int pageid) {
        // Dropping the whole entry makes the next getOFDAnnotationByPage reload the page from the
        // native document.
        synchronized (mapAnnots) {
            mapAnnots.remove(pageid);
        }
    }


    /**
     * Replaces the file at from_filepath with the one at to_filepath and reopens the session. The
     * stream and the native API are closed before the delete, since both may still read the old
     * file. Reopening happens only when the stream has the same path as mOfdStream, with the
     * stored type, password and randkey; a failed reopen sets isOpen false and fills errorcode[0].
     * When to_filepath does not exist nothing is renamed or reopened and true is returned.
     */
    private boolean renameAndRestartSD(OFDStream streamreader, String from_filepath, String to_filepath, int[] errorcode) {
        isModify = false;
        File fromfile = new File(from_filepath);
        if (fromfile.exists()) {
            if (streamreader != null) {
                try {
                    streamreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mAPI != null) {
                mAPI.close();
            }
            SafFileUtils.deleteFile(Dom.appContext, fromfile);
        }
        File tofile = new File(to_filepath);
        if (tofile.exists()) {
            SafFileUtils.renameFile(Dom.appContext, tofile, fromfile);
            if (mOfdStream != null) {
                if (streamreader.getPath().equalsIgnoreCase(mOfdStream.getPath())) {

                    mAPI = new OfdApi();
                    Dom.OpenDocument.Input input = new Dom.OpenDocument.Input();
                    input.setFileType(mFileType.toUpperCase());
                    input.setPassword(mPassword);
                    input.setRandkey(mRandkey);
                    int errorCode = mAPI.openStream(mOfdStream, GsonUtils.toJson(input));
                    if (OfdApi.isFailed(errorCode) || errorCode == -1) {
                        int realErrorCode = JniApi.GetRealErrorCode(errorCode);
                        if (errorcode != null && errorcode.length > 0) {
                            errorcode[0] = realErrorCode;
                        }
                        DebugLogger.error("OFDDocument", "openFile: error " + mAPI.getErrorMessage(0));
                        isOpen = false;
                        return false;
                    }

                    isOpen = true;
                    isModify = false;
                }
            }
        }
        return true;
    }

    /**
     * 设置签名日期
     */
    public static void setSignDate(String signPath, Signature.SignDate.Prov sealInfo) {
        // Writes draw-image info for a signature file through a throwaway OfdApi on document 0;
        // every exception is printed and swallowed.
        try {
            initLicense();
            Signature.SignDate.Input data = new Signature.SignDate.Input();
            data.DrawImageInfo = sealInfo;
            OfdApi api = new OfdApi();
            api.addDrawImageInfo(0, signPath, GsonUtils.toJson(data));
            api.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 批注
     *
     * @param page 页数
     * @param ofdAnnotation  批注对象
     * @return 批注ID
     */
    public long addAnnotation(int page, OFDAnnotation ofdAnnotation) {
        // The page's cache entry is dropped after taking the write lock but before the license
        // check, so even a refused call forces a reload. PathUtils.rotateAnnotation produces the
        // copy that is serialised and inserted at position -1, while the returned id and the
        // docIndex are written to the caller's object. The id from insertAnnot is returned as is,
        // 0 meaning failure, and isModify becomes true either way.
        if (ofdAnnotation == null) {
            return 0;
        }
        rwLock.writeLock().lock();
        removeMapOFDAnnotations(page);
        try {
            if (!OfdApi.inited){
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return 0;
            }

            VirtualDocInfo doc = getVirtualDocInfo(page);
            if (doc == null) {
                return 0;
            }
            OFDAnnotation targetAnnotation = PathUtils.rotateAnnotation(this, page, 0,ofdAnnotation);
            ofdAnnotation.setDocIndex(doc.getDocIndex());

            String jsonStr = GsonUtils.toJson(targetAnnotation);
            DebugLogger.info("OFDDocument", "addAnnotation=" + jsonStr);
            long id = mAPI.insertAnnot(doc.getDocIndex(), doc.getPage(), -1,  jsonStr);
            if (id != 0) {
                ofdAnnotation.setId(id);
            }
            DebugLogger.info("OFDDocument", "addAnnotation:id=" + id);
            isModify = true;
            return id;
        } finally {
            rwLock.writeLock().unlock();
        }
    }


    /**
     * 增加附件
     *
     * @param filePath 文件路径
     * @param format   附件格式
     * @param visible  是否可见
     * @return 是否成功
     */
    public boolean addAttachment(int doccode, String filePath, String title, String format, boolean visible) {
        // The file must exist; its path is sent as FileName and its length as Size. Only a native
        // return of -1 counts as failure.
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "addAttachment: ");
            if (!OfdApi.inited){
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }

            long size = file.length();
            Dom.AddAttachment.Input attachmentData = new Dom.AddAttachment.Input();

            attachmentData.FileName = filePath;
            attachmentData.Format = format;
            attachmentData.Title = title;
            attachmentData.Size = size;
            attachmentData.Visible = visible;

            int code = mAPI.addAttachment(doccode, GsonUtils.toJson(attachmentData));
            if (code == -1) {
                DebugLogger.error("OFDDocument", "addAttachment: failed!");
                return false;
            }
            isModify = true;
            return true;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 添加书签
     *
     * @param page       页数
     * @param title      书签标题
     * @param rect       所在页中位置
     * @param zoom       缩放级别
     * @return 是否成功
     */
    public boolean addBookMark(int page, String title, RectF rect, float zoom) {
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited){
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }

            // A zoom of zero or less becomes 1 before it is stored in the destination.
            if (zoom <= 0) {
                zoom = 1;
            }
            DebugLogger.info("OFDDocument", "addBookMark: " + page + "  " + title);
            // An empty title is replaced by a default built from the one-based page number, so
            // page 0 is titled with 1.
            if (TextUtils.isEmpty(title)) {
                title = "第" + (page + 1) + "页";
            }
            VirtualDocInfo doc = getVirtualDocInfo(page);
            if (doc == null) {
                return false;
            }
            OFDDest dest = new OFDDest();
            // Without a rect the destination carries only the local page index and the page ID,
            // with no area or zoom.
            if (null != rect) {
                dest.Left = rect.left;
                dest.Top = rect.top;
                dest.Right = rect.right;
                dest.Bottom = rect.bottom;
                dest.Zoom = zoom;
            }
            dest.PageIndex = doc.getPage();
            float[] pageWH = getPageWH(page);
            if (pageWH == null) {
                return false;
            }
            // The page ID is the third value of getPageWH, kept there as a float and cast back to
            // int.
            dest.PageId = (int) pageWH[2];

            boolean issuccess = mAPI.addBookmark(doc.getDocIndex(), title, dest);
            if (!issuccess) {
                DebugLogger.error("OFDDocument", "addBookMark: failed");
                return false;
            }
            isModify = true;
            return true;
        } finally {
            rwLock.writeLock().unlock();
        }
    }


    /**
     * 设置自定义元信息
     *
     * @return 是否成功
     */
    public boolean addCustomMetadata(int doccode, Map<String, String> metaDatas) {
        // A null or empty map is refused without a native call; setTextDocument stores its text
        // through here under document 0.
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "addCustomMetadata: ");
            if (!OfdApi.inited){
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }

            if (metaDatas == null || metaDatas.size() == 0) {
                return false;
            }
            Dom.CustumMetaData.Input metedata = new Dom.CustumMetaData.Input();
            metedata.CustomMetaDatas = metaDatas;
            boolean issuccess = mAPI.setMetadata(doccode, GsonUtils.toJson(metedata));
            if (!issuccess) {
                DebugLogger.info("OFDDocument", "addCustomMetadata: error");
                return false;
            }
            isModify = true;
            return true;
        } finally {
            rwLock.writeLock().unlock();
        }
    }


    public boolean addPicture(
            List<Integer> pageNums,
            int alpha,
            RectF tgtBounds,
            String imgPath,
            String name,
            String seUserId,
            String useDate
    ) {
        // The image is decoded only to check that it is readable; what goes into the document is
        // the resource added from imgPath. A null or empty page list means every page, and alpha
        // is clamped into 1..255, so 0 becomes 1 and 300 becomes 255.
        if (!new File(imgPath).exists()) {
            DebugLogger.error("OFDDocument", "图片不存在！");
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, new BitmapFactory.Options());
        if(bitmap == null || bitmap.isRecycled()){
            return false;
        }
        //所有页
        if(pageNums == null || pageNums.size() == 0) {
            pageNums = new ArrayList<>();
            for (int i = 0; i < getPageCount(); i++) {
                pageNums.add(i);
            }
        }
        //透明度
        if(alpha <= 0){
            alpha = 1;
        }
        if(alpha >= 255){
            alpha = 255;
        }
        //添加资源
        long resourceId = addResource(imgPath);
        //构造参数
        HashMap<String, String> otherParam = new HashMap<>();
        double theta = 0.0;
        otherParam.put("theta", String.valueOf(theta));
        boolean flipHorizontal = false;
        otherParam.put("flipHorizontal", String.valueOf(flipHorizontal));
        boolean flipVertical = false;
        otherParam.put("flipVertical", String.valueOf(flipVertical));
        //添加印章数据
        //坐标
        OFDRectF ofdTgtBounds = new OFDRectF(tgtBounds);
        //构造OFDAnnotation
        OFDAnnotation annotation = new OFDAnnotation();
        // One Stamp annotation of subtype Picture is built once and reused for every page; the
        // resource id set here is replaced by each successful insert through addAnnotation.
        annotation.setId(resourceId);
        annotation.setType("Stamp");
        annotation.setRemark(null);
        annotation.setSubtype("Picture");
        annotation.setBoundary(ofdTgtBounds);
        annotation.setVisible(true);
        List<GraphicUnit> appearance = new ArrayList<>();
        OFDImage ofdImage = new OFDImage();
        ofdImage.setAlpha(alpha);
        Matrix appearanceMatrix = new Matrix();
        // The image's own boundary starts at the annotation's origin with the target size, and the
        // CTM scales by that width and height.
        appearanceMatrix.setScale(ofdTgtBounds.width(), ofdTgtBounds.height());//将图片缩放为其要呈现的大小
        appearanceMatrix.postTranslate(0, 0);
        ofdImage.setBoundary(new OFDRectF(0, 0, ofdTgtBounds.width(), ofdTgtBounds.height()));
        ofdImage.setCTM(MatrixUtils.toAffineArray(appearanceMatrix));
        ofdImage.setResourceID(resourceId);
        ofdImage.setImageMask(0L);
        appearance.add(ofdImage);
        annotation.setAppearance(appearance);
        //签章人信息
        OfdUtils.applyUserInfo(name, seUserId, useDate, annotation);
        //遍历页，添加
        long annotResult = 0;
        // Each page gets its own page number and Vertices string computed from that page's size
        // before the insert. Only the last page's insert decides the result, so an earlier failure
        // is not reported.
        for (Integer pageNum : pageNums) {
            //当前页码
            annotation.setPage(pageNum);
            //Vertices
            otherParam.put("Vertices", OfdUtils.rectToPathString(
                    26,
                    PathUtils.transformByParams(ofdTgtBounds, getPageWH(pageNum), 26, false)
            ));
            annotation.setParameters(otherParam);
            annotResult = addAnnotation(pageNum, annotation);
        }
        return annotResult != 0;
    }

    public long addResource(String path) {
        // Chains through addResource(0, path) to addResource(0, path, 1), so 0 becomes the native
        // resource type and 1 the document index.
        return addResource(0, path);
    }

    /**
     * 添加或替换水印
     *
     * @param hAlign        水印的水平对齐方式
     * @param vAlign        水印的垂直对齐方式
     * @param pointX        坐标x轴
     * @param pointY        坐标y轴
     * @param opacity       水印透明度
     * @param rotate        水印旋转角度
     * @param width         水印宽度
     * @param height        水印高度
     * @param strWatermarks 水印图片参数
     * @param pageNums      文档水印页码集合
     * @param userInfo      用户ID
     */
    public void addWaterMark(
            String hAlign,
            String vAlign,
            float pointX,
            float pointY,
            int opacity,
            int rotate,
            float width,
            float height,
            String strWatermarks,
            List<Integer> pageNums,
            String userInfo
    ) {
        DebugLogger.info("OFDDocument", "addWaterMark: ");
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return;
            }

            // One image watermark is built per document from calcuDocRange, so a page list
            // spanning two virtual documents gives two native calls, each with its local range; a
            // null or empty list covers every page. A failed document is only logged and the
            // others still run.
            for (Map.Entry<Integer, Range> indexRangeEntry : calcuDocRange(pageNums).entrySet()) {

                Watermark.ImageWaterMark model = new Watermark.ImageWaterMark();
                model.setHorizontalAlign(hAlign);
                model.setVerticalAlign(vAlign);

                model.setPoint(
                        pointX,
                        pointY
                );

                model.setOpacity(opacity);
                model.setVisible(true);
                model.setPrint(true);
                model.setRotate(rotate);
                model.setWidth(width);
                model.setHeight(height);
                model.setImageParam(strWatermarks);
                if (!TextUtils.isEmpty(userInfo)) {
                    model.putParameter("userinfo.userid", userInfo);
                }
                model.setIndexRange(indexRangeEntry.getValue());

                DebugLogger.info("OFDDocument", "addWaterMark:" + GsonUtils.toJson(model));
                boolean bok = mAPI.addWatermark(indexRangeEntry.getKey(), GsonUtils.toJson(model));

                if (bok) {
                    isModify = true;
                } else {
                    DebugLogger.info("OFDDocument", "addWaterMark: error " + bok);
                }
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public boolean applySign(
            int pageIndex,
            long annotationId,
            String pfxPath,
            String pwd,
            IndexedResultListener resultListener
    ) {
        // pfxPath and pwd fill the oesName and sealId parameters of the full overload, with
        // needRemove false.
        return applySign(pageIndex, annotationId, pfxPath, pwd, resultListener, false);
    }

    public String checkOFDAStandard() {
        // Runs every check with all rule lists null.
        return checkOFDAStandard(true, true, null, true, null, true, null, true);
    }

    /**
     * 关闭文档，释放资源
     */
    public void close() {
        // Closes the stream, the online source and the native session under the write lock and
        // marks the document closed; isModify and the annotation cache are left as they are.
        // Nothing at all is closed when the library is not initialised.
        DebugLogger.info("OFDDocument", "close: ");
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return;
            }
            try {
                if (mOfdStream != null)
                    mOfdStream.close();
                if (mOfdOnline != null)
                    mOfdOnline.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mAPI != null) {
                mAPI.close();
            }
            isOpen = false;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 创建地理信息句柄
     *
     * @param pageIndex index
     * @param x         坐标x
     * @param y         坐标y
     */
    public long createGeoHandle(int pageIndex, float x, float y) {
        // Uses document 0 with the page index exactly as given, without mapping through the
        // virtual layer; -1 when the library is not initialised. destoryGeoHandle releases the
        // handle.
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument", "createGeoHandle: " + pageIndex + "  " + x + "  " + y);
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return -1;
            }
            return mAPI.createGeoHandle(0, pageIndex, x, y);
        } finally {
            rwLock.readLock().unlock();

        }
    }

    public boolean decryptSeal() {
        // Sends a freshly built DecryptSeal model for document 0 and returns the native result.
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            Signature.DecryptSeal model = new Signature.DecryptSeal();
            boolean bSuccess = mAPI.decryptSeal(0, GsonUtils.toJson(model));
            DebugLogger.info("OFDDocument", "DecryptSeal:" + bSuccess);
            return bSuccess;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 注意：删除后获取批注列表根据ID无匹配数据
     *
     * @param pageIndex    页码index
     * @param annotationId ID
     */
    public boolean deleteAnnotation(int pageIndex, long annotationId) {
        // The native remove result is not checked: once the library is ready and the page
        // resolves, the cached entry is removed, the document is marked modified and true is
        // returned.
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            DebugLogger.info("OFDDocument", "deleteOFDAnnotationByID: " + pageIndex + "   " + annotationId);
            VirtualDocInfo vdi = getVirtualDocInfo(pageIndex);
            if (vdi == null) {
                return false;
            }

            mAPI.removeAnnot(vdi.getDocIndex(), vdi.getPage(), annotationId);

            //删除批注扩展信息
            removeMapOFDAnnotation(pageIndex, annotationId);

            isModify = true;
            return true;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 注意：删除后获取批注列表根据ID无匹配数据
     *
     * @param annotNameId 批注的NameId
     */
    public boolean deleteAnnotationByNameId(String annotNameId) {
        // Finds the annotation by its "name" parameter across all pages, then deletes it on the
        // page stored in that annotation; an id of 0 is treated as not found.
        OFDAnnotation ofdAnnotation = getOFDAnnotationByNameId(annotNameId);
        if (ofdAnnotation == null || ofdAnnotation.getId() == 0) {
            return false;
        }
        return deleteAnnotation(ofdAnnotation.getPage(), ofdAnnotation.getId());
    }

    /**
     * 删除附件（指定）,-1表示删除全部附件
     */
    public boolean deleteAttachment(int docIndex, int indexAttachFile) {
        // -1 is sent to the native side as "all"; any other index goes as its decimal string.
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "deleteAttachment: ");
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            String indexAttachments = indexAttachFile == -1 ? "all" : String.valueOf(indexAttachFile);
            boolean removeAttachment = mAPI.removeAttachment(docIndex, indexAttachments);
            if (!removeAttachment) {
                DebugLogger.info("OFDDocument", "deleteAttachment: error" + removeAttachment);
                return false;
            }
            isModify = true;
        } finally {
            rwLock.writeLock().unlock();
        }
        return true;
    }

    /**
     * 删除页（单个）
     *
     * @param pageIndex 0开始
     */
    public boolean deleteDocPage(int pageIndex) {
        // The index is a virtual page, grouped per document by deleteDocPages.
        List<Integer> deletePageIndexs = new ArrayList<>();
        deletePageIndexs.add(pageIndex);
        return deleteDocPages(deletePageIndexs);
    }

    /**
     * 删除页，从0开始
     *
     * @param deletePageIndexs 要删除的页码 从0开始
     */
    public boolean deleteDocPages(List<Integer> deletePageIndexs) {
        //清空缓存
        clearMapOFDAnnotations();
        // The cache is cleared before the lock is taken, since page indexes shift after removal.
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            boolean success = false;
            //删除页实现
            for (Map.Entry<Integer, Range> rangeEntry : calcuDocRange(deletePageIndexs).entrySet()) {
                // Pages are grouped per document and each group's range string goes to
                // removePages; a failure stops at that document, leaving earlier documents already
                // changed. When no group has a non-empty range the result stays false.
                int docIndex = rangeEntry.getKey();
                Range range = rangeEntry.getValue();
                DebugLogger.info("OFDDocument", "deleteDocPages: " + range);
                if (!TextUtils.isEmpty(range.getRange())) {
                    success = mAPI.removePages(docIndex, range.getRange());
                    if (success) {
                        isModify = true;
                    } else {
                        DebugLogger.info("OFDDocument", "deleteDocPages: error");
                        return false;
                    }
                }
            }
            return success;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 销毁geo信息句柄
     */
    public void destoryGeoHandle(long handle) {
        // Expects a handle from createGeoHandle; nothing is released when the library is not
        // initialised.
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument", "destoryGeoHandle: " + handle);
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return;
            }
            mAPI.destoryGeoHandle(handle);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 释放资源
     */
    public void destoryOFDSource() {
        // Disposes the process-wide native library and clears OfdApi.inited, which affects every
        // Document: their methods return early until a static helper or an open runs initLicense
        // and Init again.
        if (OfdApi.inited) {
            OfdApi.inited = false;
            OfdApi.Dispose();
        }
    }

    /**
     * 批注文件导出
     *
     * @param annotFilePath 文件路径
     * @param condition     过滤条件
     */
    public boolean exportAnnotToFile(String annotFilePath, List<AType> condition) {
        // Creates the parent directory and deletes any existing file, then exports the annotations
        // of document 0 that match condition.
        DebugLogger.info("OFDDocument", "exportAnnotToFile: ");
        long s = System.currentTimeMillis();
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            boolean bSuccess;
            File file = new File(annotFilePath);

            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }

            Annot.ExportAnnot.Input model = new Annot.ExportAnnot.Input();
            model.QueryCondition = condition;

            bSuccess = mAPI.exportAnnotToFile(0, annotFilePath, GsonUtils.toJson(model));
            if (!bSuccess) {
                return false;
            }
            DebugLogger.info("OFDDocument", "exportAnnotToFile cost: " + (System.currentTimeMillis() - s));
        } finally {
            rwLock.readLock().unlock();
        }
        return true;
    }

    /**
     * Creates the target's parent directory; the native call writes the attachment at
     * indexAttachment of docIndex to targPath.
     */
    public boolean exportAttachment(int docIndex, int indexAttachment, String targPath) {
        boolean success;
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument", "exportAttachment: ");
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            File targFile = new File(targPath);
            if (!targFile.getParentFile().exists()) {
                targFile.getParentFile().mkdirs();
            }
            success = mAPI.exportAttachmentToFile(docIndex, indexAttachment, targPath);
        } finally {
            rwLock.readLock().unlock();
        }
        return success;
    }

    /**
     * 图片导出
     *
     * @param targPath 处理后的路径
     * @param fileName 文件名
     * @param imgType  图片类型
     * @param dpi      分辨率
     * @param percent  缩放大小
     */
    public boolean exportPicture(
            String targPath,
            String fileName,
            String imgType,
            String pageNums,
            boolean combined,
            int dpi,
            int percent,
            int pixel,
            int quality
    ) {
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument", "exportPicture: ");
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            float scale;
            // A positive pixel width takes priority: dpi becomes the screen density and the scale
            // makes virtual page 0 come out that many pixels wide, for every exported page. A 210
            // mm page at 480 dpi is 210 * 480 / 25.4 ≈ 3968.5 pixels, so pixel 1080 gives scale ≈
            // 0.272.
            if (pixel > 0) {
                //优先使用像素宽度
                dpi = Dom.appContext.getResources().getDisplayMetrics().densityDpi;
                float[] whs = getPageWH(0);
                if (whs == null) {
                    return false;
                }
                float inch = whs[0] * dpi / 25.4f;
                scale = pixel / inch;
            } else {
                // Below 10 percent, percent is doubled and dpi halved: 5 percent at 96 dpi becomes
                // scale 0.1 at 48 dpi.
                if (percent < 10) {
                    percent *= 2;
                    dpi /= 2;
                }
                scale = percent / 100f;
            }
            // pageNums is parsed into virtual pages by Range.getPages and grouped per document;
            // each document's range string is parsed again to count how many pages it exports.
            for (Map.Entry<Integer, Range> rangeEntry : calcuDocRange(Range.getPages(this, pageNums)).entrySet()) {
                String targRange = rangeEntry.getValue().range;
                List<Integer> pages = Range.getPages(this, targRange);
                if (pages == null) {
                    continue;
                }

                String targPathTmp;
                String fileNameTmp;

                // In a virtual open, documents after the first get their index as prefix, so
                // document 2 writes 2_page.png beside page.png.
                if (isVirtualOpen && rangeEntry.getKey() != 0) {
                    fileNameTmp = rangeEntry.getKey() + "_" + fileName;
                } else {
                    fileNameTmp = fileName;
                }
                File file = new File(targPath, fileNameTmp);
                Dom.ExportImage.Input model;

                //全文导出
                if (combined) {
                    // Combined output writes one long image to the full path. Single images go to
                    // the parent directory under the base name without extension, with numbering
                    // when more than one page is exported; fileName must therefore contain a '.',
                    // since the name is cut at its last one.
                    targPathTmp = file.getAbsolutePath();
                    model = new Dom.ExportImage.ImageLong();
                } else {
                    targPathTmp = file.getParentFile().getAbsolutePath();

                    Dom.ExportImage.ImageSingle imageSingle = new Dom.ExportImage.ImageSingle();
                    String fileNameOutPut = fileNameTmp.substring(0, fileNameTmp.lastIndexOf("."));

                    if (pages.size() == 1) {
                        imageSingle.setFileName(fileNameOutPut);
                    } else {
                        imageSingle.setFileNameAndNumber(fileNameOutPut);
                    }
                    model = imageSingle;
                }
                model.setIndexRange(targRange);
                model.setImageType(imgType);
                model.setDPI(dpi);
                model.setScale(scale);

                boolean bOk;
                bOk = mAPI.convertToFile(rangeEntry.getKey(), targPathTmp, GsonUtils.toJson(model));
                if (!bOk) {
                    DebugLogger.info("OFDDocument", "exportPicture: error");
                    return false;
                }
            }
        } finally {
            rwLock.readLock().unlock();
        }
        return true;
    }

    /**
     * 旋转实现
     *
     * @param pageIndex 页码
     * @param angle     角度
     */
    public boolean flipPage(int pageIndex, int angle) {
        // angle is relative and must be a multiple of 90, and pageIndex must be a valid virtual
        // page; both are checked before the cache is cleared or the lock taken.
        if (angle % 90 != 0) {
            return false;
        }
        if (pageIndex < 0 || pageIndex > getPageCount() - 1) {
            return false;
        }

        //清空缓存
        clearMapOFDAnnotations();

        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }

            PageWH pageWH = getPageInfo(pageIndex, false, false, 0, false, null, null);
            if (pageWH != null) {
                // The current rotation is added and the sum brought into [0, 360): a page at 270
                // turned by 180 gives 450, stored as 90, and a page at 0 turned by -90 gives 270.
                angle += pageWH.getRotate();
            }

            //规则化为[0,360)
            if (angle < 0) {
                angle = angle % 360 + 360;
            } else {
                angle = angle % 360;
            }

            VirtualDocInfo vdi = getVirtualDocInfo(pageIndex);
            if (vdi == null) {
                return false;
            }

            boolean bSuccess = mAPI.setRotate(vdi.getDocIndex(), vdi.getPage(), angle);
            if (!bSuccess) {
                DebugLogger.info("OFDDocument", "flipPage: error");
                return false;
            }

            isModify = true;
        } finally {
            rwLock.writeLock().unlock();
        }
        return true;
    }

    /**
     * 获取设置AVI动作的对象信息
     *
     * @param pageIndex 页码 index
     */
    public List<GraphicUnit> getAVIActions(int pageIndex) {
        // Each Goto action's destination is rewritten from its page ID to a virtual page index,
        // and every action is tagged with its document. Null means the library, page or native
        // answer was missing; an empty list means the JSON could not be parsed.
        DebugLogger.info("OFDDocument", "getAVIActions: page=" + pageIndex);
        rwLock.readLock().lock();
        List<GraphicUnit> ouList = new ArrayList<>();
        try {
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }

            VirtualDocInfo vdi = getVirtualDocInfo(pageIndex);
            if (vdi == null) {
                return null;
            }

            String result = mAPI.getAVIPageObjects(vdi.getDocIndex(), vdi.getPage());
            if (TextUtils.isEmpty(result)) {
                DebugLogger.error("OFDDocument", "getAVIActions: result=null");
                return null;
            }

            Dom.GetActions.Output response = GsonUtils.fromJson(result, Dom.GetActions.Output.class);

            if (response == null) {
                return ouList;
            }

            ouList = response.getAppearance();
            for (GraphicUnit graphicUnit : ouList) {
                //动作集合
                List<OFDAction> actions = graphicUnit.getActions();
                if (actions == null) {
                    continue;
                }
                for (OFDAction action : actions) {
                    action.docIndex = vdi.getDocIndex();
                    if (action instanceof OFDActionGoto && ((OFDActionGoto) action).getDest() != null) {
                        int pageIdx = getPageIndexByPageID(
                                vdi.getDocIndex(),
                                ((OFDActionGoto) action).getDest().PageId
                        );
                        ((OFDActionGoto) action).getDest().PageIndex = pageIdx;
                    }
                }
            }

        } finally {
            rwLock.readLock().unlock();
        }
        return ouList;
    }


    /**
     * 获取所有元数据
     */
    public Map<String, Object> getAllMetadata(int docIndex) {
        // Returns the native metadata JSON as a map built by GsonUtils.parseStringMap, or null
        // when the answer is empty.
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument", "getAllMetadata: ");
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            String result = mAPI.getAllMetadata(docIndex);
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            return GsonUtils.parseStringMap(result);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 根据批注ID获取动作列表
     *
     * @param pageIndex    id所在页
     * @param annotationId 批注id
     */
    public List<OFDAction> getAnnotAction(int pageIndex, long annotationId) {
        // Returns an empty list in every failure case. Goto destinations are converted from page
        // ID to virtual page as in getAVIActions, and each action is tagged with its document.
        rwLock.readLock().lock();
        List<OFDAction> actions;
        try {
            actions = new ArrayList<>();
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
            } else {
                VirtualDocInfo vdi = getVirtualDocInfo(pageIndex);
                if (vdi == null) {
                    return actions;
                }
                List<OFDAction> temp = mAPI.getAnnotAction(vdi.getDocIndex(), vdi.getPage(), annotationId);
                if (temp == null) {
                    return actions;
                }
                //页面索引
                for (OFDAction action : temp) {
                    action.docIndex = vdi.getDocIndex();
                    if (action instanceof OFDActionGoto && ((OFDActionGoto) action).getDest() != null) {
                        int pageIdx = getPageIndexByPageID(
                                vdi.getDocIndex(),
                                ((OFDActionGoto) action).getDest().PageId
                        );
                        ((OFDActionGoto) action).getDest().PageIndex = pageIdx;
                    }
                }
                actions.addAll(temp);
            }
        } finally {
            rwLock.readLock().unlock();
        }
        return actions;
    }

    /**
     * 返回虚拟合并之后的附件数量
     */
    public int getAttachmentCount() {
        // Sums getAttachmentCount(i) over getVirtualDocCount documents, which is one document
        // without a virtual open.
        int count = 0;
        for (int i = 0; i < getVirtualDocCount(); i++) {
            count += getAttachmentCount(i);
        }
        return count;
    }

    /**
     * 获取虚拟合并的附件信息
     */
    public List<Attachment> getAttachmentInfo() {
        // Concatenates the per-document lists in document order, skipping documents that return
        // null.
        List<Attachment> attachments = new ArrayList<>();
        for (int i = 0; i < getVirtualDocCount(); i++) {
            List<Attachment> attachmentInfo = getAttachmentInfo(i);
            if (attachmentInfo != null)
                attachments.addAll(attachmentInfo);
        }
        return attachments;
    }

    /**
     * 获取虚拟合并的书签信息
     */
    public List<OFDBookMark> getBookMarks() {
        // Names are read per document and each destination is resolved through getBookmarkDest,
        // whose page index is already virtual; a bookmark without a destination is kept with only
        // its name and document index.
        rwLock.readLock().lock();
        List<OFDBookMark> bookMarkList;
        try {
            bookMarkList = new ArrayList<>();
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
            } else {
                DebugLogger.info("OFDDocument", "getBookMarks: ");
                for (int i = 0; i < getVirtualDocCount(); i++) {
                    String[] names = mAPI.getBookmarkNames(i);
                    if (names == null) {
                        DebugLogger.error("OFDDocument", "getBookMarks: result=null");
                        continue;
                    }
                    for (String name : names) {
                        OFDBookMark model = new OFDBookMark();
                        model.setDocIndex(i);
                        model.setName(name);
                        OFDDest bookmarkDest = getBookmarkDest(i, name);
                        if (bookmarkDest != null) {
                            model.setPageIndex(bookmarkDest.PageIndex);
                            model.setDest(bookmarkDest);
                        }

                        bookMarkList.add(model);
                    }
                }
            }
        } finally {
            rwLock.readLock().unlock();
        }
        return bookMarkList;
    }


    /*******************************************************
     *                                Public                                         *
     ********************************************************/
    public OFDDest getBookmarkDest(int vdocIndex, String str) {
        rwLock.readLock().lock();
        OFDDest resultData = null;
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }

            DebugLogger.info("OFDDocument", "getBookmarkDest: ");

            // The native PageIndex is local to vdocIndex and is replaced by its virtual index
            // before returning.
            resultData = mAPI.getBookmarkDest(vdocIndex, str);
            if (resultData != null) {
                resultData.PageIndex = getVirtualPage(vdocIndex, resultData.PageIndex);  //get real vpage
            } else {
                DebugLogger.error("OFDDocument", "getBookmarkDest: result=null");
            }
        } finally {
            rwLock.readLock().unlock();
        }
        return resultData;
    }

    /**
     * Returns null on a seal-service error reported through getOesError, and an empty list when
     * the answer is empty or unparsable, so callers can tell the two apart.
     */
    public List<OesCert> getCertList(String linkManID, final IndexedResultListener callback) {
        DebugLogger.info("OFDDocument","getSealList: ");
        rwLock.readLock().lock();
        List<OesCert> result = null;
        try {
            result = new ArrayList<OesCert>();
            String jsonCertList;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return result;
            }
            jsonCertList = this.mAPI.getCertList(0, linkManID);
            if (getOesError(0,callback)) {
                DebugLogger.error("OFDDocument",mAPI.getErrorMessage(0));
                result = null;
            } else {
                if (TextUtils.isEmpty(jsonCertList)) {
                    return result;
                }
                Signature.GetCertList.Output output = GsonUtils.fromJson(jsonCertList, Signature.GetCertList.Output.class);
                if (output == null) {
                    return result;
                }
                result = output.getCertList();
            }
        } finally {
            rwLock.readLock().unlock();
        }
        return result;
    }

    /**
     * Copies the custom metadata of vdocIndex in its order, leaving out the three producer keys.
     * Each value is cast to String, so a non-string value throws ClassCastException.
     */
    public Map<String, String> getCertificateInfo(int vdocIndex) {
        rwLock.readLock().lock();
        Map<String, String> map = null;
        try {
            map = new LinkedHashMap<String, String>();
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
            } else {
                Map<String, Object> customMetadata = getCustomMetadata(vdocIndex);
                if (customMetadata != null) {
                    for (Map.Entry<String, Object> entry : customMetadata.entrySet()) {
                        String key = entry.getKey();
                        if (key.equals("native-producer")) {
                            continue;
                        } else if (key.equals("native_producer")) {
                            continue;
                        } else if (key.equals("producer-version")) {
                            continue;
                        }

                        map.put(entry.getKey(), (String) entry.getValue());
                    }
                }
            }
        } finally {
            rwLock.readLock().unlock();
        }
        return map;
    }

    /**
     * The parameter is passed to the native call as a document index.
     */
    public Map<String, Object> getCustomMetadata(int vpage) {
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument","getCustomMetadata: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            String jsonResult = mAPI.getCustomMetadata(vpage);
            if (TextUtils.isEmpty(jsonResult)) {
                return null;
            }
            Dom.CustumMetaData.Output output = GsonUtils.fromJson(jsonResult, Dom.CustumMetaData.Output.class);
            if (output == null) {
                return null;
            }
            return output.CustomMetaDatas;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Reads the rand key of document 0; null when the library is not initialised.
     */
    public String getDecryptRandKey() {
        rwLock.readLock().lock();
        String result = null;
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return result;
            }
            result = mAPI.getRandkey(0);
        } finally {
            rwLock.readLock().unlock();
        }
        return result;
    }

    /**
     * showall selects mode 4 or 1 for the native call, and a non-empty JSON answer becomes an
     * SMExtended.
     */
    public SMExtended getDocExtended(boolean showall) {
        rwLock.readLock().lock();
        try {
            SMExtended prop = null;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            int type = showall ? 4 : 1;
            String jsonResult = mAPI.getSecExtendProperties(0, type);
            if (TextUtils.isEmpty(jsonResult)) {
                return null;
            }
            prop = GsonUtils.fromJson(jsonResult, SMExtended.class);
            return prop;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Same mode choice as getDocExtended; the JSON answer becomes a map.
     */
    public Map<String, Object> getDocParamter(boolean showall) {
        rwLock.readLock().lock();
        try {
            Map<String, Object> resultMap = null;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            int type = showall ? 4 : 1;
            String jsonResult = mAPI.getSecProperty(0, type);
            if (TextUtils.isEmpty(jsonResult)) {
                return null;
            }
            resultMap = GsonUtils.parseStringMap(jsonResult);
            return resultMap;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    public List<OFDText> getDocumentTextInfo(int vpage, OFDRectF areaRect, int readingOrder) {
        // Rotation is handled both ways: the area is turned into the page's unrotated coordinates
        // before selection, and on a rotated page every returned boundary is turned back into the
        // rotated view. readingOrder is passed as the selection mode.
        List<OFDText> documentMapTexts = this.getDocumentTextInfoInside(vpage, PathUtils.rotateRectByDocumentPage(this, areaRect, vpage, false), readingOrder);

        if (documentMapTexts != null) {
            PageWH vpageWH = this.getPageInfo(vpage, false, false, 0.0F, false, (RectF)null, (RectF)null);
            float pageWidth1 = 0.0F;
            float pageHeight1 = 0.0F;
            int pageRotate = 0;
            if (vpageWH != null) {
                pageWidth1 = vpageWH.getWidth();
                pageHeight1 = vpageWH.getHeight();
                pageRotate = vpageWH.getRotate();
            }

            if (pageRotate != 0) {
                for (OFDText documentMapText : documentMapTexts) {
                    documentMapText.setBoundary(PathUtils.rotateRect(documentMapText.getBoundary(), pageWidth1, pageHeight1, pageRotate, true));
                }
            }
        }

        return documentMapTexts;
    }

    /**
     * Abstract of document 0, with the same 4 or 1 mode choice as the static helpers.
     */
    public String getFileAbstract(boolean showall) {
        rwLock.readLock().lock();
        try {
            String resultStr = null;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            int type = showall ? 4 : 1;
            resultStr = mAPI.getAbstract(0, type);
            return resultStr;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * The first source file, or null when the document was not opened from a file.
     */
    public String getFilePath() {
        if (mOfdFiles.size() > 0) {
            return mOfdFiles.get(0).getAbsolutePath();
        }
        return null;
    }

    /**
     * Concatenates the font lists of every document in document order.
     */
    public List<OFDFont> getFontList() {
        List<OFDFont> result = new ArrayList<OFDFont>();
        for (int i = 0; i < getVirtualDocCount(); i++) {
            List<OFDFont> temp = getFontList(i);
            if (temp != null) {
                result.addAll(temp);
            }
        }
        return result;
    }

    /**
     * Fewer than three points give 0 without a native call; the local name getAzimuth holds the
     * area value.
     */
    public double getGisArea(long annotationID, List<PointF> arrayList) {
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument","getGisArea: " + annotationID + " points=" + GsonUtils.toJson(arrayList));
            double getAzimuth = 0.0;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return getAzimuth;
            }
            if (arrayList.size() < 3) {
                return getAzimuth;
            }
            Dom.GISArea.Input input = new Dom.GISArea.Input();
            input.PointArray = arrayList;
            getAzimuth = mAPI.getGisArea(annotationID, GsonUtils.toJson(input));
            return getAzimuth;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 得到annotationID的 Boundary 边框
     */
    public OFDRectF getGisBoundary(long annotationID) {
        // Converts the native Left, Top, Right and Bottom into an OFDRectF; null when the answer
        // or its Boundary is missing.
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument","getGisBoundary: " + annotationID);
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            String jsonResult = mAPI.getGisBoundary(annotationID);
            if (TextUtils.isEmpty(jsonResult)) {
                return null;
            }
            Dom.GISBoundary.Output output = GsonUtils.fromJson(jsonResult, Dom.GISBoundary.Output.class);
            if (output == null || output.Boundary == null) {
                return null;
            }
            return new OFDRectF(output.Boundary.Left, output.Boundary.Top, output.Boundary.Right, output.Boundary.Bottom);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 获取两点之间的方位角
     */
    public double[] getGisDirection(long annotationID, PointF pointF1, PointF pointF2) {
        // Returns the two azimuth values of the native answer in order, or null when it is empty
        // or unparsable.
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument","getGisDirection: " + annotationID + " start=" + GsonUtils.toJson(pointF1) + " end=" + GsonUtils.toJson(pointF2));

            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            String jsonResult = mAPI.getAzimuth(annotationID, pointF1.x, pointF1.y, pointF2.x, pointF2.y);

            if (TextUtils.isEmpty(jsonResult)) {
                return null;
            }

            Dom.GISAzimuth.Output output = GsonUtils.fromJson(jsonResult, Dom.GISAzimuth.Output.class);
            if (output == null) {
                return null;
            }

            return new double[]{output.Azimuth1, output.Azimuth2};
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 计算annotationID的两个点之间的距离
     */
    public double getGisDistance(long annotationID, PointF pointF1, PointF pointF2) {
        // Returns the native distance between the two points, or 0 when the library is not
        // initialised.
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument","getGisDistance: " + annotationID + " start=" + GsonUtils.toJson(pointF1) + " end=" + GsonUtils.toJson(pointF2));

            double result = 0;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return result;
            }
            result = this.mAPI.GetGisDistance(annotationID, pointF1.x, pointF1.y, pointF2.x, pointF2.y);
            return result;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 得到指定 annotation上的点的 经纬度和高程
     */
    public double[] getGisLocation(long annotationID, float x, float y) {
        // Returns longitude, latitude and altitude in that order, or null.
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument","getGisLocation: " + annotationID + "  " + x + "  " + y);
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            String jsonResult = mAPI.getGisPointInfo(annotationID, x, y);
            if (TextUtils.isEmpty(jsonResult)) {
                return null;
            }
            Dom.GISLocation.Output output = GsonUtils.fromJson(jsonResult, Dom.GISLocation.Output.class);
            if (output == null) {
                return null;
            }
            return new double[]{output.Longitude, output.Latitude, output.Altitude};
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Only the first OFDImage in the appearance is used: its id and the annotation id go with the
     * mapped page to getImageObjectDib, whose handle 0 means no image. Returns null when the
     * annotation has no image unit.
     */
    public Bitmap getImageResource(int index, long annotationID) {
        rwLock.readLock().lock();
        try {
            Bitmap resultBitmap = null;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            OFDAnnotation annotation = getOFDAnnotationByID(index, annotationID);         //得到标注
            if (annotation == null) {
                return null;
            }
            List<GraphicUnit> imageElementList = annotation.getAppearance();
            if (imageElementList != null) {
                for (int i = 0; i < imageElementList.size(); i++) {
                    if (imageElementList.get(i) instanceof OFDImage) {
                        long imageObject = imageElementList.get(i).getId();//图元ID

                        VirtualDocInfo vpage = getVirtualDocInfo(index);//虚拟文档序号转换
                        if (vpage == null) {
                            return null;
                        }
                        long  dibID = this.mAPI.getImageObjectDib(vpage.getDocIndex(), vpage.getPage(), annotationID, imageObject);
                        if (dibID == 0) {
                            DebugLogger.error("OFDDocument","getImageResource: result=null");
                            return null;
                        }
                        //获取图片
                        resultBitmap = DIBitmap.CreateBitmap(dibID);
                        break;
                    }
                }

            }
            return resultBitmap;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Writes the bitmap under the external cache directory in "annotImage" and returns what
     * writeImage returns, or null when there is no image.
     */
    public String getImageResourceByAnnotId(int pageIndex, long annotId) {
        Bitmap bitmap = getImageResource(pageIndex, annotId);
        if (bitmap == null) {
            return null;
        }
        String path = new File(Dom.appContext.getExternalCacheDir(), "annotImage").getAbsolutePath();
        return OfdUtils.writeImage(path, bitmap);
    }

    //获取发票信息
    public InvoiceInfo getInvoiceInfo() {
        // Invoice data of document 0, parsed into InvoiceInfo; null when the answer is empty.
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            String jsonResult = this.mAPI.getInvoiceInfo(0);
            if (TextUtils.isEmpty(jsonResult)) {
                return null;
            }
            InvoiceInfo invoiceInfo = GsonUtils.fromJson(jsonResult, InvoiceInfo.class);
            return invoiceInfo;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Reads document 0 with the page index unmapped; never returns null.
     */
    public List<String> getLayerNameArray(int pageIndex) {
        rwLock.readLock().lock();
        try {
            List<String> nameArray = new ArrayList<String>();
            DebugLogger.info("OFDDocument","getLayerNameArray: " + pageIndex);
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return nameArray;
            }
            List<String> layerNames = this.mAPI.getLayerNameArray(0, pageIndex);
            return layerNames == null ? new ArrayList<String>() : layerNames;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    //获取插件名称
    public List<String> getOESPlugins() {
        // The "Default" plug-in entry is removed from the returned names.
        rwLock.readLock().lock();
        List<String> result = null;
        DebugLogger.info("OFDDocument","getOESPlugins: ");
        try {
            result = new ArrayList<String>();
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return result;
            }
            List<String> oesPluginNames = this.mAPI.getOESPlugins(0);
            if (oesPluginNames != null) {
                result.addAll(oesPluginNames);
            }
            if (result.contains("Default")) {
                result.remove("Default");
            }
        } finally {
            rwLock.readLock().unlock();
        }
        return result;
    }

    /**
     * Unlike getOFDAnnotationByIndex, the result is not rotated to the page view and its docIndex
     * stays as parsed; only its page is set to the virtual page.
     */
    public OFDAnnotation getOFDAnnotationByID(int vPage, long annotID) {
        DebugLogger.info("OFDDocument","getOFDAnnotationByID: page=" + vPage + "  annotID=" + annotID);
        rwLock.readLock().lock();
        OFDAnnotation resultData = null;
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            VirtualDocInfo vpage = getVirtualDocInfo(vPage);
            if (vpage == null) {
                return null;
            }
            String jsonResult = this.mAPI.getAnnotByID(vpage.getDocIndex(), vpage.getPage(), annotID);
            if (TextUtils.isEmpty(jsonResult)) {
                DebugLogger.error("OFDDocument","getOFDAnnotationByID: result=null");
                return null;
            }
            resultData = GsonUtils.fromJson(jsonResult, OFDAnnotation.class);
            if (resultData == null) {
                return null;
            }

            resultData.setPage(vPage);
        } finally {
            rwLock.readLock().unlock();
        }
        return resultData;
    }

    /**
     * index is the native position on the local page; the result is turned into page view by
     * PathUtils.rotateAnnotationToPage and tagged with the virtual page and its document.
     */
    public OFDAnnotation getOFDAnnotationByIndex(int vPage, int index) {
        DebugLogger.info("OFDDocument","getOFDAnnotationByIndex: page=" + vPage + "  annotIndex=" + index);
        rwLock.readLock().lock();
        OFDAnnotation resultData = null;
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            VirtualDocInfo vpage = getVirtualDocInfo(vPage);
            if (vpage == null) {
                return null;
            }
            String jsonResult = this.mAPI.getAnnot(vpage.getDocIndex(), vpage.getPage(), index);
            if (TextUtils.isEmpty(jsonResult)) {
                DebugLogger.error("OFDDocument","getOFDAnnotationByIndex: result=null");
                return null;
            }
            resultData = GsonUtils.fromJson(jsonResult, OFDAnnotation.class);
            if (resultData == null) {
                return null;
            }

            resultData = PathUtils.rotateAnnotationToPage(this, vPage, resultData);
            resultData.setPage(vPage);
            resultData.setDocIndex(vpage.getDocIndex());
        } finally {
            rwLock.readLock().unlock();
        }
        return resultData;
    }

    /**
     * Loads, and caches, the annotations of every page, then returns the first whose "name"
     * parameter matches nameID by OfdUtils.equalsOrBothEmpty.
     */
    public OFDAnnotation getOFDAnnotationByNameId(String nameID) {
        List<OFDAnnotation> ofdAnnotations = getOFDAnnotationByPages(null);
        if (ofdAnnotations == null || ofdAnnotations.size() == 0) {
            return null;
        }
        for (OFDAnnotation annotation : ofdAnnotations) {
            Map parameters = annotation.getParameters();
            if (parameters == null) {
                continue;
            }
            if (OfdUtils.equalsOrBothEmpty((String)parameters.get("name"), nameID)) {
                return annotation;
            }
        }
        return null;
    }

    //得到当前页面相关标注
    public List<OFDAnnotation> getOFDAnnotationByPage(int vPage) {
        rwLock.readLock().lock();
        List<OFDAnnotation> retList = null;
        try {
            // On a cache miss the page is read by index from 0 to count - 1, entries that fail to
            // load are skipped, the list is reversed so the last native index comes first, and it
            // is stored. Callers always get a new list, but the annotation objects are shared with
            // the cache, so changing one changes the cached copy. The reentrant read lock lets the
            // nested getOFDAnnotationByIndex calls take it again.
            List<OFDAnnotation> cacheAnnots = getMapOFDAnnotations(vPage);//得到标注
            if (cacheAnnots == null) {
                cacheAnnots = new ArrayList<OFDAnnotation>();
                int annotCount = getOFDAnnotationCount(vPage);
                DebugLogger.info("OFDDocument","getOFDAnnotationByPage: annotCount=" + annotCount);

                for (int i = 0; i < annotCount; i++) {
                    OFDAnnotation ofdAnnotationByIndex = getOFDAnnotationByIndex(vPage, i);
                    if (ofdAnnotationByIndex != null) {
                        cacheAnnots.add(ofdAnnotationByIndex);
                    }
                }
                Collections.reverse(cacheAnnots);
                addMapOFDAnnotations(vPage, cacheAnnots);
            }
            retList = new ArrayList<OFDAnnotation>();
            retList.addAll(cacheAnnots);
        } finally {
            rwLock.readLock().unlock();
        }

        return retList;
    }

    //获取批注信息
    public List<OFDAnnotation> getOFDAnnotationByPages(List<Integer> vPages) {
        // Null or empty means every page in order; each page goes through the cache of
        // getOFDAnnotationByPage.
        DebugLogger.info("OFDDocument","getOFDAnnotationbyPages: ");
        List<OFDAnnotation> result = new ArrayList<>();
        int pageIndex = 0;
        if (vPages == null || vPages.size() == 0) {
            int pageCount = getPageCount();
            while (pageIndex < pageCount) {      //遍历页面
                result.addAll(getOFDAnnotationByPage(pageIndex));
                pageIndex++;
            }
        } else {
            while (pageIndex < vPages.size()) {
                result.addAll(getOFDAnnotationByPage(vPages.get(pageIndex)));
                pageIndex++;
            }
        }
        return result;
    }

    //得到注解数量
    public int getOFDAnnotationCount(int vPage) {
        // Annotation count of the mapped local page; 0 when the library is missing or the page
        // does not resolve.
        rwLock.readLock().lock();
        int resultCount = 0;
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return 0;
            }
            VirtualDocInfo vpage = getVirtualDocInfo(vPage);
            if (vpage == null) {
                return 0;
            }
            resultCount = this.mAPI.getAnnotCount(vpage.getDocIndex(), vpage.getPage());
            return resultCount;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Permissions of document 0, read with the flag false and parsed into OFDSafety.
     */
    public OFDSafety getOFDSafety() {
        rwLock.readLock().lock();
        try {
            OFDSafety userRight = null;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            String jsonResult = this.mAPI.getPermissions(0, false);
            if (TextUtils.isEmpty(jsonResult)) {
                return null;
            }
            userRight = GsonUtils.fromJson(jsonResult, OFDSafety.class);
            return userRight;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Reads the Base64 value stored under a fixed custom metadata key of document 0 and decodes it
     * into a String with the platform charset; null when the metadata or the key is missing.
     */
    public String getOriginalInfo() {
        DebugLogger.info("OFDDocument","getOriginalInfo: ");
        Map<String, Object> customMetadata = getCustomMetadata(0);
        if (customMetadata == null) {
            return null;
        }
        String licBase64 = (String) customMetadata.get("key_licence_val.xml");
        if (licBase64 == null) {
            return null;
        }
        byte[] signedLic = Base64.decode(licBase64, 0);
        return new String(signedLic);
    }

    /**
     * Concatenates the outline trees of every document, each rooted at id 0.
     */
    public List<OutLine> getOutLine() {
        List<OutLine> result = new ArrayList<>();
        for (int i = 0; i < getVirtualDocCount(); i++) {
            List<OutLine> temp = getOutLine(i);
            if (temp != null) {
                result.addAll(temp);
            }
        }
        return result;
    }


    /**
     * Runs without the license check. Only Goto actions get their document index and a virtual
     * PageIndex from their page ID; other actions are returned untouched. Arrays.asList wraps the
     * array, so the list has a fixed size.
     */
    public List<OFDAction> getOutlineActions(int docIndex, long outlineId) {
        rwLock.readLock().lock();
        try {
            OFDAction[] actions = mAPI.getOutlineActions(outlineId);
            if (actions != null) {
                for (OFDAction action : actions) {
                    if (action instanceof OFDActionGoto) {
                        action.docIndex = docIndex;
                        if (((OFDActionGoto) action).getDest() != null) {
                            int page = getPageIndexByPageID(docIndex, ((OFDActionGoto) action).getDest().PageId);
                            ((OFDActionGoto) action).getDest().PageIndex = page;
                        }
                    }
                }
                return Arrays.asList(actions);
            } else {
                return null;
            }
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Counts pages across all documents in a virtual open, otherwise of document 0 only.
     */
    public int getPageCount() {
        rwLock.readLock().lock();
        try {
            int count = 0;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return 0;
            }
            if (isVirtualOpen) {
                count = mAPI.getVirtualPageCount();
            } else {
                count = mAPI.getPageCount(0);
            }
            DebugLogger.info("OFDDocument", "getPageCount:" + count);
            return count;
        }finally {
            rwLock.readLock().unlock();
        }

    }

    /**
     * Turns a page ID of docIndex into a local page index and then into a virtual one.
     */
    public int getPageIndexByPageID(int docIndex, int pageID) {
        DebugLogger.info("OFDDocument", "getPageIndexByPageID: pageid=" + pageID);
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return -1;
            }
            int page = mAPI.getPageIndexByPageID(docIndex, pageID);
            return getVirtualPage(docIndex, page);
        }finally {
            rwLock.readLock().unlock();
        }
    }

    public PageWH getPageInfo(int page, boolean cliped, boolean annotBox, float margin,boolean minHeight,
                              RectF rectF,RectF maxrect) {
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            Dom.GetPageInfo.Input input = new Dom.GetPageInfo.Input();
            // cliped asks the native side for the text, seal and non-text boxes together; annotBox
            // asks for annotation boxes separately.
            input.setTextBox(cliped);
            input.setAnnotBox(annotBox);
            input.setSealBox(cliped);
            input.setNonTextBox(cliped);
            DebugLogger.info("OFDDocument", "getPageInfo: " + GsonUtils.toJson(input));
            VirtualDocInfo dInfo = getVirtualDocInfo(page);
            if (dInfo == null) return null;
            String result = mAPI.getPageInfo(dInfo.getDocIndex(), dInfo.getPage(), GsonUtils.toJson(input));
            if (TextUtils.isEmpty(result)) {
                DebugLogger.error("OFDDocument", "getPageWH: result=null");
                return null;
            }

            DebugLogger.info("OFDDocument", "getPageInfo: result==" + result);
            PageWH pageWH = GsonUtils.fromJson(result, PageWH.class);
            if (pageWH == null) {
                DebugLogger.error("OFDDocument", "getPageWH: result=null");
                return null;
            }
            // The result carries the virtual page number it was asked for.
            pageWH.setPage(page);
            // Without cliped, or when no content box came back, the page info is returned
            // unchanged; otherwise its content box is reshaped below.
            if (!cliped || pageWH.getContentBox() == null) {
                return pageWH;
            }
            RectF contentBox = pageWH.getContentBox();
            // The content box grows by margin on every side and is clamped to the page: a box from
            // 20 to 180 with margin 5 on a 210 wide page gives 15 to 185, and margin 30 gives 0 to
            // 210.
            float left = contentBox.left - margin;
            float right = contentBox.right + margin;
            float top = contentBox.top - margin;
            float bottom = contentBox.bottom + margin;
            if (left < 0) {
                left = 0;
            }
            if (top < 0) {
                top = 0;
            }
            if (right > pageWH.getWidth()) {
                right = pageWH.getWidth();
            }
            if (bottom > pageWH.getHeight()) {
                bottom = pageWH.getHeight();
            }
            //如果为横向，改用maxrect
            if (pageWH.getWidth()>pageWH.getHeight()){
                rectF = maxrect;
            }
            // minHeight spans the full page height and, with a rectF of positive size, widens the
            // box sideways: a rectF wider than the page fills the width, otherwise the box grows
            // to include it, so 15..185 with rectF 10..200 becomes 10..200, the right edge capped
            // at the page width.
            if (minHeight){
                top = 0;
                bottom = pageWH.getHeight();
            }
            if (minHeight && rectF != null && rectF.width() > 0 && rectF.height() > 0) {
                if(rectF.width() > pageWH.getWidth()){
                    //左右填充
                    left = 0;
                    right = pageWH.getWidth();
                }else{
                    //左有文字，left为文字坐标，右有文字，right为文字坐标
                    if (left > rectF.left) {
                        left = rectF.left;
                    }
                    if (right < rectF.right) {
                        right = rectF.right;
                        if (pageWH.getWidth() < right) {
                            right = pageWH.getWidth();
                        }
                    }
                }
            }
            // The box is changed in place on the PageWH that is returned.
            contentBox.set(left, top, right, bottom);
            return pageWH;
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Reads one page object by id from the mapped page and parses it as a GraphicUnit; null for a
     * missing answer.
     */
    public GraphicUnit getPageObject(int pageIndex, int id) {
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            VirtualDocInfo dInfo = getVirtualDocInfo(pageIndex);
            if (dInfo == null) return null;
            String result = mAPI.getPageObject(dInfo.getDocIndex(), dInfo.getPage(), id);
            if (TextUtils.isEmpty(result)) {
                DebugLogger.error("OFDDocument", "getSemanticsRects: result=null");
                return null;
            }
            return GsonUtils.fromJson(result, GraphicUnit.class);
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Layout is width, height, page ID, rotation; addBookMark, exportPicture, addPicture and the
     * signature methods read these positions.
     */
    public float[] getPageWH(int page) {
        PageWH pageWH = getPageInfo(page,false, false, 0,false,null,null);
        if (pageWH != null) {
            return new float[]{pageWH.getWidth(), pageWH.getHeight(), pageWH.getPageID(), pageWH.getRotate()};
        } else {
            return null;
        }
    }

    /**
     * Purpose annotation parameters of document 0; an empty list when nothing parses.
     */
    public List<String> getPurposeAnnots() {
        rwLock.readLock().lock();
        try {
            List<String> list = new ArrayList<>();
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return list;
            }
            DebugLogger.info("OFDDocument", "getPurposeAnnots: ");
            String result = mAPI.getPurposeAnnotParams(0);
            if (!TextUtils.isEmpty(result)) {
                Annot.GetPurposeAnnotParams.Output obj = GsonUtils.fromJson(result, Annot.GetPurposeAnnotParams.Output.class);
                if (obj == null) return list;
                return obj.getAnnotParameters();
            }
            return list;
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Estimated number of threads waiting on rwLock, as reported by ReentrantReadWriteLock.
     */
    public int getQueueLength() {
        return rwLock.getQueueLength();
    }

    /**
     * Uses 0 as the first argument of getResource(int, long), which it passes on as the document
     * index.
     */
    public byte[] getResource(long resID) {
        return getResource(0, resID);
    }

    /**
     * Uses 0 as the document index of getResourceType(int, long).
     */
    public String getResourceType(long resID) {
        return getResourceType(0, resID);
    }

    /**
     * Asks the seal service through document 0; a login or timeout error is reported by
     * getOesError and gives null. The image is built from the dib handle in the answer.
     */
    public SealImage getSealImage(String sealName, String oesURL, IndexedResultListener listener) {
        DebugLogger.info("OFDDocument", "getSealImage: ");
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            String result = mAPI.getSealImage(0, sealName, oesURL, 0);
            if (getOesError(0, listener)) return null;
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            SealImage image = GsonUtils.fromJson(result, SealImage.class);
            if (image == null) return null;
            image.setImage(DIBitmap.CreateBitmap(image.getImageDataDib()));
            return image;
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Checks the license before taking the read lock; otherwise the same error handling as
     * getSealImage, returning the SealInfo part of the answer.
     */
    public SealInfo getSealInfo(String sealName, String oesURL, IndexedResultListener listener) {
        DebugLogger.info("OFDDocument", "getSealInfo: ");
        if (!OfdApi.inited) {
            DebugLogger.info("OFDDocument", "ofd License not set!");
            return null;
        }
        rwLock.readLock().lock();
        try {
            String result = mAPI.getSealInfo(0, sealName, oesURL);
            if (getOesError(0, listener)) return null;
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            DebugLogger.info("OFDDocument", "getSealInfo: " + result);
            Signature.GetSealInfo.Output obj = GsonUtils.fromJson(result, Signature.GetSealInfo.Output.class);
            if (obj == null) return null;
            return obj.getSealInfo();
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Null on a seal-service error, an empty list when nothing comes back or it cannot be parsed.
     */
    public List<Seal> getSealList(String oesURL, IndexedResultListener listener) {
        DebugLogger.info("OFDDocument", "getSealList: ");
        rwLock.readLock().lock();
        try {
            List<Seal> result = new ArrayList<>();
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return result;
            }
            String sResult = mAPI.getSealList(0, oesURL);
            if (getOesError(0, listener)) return null;
            if (TextUtils.isEmpty(sResult)) {
                return result;
            }
            Signature.GetSealList.Output obj = GsonUtils.fromJson(sResult, Signature.GetSealList.Output.class);
            if (obj == null) return result;
            return obj.getSealList();
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Security mode of document 0.
     */
    public int getSecMode() {
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return 0;
            }
            return mAPI.getSecMode(0);
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Security type of document 0.
     */
    public int getSecType() {
        rwLock.readLock().lock();
        try {
            int decryptType = 0;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return 0;
            }
            decryptType = mAPI.getSecType(0);
            DebugLogger.info("OFDDocument", "getDecryptType:" + decryptType);
            return decryptType;
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Concatenates the semantic trees of every document in document order.
     */
    public List<OFDSemantics> getSemantics() {
        List<OFDSemantics> list = new ArrayList<>();
        for (int docIndex = 0; docIndex < getVirtualDocCount(); docIndex++) {
            List<OFDSemantics> semantics = getSemantics(docIndex);
            if (semantics != null) {
                list.addAll(semantics);
            }
        }
        return list;
    }

    /**
     * Uses the signature's own document index; PDF documents add DocType "PDF". Only the first
     * image in the native array is turned into a bitmap.
     */
    public Bitmap getSignatureImage(OFDSignature signature) {
        DebugLogger.info("OFDDocument", "getSignatureImage: ");
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            Signature.GetSignatureImage.Input input = new Signature.GetSignatureImage.Input();
            input.SignID = signature.getSignatureId();

            if ("pdf".equalsIgnoreCase(mFileType)) {
                input.DocType = "PDF";
            }

            String result = mAPI.getSignatureImage(signature.getDocIndex(), GsonUtils.toJson(input));
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            List<SealImage> array = GsonUtils.fromJsonArray(result, SealImage[].class);
            if (array == null || array.size() <= 0) return null;
            SealImage image = array.get(0);
            if (image == null) return null;
            return DIBitmap.CreateBitmap(image.getImageDataDib());
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Sums getSignaturesCount over every document.
     */
    public int getSignaturesCount() {
        DebugLogger.info("OFDDocument", "getSignaturesInfo: ");
        int signCount = 0;
        for (int docIndex = 0; docIndex < getVirtualDocCount(); docIndex++) {
            signCount += getSignaturesCount(docIndex);

        }
        return signCount;
    }

    /**
     * Concatenates the signatures of every document, each already tagged with its document and
     * virtual stamp pages.
     */
    public List<OFDSignature> getSignaturesInfo() {
        DebugLogger.info("OFDDocument", "getSignaturesInfo: ");
        List<OFDSignature> list = new ArrayList<>();
        for (int docIndex = 0; docIndex < getVirtualDocCount(); docIndex++) {
            List<OFDSignature> signaturesInfo = getSignaturesInfo(docIndex);
            if (signaturesInfo != null) {
                list.addAll(signaturesInfo);
            }
        }
        return list;
    }

    /**
     * Standard metadata of docIndex as a map, or null when the answer is empty.
     */
    public Map<String, Object> getStandardMetadata(int docIndex) {
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument", "getStandardMetadata: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            String result = mAPI.getStandardMetadata(docIndex);
            if (TextUtils.isEmpty(result)) {
                DebugLogger.info("OFDDocument", "getStandardMetadata: error" + result);
                return null;
            }
            return GsonUtils.parseStringMap(result);
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Reads the text that setTextDocument stored under the documentContent key of document 0.
     */
    public String getTextDocument() {
        Map<String, Object> customMetaData = getCustomMetadata(0);
        if (customMetaData == null) return null;
        return (String) customMetaData.get("documentContent");
    }

    /**
     * 1 without a virtual open, so per-document loops run once when initialised, and 0 when the
     * library is not initialised, so they do not run at all.
     */
    public int getVirtualDocCount() {
        rwLock.readLock().lock();
        try {
            int count = 0;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return 0;
            }
            if (isVirtualOpen) {
                count = mAPI.getVirtualDocCount();
            } else {
                count = 1;
            }
            return count;
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Falls back to 0 for an unresolvable page, the same value as a page in the first document.
     */
    public int getVirtualDocIndex(int page) {
        VirtualDocInfo info = getVirtualDocInfo(page);
        if (info != null)
            return info.getDocIndex();
        else
            return 0;
    }

    /**
     * Called before nearly every page operation: the native answer is JSON holding the document
     * index and the local page, and an empty answer gives null, which callers treat as an invalid
     * page.
     */
    public VirtualDocInfo getVirtualDocInfo(int page) {
        rwLock.readLock().lock();
        try {
            String docInfo;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            docInfo = mAPI.getVirtualDocInfo(page);
            DebugLogger.info("OFDDocument", "getVirtualDocInfo:" + docInfo);
            if (TextUtils.isEmpty(docInfo)) return null;
            VirtualDocInfo info = GsonUtils.fromJson(docInfo, VirtualDocInfo.class);
            return info;
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Reverse of getVirtualDocInfo; 0 when the library is not initialised.
     */
    public int getVirtualPage(int docIndex, int page) {
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return 0;
            }
            return mAPI.getVirtualPageIndex(docIndex, page);
        }finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Local page of a virtual page, or 0 when the page does not resolve.
     */
    public int getVirtualRealPageIndex(int pageIndex) {
        VirtualDocInfo info = getVirtualDocInfo(pageIndex);
        if (info != null)
            return info.getPage();
        else
            return 0;
    }

    /**
     * Imports annotations from an existing file into document 0, with isoverd sent as ReadOnly.
     * The whole cache is cleared first, since imported annotations can land on any page.
     */
    public boolean importAnnotToFile(String filepath, List<AType> annotTypes, boolean isoverd) {
        DebugLogger.info("OFDDocument", "exportAnnotToFile: ");
        clearMapOFDAnnotations();
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }

            Annot.ImportAnnot.Input inputParam = new Annot.ImportAnnot.Input();
            inputParam.QueryCondition = annotTypes;
            inputParam.ReadOnly = isoverd;

            File file = new File(filepath);
            if (file.exists() && mAPI.importAnnotFromFile(0, filepath, GsonUtils.toJson(inputParam))) {
                isModify = true;
                return true;
            } else {
                return false;
            }
        }finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * With insertPage -1 the file goes into the last document at position -1; otherwise the
     * virtual page picks the document and its local page the position. The type sent is the
     * current mFileType in upper case, or OFD when unset, and an empty pageRange means all. Only a
     * native return of 0 is success.
     */
    public boolean insertDocument(String filePath, int insertPage, String pageRange) {
        clearMapOFDAnnotations();
        rwLock.writeLock().lock();
        try {
            int docIndex = 0;
            int position = -1;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            if (insertPage != -1) {
                VirtualDocInfo info = getVirtualDocInfo(insertPage);
                if (info == null) return false;
                docIndex = info.getDocIndex();
                position = info.getPage();
            } else {
                docIndex = getVirtualDocCount() - 1;
            }
            File file = new File(filePath);
            if (!file.exists()) return false;
            long curTime = System.currentTimeMillis();

            Dom.InsertDocument.Input input = new Dom.InsertDocument.Input();
            input.setFileType(!TextUtils.isEmpty(mFileType) ? mFileType.toUpperCase() : "OFD");
            input.setInsertToIndex(position);
            if (TextUtils.isEmpty(pageRange)) {
                input.setPageRange("all");
            } else {
                input.setPageRange(pageRange);
            }
            String strInput = GsonUtils.toJson(input);
            int iRet = mAPI.importPages(docIndex, filePath, strInput);
            DebugLogger.info("OFDDocument", "InsertDocument cost=" + (System.currentTimeMillis() - curTime));
            if (iRet == 0) {
                isModify = true;
                return true;
            } else {
                return false;
            }
        }finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Same target choice as insertDocument; count blank pages of pageW by pageH are inserted.
     */
    public boolean insertPages(int pageIndex, float pageW, float pageH, int count) {
        clearMapOFDAnnotations();
        rwLock.writeLock().lock();
        try {
            int docIndex = 0;
            int position = -1;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            if (pageIndex != -1) {
                VirtualDocInfo info = getVirtualDocInfo(pageIndex);
                if (info == null) return false;
                docIndex = info.getDocIndex();
                position = info.getPage();
            } else {
                docIndex = getVirtualDocCount() - 1;
            }
            long curTime = System.currentTimeMillis();
            boolean iRet = mAPI.insertPage(docIndex, position, pageW, pageH, count);
            DebugLogger.info("OFDDocument", "InsertDocument cost=" + (System.currentTimeMillis() - curTime));
            if (iRet) {
                isModify = true;
                return true;
            } else {
                return false;
            }
        }finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Works only in a virtual open. A file that OfdUtils.isSameFile matches with an open one is
     * refused. mFileType is replaced by the new file's detected type, falling back to its declared
     * one, and password and randkey are cleared. On success the file is inserted into mOfdFiles at
     * position, so position must lie between 0 and the list size, or List.add throws.
     */
    public boolean insertVirtualDocument(FileResource res, int position) {
        clearMapOFDAnnotations();
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            if (res == null)
                return false;
            if (isVirtualOpen) {
                if (mOfdFiles == null) return false;
                for (int i = 0; i < mOfdFiles.size(); i++) {
                    if (OfdUtils.isSameFile(mOfdFiles.get(i), new File(res.getFilePath()))) {
                        DebugLogger.error("OFDDocument", "insertVirtualDocument repeat file!");
                        return false;
                    }
                }

                String resType = res.getFileType();
                // type detected from the file content, preferred over the declared one
                String resFileType = getRealFileType(mAPI.getFileType(res.getFilePath()));
                mFileType = !TextUtils.isEmpty(resFileType) ? resFileType : resType;
                mPassword = "";
                mRandkey = "";
                Dom.OpenDocument.Input input = new Dom.OpenDocument.Input();
                input.setFileType(mFileType);
                input.setPassword(mPassword);
                input.setRandkey(mRandkey);
                String strInput = GsonUtils.toJson(input);
                boolean result = mAPI.insertVirtualDoc(res.getFilePath(), position, strInput);
                if (result) {
                    isModify = true;
                    mOfdFiles.add(position,new File(res.getFilePath()));
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }finally {
            rwLock.writeLock().unlock();
        }
    }


    /**
     * Looks for annotations that OfdUtils.isPencil accepts and that touch Clip; with Clip null any
     * one of them is enough. Clip is moved into the annotation's own coordinates and tested
     * against each appearance unit, and an overlapping unit of a Path annotation counts at once.
     */
    public boolean isHavePenAnnotation(int pageIndex, OFDRectF Clip) {
        List<OFDAnnotation> list = getOFDAnnotationByPage(pageIndex);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                OFDAnnotation ofdAnnotation = list.get(i);
                if (OfdUtils.isPencil(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                    if (Clip == null) {
                        return true;
                    }
                    OFDRectF boundary = ofdAnnotation.getBoundary();
                    if (OfdUtils.ofdRectsOverlap(boundary, Clip)) {
                        OFDRectF ofdRectFCopy = new OFDRectF(Clip);
                        ofdRectFCopy.offset(-boundary.left, -boundary.top);
                        List<GraphicUnit> appearanceList = ofdAnnotation.getAppearance();
                        if (appearanceList != null) {
                            for (int j = 0; j < appearanceList.size(); j++) {
                                GraphicUnit graphicUnit = appearanceList.get(j);

                                OFDRectF bd = new OFDRectF(graphicUnit.getBoundary());

                                if (OfdUtils.ofdRectsOverlap(bd, ofdRectFCopy)) {

                                    if ("Path".equalsIgnoreCase(ofdAnnotation.getType())) {
                                        return true;
                                    } else if ("Stamp".equalsIgnoreCase(ofdAnnotation.getType())) {
                                        // For a Stamp image the overlap is moved into the image's
                                        // coordinates and scaled into bitmap pixels, then counts
                                        // only when that region is not blank: a unit 50 wide over
                                        // a 200 pixel bitmap gives deviation 0.25, so the region
                                        // is scaled by 4.
                                        if (graphicUnit instanceof OFDImage) {
                                            //处理印章图片
                                            OFDRectF ofdRectF1 = new OFDRectF(bd);
                                            ofdRectF1.intersect(ofdRectFCopy);
                                            ofdRectF1.offset(-bd.left, -bd.top);
                                            Bitmap bitmap2 = getImageResource(pageIndex, ofdAnnotation.getId());
                                            if (bitmap2 != null) {
                                                float deviation = bd.width() / bitmap2.getWidth();
                                                ofdRectF1.scale(1 / deviation);
                                                if (!BitmapUtils.isRegionBlank(bitmap2, OfdUtils.toRectF(ofdRectF1))) {
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否打开了 OFD 发票
     */
    public boolean isInvoice() {
        rwLock.readLock().lock();
        boolean bRet = false;
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return bRet;
            }
            boolean isOFDInvoice = mAPI.isInvoice(0);
            return isOFDInvoice;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    public boolean isModify() {
        return isModify;
    }

    /**
     * 是否为 OFDA 文档
     */
    public boolean isOFDA() {
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return false;
            }
            boolean isOFDADocument = mAPI.isOFDADocument(0);
            DebugLogger.debug("OFDDocument", "isOFDADocument:" + isOFDADocument);
            return isOFDADocument;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 获取文档打开状态
     */
    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 判断指定批注是否为签章
     */
    public boolean isSignStamp(int pageIndex, long annotId) {
        // Loads the annotation by ID, so a missing one gives false.
        OFDAnnotation ofdAnnotation = getOFDAnnotationByID(pageIndex, annotId);
        return isSignStamp(ofdAnnotation);
    }

    /**
     * 是否以虚拟文档方式打开
     *
     * @return isVirtualOpen
     */
    public boolean isVirtualOpen() {
        return isVirtualOpen;
    }

    /**
     * 关键字签章
     */
    public boolean keyWordSignatureSign(String keyWord, boolean showStamp, String signPath, boolean setTimeStamp, boolean setRevocationSset, boolean isOldVersion, boolean signatureValidation,
                                        int signIndex, String sealPWD,
                                        String signType, IndexedResultListener listener) {
        // Forwards its arguments in order to the twelve-parameter overload and adds false as
        // ckSigned; they match by position, so keyWord fills printRange, showStamp fills
        // onlyAddCoordinate and signPath fills keyword.
        boolean keyWordSignatureSign = keyWordSignatureSign(keyWord, showStamp, signPath, setTimeStamp, setRevocationSset, isOldVersion, signatureValidation, signIndex, sealPWD, signType, listener, false);
        return keyWordSignatureSign;

    }

    /**
     * 锁定批注对象
     */
    public void lockAnoot(int pageIndex, long annotId) {
        // Sets the locked parameter to "true" through setAnnotParameters.
        removeMapOFDAnnotations(pageIndex);
        Map<String, String> params = new HashMap<>();
        params.put("locked", "true");
        setAnnotParameters(pageIndex, annotId, params);
    }

    /**
     * OES 登录
     */
    public void loginOES(String user, String pwd) {
        // Logs into the seal service on document 0; the result is only logged, so a failed login
        // shows up later through getOesError in the seal calls.
        DebugLogger.debug("OFDDocument", "loginOES: ");
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return;
            }
            boolean isSuccessful = OfdApi.isSuccessful(mAPI.login(0, user, pwd));
            Log.i("OFDDocument", "loginOES: " + isSuccessful);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * OES Tonken 设置
     *
     * @param tonken Tonken
     */
    public void loginOESToken(String user, String tonken) {
        // Sends the token as SetToken JSON together with user through setExtendParam on document
        // 0.
        DebugLogger.debug("OFDDocument", "loginOESToken: ");
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return;
            }
            Dom.SetToken setToken = new Dom.SetToken();
            setToken.token = tonken;
            mAPI.setExtendParam(0, user, null, GsonUtils.toJson(setToken));
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 修改批注
     */
    public boolean modifyAnnotation(int pageIndex, OFDAnnotation ofdAnnotation) {
        // The annotation is classified by AnnotationModelFactory and turned out of page view by
        // PathUtils.rotateAnnotation before serialising. The native error code is only logged, so
        // true is returned whenever the library is ready and the page resolves.
        removeMapOFDAnnotations(pageIndex);
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return false;
            }
            VirtualDocInfo info = getVirtualDocInfo(pageIndex);
            if (info == null) {
                return false;
            }
            // rotate annotation
            String json = GsonUtils.toJson(PathUtils.rotateAnnotation(this, pageIndex, AnnotationModelFactory.classifyAnnotation(ofdAnnotation), ofdAnnotation));
            mAPI.setAnnot(info.getDocIndex(), info.getPage(), ofdAnnotation.getId(), json);
            DebugLogger.debug("OFDDocument", "modifyAnnotation:id=" + ofdAnnotation.getId() + "   error=" + mAPI.getErrorCode(info.getDocIndex()));
            isModify = true;
        } finally {
            rwLock.writeLock().unlock();
        }
        return true;
    }

    /**
     * 修改书签（文档多级结构）
     *
     * @param docIndex 文档序号
     * @param oldName 原书签名称
     * @param newName 新书签名称
     */
    public boolean modifyBookMark(int docIndex, String oldName, String newName) {
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return false;
            }
            DebugLogger.debug("OFDDocument", "modifyBookMark:" + oldName + "   " + newName);
            String[] marks = mAPI.getBookmarkNames(docIndex);
            // A newName already used in the document is refused before any rename.
            if (marks != null && Arrays.asList(marks).contains(newName)) {
                DebugLogger.error("OFDDocument", "modifyBookmark: name repeat");
                return false;
            }
            boolean result = mAPI.renameBookmark(docIndex, oldName, newName);
            if (!result) {
                DebugLogger.error("OFDDocument", "modifyBookmark: failed");
                return false;
            }
            isModify = true;
        } finally {
            rwLock.writeLock().unlock();
        }
        return true;
    }

    /**
     * 修改多媒体资源（文档多级结构）
     * @param docIndex 文档序号
     * @param mediaId 资源ID
     * @param mediaType 资源类型
     * @param resourcePath 修改资源路径
     */
    public boolean modifyResource(int docIndex, long mediaId, int mediaType, String resourcePath) {
        // Replaces the content of media resource mediaId with the file at resourcePath.
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return false;
            }
            boolean result = mAPI.resetMediaResource(docIndex, mediaId, mediaType, resourcePath);
            if (!result) {
                DebugLogger.error("OFDDocument", "addResource: result=null");
                return false;
            }
            isModify = true;
        } finally {
            rwLock.writeLock().unlock();
        }
        return true;
    }

    /**
     * OFD 转 OFDA 接口
     *
     * @param OFDAPath                  OFDA 存放文件路径
     * @param IsMergeMultiDoc           是否合并多文档
     * @param UseExternalAttachment     是否启用外部附件
     * @param OutputDirectory           输出目录
     * @param AttachmentRetainWhiteList 附件保留白名单
     * @param PubKeyCertificateWhiteList 证书保留白名单
     */
    public boolean ofdToOFDA(String OFDAPath, boolean IsMergeMultiDoc, boolean UseExternalAttachment, String OutputDirectory,String[] AttachmentRetainWhiteList, String[] PubKeyCertificateWhiteList) {
        // Passes null as the first native argument and writes the converted file to OFDAPath; the
        // options become one JSON object.
        rwLock.writeLock().lock();
        boolean bRet = false;
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return false;
            }

            Dom.OFDA.OFD2OFDAInput OFD2OFDAInput = new Dom.OFDA.OFD2OFDAInput();
            OFD2OFDAInput.IsMergeMultiDoc = IsMergeMultiDoc;
            OFD2OFDAInput.UseExternalAttachment = UseExternalAttachment;
            OFD2OFDAInput.OutputDirectory = OutputDirectory;
            OFD2OFDAInput.AttachmentRetainWhiteList = AttachmentRetainWhiteList;
            OFD2OFDAInput.PubKeyCertificateWhiteList = PubKeyCertificateWhiteList;

            String param = GsonUtils.toJson(OFD2OFDAInput);
            bRet = mAPI.ofd2OFDA(null, OFDAPath, param);

            DebugLogger.debug("OFDDocument", "ofdToOFDA:" + bRet);
            return bRet;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 点击事件
     */
    public boolean onClickEvent(int pageIndex, float x, float y, float radius, float mapInRatio, List<OFDAnnot> mOfdAnnots, List<OFDPageObject> mOfdObjects) {
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return false;
            }
            //获取页面宽高、旋转角度
            float pageW = 0;
            float pageH = 0;
            int pageRotate = 0;
            PageWH pageWH = getPageInfo(pageIndex, false,false,0,false,null,null);
            if (pageWH != null) {
                pageW = pageWH.getWidth();
                pageH = pageWH.getHeight();
                pageRotate = pageWH.getRotate();
            }
            VirtualDocInfo info = getVirtualDocInfo(pageIndex);
            if (info == null) {
                return false;
            }
            // The tap point is turned from the rotated page view into unrotated page coordinates
            // before the native hit test on the mapped page.
            PointF pt = PathUtils.rotatePoint(x, y, pageW, pageH, pageRotate, false);
            DebugLogger.debug("OFDDocument", "onClickEvent getDocIndex:" + info.getDocIndex() + " getPage:" + info.getPage() + " x:" + pt.x + " y:" + pt.y + " radius:" + radius + " zoom:" + mapInRatio + " ofdAnnotations:" + mOfdAnnots + " pageObjects:" + mOfdObjects);
            return mAPI.onClickEvent(info.getDocIndex(), info.getPage(), pt.x, pt.y, radius, mapInRatio, mOfdAnnots, mOfdObjects);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 保存操作 ,Pdf会进行转换操作，因此需要重建document
     */
    public boolean packageSave(int docIndex, boolean optimizeResources, boolean compressFonts, int[] errorCode) {
        // docIndex must be a valid index into mOfdFiles, otherwise get throws. A writable file is
        // saved in place; a file that cannot be written is saved through an SDStream on its path
        // only for document 0, and other documents return false.
        File file = mOfdFiles.get(docIndex);
        if (file.canWrite()) {
            String mfilePath;
            rwLock.writeLock().lock();
            try {
                if (!OfdApi.inited) {
                    DebugLogger.debug("OFDDocument", "ofd License not set!");
                    if (errorCode != null && errorCode.length > 0) {
                        errorCode[0] = -603;
                    }
                    return false;
                }
                mfilePath = file.getAbsolutePath();
                DebugLogger.debug("OFDDocument", "save: " + mfilePath);


                //pdf 另存为，不调用save
                if (mFileType.equalsIgnoreCase("pdf")) {
                    // PDF is exported to path.temp.pdf, the open document is closed and the
                    // original deleted, then the temp file is renamed over it and reopened as PDF;
                    // errorCode[0] gets the reopen result. For report.pdf the temp file is
                    // report.pdf.temp.pdf.
                    String tempPdf = mfilePath + ".temp.pdf";//保存到临时文件
                    Dom.ExportToFile.Input input = new Dom.ExportToFile.Input();
                    input.setEmbedFont(compressFonts);
                    String json = GsonUtils.toJson(input);
                    boolean saveAs = mAPI.convertToFile(docIndex, tempPdf, json);
                    if (!saveAs) {
                        return saveAs;
                    }
                    isModify = false;
                    File file1 = new File(mfilePath);
                    //重命名
                    if (file1.exists()) {
                        close();//关闭文档
                        file1.delete();
                    }
                    File f = new File(tempPdf);
                    if (f.exists()){
                        f.renameTo(file1);
                        int mResultOpen = openFile(file1, "PDF" ,null, null);
                        if (errorCode != null && errorCode.length > 0) {
                            errorCode[0] = mResultOpen;
                        }
                    }
                } else {
                    // OFD is optimised with the given options and saved to its own file; a failure
                    // stores the real error code in errorCode[0].
                    Dom.Save.Input params = new Dom.Save.Input();
                    params.setOptimizeRes(optimizeResources);
                    params.setEmbedFont(compressFonts);
                    DebugLogger.debug("OFDDocument", "optimizeDocument: " + GsonUtils.toJson(params));
                    mAPI.optimizeDocument(docIndex,GsonUtils.toJson(params));
                    int saver = mAPI.save(docIndex, null);
                    DebugLogger.debug("OFDDocument", "save: " + mFileType + "       " + saver);

                    if (OfdApi.isSuccessful(saver) && saver != -1) {
                        isModify = false;
                    } else {
                        DebugLogger.debug("OFDDocument", "save: error" + saver);
                        int errorcode = JniApi.GetRealErrorCode(saver);
                        String errorinfo = mAPI.getErrorMessage(0);
                        DebugLogger.debug("OFDDocument", "save: error" + errorinfo);
                        if (errorCode != null && errorCode.length > 0) {
                            errorCode[0] = errorcode;
                        }
                        return false;
                    }
                }
            } catch (IOException e) {
                // An IOException from the PDF reopen is rethrown unchecked.
                throw new RuntimeException(e);
            } finally {
                rwLock.writeLock().unlock();
            }
        } else {
            if (docIndex == 0) {
                OFDStream ofdStream = new SDStream(Dom.appContext, file.getAbsolutePath());
                return saveToStream(ofdStream, errorCode);
            }
            return false;
        }
        return true;
    }

    /**
     * 删除书签（文档多级结构）
     *
     * @param docIndex 文档序号
     * @param name 书签名称
     */
    public boolean removeBookMark(int docIndex, String name) {
        // The name must already exist among the document's bookmarks.
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return false;
            }
            DebugLogger.debug("OFDDocument", "removeBookMark: " + name);
            String[] marks = mAPI.getBookmarkNames(docIndex);
            if (marks == null) {
                DebugLogger.error("OFDDocument", "getBookMarks: result=null");
                return false;
            }
            if (!Arrays.asList(marks).contains(name)) {
                DebugLogger.error("OFDDocument", "书签不存在");
                return false;
            }
            boolean result = mAPI.removeBookmark(docIndex, name);
            if (!result) {
                DebugLogger.error("OFDDocument", "removeBookMark: failed");
                return false;
            }
            isModify = true;
        } finally {
            rwLock.writeLock().unlock();
        }
        return true;
    }

    /**
     * 删除 Custom Data 和 CustomTag 需要保存后才会生效
     *
     * @param removeAll 是否删除全部的签名属性
     */
    public boolean removeDocParamter(List<String> removeKeys, boolean removeAll) {
        // Removes each key with the mode chosen by removeAll and returns true when at least one
        // removal succeeded; a null list gives false.
        rwLock.writeLock().lock();
        boolean result = false;
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return false;
            }
            int type = removeAll ? 4 : 1;
            if (removeKeys != null) {
                for (int i = 0; i < removeKeys.size(); i++) {
                    boolean isSuccess = mAPI.removeSecProperty(0, type, removeKeys.get(i));
                    if (!result && isSuccess) {
                        result = isSuccess;
                    }
                }
            }
            if (result) {
                isModify = true;
            }
        } finally {
            rwLock.writeLock().unlock();
        }
        return result;
    }


    /**
     * 删除虚拟文档，仅在以虚拟文档方式打开时可用
     */
    public boolean removeVirtualDocument(int docIndex) {
        // Works only in a virtual open; the entry leaves mOfdFiles after the native remove
        // succeeds, so later document indexes shift down by one.
        clearMapOFDAnnotations();
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return false;
            }
            if (!isVirtualOpen) {
                return false;
            }
            if (mOfdFiles == null || docIndex > mOfdFiles.size() - 1) {
                return false;
            }
            boolean result = mAPI.removeVirtualDoc(docIndex);
            if (!result) {
                return false;
            }
            isModify = true;
            mOfdFiles.remove(docIndex);
        } finally {
            rwLock.writeLock().unlock();
        }
        return true;
    }


    /**
     * Draws annotations; see the five-argument overload for how the two ratios are used.
     */
    public Bitmap renderPageBitmap(int pageIndex, OFDRectF clipRect, float mapInRatioX,
                                   float mapInRatioY) throws Exception {
        return renderPageBitmap(pageIndex, clipRect, mapInRatioX, mapInRatioY, true);
    }

    /**
     * 增量更新渲染接口
     *
     * @param index          传入页面索引
     * @param Clip           指定范围
     * @param dpiX           水平分辨率
     * @param dpiY           垂直分辨率
     * @param AType          增量更新范围
     * @param ADFounce       扩充文字边界
     * @param AUseFilter     使用过滤器
     * @param types_include  保留类型
     * @param types_ignore   去除类型
     * @throws OutOfMemoryError
     */
    public Bitmap renderUpdatePageBitmap(int index, OFDRectF Clip, float dpiX, float dpiY,
                                         String AType, String ADFounce, int AUseFilter,
                                         List<com.dorvador.ofdview.document.models.AType> types_include,
                                         List<com.dorvador.ofdview.document.models.AType> types_ignore) throws OutOfMemoryError {
        // Arguments map by position onto the nine-parameter renderer: dpiX and dpiY become ratio
        // and scale, AType and ADFounce the tint and background colours, AUseFilter the render
        // config, and the two lists the shown and hidden types.
        return renderPageBitmap(index, Clip, dpiX, dpiY, AType, ADFounce, AUseFilter, types_include, types_ignore);
    }

    /**
     * Replaces the text inside every rectangle on the mapped page with newText; an empty list does
     * nothing, and isModify is not changed.
     */
    public void replaceAreaText(int pageIndex, List<OFDRectF> rectFList, boolean keepFont, String newText) {
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return;
            }
            if (rectFList == null || rectFList.size() == 0) {
                return;
            }
            Dom.ReplaceAreaText.Input mInput = new Dom.ReplaceAreaText.Input();
            mInput.BoundaryArray = rectFList;
            VirtualDocInfo info = getVirtualDocInfo(pageIndex);
            if (info == null) {
                return;
            }
            String param = GsonUtils.toJson(mInput);
            mAPI.regionalTextReplace(info.getDocIndex(), info.getPage(), param, keepFont, newText);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Runs the keyword replacement on every document; native results are ignored and isModify is
     * not changed.
     */
    public void replaceText(String keyword, String replacedWord) {
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return;
            }
            for (int i = 0; i < getVirtualDocCount(); i++) {
                Dom.ReplaceText.Input mInput = new Dom.ReplaceText.Input();
                mInput.setKeywords(keyword);
                mInput.setReplaceWords(replacedWord);
                String param = GsonUtils.toJson(mInput);
                mAPI.desensitizationTreatment(i, param);
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 保存操作
     */
    public boolean save() {
        // Passes null, which save(int[]) uses as its error array.
        return save(null);
    }

    /**
     * 另存为
     */
    public boolean saveAs(String filePath, String ext) {
        // ext becomes the output type and false the optimize flag of the six-argument saveAs.
        return saveAs(filePath, ext, false);
    }

    /**
     * 将当前Document实例映射内存Stream中，最终返回对应的byte数组
     *
     * @return byte数组
     */
    public byte[] saveToBuffer() {
        // "OFD" becomes the output type; only "pdf" would export instead of saving.
        return saveToBuffer("OFD");
    }


    /**
     * 保存文档到文件流
     *
     * @param stream 指定保存的文件流
     * @return 是否保存成功
     */
    public boolean saveToStream(OFDStream stream, int[] errorCode) {
        // Passes null as type, so the current mFileType decides the format, and errorCode as the
        // error array.
        return saveToStream(stream, null, errorCode);
    }

    public List<SearchTextLine> searchText(String searchKey, OnSearchCallback callback) {
        // Searches all pages with every match option off.
        return searchText("all", searchKey, false, false, false, false, false, callback);
    }

    public void setAnnotAppearance(int pageIndex, long annotId, List<GraphicUnit> units) {
        // units are given in page view; on a rotated page they are rotated inside the annotation's
        // box before sending, so the annotation must exist then, since its boundary is read. A
        // null list does nothing.
        removeMapOFDAnnotations(pageIndex);
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
                return;
            }
            if (units != null) {
                //按页面旋转角度处理外观
                PageWH pageInfo = getPageInfo(pageIndex, false,false,0,false,null,null);
                int rotate = 0;
                if (pageInfo != null) {
                    rotate = pageInfo.getRotate();
                }
                if (rotate != 0) {
                    OFDAnnotation ofdAnnotation = getOFDAnnotationByID(pageIndex, annotId);
                    OFDRectF ofdRectF = ofdAnnotation.getBoundary();
                    PathUtils.rotateGraphicUnits(units, ofdRectF.width(), ofdRectF.height(), rotate, false);
                }
                Annot.SetAnnotAppearance.Input mInput = new Annot.SetAnnotAppearance.Input();
                mInput.Appearance = units;

                VirtualDocInfo info = getVirtualDocInfo(pageIndex);
                if (info == null) {
                    return;
                }
                String param = GsonUtils.toJson(mInput);
                boolean result = mAPI.setAnnotAppearance(info.getDocIndex(), info.getPage(), annotId, param);
                if (result) {
                    isModify = true;
                }
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Splits color into alpha and RGB: 0x80FF0000 gives alpha 128 on every unit and pure red as
     * stroke and fill of each path. The annotation must exist and have an appearance. Any unit
     * makes the appearance be written back.
     */
    public void setAnnotColor(int pageIndex, long annotId, int color) {
        removeMapOFDAnnotations(pageIndex);
        OFDAnnotation annotation = getOFDAnnotationByID(pageIndex, annotId);
        List<GraphicUnit> appearance = annotation.getAppearance();
        int rgb = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
        int alpha = Color.alpha(color);
        boolean hasUpdate = false;
        for (int i = 0; i < appearance.size(); i++) {
            GraphicUnit graphicUnit = appearance.get(i);
            graphicUnit.setAlpha(alpha);
            if (graphicUnit instanceof OFDPath) {
                OFDPath ofdPath = (OFDPath) graphicUnit;
                OFDColor ofdColor = new OFDColor();
                ofdColor.setColor(rgb);
                ofdPath.setStrokeColor(ofdColor);
                ofdPath.setFillColor(ofdColor);
            }
            hasUpdate = true;
        }
        if (hasUpdate) {
            setAnnotAppearance(pageIndex, annotId, appearance);
        }
    }

    /**
     * 文字批注关联信息插件接口
     *
     * @param index     位置索引
     * @param imageID   关联对象ID
     */
    public void setAnnotConnectInfo(int pageIndex, long annotId, int index, long imageID) {
        // Writes the index and ConnectID parameters; setAnnotParameters takes the write lock
        // again, which the reentrant lock allows.
        rwLock.writeLock().lock();
        try {
            removeMapOFDAnnotations(pageIndex);
            OFDAnnotation ofdAnnotation = getOFDAnnotationByID(pageIndex, annotId);
            if (ofdAnnotation == null) {
                return;
            }
            Map<String, String> parameters = new HashMap<>();
            parameters.put("index", String.valueOf(index));
            parameters.put("ConnectID", String.valueOf(imageID));
            if (OfdApi.inited) {
                setAnnotParameters(pageIndex, annotId, parameters);
            } else {
                DebugLogger.debug("OFDDocument", "ofd License not set!");
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Keeps the colour in use, the fill colour when filled and the stroke colour otherwise,
     * applies it to both, then makes fill and stroke exclusive: fill true means filled without
     * outline. Only path units change, and nothing is written when there are none.
     */
    public void setAnnotFill(int pageIndex, long annotId, boolean fill) {
        removeMapOFDAnnotations(pageIndex);
        OFDAnnotation annotation = getOFDAnnotationByID(pageIndex, annotId);
        List<GraphicUnit> appearance = annotation.getAppearance();
        boolean hasUpdate = false;
        for (int i = 0; i < appearance.size(); i++) {
            GraphicUnit graphicUnit = appearance.get(i);
            if (graphicUnit instanceof OFDPath) {
                OFDPath ofdPath = (OFDPath) graphicUnit;
                OFDColor color = ofdPath.getStrokeColor();
                if (ofdPath.isFill()) {
                    color = ofdPath.getFillColor();
                }
                ofdPath.setFill(fill);
                ofdPath.setStroke(!fill);
                ofdPath.setFillColor(color);
                ofdPath.setStrokeColor(color);
                hasUpdate = true;
            }
        }
        if (hasUpdate) {
            setAnnotAppearance(pageIndex, annotId, appearance);
        }
    }



    /**
     * 设置注释属性
     *
     * @param annotationID OFDAnnotation的ID，就是通过OFDAnnotation.getID()获取的id
     * @param parameters   注解的参数， 就是通过OFDAnnotation.getParameters()获取的参数再进行修改
     */
    public void setAnnotParameters(int page, long annotationID, Map<String, String> parameters) {
        // Sends the given map as the annotation's parameters; the page's cache entry is dropped
        // even when parameters is null.
        removeMapOFDAnnotations(page);
        if (parameters == null) {
            return;
        }
        rwLock.writeLock().lock();
        try {

            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return;
            }
            Annot.SetAnnotParameters.Input input = new Annot.SetAnnotParameters.Input();
            input.Parameters = parameters;
            VirtualDocInfo vdInfo = getVirtualDocInfo(page);
            if (vdInfo == null) {
                return;
            }
            if (mAPI.setAnnotParameters(vdInfo.getDocIndex(), vdInfo.getPage(), annotationID, GsonUtils.toJson(input))) {
                isModify = true;
            }

        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 设置注释属性
     *
     * @param annotationID OFDAnnotation的ID，就是通过OFDAnnotation.getID()获取的id
     * @param isVisible    是否可见
     */
    public boolean setAnnotationVisible(int page, long annotationID, boolean isVisible) {
        // Returns true once the page resolves; the native error code is only logged.
        removeMapOFDAnnotations(page);
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            VirtualDocInfo vdInfo = getVirtualDocInfo(page);
            if (vdInfo == null) {
                return false;
            }
            Annot.Visible.Input input = new Annot.Visible.Input();
            input.setVisible(isVisible);
            String jsonParam = GsonUtils.toJson(input);
            mAPI.setAnnotProperties(vdInfo.getDocIndex(), vdInfo.getPage(), annotationID, jsonParam);
            DebugLogger.info("OFDDocument", "setAnnotationVisible:id=" + annotationID + "  isVisible=" + isVisible + "   error=" + mAPI.getErrorCode(vdInfo.getDocIndex()));
            isModify = true;
        } finally {
            rwLock.writeLock().unlock();
        }
        return true;
    }

    /**
     * isOFD selects mode 4 or 1 for the native call; success marks the document modified.
     */
    public boolean setDocExtended(SMExtended extended, boolean isOFD) {
        boolean result;
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            int type = isOFD ? 4 : 1;
            String input = GsonUtils.toJson(extended);
            DebugLogger.info("OFDDocument", "setDocExtended: " + input);
            result = mAPI.setSecExtendProperties(0, type, input);
            if (result) {
                isModify = true;
            }
        } finally {
            rwLock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Same mode choice as setDocExtended, sending the map as JSON.
     */
    public boolean setDocParamter(Map<String, Object> exStrings, boolean isOFD) {
        boolean result;
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            int type = isOFD ? 4 : 1;
            String input = GsonUtils.toJson(exStrings);
            DebugLogger.info("OFDDocument", "setDocParamter: " + input);
            result = mAPI.setSecProperty(0, type, input);
            if (result) {
                isModify = true;
            }
        } finally {
            rwLock.writeLock().unlock();
        }
        return result;
    }

    /**
     * 设置图层显示与否
     *
     * @param page      任意页
     * @param id        图层名称
     * @param isDisplay true显示 false不显示
     */
    public void setLayerDisplay(int page, String id, boolean isDisplay) {
        // Works on document 0 with the page unmapped; the change is not counted as a modification.
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument", "setLayerDisplay: " + id);
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return;
            }
            mAPI.setLayerDisplay(0, page, id, isDisplay);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 设置文档点的最大缓存数
     *
     * @param count 最大缓存数
     */
    public void setMaxCacheCount(int count) {
        // Applies the limit to every document.
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return;
            }
            for (int i = 0; i < getVirtualDocCount(); i++) {
                mAPI.setMaxCacheCount(i, count);
            }
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 标识文档自开放后是否有修改
     */
    public void setModify(boolean modify) {
        rwLock.writeLock().lock();
        try {
            isModify = modify;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 写入搜索文本数据
     */
    public boolean setTextDocument(String documentContent) {
        // Null or empty text is stored as an empty string. The write lock is held while
        // addCustomMetadata takes it again.
        rwLock.writeLock().lock();
        try {
            Map<String, String> map = new HashMap<>();

            if (TextUtils.isEmpty(documentContent)) {
                map.put("documentContent", "");
            } else {
                map.put("documentContent", documentContent);
            }
            return addCustomMetadata(0, map);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * 在水印签名后进行数字签名
     *
     * @param pageIndexList 签名的页面索引号列表
     * @return 是否成功
     */
    public boolean signatureSign(String text, String fontName, float fontSize, float opacity, String color, int rotation,
                                 int spacingX, String position, boolean isBold, int spacingY, boolean isItalic, int layerFlag,
                                 List<Integer> pageIndexList, String uuid, String oesName, String sealId,
                                 IndexedResultListener listener, boolean autoAddVersion) {
        // For each document a sign-stamp text watermark is added to its pages, then the raw
        // signature is applied with sealId. In a virtual open the local pages are turned back into
        // virtual ones, since addWaterMark groups pages itself; the other arguments reach the
        // private addWaterMark by position. A seal-service error stops with false, while a failed
        // sign is only logged; the result is true when any document was signed.
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "signatureSign: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            boolean result2 = false;

            Map<Integer, List<Integer>> docPages = calcuDocPages(pageIndexList);
            for (Map.Entry<Integer, List<Integer>> entry : docPages.entrySet()) {
                addWaterMark(text, fontName, fontSize, opacity, color, rotation, spacingX, position, isBold, spacingY,
                        isItalic, layerFlag, isVirtualOpen ? toVirtualPages(entry.getKey(), entry.getValue()) : entry.getValue(), null, true, uuid);

                Signature.ApplySign.Input input = new Signature.ApplySign.Input();
                input.setSealId(sealId);
                mAPI.setAutoAddVersionFlag(entry.getKey(), autoAddVersion);
                boolean signed = mAPI.processRawSign(entry.getKey(), oesName, GsonUtils.toJson(input));
                if (getOesError(entry.getKey(), listener)) {
                    DebugLogger.error("OFDDocument", mAPI.getErrorMessage(entry.getKey()));
                    return false;
                }
                if (signed) {
                    isModify = false;
                    result2 = true;
                } else {
                    DebugLogger.info("OFDDocument", "applySign: error ");
                }
            }

            return result2;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public List<VerifyInfo> signatureVerify(int startPage, int endPage) {

        // The two values become onlineVerify and signId of the three-argument overload, for
        // document 0.
        return signatureVerify(0, startPage, endPage);
    }

    public void updateStickyParent(OFDAnnotation parentAnnot) {
        // parentAnnot is the popup: the annotation named by its ParentID gets the popup's text as
        // remark, PopupID and FormatText parameters, and a 9 by 9 box ending at the popup's
        // top-left corner, so a popup at left 100, top 50 gives 100,41 to 109,50.
        if (parentAnnot == null) {
            return;
        }
        removeMapOFDAnnotations(parentAnnot.getPage());
        long parentID = parentAnnot.getLongParameter("ParentID");
        OFDAnnotation ofdAnnotationByID = getOFDAnnotationByID(parentAnnot.getPage(), parentID);
        if (ofdAnnotationByID != null) {
            ofdAnnotationByID.setRemark(parentAnnot.getTextContent());
            ofdAnnotationByID.addParameter("PopupID", "" + parentAnnot.getId());
            ofdAnnotationByID.addParameter("FormatText", parentAnnot.getFormatText());
            OFDRectF rectf = parentAnnot.getBoundary();
            ofdAnnotationByID.setBoundary(new OFDRectF(rectf.left, rectf.top - 9, rectf.left + 9, rectf.top));
            modifyAnnotation(parentAnnot.getPage(), ofdAnnotationByID);
        }
    }

    public static Document open(File ofdFile, String password, String user) throws IOException {
        // user is not used; the type is detected from the file and no randkey is sent.
        return open(ofdFile, null, password, null);
    }

    public static Document openUrl(String url, String user, boolean isOFD, String password) throws IOException {
        // user fills the fileType parameter and isOFD the cacheToFile parameter of the
        // five-argument overload.
        return openUrl(url, user, isOFD, password, null);
    }

    /**
     * 添加附件
     */
    public long addResource(int page, String fileBase) {
        // page becomes the resource type and 1 the document index of the three-argument overload.
        return addResource(page, fileBase, 1);
    }

    /**
     * 单个文档签名
     *
     * @param page     页
     * @param annotID  注解ID
     * @param oesName  签章Name
     * @param sealId   ID
     * @param result   回调
     * @return 是否成功
     */
    public boolean applySign(int page, long annotID, String oesName, String sealId, IndexedResultListener

            result, boolean needRemove) {
        OFDAnnotation oldAnnot = getOFDAnnotationByID(page, annotID);
        if (oldAnnot == null) {
            return false;
        }
        // The annotation is marked sw_signstamp=true before the write lock is taken; that change
        // stays even when signing fails.
        HashMap<String, String> parameter = oldAnnot.getParameters();
        if (parameter == null) {

            parameter = new HashMap<String, String>();
        }
        parameter.put("sw_signstamp", "true");
        setAnnotParameters(page, annotID, parameter);
        boolean result2 = false;
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "applySign: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            Signature.ApplySign.Input input = new Signature.ApplySign.Input();
            input.setSealId(sealId);
            VirtualDocInfo vdInfo = getVirtualDocInfo(page);
            if (vdInfo == null) {
                return false;
            }
            // needRemove is passed as the auto-add-version flag of the target document.
            mAPI.setAutoAddVersionFlag(vdInfo.getDocIndex(), needRemove);
            result2 = mAPI.processRawSign(vdInfo.getDocIndex(), oesName, GsonUtils.toJson(input));

            if (getOesError(vdInfo.getDocIndex(), result)) {
                DebugLogger.error("OFDDocument", mAPI.getErrorMessage(vdInfo.getDocIndex()));
                return false;
            }
            // A successful sign resets isModify to false.
            if (result2) {
                isModify = false;
                result2 = true;
            } else {
                DebugLogger.info("OFDDocument", "applySign: error ");
            }
        } finally {
            rwLock.writeLock().unlock();
        }
        return result2;
    }

    /**
     * OFDA标准检测
     *
     * @return String类型的json字符串
     */

    public String checkOFDAStandard(boolean applyBody, boolean checkSetting, String[] coreXmlRules, boolean checkMediaValid, String[] permissionRules, boolean checkDigitalSignatures, String[] validStampAnnots, boolean checkAnnotations) {
        // Parameters become a CheckInput for document 0; the native JSON report is returned as is.
        rwLock.readLock().lock();
        String result = null;
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            Dom.OFDA.CheckInput input = new Dom.OFDA.CheckInput(applyBody, checkSetting, coreXmlRules, checkMediaValid, permissionRules, checkDigitalSignatures, validStampAnnots, checkAnnotations);
            result = mAPI.ofdaStandardCheck(0, GsonUtils.toJson(input));
            DebugLogger.info("OFDDocument", "checkOFDAStandard:" + result);
        } finally {
            rwLock.readLock().unlock();
        }
        return result;
    }

    /**
     * 获取多媒体资源
     *
     * @param resID 多媒体资源ID
     * @return 多媒体资源
     */
    public byte[] getResource(int page, long resID) {
        // page is passed as the document index; the bytes are collected through a ByteStream.
        rwLock.readLock().lock();
        byte[] ret = null;
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            ByteStream result2 = new ByteStream();
            boolean result = mAPI.getMediaResource(page, resID, result2);
            if (!result) {
                DebugLogger.error("OFDDocument", "addResource: result=null");
                return null;
            }
            ret = result2.getBytes();
        } finally {
            rwLock.readLock().unlock();
        }
        return ret;
    }

    /**
     * 获取多媒体资源类型
     *
     * @param resID 多媒体资源ID
     */
    public String getResourceType(int page, long resID) {
        // page is passed as the document index.
        rwLock.readLock().lock();
        String ret = null;
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            ret = mAPI.getMediaResourceType(page, resID);
        } finally {
            rwLock.readLock().unlock();
        }
        return ret;
    }

    /**
     * 关键字盖章
     *
     * @param printRange       页范围
     * @param keyword          关键字
     * @param isBatAll         全部关键字签章
     * @param isMatchWholeWord 全字匹配
     * @param isMatchCase      区分大小写
     * @param index            第几个匹配项签章
     * @param listener         结果监听
     * @return 是否成功
     */
    public boolean keyWordSignatureSign(String printRange, boolean onlyAddCoordinate, String keyword, boolean isBatAll, boolean isMatchWholeWord, boolean isMatchCase,
                                        boolean isMatchSBC, int index, String fileName, String font, IndexedResultListener listener, boolean ckSigned) {
        // printRange null means all pages; matches come in search order, which decides what index
        // selects.
        List<SearchTextLine> result = searchText(printRange == null ? "all" : printRange, keyword, isMatchWholeWord, isMatchCase, isMatchSBC,
                false, false, null);
        if (result == null || result.size() == 0) {
            return false;
        }

        List<SearchTextLine> temp = new ArrayList<>();
        if (isBatAll) {//如果全部签章
            temp.addAll(result);
        } else {
            // With 3 matches, index 2 picks the second, 3 or more the last, -1 the last, -4 or
            // below the first, and 0 picks nothing, so the call returns false.
            int length = result.size();
            // 正数从1开始计数，负数从末尾倒数
            if (index > 0 && index < length) {
                temp.add(result.get(index - 1));
            } else if (index >= length) {
                temp.add(result.get(length - 1));
            } else if (index < 0 && index >= -length) {
                temp.add(result.get(length + index));
            } else if (index < -length) {
                temp.add(result.get(0));
            }
        }

        if (temp.size() == 0) {
            return false;
        }

        // Matches are grouped by document; one unresolvable page ends the call with false.
        Map<Integer, List<SearchTextLine>> docKeyword = new HashMap<>();
        for (int i = 0; i < temp.size(); i++) {
            SearchTextLine stl = temp.get(i);
            VirtualDocInfo vdInfo = getVirtualDocInfo(stl.getPageIndex());
            if (vdInfo == null) {
                return false;
            }
            if (docKeyword.get(vdInfo.getDocIndex()) == null) {
                docKeyword.put(vdInfo.getDocIndex(), new ArrayList<>());
            }
            docKeyword.get(vdInfo.getDocIndex()).add(stl);
        }

        for (Map.Entry<Integer, List<SearchTextLine>> entry : docKeyword.entrySet()) {
            List<SearchTextLine> value = entry.getValue();
            if (value == null || value.size() == 0) {
                continue;
            }
            // The seal image is fetched once per document for its pixel size, with fileName and
            // font passed as sealName and oesURL.
            SealImage sealImage = getSealImage(fileName, font, listener);
            if (sealImage == null) {
                return false;
            }

            float sW = sealImage.getImageWidth();
            float sH = sealImage.getImageHeight();
            List<Signature.Sign.KeyWordSign.CustomKeyword> customKeywords = new ArrayList<>();
            Map<Integer, PageWH> pageWHMap = new HashMap<>();
            for (int i = 0; i < value.size(); i++) {
                SearchTextLine stl = value.get(i);
                List<OFDRectF> rects = stl.getRects();
                if (rects == null || rects.size() <= 0) {
                    continue;
                }
                int pageIndex = stl.getPageIndex();
                OFDRectF rect = rects.get(0);

                // onlyAddCoordinate signs every match at once through signatureSign, centring the
                // seal on the match's first rectangle; otherwise coordinates are collected for one
                // batch per document.
                if (onlyAddCoordinate) {
                    signatureSign(rect.centerX() - sW / 2, rect.centerY() - sH / 2, pageIndex, fileName, font, listener, ckSigned);
                } else {
                    PageWH pageWH = pageWHMap.get(pageIndex);
                    if (pageWH == null) {
                        pageWH = getPageInfo(pageIndex, false, false, 0, false, null, null);
                        pageWHMap.put(pageIndex, pageWH);
                    }

                    float pW = 0f;
                    float pH = 0f;
                    int rotate = 0;
                    if (pageWH != null) {
                        pW = pageWH.getWidth();
                        pH = pageWH.getHeight();
                        rotate = pageWH.getRotate();
                    }
                    int sealWidth = sealImage.getImageWidth();
                    int sealHeight = sealImage.getImageHeight();

                    // The centre of the first rectangle is rotated into unrotated page coordinates
                    // and the seal placed around it: centre 100,60 with a 40 by 30 seal gives left
                    // 80, top 45. Page info is cached per page in pageWHMap.
                    PointF pointF = PathUtils.rotatePoint(rect.centerX(), rect.centerY(), pW, pH, rotate, false);
                    if (pointF == null) {
                        return false;
                    }

                    float pX = pointF.x - sealWidth / 2f;
                    float pY = pointF.y - sealHeight / 2f;

                    Signature.Sign.KeyWordSign.CustomKeyword temp1 = new Signature.Sign.KeyWordSign.CustomKeyword();
                    VirtualDocInfo vdInfo = getVirtualDocInfo(pageIndex);
                    if (vdInfo == null) {
                        return false;
                    }
                    temp1.PageIndex = vdInfo.getPage();
                    temp1.Left = pX;
                    temp1.Top = pY;

                    customKeywords.add(temp1);
                }
            }

            if (!onlyAddCoordinate) {
                rwLock.writeLock().lock();
                try {
                    boolean b = false;
                    String path = null;
                    // PDF signs into a random temp file in the external cache that afterwards
                    // replaces the first source file and is reopened; OFD signs in place with
                    // ckSigned as the auto-add-version flag.
                    if ("pdf".equalsIgnoreCase(mFileType)) {
                        Signature.PDFSign.KeyWordSign keyWordSign = new Signature.PDFSign.KeyWordSign();
                        keyWordSign.setOesName(fileName);
                        path = Dom.appContext.getExternalCacheDir().getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".temp.pdf";
                        keyWordSign.setDestPath(path);
                        keyWordSign.setSealId(font);
                        keyWordSign.CustomKeywords = customKeywords;
                        DebugLogger.info("OFDDocument", GsonUtils.toJson(keyWordSign));
                        b = mAPI.addCommonSeal(entry.getKey(), GsonUtils.toJson(keyWordSign));
                    } else {
                        Signature.Sign.KeyWordSign keyWordSign = new Signature.Sign.KeyWordSign();
                        keyWordSign.setSealId(font);
                        keyWordSign.setSealHeight(sealImage.getImageHeight());
                        keyWordSign.setSealWidth(sealImage.getImageWidth());
                        keyWordSign.CustomKeywords = customKeywords;
                        DebugLogger.info("OFDDocument", GsonUtils.toJson(keyWordSign));
                        mAPI.setAutoAddVersionFlag(entry.getKey(), ckSigned);
                        b = mAPI.processSign(entry.getKey(), fileName, GsonUtils.toJson(keyWordSign));
                    }

                    if (getOesError(entry.getKey(), listener)) {
                        DebugLogger.error("OFDDocument", mAPI.getErrorMessage(entry.getKey()));
                        return false;
                    }
                    if (b) {
                        isModify = false;
                        // PDF签章输出到临时文件，替换原文件后重新打开
                        if ("pdf".equalsIgnoreCase(mFileType) && !TextUtils.isEmpty(path) && mOfdFiles.size() > 0) {
                            File file = new File(mOfdFiles.get(0).getAbsolutePath());
                            if (file.exists()) {
                                close();
                                file.delete();
                            }

                            File file1 = new File(path);
                            if (file1.exists()) {
                                file1.renameTo(file);
                                openFile(file, "PDF", null, null);
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                } finally {
                    rwLock.writeLock().unlock();
                }
            }
        }
        return true;
    }

    /**
     * 绘制位图
     *
     * @param page         任意页
     * @param bAnnoptation 是否显示注解
     */
    public Bitmap renderPageBitmap(int page, OFDRectF rect, float dOffsetX, float dOffsetY, boolean bAnnoptation) throws Exception {
        // dOffsetX and dOffsetY end up as the ratio and scale of the nine-argument renderer,
        // through the eight-argument overload with null colours and no filter.
        return renderPageBitmap(page, rect, dOffsetX, dOffsetY, null, null, bAnnoptation, null);
    }

    /**
     * 保存
     */
    public boolean save(int[] pages) {
        // pages is used as the error-code array of save(optimize, embedFont, code).
        return save(false, false, pages);
    }

    /**
     * 另存为
     */
    public boolean saveAs(String destPath, String password, boolean keepVersion) {
        // keepVersion becomes the optimize argument of the six-argument saveAs.
        return saveAs(destPath, password, keepVersion, false, false, null);
    }

    /**
     * 保存到buf中
     */
    public byte[] saveToBuffer(String password) {
        // password is used as the output type.
        return saveToBuffer(password, false, false, null);
    }

    /**
     * 保存到流中
     */
    public boolean saveToStream(OFDStream outputStream, String password, int[] pages) {
        // password is used as the output type and pages as the error-code array.
        return saveToStream(outputStream, password, false, false, pages);
    }

    /**
     * 搜索文本
     *
     * @param item             页范围
     * @param args             搜索关键字
     * @param isMatchWholeWord 全字匹配
     * @param isMatchCase      区分大小写
     * @param isMatchSBC       区分全半角
     * @param onSearchCallback
     * @return SearchTextLine
     */
    public List<SearchTextLine> searchText(String item, String args, boolean isMatchWholeWord, boolean isMatchCase, boolean isMatchSBC,
                                           boolean isIgnoreSpace, boolean isSkipFooterHeader, OnSearchCallback onSearchCallback) {
        rwLock.readLock().lock();
        List<SearchTextLine> searchTextLines;
        try {
            searchTextLines = new ArrayList<>();
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return searchTextLines;
            }
            // Range.getPages parses item into virtual pages, sorted so each document's first and
            // last entry bound its search: local pages [1, 3, 7] search from 1 to 7, pages in
            // between included. A document without listed pages is searched from 0 to -1.
            List<Integer> rangePages = Range.getPages(this, item);
            Collections.sort(rangePages);
            Map<Integer, List<Integer>> docPages = calcuDocPages(rangePages);
            for (Map.Entry<Integer, List<Integer>> entry : docPages.entrySet()) {
                List<Integer> pages = entry.getValue();
                int startIndex = 0, endIndex = -1;
                if (pages.size() != 0) {
                    startIndex = pages.get(0);
                    endIndex = pages.get(pages.size() - 1);
                }
                Dom.SearchText.Input input = new Dom.SearchText.Input();
                input.setWholeWord(isMatchWholeWord);
                input.setCaseSensitive(isMatchCase);
                input.setSBCSensitive(isMatchSBC);
                input.setIgnoreSpace(isIgnoreSpace);
                input.setSkipFooterHeader(isSkipFooterHeader);
                input.setStartPageIndex(startIndex);
                input.setEndPageIndex(endIndex);

                // A missing callback is replaced by one that never cancels; the replacement is
                // reused for later documents.
                if (onSearchCallback == null) {
                    onSearchCallback = new OnSearchCallback() {
                        @Override
                        public boolean isCanceled() {
                            return false;
                        }
                    };
                }
                String result = mAPI.searchText(entry.getKey(), args, onSearchCallback, GsonUtils.toJson(input));
                if (!TextUtils.isEmpty(result)) {
                    Dom.SearchText.Output output = GsonUtils.fromJson(result, Dom.SearchText.Output.class);
                    if (output != null && output.getSearchList() != null) {
                        List<SearchTextLine> lines = output.getSearchList();
                        for (int i = 0; i < lines.size(); i++) {
                            // Result pages are local to the document and are turned into virtual
                            // pages.
                            int virtualPage = getVirtualPage(entry.getKey(), lines.get(i).getPageIndex());
                            lines.get(i).setPageIndex(virtualPage);
                        }
                        searchTextLines.addAll(lines);
                    }
                }
            }
        } finally {
            rwLock.readLock().unlock();
        }

        return searchTextLines;
    }

    public List<VerifyInfo> signatureVerify(int docIndex, int onlineVerify, int signId) {
        // Held under both the read lock and verifySeal, so verifications on one Document run one
        // at a time while other reads continue. PDF documents add DocType "PDF".
        rwLock.readLock().lock();
        List<VerifyInfo> verifyInfos = new ArrayList<>();
        try {
            synchronized (verifySeal) {
                DebugLogger.info("OFDDocument", "signatureVerify: ");
                if (!OfdApi.inited) {
                    DebugLogger.info("OFDDocument", "ofd License not set!");
                    return verifyInfos;
                }
                Signature.Verify.Input licenseInput = new Signature.Verify.Input();
                licenseInput.OnlineVerify = onlineVerify;
                licenseInput.SignID = signId;
                if ("pdf".equalsIgnoreCase(mFileType)) {
                    licenseInput.DocType = "PDF";
                }
                String ret = mAPI.verify(docIndex, GsonUtils.toJson(licenseInput));
                if (TextUtils.isEmpty(ret)) return verifyInfos;
                Signature.Verify.Output licenseOutput = GsonUtils.fromJson(ret, Signature.Verify.Output.class);
                if (licenseOutput == null) return verifyInfos;
                return licenseOutput.getVerifyInfos();
            }
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * The file must be a readable regular file; a non-zero code from openFile becomes an exception
     * carrying that code.
     */
    public static Document open(File file, String fileType, String password, String randKey) throws IOException {
        if (!file.isFile() || !file.canRead()) {
            throw OfdUtils.createCoreException("File is not readable", "-601");
        }
        Document ofdDocument = new Document();
        int returnCode = ofdDocument.openFile(file, fileType, password, randKey);
        if (returnCode != 0) {
            throw OfdUtils.createCoreException("open file failed!", String.valueOf(returnCode));
        }
        return ofdDocument;
    }

    public static Document openUrl(String urlPath, String fileType, boolean cacheToFile, String password, String randKey) throws IOException {
        if (TextUtils.isEmpty(urlPath)) {
            throw OfdUtils.createCoreException("url is null", "-604");
        }
        DebugLogger.info("OFDDocument", "openUrl:" + urlPath + "   " + fileType);
        long time = System.currentTimeMillis();
        // cacheToFile downloads to a file and opens that path; otherwise the body is read into
        // memory and opened as a buffer, so mOfdFiles stays empty and save() has no file to write
        // back. Download errors throw -604.
        if (cacheToFile) {
            // 缓存到文件，再打开
            int[] code = new int[1];
            String filePath = HttpApi.downloadFile(urlPath, Dom.appContext, code);
            if (code[0] != 0 || TextUtils.isEmpty(filePath)) {
                throw OfdUtils.createCoreException("file not exist!", "-604");
            }
            DebugLogger.info("OFDDocument", "downlaod cost=" + (System.currentTimeMillis() - time));
            File file = new File(filePath);
            return Document.open(file, fileType, password, randKey);
        } else {
            // 直接将流解析成字节数组，再打开
            int[] code = new int[1];
            byte[] bytes = HttpApi.downloadFileBytes(urlPath, code);
            if (code[0] != 0 || bytes == null) {
                throw OfdUtils.createCoreException("file not exist!", "-604");
            }
            DebugLogger.info("OFDDocument", "downlaod cost=" + (System.currentTimeMillis() - time));
            return Document.open(bytes, fileType, password, randKey);
        }
    }

    /**
     * A native result of 0 means failure; any other value is the new resource id.
     */
    public long addResource(int type, String resourcePath, int docIndex) {
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return 0;
            }
            long resource = mAPI.addMediaResource(type, docIndex, resourcePath);
            if (resource == 0) {
                DebugLogger.error("OFDDocument", "addResource: result=null");
                return 0;
            }
            isModify = true;
            return resource;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Attachment count of one document; 0 when the library is not initialised.
     */
    public int getAttachmentCount(int docIndex) {
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument", "getAttachmentCount: " + docIndex);
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return 0;
            }
            return mAPI.getAttachmentCount(docIndex);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * An annotation counts as a signature stamp when its SignRef parameter is non-empty; null
     * gives false.
     */
    public boolean isSignStamp(OFDAnnotation annotation) {
        boolean isSignStamp = false;
        if (annotation != null) {
            HashMap<String, String> parameters = annotation.getParameters();
            if (parameters != null && !TextUtils.isEmpty(parameters.get("SignRef"))) {
                return true;
            }
        }
        return isSignStamp;
    }

    /**
     * password becomes the tint colour of the nine-argument renderer; annotations are drawn.
     */
    public Bitmap renderPageBitmap(int pageIndex, OFDRectF rect, float dpiX, float dpiY, String password) throws Exception {
        return renderPageBitmap(pageIndex, rect, dpiX, dpiY, password, null, true, null);
    }

    public boolean save(boolean optimize, boolean embedFont, int[] code) {
        // A stream-opened document is written back to mOfdStream through saveToStream, which uses
        // the temp-file replacement when that stream has a path, and the optimise and font options
        // are not used. File-based documents save each source file; in a virtual open the first
        // failure stops the loop. With neither, code[0] gets -604.
        if (mOfdStream != null) {
            return saveToStream(mOfdStream, code);
        }
        if (mOfdFiles.size() > 0) {
            if (isVirtualOpen) {
                boolean ret = false;
                for (int i = 0; i < getVirtualDocCount(); i++) {
                    ret = packageSave(i, optimize, embedFont, code);
                    if (!ret) break;
                }
                return ret;
            }
            return packageSave(0, optimize, embedFont, code);
        }
        if (code != null && code.length > 0) {
            code[0] = OfdUtils.parseErrorCode("-604");
        }
        return false;
    }

    public boolean saveAs(String path, String password, boolean optimize, boolean embedFont, boolean compress, int[] code) {
        // A path inside the storage root is written through an SDStream instead. Parameters reach
        // packageSaveAs by position: password as its type, optimize as needOpen, embedFont as
        // optimizeRes and compress as embedfont.
        if (SafFileUtils.isInStorageRoot(new File(path), Dom.appContext)) {
            return saveToStream(new SDStream(Dom.appContext, path), code);
        }
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "saveAs: " + path);
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                if (code != null && code.length > 0) {
                    code[0] = OfdUtils.parseErrorCode("-603");
                }
                return false;
            }
            // In a virtual open each document is saved as index_name in the target directory and
            // the parts are merged into path by mergeDocumentToFile with password as the file
            // type.
            if (isVirtualOpen) {
                List<String> pageFiles = new ArrayList<>();
                for (int i = 0; i < getVirtualDocCount(); i++) {
                    File file = new File(path);
                    File parentFile = file.getParentFile();
                    File outputFile = new File(parentFile, i + "_" + file.getName());
                    boolean isOk = packageSaveAs(i, outputFile.getAbsolutePath(), password, false, embedFont, compress, code);
                    if (!isOk) {
                        return false;
                    }
                    pageFiles.add(outputFile.getAbsolutePath());
                }
                return mergeDocumentToFile(pageFiles, path, password);
            }
            return packageSaveAs(0, path, password, optimize, embedFont, compress, code);
        } catch (IOException e) {
            e.printStackTrace();
            if (code != null && code.length > 0) {
                code[0] = OfdUtils.parseErrorCode("-1026");
            }
            return false;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * type "pdf" in any case exports through convertToBuffer; anything else optimises and saves to
     * a buffer. Works on document 0 only; null with -1026 on failure.
     */
    public byte[] saveToBuffer(String type, boolean optimize, boolean embedFont, int[] code) {
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "saveToBuffer: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                if (code != null && code.length > 0) {
                    code[0] = OfdUtils.parseErrorCode("-603");
                }
                return null;
            }

            byte[] bytes;
            if ("pdf".equalsIgnoreCase(type)) {
                Dom.ExportToBuffer.Input input = new Dom.ExportToBuffer.Input();
                input.setEmbedFont(embedFont);
                bytes = mAPI.convertToBuffer(0, GsonUtils.toJson(input));
            } else {
                Dom.Save.Input input = new Dom.Save.Input();
                input.setOptimizeRes(optimize);
                input.setEmbedFont(embedFont);
                DebugLogger.info("OFDDocument", "optimizeDocument: " + GsonUtils.toJson(input));
                mAPI.optimizeDocument(0, GsonUtils.toJson(input));
                bytes = mAPI.saveToBuffer(0, null);
            }
            if (bytes == null) {
                DebugLogger.error("OFDDocument", "saveToBuffer: result=null");
                if (code != null && code.length > 0) {
                    code[0] = OfdUtils.parseErrorCode("-1026");
                }
                return null;
            }
            return bytes;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public boolean saveToStream(OFDStream stream, String type, boolean optimize, boolean embedFont, int[] code) {
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "saveToStream: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                if (code != null && code.length > 0) {
                    code[0] = OfdUtils.parseErrorCode("-603");
                }
                return false;
            }
            if (stream == null) {
                return false;
            }
            // 流没有绑定路径，直接导出到该流
            if (TextUtils.isEmpty(stream.getPath()) || mOfdStream == null
                    || !stream.getPath().equalsIgnoreCase(mOfdStream.getPath())) {
                boolean isSuccess;
                if (TextUtils.isEmpty(type)) {
                    // A null or empty type falls back to mFileType.
                    type = mFileType;
                }
                if (type.equalsIgnoreCase("pdf")) {
                    Dom.ExportToBuffer.Input input = new Dom.ExportToBuffer.Input();
                    input.setEmbedFont(embedFont);
                    String paramsJsonStr = GsonUtils.toJson(input);
                    isSuccess = mAPI.convertToStream(0, stream, paramsJsonStr);
                } else {
                    Dom.Save.Input input = new Dom.Save.Input();
                    input.setOptimizeRes(optimize);
                    input.setEmbedFont(embedFont);
                    DebugLogger.info("OFDDocument", "optimizeDocument: " + GsonUtils.toJson(input));
                    mAPI.optimizeDocument(0, GsonUtils.toJson(input));
                    int result = mAPI.saveToStream(0, stream, null);
                    if (OfdApi.isSuccessful(result) && result != -1) {
                        isSuccess = true;
                    } else {
                        DebugLogger.info("OFDDocument", "saveToStream: error" + result);
                        int newCode = JniApi.GetRealErrorCode(result);
                        DebugLogger.info("OFDDocument", "saveToStream: error" + mAPI.getErrorMessage(0));
                        if (code != null && code.length > 0) {
                            code[0] = newCode;
                        }
                        isSuccess = false;
                    }
                }
                if (isSuccess) {
                    stream.close();
                }
                return isSuccess;
            }
            // 流绑定了路径，需要先导出到本地缓存的临时文件，然后再保存到这个流。
            File pathFile;
            OFDStream tempStream;
            boolean isSuccess;
            // The temp file lies in the app cache, named after the package, and is closed before
            // renameAndRestartSD moves it over the stream's file and reopens the session.
            if (mFileType.equalsIgnoreCase("pdf")) {
                pathFile = File.createTempFile(Dom.appContext.getPackageName(), ".pdf", Dom.appContext.getCacheDir().getAbsoluteFile());
                tempStream = new SDStream(Dom.appContext, pathFile.getAbsolutePath());
                Dom.ExportToBuffer.Input input = new Dom.ExportToBuffer.Input();
                input.setEmbedFont(embedFont);
                String paramsJsonStr = GsonUtils.toJson(input);
                isSuccess = mAPI.convertToStream(0, tempStream, paramsJsonStr);
            } else {
                pathFile = File.createTempFile(Dom.appContext.getPackageName(), ".ofd", Dom.appContext.getCacheDir().getAbsoluteFile());
                tempStream = new SDStream(Dom.appContext, pathFile.getAbsolutePath());
                Dom.Save.Input input = new Dom.Save.Input();
                input.setOptimizeRes(optimize);
                input.setEmbedFont(embedFont);
                DebugLogger.info("OFDDocument", "optimizeDocument: " + GsonUtils.toJson(input));
                mAPI.optimizeDocument(0, GsonUtils.toJson(input));
                int result = mAPI.saveToStream(0, tempStream, null);
                if (OfdApi.isSuccessful(result) && result != -1) {
                    isSuccess = true;
                } else {
                    DebugLogger.info("OFDDocument", "saveToStream: error" + result);
                    int newCode = JniApi.GetRealErrorCode(result);
                    DebugLogger.info("OFDDocument", "saveToStream: error" + mAPI.getErrorMessage(0));
                    if (code != null && code.length > 0) {
                        code[0] = newCode;
                    }
                    isSuccess = false;
                }
            }
            tempStream.close();
            DebugLogger.info("OFDDocument", "save: " + mFileType + "       " + isSuccess);
            if (!isSuccess) {
                return false;
            }
            String path = stream.getPath();
            DebugLogger.info("OFDDocument", "saveStream: " + path);
            if (TextUtils.isEmpty(path)) {
                if (code != null && code.length > 0) {
                    code[0] = OfdUtils.parseErrorCode("-604");
                }
                return true;
            }
            return renameAndRestartSD(stream, path, pathFile.getAbsolutePath(), code);
        } catch (Exception e) {
            e.printStackTrace();
            if (code != null && code.length > 0) {
                code[0] = OfdUtils.parseErrorCode("1026");
            }
            return false;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * PDF documents send a DocType option; others send none.
     */
    public int getSignaturesCount(int docIndex) {
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument", "getSignaturesCount: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return 0;
            }
            String option = null;
            if ("pdf".equalsIgnoreCase(mFileType)) {
                option = "{\"DocType\": \"PDF\"}";
            }
            return mAPI.getSignatureCount(docIndex, option);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * password and randKey become the tint and background colours of the nine-argument renderer.
     */
    public Bitmap renderPageBitmap(int pageIndex, OFDRectF rect, float dpiX, float dpiY, String password, String randKey) throws Exception {
        return renderPageBitmap(pageIndex, rect, dpiX, dpiY, password, randKey, true, null);
    }

    /**
     * Asks for "all" attachments of docIndex; an empty list on any failure.
     */
    public List<Attachment> getAttachmentInfo(int docIndex) {
        rwLock.readLock().lock();
        try {
            List<Attachment> attachments = new ArrayList<>();
            DebugLogger.info("OFDDocument", "getAttachmentInfo: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return attachments;
            }
            String ret = mAPI.getAttachmentInfo(docIndex, "all");
            if (TextUtils.isEmpty(ret)) return attachments;
            Dom.GetAttachmentInfo.Output output = GsonUtils.fromJson(ret, Dom.GetAttachmentInfo.Output.class);
            if (output != null) {
                return output.getAttachments();
            }
            return attachments;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Font list of one document; an empty list on any failure.
     */
    public List<OFDFont> getFontList(int docIndex) {
        rwLock.readLock().lock();
        List<OFDFont> fontList = new ArrayList<>();
        try {
            DebugLogger.info("OFDDocument", "getFontList: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return fontList;
            }
            String ret = mAPI.getFontList(docIndex);
            if (TextUtils.isEmpty(ret)) return fontList;
            Dom.GetFontList.Output output = GsonUtils.fromJson(ret, Dom.GetFontList.Output.class);
            if (output != null && output.Fonts != null) {
                fontList.addAll(output.Fonts);
            }
        } finally {
            rwLock.readLock().unlock();
        }
        return fontList;
    }

    /**
     * Starts the tree at id 0; an empty list when there is none.
     */
    public List<OutLine> getOutLine(int docIndex) {
        rwLock.readLock().lock();
        try {
            List<OutLine> ofdOutlines = new ArrayList<>();
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
            } else {
                List<OutLine> childOutLine = getChildOutLine(docIndex, 0);
                if (childOutLine != null) {
                    ofdOutlines.addAll(childOutLine);
                }
            }
            return ofdOutlines;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Starts the semantic tree at id 0; an empty list when there is none.
     */
    public List<OFDSemantics> getSemantics(int docIndex) {
        rwLock.readLock().lock();
        try {
            List<OFDSemantics> ofdSemantics1 = new ArrayList<>();
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
            } else {
                List<OFDSemantics> childOutLine = childSemantics(docIndex, 0);
                if (childOutLine != null) {
                    ofdSemantics1.addAll(childOutLine);
                }
            }
            return ofdSemantics1;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * PDF rendering holds renderLock for the whole call, so PDF pages of one Document render one
     * at a time; drawAnnotation picks 15 over 13. password, randKey and filterList become the tint
     * colour, background colour and shown types of the nine-argument renderer.
     */
    public Bitmap renderPageBitmap(int pageIndex, OFDRectF rect, float dpiX, float dpiY, String password, String randKey, boolean drawAnnotation, List<AType> filterList) throws OutOfMemoryError {
        // render flags passed to the native renderer
        int flags = 13;
        if (drawAnnotation) {
            flags = 15;
        }
        if ("PDF".equalsIgnoreCase(mFileType)) {
            synchronized (renderLock) {
                return renderPageBitmap(pageIndex, rect, dpiX, dpiY, password, randKey, flags, filterList, null);
            }
        }
        return renderPageBitmap(pageIndex, rect, dpiX, dpiY, password, randKey, flags, filterList, null);
    }

    /**
     * Each signature is tagged with its document and each stamp page with its virtual page index.
     */
    public List<OFDSignature> getSignaturesInfo(int docIndex) {
        DebugLogger.info("OFDDocument", "getSignaturesInfo: " + docIndex);
        rwLock.readLock().lock();
        try {
            List<OFDSignature> signatures = new ArrayList<>();
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
            } else {
                String option = null;
                if ("pdf".equalsIgnoreCase(mFileType)) {
                    option = "{\"DocType\": \"PDF\"}";
                }
                String json = mAPI.getSignatureInfo(docIndex, option);
                if (!TextUtils.isEmpty(json)) {
                    Signature.GetSignaturesInfo.Output output = GsonUtils.fromJson(json, Signature.GetSignaturesInfo.Output.class);
                    if (output != null && output.getSignInfos() != null) {
                        List<OFDSignature> signInfos = output.getSignInfos();
                        for (int i = 0; i < signInfos.size(); i++) {
                            OFDSignature signature = signInfos.get(i);
                            signature.setDocIndex(docIndex);
                            for (OFDSignature.PageInfo pageInfo : signature.getSignStampList()) {
                                pageInfo.setPageIndex(getVirtualPage(docIndex, pageInfo.getPage()));
                            }
                        }
                        signatures.addAll(signInfos);
                    }
                }
            }
            return signatures;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Buffer variant of getFileRealType.
     */
    public static int getFileRealType(byte[] bytes) {
        try {
            initLicense();
            OfdApi ofdAPI = new OfdApi();
            int realType = ofdAPI.getFileType(bytes);
            ofdAPI.close();
            return realType;
        } catch (Exception e) {
            e.printStackTrace();
            return SWDOC_UNKNOWN;
        }
    }

    /**
     * Exports the pages of each document with exportPages: document 0 writes to outputFilePath and
     * document k to k_name beside it. With more than one document the first exported file is
     * opened as a new Document, the others are inserted at its end and then deleted, and it is
     * saved and closed. A null or empty list means every page.
     */
    public boolean docSplit(List<Integer> pageIndexSet, String outputFilePath) {
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "docSplit: " + outputFilePath);
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            if (TextUtils.isEmpty(outputFilePath)) {
                return false;
            }
            File outputFile = new File(outputFilePath);
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }

            Map<Integer, Range> rangeMap = calcuDocRange(pageIndexSet);
            Document document = null;
            for (Map.Entry<Integer, Range> entry : rangeMap.entrySet()) {
                if (entry.getKey() > 0) {
                    outputFilePath = new File(outputFile.getParent(), entry.getKey() + "_" + outputFile.getName()).getAbsolutePath();
                }
                int result = mAPI.exportPages(entry.getKey(), outputFilePath, entry.getValue().range);
                if (!OfdApi.isSuccessful(result) || result == -1) {
                    return false;
                }
                if (document == null) {
                    if (rangeMap.size() > 1) {
                        document = Document.open(new File(outputFilePath), null);
                    }
                } else {
                    boolean isOk = document.insertDocument(outputFilePath, -1, null);
                    if (!isOk) {
                        return false;
                    }
                    //删除之前合并的单个文件
                    new File(outputFilePath).delete();
                }
            }
            if (document != null) {
                //合并分割的多文件
                document.save();
                document.close();
            }
            return true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Every resource must be a readable regular file before anything is opened.
     */
    public static Document open(List<FileResource> fileResource) throws IOException {
        if (fileResource == null || fileResource.size() == 0) {
            throw OfdUtils.createCoreException("Files is null", "-601");
        }
        for (int i = 0; i < fileResource.size(); i++) {
            File file = new File(fileResource.get(i).getFilePath());
            if (!file.isFile() || !file.canRead()) {
                throw OfdUtils.createCoreException("File is not readable", "-601");
            }
        }
        Document document = new Document();
        int returnCode = document.openFile(fileResource);
        if (returnCode != 0) {
            throw OfdUtils.createCoreException("open file failed!", String.valueOf(returnCode));
        }
        return document;
    }


    /**
     * Page count of one document; 0 when the library is not initialised.
     */
    public int getPageCount(int docIndex) {
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return 0;
            }
            int pageCount = mAPI.getPageCount(docIndex);
            DebugLogger.info("OFDDocument", "getPageCount:" + pageCount);
            return pageCount;
        } finally {
            rwLock.readLock().unlock();
        }
    }


    static public Document open(byte[] buffer, String realFileType) throws IOException {
       return open(buffer, realFileType, null);
    }

    static public Document open(byte[] buffer, String realFileType, String password) throws IOException {
        return open(buffer, realFileType, password, null);
    }

    /**
     * A null buffer throws -602; a failed open throws with the real error code.
     */
    static public Document open(byte[] buffer, String realFileType, String password, String randkey) throws IOException {
        DebugLogger.info("OFDDocument", "open: buffer");
        if (buffer == null) {
            throw OfdUtils.createCoreException("ofd buffer is null", "-602");
        }
        Document ofdDocument = new Document();
        int result = ofdDocument.openBuffer(buffer, realFileType, password, randkey);
        if (result != 0) {
            throw OfdUtils.createCoreException("open file failed!", String.valueOf(result));
        }
        return ofdDocument;
    }

    /**
     * Stream variant of getFileRealType.
     */
    public static int getFileRealType(OFDStream ofdStream) {
        try {
            initLicense();
            OfdApi api = new OfdApi();
            int fileType = api.getFileType(ofdStream);
            api.close();
            return fileType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SWDOC_UNKNOWN;
    }

    /**
     * expectSize, when given, is the clip in page millimetres; without it the whole page is drawn
     * from its origin. This overload does not take renderLock itself.
     */
    public Bitmap renderPageBitmap(int page, OFDRectF expectSize, float ratio, float scale, String tintColor, String backGroundColor, int config, List<AType> renderAtype, List<AType> hideAtype) throws OutOfMemoryError {
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            float[] pageWH = null;
            if (expectSize != null) {
                pageWH = new float[]{expectSize.left, expectSize.top, expectSize.right, expectSize.bottom};
            } else {
                pageWH = getPageWH(page);
                if (pageWH == null) {
                    return null;
                }
                pageWH = new float[]{0, 0, pageWH[0], pageWH[1]};
            }
            long startTime = System.currentTimeMillis();
            // page units are millimetres; convert to pixels at the given dpi and scale
            int left = (int) (pageWH[0] * ratio / 25.4f * scale);
            int top = (int) (pageWH[1] * ratio / 25.4f * scale);
            int right = (int) (pageWH[2] * ratio / 25.4f * scale);
            int bottom = (int) (pageWH[3] * ratio / 25.4f * scale);
            int[] rect = new int[]{left, top, right, bottom};
            Render.RenderPage.Input input = new Render.RenderPage.Input(rect, (int) ratio, scale, renderAtype, hideAtype);
            input.renderConfig(config);
            VirtualDocInfo virtualDocInfo = getVirtualDocInfo(page);
            if (virtualDocInfo == null) {
                return null;
            }

            DebugLogger.info("OFDDocument", "renderPageBitmap: " + GsonUtils.toJson(input));
            long result = mAPI.renderPage(virtualDocInfo.getDocIndex(), virtualDocInfo.getPage(), 0, GsonUtils.toJson(input));
            // The native result is a bitmap handle, 0 meaning failure; the bitmap is then filled
            // with backGroundColor and tinted with tintColor.
            if (result == 0) {
                DebugLogger.error("OFDDocument", "renderPageBitmap: result=null");
                return null;
            }
            Bitmap temp = DIBitmap.CreateBitmap(result);
            temp = OfdUtils.fillBitmapWithColor(temp, backGroundColor);
            temp = OfdUtils.tintBitmapByColor(temp, tintColor);
            DebugLogger.info("OFDDocument", "renderPageBitmap: cost" + (System.currentTimeMillis() - startTime));
            return temp;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    static public Document open(OFDStream ofdStream, String realType) throws IOException {
        return open(ofdStream, realType, null);
    }

    static public Document open(OFDStream ofdStream, String realType, String password) throws IOException {
        return open(ofdStream, realType, password, null);
    }

    /**
     * A null stream throws -2; the stream is kept by the Document and closed by close().
     */
    static public Document open(OFDStream ofdStream, String realType, String password,String randkey) throws IOException {
        DebugLogger.info("OFDDocument", "open: stream");
        if (ofdStream == null) {
            throw OfdUtils.createCoreException("ofd ofdStream is null", "-2");
        }
        Document ofdDocument = new Document();
        int result = ofdDocument.openStream(ofdStream, realType,password, randkey);
        if (result != 0) {
            throw OfdUtils.createCoreException("open file failed!", String.valueOf(result));
        }
        return ofdDocument;
    }

    static public Document open(OFDOnline ofdOnline, String realType) throws IOException {
        return open(ofdOnline, realType, null);
    }

    static public Document open(OFDOnline ofdOnline, String realType, String password) throws IOException {
        return open(ofdOnline, realType, password, null);
    }

    /**
     * A null online source throws -2.
     */
    static public Document open(OFDOnline ofdOnline, String realType, String password, String randkey) throws IOException {
        DebugLogger.info("OFDDocument", "open: stream");
        if (ofdOnline == null) {
            throw OfdUtils.createCoreException("ofd ofdOnline is null", "-2");
        }
        Document ofdDocument = new Document();
        int result = ofdDocument.openOnline(ofdOnline, realType, password, randkey);
        if (result != 0) {
            throw OfdUtils.createCoreException("open file failed!", String.valueOf(result));
        }
        return ofdDocument;
    }

    /**
     * All paths go to openVirtualDoc together; the type comes from the first file only and empty
     * password and randkey are sent. An empty list throws -604 after the previous session has
     * already been closed. On success isVirtualOpen is set and every path is appended to mOfdFiles
     * in order.
     */
    private synchronized int openFile(List<FileResource> fileResources) throws IOException {
        clearMapOFDAnnotations();
        initLicense();
        if (!OfdApi.inited) {
            throw OfdUtils.createCoreException("ofd License not set!", "-603");
        }
        close();
        mAPI = new OfdApi();
        long startTime = System.currentTimeMillis();
        if (fileResources == null || fileResources.size() == 0) {
            throw OfdUtils.createCoreException("ofdlist is empty!", "-604");
        }
        String fileType = fileResources.get(0).getFileType();
        String realFileType = getRealFileType(mAPI.getFileType(fileResources.get(0).getFilePath()));
        mFileType = !TextUtils.isEmpty(realFileType) ? realFileType : fileType;
        mPassword = "";
        mRandkey = "";
        Dom.OpenDocument.Input input = new Dom.OpenDocument.Input();
        input.setFileType(mFileType);
        input.setPassword(mPassword);
        input.setRandkey(mRandkey);
        List<String> filePaths = new ArrayList<>();
        for (int i = 0; i < fileResources.size(); i++) {
            filePaths.add(fileResources.get(i).getFilePath());
        }
        Dom.OpenDocument.PathInput pathInput = new Dom.OpenDocument.PathInput();
        pathInput.setFilePathList(filePaths);
        DebugLogger.info("OFDDocument", "openVirtualDoc=" + GsonUtils.toJson(pathInput) + "  " + GsonUtils.toJson(input));
        // all files are opened together as one virtual document
        int result = mAPI.openVirtualDoc(GsonUtils.toJson(pathInput), GsonUtils.toJson(input));
        if (!OfdApi.isFailed(result) && result != -1) {
            DebugLogger.info("OFDDocument", "openFile: cost" + (System.currentTimeMillis() - startTime));
            isOpen = true;
            isVirtualOpen = true;
            isModify = false;
            for (int i = 0; i < fileResources.size(); i++) {
                mOfdFiles.add(new File(fileResources.get(i).getFilePath()));
            }
            DebugLogger.info("OFDDocument", "OpenFile success");
            return 0;
        }
        int errorCode = JniApi.GetRealErrorCode(result);
        DebugLogger.error("OFDDocument",
                "openFile: error " + String.format("Open file failed. Code: %d, filepath: %s", result, " "));
        isOpen = false;
        return errorCode;
    }

    public void addWaterMark(String verticalAlignIn, String horizontalAlignIn, float x, float y, String fontName,
                             int opacityIn, int rotateIn, String textIn, boolean boldIn, int fontsizeIn,
                             boolean italicIn, int colorIn, List<Integer> pages, String uuid) {
        // Text watermark without sign-stamp marking or derive value.
        addWaterMark(verticalAlignIn, horizontalAlignIn, x, y, fontName, opacityIn, rotateIn, textIn, boldIn, fontsizeIn,
                italicIn, colorIn, pages, uuid, false, null);
    }

    private void addWaterMark(String verticalAlignIn, String horizontalAlignIn, float x, float y, String fontName,
                              int opacityIn, int rotateIn, String textIn, boolean boldIn, int fontsizeIn,
                              boolean italicIn, int colorIn, List<Integer> pages, String uuid,
                              boolean isSignStamp, String deriveValue
    ) {
        // One text watermark per document range from calcuDocRange. setHorizontalAlign receives
        // verticalAlignIn and setVerticalAlign receives horizontalAlignIn. An empty textIn is
        // replaced by a fixed default that stays for the remaining documents. Sign-stamp
        // watermarks get type Raise, sw_signstamp=true and, when given, a DERIVE parameter.
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "addWaterMark: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return;
            }
            Map<Integer, Range> docRanges = calcuDocRange(pages);
            Iterator<Map.Entry<Integer, Range>> iterator = docRanges.entrySet().iterator();
            boolean addStatus;
            Watermark.TextWaterMark textWaterMark;
            while (iterator.hasNext()) {
                Map.Entry<Integer, Range> doc = iterator.next();
                textWaterMark = new Watermark.TextWaterMark();
                textWaterMark.setHorizontalAlign(verticalAlignIn);
                textWaterMark.setVerticalAlign(horizontalAlignIn);
                textWaterMark.setPoint(x, y);
                textWaterMark.setOpacity(opacityIn);
                textWaterMark.setVisible(true);
                textWaterMark.setPrint(true);
                textWaterMark.setRotate(rotateIn);
                if (TextUtils.isEmpty(textIn)) {
                    textIn = "宋体";
                }
                textWaterMark.setTextParam(textIn, colorIn, boldIn, italicIn, fontsizeIn, fontName);
                if (!TextUtils.isEmpty(uuid)) {
                    textWaterMark.putParameter("userinfo.userid", uuid);
                }
                if (isSignStamp) {
                    textWaterMark.Type = "Raise";
                    textWaterMark.putParameter("sw_signstamp", "true");
                    if (!(TextUtils.isEmpty(deriveValue))) {
                        textWaterMark.putParameter("DERIVE", deriveValue);
                    }
                }
                textWaterMark.setIndexRange(doc.getValue());
                DebugLogger.info("OFDDocument", "addWaterMark:" + GsonUtils.toJson(textWaterMark));
                addStatus = mAPI.addWatermark(doc.getKey(), GsonUtils.toJson(textWaterMark));
                if (addStatus) {
                    isModify = true;
                } else {
                    DebugLogger.info("OFDDocument", "addWaterMark: error " + addStatus);
                }
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public boolean signatureSign(float x, float y, int page, String oesName, String sealId, IndexedResultListener indexedResultListener) {
        // Single page with auto-add-version off.
        return signatureSign(x, y, page, oesName, sealId, indexedResultListener, false);
    }

    public boolean signatureSign(float x, float y, int page, String oesName, String sealId, IndexedResultListener indexedResultListener, CompletionListener completionListener) {
        return signatureSign(x, y, page, oesName, sealId, indexedResultListener, completionListener, false);
    }

    public boolean signatureSign(float x, float y, int page, String oesName, String sealId, IndexedResultListener indexedResultListener, boolean autoAddVersion) {
        return signatureSign(x, y, page, oesName, sealId, indexedResultListener, null, autoAddVersion);
    }

    public boolean signatureSign(float x, float y, List<Integer> pages, String oesName, String sealId, IndexedResultListener indexedResultListener, boolean autoAddVersion) {
        return signatureSign(x, y, pages, oesName, sealId, indexedResultListener, null, autoAddVersion);
    }

    public boolean signatureSign(float x, float y, int page, String oesName, String sealId, IndexedResultListener indexedResultListener, CompletionListener completionListener, boolean autoAddVersion) {
        // Wraps the page in a list for the list-based overload.
        List<Integer> pages = new ArrayList<>();
        pages.add(page);
        return signatureSign(x, y, pages, oesName, sealId, indexedResultListener, completionListener, autoAddVersion);
    }

    public boolean signatureSign(float x, float y, List<Integer> pages, String oesName, String sealId, IndexedResultListener indexedResultListener) {
        return signatureSign(x, y, pages, oesName, sealId, indexedResultListener, false);
    }

    public boolean signatureSign(float x, float y, List<Integer> pages, String oesName, String sealId, IndexedResultListener indexedResultListener, CompletionListener completionListener) {
        return signatureSign(x, y, pages, oesName, sealId, indexedResultListener, completionListener, false);
    }

    public boolean signatureSign(float x, float y, List<Integer> pages, String oesName, String sealId,
                                 IndexedResultListener indexedResultListener,
                                 CompletionListener completionListener, boolean autoAddVersion) {
        // Per document, the listed local pages, or all pages for an empty list, form the range,
        // and the first listed page supplies the size used to undo rotation. The seal is fetched
        // each time for its pixel size, its centre x + w/2, y + h/2 is rotated into unrotated page
        // coordinates, and x, y are taken back from it. completionListener hears every outcome; a
        // missing seal, a seal-service error or a failed sign stops with false.
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "signatureSign: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            Map<Integer, List<Integer>> docPages = calcuDocPages(pages);
            boolean isSuccess = false;
            Iterator<Map.Entry<Integer, List<Integer>>> iterator = docPages.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, List<Integer>> doc = iterator.next();
                List<Integer> pageList = doc.getValue();
                Range range = new Range();
                int pageIndex = 0;
                if (pageList != null && pageList.size() != 0) {
                    pageIndex = pageList.get(0);
                    for (int i = 0; i < pageList.size(); i++) {
                        range.add(pageList.get(i));
                    }
                } else {
                    int pageCount = getPageCount(doc.getKey());
                    range.add(0, pageCount - 1);
                }
                SealImage sealImage = getSealImage(oesName, sealId, indexedResultListener);
                if (sealImage == null) {
                    if (completionListener != null) {
                        completionListener.onComplete(false, "");
                    }
                    return false;
                }
                PageWH pageWH = getPageInfo(getVirtualPage(doc.getKey(), pageIndex), false, false, 0.0f, false, null, null);
                float pageW = 0.0f, pageH = 0.0f;
                int pageRotate = 0;
                if (pageWH != null) {
                    pageW = pageWH.getWidth();
                    pageH = pageWH.getHeight();
                    pageRotate = pageWH.getRotate();
                }
                int sealW = sealImage.getImageWidth();
                int sealH = sealImage.getImageHeight();
                // map the seal centre into unrotated page coordinates
                PointF pointt = PathUtils.rotatePoint(x + (float) sealW / 2, y + (float) sealH / 2, pageW, pageH, pageRotate, false);
                if (pointt == null) {
                    return false;
                }
                boolean isAddOESImage = false;
                x = pointt.x - (float) sealW / 2;
                y = pointt.y - (float) sealH / 2;
                String preview = null;
                // PDF signs into a random temp file in the external cache that then replaces that
                // document's source and is reopened; OFD signs in place with autoAddVersion.
                if ("pdf".equalsIgnoreCase(mFileType)) {
                    if (mOfdFiles.size() == 0) {
                        return false;
                    }
                    Signature.PDFSign.NormalInput pdfInput = new Signature.PDFSign.NormalInput();
                    pdfInput.setOesName(oesName);
                    preview = Dom.appContext.getExternalCacheDir().getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".temp.pdf";
                    pdfInput.setDestPath(preview);
                    pdfInput.setXPos(x);
                    pdfInput.setYPos(y);
                    pdfInput.setPageRange(range);
                    pdfInput.setSealId(sealId);
                    isAddOESImage = mAPI.addCommonSeal(doc.getKey(), GsonUtils.toJson(pdfInput));
                } else {
                    Signature.Sign.NormalInput ofdInput = new Signature.Sign.NormalInput();
                    ofdInput.setXPos(x);
                    ofdInput.setYPos(y);
                    ofdInput.setPageRange(range);
                    ofdInput.setSealId(sealId);
                    ofdInput.setSealHeight(sealH);
                    ofdInput.setSealWidth(sealW);
                    mAPI.setAutoAddVersionFlag(doc.getKey(), autoAddVersion);
                    isAddOESImage = mAPI.processSign(doc.getKey(), oesName, GsonUtils.toJson(ofdInput));
                }
                if (getOesError(doc.getKey(), indexedResultListener)) {
                    if (completionListener != null) {
                        completionListener.onComplete(false, mAPI.getErrorMessage(doc.getKey()));
                    }
                    return false;
                }
                if (!isAddOESImage) {
                    if (completionListener != null) {
                        completionListener.onComplete(false, mAPI.getErrorMessage(doc.getKey()));
                    }
                    return false;
                } else {
                    if (completionListener != null) {
                        completionListener.onComplete(true, null);
                    }
                    isModify = false;
                    isSuccess = true;
                    // the signed PDF is written to a temp file that replaces the source, which is then reopened
                    if ("pdf".equalsIgnoreCase(mFileType) && !TextUtils.isEmpty(preview)) {
                        File src = new File(mOfdFiles.get(doc.getKey()).getAbsolutePath());
                        if (src.exists()) {
                            close();
                            src.delete();
                        }
                        File preViewFile = new File(preview);
                        if (preViewFile.exists()) {
                            preViewFile.renameTo(src);
                            openFile(src, "PDF", null, null);
                        }
                    }
                }
            }
            return isSuccess;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public boolean signatureSign(String sealPosition, float horizontalAlign, float verticalAlign, List<Integer> pages, String oesName, String sealId, IndexedResultListener indexedResultListener) {
        // Edge seal with auto-add-version off.
        return signatureSign(sealPosition, horizontalAlign, verticalAlign, pages, oesName, sealId, indexedResultListener, false);
    }

    public boolean signatureSign(String sealPosition, float horizontalAlign, float verticalAlign, List<Integer> pages, String oesName, String sealId, IndexedResultListener indexedResultListener, boolean autoAddVersion) {
        // Empty sealPosition means Right, and align values outside 0..1 become 0.5; the license is
        // checked before the write lock is taken.
        if (TextUtils.isEmpty(sealPosition)) {
            sealPosition = "Right";
        }
        if (horizontalAlign < 0 || horizontalAlign > 1) {
            horizontalAlign = 0.5f;
        }
        if (verticalAlign < 0 || verticalAlign > 1) {
            verticalAlign = 0.5f;
        }
        DebugLogger.info("OFDDocument", "signatureSign: ");
        if (!OfdApi.inited) {
            DebugLogger.info("OFDDocument", "ofd License not set!");
            return false;
        }
        rwLock.writeLock().lock();
        try {
            Map<Integer, List<Integer>> docPages = calcuDocPages(pages);
            boolean isSuccess = false;
            Iterator<Map.Entry<Integer, List<Integer>>> iterator = docPages.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, List<Integer>> doc = iterator.next();
                SealImage sealImage = getSealImage(oesName, sealId, indexedResultListener);
                if (sealImage == null) {
                    return false;
                }

                Signature.Sign.PageSealInput pageSealInput = new Signature.Sign.PageSealInput();
                Range range = new Range();
                List<Integer> pageList = doc.getValue();
                int pageIndex = 0;
                if (pageList != null && pageList.size() != 0) {
                    pageIndex = pageList.get(0);
                    for (int i = 0; i < pageList.size(); i++) {
                        range.add(pageList.get(i));
                    }
                } else {
                    int pageCount = getPageCount(doc.getKey());
                    range.add(0, pageCount - 1);
                }
                // The page size comes from the first listed page, or from local page 0 for an
                // empty list.
                float[] sizeF = getPageWH(getVirtualPage(doc.getKey(), pageIndex));
                if (sizeF == null) {
                    return false;
                }
                float sealX, sealY;
                float sealWidth = sealImage.getImageWidth();
                float sealHeight = sealImage.getImageHeight();

                // With a 210 by 297 page, a 40 by 40 seal and both values 0.5: Right gives x 190,
                // y 128.5, so half the seal passes the right edge; Left gives x -20; Top gives x
                // 85, y -20; Bottom gives x 85, y 277. For Top and Bottom verticalAlign sets the
                // position along the edge and horizontalAlign the overlap.
                if (sealPosition.equalsIgnoreCase("Left")) {
                    sealX = sealWidth * horizontalAlign - sealWidth;
                    sealY = sizeF[1] * verticalAlign - sealHeight / 2;
                } else if (sealPosition.equalsIgnoreCase("Top")) {
                    sealX = sizeF[0] * verticalAlign - sealWidth / 2;
                    sealY = sealHeight * horizontalAlign - sealHeight;
                } else if (sealPosition.equalsIgnoreCase("Bottom")) {
                    sealX = sizeF[0] * verticalAlign - sealWidth / 2;
                    sealY = sizeF[1] - sealHeight * horizontalAlign;
                } else {
                    sealX = sizeF[0] - sealWidth * horizontalAlign;
                    sealY = sizeF[1] * verticalAlign - sealHeight / 2;
                }
                pageSealInput.setXPos(sealX);
                pageSealInput.setYPos(sealY);
                pageSealInput.setPageRange(range);
                pageSealInput.setSealId(sealId);
                pageSealInput.setSealHeight(sealImage.getImageHeight());
                pageSealInput.setSealWidth(sealImage.getImageWidth());
                pageSealInput.setPageSealPos(sealPosition);
                String preview = null;
                boolean isAddOESImage;
                // PDF goes through addAcrossPageSeal into a temp file that then replaces the
                // source and is reopened; OFD goes through processSign with autoAddVersion.
                if ("pdf".equalsIgnoreCase(mFileType)) {
                    pageSealInput.setOesName(oesName);
                    pageSealInput.setDocType("PDF");
                    preview = Dom.appContext.getExternalCacheDir().getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".temp.pdf";
                    pageSealInput.setDestPath(preview);
                    isAddOESImage = mAPI.addAcrossPageSeal(doc.getKey(), GsonUtils.toJson(pageSealInput));
                } else {
                    mAPI.setAutoAddVersionFlag(doc.getKey(), autoAddVersion);
                    isAddOESImage = mAPI.processSign(doc.getKey(), oesName, GsonUtils.toJson(pageSealInput));
                }
                boolean oesError = getOesError(doc.getKey(), indexedResultListener);
                if (oesError) {
                    String message = mAPI.getErrorMessage(doc.getKey());
                    DebugLogger.error("OFDDocument", message);
                    return false;
                }
                if (!isAddOESImage) {
                    return false;
                }

                // the signed PDF is written to a temp file that replaces the source, which is then reopened
                if ("pdf".equalsIgnoreCase(mFileType) && !TextUtils.isEmpty(preview) && mOfdFiles.size() > 0) {
                    File src = new File(mOfdFiles.get(doc.getKey()).getAbsolutePath());
                    if (src.exists()) {
                        close();
                        src.delete();
                    }
                    File preViewFile = new File(preview);
                    if (preViewFile.exists()) {
                        preViewFile.renameTo(src);
                        openFile(src, "PDF", null, null);
                    }
                }
                isModify = false;
                isSuccess = true;
            }
            return isSuccess;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public void transformAnnot(int pageIndex, long annotHandle,
                               Matrix endMatrix) {

    }
}
