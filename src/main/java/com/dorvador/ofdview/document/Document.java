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

/**
 * Wraps one OfdApi handle for an open document. When several files are opened as one virtual
 * document, public page indexes are virtual and getVirtualDocInfo maps each one to a document
 * index and a page within that document.
 */
public class Document implements Serializable {
    private static final String TAG = "OFDDocument";
    /**
     * Native seal error codes. getOesError reports only the login, web login and timeout codes to
     * callers.
     */
    public static int OES_LOGIN_ERROR = 1;
    public static int OES_TIME_OUT_ERROR = 514;
    public static int OES_WEB_LOGIN_ERROR = 3000501;
    public static int OES_WEB_UKEY_ERROR = 3000503;
    public static int OES_WEB_PASSWORD_ERROR = 3000502;
    /**
     * File type codes returned by OfdApi.getFileType. getRealFileType turns them into names, and
     * any code it does not know becomes "Unknown".
     */
    private static int SWDOC_ANY = 1;
    private static int SWDOC_OFD = 2;
    private static int SWDOC_PDF = 3;
    private static int SWDOC_IMAGE = 13;
    private static int SWDOC_UNKNOWN = 0;
    private List<File> mOfdFiles = new ArrayList<>();
    private OfdApi mAPI;
    private String mFileType;

    private boolean isOpen;
    private boolean isVirtualOpen = false;
    private String mPassword;
    private String mRandkey;
    private OFDOnline mOfdOnline;

    /**
     * Built with new Integer so each monitor is its own object. Integer.valueOf could hand back a
     * shared cached instance, and these locks would then be shared with unrelated code.
     */
    private Integer renderLock = new Integer(1);
    private Integer verifySeal = new Integer(2);
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private OFDStream mOfdStream ;
    private Map<Integer, List<OFDAnnotation>> mapAnnots = new HashMap<>();
    private boolean isModify;

