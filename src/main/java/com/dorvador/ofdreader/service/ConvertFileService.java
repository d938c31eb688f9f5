/*
 * Lists OFD and PDF documents for a bound client on a background thread and sends the sorted
 * result back over a Messenger. A request arrives as a FileRequest inside a message, and
 * startListing queues it on a single-thread executor. The task first tries a plain File listing of
 * the requested folder. When that listing is empty, it falls back to a fixed set of app download
 * folders, to folders built from installed package names, or to DocumentFile tree access. Every
 * route yields OfdFileModel entries, which sortFiles orders before the list is returned under the
 * same message code. The fields files, localDocs and listedFiles are scratch state that each scan
 * rewrites.
 */
package com.dorvador.ofdreader.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DateUtils;
import com.dorvador.commonlibs.utils.Logger;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.model.LocalDocModel;
import com.dorvador.ofdreader.model.OfdFileModel;
import com.dorvador.ofdreader.util.FileSizeUtil;
import com.dorvador.ofdreader.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Clients bind to it, and onBind hands out the Messenger. onCreate must have run before any
 * request arrives so that the executor exists.
 */
public class ConvertFileService extends Service {

    private static final String TAG = "FileService";
    private ExecutorService executor;
    /**
     * Reply target, taken from replyTo of the most recent incoming message. A request from a
     * second client redirects every later reply, including replies for requests already queued,
     * because the field is read only when the reply is sent.
     */
    private Messenger clientMessenger;
    /**
     * Result of the last direct listing; it is used only to decide whether the File API can see
     * the requested folder.
     */
    File[] listedFiles;
    /**
     * The Handler is created when the service object is constructed, so incoming messages are
     * handled on the main thread's looper; startListing moves the actual scan off that thread.
     */
    private Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clientMessenger = msg.replyTo;
            // The same code marks both the request and the reply. Messages with any other code
            // still replace clientMessenger but start nothing.
            if (msg.what == 4352) {
                Object obj = msg.obj;
                if (obj instanceof FileRequest) {
                    startListing((FileRequest) obj);
                }
            }
        }
    });
    /**
     * Fixed folders scanned for a request of type all; the list is rebuilt on every such scan.
     */
    List<LocalDocModel> localDocs = new ArrayList<>();
    /**
     * Shared result buffer. scanLocalDocs and loadAppDirectories clear and refill it, and
     * startListing either sends it as the reply or rescans it. It therefore stays consistent only
     * while one task runs at a time.
     */
    List<OfdFileModel> files = new ArrayList<>();

    /**
     * Builds the list of known app folders under the SD path and collects the matching documents
     * from each folder into files. Each folder is tried through FileUtil.getDocumentFile first,
     * and the plain File listing is used when that returns null. Child counts are never requested
     * here.
     */
    private void scanLocalDocs(FileRequest request) {
        localDocs.clear();
        files.clear();
        String mSdPath = AppTools.getSDPath();
        localDocs.add(new LocalDocModel("微信", mSdPath + ReaderConstants.MICRO_MSG_DOWNLOAD_DIR));
        localDocs.add(new LocalDocModel("QQ", mSdPath + ReaderConstants.QQ_RECV_DIR));
        localDocs.add(new LocalDocModel("下载", mSdPath + ReaderConstants.DOWNLOAD_DIR));
        localDocs.add(new LocalDocModel("TIM", mSdPath + ReaderConstants.TIM_RECV_DIR));
        localDocs.add(new LocalDocModel("QQ邮箱", mSdPath + ReaderConstants.QQ_MAIL_DOWNLOAD_DIR));
        localDocs.add(new LocalDocModel("百度云", mSdPath + ReaderConstants.BAIDU_NETDISK_DIR));
        localDocs.add(new LocalDocModel("钉钉", mSdPath + ReaderConstants.DINGTALK_DIR));
        localDocs.add(new LocalDocModel("网易邮箱", mSdPath + ReaderConstants.NETEASE_MAIL_ATTACHMENT_DIR));
        // The folder label in model.type is also passed as pathType, so each entry records which
        // folder it came from.
        for (LocalDocModel model : localDocs) {
            File parent = new File(model.path);
            DocumentFile tmp = FileUtil.getDocumentFile(parent, true, getBaseContext(), model.type);
            if (tmp == null) {
                List<OfdFileModel> moreFiles = listFilesInDirectory(new File(model.path), request.model.isOnlyFiles(), request.filterType, false, model.type);
                files.addAll(moreFiles);
            } else {
                List<OfdFileModel> moreFiles = listDocumentFiles(tmp, parent, request.model.isOnlyFiles(), request.filterType, false,model.type);
                files.addAll(moreFiles);
            }
        }
    }


    /**
     * Lists one level of a DocumentFile tree and uses parentFile only to build absolute paths and
     * timestamps for the children. Folders are appended while each matching document is inserted
     * at index 0, so documents come first, in reverse listing order. filterType 0 keeps all
     * OFD/PDF files, plus folders when the flag is false; 1 keeps only OFD files, 2 only PDF
     * files, and any other value returns an empty list.
     */
    private List<OfdFileModel> listDocumentFiles(
            DocumentFile parentDir,
            File parentFile,
            boolean onlyListDirs,
            int filterType,
            boolean getChildrenCount,
            String pathType){
        List<OfdFileModel> ofdFileModels = new ArrayList<>();
        // Callers pass fromTreeUri, findFile or getDocumentFile results unchecked, and a null tree
        // gives an empty list.
        if (parentDir == null) {
            return ofdFileModels;
        }
        DocumentFile[] children = parentDir.listFiles();
        if (children != null) {
            for (DocumentFile documentFile : children) {
                // Example: parentFile /storage/emulated/0/Download with child a.ofd gives
                // /storage/emulated/0/Download/a.ofd, and that path supplies the name, the path
                // and the type checks below.
                File file = new File(parentFile.getAbsolutePath()
                        + "/" + documentFile.getName());
                if (documentFile.isDirectory()) {
                    OfdFileModel fileModel = new OfdFileModel();
                    fileModel.setOfdFile(false);
                    fileModel.setFilesize(documentFile.length());
                    // The timestamp comes from the File path, not from the DocumentFile;
                    // File.lastModified returns 0 when the path cannot be read directly.
                    fileModel.setLastModified(file.lastModified());
                    fileModel.setName(file.getName());
                    fileModel.setPath(file.getAbsolutePath());
                    // The parent is stored as the tree URI string, which startListing later
                    // recognises so it can reopen this folder through findFile.
                    fileModel.setParentPath(parentDir.getUri().toString());
                    fileModel.setPathType(pathType);
                    if (getChildrenCount) {
                        final List<OfdFileModel> childrens = listDocumentFiles(parentDir, parentFile,
                                onlyListDirs, filterType, false,pathType);
                        fileModel.setChildrens(childrens.size());
                    }
                    // 添加文件夹
                    if (!onlyListDirs && filterType == 0) {
                        ofdFileModels.add(fileModel);
                    }
                } else {
                    // Files that fail isOfdOrPdf are dropped for every filter value.
                    if (FileUtil.isOfdOrPdf(file)) {
                        // 返回所有ofd文件
                        if (filterType == 0) {
                            OfdFileModel fileModel = buildDocumentModel(file,documentFile);
                            // These calls replace the File-based size set by buildDocumentModel
                            // with the DocumentFile length and a formatted size read through the
                            // URI.
                            fileModel.setFilesize(documentFile.length());
                            fileModel.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getUriFileSize(documentFile.getUri())));
                            fileModel.setParentPath(parentDir.getUri().toString());
                            fileModel.setPathType(pathType);
                            fileModel.setOfdFile(true);
                            ofdFileModels.add(0,fileModel);
                        } else {
                            // 如是OFD文档
                            if (filterType == 1) {
                                if (FileUtil.isOfdFile(file)) {
                                    OfdFileModel fileModel = buildDocumentModel(file,documentFile);
                                    fileModel.setFilesize(documentFile.length());
                                    fileModel.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getUriFileSize(documentFile.getUri())));
                                    fileModel.setParentPath(parentDir.getUri().toString());
                                    fileModel.setPathType(pathType);
                                    fileModel.setOfdFile(true);
                                    ofdFileModels.add(0,fileModel);
                                }
                                // 如果是OFD版式
                            } else if (filterType == 2) {
                                if (FileUtil.isPdfFile(file)) {
                                    OfdFileModel fileModel = buildDocumentModel(file,documentFile);
                                    fileModel.setFilesize(documentFile.length());
                                    fileModel.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getUriFileSize(documentFile.getUri())));
                                    fileModel.setParentPath(parentDir.getUri().toString());
                                    fileModel.setPathType(pathType);
                                    fileModel.setOfdFile(true);
                                    ofdFileModels.add(0,fileModel);
                                }
                            }
                        }
                    }
                }
            }
        }
        return ofdFileModels;
    }


    /**
     * Applies the same filter and ordering rules as listDocumentFiles but reads the folder
     * directly through File. visibleFilter skips hidden entries, and when listFiles returns null
     * for a missing or unreadable folder the result is an empty list. When child counts are
     * requested, the method recurses into the subfolder with counting turned off, so the recursion
     * stops one level down.
     */
    private List<OfdFileModel> listFilesInDirectory(
            File parentFile,
            boolean onlyListDirs,
            int filterType,
            boolean getChildrenCount,
            String pathType) {
        List<OfdFileModel> ofdFileModels = new ArrayList<>();
        File[] children = parentFile.listFiles(visibleFilter);
        if (children != null) {
            for (File file : children) {
                if (file.isDirectory()) {
                    OfdFileModel fileModel = new OfdFileModel();
                    fileModel.setOfdFile(false);
                    fileModel.setFilesize(file.length());
                    fileModel.setLastModified(file.lastModified());
                    fileModel.setName(file.getName());
                    fileModel.setPath(file.getAbsolutePath());
                    fileModel.setParentPath(parentFile.getAbsolutePath());
                    fileModel.setPathType(pathType);
                    if (getChildrenCount) {
                        // Counting uses the same filter, so the count is the number of entries the
                        // subfolder would show, not its raw number of children.
                        final List<OfdFileModel> childrens = listFilesInDirectory(file,
                                onlyListDirs, filterType, false,pathType);
                        fileModel.setChildrens(childrens.size());
                    }
                    // 添加文件夹
                    if (!onlyListDirs && filterType == 0) {
                        ofdFileModels.add(fileModel);
                    }
                } else {
                    if (FileUtil.isOfdOrPdf(file)) {
                        // 返回所有ofd文件
                        if (filterType == 0) {
                            OfdFileModel fileModel = buildFileModel(file);
                            fileModel.setOfdFile(true);
                            ofdFileModels.add(0, fileModel);
                            // pathType is set after insertion; the list holds the same object, so
                            // the entry still gets the value.
                            fileModel.setPathType(pathType);
                        } else {
                            // 如是OFD文档
                            if (filterType == 1) {
                                if (FileUtil.isOfdFile(file)) {
                                    OfdFileModel fileModel = buildFileModel(file);
                                    fileModel.setOfdFile(true);
                                    ofdFileModels.add(0, fileModel);
                                    fileModel.setPathType(pathType);

                                }
                                // 如果是OFD版式
                            } else if (filterType == 2) {
                                if (FileUtil.isPdfFile(file)) {
                                    OfdFileModel fileModel = buildFileModel(file);
                                    fileModel.setOfdFile(true);
                                    ofdFileModels.add(0, fileModel);
                                    fileModel.setPathType(pathType);
                                }
                            }
                        }
                    }
                }
            }
        }
        return ofdFileModels;
    }

    /**
     * Rebuilds models from the paths of already listed entries, applying the same filter and
     * ordering as the listing methods. startListing uses it on the package folders made by
     * loadAppDirectories, and directories among them are kept only when filterType is 0 and the
     * flag is false. A null input list gives an empty result.
     */
    private List<OfdFileModel> rescanFileModels(
            List<OfdFileModel> allFileModels,
            boolean onlyListDirs,
            int filterType,
            boolean getChildrenCount,
            String pathType) {
        List<OfdFileModel> ofdFileModels = new ArrayList<>();
        if (allFileModels == null) {
            return ofdFileModels;
        }
        for (OfdFileModel mFileModel : allFileModels) {
            File file = new File(mFileModel.getPath());
            if (file.isDirectory()) {
                OfdFileModel fileModel = new OfdFileModel();
                fileModel.setOfdFile(false);
                fileModel.setFilesize(file.length());
                fileModel.setLastModified(file.lastModified());
                fileModel.setName(file.getName());
                fileModel.setPath(file.getAbsolutePath());
                fileModel.setPathType(pathType);
                // Every directory is reported with the Android/data root as its parent, which is
                // the only path startListing uses this method for.
                fileModel.setParentPath("/storage/emulated/0/Android/data");
                if (getChildrenCount) {
                    final List<OfdFileModel> childrens = listFilesInDirectory(file,
                            onlyListDirs, filterType, false,pathType);
                    fileModel.setChildrens(childrens.size());
                }
                // 添加文件夹
                if (!onlyListDirs && filterType == 0) {
                    ofdFileModels.add(fileModel);
                }
            } else {
                if (FileUtil.isOfdOrPdf(file)) {
                    // 返回所有ofd文件
                    if (filterType == 0) {
                        OfdFileModel fileModel = buildFileModel(file);
                        fileModel.setOfdFile(true);
                        ofdFileModels.add(0, fileModel);
                        fileModel.setPathType(pathType);
                    } else {
                        // 如是OFD文档
                        if (filterType == 1) {
                            if (FileUtil.isOfdFile(file)) {
                                OfdFileModel fileModel = buildFileModel(file);
                                fileModel.setOfdFile(true);
                                ofdFileModels.add(0, fileModel);
                                fileModel.setPathType(pathType);
                            }
                            // 如果是OFD版式
                        } else if (filterType == 2) {
                            if (FileUtil.isPdfFile(file)) {
                                OfdFileModel fileModel = buildFileModel(file);
                                fileModel.setOfdFile(true);
                                ofdFileModels.add(0, fileModel);
                                fileModel.setPathType(pathType);
                            }
                        }
                    }
                }
            }
        }

        return ofdFileModels;
    }


    /**
     * Builds a document entry from File metadata alone. The creation-time field holds the
     * last-modified time formatted with the yyyy-MM-dd pattern, because java.io.File exposes no
     * creation time.
     */
    private OfdFileModel buildFileModel(File f){
        OfdFileModel model = new OfdFileModel();
        model.setName(f.getName());
        model.setFilesize(f.length());
        model.setLastModified(f.lastModified());
        model.setPath(f.getAbsolutePath());
        model.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(f)));
        model.setCreatTime(DateUtils.dateToStr(DateUtils.getTimeStampToDate(f.lastModified()),"yyyy-MM-dd"));
        return model;
    }

    /**
     * Works like buildFileModel, except that both time fields come from the DocumentFile. Name,
     * path and size still come from the File, and listDocumentFiles then overwrites both size
     * fields.
     */
    private OfdFileModel buildDocumentModel(File f,DocumentFile df){
        OfdFileModel model = new OfdFileModel();
        model.setName(f.getName());
        model.setFilesize(f.length());
        model.setLastModified(df.lastModified());
        model.setPath(f.getAbsolutePath());
        model.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(f)));
        model.setCreatTime(DateUtils.dateToStr(DateUtils.getTimeStampToDate(df.lastModified()),"yyyy-MM-dd"));
        return model;
    }


    /**
     * Shared by startListing and listFilesInDirectory, so both see the same set of entries; the
     * first listing with it decides which route is taken.
     */
    FileFilter visibleFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return !file.isHidden();
        }
    };

    /**
     * Sorts in place: sortType 1 sorts by name, 2 by byte size and 0 by last-modified time.
     * sortOrder 0 means descending and any other value ascending. A final pass moves documents
     * ahead of folders, and because Collections.sort is stable the earlier order survives inside
     * each group. An unknown sortType goes straight to that pass, and a null list is left
     * untouched.
     */
    private void sortFiles(int sortType, List<OfdFileModel> files, final int sortOrder) {
        if (files == null){
            return;
        }
        if (1 == sortType) {
            Collections.sort(files, new Comparator<OfdFileModel>() {
                @Override
                public int compare(OfdFileModel o1, OfdFileModel o2) {
                    if (sortOrder == 0) {
                        // Names are compared without regard to case; a null name throws here.
                        return o2.getName().toLowerCase().compareToIgnoreCase(o1.getName().toLowerCase());
                    } else {
                        return o1.getName().toLowerCase().compareToIgnoreCase(o2.getName().toLowerCase());
                    }
                }
            });

        }
        if (2 == sortType) {
            Collections.sort(files, new Comparator<OfdFileModel>() {
                @Override
                public int compare(OfdFileModel o1, OfdFileModel o2) {
                    if (sortOrder == 0) {
                        return Long.compare(o2.getFilesize(), o1.getFilesize());
                    } else {
                        return Long.compare(o1.getFilesize(), o2.getFilesize());
                    }
                }
            });
        }
        if (sortType == 0) {
            Collections.sort(files, new Comparator<OfdFileModel>() {
                @Override
                public int compare(OfdFileModel o1, OfdFileModel o2) {
                    if (sortOrder == 0) {
                        return Long.compare(o2.getLastModified(), o1.getLastModified());
                    } else {
                        return Long.compare(o1.getLastModified(), o2.getLastModified());
                    }
                }
            });
        }
        // Example: folder B (newest), file A and folder C, sorted with sortType 0 descending, stay
        // B, A, C, and this pass then gives A, B, C.
        Collections.sort(files, new Comparator<OfdFileModel>() {
            @Override
            public int compare(OfdFileModel o1, OfdFileModel o2) {
                return Boolean.compare(o2.isOfdFile(), o1.isOfdFile());
            }
        });
    }

    /**
     * Replaces files with one folder entry per installed package, each pointing at that package's
     * directory under Android/data, whether or not that directory exists. The entries are marked
     * onlyFiles with folderType 0, and rescanFileModels then checks each path on disk.
     */
    public void loadAppDirectories(){
        files.clear();
        // 获取所有已安装应用的PackageInfo对象
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(8192);
        // 遍历PackageInfo列表
        for (PackageInfo packageInfo : packageInfos) {
            // 获取应用的名称和图标
            packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            packageInfo.applicationInfo.loadIcon(getPackageManager());
            String appPkgName = packageInfo.packageName;
            OfdFileModel model2 = new OfdFileModel();
            model2.setPath(AppTools.getSDPath() + "/Android/data/" + appPkgName);
            model2.setOnlyFiles(true);
            model2.setOfdFile(false);
            model2.setName(appPkgName);
            model2.setFolderType(0);
            files.add(model2);
        }

    }

    /**
     * Queues one listing request. The executor has a single thread, so requests run one after
     * another and two scans never overlap on the shared fields.
     */
    public void startListing(FileRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String type = "";
                Logger.d("getFiles: " + request.model.getPath());
                File parent = new File(request.model.getPath());
                // Direct listing decides the route: any visible entry means the File API can read
                // the folder, and only an empty or null result falls through to the other sources.
                listedFiles = parent.listFiles(visibleFilter);
                // This local list hides the field files; the all branch points it at the field
                // after scanLocalDocs fills it.
                List<OfdFileModel> files = null;
                if (listedFiles != null && listedFiles.length > 0) {
                    files = listFilesInDirectory(parent, request.model.isOnlyFiles(), request.filterType, false, request.model.getType());
                } else {
                    // Type all gathers documents from the fixed app folders instead of the
                    // requested path.
                    if ("all".equals(request.model.getType())){
                        scanLocalDocs(request);
                        files = ConvertFileService.this.files;
                    }else{
                        // Below Android 11 no fallback is tried, so files stays null, sortFiles
                        // returns early and null is sent as the reply object.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            // Example: /storage/emulated/0/Android/data/com.example.app gives
                            // folderName com.example.app.
                            String folderName = parent.getAbsolutePath().substring(parent.getAbsolutePath().lastIndexOf("/") + 1);
                            // When the Android/data root lists as empty, its contents are built
                            // from installed package names.
                            if ("/storage/emulated/0/Android/data".equals(parent.getAbsolutePath())){
                                loadAppDirectories();
                                List<OfdFileModel> allFileModels = ConvertFileService.this.files;
                                files = rescanFileModels(allFileModels,request.model.isOnlyFiles(),request.filterType,false,request.model.getType());
                            }else if (parent.getAbsolutePath().startsWith("/storage/emulated/0/Android/data/com") && folderName.startsWith("com")){
                                // Opens the package folder as a tree URI whose document part is
                                // primary:Android/data/<folderName> in percent-encoded form.
                                DocumentFile directory = DocumentFile.fromTreeUri(OfdReaderApplication.getInstance(),Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + folderName));
                                files = listDocumentFiles(directory, parent, request.model.isOnlyFiles(),request.filterType,false,request.model.getType());
                            }else if (request.model.getParentPath() != null && request.model.getParentPath().startsWith("content://com.android.externalstorage.documents/tree/primary")) {
                                DocumentFile tmp = DocumentFile.fromTreeUri(OfdReaderApplication.getInstance(), Uri.parse(request.model.getParentPath())).findFile(folderName);
                                files = listDocumentFiles(tmp, parent, request.model.isOnlyFiles(),request.filterType,false,request.model.getType());
                            }else{
                                // Known messaging folders get their label before
                                // FileUtil.getDocumentFile resolves them; for any other folder,
                                // type keeps its initial value.
                                if (parent.getAbsolutePath().equals("/storage/emulated/0" + ReaderConstants.MICRO_MSG_DOWNLOAD_DIR)) {
                                    type = "微信";
                                } else if (parent.getAbsolutePath().equals("/storage/emulated/0" + ReaderConstants.QQ_RECV_DIR)) {
                                    type = "QQ";
                                } else if (parent.getAbsolutePath().equals("/storage/emulated/0" + ReaderConstants.TIM_RECV_DIR)) {
                                    type = "TIM";
                                } else if (parent.getAbsolutePath().equals("/storage/emulated/0" + ReaderConstants.QQ_MAIL_DOWNLOAD_DIR)) {
                                    type = "QQ邮箱";
                                }
                                DocumentFile tmp = FileUtil.getDocumentFile(parent, true, getBaseContext(),type);
                                files = listDocumentFiles(tmp, parent, request.model.isOnlyFiles(),request.filterType,false,request.model.getType());
                            }
                        }
                    }
                }
                // Sorting runs on the worker thread, and the list object itself becomes the reply.
                // On the all route that object is the shared field, not a copy.
                sortFiles(request.sortType, files, request.sortOrder);
                Message message = Message.obtain();
                message.what = 4352;
                message.obj = files;
                try {
                    // Requests must carry replyTo, because a null value is stored and the send
                    // would then throw. A RemoteException, for example when the client has gone,
                    // is only printed.
                    clientMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through this Messenger.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The executor is created here rather than at construction, so startListing works only
        // after onCreate, which the system runs before onBind.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        try {
            if (!executor.isShutdown()) {
                // shutdown lets a listing already queued finish and send its reply, but rejects
                // new tasks.
                executor.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Carries one listing request from the client. The constructor takes filterType before
     * sortType and sortOrder, which differs from the field order.
     */
    public static class FileRequest {
        /**
         * Folder to list; its path, type, parentPath and onlyFiles flag choose the route and the
         * filters.
         */
        OfdFileModel model;
        int sortType;
        int sortOrder;
        int filterType;

        public FileRequest(OfdFileModel model, int filterType, int sortType, int sortOrder) {
            this.model = model;
            this.sortType = sortType;
            this.sortOrder = sortOrder;
            this.filterType = filterType;
        }
    }

}
