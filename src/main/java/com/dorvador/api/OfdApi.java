/*
 * Exposes a native document library to Java through one object that owns a native API context and
 * a virtual-document manager, both created in the constructor and released by close(). A docStatus
 * field moves from NOT_OPEN to OPEN_REAL_DOC through the open* methods or createDocument, or to
 * OPEN_VIRTUAL_DOC through openVirtualDoc or insertVirtualDoc. Most instance methods resolve a
 * context with getCurCtx(handle) and forward to one of the Jni* wrappers. When that context is
 * zero they return a sentinel (false, null, 0 or -1) without calling native code. A few methods
 * use apiCtx directly or take only a geo handle, and so ignore the handle and the virtual mode.
 */
package com.dorvador.api;

import com.dorvador.api.callback.OnSearchCallback;
import com.dorvador.api.callback.SecretCallback;
import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDAnnot;
import com.dorvador.api.model.OFDDest;
import com.dorvador.api.model.OFDPageObject;

import java.io.Serializable;
import java.util.List;

public class OfdApi implements Serializable {
    /**
     * Nothing in this class reads or assigns this flag after its initializer; volatile makes a
     * write from one thread visible to reads on other threads.
     */
    public static volatile boolean inited = false;
    static {
        // Runs once, when the class is initialized and before any method here can reach native
        // code. System.loadLibrary maps the bare name to the platform file name, such as
        // lib<name>.so on Linux or <name>.dll on Windows. If the library is missing it throws
        // UnsatisfiedLinkError, which surfaces as ExceptionInInitializerError, and later uses of
        // the class then fail with NoClassDefFoundError.
        System.loadLibrary("swofdapi_jni");
        // Printed once per class load, and only after loadLibrary returned, because a failed load
        // throws before this line.
        System.out.println("Library load finish");
    }

    /**
     * Used for context creation and destruction and for the per-context error, native error and
     * warning queries.
     */
    private JniApi jniApi;
    /**
     * Native handle of the shared API context; zero means it was never obtained or close() has
     * run. In NOT_OPEN and OPEN_REAL_DOC every handle resolves to this value. Methods that check
     * it directly return their failure value once it is zero.
     */
    private long apiCtx;
    /**
     * The wrapper fields here and below are assigned only in the constructor. Every document call
     * passes the resolved context as its first argument rather than relying on which wrapper
     * instance is used.
     */
    private JniDom jniDom;
    private JniAnnot jniAnnot;
    private JniInvoice jniInvoice;

    private JniSignature jniSignature;
    private JniX2Y jniX2Y;
    private JniVirtualDoc jniVirtualDoc;
    /**
     * Native handle of the virtual-document manager; the virtual* methods check it for zero, and
     * close() sets it to zero after destroying it.
     */
    private long virtualDoc;
    /**
     * Selects how getCurCtx resolves a handle and which open or insert calls are allowed. It
     * changes only in the open, create, insertVirtualDoc and close paths.
     */
    private DocStatus docStatus;
    private JniPage jniPage;

    /**
     * The API context is created before the other wrappers and the manager after them. Both native
     * handles stay allocated until close() runs. The returned handles are stored without a zero
     * check, so a zero handle makes the guarded methods return their failure values.
     */
    public OfdApi() {
        jniApi = new JniApi();
        apiCtx = jniApi.CreateApiContext();
        jniDom = new JniDom();
        jniAnnot = new JniAnnot();
        jniInvoice = new JniInvoice();
        jniSignature = new JniSignature();
        jniX2Y = new JniX2Y();
        jniVirtualDoc = new JniVirtualDoc();
        virtualDoc = jniVirtualDoc.CreateVirtualDocManager();
        docStatus = DocStatus.NOT_OPEN;
        jniPage = new JniPage();
    }

    /**
     * Resolves the native context for a caller's handle. In NOT_OPEN or OPEN_REAL_DOC the handle
     * is ignored, so getCurCtx(5) and getCurCtx(0) both return apiCtx. In OPEN_VIRTUAL_DOC the
     * manager maps the handle to the context of one sub-document. A zero result makes every caller
     * return its sentinel without calling native code.
     */
    private long getCurCtx(int handle) {
        if (docStatus != DocStatus.OPEN_VIRTUAL_DOC) {
            return apiCtx;
        } else {
            return jniVirtualDoc.GetDocCtx(virtualDoc, handle);
        }
    }

    /**
     * Static, so it needs no instance, no context and no open document.
     */
    public static String getNativeVersion() {
        return JniApi.GetVersion();
    }

    /**
     * Interprets the int status codes returned by the open* methods and createDocument. The boxed
     * Boolean is auto-unboxed where those methods compare it with false.
     */
    public static Boolean isFailed(int paramInt) {
        return JniApi.IsFailed(paramInt);
    }

    public static Boolean isSuccessful(int paramInt) {
        return JniApi.IsSuccessful(paramInt);
    }

    /**
     * Static and process-wide, independent of the per-instance release done by close().
     */
    public static void Dispose() {
        JniApi.Dispose();
    }

    public static String Init(String parameter) {
        return JniApi.Init(parameter);
    }

    public static void SetEnv(String name, String value) {
        JniApi.SetEnv(name, value);
    }

    /**
     * Takes only the geo handle from createGeoHandle, so it checks neither docStatus nor whether
     * close() has run.
     */
    public double GetGisDistance(long geoLocation, float x1, float y1, float x2, float y2) {
        return jniPage.GetGisDistance(geoLocation, x1, y1, x2, y2);
    }

