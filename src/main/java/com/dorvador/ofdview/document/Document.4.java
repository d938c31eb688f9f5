package com.dorvador.ofdview.document;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;

import com.dorvador.api.DIBitmap;
import com.dorvador.api.OfdApi;
import com.dorvador.api.model.OFDDest;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDFont;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDSafety;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.OesCert;
import com.dorvador.ofdview.document.models.OutLine;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.SM.SMExtended;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.models.InvoiceInfo;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.PathUtils;
import com.dorvador.ofdview.tools.OfdUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import animation.IndexedResultListener;

/**
 * Wraps one or more OFD files behind a native OfdApi handle. Every native query runs under the
 * read lock. Every query returns an empty result (null, 0 or an empty list) when the library is
 * not initialised.
 */
public class Document implements Serializable{
    /**
     * The first file is the one reported by getFilePath.
     */
    private List<File> mOfdFiles = new ArrayList<>();
    private        OfdApi      mAPI;
    /**
     * Read locks are reentrant, so methods that hold the read lock can call other locked methods
     * here without blocking.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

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

            // The native result is relative to the virtual document; getVirtualPage turns it into
            // the page index the viewer uses.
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
     * Returns an empty list when the library is not initialised, the JSON is empty or it fails to
     * parse. Returns null only when an OES error is reported for document 0.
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
            // The error is checked after the call, so it reflects the getCertList call just made.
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
     * Lists custom metadata entries as strings, leaving out three producer keys. Insertion order
     * follows the metadata map.
     */
    public Map<String, String> getCertificateInfo(int vdocIndex) {
        rwLock.readLock().lock();
        Map<String, String> map = null;
        try {
            map = new LinkedHashMap<String, String>();
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
            } else {
                // This nested call takes the read lock again; reentrancy keeps it from blocking.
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

                        // Every value that is kept must be a String, or the cast throws
                        // ClassCastException.
                        map.put(entry.getKey(), (String) entry.getValue());
                    }
                }
            }
        } finally {
            rwLock.readLock().unlock();
        }
        return map;
    }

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

    public SMExtended getDocExtended(boolean showall) {
        rwLock.readLock().lock();
        try {
            SMExtended prop = null;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            // showall selects mode 4, otherwise 1. The same mapping is used by getDocParamter and
            // getFileAbstract, and all three query document 0.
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

    /**
     * No lock is taken here; each call below locks for itself. The area is given in displayed page
     * coordinates.
     */
    public List<OFDText> getDocumentTextInfo(int vpage, OFDRectF areaRect, int readingOrder) {
        // The area is rotated into unrotated page coordinates (false) before the text query, so it
        // matches the stored content.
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

            // The boundaries are rotated back only for rotated pages. If the page info is missing,
            // the rotation stays 0 and boundaries are returned as stored.
            if (pageRotate != 0) {
                for (OFDText documentMapText : documentMapTexts) {
                    documentMapText.setBoundary(PathUtils.rotateRect(documentMapText.getBoundary(), pageWidth1, pageHeight1, pageRotate, true));
                }
            }
        }

        return documentMapTexts;
    }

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
     * Returns null when no file is held.
     */
    public String getFilePath() {
        if (mOfdFiles.size() > 0) {
            return mOfdFiles.get(0).getAbsolutePath();
        }
        return null;
    }

    /**
     * Concatenates the fonts of each virtual document in index order. A virtual document that
     * returns null adds nothing.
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
     * Returns 0.0 when the library is not initialised or fewer than three points are given, since
     * an area needs at least a triangle. arrayList must not be null.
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
            // For example, two points give 0.0 without calling the native library.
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
     * index is treated as a virtual page. Only the first OFDImage in the annotation's appearance
     * is decoded. Returns null when there is none, or when the native image id is 0.
     */
    public Bitmap getImageResource(int index, long annotationID) {
        rwLock.readLock().lock();
        try {
            Bitmap resultBitmap = null;
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument","ofd License not set!");
                return null;
            }
            // Nested read-lock acquisition; it is reentrant.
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
                        // The native call needs the real document index and page, so the virtual
                        // page is translated first.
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
     * writeImageFile returns, or null when there is no image.
     */
    public String getImageResourceByAnnotId(int pageIndex, long annotId) {
        Bitmap bitmap = getImageResource(pageIndex, annotId);
        if (bitmap == null) {
            return null;
        }
        String path = new File(Dom.appContext.getExternalCacheDir(), "annotImage").getAbsolutePath();
        return OfdUtils.writeImageFile(path, bitmap);
    }

    //获取发票信息
    public InvoiceInfo getInvoiceInfo() {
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
     * Always returns a non-null list. The query always targets document 0, and pageIndex is passed
     * without virtual-page translation.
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
            // remove(Object) drops only the first "Default"; ["Default","A","Default"] becomes
            // ["A","Default"].
            if (result.contains("Default")) {
                result.remove("Default");
            }
        } finally {
            rwLock.readLock().unlock();
        }
        return result;
    }

    /**
     * Unlike getOFDAnnotationByIndex, the result is not rotated to page coordinates and its
     * document index is not set; only the virtual page is stored.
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
     * The result is rotated into page coordinates and tagged with both the virtual page and the
     * real document index.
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
     * Scans every page's annotations and returns the first whose "name" parameter strictly equals
     * nameID.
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
            if (OfdUtils.isStrictlyEqual((String)parameters.get("name"), nameID)) {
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
            List<OFDAnnotation> cacheAnnots = getMapOFDAnnotations(vPage);//得到标注
            // Only a missing cache entry triggers loading. An empty list is cached too, so a page
            // with no annotations is not queried again.
            if (cacheAnnots == null) {
                cacheAnnots = new ArrayList<OFDAnnotation>();
                int annotCount = getOFDAnnotationCount(vPage);
                DebugLogger.info("OFDDocument","getOFDAnnotationByPage: annotCount=" + annotCount);

                for (int i = 0; i < annotCount; i++) {
                    OFDAnnotation ofdAnnotationByIndex = getOFDAnnotationByIndex(vPage, i);
                    // Annotations that fail to load are left out. The cached list keeps that gap,
                    // and later calls do not retry.
                    if (ofdAnnotationByIndex != null) {
                        cacheAnnots.add(ofdAnnotationByIndex);
                    }
                }
                // The list is kept in reverse index order: indices 0, 1, 2 are stored as [2, 1,
                // 0].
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
     * Decodes the Base64 value stored under "key_licence_val.xml" in the custom metadata of page
     * 0. Returns null if it is absent.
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
        // Flag 0 is Base64.DEFAULT. Malformed input makes decode throw IllegalArgumentException.
        byte[] signedLic = Base64.decode(licBase64, 0);
        // The bytes are decoded with the platform default charset.
        return new String(signedLic);
    }

    /**
     * Concatenates the outlines of each virtual document in index order, skipping null results.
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

}
