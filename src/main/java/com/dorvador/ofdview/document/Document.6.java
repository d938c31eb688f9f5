package com.dorvador.ofdview.document;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;
import com.dorvador.api.JniApi;
import com.dorvador.api.OFDStream;
import com.dorvador.api.OfdApi;
import com.dorvador.api.callback.OnSearchCallback;
import com.dorvador.api.model.OFDAnnot;
import com.dorvador.api.model.OFDPageObject;
import com.dorvador.ofdview.document.cmd.Annot;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDColor;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.SearchTextLine;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.document.models.graphic.OFDPath;
import com.dorvador.ofdview.document.stream.SDStream;
import com.dorvador.ofdview.tools.BitmapUtils;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.PathUtils;
import com.dorvador.ofdview.tools.OfdUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import animation.IndexedResultListener;

/**
 * Wraps the native OfdApi for one opened document, or for several when opened as a virtual
 * document; queries take the read lock and edits take the write lock.
 */
public class Document implements Serializable {


    //OFD本地API对象
    private OfdApi mAPI;
    //文件类型
    private String mFileType;
    //当前文件修改状态
    private boolean isModify;
    //当前文档是否打开
    private boolean isOpen;

    /**
     * Position in this list is the docIndex passed to the native API, so removals must stay in
     * step with the native side.
     */
    private List<File> mOfdFiles = new ArrayList();
    private boolean isVirtualOpen = false;
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * Returns true on the first pen annotation when Clip is null. Otherwise it needs an opaque hit
     * inside Clip: any intersecting Path unit, or a non-transparent pixel of a Stamp image. Other
     * pen types and non-image stamp units never count.
     */
    public boolean isHavePenAnnotation(int pageIndex, OFDRectF Clip) {
        List<OFDAnnotation> list = getOFDAnnotationByPage(pageIndex);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                OFDAnnotation ofdAnnotation = list.get(i);
                if (OfdUtils.isPenAnnotation(ofdAnnotation.getType(), ofdAnnotation.getSubtype())) {
                    if (Clip == null) {
                        return true;
                    }
                    OFDRectF boundary = ofdAnnotation.getBoundary();
                    if (OfdUtils.intersects(boundary, Clip)) {
                        OFDRectF ofdRectFCopy = new OFDRectF(Clip);
                        // Moves the clip into the annotation's own coordinates, because appearance
                        // unit boundaries are relative to the annotation's top-left corner.
                        ofdRectFCopy.offset(-boundary.left, -boundary.top);
                        List<GraphicUnit> appearanceList = ofdAnnotation.getAppearance();
                        if (appearanceList != null) {
                            for (int j = 0; j < appearanceList.size(); j++) {
                                GraphicUnit graphicUnit = appearanceList.get(j);

                                OFDRectF bd = new OFDRectF(graphicUnit.getBoundary());

                                if (OfdUtils.intersects(bd, ofdRectFCopy)) {

                                    if ("Path".equalsIgnoreCase(ofdAnnotation.getType())) {
                                        return true;
                                    } else if ("Stamp".equalsIgnoreCase(ofdAnnotation.getType())) {
                                        if (graphicUnit instanceof OFDImage) {
                                            //处理印章图片
                                            OFDRectF ofdRectF1 = new OFDRectF(bd);
                                            ofdRectF1.intersect(ofdRectFCopy);
                                            // After this offset the rectangle is relative to the
                                            // image unit's top-left corner, still in page units.
                                            ofdRectF1.offset(-bd.left, -bd.top);
                                            Bitmap bitmap2 = getImageResource(pageIndex, ofdAnnotation.getId());
                                            if (bitmap2 != null) {
                                                // Page units per bitmap pixel. For example, a
                                                // 100-wide unit drawn from a 200-pixel bitmap gives
                                                // 0.5, so scaling by 1/0.5 = 2 turns the clip into
                                                // bitmap pixels.
                                                float deviation = bd.width() / bitmap2.getWidth();
                                                ofdRectF1.scale(1 / deviation);
                                                if (!BitmapUtils.isTransparent(bitmap2, OfdUtils.toRectF(ofdRectF1))) {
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
            // Every native call here is gated on the licence being initialised; without it the
            // method returns its default instead of calling mAPI.
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return bRet;
            }
            // Only document 0 is checked, even when several virtual documents are open.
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
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return false;
            }
            boolean isOFDADocument = mAPI.isOFDADocument(0);
            DebugLogger.d("OFDDocument", "isOFDADocument:" + isOFDADocument);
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
        boolean keyWordSignatureSign = keyWordSignatureSign(keyWord, showStamp, signPath, setTimeStamp, setRevocationSset, isOldVersion, signatureValidation, signIndex, sealPWD, signType, listener, false);
        return keyWordSignatureSign;

    }

    /**
     * 锁定批注对象
     */
    public void lockAnoot(int pageIndex, long annotId) {
        // The cached annotations of this page are dropped first, so the next read reloads the
        // locked state.
        removeMapOFDAnnotations(pageIndex);
        Map<String, String> params = new HashMap<>();
        params.put("locked", "true");
        setAnnotParameters(pageIndex, annotId, params);
    }

    /**
     * OES 登录
     */
    public void loginOES(String user, String pwd) {
        DebugLogger.d("OFDDocument", "loginOES: ");
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return;
            }
            boolean isSuccessful = mAPI.login(0, user, pwd);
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
        DebugLogger.d("OFDDocument", "loginOESToken: ");
        rwLock.readLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return;
            }
            Dom.SetToken setToken = new Dom.SetToken();
            setToken.token = tonken;
            // The token is sent as a JSON extend parameter for document 0; no result is checked.
            mAPI.setExtendParam(0, user, null, GsonUtils.toJson(setToken));
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 修改批注
     */
    public boolean modifyAnnotation(int pageIndex, OFDAnnotation ofdAnnotation) {
        // The page cache is cleared before the write lock is taken, so a reader can refill it from
        // the old state before setAnnot runs.
        removeMapOFDAnnotations(pageIndex);
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return false;
            }
            VirtualDocInfo info = getVirtualDocInfo(pageIndex);
            if (info == null) {
                return false;
            }
            // rotate annotation
            String json = GsonUtils.toJson(PathUtils.rotateAnnotation(this, pageIndex, AnnotationModelFactory.createAnnot(ofdAnnotation), ofdAnnotation));
            mAPI.setAnnot(info.getDocIndex(), info.getPage(), ofdAnnotation.getId(), json);
            // The native error code is only logged; the method returns true once setAnnot has been
            // called.
            DebugLogger.d("OFDDocument", "modifyAnnotation:id=" + ofdAnnotation.getId() + "   error=" + mAPI.getErrorCode(info.getDocIndex()));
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
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return false;
            }
            DebugLogger.d("OFDDocument", "modifyBookMark:" + oldName + "   " + newName);
            String[] marks = mAPI.getBookmarkNames(docIndex);
            // Renaming is refused when newName already exists. If the name list is null, the
            // rename is still attempted.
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
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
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
        rwLock.writeLock().lock();
        boolean bRet = false;
        try {
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return false;
            }

            Dom.OFDA.OFD2OFDAInput OFD2OFDAInput = new Dom.OFDA.OFD2OFDAInput();
            OFD2OFDAInput.IsMergeMultiDoc = IsMergeMultiDoc;
            OFD2OFDAInput.UseExternalAttachment = UseExternalAttachment;
            OFD2OFDAInput.OutputDirectory = OutputDirectory;
            OFD2OFDAInput.AttachmentRetainWhiteList = AttachmentRetainWhiteList;
            OFD2OFDAInput.PubKeyCertificateWhiteList = PubKeyCertificateWhiteList;

            String param = GsonUtils.toJson(OFD2OFDAInput);
            // A null first argument makes the conversion work on the whole opened set, not on a
            // single docIndex.
            bRet = mAPI.ofd2OFDA(null, OFDAPath, param);

            DebugLogger.d("OFDDocument", "ofdToOFDA:" + bRet);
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
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return false;
            }
            //获取页面宽高、旋转角度
            float pageW = 0;
            float pageH = 0;
            int pageRotate = 0;
            // If page info is missing, width, height and rotation stay 0, so the point is passed
            // through the zero-size rotation.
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
            // Maps the tap from the displayed, rotated page back into unrotated page coordinates
            // before hit testing natively.
            PointF pt = PathUtils.rotatePoint(x, y, pageW, pageH, pageRotate, false);
            DebugLogger.d("OFDDocument", "onClickEvent getDocIndex:" + info.getDocIndex() + " getPage:" + info.getPage() + " x:" + pt.x + " y:" + pt.y + " radius:" + radius + " zoom:" + mapInRatio + " ofdAnnotations:" + mOfdAnnots + " pageObjects:" + mOfdObjects);
            return mAPI.onClickEvent(info.getDocIndex(), info.getPage(), pt.x, pt.y, radius, mapInRatio, mOfdAnnots, mOfdObjects);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * 保存操作 ,Pdf会进行转换操作，因此需要重建document
     */
    public boolean packageSave(int docIndex, boolean optimizeResources, boolean compressFonts, int[] errorCode) {
        // Throws IndexOutOfBoundsException for a docIndex outside mOfdFiles.
        File file = mOfdFiles.get(docIndex);
        // Files that can't be written fall through to saving via a stream, and only for document
        // 0; any other index returns false.
        if (file.canWrite()) {
            String mfilePath;
            rwLock.writeLock().lock();
            try {
                if (!OfdApi.inited) {
                    DebugLogger.d("OFDDocument", "ofd License not set!");
                    if (errorCode != null && errorCode.length > 0) {
                        // Reports -603 when the licence isn't initialised.
                        errorCode[0] = OfdUtils.parseInt("-603");
                    }
                    return false;
                }
                mfilePath = file.getAbsolutePath();
                DebugLogger.d("OFDDocument", "save: " + mfilePath);


                //pdf 另存为，不调用save
                if (mFileType.equalsIgnoreCase("pdf")) {
                    String tempPdf = mfilePath + ".temp.pdf";//保存到临时文件
                    Dom.ExportToFile.Input input = new Dom.ExportToFile.Input();
                    input.setEmbedFont(compressFonts);
                    String json = GsonUtils.toJson(input);
                    boolean saveAs = mAPI.convertToFile(docIndex, tempPdf, json);
                    if (!saveAs) {
                        // The original file is left untouched when the export fails.
                        return saveAs;
                    }
                    isModify = false;
                    File file1 = new File(mfilePath);
                    //重命名
                    if (file1.exists()) {
                        // close() runs while this thread holds the write lock; that only works
                        // because the write lock is reentrant.
                        close();//关闭文档
                        file1.delete();
                    }
                    File f = new File(tempPdf);
                    if (f.exists()){
                        f.renameTo(file1);
                        int mResultOpen = openFile(file1, "PDF" ,null, null);
                        if (errorCode != null && errorCode.length > 0) {
                            // On the PDF path errorCode receives the reopen result, not a save
                            // status.
                            errorCode[0] = OfdUtils.parseInt(Integer.toString(mResultOpen));
                        }
                    }
                } else {
                    Dom.Save.Input params = new Dom.Save.Input();
                    params.setOptimizeRes(optimizeResources);
                    params.setEmbedFont(compressFonts);
                    DebugLogger.d("OFDDocument", "optimizeDocument: " + GsonUtils.toJson(params));
                    // Resource optimisation and font embedding are applied before save(); save
                    // then writes back to the original path.
                    mAPI.optimizeDocument(docIndex,GsonUtils.toJson(params));
                    int saver = mAPI.save(docIndex, null);
                    DebugLogger.d("OFDDocument", "save: " + mFileType + "       " + saver);

                    // -1 is treated as failure even when isSuccessful accepts it.
                    if (OfdApi.isSuccessful(saver) && saver != -1) {
                        isModify = false;
                    } else {
                        DebugLogger.d("OFDDocument", "save: error" + saver);
                        int errorcode = JniApi.GetRealErrorCode(saver);
                        // The message is read from document 0 whatever docIndex was saved.
                        String errorinfo = mAPI.getErrorMessage(0);
                        DebugLogger.d("OFDDocument", "save: error" + errorinfo);
                        if (errorCode != null && errorCode.length > 0) {
                            errorCode[0] = errorcode;
                        }
                        return false;
                    }
                }
            } catch (IOException e) {
                // An IOException from reopening escapes as an unchecked exception, after the lock
                // is released in finally.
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
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return false;
            }
            DebugLogger.d("OFDDocument", "removeBookMark: " + name);
            String[] marks = mAPI.getBookmarkNames(docIndex);
            // A null name list is treated as a failure rather than as "no bookmarks".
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
        rwLock.writeLock().lock();
        boolean result = false;
        try {
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return false;
            }
            // 4 removes all matching properties, 1 a single one. Either way one call is made per
            // key, so removeAll with a null or empty key list removes nothing and returns false.
            int type = removeAll ? 4 : 1;
            if (removeKeys != null) {
                for (int i = 0; i < removeKeys.size(); i++) {
                    boolean isSuccess = mAPI.removeSecProperty(0, type, removeKeys.get(i));
                    // Result becomes true once any key is removed, and the loop still visits the
                    // remaining keys.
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
        // All annotation caches are dropped because the docIndex of every later document shifts
        // down by one.
        clearMapOFDAnnotations();
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return false;
            }
            if (!isVirtualOpen) {
                return false;
            }
            // Only the upper bound is checked; a negative docIndex reaches the native call.
            if (mOfdFiles == null || docIndex > mOfdFiles.size() - 1) {
                return false;
            }
            boolean result = mAPI.removeVirtualDoc(docIndex);
            if (!result) {
                return false;
            }
            isModify = true;
            // Removed from the list after the native removal succeeds, so list positions keep
            // matching native doc indices.
            mOfdFiles.remove(docIndex);
        } finally {
            rwLock.writeLock().unlock();
        }
        return true;
    }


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
        return renderPageBitmap(index, Clip, dpiX, dpiY, AType, ADFounce, AUseFilter, types_include, types_ignore);
    }

    public void replaceAreaText(int pageIndex, List<OFDRectF> rectFList, boolean keepFont, String newText) {
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return;
            }
            // A null or empty area list makes no native call.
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

    public void replaceText(String keyword, String replacedWord) {
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return;
            }
            // Replaces text in every virtual document, 0 to count - 1, not just the current one.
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
        return save(null);
    }

    /**
     * 另存为
     */
    public boolean saveAs(String filePath, String ext) {
        return saveAs(filePath, ext, false);
    }

    /**
     * 将当前Document实例映射内存Stream中，最终返回对应的byte数组
     *
     * @return byte数组
     */
    public byte[] saveToBuffer() {
        return saveToBuffer("OFD");
    }


    /**
     * 保存文档到文件流
     *
     * @param stream 指定保存的文件流
     * @return 是否保存成功
     */
    public boolean saveToStream(OFDStream stream, int[] errorCode) {
        return saveToStream(stream, null, errorCode);
    }

    public List<SearchTextLine> searchText(String searchKey, OnSearchCallback callback) {
        return searchText("all", searchKey, false, false, false, false, false, callback);
    }

    public void setAnnotAppearance(int pageIndex, long annotId, List<GraphicUnit> units) {
        removeMapOFDAnnotations(pageIndex);
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                DebugLogger.d("OFDDocument", "ofd License not set!");
                return;
            }
            // A null unit list is ignored. Note that the units themselves are rotated in place and
            // so changed for the caller.
            if (units != null) {
                //按页面旋转角度处理外观
                PageWH pageInfo = getPageInfo(pageIndex, false,false,0,false,null,null);
                int rotate = 0;
                if (pageInfo != null) {
                    rotate = pageInfo.getRotate();
                }
                // Units are rotated within the annotation's boundary size so that they appear
                // upright on a rotated page.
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

    public void setAnnotColor(int pageIndex, long annotId, int color) {
        removeMapOFDAnnotations(pageIndex);
        OFDAnnotation annotation = getOFDAnnotationByID(pageIndex, annotId);
        List<GraphicUnit> appearance = annotation.getAppearance();
        // Alpha is split off because it goes on every unit, while the opaque RGB is set only on
        // paths, as both stroke and fill.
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
            // Set for every unit, so any non-empty appearance is written back even if it holds no
            // paths.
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
        rwLock.writeLock().lock();
        try {
            // Unlike the other setters, this one clears the page cache while already holding the
            // write lock.
            removeMapOFDAnnotations(pageIndex);
            OFDAnnotation ofdAnnotation = getOFDAnnotationByID(pageIndex, annotId);
            // A missing annotation ends the call silently.
            if (ofdAnnotation == null) {
                return;
            }
            Map<String, String> parameters = new HashMap<>();
            parameters.put("index", String.valueOf(index));
            parameters.put("ConnectID", String.valueOf(imageID));
            if (OfdApi.inited) {
                setAnnotParameters(pageIndex, annotId, parameters);
            } else {
                DebugLogger.d("OFDDocument", "ofd License not set!");
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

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
                // Keeps whichever colour is visible now, fill when filled, otherwise stroke, and
                // applies it to both. Fill and stroke are then switched to opposite states, so the
                // path looks the same colour after the toggle.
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


}