    /**
     * Annotation cache keyed by page index. Every access locks the map itself.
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
        // A null result means some page did not map to a document. calcuDocRange then returns an
        // empty map.
        HashMap<Integer, List<Integer>> docPages = new HashMap<>();
        int index = 0;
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
                // Each document gets an empty list here, which calcuDocRange reads as "all pages
                // of that document".
                for (; index < getVirtualDocCount(); index++) {
                    docPages.put(index, new ArrayList<>());
                }
            }
        } else {
            // The list is stored as given, even when it is null. calcuDocRange treats null like
            // empty.
            docPages.put(0, pages);
        }
        return docPages;
    }

    /**
     * Builds a sorted, de-duplicated page range for each document.
     */
    private Map<Integer, Range> calcuDocRange(List<Integer> pages) {
        Map<Integer, List<Integer>> docPages = calcuDocPages(pages);
        Map<Integer, Range> docRanges = new HashMap<>();
        if (docPages != null) {
            for (Map.Entry<Integer, List<Integer>> entry : docPages.entrySet()) {
                Integer docIndex = entry.getKey();
                List<Integer> pageList = entry.getValue();
                Range range = new Range();
                int index = 0;
                if (pageList != null && pageList.size() != 0) {
                    // Duplicates are removed before sorting, so [5, 2, 5, 3] adds 2, 3 and 5 in
                    // that order.
                    LinkedHashSet<Integer> uniquePages = new LinkedHashSet<>(pageList);
                    List<Integer> sortedPages = new ArrayList<>(uniquePages);
                    Collections.sort(sortedPages);
                    for (; index < sortedPages.size(); index++) {
                        range.add(sortedPages.get(index));
                    }
                } else {
                    // With no pages listed, the range covers the whole document: 0 to pageCount -
                    // 1.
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
            throw OfdUtils.createIOExceptionWithCode("OFD License is empty!", "-603");
        }
        // This exact literal is accepted without checking the package name or a date.
        if (license.equals("测试-com.dorvador.sample")) {
            DebugLogger.info(TAG, license);
            return true;
        }

        String applicationId = context.getPackageName();
        if (TextUtils.isEmpty(applicationId)) {
            DebugLogger.error(TAG, "get packageName failed!");
            throw OfdUtils.createIOExceptionWithCode("get packageName failed!", "-603");
        }
        // The expected layout is prefix-packageName[-yyyyMMdd]. A license made only of dashes
        // splits into zero parts and takes the second branch.
        String[] vals = license.split("-");
        if (vals.length == 1){
            DebugLogger.error(TAG, license + "格式不对！");
            throw OfdUtils.createIOExceptionWithCode("OFD License is invalid!", "-603");
        } else if (vals.length < 2) {
            throw OfdUtils.createIOExceptionWithCode("OFD License set failed!", "-603");
        }
        if (!applicationId.equals(vals[1])) {
            DebugLogger.error(TAG, "applicationId " + applicationId + " 匹配失败！");
            throw OfdUtils.createIOExceptionWithCode("applicationId " + applicationId + " 匹配失败！", "-603");
        }
        // The expiry date is checked only when there are exactly three parts.
        if (vals.length == 3) {
            long _date = OfdUtils.parseDateMillis(vals[2], "yyyyMMdd");
            if (System.currentTimeMillis() > _date) {
                DebugLogger.error(TAG, "OFD License授权过期！");
                throw OfdUtils.createIOExceptionWithCode("OFD License授权过期！", "-603");
            }
        }
        return true;
    }

    /**
     * Recurses depth-first, so each semantics node holds its whole subtree. Returns null when a
     * node has no custom tags.
     */
    private List<OFDSemantics> childSemantics(int docIndex, long id) {
        String customTags = mAPI.getCustomTags(docIndex, id);
        if (!TextUtils.isEmpty(customTags)) {
            List<OFDSemantics> semanticsList = GsonUtils.fromJsonArray(customTags, OFDSemantics[].class);
            if (semanticsList != null) {
                for (OFDSemantics semantics : semanticsList) {
                    semantics.setValue(childSemantics(docIndex, semantics.getID()));
                    // Every node is tagged with its document index so entries from a virtual
                    // document can be mapped back.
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
     * Uses its own OfdApi on document index 0, separate from any open Document. Exceptions are
     * printed and swallowed.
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

    public static Document createDocument(int numPages, float width, float height, String fileNamePrefix) throws IOException{
        DebugLogger.info(TAG, "open: buffer");

        // An empty document is rejected before any native work is done.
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
     * Opens, splits and closes a separate Document. A missing file or any exception gives false.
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
     * Export runs in three steps: init, one add per invoice as JSON, then done. Null or empty
     * invoices and any exception all give false.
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
                // The output folder is created first so the native writer can open outPath.
                if (!outFile.getParentFile().exists()) {
                    outFile.getParentFile().mkdirs();
                }
                long exportId = ExportInvoice.invoice2xlsxInit(inputPath, outPath);
                // An id of 0 means init failed, and nothing is added after that.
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

    private List<OutLine> getChildOutLine(int docIndex, long id) {
        String child = mAPI.getChild(docIndex, id);
        if (!TextUtils.isEmpty(child)) {
            List<OutLine> childs = GsonUtils.fromJsonArray(child, OutLine[].class);
            if (childs != null && childs.size() > 0) {
                for (OutLine outLine : childs) {
                    // Only entries that report children are expanded. Leaves keep whatever child
                    // value the JSON gave them.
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
        // Without an area, the whole page from getPageWH is used.
        if (ofdRect == null) {
            float[] pageWH = getPageWH(pageIndex);
            if (pageWH == null) {
                return null;
            }
            rect = new OFDRectF(0.0F, 0.0F, pageWH[0], pageWH[1]);
        } else {
            rect = ofdRect;
        }
        // The read lock is held across every native selectText call below.
        rwLock.readLock().lock();
        List<OFDText> texts;
        try {
            ArrayList<OFDText> emptyTexts = new ArrayList<>();
            if (!OfdApi.inited) {
                DebugLogger.info(TAG, "ofd License not set!");
                // An unset license gives an empty list, but an unmapped page gives null. Callers
                // must handle both.
                return emptyTexts;
            }
            VirtualDocInfo virtualDocInfo = getVirtualDocInfo(pageIndex);
            if (virtualDocInfo == null) {
                return null;
            }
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
                // Texts carry the page number within their own document, not the virtual index.
                text.setPageIndex(virtualDocInfo.getPage());
            }
            if (texts.size() <= 0) {
                return emptyTexts;
            }
            // A single result is replaced by a per-character selection of the same area, not the
            // one returned first.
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
            OFDRectF firstBoundary = texts.get(0).getBoundary();
            float right = firstBoundary.right;
            float left = rect.left;
            if (right < left) {
                // If the first line ends before the area starts, a box one unit wide at the line's
                // end is used, so the requery still covers something.
                firstBoundary.left = right - 1.0F;
            } else {
                firstBoundary.left = left;
            }
            // The first boundary is edited in place. If the requery returns nothing, the first
            // entry keeps the shifted left edge.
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
            // The last line's right edge is moved to the area's right edge. If that edge is at or
            // left of the line's start, the line lies outside the area and is dropped.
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
                        // The requeried last line replaces the original one at the end of the
                        // list.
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

    public static String getFileAbstractByBuffer(byte[] buffer, boolean flag) {
        try {
            initLicense();
            OfdApi ofdApi = new OfdApi();
            // flag chooses between the two modes the native call accepts. The same switch is used
            // in the sibling methods below.
            String result = ofdApi.getAbstractByBuffer(0, buffer, flag ? 4 : 1);
            ofdApi.close();
            // An empty or failed result gives null.
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            DebugLogger.info(TAG, "getFileAbstractByBuffer: error " + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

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
     * Returns SWDOC_UNKNOWN (0) on any exception, so a failure looks the same as an unrecognised
     * file.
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
     * Returns a copy so callers can iterate without holding the map lock. Null means the page is
     * not cached.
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
        // Other codes, including the web ukey and password ones, return false so the caller can
        // handle them itself.
        int errorCode = mAPI.getNativeErrorCode(requestID);
        if (errorCode != OES_LOGIN_ERROR && errorCode != OES_WEB_LOGIN_ERROR && errorCode != OES_TIME_OUT_ERROR) {
            return false;
        }
        if (callback != null) {
            // The message is read on the calling thread, and only the callback is posted to the
            // main thread.
            String errorMsg = mAPI.getErrorMessage(requestID);
            OfdUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(errorCode, errorMsg);
                }
            });
        }
        return true;
    }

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
     * Returns 0 when the attribute is empty or cannot be parsed, or on any exception, so callers
     * cannot tell a failure from a mode of 0.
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
     * As with the sec mode, 0 stands for both a failure and a type of 0.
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
}
