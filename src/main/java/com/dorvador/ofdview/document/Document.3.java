package com.dorvador.ofdview.document;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import com.dorvador.api.OFDOnline;
import com.dorvador.api.OFDStream;
import com.dorvador.api.OfdApi;
import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDActionGoto;
import com.dorvador.api.model.OFDDest;
import com.dorvador.ofdview.document.cmd.Annot;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.Range;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import com.dorvador.ofdview.document.models.Watermark;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.MatrixUtils;
import com.dorvador.ofdview.tools.PathUtils;
import com.dorvador.ofdview.tools.OfdUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import animation.IndexedResultListener;

public class Document implements Serializable {

    private boolean isOpen;
    /**
     * Set only after an edit succeeds.
     */
    private boolean isModify;

    private OfdApi mAPI;
    private OFDStream mOfdStream;
    private OFDOnline mOfdOnline;

    /**
     * Operations that change the document take the write lock and queries take the read lock.
     * Every license check happens inside the lock, so finally always releases it.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * When set, exported image names from documents other than the first get a document-index
     * prefix.
     */
    private boolean isVirtualOpen = false;

    public boolean addPicture(
            List<Integer> pageNums,
            int alpha,
            RectF tgtBounds,
            String imgPath,
            String name,
            String seUserId,
            String useDate
    ) {
        if (!new File(imgPath).exists()) {
            DebugLogger.error("OFDDocument", "图片不存在！");
            return false;
        }
        // A file that exists but does not decode as an image is rejected here.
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
            // Alpha is clamped to 1..255, so 0 or a negative value becomes 1, not fully
            // transparent.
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
        // The annotation id is the id returned for the added image resource.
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
        // The image is drawn in the annotation's own space. It is scaled from unit size to the
        // target size with its origin at 0,0. For example, a 50 x 30 boundary gives scale(50, 30).
        appearanceMatrix.setScale(ofdTgtBounds.width(), ofdTgtBounds.height());//将图片缩放为其要呈现的大小
        appearanceMatrix.postTranslate(0, 0);
        ofdImage.setBoundary(new OFDRectF(0, 0, ofdTgtBounds.width(), ofdTgtBounds.height()));
        ofdImage.setCTM(MatrixUtils.toAffineArray(appearanceMatrix));
        ofdImage.setResourceID(resourceId);
        ofdImage.setImageMask(0L);
        appearance.add(ofdImage);
        annotation.setAppearance(appearance);
        //签章人信息
        OfdUtils.setUserInfo(name, seUserId, useDate, annotation);
        //遍历页，添加
        long annotResult = 0;
        // The same annotation object and parameter map are reused for every page. Only the page
        // number and Vertices change between iterations.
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
        // Only the result of the call for the last page in the list decides the return value.
        return annotResult != 0;
    }

    public long addResource(String path) {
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

            // There is one call per underlying document. The key is the document index and the
            // value is the page range inside that document.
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
                // The user id parameter is only attached when one is given.
                if (!TextUtils.isEmpty(userInfo)) {
                    model.putParameter("userinfo.userid", userInfo);
                }
                model.setIndexRange(indexRangeEntry.getValue());

                DebugLogger.info("OFDDocument", "addWaterMark:" + GsonUtils.toJson(model));
                boolean bok = mAPI.addWatermark(indexRangeEntry.getKey(), GsonUtils.toJson(model));

                // A failure is only logged. The loop goes on with the remaining documents, and
                // isModify reflects any success.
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
        return applySign(pageIndex, annotationId, pfxPath, pwd, resultListener, false);
    }

    public String checkOFDAStandard() {
        return checkOFDAStandard(true, true, null, true, null, true, null, true);
    }