    /**
     * Adds one record to the work value that Invoice2xlsxInit returned. It calls the static
     * JniInvoice method rather than the jniInvoice field, with the context resolved for this
     * handle.
     */
    public boolean Invoice2xlsxAddData(int handle, long work, String invoiceInfo) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return JniInvoice.Invoice2xlsxAddData(ctx, work, invoiceInfo);
    }

    /**
     * Completes the work value that Invoice2xlsxInit returned. Returns false without a native call
     * when no context resolves.
     */
    public boolean Invoice2xlsxDone(int handle, long work) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return JniInvoice.Invoice2xlsxDone(ctx, work);
    }

    /**
     * Returns the long that the other two Invoice2xlsx calls take as their work argument; 0 means
     * no context resolved or native creation returned 0.
     */
    public long Invoice2xlsxInit(int handle, String invoiceFolder, String excelFile) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return JniInvoice.Invoice2xlsxInit(ctx, invoiceFolder, excelFile);
    }

    /**
     * false here does not tell a missing context apart from a native failure; getErrorCode with
     * the same handle reads the native side's code.
     */
    public boolean addAcrossPageSeal(int handle, String acrossPageSealImageInfoList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniSignature.AddAcrossPageSeal(ctx, acrossPageSealImageInfoList);
    }

    /**
     * Returns 0 when no context resolves, and 0 is also a possible native result, so it cannot
     * serve as a reliable failure test.
     */
    public int addAttachment(int handle, String filePath) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniDom.AddAttachment(ctx, filePath);
    }

    /**
     * Same guard as the other wrappers, written with the condition inverted; a zero context yields
     * false.
     */
    public boolean addBookmark(int handle, String jsonOFDMarker, OFDDest value) {
        long ctx = getCurCtx(handle);
        if (ctx != 0) { return jniDom.AddBookmark(ctx, jsonOFDMarker, value); }
        return false;
    }

    public boolean addCommonSeal(int handle, String commonSealImageInfoList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniSignature.AddCommonSeal(ctx, commonSealImageInfoList);
    }

    public boolean addDrawImageInfo(int handle, String sealInfo, String drawImageInfoList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniSignature.AddDrawImageInfo(ctx, sealInfo, drawImageInfoList);
    }

    /**
     * The returned id is the mediaResID taken by getMediaResource, getMediaResourceType and
     * resetMediaResource; 0 means no context resolved.
     */
    public long addMediaResource(int handle, int mediaType, String mediaPathName) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniDom.AddMediaResource(ctx, mediaType, mediaPathName);
    }

    /**
     * Resolves its context through the handle, whereas deleteOutline, renameOutline,
     * modifyOutlineAction and getOutlineActions take only outlineInfo and always use apiCtx.
     */
    public boolean addOutline(int handle, long parentID, int level, String name, OFDAction action) {
        long ctx = getCurCtx(handle);
        if (ctx != 0) { return jniDom.AddOutline(ctx, parentID, level, name, action); }
        return false;
    }

    public boolean addWatermark(int handle, String watermarkInfo) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniAnnot.AddWatermark(ctx, watermarkInfo);
    }

    public boolean clearDrawImageInfo(int handle, String sealInfo) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniSignature.ClearDrawImageInfo(ctx, sealInfo);
    }

    /**
     * Closes the document on the API context before destroying that context, because the close
     * call needs a live context. Each handle is zeroed after release, so a second close() skips
     * both native calls. apiCtx stays zero afterwards, so every open* and createDocument returns
     * -1 from then on. Working with another document therefore needs a new OfdApi.
     */
    public void close() {
        if (apiCtx != 0) {
            jniDom.Close(apiCtx);
            jniApi.DestroyApiContext(apiCtx);
            apiCtx = 0;
        }
        if (virtualDoc != 0) {
            jniVirtualDoc.DestoryVirtualDocManager(virtualDoc);
            virtualDoc = 0;
        }
        docStatus = DocStatus.NOT_OPEN;
    }

    /**
     * File-to-file conversion on the shared context; it takes no handle and ignores docStatus, so
     * it needs only an instance that has not been closed.
     */
    public boolean convert(String outOfdPathName, String ofdPathName, String extendParamList) {
        if (apiCtx == 0) { return false; }
        return JniX2Y.Convert(apiCtx, outOfdPathName, ofdPathName, extendParamList);
    }

    /**
     * Converts the document behind the resolved context and returns the bytes; null also results
     * when no context resolves.
     */
    public byte[] convertToBuffer(int handle, String extendParamList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniX2Y.ConvertToBuffer(ctx, extendParamList);
    }

    public boolean convertToFile(int handle, String filePathName, String extendParamList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniX2Y.ConvertToFile(ctx, filePathName, extendParamList);
    }

    /**
     * Writes the converted output through the caller's OFDStream; false when no context resolves.
     */
    public boolean convertToStream(int handle, OFDStream writer, String extendParamList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniX2Y.ConvertToStream(ctx, writer, extendParamList);
    }

    /**
     * Marks the instance OPEN_REAL_DOC only when ret is neither a failed status nor -1. Unlike the
     * open* methods it does not require NOT_OPEN. A success from OPEN_VIRTUAL_DOC therefore
     * switches the mode, and every handle then resolves to apiCtx.
     */
    public int createDocument(String filePathName, String extendParamList) {
        if (apiCtx == 0) { return -1; }
        int ret = jniDom.CreateDocument(apiCtx, filePathName, extendParamList);
        if (isFailed(ret) == false && ret != -1) {
            docStatus = DocStatus.OPEN_REAL_DOC;
        }
        return ret;
    }

    /**
     * Returns the geo handle used by the GIS distance, azimuth, area, boundary and point methods;
     * 0 when no context resolves.
     */
    public long createGeoHandle(int handle, int pageIndex, float x, float y) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniPage.CreateGeoHandle(ctx, pageIndex, x, y);
    }

    /**
     * Returns false without a native call when no context resolves.
     */
    public boolean decryptSeal(int handle, String decryptSealInfoList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniSignature.DecryptSeal(ctx, decryptSealInfoList);
    }

    /**
     * Writes the decrypted document to filePathName; false when no context resolves.
     */
    public boolean decryptToFile(int handle, String filePathName, String extendParamList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.DecryptToFile(ctx, filePathName, extendParamList);
    }

    public boolean decryptToStream(int handle, OFDStream writer, String extendParamList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.DecryptToStream(ctx, writer, extendParamList);
    }

    /**
     * Uses apiCtx rather than a handle-resolved context, so in virtual mode it does not select a
     * sub-document.
     */
    public boolean deleteOutline(long outlineInfo) {
        if (apiCtx != 0) { return jniDom.DeleteOutline(apiCtx, outlineInfo); }
        return false;
    }

    public boolean desensitizationTreatment(int handle, String desensitizationParam) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.DesensitizationTreatment(ctx, desensitizationParam);
    }

    /**
     * Takes no context and no guard, so it runs even after close(). It releases a handle that
     * createGeoHandle returned.
     */
    public void destoryGeoHandle(long geoHandle) {
        jniPage.DestoryGeoHandle(geoHandle);
    }

    /**
     * Returns null without a native call when no context resolves.
     */
    public String encrypt(int handle, int objType, int encryptType, String param) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.Encrypt(ctx, objType, encryptType, param);
    }

    public boolean exportAnnotToFile(int handle, String annotExportParam, String filePathName) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniAnnot.ExportAnnotToFile(ctx, annotExportParam, filePathName);
    }

    public boolean exportAttachmentToFile(int handle, int index, String filePathName) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.ExportAttachmentToFile(ctx, index, filePathName);
    }

    /**
     * Returns -1 when no context resolves, whereas getAttachmentCount and getAnnotCount use 0 for
     * the same case. Check each int method's sentinel separately.
     */
    public int exportPages(int handle, String pageRange, String exportPathName) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniDom.ExportPages(ctx, pageRange, exportPathName);
    }

    public String getAVIPageObjects(int handle, int pageIndex) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetAVIPageObjects(ctx, pageIndex);
    }

    /**
     * The current document's form of the abstract query; the next three methods take an image as a
     * byte buffer, a file path or an OFDStream, and still need a resolved context.
     */
    public String getAbstract(int handle, int extendParam) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetAbstract(ctx, extendParam);
    }

    public String getAbstractByBuffer(int handle, byte[] imageBuffer, int extentParam) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetAbstractByBuffer(ctx, imageBuffer, extentParam);
    }

    public String getAbstractByFile(int handle, String absolutePath, int extentParam) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetAbstractByFile(ctx, absolutePath, extentParam);
    }

    public String getAbstractByStream(int handle, OFDStream imageStream, int extentParam) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetAbstractByStream(ctx, imageStream, extentParam);
    }

    public String getAllMetadata(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetAllMetadata(ctx);
    }

    public String getAnnot(int handle, int pageIndex, int annotIndex) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniAnnot.GetAnnot(ctx, pageIndex, annotIndex);
    }

    /**
     * Returns the actions as a List built on the native side; null when no context resolves.
     */
    public List<OFDAction> getAnnotAction(int handle, int pageIndex, long annotID) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetAnnotAction(ctx, pageIndex, annotID);
    }

    public String getAnnotAppearance(int handle, int pageIndex, long annotID) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniAnnot.GetAnnotAppearance(ctx, pageIndex, annotID);
    }

    public String getAnnotByID(int handle, int pageIndex, long annotID) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniAnnot.GetAnnotByID(ctx, pageIndex, annotID);
    }

    /**
     * Returns 0 when no context resolves, the same value a page without annotations would give.
     */
    public int getAnnotCount(int handle, int pageIndex) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniAnnot.GetAnnotCount(ctx, pageIndex);
    }

    public long getAnnotIDByIndex(int handle, int pageIndex, int annotIndex) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniAnnot.GetAnnotIDByIndex(ctx, pageIndex, annotIndex);
    }

    /**
     * Returns 0 when no context resolves, so a 0 result alone does not confirm that the id was
     * found at index 0.
     */
    public int getAnnotIndexByID(int handle, int pageIndex, long annotID) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniAnnot.GetAnnotIndexByID(ctx, pageIndex, annotID);
    }

    public String getAnnotParameters(int handle, int pageIndex, long annotID) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniAnnot.GetAnnotParameters(ctx, pageIndex, annotID);
    }

    public String getAnnotProperties(int handle, int pageIndex, long annotID) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniAnnot.GetAnnotProperties(ctx, pageIndex, annotID);
    }

    public int getAttachmentCount(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniDom.GetAttachmentCount(ctx);
    }

    public String getAttachmentInfo(int handle, String fileName) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetAttachmentInfo(ctx, fileName);
    }

    /**
     * Like GetGisDistance, depends only on the geo handle and not on any document state.
     */
    public String getAzimuth(long geoLocation, float x1, float y1, float x2, float y2) {
        return jniPage.GetAzimuth(geoLocation, x1, y1, x2, y2);
    }

    /**
     * Returns null when no context resolves.
     */
    public OFDDest getBookmarkDest(int handle, String jsonOFDMarker) {
        long ctx = getCurCtx(handle);
        if (ctx != 0) { return jniDom.GetBookmarkDest(ctx, jsonOFDMarker); }
        return null;
    }

    /**
     * Returns null when no context resolves.
     */
    public String[] getBookmarkNames(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx != 0) { return jniDom.GetBookmarkNames(ctx); }
        return null;
    }

    public String getCertById(int handle, String param1, String param2) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.GetCertById(ctx, param1, param2);
    }

    public String getCertList(int handle, String param) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.GetCertList(ctx, param);
    }

    public String getChild(int handle, long id) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetChild(ctx, id);
    }

    public String getCustomMetadata(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetCustomMetadata(ctx);
    }

    public String getCustomTags(int handle, long id) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetCustomTags(ctx, id);
    }

    public String getDocSecAttribute(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetDocSecAttribute(ctx);
    }

    public String getDocSecAttributeByBuffer(int handle, byte[] buffer) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetDocSecAttributeByBuffer(ctx, buffer);
    }

    public String getDocSecAttributeByFile(int handle, String filePathName) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetDocSecAttributeByFile(ctx, filePathName);
    }

    public String getDocSecAttributeByStream(int handle, OFDStream reader) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetDocSecAttributeByStream(ctx, reader);
    }

    /**
     * In virtual mode the code is read from the sub-document's context, so pass the same handle
     * the failed call used. Returns -1 when no context resolves.
     */
    public int getErrorCode(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniApi.GetErrorCode(ctx);
    }

    /**
     * Reads the message from the same resolved context as getErrorCode; null when no context
     * resolves.
     */
    public String getErrorMessage(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniApi.GetErrorMessage(ctx);
    }

    /**
     * Passes only the path to native code; apiCtx is checked but not passed. A closed instance
     * returns -1 even for a readable file. The byte[] and OFDStream overloads below follow the
     * same rule.
     */
    public int getFileType(String ofdPathName) {
        if (apiCtx == 0) { return  -1; }
        return jniDom.GetFileType(ofdPathName);
    }

    public String getFontList(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetFontList(ctx);
    }

    /**
     * Uses only the geo handle and the point list string; no context is resolved.
     */
    public double getGisArea(long geoHandle, String gisPointInfoList) {
        return jniPage.GetGisArea(geoHandle, gisPointInfoList);
    }

    public String getGisBoundary(long geoHandle) {
        return jniPage.GetGisBoundary(geoHandle);
    }

    public String getGisPointInfo(long geoHandle, float x, float y) {
        return jniPage.GetGisPointInfo(geoHandle, x, y);
    }

    /**
     * Returns the long from the native call, or 0 when no context resolves.
     */
    public long getImageObjectDib(int handle, int pageIndex, long objectId, long nativeAppRgbQuadArray) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniAnnot.GetImageObjectDib(ctx, pageIndex, objectId, nativeAppRgbQuadArray);
    }

    public String getInvoiceInfo(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniInvoice.GetInvoiceInfo(ctx);
    }

    /**
     * Returns null when no context resolves, which differs from an empty list of layer names.
     */
    public List<String> getLayerNameArray(int handle, int pageIndex) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniPage.GetLayerNameArray(ctx, pageIndex);
    }

    /**
     * The current document's form; the three following overloads read the block from a buffer, a
     * file or a stream, but all still need a resolved context.
     */
    public String getMBBlockData(int handle, int blockIndex) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetMBBlockData(ctx, blockIndex);
    }

    public String getMBBlockDataByBuffer(int handle, byte[] mbData, int blockIndex) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetMBBlockDataByBuffer(ctx, mbData, blockIndex);
    }

    public String getMBBlockDataByFile(int handle, String mbFilePathName, int blockIndex) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetMBBlockDataByFile(ctx, mbFilePathName, blockIndex);
    }

    public String getMBBlockDataByStream(int handle, OFDStream mbReader, int blockIndex) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetMBBlockDataByStream(ctx, mbReader, blockIndex);
    }

    /**
     * Writes the resource's bytes into the given stream and reports success as a boolean.
     */
    public boolean getMediaResource(int handle, long mediaResID, OFDStream writer) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.GetMediaResource(ctx, mediaResID, writer);
    }

    public String getMediaResourceType(int handle, long mediaResID) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetMediaResourceType(ctx, mediaResID);
    }

    /**
     * Returns -1 when no context resolves, matching getErrorCode's sentinel.
     */
    public int getNativeErrorCode(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniApi.GetNativeErrorCode(ctx);
    }

    public List<String> getOESPlugins(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.GetOESPlugins(ctx);
    }

    /**
     * Uses apiCtx only, so in virtual mode it reads through the shared context rather than a
     * sub-document's.
     */
    public OFDAction[] getOutlineActions(long outlineInfo) {
        if (apiCtx != 0) {
            return jniDom.GetOutlineActions(apiCtx, outlineInfo);
        }
        return null;
    }

    /**
     * Returns -1 when no context resolves, so 0 can come only from the native call.
     */
    public int getPageCount(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniDom.PageCount(ctx);
    }

    /**
     * Returns -1 when no context resolves.
     */
    public int getPageIndexByPageID(int handle, int pageID) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniDom.GetPageIndexByPageID(ctx, pageID);
    }

    /**
     * Returns null when no context resolves.
     */
    public String getPageInfo(int handle, int pageIndex, String pageInfoJSON) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetPageInfo(ctx, pageIndex, pageInfoJSON);
    }

    public String getPageObject(int handle, int pageIndex, int objectIndex) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetPageObject(ctx, pageIndex, objectIndex);
    }

    public List<OFDAction> getPageObjectAction(int handle, int pageIndex, long objectID) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetPageObjectAction(ctx, pageIndex, objectID);
    }

    public String getParamNameList(int handle, String condition) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.GetParamNameList(ctx, condition);
    }

    public String getPermissions(int handle, boolean userVisual) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetPermissions(ctx, userVisual);
    }

    public String getPurposeAnnotParams(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniAnnot.GetPurposeAnnotParams(ctx);
    }

    public String getRandkey(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetRandkey(ctx);
    }

    public String getSealImage(int handle, String id, String version, int type) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.GetSealImage(ctx, id, version, type);
    }

    public String getSealInfo(int handle, String id, String version) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.GetSealInfo(ctx, id, version);
    }

    public String getSealList(int handle, String param) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.GetSealList(ctx, param);
    }

    public String getSecExtendProperties(int handle, int secExtendResType) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetSecExtendProperties(ctx, secExtendResType);
    }

    /**
     * Queries the context resolved for this handle, so in virtual mode the handle selects a
     * sub-document.
     */
    public int getSecMode(int handle) {
        // Returns 0 without a native call when no context resolves, so 0 here does not come from
        // the document.
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniDom.GetSecMode(ctx);
    }

    public int getSecModeByBuffer(int handle, byte[] buf) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniDom.GetSecModeByBuffer(ctx, buf);
    }

    /**
     * Takes no handle and always passes apiCtx, so in virtual mode it still queries through the
     * shared context.
     */
    public int getSecModeByFile(String filePathName) {
        if (apiCtx == 0) { return 0; }
        return jniDom.GetSecModeByFile(apiCtx, filePathName);
    }

    public int getSecModeByStream(int handle, OFDStream reader) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniDom.GetSecModeByStream(ctx, reader);
    }

    public String getSecProperty(int handle, int secResType) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetSecProperty(ctx, secResType);
    }

    public int getSecType(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniDom.GetSecType(ctx);
    }

    public int getSecTypeByBuffer(int handle, byte[] buf) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniDom.GetSecTypeByBuffer(ctx, buf);
    }

    /**
     * Like getSecModeByFile, it ignores virtual mode and returns 0 once close() has zeroed apiCtx.
     */
    public int getSecTypeByFile(String filePathName) {
        if (apiCtx == 0) { return 0; }
        return jniDom.GetSecTypeByFile(apiCtx, filePathName);
    }

    public int getSecTypeByStream(int handle, OFDStream reader) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniDom.GetSecTypeByStream(ctx, reader);
    }

    /**
     * Returns -1 when no context resolves, so a native 0 means no signatures matched the param.
     */
    public int getSignatureCount(int handle, String param) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniSignature.GetSignatureCount(ctx, param);
    }

    public String getSignatureImage(int handle, String param) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.GetSignatureImage(ctx, param);
    }

    public String getSignatureInfo(int handle, String param) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.GetSignatureInfo(ctx, param);
    }

    public String getSignatureValue(int handle, String param) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.GetSignatureValue(ctx, param);
    }

    public String getStandardMetadata(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.GetStandardMetadata(ctx);
    }

    /**
     * Runs in either open mode, not only virtual; returns 0 when the manager was released or
     * nothing is open.
     */
    public int getVirtualDocCount() {
        if (virtualDoc == 0 || docStatus == DocStatus.NOT_OPEN) { return 0; }
        return jniVirtualDoc.DocumentCount(virtualDoc);
    }

    /**
     * The third argument is true only in OPEN_VIRTUAL_DOC; in OPEN_REAL_DOC the same index is
     * looked up with false. The guard checks apiCtx, not virtualDoc.
     */
    public String getVirtualDocInfo(int index) {
        if (apiCtx == 0 || docStatus == DocStatus.NOT_OPEN) { return null; }
        if (docStatus != DocStatus.OPEN_VIRTUAL_DOC) {
            return jniVirtualDoc.GetVirtualDocInfo(virtualDoc, index, false);
        } else {
            return jniVirtualDoc.GetVirtualDocInfo(virtualDoc, index, true);
        }
    }

    public int getVirtualPageCount() {
        if (virtualDoc == 0 || docStatus == DocStatus.NOT_OPEN) { return 0; }
        return jniVirtualDoc.PageCount(virtualDoc);
    }

    /**
     * Real-document mode has no mapping, so getVirtualPageIndex(2, 7) returns 7 unchanged. In
     * virtual mode the manager maps the pair. The result is 0 when nothing is open, and 0 can also
     * be a mapped index.
     */
    public int getVirtualPageIndex(int index, int pageIndex) {
        if (virtualDoc == 0 || docStatus == DocStatus.NOT_OPEN) { return 0; }
        if (docStatus != DocStatus.OPEN_VIRTUAL_DOC) {
            return pageIndex;
        } else {
            return jniVirtualDoc.GetVirtualIndex(virtualDoc, index, pageIndex);
        }
    }

    public String getWarningMessage(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniApi.GetWarningMessage(ctx);
    }

    public boolean importAnnotFromFile(int handle, String annotImportParam, String filePathName) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniAnnot.ImportAnnotFromFile(ctx, annotImportParam, filePathName);
    }

    public int importPages(int handle, String pageRange, String importPathName) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniDom.ImportPages(ctx, pageRange, importPathName);
    }

    public long insertAnnot(int handle, int pageIndex, int annotType, String annotInsertParam) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return 0; }
        return jniAnnot.InsertAnnot(ctx, pageIndex, annotType, annotInsertParam);
    }

    public boolean insertPage(int handle, int pageIndex, float width, float height, int angle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.InsertPage(ctx, pageIndex, width, height, angle);
    }

    /**
     * Refused once a real document is open. From NOT_OPEN the mode switches to OPEN_VIRTUAL_DOC
     * before the native insert, and it stays there whatever the insert returns. Later open* calls
     * then get -1, and handles resolve through the manager.
     */
    public boolean insertVirtualDoc(String originPathName, int pageIndex, String virtualInfo) {
        if (virtualDoc == 0 || docStatus == DocStatus.OPEN_REAL_DOC) {
            return false;
        }
        if (docStatus == DocStatus.NOT_OPEN) {
            docStatus = DocStatus.OPEN_VIRTUAL_DOC;
        }
        return jniVirtualDoc.InsertVirtualDoc(virtualDoc, originPathName, pageIndex, virtualInfo);
    }

    /**
     * Returns false without a native call when no context resolves.
     */
    public boolean isInvoice(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniInvoice.IsInvoice(ctx);
    }

    public boolean isOFDADocument(int handle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.IsOFDADocument(ctx);
    }

    /**
     * Returns -1 when no context resolves; logout uses the same sentinel.
     */
    public int login(int handle, String loginName, String extendParams) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniSignature.Login(ctx, loginName, extendParams);
    }

    public int logout(int handle, String extendParams) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniSignature.Logout(ctx, extendParams);
    }

    /**
     * Uses apiCtx, like the other outline methods keyed only by outlineInfo.
     */
    public boolean modifyOutlineAction(long outlineInfo, OFDAction[] actions) {
        if (apiCtx != 0) { return jniDom.ModifyOutlineAction(apiCtx, outlineInfo, actions); }
        return false;
    }

    /**
     * Unlike the other outlineInfo methods, this one resolves its context through the handle.
     */
    public boolean moveOutline(int handle, long outlineInfo, long appointOutline, int moveType) {
        long ctx = getCurCtx(handle);
        if (ctx != 0) { return jniDom.MoveOutline(ctx, outlineInfo, appointOutline, moveType); }
        return false;
    }

    /**
     * File-to-file conversion on the shared context; docStatus is not checked.
     */
    public boolean ofd2OFDA(String filePathName, String outputFilePathName, String ofdaParameters) {
        if (apiCtx == 0) { return false; }
        return jniDom.OFD2OFDA(apiCtx, filePathName, outputFilePathName, ofdaParameters);
    }

    /**
     * Returns null when no context resolves.
     */
    public String ofdaStandardCheck(int handle, String ofdaCheckParam) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.OFDAStandardCheck(ctx, ofdaCheckParam);
    }

    //设置点击事件
    //pageIndex: 点击事件触发的页面的编号
    //x: 点击事件触发点的X坐标
    //y: 点击事件触发点的Y坐标
    //offsetX: 点击事件触发点的X坐标相对偏移量
    //offsetY: 点击事件触发点的Y坐标相对偏移量
    //annotList: 事件触发的注释结果集合
    //pageObjectList: 事件触发的页面对象结果集合
    public boolean onClickEvent(int handle, int pageIndex, float x, float y, float offsetX, float offsetY, List<OFDAnnot> annotList, List<OFDPageObject> pageObjectList) {
        // When no context resolves it returns false and leaves both caller lists untouched.
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.OnClickEvent(ctx, pageIndex, x, y, offsetX, offsetY, annotList, pageObjectList);
    }

    /**
     * Requires NOT_OPEN and a live apiCtx, so a second open on the same instance returns -1.
     * Status becomes OPEN_REAL_DOC only when ret is neither a failed status nor -1. A failed open
     * leaves NOT_OPEN, and the caller can retry.
     */
    public int openBuffer(byte[] buf, String extendParamList) {
        if (apiCtx == 0 || docStatus != DocStatus.NOT_OPEN) { return -1; }
        int ret = jniDom.OpenBuffer(apiCtx, buf, extendParamList);
        if (isFailed(ret) == false && ret != -1) {
            docStatus = DocStatus.OPEN_REAL_DOC;
        }
        return ret;
    }

    /**
     * Same preconditions and status rule as openBuffer, reading from a path.
     */
    public int openFile(String ofdPathName, String extendParamList) {
        if (apiCtx == 0 || docStatus != DocStatus.NOT_OPEN) { return -1; }
        int ret = jniDom.OpenFile(apiCtx, ofdPathName, extendParamList);
        if (isFailed(ret) == false && ret != -1) {
            docStatus = DocStatus.OPEN_REAL_DOC;
        }
        return ret;
    }

    /**
     * Same preconditions and status rule as openBuffer, with the document supplied by an
     * OFDOnline.
     */
    public int openOnline(OFDOnline online, String extendParamList) {
        if (apiCtx == 0 || docStatus != DocStatus.NOT_OPEN) { return -1; }
        int ret = jniDom.OpenOnline(apiCtx, online, extendParamList);
        if (isFailed(ret) == false && ret != -1) {
            docStatus = DocStatus.OPEN_REAL_DOC;
        }
        return ret;
    }

    /**
     * Same preconditions and status rule as openBuffer, reading through an OFDStream.
     */
    public int openStream(OFDStream reader, String extentParamList) {
        if (apiCtx == 0 || docStatus != DocStatus.NOT_OPEN) { return -1; }
        int ret = jniDom.OpenStream(apiCtx, reader, extentParamList);
        if (isFailed(ret) == false && ret != -1) {
            docStatus = DocStatus.OPEN_REAL_DOC;
        }
        return ret;
    }

    /**
     * Checks the manager handle rather than apiCtx. It sets OPEN_VIRTUAL_DOC before the native
     * call and does not reset it on the result, so any later open* call returns -1.
     */
    public int openVirtualDoc(String virtualDocPathName, String virtualInfo) {
        if (virtualDoc == 0 || docStatus != DocStatus.NOT_OPEN) {
            return -1;
        }
        docStatus = DocStatus.OPEN_VIRTUAL_DOC;
        return jniVirtualDoc.OpenVirtualDoc(virtualDoc, virtualDocPathName, virtualInfo);
    }

    /**
     * Returns -1 when no context resolves.
     */
    public int optimizeDocument(int handle, String extendParamList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniDom.OptimizeDocument(ctx, extendParamList);
    }

    /**
     * Returns false when no context resolves.
     */
    public boolean processRawSign(int handle, String processRawSignParam, String extendParamList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniSignature.ProcessRawSign(ctx, processRawSignParam, extendParamList);
    }

    public boolean processSign(int handle, String processSignParam, String extendParamList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniSignature.ProcessSign(ctx, processSignParam, extendParamList);
    }

    /**
     * Returns nothing, so a missing context and a native failure both pass silently; getErrorCode
     * can report the native side.
     */
    public void regionalTextReplace(int handle, int pageIndex, String textReplaceParam, boolean isCover, String position) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return; }
        jniDom.RegionalTextReplace(ctx, pageIndex, textReplaceParam, isCover, position);
    }

    public boolean removeAnnot(int handle, int pageIndex, long annotID) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniAnnot.RemoveAnnot(ctx, pageIndex, annotID);
    }

    public boolean removeAttachment(int handle, String fileName) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.RemoveAttachment(ctx, fileName);
    }

    public boolean   removeBookmark(int handle, String jsonOFDMarker) {
        long ctx = getCurCtx(handle);
        if (ctx != 0) { return jniDom.RemoveBookmark(ctx, jsonOFDMarker); }
        return false;
    }

    public boolean removeCustomMetadata(int handle, String[] nameList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.RemoveCustomMetadata(ctx, nameList);
    }

    public boolean removePages(int handle, String pageRange) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.RemovePages(ctx, pageRange);
    }

    public boolean removeSecProperty(int handle, int propertyIndex, String revokeList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.RemoveSecProperty(ctx, propertyIndex, revokeList);
    }

    /**
     * Allowed only in OPEN_VIRTUAL_DOC; the index is passed to the manager unchanged.
     */
    public boolean removeVirtualDoc(int index) {
        if (virtualDoc == 0 || docStatus != DocStatus.OPEN_VIRTUAL_DOC) {
            return false;
        }
        return jniVirtualDoc.RemoveVirtualDoc(virtualDoc, index);
    }

    public boolean  renameBookmark(int handle, String sourceName, String targetName) {
        long ctx = getCurCtx(handle);
        if (ctx != 0) { return jniDom.RenameBookmark(ctx, sourceName, targetName); }
        return false;
    }

    /**
     * Uses apiCtx rather than a handle-resolved context.
     */
    public boolean  renameOutline(long outlineInfo, String targetCaption) {
        if (apiCtx != 0) { return jniDom.RenameOutline(apiCtx, outlineInfo, targetCaption); }
        return false;
    }

    /**
     * Returns a long, and -1 rather than 0 when no context resolves.
     */
    public long  renderPage(int handle, int pageIndex, int dpi, String invoiceContentStamp) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniDom.RenderPage(ctx, pageIndex, dpi, invoiceContentStamp);
    }

    /**
     * Replaces the resource known by oldResID; false when no context resolves.
     */
    public boolean resetMediaResource(int handle, long oldResID, int mediaType, String fileAbsolutePath) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.ResetMediaResource(ctx, oldResID, mediaType, fileAbsolutePath);
    }

    public boolean rotateAnnot(int handle, int pageIndex, long annotID, int angle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniAnnot.RotateAnnot(ctx, pageIndex, annotID, angle);
    }

    /**
     * Returns -1 when no context resolves.
     */
    public int save(int handle, String ofdPathName) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniDom.Save(ctx, ofdPathName);
    }

    /**
     * Returns null when no context resolves.
     */
    public byte[] saveToBuffer(int handle, String sreamParams) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.SaveToBuffer(ctx, sreamParams);
    }

    public int saveToFile(int handle, String pathName, String sreamParams) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniDom.SaveToFile(ctx, pathName, sreamParams);
    }

    /**
     * Returns -1 when no context resolves, like save and saveToFile.
     */
    public int saveToStream(int handle, OFDStream writer, String streamParams) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniDom.SaveToStream(ctx, writer, streamParams);
    }

    public boolean scaleAnnot(int handle, int pageIndex, long annotID, float cx, float cy, int transformType) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniAnnot.ScaleAnnot(ctx, pageIndex, annotID, cx, cy, transformType);
    }

    /**
     * The callback is passed straight to native code; null is returned when no context resolves.
     */
    public String searchText(int handle, String searchText, OnSearchCallback callback, String searchParam) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.SearchText(ctx, searchText, callback, searchParam);
    }

    /**
     * Returns null when no context resolves.
     */
    public String selectText(int handle, String areaList) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniDom.SelectText(ctx, areaList);
    }

    public boolean setAnnot(int handle, int pageIndex, long annotID, String annotConfigInfo) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniAnnot.SetAnnot(ctx, pageIndex, annotID, annotConfigInfo);
    }

    public boolean setAnnotAppearance(int handle, int pageIndex, long annotID, String configString) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniAnnot.SetAnnotAppearance(ctx, pageIndex, annotID, configString);
    }

    public boolean setAnnotParameters(int handle, int pageIndex, long annotID, String param) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniAnnot.SetAnnotParameters(ctx, pageIndex, annotID, param);
    }

    public boolean setAnnotProperties(int handle, int pageIndex, long annotID, String param) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniAnnot.SetAnnotProperties(ctx, pageIndex, annotID, param);
    }

    /**
     * Returns nothing, so nothing reports whether the flag was applied.
     */
    public void setAutoAddVersionFlag(int handle, boolean autoAddVersion) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return; }
        jniDom.SetAutoAddVersionFlag(ctx, autoAddVersion);
    }

    /**
     * Returns -1 when no context resolves.
     */
    public int setExtendParam(int handle, String cmd, String param, String extendInfo) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return -1; }
        return jniSignature.SetExtendParam(ctx, cmd, param, extendInfo);
    }

    /**
     * Returns nothing; no context means no native call and no report.
     */
    public void setLayerDisplay(int handle, int pageIndex, String layerName, boolean isHide) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return; }
        jniPage.SetLayerDisplay(ctx, pageIndex, layerName, isHide);
    }

    /**
     * Returns false when no context resolves.
     */
    public boolean setMaxCacheCount(int handle, int maxCount) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.SetMaxCacheCount(ctx, maxCount);
    }

    public boolean setMetadata(int handle, String metadata) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.SetMetadata(ctx, metadata);
    }

    public boolean setRotate(int handle, int pageIndex, int angle) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.SetRotate(ctx, pageIndex, angle);
    }

    public boolean setSecExtendProperties(int handle, int secExtendType, String secExtendProperties) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.SetSecExtendProperties(ctx, secExtendType, secExtendProperties);
    }

    public boolean setSecProperty(int handle, int secResType, String secProperties) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.SetSecProperty(ctx, secResType, secProperties);
    }

    /**
     * Stores the callback on the resolved context only, so in virtual mode each sub-document's
     * handle needs its own call.
     */
    public boolean setSecretCallback(int handle, SecretCallback callback) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniDom.SetSecretCallback(ctx, callback);
    }

    /**
     * Returns null when no context resolves.
     */
    public String signInfosByPoint(int handle, int pageIndex, float x, float y, String resultType) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.SignInfosByPoint(ctx, pageIndex, x, y, resultType);
    }

    public boolean translateAnnot(int handle, int pageIndex, long annotID, float cx, float cy) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return false; }
        return jniAnnot.TranslateAnnot(ctx, pageIndex, annotID, cx, cy);
    }

    /**
     * Returns null when no context resolves.
     */
    public String verify(int handle, String verifyType) {
        long ctx = getCurCtx(handle);
        if (ctx == 0) { return null; }
        return jniSignature.Verify(ctx, verifyType);
    }

    /**
     * Overload of getFileType that reads from a byte array; apiCtx is checked but not passed.
     */
    public int getFileType(byte[] mbData) {
        if (apiCtx == 0) { return  -1; }
        return jniDom.GetFileTypeByBuffer(mbData);
    }

    /**
     * Takes no handle, always uses apiCtx, passes null as the path and discards the int status.
     * Callers that need the result use save(int, String).
     */
    public void save() {
        if (apiCtx != 0) { jniDom.Save(apiCtx, null); }
    }

    /**
     * Passes an empty path and null params on apiCtx and discards the int status; saveToFile(int,
     * String, String) returns it.
     */
    public void saveToFile() {
        if (apiCtx != 0) { jniDom.SaveToFile(apiCtx, "", null); }
    }

    /**
     * Overload of getFileType that reads from an OFDStream; apiCtx is checked but not passed.
     */
    public int getFileType(OFDStream reader) {
        if (apiCtx == 0) { return  -1; }
        return jniDom.GetFileTypeByStream(reader);
    }

}
