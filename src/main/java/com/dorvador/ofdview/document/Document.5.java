package com.dorvador.ofdview.document;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dorvador.api.DIBitmap;
import com.dorvador.api.OfdApi;
import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDActionGoto;
import com.dorvador.ofdview.document.cmd.Annot;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.FileResource;
import com.dorvador.ofdview.document.models.OFDSemantics;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.Seal;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.SealInfo;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import animation.IndexedResultListener;

/**
 * Wraps one OfdApi instance; queries hold the read lock and changes to the document hold the write
 * lock. Every method answers with 0, -1, false, null or an empty list when the license has not
 * been initialised.
 */
public class Document implements Serializable {

    private OfdApi mAPI;
    private String mRandkey;
    private String mPassword;
    private String mFileType;
    private boolean isModify;
    private List<File> mOfdFiles = new ArrayList<>();//ofd filepath
    /**
     * Selects the virtual-document calls for page and document counts instead of document 0 alone.
     */
    private boolean isVirtualOpen = false;
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    public List<OFDAction> getOutlineActions(int docIndex, long outlineId) {
        rwLock.readLock().lock();
        try {
            OFDAction[] actions = mAPI.getOutlineActions(outlineId);
            if (actions != null) {
                for (OFDAction action : actions) {
                    if (action instanceof OFDActionGoto) {
                        // Mutates the actions the engine returned: each goto action is stamped
                        // with docIndex, and its page id is turned into a virtual page index.
                        action.docIndex = docIndex;
                        if (((OFDActionGoto) action).getDest() != null) {
                            // getPageIndexByPageID takes the read lock again; the lock is
                            // reentrant, so this nested call does not block.
                            int page = getPageIndexByPageID(docIndex, ((OFDActionGoto) action).getDest().PageId);
                            ((OFDActionGoto) action).getDest().PageIndex = page;
                        }
                    }
                }
                // Returns a fixed-size list backed by the array, and null rather than an empty
                // list when there are no actions.
                return Arrays.asList(actions);
            } else {
                return null;
            }
        }finally {
            rwLock.readLock().unlock();
        }
    }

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

