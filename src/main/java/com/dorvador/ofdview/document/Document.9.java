package com.dorvador.ofdview.document;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;

import com.dorvador.api.DIBitmap;
import com.dorvador.api.JniApi;
import com.dorvador.api.OFDOnline;
import com.dorvador.api.OFDStream;
import com.dorvador.api.OfdApi;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.cmd.Render;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.FileResource;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.Range;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import com.dorvador.ofdview.document.models.Watermark;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.PathUtils;
import com.dorvador.ofdview.tools.OfdUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import animation.IndexedResultListener;
import animation.CompletionListener;

/**
 * Wraps one native OfdApi handle that may hold several files opened together as one virtual
 * document. Public page numbers are virtual. They are mapped to a document index plus a local page
 * before each native call.
 */
public class Document implements Serializable {

    private OfdApi mAPI;

    private List<File> mOfdFiles = new ArrayList<>();

    private boolean isOpen;

    private static int SWDOC_UNKNOWN; // 未知类型

    private boolean isModify;

    private String mFileType;

    private String mPassword;

    private String mRandkey;

    private boolean isVirtualOpen = false;

    /**
     * Read-only calls (page count, rendering) take the read lock, and calls that change the
     * document take the write lock. ReentrantReadWriteLock lets the write-lock holder also take
     * the read lock, so getPageCount can be called while signing. A read lock can never be
     * upgraded to the write lock.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * Returns 0 when the license is not initialised, so callers cannot tell that case from an
     * empty document.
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


    /**
     * Every open overload creates a fresh Document. A null source throws IOException (code -602
     * for a buffer, -2 for a stream or online source). Any non-zero open result is thrown as
     * IOException carrying that result as its code.
     */
    static public Document open(byte[] buffer, String realFileType) throws IOException {
       return open(buffer, realFileType, null);
    }

    static public Document open(byte[] buffer, String realFileType, String password) throws IOException {
        return open(buffer, realFileType, password, null);
    }

    static public Document open(byte[] buffer, String realFileType, String password, String randkey) throws IOException {
        DebugLogger.info("OFDDocument", "open: buffer");
        if (buffer == null) {
            throw OfdUtils.createIOExceptionWithCode("ofd buffer is null", "-602");
        }
        Document ofdDocument = new Document();
        int result = ofdDocument.openBuffer(buffer, realFileType, password, randkey);
        if (result != 0) {
            throw OfdUtils.createIOExceptionWithCode("open file failed!", String.valueOf(result));
        }
        return ofdDocument;
    }

