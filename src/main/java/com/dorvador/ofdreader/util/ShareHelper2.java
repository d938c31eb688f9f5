/*
 * Builds URIs for local files so other apps can open them, optionally turning each file into a PDF
 * first. A single lazily created instance keeps the first Context it is given. shareFile and
 * shareFiles run on a cached thread pool, one task at a time because each locks on the executor,
 * and post the URI list and a PDF file to a callback on the main thread. On Android 7.0 and later,
 * URIs come from the app's FileProvider authority, and earlier versions use plain file URIs.
 * Converted PDFs are written into a shareTemp folder under the external cache directory, which is
 * emptied at the start of each conversion run.
 */
package com.dorvador.ofdreader.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareHelper2 {
    /**
     * Holds the Context from the first getInstance call. It serves the FileProvider lookups and
     * the external cache path.
     */
    private Context context;
    private static ShareHelper2 instance;
    private ShareHelper2(Context context) {
        this.context = context;
    }

    private Uri toFileUri(File file) {
        //StrictMode针对Android 7.0后,要求App间共享文件,必须使用FileProvider
        //即通过：FileProvider.getUriForFile
        //之前方式不行，例如：Uri.fromFile(file)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                Log.e("TAG", Log.getStackTraceString(e));
            }
        }
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("file").append("://").append(file.getAbsolutePath());
        Uri uri = Uri.parse(sBuilder.toString());
        return uri;
    }

    /**
     * Creates the instance on first use with no locking. Later calls return that same object and
     * ignore their own context argument.
     */
    public static ShareHelper2 getInstance(Context context){
        if (instance == null){
            instance = new ShareHelper2(context);
        }
        return instance;
    }

    /**
     * Returns null when the activity is null, when the file is null or missing, or when
     * FileProvider throws IllegalArgumentException, which happens for a file outside the paths
     * configured for the authority.
     */
    public Uri getFileUri(Context activity, String mimeType, File file) {
        Uri uri = null;
        if (activity == null) {
            Log.e("TAG", "getFileUri current activity is null.");
            return null;
        }

        if (file == null || !file.exists()) {
            Log.e("TAG", "getFileUri file is null or not exists.");
            return null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            switch (TextUtils.isEmpty(mimeType) ? "*/*" : mimeType) {
              case "*/*":
                break;
                }
            try {
                uri = FileProvider.getUriForFile(activity, "com.dorvador.ofdreader.fileProvider", file);
            } catch (IllegalArgumentException e) {
                Log.e("TAG", Log.getStackTraceString(e));
                return null;
            }
        }
        // On the FileProvider branch the method has either set uri or already returned, so this
        // fallback runs only if getUriForFile gives back null.
        if (uri == null) uri = toFileUri(file);
        return uri;
    }

    /**
     * The cached pool adds threads on demand. The synchronized blocks below still make share tasks
     * run one after another.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Posting through this main-looper handler delivers callback results on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    public void shareFile(final File file, final String mimeType, final boolean isConvert, @Nullable ShareHelper2.ShareCallback callback){
        executor.execute(new Runnable() {
            // Stays null unless a conversion succeeds, and is what the callback receives as its
            // PDF file.
            private File pdfFile;
            @Override
            public void run() {
                // Locking on the shared executor keeps one task from emptying shareTemp while
                // another is still writing its PDF there.
                synchronized (executor){
                    try {
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The file must lie under a path configured for this FileProvider
                            // authority; otherwise getUriForFile throws and the catch below reports
                            // an empty result to the callback.
                            uri = FileProvider.getUriForFile(context, "com.dorvador.ofdreader.fileProvider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        // A successful conversion replaces the original file's URI with the PDF's.
                        // If the merge returns false, uri still points at the original file and
                        // pdfFile stays null.
                        if (isConvert){
                            String fileName = file.getName();
                            //去掉格式
                            String fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
                            String dir = context.getApplicationContext().getExternalCacheDir().getAbsolutePath()+"/shareTemp/";
                            // Clears earlier temporary PDFs before this conversion writes its own.
                            OfdUtils.deleteDirectoryContents(dir);
                            String dst =dir+fileNameWithoutExtension+".pdf";
                            List<String> srcFileList = new ArrayList<>();
                            srcFileList.add(file.getAbsolutePath());
                            if(Document.mergeDocumentToFile(srcFileList,dst,"pdf")){
                                pdfFile = new File(dst);
                                if (pdfFile.exists()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile( context, "com.dorvador.ofdreader.fileProvider", pdfFile);
                                    } else {
                                        uri = Uri.fromFile(pdfFile);
                                    }
                                }else{
                                    ToastUtil.customShow("获取pdf失败！");
                                }
                            }
                        }
                        if (callback != null){
                            ArrayList<Uri> uris = new ArrayList<>();
                            // On success the list holds exactly one URI.
                            uris.add(uri);
                            main.post(() -> callback.onResult(uris, pdfFile));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null){
                            // Any exception, including a failed conversion path, reaches the
                            // callback as an empty list and a null file.
                            main.post(() -> callback.onResult(new ArrayList<>(), null));
                        }
                    }
                }
            }
        });
    }
    /**
     * First builds one URI per file. When isConvert is set it drops that list and instead collects
     * the URIs of the PDFs that converted successfully.
     */
    public void shareFiles(final ArrayList<File>files, final boolean isConvert, @Nullable ShareHelper2.ShareCallback callback){
        executor.execute(new Runnable() {
            private File pdfFile;

            @Override
            public void run() {
                synchronized (executor){
                    try {
                        Uri uri;
                        ArrayList<Uri> uris = new ArrayList<>();
                        for (File file:files){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(context, "com.dorvador.ofdreader.fileProvider", file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            uris.add(uri);
                        }
                        if (isConvert){
                            uris.clear();
                            for(File file:files){
                                String fileName = file.getName();
                                //去掉格式
                                String fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
                                String dir = context.getApplicationContext().getExternalCacheDir().getAbsolutePath()+"/shareTemp/";
                                // The folder is emptied only before the first file of the batch,
                                // so all PDFs from one call stay side by side. The check compares
                                // object references with the first list element.
                                if (file == files.get(0)) OfdUtils.deleteDirectoryContents(dir);
                                String dst =dir+fileNameWithoutExtension+".pdf";
                                List<String> srcFileList = new ArrayList<>();
                                srcFileList.add(file.getAbsolutePath());
                                if(Document.mergeDocumentToFile(srcFileList,dst,"pdf")){
                                    // Overwritten on each success, so the callback receives only
                                    // the last PDF produced.
                                    pdfFile = new File(dst);
                                    if (pdfFile.exists()) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile( context, "com.dorvador.ofdreader.fileProvider", pdfFile);
                                        } else {
                                            uri = Uri.fromFile(pdfFile);
                                        }
                                        // Files whose conversion fails add no URI, so the list can
                                        // be shorter than files or even empty.
                                        uris.add(uri);
                                    }else{
                                        ToastUtil.customShow("获取pdf失败！");
                                    }
                                }
                            }
                        }
                        if (callback != null){
                            main.post(() -> callback.onResult(uris, pdfFile));
                        }
                    } catch (Exception e) {
                        // Here an exception is only printed, and no callback is posted.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public interface ShareCallback {
        /**
         * Called on the main thread, as the callers dismiss dialogs and start activities.
         */
        void onResult(ArrayList<Uri> uris, File pdfFile);
    }
}
