package com.dorvador.ofdview.document;
import android.graphics.RectF;
import android.text.TextUtils;
import com.dorvador.api.JniApi;
import com.dorvador.api.OFDOnline;
import com.dorvador.api.OFDStream;
import com.dorvador.api.OfdApi;
import com.dorvador.api.model.OFDDest;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import com.dorvador.ofdview.document.util.Config;
import com.dorvador.ofdview.tools.SafFileUtils;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.NativeLibraryLoader;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.PathUtils;
import com.dorvador.ofdview.tools.OfdUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * Wraps one native OfdApi handle for the open document. Editing methods take the write lock on
 * rwLock, the open methods are synchronized, and mapAnnots caches annotations per page under its
 * own monitor.
 */
public class Document implements Serializable {
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private OfdApi mAPI;
    private OFDOnline mOfdOnline;
    private OFDStream mOfdStream;
    private String mPassword;
    private String mRandkey;
    private String mFileType;
    private List<File> mOfdFiles = new ArrayList<File>();
    private boolean isOpen;
    private boolean isModify;
    private Map<Integer, List<OFDAnnotation>> mapAnnots = new HashMap<Integer, List<OFDAnnotation>>();

    /**
     * 根据文件流获取加密类型
     */
    public static int getSecTypeByStreamReader(final OFDStream streamreader) {
        // Returns 0 for an empty reply, a reply that does not parse, or any exception, so 0 cannot
        // be told apart from a real type 0. A throwaway OfdApi is used and then closed.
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
     * Static and synchronized so that native setup runs at most once across threads. It returns
     * silently when there is no context, no license or a failed license check, so callers must
     * test OfdApi.inited afterwards.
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
        // fonts.conf is rewritten on every call, even after native init has already happened.
        String fontfile=initFontDir();



        // The environment variables are set before Dom.Init so the native side can read them
        // during initialisation.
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
            // Older native libraries lack getNativeVersion, so the NoSuchMethodError is swallowed
            // and only the version log line is lost.
            try{
                DebugLogger.info("OFDDocument", "view版本号 : 5.0_20241115");
                DebugLogger.info("OFDDocument", "native版本号 : " + OfdApi.getNativeVersion());
            }catch (NoSuchMethodError error){
                //低版本native无此接口
            }
            DebugLogger.info("OFDDocument", "Init");
            boolean istrue = Dom.Init(configjson);
            DebugLogger.info("OFDDocument", "Init result {" + istrue + "}");
            // inited stays false on failure, so the next call tries Init again.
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
        // A null or empty list returns false. The first path is opened and every later path is
        // appended at the end (-1). If the first open leaves no open document, the inserts are
        // skipped and the result is false.
        if (null != srcPaths && srcPaths.size() > 0) {
            File destFile = new File(toPath);
            File destParentFile = destFile.getParentFile();
            if (!destParentFile.exists()) destParentFile.mkdirs();
            Document ofd = null;
            try {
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
     * Any previous document is closed first. With a non-empty fileType, the new document counts as
     * open only after an immediate save succeeds.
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
        // A code of -1 counts as failure even when isSuccessful accepts it. The same rule applies
        // to every native call below.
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
        return open(path, password, null);
    }

    /**
     * Clears the annotation cache and returns 0 on success or the real native error code. A
     * license problem throws with code "-603" instead of returning.
     */
    private synchronized int openBuffer(byte[] buffer, String fileType, String password, String randkey) throws IOException {
        clearMapOFDAnnotations();
        initLicense();
        if (!OfdApi.inited){
            throw OfdUtils.createIOExceptionWithCode("ofd License not set!","-603");
        }

        close();

        mAPI = new OfdApi();
        // A type detected from the content overrides the caller's fileType, and that effective
        // type is what gets stored in mFileType.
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
        clearMapOFDAnnotations();
        initLicense();
        if (!OfdApi.inited){
            throw OfdUtils.createIOExceptionWithCode("ofd License not set!","-603");
        }
        if (file == null){
            throw OfdUtils.createIOExceptionWithCode("file not exist!","-604");
        }

        close();

        mAPI = new OfdApi();

        final long tick = System.currentTimeMillis();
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

        mOfdFiles.add(file);
        isOpen = true;
        isModify = false;
        DebugLogger.info("OFDDocument", "OpenFile success");
        return 0;
    }

    /**
     * mFileType is always "OFD" here, while the caller's fileType is the one passed to the native
     * open. A server failure throws with code "-605".
     */
    private synchronized int openOnline(OFDOnline ofdOnline, String fileType, String password, String randkey) throws IOException {
        clearMapOFDAnnotations();
        initLicense();
        if (!OfdApi.inited){
            throw OfdUtils.createIOExceptionWithCode("ofd License not set!","-603");

        }
        close();

        mOfdOnline = ofdOnline;
        if (!mOfdOnline.open()){
            throw OfdUtils.createIOExceptionWithCode("服务器出错!","-605");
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
            throw OfdUtils.createIOExceptionWithCode("ofd License not set!","-603");
        }

        close();

        mAPI = new OfdApi();
        // The stream is kept so renameAndRestartSD can reopen it after a save replaces the file.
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
        return openUrl(urlPath, password, isChunked, null);
    }

    /**
     * The "pdf" type (any letter case) goes through convertToFile and ignores optimizeRes. Other
     * types are optimized and then saved, and the result of the optimize step is not checked.
     * errorCode[0] is written only when the array is non-null and non-empty.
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
            // The return value reports the save only. A failure to reopen the saved file shows up
            // in errorCode[0], not in the result.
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
     * Removes only the first annotation matching both page and id.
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
        // Drops the whole cached list for the page so that it is rebuilt on next use.
        synchronized (mapAnnots) {
            mapAnnots.remove(pageid);
        }
    }


    /**
     * Replaces from_filepath with to_filepath and, when the saved stream is the current one,
     * reopens it with the stored type, password and randkey. Returns false only when that reopen
     * fails, and true when nothing was reopened.
     */
    private boolean renameAndRestartSD(OFDStream streamreader, String from_filepath, String to_filepath, int[] errorcode) {
        isModify = false;
        File fromfile = new File(from_filepath);
        // The stream and native handle are closed before the delete because both may still hold
        // the file.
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
                // The match is case-insensitive, so paths that differ only in letter case count as
                // the same stream.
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

            // getVirtualDocInfo maps the page argument to a document index and a page within that
            // document.
            VirtualDocInfo doc = getVirtualDocInfo(page);
            if (doc == null) {
                return 0;
            }
            // The JSON sent to native comes from the rotated annotation, while the doc index and
            // the new id are written to the caller's object. Insert position -1 is passed to
            // insertAnnot.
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

            // A zoom of zero or below becomes 1. The zoom is only stored in dest when a rect is
            // given.
            if (zoom <= 0) {
                zoom = 1;
            }
            DebugLogger.info("OFDDocument", "addBookMark: " + page + "  " + title);
            // An empty title defaults to a one-based page label, so page 0 gets "第1页".
            if (TextUtils.isEmpty(title)) {
                title = "第" + (page + 1) + "页";
            }
            VirtualDocInfo doc = getVirtualDocInfo(page);
            if (doc == null) {
                return false;
            }
            OFDDest dest = new OFDDest();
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
            // Element 2 of the getPageWH result is taken as the page id. A null result aborts
            // without adding the bookmark.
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
        rwLock.writeLock().lock();
        try {
            DebugLogger.info("OFDDocument", "addCustomMetadata: ");
            if (!OfdApi.inited){
                DebugLogger.info("OFDDocument", "ofd License not set!");
                return false;
            }

            // A null or empty map returns false without calling native, and isModify stays
            // unchanged.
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

    }