    /**
     * Probes the type with a throwaway OfdApi. Any exception is swallowed and yields
     * SWDOC_UNKNOWN, which is never assigned and therefore holds 0.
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
     * Returns null when the license is not set, the page size or virtual mapping is unavailable,
     * or the native render returns 0.
     */
    public Bitmap renderPageBitmap(int page, OFDRectF expectSize, float ratio, float scale, String tintColor, String backGroundColor, int config, List<AType> renderAtype, List<AType> hideAtype) throws OutOfMemoryError {
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            float[] pageWH = null;
            // expectSize is an explicit clip rectangle in page units. Without it, the whole page
            // is rendered from the origin.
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
            // The dpi is passed to the engine truncated to an int, while the pixel rectangle above
            // used the fractional value.
            Render.RenderPage.Input input = new Render.RenderPage.Input(rect, (int) ratio, scale, renderAtype, hideAtype);
            input.renderConfig(config);
            VirtualDocInfo virtualDocInfo = getVirtualDocInfo(page);
            if (virtualDocInfo == null) {
                return null;
            }

            DebugLogger.info("OFDDocument", "renderPageBitmap: " + GsonUtils.toJson(input));
            // A non-zero result is a native bitmap handle that DIBitmap turns into an Android
            // Bitmap. A result of 0 means nothing was rendered.
            long result = mAPI.renderPage(virtualDocInfo.getDocIndex(), virtualDocInfo.getPage(), 0, GsonUtils.toJson(input));
            if (result == 0) {
                DebugLogger.error("OFDDocument", "renderPageBitmap: result=null");
                return null;
            }
            Bitmap temp = DIBitmap.CreateBitmap(result);
            // The background is filled before the tint is applied. Each step's return value
            // replaces the bitmap.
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

    static public Document open(OFDStream ofdStream, String realType, String password,String randkey) throws IOException {
        DebugLogger.info("OFDDocument", "open: stream");
        if (ofdStream == null) {
            throw OfdUtils.createIOExceptionWithCode("ofd ofdStream is null", "-2");
        }
        Document ofdDocument = new Document();
        int result = ofdDocument.openStream(ofdStream, realType,password, randkey);
        if (result != 0) {
            throw OfdUtils.createIOExceptionWithCode("open file failed!", String.valueOf(result));
        }
        return ofdDocument;
    }

    static public Document open(OFDOnline ofdOnline, String realType) throws IOException {
        return open(ofdOnline, realType, null);
    }

    static public Document open(OFDOnline ofdOnline, String realType, String password) throws IOException {
        return open(ofdOnline, realType, password, null);
    }

    static public Document open(OFDOnline ofdOnline, String realType, String password, String randkey) throws IOException {
        DebugLogger.info("OFDDocument", "open: stream");
        if (ofdOnline == null) {
            throw OfdUtils.createIOExceptionWithCode("ofd ofdOnline is null", "-2");
        }
        Document ofdDocument = new Document();
        int result = ofdDocument.openOnline(ofdOnline, realType, password, randkey);
        if (result != 0) {
            throw OfdUtils.createIOExceptionWithCode("open file failed!", String.valueOf(result));
        }
        return ofdDocument;
    }

    /**
     * Synchronized so two opens cannot interleave the close of the old handle with the creation of
     * the new one. A null or empty list throws -604, and a missing license throws -603.
     */
    private synchronized int openFile(List<FileResource> fileResources) throws IOException {
        clearMapOFDAnnotations();
        initLicense();
        if (!OfdApi.inited) {
            throw OfdUtils.createIOExceptionWithCode("ofd License not set!", "-603");
        }
        // The previous native handle is closed before a new OfdApi replaces it.
        close();
        mAPI = new OfdApi();
        long startTime = System.currentTimeMillis();
        if (fileResources == null || fileResources.size() == 0) {
            throw OfdUtils.createIOExceptionWithCode("ofdlist is empty!", "-604");
        }
        String fileType = fileResources.get(0).getFileType();
        String realFileType = getRealFileType(mAPI.getFileType(fileResources.get(0).getFilePath()));
        // The type detected from the first file's content wins. The caller's declared type is used
        // only when detection gives an empty string.
        mFileType = !TextUtils.isEmpty(realFileType) ? realFileType : fileType;
        // This path always opens with an empty password and random key, regardless of any earlier
        // values.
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
        // Success requires both a non-failing code and a result other than -1.
        if (!OfdApi.isFailed(result) && result != -1) {
            DebugLogger.info("OFDDocument", "openFile: cost" + (System.currentTimeMillis() - startTime));
            isOpen = true;
            isVirtualOpen = true;
            isModify = false;
            // Files are appended in list order. The signing code looks a file up by its document
            // index in mOfdFiles.
            for (int i = 0; i < fileResources.size(); i++) {
                mOfdFiles.add(new File(fileResources.get(i).getFilePath()));
            }
            DebugLogger.info("OFDDocument", "OpenFile success");
            return 0;
        }
        // The raw native result is logged, but the converted code is what the caller receives.
        int errorCode = JniApi.GetRealErrorCode(result);
        DebugLogger.error("OFDDocument",
                "openFile: error " + String.format("Open file failed. Code: %d, filepath: %s", result, " "));
        isOpen = false;
        return errorCode;
    }

    /**
     * Public entry point. It always adds a plain text watermark, never a sign-stamp one.
     */
    public void addWaterMark(String verticalAlignIn, String horizontalAlignIn, float x, float y, String fontName,
                             int opacityIn, int rotateIn, String textIn, boolean boldIn, int fontsizeIn,
                             boolean italicIn, int colorIn, List<Integer> pages, String uuid) {
        addWaterMark(verticalAlignIn, horizontalAlignIn, x, y, fontName, opacityIn, rotateIn, textIn, boldIn, fontsizeIn,
                italicIn, colorIn, pages, uuid, false, null);
    }

    private void addWaterMark(String verticalAlignIn, String horizontalAlignIn, float x, float y, String fontName,
                              int opacityIn, int rotateIn, String textIn, boolean boldIn, int fontsizeIn,
                              boolean italicIn, int colorIn, List<Integer> pages, String uuid,
                              boolean isSignStamp, String deriveValue
    ) {
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "addWaterMark: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return;
            }
            // Pages are grouped per underlying document. The key is passed as the document index
            // to addWatermark, so one watermark is added per document.
            Map<Integer, Range> docRanges = calcuDocRange(pages);
            Iterator<Map.Entry<Integer, Range>> iterator = docRanges.entrySet().iterator();
            boolean addStatus;
            Watermark.TextWaterMark textWaterMark;
            while (iterator.hasNext()) {
                Map.Entry<Integer, Range> doc = iterator.next();
                // A new watermark object is built for each document, so one document's range is
                // never carried into the next.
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
                // The user id parameter is set only when uuid is non-empty.
                if (!TextUtils.isEmpty(uuid)) {
                    textWaterMark.putParameter("userinfo.userid", uuid);
                }
                // Sign-stamp watermarks get Type "Raise" and the sw_signstamp flag. DERIVE is
                // added only when a value is given.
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
                // isModify becomes true if any document accepts the watermark. A failure is only
                // logged, and the loop continues with the remaining documents.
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

    /**
     * Signs every document that has pages in the list. The first failure returns false at once,
     * and documents handled earlier stay signed. completionListener is called once per document
     * processed.
     */
    public boolean signatureSign(float x, float y, List<Integer> pages, String oesName, String sealId,
                                 IndexedResultListener indexedResultListener,
                                 CompletionListener completionListener, boolean autoAddVersion) {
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
                // The first listed page supplies the geometry for the whole range. An empty list
                // signs every page of that document, from 0 to pageCount - 1.
                if (pageList != null && pageList.size() != 0) {
                    pageIndex = pageList.get(0);
                    for (int i = 0; i < pageList.size(); i++) {
                        range.add(pageList.get(i));
                    }
                } else {
                    // This re-enters through the read lock while the write lock is held, which
                    // ReentrantReadWriteLock permits.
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
                // getVirtualPage turns the document index and local page back into a virtual page.
                // If no page info comes back, size 0 x 0 and rotation 0 are used.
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
                if ("pdf".equalsIgnoreCase(mFileType)) {
                    if (mOfdFiles.size() == 0) {
                        return false;
                    }
                    Signature.PDFSign.NormalInput pdfInput = new Signature.PDFSign.NormalInput();
                    pdfInput.setOesName(oesName);
                    // Each signed PDF goes to a uniquely named file in the external cache, so
                    // repeated signings never collide.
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
                    // The auto-add-version flag is only sent for non-PDF documents.
                    mAPI.setAutoAddVersionFlag(doc.getKey(), autoAddVersion);
                    isAddOESImage = mAPI.processSign(doc.getKey(), oesName, GsonUtils.toJson(ofdInput));
                }
                // An OES error fails the call even when the sign call itself reported success.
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
                        // The handle is closed before the source is deleted. The temp file is then
                        // renamed onto the source path and reopened as PDF.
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
        return signatureSign(sealPosition, horizontalAlign, verticalAlign, pages, oesName, sealId, indexedResultListener, false);
    }

    /**
     * Defaults: an empty position becomes "Right", and either alignment outside [0, 1] becomes
     * 0.5. The license is checked before the write lock is taken.
     */
    public boolean signatureSign(String sealPosition, float horizontalAlign, float verticalAlign, List<Integer> pages, String oesName, String sealId, IndexedResultListener indexedResultListener, boolean autoAddVersion) {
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
                // A missing seal image returns false with no listener callback. This overload has
                // no completion listener.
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
                // sizeF[0] is the page width and sizeF[1] is the page height, in the same units as
                // the seal size.
                float[] sizeF = getPageWH(getVirtualPage(doc.getKey(), pageIndex));
                if (sizeF == null) {
                    return false;
                }
                float sealX, sealY;
                float sealWidth = sealImage.getImageWidth();
                float sealHeight = sealImage.getImageHeight();

                // horizontalAlign sets how much of the seal lies inside the page edge. For a page
                // 210 wide with a seal 40 wide on the Right, 0.5 gives x = 210 - 20 = 190, so half
                // the seal overhangs. 1 gives x = 170, fully inside. Left mirrors this: 0.5 gives
                // x = 20 - 40 = -20. verticalAlign places the seal's centre along the edge. On a
                // page 297 high, 0.5 puts the centre at 148.5.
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
                // The engine's error message is only logged here, not returned to the caller.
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
                // isModify is cleared after each successful document.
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
