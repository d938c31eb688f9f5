/*
 * Lists the documents and folders of one directory for a bound client and answers through
 * Messenger messages. The service handler takes a ScanRequest, and loadFiles queues the scan on a
 * background thread. The scan picks a listing strategy: a plain File listing, the
 * installed-package list for Android/data, or storage-access document trees on Android 11 and
 * later. It then sorts the result with sortFiles and sends the list to the messenger that wrote
 * last. The list helpers share the same filters: fileType picks which documents stay, onlyFiles
 * hides folders, and documents are flagged so sorting puts them before folders. The fields models
 * and listedFiles are reused across scans, and scans queued by loadFiles run one at a time.
 */
package com.dorvador.ofdreader.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.dorvador.ofdreader.model.OfdFileModel;
import com.dorvador.ofdreader.util.FileSizeUtil;
import com.dorvador.ofdreader.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileService extends Service {

    private static final String TAG="FileService";
    /**
     * Single worker thread created in onCreate; scans queued by loadFiles run strictly in
     * submission order, so a later request's reply is never sent before an earlier one.
     */
    private ExecutorService executor;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through this messenger; replies go to the replyTo of the
        // latest incoming message.
        return serviceMessenger.getBinder();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // loadFiles submits to this executor without a null check; onCreate runs before onBind, so
        // the handler can't receive a message before it is set.
        executor= Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        try{
            if(!executor.isShutdown()){
                // shutdown lets already queued scans finish but accepts no new ones; it does not
                // wait for them.
                executor.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    /**
     * Set from replyTo of every incoming message, whatever its what code, so a reply goes to
     * whichever client wrote last, not necessarily the one whose request produced it.
     */
    private Messenger clientMessenger;
    /**
     * A Handler built with no Looper argument binds to the thread creating the service, the main
     * thread, so handleMessage runs there and only hands the work on to the executor.
     */
    private Messenger serviceMessenger=new Messenger(new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clientMessenger=msg.replyTo;
            // 4352 is both the request code checked here and the code on the reply in loadFiles;
            // messages with other codes only update clientMessenger.
            if(msg.what== 4352){
                // The request travels as Message.obj, which Android passes across processes only
                // for Parcelable values, so this path works for a client in the same process.
                if(msg.obj instanceof ScanRequest){
                    loadFiles((ScanRequest) msg.obj);
                }
            }
        }
    });
    /**
     * One scan's input: the folder model to list, the paths marked as collected, and the three
     * codes below. A fileType outside 0 to 2 yields an empty list, and a sortType outside 0 to 2
     * leaves only the documents-first ordering.
     */
    public static class ScanRequest{
        int sortType;// 0 by modification time, 1 by name, 2 by size
        int sortOrder;// 0 descending, 1 ascending
        int fileType;// 0 OFD and PDF, 1 OFD only, 2 PDF only
        List<String> collectedPaths;
        /**
         * Its path is the folder scanned, isOnlyFiles hides folders, and getParentPath selects the
         * document-tree branch in loadFiles.
         */
        OfdFileModel model;

        public ScanRequest(OfdFileModel model, List<String> collectedPaths, int fileType, int sortType, int sortOrder) {
            this.model = model;
            this.collectedPaths = collectedPaths;
            this.fileType = fileType;
            this.sortType=sortType;
            this.sortOrder=sortOrder;
        }
    }
    /**
     * Rebuilt by loadAppDataFolders and read right afterwards by loadFiles; it is a field shared
     * between scans rather than a local.
     */
    List<OfdFileModel> models=new ArrayList<>();
    /**
     * Builds one folder model per installed package, pointing at that package's directory under
     * Android/data, without touching the directories themselves; models is cleared first so
     * repeated scans don't add duplicates.
     */
    public void loadAppDataFolders() {
        models.clear();
        // one folder entry per installed package under Android/data
        PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(8192);
            for (PackageInfo pkg : packages) {
                pkg.applicationInfo.loadLabel(pm).toString();
                pkg.applicationInfo.loadIcon(pm);
                String packageName = pkg.packageName;
                OfdFileModel packageModel=new OfdFileModel();
                // If getSDPath returns "/storage/emulated/0", package "com.example.app" gives
                // "/storage/emulated/0/Android/data/com.example.app", the form the second Android
                // 11 branch in loadFiles recognises by its parent path.
                packageModel.setPath(AppTools.getSDPath() + "/Android/data/" + packageName);
                packageModel.setOnlyFiles(true);
                packageModel.setOfdFile(false);
                packageModel.setName(packageName);
                packageModel.setFolderType(0);
                models.add(packageModel);
            }
    }
    /**
     * Used only by loadFiles to check that the folder exists and has visible entries before the
     * plain listing; listFiles lists the folder again itself.
     */
    File[] listedFiles;
    /**
     * Skips hidden entries (on Android, names starting with a dot) in both listings of a plain
     * folder.
     */
    FileFilter visibleFilter=new FileFilter() {
        @Override
        public boolean accept(File file) {
            return !file.isHidden();
        }
    };
    /**
     * Returns at once; the scan runs on the executor, and its result, possibly null or empty, is
     * posted back as a message with code 4352.
     */
    public void loadFiles(ScanRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d("getFiles: " + request.model.getPath());
                File pf=new File(request.model.getPath());
                listedFiles=pf.listFiles(visibleFilter);
                List<OfdFileModel> _models =null;
                // A null array (path missing, not a folder or unreadable) or an empty one leaves
                // _models null unless a branch below sets it; sortFiles skips null, and the client
                // then receives null as obj.
                if(listedFiles!=null){
                    if(listedFiles.length>0){
                        _models =listFiles(pf,request.collectedPaths,request.model.isOnlyFiles(),request.fileType,false);
                    }
                }
                // Android 11 and later: Android/data is only reachable through document trees
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Last path segment, e.g. "/storage/emulated/0/Android/data/com.example.app"
                    // gives "com.example.app"; used to match package folders and to find a child
                    // in a parent tree.
                    String name=pf.getAbsolutePath().substring(pf.getAbsolutePath().lastIndexOf("/") + 1);
                    // The Android/data folder itself is not listed from disk; its entries come
                    // from the installed-package list, replacing any plain listing result.
                    if ("/storage/emulated/0/Android/data".equals(pf.getAbsolutePath())) {
                        loadAppDataFolders();
                            // showChilds is false, so no per-package child count is computed here.
                            _models =listModelFiles(FileService.this.models, request.collectedPaths, request.model.isOnlyFiles(), request.fileType, false);
                    } else if ("/storage/emulated/0/Android/data".equals(pf.getAbsoluteFile().getParent())
                            && name.startsWith("com")) {
                        String pathFile="";
                        try {
                            // Resolves symbolic links before the tree URI is derived; an
                            // IOException is rethrown unchecked, which ends this task without
                            // sending a reply.
                            pathFile = pf.getCanonicalPath();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        // The tree from FileUtil is used as-is below Android 13 and replaced on 13
                        // and later.
                        String androidDataPathUriTree = FileUtil.toAndroidDataTreeUri(pathFile);
                        DocumentFile baseDocumentTreeUri = DocumentFile.fromTreeUri(getApplicationContext(), Uri.parse(androidDataPathUriTree));

                        // Android 13 (API 33) and later: use the tree of the package folder itself
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // The tree id is the percent-encoded form of
                            // "primary:Android/data/<name>", so the listing covers that one
                            // package folder inside the external storage documents provider.
                            Uri treeUri= Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F"+name);
                            baseDocumentTreeUri= DocumentFile.fromTreeUri(OfdReaderApplication.getInstance(),treeUri);
                        }
                        // showLength is true here, so each subfolder also gets its child count
                        // from a second listing; a null tree gives an empty list.
                        _models =listDocumentFiles(baseDocumentTreeUri, pf, request.collectedPaths, request.model.isOnlyFiles(), request.fileType, true);
                    }else if(request.model.getParentPath() != null && request.model.getParentPath().startsWith("content://com.android.externalstorage.documents/tree/primary")) {
                        DocumentFile pathUri=DocumentFile.fromTreeUri(OfdReaderApplication.getInstance(),Uri.parse(request.model.getParentPath()));
                        // findFile returns null when no child has that name, and listDocumentFiles
                        // then returns an empty list.
                        DocumentFile fileTargetUri=pathUri.findFile(name);
                        _models =listDocumentFiles(fileTargetUri, pf, request.collectedPaths, request.model.isOnlyFiles(), request.fileType, false);
                    }else if((pf.getAbsolutePath().equals("/storage/emulated/0"+ ReaderConstants.MICRO_MSG_DOWNLOAD_DIR))){
                        DocumentFile pathUri= FileUtil.getDocumentFile(pf,true,getBaseContext(),"\u5fae\u4fe1");
                        _models =listDocumentFiles(pathUri, pf, request.collectedPaths, request.model.isOnlyFiles(), request.fileType, false);
                    }else if(pf.getAbsolutePath().equals("/storage/emulated/0"+ ReaderConstants.QQ_RECV_DIR)){
                        DocumentFile pathUri= FileUtil.getDocumentFile(pf,true,getBaseContext(),"QQ");
                        _models =listDocumentFiles(pathUri, pf, request.collectedPaths, request.model.isOnlyFiles(), request.fileType, false);
                    }
                }
                sortFiles(request.sortType,_models,request.sortOrder);
                // Message.obtain takes a pooled message; obj carries the sorted list itself,
                // which, not being Parcelable, is passed only within one process.
                Message fileEvent= Message.obtain();
                fileEvent.what=4352;
                fileEvent.obj= _models;
                try {
                    // A RemoteException, e.g. when the last client has gone, is only printed and
                    // the result is dropped.
                    clientMessenger.send(fileEvent);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists one level of a storage-access document tree. Each child becomes a model whose path is
     * rootFile plus the child's name, so models look like plain file paths, while parentPath holds
     * the tree URI so loadFiles can reopen the tree for a subfolder. showLength adds child counts
     * one level deep, because the recursive call passes false.
     */
    private List<OfdFileModel> listDocumentFiles(DocumentFile baseDocumentTreeUri, File rootFile, List<String> collectedPaths, boolean onlyFiles, int fileType, boolean showLength) {
        List<OfdFileModel> fileModels=new ArrayList<>();
        if(baseDocumentTreeUri==null)
            return fileModels;

        DocumentFile[] documentFiles = baseDocumentTreeUri.listFiles();
        if(documentFiles!=null){
            for (DocumentFile documentFile : documentFiles) {
                // This File gives the name and model path; document sizes come from the
                // DocumentFile, while folder timestamps still come from this File.
                File toPf = new File(rootFile.getAbsolutePath() + "/" + documentFile.getName());
                if (documentFile.isDirectory()) {
                    OfdFileModel item = new OfdFileModel();
                    item.setOfdFile(false);
                    item.setFilesize(documentFile.length());
                    item.setLastModified(toPf.lastModified());
                    item.setName(toPf.getName());
                    item.setPath(toPf.getAbsolutePath());
                    item.setParentPath(baseDocumentTreeUri.getUri().toString());
                    // Collected state is an exact string match of the absolute path against the
                    // request's list.
                    if (collectedPaths.contains(toPf.getAbsolutePath())) {
                        item.setCollect(true);
                    } else {
                        item.setCollect(false);
                    }
                    if (showLength) {
                        item.setChildrens(listDocumentFiles(documentFile, toPf, collectedPaths, onlyFiles, fileType, false).size());
                    }
                    // folders are listed only when all file types are shown
                    if (!onlyFiles) {
                        if (fileType == 0) {
                            fileModels.add(item);
                        }
                    }
                }
                else if (FileUtil.isOfdOrPdf(toPf)) {
                    if (fileType == 0) {
                        OfdFileModel fileModel = createDocumentModel( toPf,documentFile);
                        fileModel.setFilesize(documentFile.length());
                        // setSize gets a formatted string from the byte count read through the
                        // content URI, while setFilesize gets DocumentFile.length, which sortFiles
                        // uses for size ordering.
                        fileModel.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getUriFileSize(documentFile.getUri())));
                        fileModel.setParentPath(baseDocumentTreeUri.getUri().toString());
                        // The flag marks an entry as a document rather than a folder, PDFs
                        // included; sortFiles relies on it to put documents first.
                        fileModel.setOfdFile(true);
                        // Documents are prepended, so before sorting they appear in reverse
                        // listing order ahead of the folders.
                        fileModels.add(0, fileModel);
                    } else if (fileType == 1) {
                        if (FileUtil.isOfdFile(toPf)) {
                            OfdFileModel fileModel = createDocumentModel(toPf,documentFile);
                            fileModel.setFilesize(documentFile.length());
                            fileModel.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getUriFileSize(documentFile.getUri())));
                            fileModel.setParentPath(baseDocumentTreeUri.getUri().toString());
                            fileModel.setOfdFile(true);
                            fileModels.add(0, fileModel);
                        }
                    } else if (fileType == 2) {
                        if (FileUtil.isPdfFile(toPf)) {
                            OfdFileModel fileModel = createDocumentModel(toPf,documentFile);
                            fileModel.setFilesize(documentFile.length());
                            fileModel.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getUriFileSize(documentFile.getUri())));
                            fileModel.setParentPath(baseDocumentTreeUri.getUri().toString());
                            fileModel.setOfdFile(true);
                            fileModels.add(0, fileModel);
                        }
                    }
                }
            }
        }
        return fileModels;
    }
    /**
     * Applies the same filters as listDocumentFiles to a plain folder with direct File access;
     * showChilds counts each subfolder's entries with the same filters, one level deep.
     */
    private List<OfdFileModel> listFiles(File rootFile, List<String> collectedPaths, boolean onlyFiles, int fileType, boolean showChilds) {
        List<OfdFileModel> fileModels=new ArrayList<>();

        File[] files = rootFile.listFiles(visibleFilter);
        if(files==null){
            return fileModels;
        }
        for(File file:files){
            if (file.isDirectory()) {
                OfdFileModel item = new OfdFileModel();
                item.setOfdFile(false);
                item.setFilesize(file.length());
                item.setLastModified(file.lastModified());
                item.setName(file.getName());
                item.setPath(file.getAbsolutePath());
                item.setParentPath(rootFile.getAbsolutePath());
                if (collectedPaths.contains(file.getAbsolutePath())) {
                    item.setCollect(true);
                } else {
                    item.setCollect(false);
                }
                if (showChilds) {
                    // The count is of entries that would be shown inside: with fileType 1, a
                    // subfolder holding two OFD files, one PDF and a folder counts 2, as the PDF
                    // and the folder are filtered out.
                    item.setChildrens(listFiles(file,collectedPaths,onlyFiles,fileType,false).size());
                }
                // folders are listed only when all file types are shown
                if (!onlyFiles) {

                    if (fileType == 0) {
                        fileModels.add(item);
                    }
                }
            }
            else if (FileUtil.isOfdOrPdf(file)) {
                if (fileType == 0) {
                    OfdFileModel fileModel = createFileModel(file);
                    fileModel.setOfdFile(true);
                    fileModels.add(0, fileModel);
                } else if (fileType == 1) {
                    if (FileUtil.isOfdFile(file)) {
                        OfdFileModel fileModel = createFileModel(file);
                        fileModel.setOfdFile(true);
                        fileModels.add(0, fileModel);
                    }
                } else if (fileType == 2) {
                    if (FileUtil.isPdfFile(file)) {
                        OfdFileModel fileModel = createFileModel(file);
                        fileModel.setOfdFile(true);
                        fileModels.add(0, fileModel);
                    }
                }
            }
        }
        return fileModels;
    }
    /**
     * Builds the Android/data listing from the models of loadAppDataFolders instead of a directory
     * listing. Each model's path is checked again on disk, and entries for which isDirectory is
     * false and that aren't documents are left out. The parent path is fixed to the Android/data
     * folder.
     */
    private List<OfdFileModel> listModelFiles(List<OfdFileModel> rootFiles, List<String> collectedPaths, boolean onlyFiles, int fileType, boolean showChilds) {
        List<OfdFileModel> fileModels=new ArrayList<>();
            if(rootFiles!=null) {
                for (OfdFileModel fileModel : rootFiles) {
                    File file = new File(fileModel.getPath());
                    if (file.isDirectory()) {
                        OfdFileModel item = new OfdFileModel();
                        item.setOfdFile(false);
                        item.setFilesize(file.length());
                        item.setLastModified(file.lastModified());
                        item.setName(file.getName());
                        item.setPath(file.getAbsolutePath());
                        item.setParentPath("/storage/emulated/0/Android/data");
                        if (collectedPaths.contains(file.getAbsolutePath())) {
                            item.setCollect(true);
                        } else {
                            item.setCollect(false);
                        }
                        if (showChilds) {
                            item.setChildrens(listFiles(file,collectedPaths,onlyFiles,fileType,false).size());
                        }
                        // folders are listed only when all file types are shown
                        if (!onlyFiles) {

                            if (fileType == 0) {
                                fileModels.add(item);
                            }
                        }
                    }
                    else if (FileUtil.isOfdOrPdf(file)) {
                        if (fileType == 0) {
                            OfdFileModel item = createFileModel(file);
                            item.setOfdFile(true);
                            fileModels.add(0, item);
                        } else if (fileType == 1) {
                            if (FileUtil.isOfdFile(file)) {
                                OfdFileModel item = createFileModel(file);
                                item.setOfdFile(true);
                                fileModels.add(0, item);
                            }
                        } else if (fileType == 2) {
                            if (FileUtil.isPdfFile(file)) {
                                OfdFileModel item = createFileModel(file);
                                item.setOfdFile(true);
                                fileModels.add(0, item);
                            }
                        }
                    }
                }
            }
        return fileModels;
    }
    /**
     * Model for a plain file; the shown creation time is the lastModified value formatted as
     * "yyyy.MM.dd HH:mm:ss".
     */
    private OfdFileModel createFileModel(File file){
        OfdFileModel fileModel = new OfdFileModel();
        fileModel.setName(file.getName());
        fileModel.setFilesize(file.length());
        fileModel.setLastModified(file.lastModified());
        fileModel.setPath(file.getAbsolutePath());
        fileModel.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(file)));
        fileModel.setCreatTime(DateUtils.dateToStr(DateUtils.getTimeStampToDate(file.lastModified()), "yyyy.MM.dd HH:mm:ss"));
        return fileModel;
    }
    /**
     * Like createFileModel, but the timestamp comes from the DocumentFile x; the File-based length
     * and size string are overwritten by the caller.
     */
    private OfdFileModel createDocumentModel(File file,DocumentFile x){
        OfdFileModel fileModel = new OfdFileModel();
        fileModel.setName(file.getName());
        fileModel.setFilesize(file.length());
        fileModel.setLastModified(x.lastModified());
        fileModel.setPath(file.getAbsolutePath());
        fileModel.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(file)));
        fileModel.setCreatTime(DateUtils.dateToStr(DateUtils.getTimeStampToDate(x.lastModified()), "yyyy.MM.dd HH:mm:ss"));
        return fileModel;
    }

    /**
     * Sorts in place: first by the key chosen by sortType in the direction of sortOrder, then a
     * second stable sort moves documents ahead of folders without disturbing the key order inside
     * each group. A null list returns at once.
     */
    private void sortFiles(int sortType, List<OfdFileModel> list,int sortOrder) {
        if(list==null)
            return;
        if (1 == sortType) {  // by name
             Collections.sort(list, new Comparator<OfdFileModel>() {
                 @Override
                 public int compare(OfdFileModel o1, OfdFileModel o2) {
                     // Names are compared case-insensitively; any sortOrder other than 0 sorts
                     // ascending, for each key.
                     if(sortOrder==0){// descending
                         return o2.getName().toLowerCase().compareToIgnoreCase(o1.getName().toLowerCase());
                     }
                     // ascending
                     return o1.getName().toLowerCase().compareToIgnoreCase(o2.getName().toLowerCase());
                 }
             });
        }
        if (2 == sortType) { // by size
            Collections.sort(list, new Comparator<OfdFileModel>() {
                @Override
                public int compare(OfdFileModel o1, OfdFileModel o2) {
                    if(sortOrder==0){// descending
                        return Long.compare(o2.getFilesize(), o1.getFilesize());
                    }
                    // ascending
                    return Long.compare(o1.getFilesize(), o2.getFilesize());
                }
            });
        }

        if (sortType == 0) {   // by modification time
            Collections.sort(list, new Comparator<OfdFileModel>() {
                @Override
                public int compare(OfdFileModel o1, OfdFileModel o2) {
                    if(sortOrder==0){// descending
                        return Long.compare(o2.getLastModified(), o1.getLastModified());
                    }
                    // ascending
                    return Long.compare(o1.getLastModified(), o2.getLastModified());
                }
            });
        }

        // documents before folders, keeping the order within each group
        Collections.sort(list, new Comparator<OfdFileModel>() {
            @Override
            public int compare(OfdFileModel o1, OfdFileModel o2) {
                // Example with sortType 1 and sortOrder 1 on a folder "A", "b.pdf" and "a.ofd":
                // the name pass gives A, a.ofd, b.pdf, since "a" sorts before "a.ofd", and this
                // pass then gives a.ofd, b.pdf, A.
                return Boolean.compare(o2.isOfdFile(), o1.isOfdFile());
            }
        });
    }
}
