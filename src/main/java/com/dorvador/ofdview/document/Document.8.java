package com.dorvador.ofdview.document;

import android.graphics.Bitmap;
import android.text.TextUtils;
import com.dorvador.api.JniApi;
import com.dorvador.api.OFDStream;
import com.dorvador.api.OfdApi;
import com.dorvador.network.HttpApi;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.FileResource;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDFont;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDSemantics;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.OutLine;
import com.dorvador.ofdview.document.models.Range;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.document.stream.SDStream;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.SafFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Document implements Serializable {

    private static int SWDOC_UNKNOWN;
    /**
     * Queries take the read lock. Edits and every save or export path take the write lock.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    private OfdApi mAPI;
    private List<File> mOfdFiles = new ArrayList<>();
    private OFDStream mOfdStream;
    private String mFileType;

    /**
     * When true, several files are presented as one document, and saving iterates over each
     * virtual document index.
     */
    private boolean isVirtualOpen = false;
    private boolean isModify;

    public List<VerifyInfo> signatureVerify(int docIndex, int onlineVerify, int signId) {
        rwLock.readLock().lock();
        List<VerifyInfo> verifyInfos = new ArrayList<>();
        try {
            // verifySeal is a per-instance monitor taken inside the read lock, so verifications on
            // one document run one at a time while other readers still proceed. Keep the order
            // read lock first, then monitor.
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

    public static Document open(File file, String fileType, String password, String randKey) throws IOException {
        // A missing path, a directory or an unreadable file is rejected with -601 before any
        // native work. A nonzero native return code becomes the exception's code string.
        if (!file.isFile() || !file.canRead()) {
            throw OfdUtils.createIOExceptionWithCode("File is not readable", "-601");
        }
        Document ofdDocument = new Document();
        int returnCode = ofdDocument.openFile(file, fileType, password, randKey);
        if (returnCode != 0) {
            throw OfdUtils.createIOExceptionWithCode("open file failed!", String.valueOf(returnCode));
        }
        return ofdDocument;
    }

    public static Document openUrl(String urlPath, String fileType, boolean cacheToFile, String password, String randKey) throws IOException {
        if (TextUtils.isEmpty(urlPath)) {
            throw OfdUtils.createIOExceptionWithCode("url is null", "-604");
        }
        DebugLogger.info("OFDDocument", "openUrl:" + urlPath + "   " + fileType);
        long time = System.currentTimeMillis();
        // With cacheToFile, the download is written to a file and opened from disk. Otherwise the
        // whole file is held in memory as a byte array. Any download failure is reported as -604,
        // whatever code[0] held.
        if (cacheToFile) {
            // 缓存到文件，再打开
            int[] code = new int[1];
            String filePath = HttpApi.downloadFile(urlPath, Dom.appContext, code);
            if (code[0] != 0 || TextUtils.isEmpty(filePath)) {
                throw OfdUtils.createIOExceptionWithCode("file not exist!", "-604");
            }
            DebugLogger.info("OFDDocument", "downlaod cost=" + (System.currentTimeMillis() - time));
            File file = new File(filePath);
            return Document.open(file, fileType, password, randKey);
        } else {
            // 直接将流解析成字节数组，再打开
            int[] code = new int[1];
            byte[] bytes = HttpApi.downloadFileBytes(urlPath, code);
            if (code[0] != 0 || bytes == null) {
                throw OfdUtils.createIOExceptionWithCode("file not exist!", "-604");
            }
            DebugLogger.info("OFDDocument", "downlaod cost=" + (System.currentTimeMillis() - time));
            return Document.open(bytes, fileType, password, randKey);
        }
    }

    /**
     * Takes the write lock because the document is changed. It returns 0 when no license is set or
     * the engine returns no handle. Only a nonzero handle marks the document as modified.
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
     * An annotation counts as a signature stamp only when its SignRef parameter is non-empty. A
     * null annotation or null parameters give false.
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

    public Bitmap renderPageBitmap(int pageIndex, OFDRectF rect, float dpiX, float dpiY, String password) throws Exception {
        return renderPageBitmap(pageIndex, rect, dpiX, dpiY, password, null, true, null);
    }

    /**
     * Save targets are tried in a fixed order: the bound stream first, then the opened files. If
     * neither exists, the save fails with -604.
     */
    public boolean save(boolean optimize, boolean embedFont, int[] code) {
        if (mOfdStream != null) {
            return saveToStream(mOfdStream, code);
        }
        if (mOfdFiles.size() > 0) {
            // Each virtual document is saved in turn, and the loop stops at the first failure. The
            // result is that of the last attempt, so it stays false when there are no virtual
            // documents.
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
        // Paths under shared storage are written through an SDStream. This branch returns before
        // the write lock is taken, and saveToStream takes that lock itself.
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
            // In virtual mode, each virtual document is saved next to the target as "<i>_<name>"
            // and the parts are then merged into path. For example, /a/x.ofd with two parts gives
            // /a/0_x.ofd and /a/1_x.ofd. The parts are saved with optimize forced to false.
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
                // The optimization settings are applied to the document in place before saving,
                // and their return value is ignored. Only document index 0 is exported.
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
                // An empty type falls back to the document's own format, so an OFD document is
                // saved as OFD and a PDF document is converted to PDF.
                if (TextUtils.isEmpty(type)) {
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
                    // A save counts as successful only if OfdApi.isSuccessful accepts the result
                    // and the result is not -1. Any other result is passed through
                    // JniApi.GetRealErrorCode into code[0].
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
                // The caller's stream is closed only after a successful export. On failure it is
                // left open.
                if (isSuccess) {
                    stream.close();
                }
                return true;
            }
            // 流绑定了路径，需要先导出到本地缓存的临时文件，然后再保存到这个流。
            File pathFile;
            OFDStream tempStream;
            boolean isSuccess;
            // On this path the format comes from mFileType, not from the type argument. A PDF
            // document is converted, and anything else is optimized and saved as OFD into a temp
            // file in the app cache directory.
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
            // The temp stream is closed whether or not the export succeeded, and before
            // renameAndRestartSD takes over the temp file.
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

    public int getSignaturesCount(int docIndex) {
        rwLock.readLock().lock();
        try {
            DebugLogger.info("OFDDocument", "getSignaturesCount: ");
            if (!OfdApi.inited) {
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return 0;
            }
            String option = null;
            // For PDF documents the engine needs the DocType option. OFD documents pass null.
            if ("pdf".equalsIgnoreCase(mFileType)) {
                option = "{\"DocType\": \"PDF\"}";
            }
            return mAPI.getSignatureCount(docIndex, option);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    public Bitmap renderPageBitmap(int pageIndex, OFDRectF rect, float dpiX, float dpiY, String password, String randKey) throws Exception {
        return renderPageBitmap(pageIndex, rect, dpiX, dpiY, password, randKey, true, null);
    }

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
     * The fonts are copied into a fresh list that is returned after the read lock is released.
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
     * Returns an empty list, never null, when no license is set or no children come back.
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

    private final Integer renderLock = new Integer(1);

    public Bitmap renderPageBitmap(int pageIndex, OFDRectF rect, float dpiX, float dpiY, String password, String randKey, boolean drawAnnotation, List<AType> filterList) throws OutOfMemoryError {
        // render flags passed to the native renderer
        int flags = 13;
        if (drawAnnotation) {
            flags = 15;
        }
        if ("PDF".equalsIgnoreCase(mFileType)) {
            // renderLock belongs to this instance, so only PDF renders of the same Document run
            // one at a time. OFD renders are not serialized here.
            synchronized (renderLock) {
                return renderPageBitmap(pageIndex, rect, dpiX, dpiY, password, randKey, flags, filterList, null);
            }
        }
        return renderPageBitmap(pageIndex, rect, dpiX, dpiY, password, randKey, flags, filterList, null);
    }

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
                                // Stamp page numbers from the engine are converted with
                                // getVirtualPage, so page indices match the combined view when
                                // several files are open as one.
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
     * Uses a separate OfdApi instance that is closed straight after detection. Any exception,
     * including one from initLicense, yields SWDOC_UNKNOWN.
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

    private final Integer verifySeal = new Integer(2);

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

            // Each map entry holds one source document index and the range of requested pages
            // taken from it. Key 0 is exported to outputFilePath itself. Any other key k is
            // exported to a sibling named "<k>_<name>".
            Map<Integer, Range> rangeMap = calcuDocRange(pageIndexSet);
            Document document = null;
            for (Map.Entry<Integer, Range> entry : rangeMap.entrySet()) {
                if (entry.getKey() > 0) {
                    outputFilePath = new File(outputFile.getParent(), entry.getKey() + "_" + outputFile.getName()).getAbsolutePath();
                }
                int result = mAPI.exportPages(entry.getKey(), outputFilePath, entry.getValue().range);
                if (result == -1) {
                    return false;
                }
                // When pages come from more than one document, the first exported file is opened
                // and becomes the merge target. Each later export is inserted into it and then
                // deleted. With a single range, no merge target is created.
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
            // The merged result is written back into the first exported file before that file is
            // closed.
            if (document != null) {
                //合并分割的多文件
                document.save();
                document.close();
            }
            return true;
        } catch (IOException e) {
            // An IOException from opening or merging escapes as an unchecked exception. The write
            // lock is still released in finally.
            throw new RuntimeException(e);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public static Document open(List<FileResource> fileResource) throws IOException {
        if (fileResource == null || fileResource.size() == 0) {
            throw OfdUtils.createIOExceptionWithCode("Files is null", "-601");
        }
        // Every file is checked before anything is opened, so one unreadable entry aborts the
        // whole open with -601.
        for (int i = 0; i < fileResource.size(); i++) {
            File file = new File(fileResource.get(i).getFilePath());
            if (!file.isFile() || !file.canRead()) {
                throw OfdUtils.createIOExceptionWithCode("File is not readable", "-601");
            }
        }
        Document document = new Document();
        int returnCode = document.openFile(fileResource);
        if (returnCode != 0) {
            throw OfdUtils.createIOExceptionWithCode("open file failed!", String.valueOf(returnCode));
        }
        return document;
    }

}