    public int getPageIndexByPageID(int docIndex, int pageID) {
        DebugLogger.info("OFDDocument", "getPageIndexByPageID: pageid=" + pageID);
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return -1;
            }
            int page = mAPI.getPageIndexByPageID(docIndex, pageID);
            // The engine's page index is local to docIndex; this turns it into an index across the
            // whole virtual document.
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
            // The cliped flag turns on the text, seal and non-text boxes together; the annotation
            // box is controlled separately by annotBox.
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
            pageWH.setPage(page);
            if (!cliped || pageWH.getContentBox() == null) {
                return pageWH;
            }
            RectF contentBox = pageWH.getContentBox();
            // Grows the content box by margin on every side, then clamps it to the page. Example:
            // width 600, box left 5, right 590, margin 10 gives left -5, clamped to 0, and right
            // 600.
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
                // Landscape pages (width greater than height) take maxrect instead of the rectF
                // passed in.
                rectF = maxrect;
            }
            // With minHeight the box always spans the full page height; only left and right are
            // kept from the clipping.
            if (minHeight){
                top = 0;
                bottom = pageWH.getHeight();
            }
            // Widens the clipped box horizontally so the whole of rectF stays visible. Example:
            // page width 600, clipped box 40..560, rectF 20..580 gives 20..580. If rectF is wider
            // than the page, the full width 0..600 is used.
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
            // Writes the result back into the PageWH's own content box, so the returned object
            // holds the adjusted box, not the one the engine reported.
            contentBox.set(left, top, right, bottom);
            return pageWH;
        }finally {
            rwLock.readLock().unlock();
        }
    }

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

    public float[] getPageWH(int page) {
        PageWH pageWH = getPageInfo(page,false, false, 0,false,null,null);
        if (pageWH != null) {
            // Returns width, height, page id and rotation as floats in that order, or null when no
            // page info is available.
            return new float[]{pageWH.getWidth(), pageWH.getHeight(), pageWH.getPageID(), pageWH.getRotate()};
        } else {
            return null;
        }
    }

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

    public int getQueueLength() {
        // An estimate of how many threads are waiting for either lock, read or write.
        return rwLock.getQueueLength();
    }

    public byte[] getResource(long resID) {
        return getResource(0, resID);
    }

    public String getResourceType(long resID) {
        return getResourceType(0, resID);
    }

    public SealImage getSealImage(String sealName, String oesURL, IndexedResultListener listener) {
        DebugLogger.info("OFDDocument", "getSealImage: ");
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            String result = mAPI.getSealImage(0, sealName, oesURL, 0);
            // The OES error is checked before the result, so an error reported through the
            // listener wins even when the engine returned data.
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

    public SealInfo getSealInfo(String sealName, String oesURL, IndexedResultListener listener) {
        DebugLogger.info("OFDDocument", "getSealInfo: ");
        // Unlike the other getters, this license check runs before the read lock is taken.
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
            // An OES error returns null, while an unset license or an empty result returns an
            // empty list, so callers can tell the two cases apart.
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

    public int getSecMode() {
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                // 0 is returned both for an unset license and when the engine itself reports 0.
                return 0;
            }
            return mAPI.getSecMode(0);
        }finally {
            rwLock.readLock().unlock();
        }
    }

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

    public List<OFDSemantics> getSemantics() {
        List<OFDSemantics> list = new ArrayList<>();
        // The document count is read again on each pass and the lock is released between
        // documents, so the combined list is not one consistent snapshot.
        for (int docIndex = 0; docIndex < getVirtualDocCount(); docIndex++) {
            List<OFDSemantics> semantics = getSemantics(docIndex);
            if (semantics != null) {
                list.addAll(semantics);
            }
        }
        return list;
    }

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
            // Only the first image in the returned array is used.
            SealImage image = array.get(0);
            if (image == null) return null;
            return DIBitmap.CreateBitmap(image.getImageDataDib());
        }finally {
            rwLock.readLock().unlock();
        }
    }

    public int getSignaturesCount() {
        DebugLogger.info("OFDDocument", "getSignaturesInfo: ");
        int signCount = 0;
        for (int docIndex = 0; docIndex < getVirtualDocCount(); docIndex++) {
            signCount += getSignaturesCount(docIndex);

        }
        return signCount;
    }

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

    public String getTextDocument() {
        Map<String, Object> customMetaData = getCustomMetadata(0);
        if (customMetaData == null) return null;
        // The cast throws ClassCastException if "documentContent" holds something other than a
        // string.
        return (String) customMetaData.get("documentContent");
    }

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
                // Without a virtual open there is exactly one document, index 0.
                count = 1;
            }
            return count;
        }finally {
            rwLock.readLock().unlock();
        }
    }

    public int getVirtualDocIndex(int page) {
        VirtualDocInfo info = getVirtualDocInfo(page);
        if (info != null)
            return info.getDocIndex();
        else
            return 0;
    }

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

    public int getVirtualRealPageIndex(int pageIndex) {
        VirtualDocInfo info = getVirtualDocInfo(pageIndex);
        if (info != null)
            return info.getPage();
        else
            return 0;
    }

    public boolean importAnnotToFile(String filepath, List<AType> annotTypes, boolean isoverd) {
        DebugLogger.info("OFDDocument", "exportAnnotToFile: ");
        // Runs before the write lock is acquired, not inside it.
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
            // The engine is only called when the file exists, and isModify is set only when the
            // import succeeds.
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
            // -1 means append: the target is the last virtual document and the engine gets
            // position -1.
            if (insertPage != -1) {
                // Called while holding the write lock; getVirtualDocInfo takes the read lock,
                // which a ReentrantReadWriteLock grants to the thread that holds the write lock,
                // so this does not deadlock.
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
            // importPages reports success as 0; any other value leaves isModify unchanged.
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
                // Appending adds count new pages of pageW by pageH to the last virtual document.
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
                // Rejects a file that is already part of the virtual document, compared with
                // OfdUtils.isSameFile against every file opened so far.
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
                // This overwrites the type for the whole Document, so later calls that read
                // mFileType (the PDF check in getSignatureImage, the file type sent by
                // insertDocument) follow the most recently inserted file.
                mFileType = !TextUtils.isEmpty(resFileType) ? resFileType : resType;
                // An inserted document is opened with an empty password and randkey, and these
                // replace the values stored for this Document.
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
                    // mOfdFiles mirrors the order of the virtual documents, so the file goes in at
                    // the same position the engine used; a position above the current size throws
                    // IndexOutOfBoundsException after the engine has already inserted the
                    // document.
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

}
