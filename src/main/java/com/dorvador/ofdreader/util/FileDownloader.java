/*
 * Downloads files over HTTP in two ways and records finished downloads. The static download method
 * delegates to DownloadManager and shows a WaitDialog whose dismissal stops the transfer. On
 * success it shows a completion dialog and stores the file through saveToDatabase. The singleton
 * instance owns an OkHttpClient, and enqueueDownload names the target file from
 * Content-Disposition or the URL, keeps it inside saveDir, checks its type and streams the body to
 * disk, reporting through the nested DownloadCallback.
 */
package com.dorvador.ofdreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.http.download.DownloadManager;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    /**
     * Created lazily by getInstance; the Context passed on the first call is the one this instance
     * keeps.
     */
    private static FileDownloader instance;

    private final OkHttpClient httpClient;
    private String saveDir; // 默认保存目录
    private Context context;
    /**
     * A one-element array lets the anonymous interceptor store a decoded file name. Every response
     * through this client overwrites it, so it holds only the name from the latest response that
     * had the header.
     */
    private final String[] resolvedFileName;

    private FileDownloader(Context context2) {
        context = context2;
        saveDir = AppTools.getSDPath() + ReaderConstants.DOWNLOAD_DIR;
        // 创建OkHttpClient实例
        OkHttpClient.Builder clientbuilder = new OkHttpClient().newBuilder();

        resolvedFileName = new String[1];
        // Connect, read and write timeouts of 100000 seconds leave slow transfers effectively
        // unbounded in time.
        httpClient = clientbuilder
                .connectTimeout(100000, TimeUnit.SECONDS).readTimeout(100000, TimeUnit.SECONDS)
                .writeTimeout(100000, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Response response = chain.proceed(original);
                        String contentDisposition = response.header("Content-Disposition");
                        //如果返回头中有contentDisposition信息，则获取文件名
                        if (contentDisposition != null) {
                            // The offset 9 is the length of "filename=", so only the value after
                            // it is kept; that value is then URL-decoded and stripped of double
                            // quotes.
                            contentDisposition
                                    = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9);
                            resolvedFileName[0] = URLDecoder.decode(contentDisposition, "UTF-8");
                            resolvedFileName[0] = resolvedFileName[0].replaceAll("\"", "");
                        }
                        return response;
                    }
                })
                .build();
    }

    /**
     * Opens the file without a password to get its page count, saves an OfdDoc row, and then saves
     * a RecentlyReadDoc that references it, with the current time and read pages "0". The OfdDoc
     * is saved first so the second row links to a stored record. A missing file does nothing, and
     * any exception is swallowed, so a failure after the first save leaves only the OfdDoc row.
     */
    public static void saveToDatabase(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                Document ofDocument = Document.open(file, null);
                OfdDoc ofdDoc = new OfdDoc();
                ofdDoc.setPath(filePath);
                ofdDoc.setPageCount(ofDocument.getPageCount());
                ofdDoc.save();

                RecentlyReadDoc recentlyReadDoc = new RecentlyReadDoc();
                recentlyReadDoc.setLastReadTime(new Date());
                recentlyReadDoc.setOfdDoc(ofdDoc);
                recentlyReadDoc.setPageCount(ofDocument.getPageCount());
                recentlyReadDoc.setReadPages("0");
                recentlyReadDoc.save();
            } catch (Exception e) {

            }

        }
    }

    public static void download(final Activity activity, String url, String name) {
        // The checks run in order: .apk URLs get a toast, then a non-empty name ends the call
        // without downloading, so only calls with a null or empty name reach the download.
        if (url.endsWith(".apk")) {
            ToastUtil.customShow("文件类型不支持");
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            int idx = url.indexOf("https");
            if (idx > 0) {
                url = url.substring(idx);
            }
        }

        final WaitDialog dialog = new WaitDialog();
        // The back key is not blocked, so the user can dismiss the dialog, and the dismiss
        // listener then stops a download that is still running.
        dialog.setBlockBackKey(false);
        dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "HintDialog");
        // url was reassigned above, so this copy gives the anonymous listener an effectively final
        // value to capture.
        String downloadUrl = url;
        dialog.setDismissListener(new WaitDialog.OnDismissListener() {
            @Override
            public void onDismissed() {
                if (DownloadManager.getInstance(activity).isDownloading(downloadUrl)) {
                    DownloadManager.getInstance(activity).stopDownload(downloadUrl);
                }
            }
        });
        String savePath = AppTools.getSDPath() + ReaderConstants.DOWNLOAD_DIR;
        DownloadManager.getInstance(activity).downloadFile(url, savePath, new com.dorvador.ofdreader.http.download.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long downloadedSize, long totalSize) {

            }

            @Override
            public void onSuccess(String filePath, String md5) {
                ((AppCompatActivity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null)
                            dialog.dismiss();
                        // Shows the completion dialog before writing the database rows. Both run
                        // on the UI thread, including the document open inside saveToDatabase.
                        FileDownloader.showDownloadCompleteDialog(activity, filePath);
                        saveToDatabase(filePath);
                    }
                });

            }

            @Override
            public void onFailure(Throwable e) {
                ((AppCompatActivity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null)
                            dialog.dismiss();
                        ToastUtil.customShow(e.getMessage());
                    }
                });

            }

            @Override
            public void onComplete() {
                // Unlike onSuccess and onFailure, this callback dismisses the dialog on the
                // calling thread and posts only the cancel toast to the UI thread.
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.customShow("取消下载");
                    }
                });

            }

        });
    }

    /**
     * 下载完成弹窗
     */
    public static void showDownloadCompleteDialog(Context context, String filePath) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Reuses the invoice_delete_dialog layout and relabels its title, content and two buttons.
        // The dialog is not cancelable, so it closes only through one of those buttons.
        View inflate = inflater.inflate(R.layout.invoice_delete_dialog, null);
        // 弹窗外观
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(inflate)
                .create();
        dialog.show();
        TextView dialog_title = inflate.findViewById(R.id.dialog_title);
        TextView dialog_content = inflate.findViewById(R.id.dialog_content);
        TextView dialog_cancel = inflate.findViewById(R.id.dialog_cancel);
        TextView dialog_confirm = inflate.findViewById(R.id.dialog_confirm);
        dialog_confirm.setText("立即查看");
        dialog_cancel.setText("知道了");
        dialog_content.setVisibility(View.VISIBLE);
        dialog_title.setText("下载完成");
        dialog_content.setText("文件下载后查看路径：最近-打开-下载");
        //点击事件
        View.OnClickListener clickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.dialog_confirm) {
                    // When MethodCallGuard suppresses the confirm id, the method returns before
                    // dismiss, so the dialog stays open.
                    if (MethodCallGuard.isSuppressed(R.id.dialog_confirm)) {
                        return;
                    }
                    Intent intent = new Intent(context, OfdActivity.class);
                    intent.putExtra("OFD_FILE", new File(filePath));
                    intent.putExtra("tmp_file", false);
                    intent.putExtra("OFD_SOURCE", "本地文档 下载");
                    context.startActivity(intent);
                }
                //关闭dialog
                dialog.dismiss();
            }
        };
        dialog_cancel.setOnClickListener(clickListener);
        dialog_confirm.setOnClickListener(clickListener);
    }

    public static FileDownloader getInstance(Context context2) {
        if (instance == null) {
            instance = new FileDownloader(context2);
        }
        return instance;
    }

    @NonNull
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Reads the name from this response's own header. For example, 'attachment;
     * filename="a%20b.ofd"' gives 'a b.ofd' after decoding and quote removal; URLDecoder also
     * turns '+' into a space.
     */
    private String resolveFileName(Response response, String url) throws IOException {
        String contentDisposition = response.header("Content-Disposition");
        if (contentDisposition == null) {
            return getFileName(url);
        }
        contentDisposition = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9);
        return URLDecoder.decode(contentDisposition, "UTF-8").replaceAll("\"", "");
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix test. The
     * appended separator stops a sibling such as "Download2" from matching "Download".
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private void writeResponseToFile(Response response, File file, DownloadCallback callback) {
        // Reads 1 KB at a time and reports a percentage after every chunk; for example, 512 of
        // 2048 bytes gives 25. The same value can repeat across several chunks.
        byte[] buf = new byte[1024];
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = response.body().byteStream();
            long total = response.body().contentLength();
            long sum = 0;
            int len = 0;
            fos = new FileOutputStream(file);
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                int progress = (int) (sum * 1.0f / total * 100);
                callback.onProgress(progress); // 通知下载进度
            }
            fos.flush(); // 确保数据被刷新到磁盘
            // Completion is reported only after the loop ends and the stream is flushed. Any
            // exception yields onError instead, and both streams are closed in finally with close
            // errors ignored.
            callback.onComplete(file.getAbsolutePath());// 下载完成
        } catch (Exception e) {
            callback.onError("下载失败");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Starts the request and returns the Call, which the caller can cancel. The callback methods
     * run on OkHttp's background threads, not the UI thread.
     */
    public Call enqueueDownload(String url, final DownloadCallback callback) {
        // 创建请求
        Request request = new Request.Builder()
                .addHeader("Accept-Encoding", "identity") // 不处理压缩，避免长度为-1导致进度无法获知
                .url(url)
                .build();
        Call call = httpClient.newCall(request);
        // 发起异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError("下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The name comes from this response's own Content-Disposition header, or
                    // from the URL when that header is absent.
                    String fileName = resolveFileName(response, url);
                    if (fileName != null) {
                        String savePath = saveDir + "/" + fileName;
                        File file = new File(savePath);
                        // A name that resolves outside saveDir ends with onError before any file
                        // is created.
                        if (!isInsideDir(new File(saveDir), file)) {
                            callback.onError("下载失败");
                            return;
                        }
                        // The file and its parent directories are created before
                        // FileUtil.isOfdOrPdf is consulted, so that check always sees an existing
                        // file.
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        if (!FileUtil.isOfdOrPdf(file)) {
                            callback.onError("文件类型不支持");
                            return;
                        }
                        writeResponseToFile(response, file, callback);
                    }
                } catch (Exception e) {
                    // Exceptions here are only printed; the callback is not told of them.
                    e.printStackTrace();
                }
            }
        });
        return call;
    }

    public interface DownloadCallback {

        /**
         * Receives the percentage from writeResponseToFile, computed as bytes so far over content
         * length, times 100.
         */
        void onProgress(int progress);

        void onComplete(String filePath);

        void onError(String errorMessage);
    }

}