    /**
     * 关闭文档，释放资源
     */
    public void close() {
        DebugLogger.info("OFDDocument", "close: ");
        rwLock.writeLock().lock();
        try {
            // Without a license nothing is closed and isOpen is left unchanged.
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
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument", "createGeoHandle: " + pageIndex + "  " + x + "  " + y);
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return -1;
            }
            // This always uses document index 0. -1 means no license.
            return mAPI.createGeoHandle(0, pageIndex, x, y);
        } finally {
            rwLock.readLock().unlock();

        }
    }

    public boolean decryptSeal() {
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
        rwLock.writeLock().lock();
        try {
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            DebugLogger.info("OFDDocument", "deleteOFDAnnotationByID: " + pageIndex + "   " + annotationId);
            // The page index over the whole, possibly merged, document is mapped to a document
            // index and a page within that document.
            VirtualDocInfo vdi = getVirtualDocInfo(pageIndex);
            if (vdi == null) {
                return false;
            }

            // The result of removeAnnot does not affect the return value. True follows whenever
            // the page maps to a document.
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
        OFDAnnotation ofdAnnotation = getOFDAnnotationByNameId(annotNameId);
        // An id of 0 is treated as no annotation.
        if (ofdAnnotation == null || ofdAnnotation.getId() == 0) {
            return false;
        }
        return deleteAnnotation(ofdAnnotation.getPage(), ofdAnnotation.getId());
    }

    /**
     * 删除附件（指定）,-1表示删除全部附件
     */
    public boolean deleteAttachment(int docIndex, int indexAttachFile) {
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "deleteAttachment: ");
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }
            // -1 is sent as "all". Any other value is sent as its decimal text.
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
                int docIndex = rangeEntry.getKey();
                Range range = rangeEntry.getValue();
                DebugLogger.info("OFDDocument", "deleteDocPages: " + range);
                // Documents whose page range is empty are skipped. If every range is empty,
                // success stays false.
                if (!TextUtils.isEmpty(range.getRange())) {
                    success = mAPI.removePages(docIndex, range.getRange());
                    // Deletion stops at the first document that fails. Pages already removed from
                    // earlier documents stay removed, and isModify stays set.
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
        // OfdApi.inited is static, so clearing it here makes every Document in the process fail
        // its license checks, not only this one.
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
            // An existing file at the target path is deleted first, so the export does not depend
            // on old content.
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
            if (pixel > 0) {
                //优先使用像素宽度
                dpi = Dom.appContext.getResources().getDisplayMetrics().densityDpi;
                float[] whs = getPageWH(0);
                if (whs == null) {
                    return false;
                }
                // The page width is treated as millimetres (25.4 per inch), so this is the page's
                // width in pixels at the screen density, not inches. For example, width 210 at 320
                // dpi gives about 2645.7, and pixel 1080 gives a scale of about 0.408.
                float inch = whs[0] * dpi / 25.4f;
                scale = pixel / inch;
            } else {
                // Percentages under 10 are doubled while dpi is halved. For example, percent 5 at
                // dpi 300 becomes percent 10 at dpi 150, a scale of 0.1.
                if (percent < 10) {
                    percent *= 2;
                    dpi /= 2;
                }
                scale = percent / 100f;
            }
            for (Map.Entry<Integer, Range> rangeEntry : calcuDocRange(Range.getPages(this, pageNums)).entrySet()) {
                String targRange = rangeEntry.getValue().range;
                List<Integer> pages = Range.getPages(this, targRange);
                // Ranges that resolve to no pages are skipped, not treated as errors.
                if (pages == null) {
                    continue;
                }

                String targPathTmp;
                String fileNameTmp;

                // In a virtual open, every document except index 0 gets its index as a prefix, so
                // outputs do not overwrite each other. For example, document 2 with "page.png"
                // writes "2_page.png".
                if (isVirtualOpen && rangeEntry.getKey() != 0) {
                    fileNameTmp = rangeEntry.getKey() + "_" + fileName;
                } else {
                    fileNameTmp = fileName;
                }
                File file = new File(targPath, fileNameTmp);
                Dom.ExportImage.Input model;

                //全文导出
                if (combined) {
                    targPathTmp = file.getAbsolutePath();
                    model = new Dom.ExportImage.ImageLong();
                } else {
                    // In single-image mode the target is the folder. The base name is the file
                    // name up to its last dot, so "scan.jpg" gives "scan", and the name must
                    // contain a dot.
                    targPathTmp = file.getParentFile().getAbsolutePath();

                    Dom.ExportImage.ImageSingle imageSingle = new Dom.ExportImage.ImageSingle();
                    String fileNameOutPut = fileNameTmp.substring(0, fileNameTmp.lastIndexOf("."));

                    // A single page keeps the plain base name. Several pages get the base name
                    // plus a page number.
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
                // Export stops at the first failing document. Files already written for earlier
                // documents remain.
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
        // Only multiples of 90 are accepted. Negative values pass too, since -90 % 90 is 0.
        if (angle % 90 != 0) {
            return false;
        }
        // The page index is checked before any cache is cleared or lock taken. An out-of-range
        // index leaves everything untouched.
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
                // The requested angle is relative. It is added to the page's current rotation
                // before being sent, so 90 on a page already at 90 sets 180.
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
        DebugLogger.info("OFDDocument", "getAVIActions: page=" + pageIndex);
        rwLock.readLock().lock();
        List<GraphicUnit> ouList = new ArrayList<>();
        try {
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
                // Without a license, or when the page maps to no document, null is returned. An
                // unparsable result returns an empty list instead.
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
                    // Each action is tagged with the document it came from, so Goto targets
                    // resolve against that document's pages.
                    action.docIndex = vdi.getDocIndex();
                    if (action instanceof OFDActionGoto && ((OFDActionGoto) action).getDest() != null) {
                        // Goto destinations carry only a PageId from the engine. PageIndex is
                        // filled in here within the same document.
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
        rwLock.readLock().lock();
        List<OFDAction> actions;
        try {
            actions = new ArrayList<>();
            // Unlike getAVIActions, this returns an empty list, never null, when unlicensed or
            // when nothing is found.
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
        int count = 0;
        // Counts are summed over the virtually merged documents. Each per-document call does its
        // own locking.
        for (int i = 0; i < getVirtualDocCount(); i++) {
            count += getAttachmentCount(i);
        }
        return count;
    }

    /**
     * 获取虚拟合并的附件信息
     */
    public List<Attachment> getAttachmentInfo() {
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
        rwLock.readLock().lock();
        List<OFDBookMark> bookMarkList;
        try {
            bookMarkList = new ArrayList<>();
            if (!OfdApi.inited) {
                //未授权
                DebugLogger.info("OFDDocument", "ofd License not set!");
            } else {
                DebugLogger.info("OFDDocument", "getBookMarks: ");
                // Names are read per document and the document index is recorded, so equal names
                // in different documents stay distinct.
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
                        // A bookmark without a destination is still listed, with its default page
                        // index.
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

}
