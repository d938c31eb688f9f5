package com.dorvador.ofdview.document;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import com.dorvador.api.OFDStream;
import com.dorvador.api.OfdApi;
import com.dorvador.api.callback.OnSearchCallback;
import com.dorvador.ofdview.document.cmd.Annot;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.Range;
import com.dorvador.ofdview.document.models.SM.SMExtended;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.SearchTextLine;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import com.dorvador.ofdview.document.stream.ByteStream;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import animation.IndexedResultListener;

/**
 * Wraps an OfdApi engine that may hold several underlying documents behind one run of virtual page
 * numbers. getVirtualDocInfo turns a virtual page into a document index plus a page inside that
 * document. Queries take the read lock, mutations take the write lock, and isModify records
 * unsaved changes.
 */
public class Document implements Serializable {
    private String mFileType;
    private OfdApi mAPI;
    private boolean isModify;

    private List<File> mOfdFiles = new ArrayList<>();

    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * 设置注释属性
     *
     * @param annotationID OFDAnnotation的ID，就是通过OFDAnnotation.getID()获取的id
     * @param parameters   注解的参数， 就是通过OFDAnnotation.getParameters()获取的参数再进行修改
     */
    public void setAnnotParameters(int page, long annotationID, Map<String, String> parameters) {
        // This runs outside the write lock and before the null check, so the page's entry is
        // removed even when parameters is null or the licence check fails.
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
            // The modified flag changes only when the engine reports success.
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
            // The result of setAnnotProperties is not checked. The error code is only logged, and
            // the document is marked modified whenever the page resolves.
            isModify = true;
        } finally {
            rwLock.writeLock().unlock();
        }
        return true;
    }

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
            // Document index 0 is always targeted, so only the first underlying document receives
            // these properties.
            result = mAPI.setSecExtendProperties(0, type, input);
            if (result) {
                isModify = true;
            }
        } finally {
            rwLock.writeLock().unlock();
        }
        return result;
    }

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
        // This takes only the read lock, so it may run alongside other readers. The page goes to
        // document 0 without mapping through getVirtualDocInfo.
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
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return;
            }
            // The setting is applied to every underlying document. The count is re-read on each
            // pass.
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
        rwLock.writeLock().lock();
        try {
            Map<String, String> map = new HashMap<>();

            // Null and empty input are both stored as an empty string, so the key is always
            // written.
            if (TextUtils.isEmpty(documentContent)) {
                map.put("documentContent", "");
            } else {
                map.put("documentContent", documentContent);
            }
            // This runs while the write lock is held. If addCustomMetadata locks again, the
            // reentrant lock lets the same thread re-acquire it.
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
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "signatureSign: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            boolean result2 = false;

            // Requested pages are grouped by underlying document index. Each group is watermarked
            // and then signed on its own.
            Map<Integer, List<Integer>> docPages = calcuDocPages(pageIndexList);
            for (Map.Entry<Integer, List<Integer>> entry : docPages.entrySet()) {
                addWaterMark(text, fontName, fontSize, opacity, color, rotation, spacingX, position, isBold, spacingY,
                        isItalic, layerFlag, entry.getValue(), null, true, uuid);

                Signature.ApplySign.Input input = new Signature.ApplySign.Input();
                input.setSealId(sealId);
                mAPI.setAutoAddVersionFlag(entry.getKey(), autoAddVersion);
                boolean signed = mAPI.processRawSign(entry.getKey(), oesName, GsonUtils.toJson(input));
                // An OES error aborts at once and returns false, even if earlier documents in the
                // loop were already signed. The finally block still releases the lock.
                if (getOesError(entry.getKey(), listener)) {
                    DebugLogger.error("OFDDocument", mAPI.getErrorMessage(entry.getKey()));
                    return false;
                }
                if (signed) {
                    isModify = false;
                    // true if any document signed. A document that failed without an OES error
                    // does not reset this.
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

        return signatureVerify(0, startPage, endPage);
    }

    public void updateStickyParent(OFDAnnotation parentAnnot) {
        if (parentAnnot == null) {
            return;
        }
        // The parent page's entry is removed before the linked annotation is looked up and
        // modified.
        removeMapOFDAnnotations(parentAnnot.getPage());
        long parentID = parentAnnot.getLongParameter("ParentID");
        OFDAnnotation ofdAnnotationByID = getOFDAnnotationByID(parentAnnot.getPage(), parentID);
        if (ofdAnnotationByID != null) {
            ofdAnnotationByID.setRemark(parentAnnot.getTextContent());
            ofdAnnotationByID.addParameter("PopupID", "" + parentAnnot.getId());
            ofdAnnotationByID.addParameter("FormatText", parentAnnot.getFormatText());
            OFDRectF rectf = parentAnnot.getBoundary();
            // This places a 9 by 9 box whose right edge starts at the popup's left edge and whose
            // bottom edge sits on the popup's top. For example, a popup with left 100 and top 50
            // gives (100, 41, 109, 50).
            ofdAnnotationByID.setBoundary(new OFDRectF(rectf.left, rectf.top - 9, rectf.left + 9, rectf.top));
            modifyAnnotation(parentAnnot.getPage(), ofdAnnotationByID);
        }
    }

    public static Document open(File ofdFile, String password, String user) throws IOException {
        return open(ofdFile, password, user, null);
    }

    public static Document openUrl(String url, String user, boolean isOFD, String password) throws IOException {
        return openUrl(url, user, isOFD, password, null);
    }

    /**
     * 添加附件
     */
    public long addResource(int page, String fileBase) {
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
        HashMap<String, String> parameter = oldAnnot.getParameters();
        if (parameter == null) {

            parameter = new HashMap<String, String>();
        }
        parameter.put("sw_signstamp", "true");
        // This goes through setAnnotParameters, which takes and releases the write lock itself.
        // The sw_signstamp flag is therefore committed before signing starts and stays set even if
        // signing later fails.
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
            // needRemove is passed straight through as the engine's auto-add-version flag.
            mAPI.setAutoAddVersionFlag(vdInfo.getDocIndex(), needRemove);
            result2 = mAPI.processRawSign(vdInfo.getDocIndex(), oesName, GsonUtils.toJson(input));

            if (getOesError(vdInfo.getDocIndex(), result)) {
                DebugLogger.error("OFDDocument", mAPI.getErrorMessage(vdInfo.getDocIndex()));
                return false;
            }
            if (result2) {
                // A successful sign clears the modified flag.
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
        rwLock.readLock().lock();
        byte[] ret = null;
        try {
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return null;
            }
            ByteStream result2 = new ByteStream();
            // The page is passed to the engine unmapped, not through getVirtualDocInfo.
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
        // A null range means every page. Space is never ignored and headers and footers are always
        // searched.
        List<SearchTextLine> result = searchText(printRange == null ? "all" : printRange, keyword, isMatchWholeWord, isMatchCase, isMatchSBC,
                false, false, null);
        if (result == null || result.size() == 0) {
            return false;
        }

        List<SearchTextLine> temp = new ArrayList<>();
        if (isBatAll) {//如果全部签章
            temp.addAll(result);
        } else {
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

        Map<Integer, List<SearchTextLine>> docKeyword = new HashMap<>();
        for (int i = 0; i < temp.size(); i++) {
            SearchTextLine stl = temp.get(i);
            // A single hit whose page cannot be resolved aborts the whole call before anything is
            // signed.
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
            // The seal image is fetched again for every document group.
            SealImage sealImage = getSealImage(fileName, font, listener);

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

                if (onlyAddCoordinate) {
                    // In this mode each hit is signed immediately through the coordinate overload,
                    // with the seal centred on the hit's first rectangle. The batch call below is
                    // skipped.
                    signatureSign(rect.centerX() - sW / 2, rect.centerY() - sH / 2, pageIndex, fileName, font, listener, ckSigned);
                } else {
                    PageWH pageWH = pageWHMap.get(pageIndex);
                    if (pageWH == null) {
                        // Page info is looked up once per page within a document group. Several
                        // hits on one page reuse it.
                        pageWH = getPageInfo(pageIndex, false, false, 0, false, null, null);
                        pageWHMap.put(pageIndex, pageWH);
                    }

                    float pW = 0f;
                    float pH = 0f;
                    int rotate = 0;
                    // Without page info the width, height and rotation stay 0 and are passed to
                    // rotatePoint as they are.
                    if (pageWH != null) {
                        pW = pageWH.getWidth();
                        pH = pageWH.getHeight();
                        rotate = pageWH.getRotate();
                    }
                    int sealWidth = sealImage.getImageWidth();
                    int sealHeight = sealImage.getImageHeight();

                    PointF pointF = PathUtils.rotatePoint(rect.centerX(), rect.centerY(), pW, pH, rotate, false);
                    if (pointF == null) {
                        return false;
                    }

                    // The seal is centred on the rotated point. For example, a point at (120, 80)
                    // with a 40 by 30 seal gives a top-left of (100, 65).
                    float pX = pointF.x - sealWidth / 2f;
                    float pY = pointF.y - sealHeight / 2f;

                    Signature.Sign.KeyWordSign.CustomKeyword temp1 = new Signature.Sign.KeyWordSign.CustomKeyword();
                    VirtualDocInfo vdInfo = getVirtualDocInfo(pageIndex);
                    if (vdInfo == null) {
                        return false;
                    }
                    // The engine expects the page index inside the underlying document, not the
                    // virtual page.
                    temp1.PageIndex = vdInfo.getPage();
                    temp1.Left = pX;
                    temp1.Top = pY;

                    customKeywords.add(temp1);
                }
            }

            if (!onlyAddCoordinate) {
                // The write lock covers only the engine call and file swap, not the search above.
                // That search takes the read lock, which cannot be upgraded while held.
                rwLock.writeLock().lock();
                try {
                    boolean b = false;
                    String path = null;
                    if ("pdf".equalsIgnoreCase(mFileType)) {
                        Signature.PDFSign.KeyWordSign keyWordSign = new Signature.PDFSign.KeyWordSign();
                        keyWordSign.setOesName(fileName);
                        // The PDF path writes to a randomly named file in the external cache
                        // directory rather than in place.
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

                    // This is checked after either branch. An OES error stops the remaining
                    // document groups.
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
                    // An IOException from reopening the file surfaces as an unchecked exception,
                    // after the lock is released.
                    throw new RuntimeException(e);
                } finally {
                    rwLock.writeLock().unlock();
                }
            }
        }
        // This returns true once hits were found, even if the engine call reported failure.
        return true;
    }

    /**
     * 绘制位图
     *
     * @param page         任意页
     * @param bAnnoptation 是否显示注解
     */
    public Bitmap renderPageBitmap(int page, OFDRectF rect, float dOffsetX, float dOffsetY, boolean bAnnoptation) throws Exception {
        return renderPageBitmap(page, rect, dOffsetX, dOffsetY, null, null, bAnnoptation, null);
    }

    /**
     * 保存
     */
    public boolean save(int[] pages) {
        return save(false, false, pages);
    }

    /**
     * 另存为
     */
    public boolean saveAs(String destPath, String password, boolean keepVersion) {
        return saveAs(destPath, password, keepVersion, false, false, null);
    }

    /**
     * 保存到buf中
     */
    public byte[] saveToBuffer(String password) {
        return saveToBuffer(password, false, false, null);
    }

    /**
     * 保存到流中
     */
    public boolean saveToStream(OFDStream outputStream, String password, int[] pages) {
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
            List<Integer> rangePages = Range.getPages(this, item);
            // Sorting makes the first and last page of each group its minimum and maximum. The
            // engine is then asked for the whole span between them, so pages in the gaps of the
            // range are searched too. An empty group is sent as start 0, end -1.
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

                if (onSearchCallback == null) {
                    // The default never-cancelled callback is stored back into the parameter, so
                    // it is built once and reused for every later document.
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
                            // Hits come back with page indices local to each document and are
                            // converted to virtual page numbers here. Callers such as
                            // keyWordSignatureSign rely on this when they pass the hits to
                            // getVirtualDocInfo.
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
}
