/*
 * Downloads files over HTTP into a directory and reports start, progress, completion, success and
 * failure through a DownloadCallback. startDownload can resume from a stored Download row by
 * sending a Range header, runs the request through Retrofit and RxJava, writes the body at the
 * stored offset with writeResponse, and checks the file's MD5 when the stream completes.
 * downloadFile sends a plain OkHttp request, rewrites the whole file, checks its type with
 * FileUtil.isOfdOrPdf and stores no progress. Both paths share taskStates, keyed by url: a present
 * key means the url is busy, and a STATE_STOP value tells the write loops to stop.
 */
package com.dorvador.ofdreader.http.download;

import android.content.Context;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.MD5;
import com.dorvador.ofdreader.database.table.Download;
import com.dorvador.ofdreader.database.table.DownloadTable;
import com.dorvador.ofdreader.util.FileUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Singleton that owns the taskStates map; its synchronized methods lock on the one instance, so
 * callers and background threads read and change the map under the same lock.
 */
public class DownloadManager {
    private static final String TAG = "HttpApi";
    /**
     * Value written when a download begins; any non-null value other than STATE_STOP lets the
     * write loops go on.
     */
    private static final String STATE_START = "start";
    private static final String STATE_STOP = "stop";
    private static final String STATE_FINISH = "finish";
    /**
     * Message passed to onFailure when a second download is requested for a url that already has
     * an entry in taskStates.
     */
    public static final String BUSY_MESSAGE = "\u6b63\u5728\u4e0b\u8f7d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85";
    /**
     * Used for the connect, write and read timeouts of every client built here.
     */
    private static final long TIMEOUT_SECONDS = 10;
    /**
     * Maps url to state; a missing key means idle, so a url can only be downloaded once at a time.
     */
    private HashMap<String,String> taskStates = new HashMap<>();

    private static DownloadManager instance;

    /**
     * Creates the instance on the first call only; the lock makes concurrent first calls share one
     * object, and the context argument of later calls is ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    private DownloadManager(Context context) {
    }

    /**
     * The Observer's callbacks run on the main thread, while the file is written on an io thread
     * before that. requestHeaders may be the caller's own map and gets the Range entry put into
     * it.
     */
    public synchronized void startDownload(final String url, final String dir, String fileName, final String md5,
                              HashMap<String, String> requestHeaders,
                              final DownloadCallback callback) {
        try {
            // A busy url is rejected at once and nothing else changes, so the running download
            // keeps its state.
            if (taskStates.get(url) != null)
            {
                Throwable throwable = new Throwable(BUSY_MESSAGE);
                if (callback != null) {
                    callback.onFailure(throwable);
                }
                return;
            }
            // The url is marked before any network or database work, so a second call made during
            // setup is rejected too.
            taskStates.put(url,STATE_START);

            // 已有下载记录时按已下载的长度续传
            Download download = new Select().from(Download.class).where(DownloadTable.URL.eq(url)).querySingle();
            if (download != null)
            {
                long progress = download.getProgress();
                long length = download.getLength();
                // Range is sent only for a partial, known-size record. With progress 500 and
                // length 2000 the header is "bytes=500-1999"; progress 0, length -1 or progress >=
                // length sends no Range and the file is fetched whole.
                if (progress != 0 && -1 != length && progress < length)
                {
                    StringBuilder builder = new StringBuilder();
                    builder.append("bytes=").append(progress).append("-").append(length-1);
                    final String range = builder.toString();
                    if (requestHeaders == null)
                    {
                        requestHeaders = new HashMap<String, String>();
                    }
                    requestHeaders.put("Range",range);
                }
            }

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            builder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

            //拦截器修改请求头
            final HashMap<String, String> finalRequestHeaders = requestHeaders;
            final boolean[] partial = new boolean[1];
            // Adds every extra header to the request and records whether the server answered 206,
            // which tells the write step whether to resume or restart.
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originRequest = chain.request();

                    if (finalRequestHeaders != null)
                    {
                        Request.Builder applicationRequestBuilder = originRequest.newBuilder();
                        for (Map.Entry<String, String> entry : finalRequestHeaders.entrySet()) {
                            // addHeader appends, so a name already present on the request gets a
                            // second value rather than being replaced.
                            applicationRequestBuilder.addHeader(entry.getKey(),entry.getValue());
                        }

                        applicationRequestBuilder.method(originRequest.method(), originRequest.body());
                        Request applicationRequest = applicationRequestBuilder.build();
                        Response response = chain.proceed(applicationRequest);
                        partial[0] = response.code() == java.net.HttpURLConnection.HTTP_PARTIAL;
                        return response;
                    }
                    else
                    {
                        Response response = chain.proceed(originRequest);
                        partial[0] = response.code() == java.net.HttpURLConnection.HTTP_PARTIAL;
                        return response;
                    }
                }
            };
            builder.addInterceptor(interceptor);

            // Single-element array so the interceptor, which runs during the call, can hand the
            // chosen name to the later steps.
            final String[] fNames = new String[1];
            if (TextUtils.isEmpty(fileName)) {
                Interceptor fileNameInterceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String disposition;
                        Response response = chain.proceed(request);
                        String contentDisposition = response.header("Content-Disposition");
                        // Without a file name in the header, the last segment of the url is used.
                        if (contentDisposition == null || contentDisposition.indexOf("filename=") < 0) {
                            // For a url ending in "files/doc.ofd" the name is "doc.ofd"; any query
                            // string after the last slash stays part of the name.
                            fNames[0] = url.substring(url.lastIndexOf("/") + 1);
                            return response;
                        }
                        // Everything after the 9 characters of "filename=" is URL-decoded and then
                        // stripped of quotes; parameters after a ';' are kept here. For
                        // filename="r%20a.ofd" the name becomes r a.ofd.
                        disposition = java.net.URLDecoder.decode(contentDisposition.substring(contentDisposition.indexOf("filename=") + 9), "UTF-8");
                        fNames[0] = disposition;
                        fNames[0] = fNames[0].replaceAll("\"","");
                        return response;
                    }
                };
                builder.addInterceptor(fileNameInterceptor);
            } else {
                fNames[0] = fileName;
            }

            // A new client is built for each call, so each download's headers, partial flag and
            // file name stay separate.
            final OkHttpClient client = builder.build();

            // subscribeOn and the first observeOn put the request and the doOnNext write on the io
            // scheduler; the later observeOn moves only the Observer callbacks to the main thread.
            new Retrofit.Builder()
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl("http://update.example/")
                    .build()
                    .create(DownloadService.class)
                    .downloadFile(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnNext(new Consumer<ResponseBody>() { // 先将数据写入文件
                        @Override
                        public void accept(ResponseBody body) throws Exception {
                            try {
                                if (!TextUtils.isEmpty(fNames[0])) {
                                    File file = new File(dir, fNames[0]);
                                    // Rejects names that resolve outside dir, such as
                                    // "../../x.ofd" taken from a response header.
                                    if (!isInsideDir(dir, file)) {
                                        throw new IOException("Invalid file name: " + fNames[0]);
                                    }
                                    if (!file.exists()) {
                                        // mkdirs is needed when the chosen name contains
                                        // subfolders of dir.
                                        file.getParentFile().mkdirs();
                                        file.createNewFile();
                                    }
                                    // The write runs here on the Schedulers thread, before the
                                    // switch to the main thread. Its exceptions are only printed,
                                    // so the stream still completes and onComplete runs the MD5
                                    // check.
                                    // Without a partial response the body holds the whole file,
                                    // so the stored row is reset and the write starts at 0.
                                    if (!partial[0]) {
                                        Download stored = new Select().from(Download.class).where(DownloadTable.URL.eq(url)).querySingle();
                                        if (stored != null) {
                                            stored.setProgress(0);
                                            // contentLength is -1 when the server sends no length,
                                            // and that -1 is stored, so the next call sends no
                                            // Range.
                                            stored.setLength(body.contentLength());
                                            stored.save();
                                        }
                                    }
                                    // writeResponse reads the stored row again, so the reset above
                                    // makes it start at offset 0 rather than at the old progress.
                                    writeResponse(body, url, file, callback);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Runs on the io thread before the switch; onError clears the url
                            // again, which is harmless because removing a missing key does
                            // nothing.
                            clearState(url);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            taskStates.put(url,STATE_START);
                        }

                        @Override
                        public void onNext(ResponseBody body) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            clearState(url);
                            if (callback != null) {
                                callback.onFailure(e);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // The stop flag must be read before clearState, since clearing removes
                            // the STATE_STOP value.
                            boolean stopped = STATE_STOP.equals(getState(url));
                            clearState(url);
                            File file = new File(dir, fNames[0]);
                            // Repeated here because a rejected name in doOnNext is only printed
                            // and the stream still reaches onComplete.
                            if (!isInsideDir(dir, file)) {
                                if (callback != null) {
                                    callback.onFailure(new Throwable("\u4e0b\u8f7d\u5931\u8d25"));
                                }
                                return;
                            }
                            // onSuccess fires only when the file's MD5 equals md5 in lower case.
                            // On a match the stored Download row is fetched again and D() is
                            // called on it first. On a mismatch onFailure fires, unless the
                            // transfer was stopped, which writeResponse reported through onComplete.
                            String fileMD5 = MD5.getFileMD5(file);
                            if (!TextUtils.isEmpty(fileMD5.toLowerCase(Locale.ENGLISH)))
                            {
                                if (fileMD5.equals(md5.toLowerCase(Locale.ENGLISH))) {
                                    Download download = new Select().from(Download.class).where(DownloadTable.URL.eq(url)).querySingle();
                                    if (download != null)
                                        download.delete();
                                    if (callback != null) {
                                        callback.onSuccess(file.getAbsolutePath(), md5);
                                    }
                                    return;
                                }
                            }
                            if (callback != null && !stopped) {
                                callback.onFailure(new Throwable("\u4e0b\u8f7d\u5931\u8d25"));
                            }

                        }
                    });
        } catch (Exception e) {
            // Setup failures clear the marker so the url is not left busy; the callback is not
            // told.
            taskStates.remove(url);
            e.printStackTrace();
        }
    }

    /**
     * One-shot download with no resume and no MD5 check; its callbacks run on an OkHttp background
     * thread, not the main thread.
     */
    public synchronized void downloadFile(final String url, final String dir, final DownloadCallback callback) {
        try {
            if (taskStates.get(url) != null)
            {
                Throwable throwable = new Throwable(BUSY_MESSAGE);
                if (callback != null) {
                    callback.onFailure(throwable);
                }
                return;
            }

            taskStates.put(url,STATE_START);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            builder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

            final String[] fNames = new String[1];
            Interceptor fileNameInterceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Only reads the response header; the name fallback is applied later in
                        // onResponse.
                        Response response = chain.proceed(chain.request());
                        String disposition;
                        String filename = response.header("Content-Disposition");
                        // Without a Content-Disposition header or its filename field, fNames[0]
                        // stays null and the name falls back to the last segment of the url.
                        if (TextUtils.isEmpty(filename) || filename.indexOf("filename=") < 0)
                            return response;
                        // For attachment; filename="a.pdf"; size=10 this keeps "a.pdf" after the
                        // cut at ';', and the quote removal below gives a.pdf.
                        filename = filename.substring(filename.indexOf("filename=") + 9);
                        if (filename.indexOf(";") >= 0)
                            filename = filename.substring(0, filename.indexOf(";")).trim();
                        disposition = java.net.URLDecoder.decode(filename == null ? "" : filename, "UTF-8");
                        fNames[0] = disposition;
                        fNames[0] = fNames[0].replaceAll("\"","");
                        return response;
                    }
                };
            builder.addInterceptor(fileNameInterceptor);

            // Asking for identity encoding keeps OkHttp from decompressing the body, so
            // contentLength matches the bytes read and progress totals stay meaningful.
            Request fileRequest = new Request.Builder()
                    .addHeader("Accept-Encoding", "identity") // disable gzip
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)")
                    .url(url)
                    .build();

            OkHttpClient client = builder.build();
            client.newCall(fileRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onFailure(new Throwable("\u4e0b\u8f7d\u5931\u8d25"));
                    }
                    clearState(url);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Non-2xx answers close the body and free the url without touching any
                        // file.
                        if (!response.isSuccessful()) {
                            if (callback != null) {
                                callback.onFailure(new Throwable("\u4e0b\u8f7d\u5931\u8d25"));
                            }
                            response.body().close();
                            clearState(url);
                            return;
                        }
                        if (null == fNames[0]) {
                            fNames[0] = url.substring(url.lastIndexOf("/") + 1);
                        }

                        if (!TextUtils.isEmpty(fNames[0])) {
                            File file = new File(dir, fNames[0]);
                            if (!isInsideDir(dir, file)) {
                                if (callback != null) {
                                    callback.onFailure(new Throwable("\u4e0b\u8f7d\u5931\u8d25"));
                                }
                                clearState(url);
                                return;
                            }
                            // The file is created before the type check, so the check runs on the
                            // path before any of this response is written.
                            if (!file.exists()) {
                                file.getParentFile().mkdirs();
                                file.createNewFile();
                            }

                            //文件类型校验
                            if (!FileUtil.isOfdOrPdf(file))
                            {
                                if (callback != null) {
                                    callback.onFailure(new Throwable("\u6587\u4ef6\u7c7b\u578b\u4e0d\u652f\u6301"));
                                }
                                clearState(url);
                                return;
                            }

                            InputStream is = null;
                            byte[] buf = new byte[2048];
                            int len = 0;
                            FileOutputStream fos = null;
                            try {
                                is = response.body().byteStream();
                                long total = response.body().contentLength();
                                // FileOutputStream without append truncates the file, so this path
                                // always writes from byte 0.
                                fos = new FileOutputStream(file);
                                long sum = 0;
                                boolean stopped = false;
                                // The state is checked before each 2048-byte chunk, so a stop
                                // takes effect on the next read; a missing state stops the loop
                                // the same way.
                                while ((len = is.read(buf)) != -1) {
                                    String state = getState(url);
                                    if (state != null && !state.equals(STATE_STOP)) {
                                        fos.write(buf, 0, len);
                                        sum += len;
                                        if (callback != null) {
                                            callback.onProgress(sum, total);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onComplete();
                                        }
                                        stopped = true;
                                        break;
                                    }
                                }
                                // This point is reached both after a full read and after a stop
                                // break. In the stop case only onComplete fires.
                                fos.flush();
                                // onSuccess gets null as its md5 because this path does no
                                // checksum.
                                if (callback != null && !stopped) {
                                    callback.onSuccess(file.getAbsolutePath(),null);
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onFailure(new Throwable("\u4e0b\u8f7d\u5931\u8d25"+e.getMessage()));
                                }
                                e.printStackTrace();
                            }
                            finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                    }
                                }
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                    }
                                }
                                // In finally so the url is freed after success, stop or a write
                                // error alike.
                                clearState(url);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Covers failures before the write block, such as file creation, which
                        // otherwise would leave the url marked busy.
                        clearState(url);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            taskStates.remove(url);
        }
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The separator is appended so
     * a dir of "/data/dl" does not match "/data/dl2/x"; a path equal to dir itself fails too, and
     * any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir, "").getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True while a url has any state, including STATE_STOP before the running loop has cleared it.
     */
    public synchronized boolean isDownloading(String url)
    {
        return  taskStates.get(url) != null;
    }

    /**
     * Synchronized so the write loops on background threads see stopDownload's change.
     */
    private synchronized String getState(String url) {
        return taskStates.get(url);
    }

    private synchronized void clearState(String url) {
        taskStates.remove(url);
    }

    /**
     * Only a url that has a state is marked; its key is kept with STATE_STOP, so it stays busy
     * until the write loop breaks and its owner clears it. An idle url is left absent, so a later
     * start is not blocked.
     */
    public synchronized void stopDownload(String url) {
        if (taskStates.remove(url) != null) {
            taskStates.put(url, STATE_STOP);
        }
    }

    /**
     * Not synchronized and runs on the calling thread; it resumes from the stored progress and
     * saves progress as it writes, so a stopped transfer can continue later.
     */
    public void writeResponse(ResponseBody body, String url, File file, DownloadCallback callback) {
        InputStream is = null;
        long sum = 0;
        RandomAccessFile randomAccessFile = null;
        final long total;
        Download download = null;
        if (callback != null) {
            callback.onStart();
        }
        // Read again here, so any reset done by the caller is seen.
        download = new Select().from(Download.class).where(DownloadTable.URL.eq(url)).querySingle();
        is = body.byteStream();
        if (download != null) {
            // The stored length is the whole file, not the remaining body. With length 2000 and
            // progress 500, a 1500-byte partial body is reported as 501..2000 out of 2000.
            total = download.getLength() ;
            sum = download.getProgress();
        } else {
            // With no row, a new one is made with progress 0 and the body length as its total.
            total = body.contentLength();
            download = new Download();
            download.setUrl(url);
            download.setProgress(0);
            download.setLength(total);
        }

        //如果是第一次下载，前面必须将原文件删除
        if (sum == 0)
        {
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The row is saved with its path before any byte is written, so a record exists even if
        // the transfer fails at once.
        download.setPath(file.getAbsolutePath());
        final Download finalDownload = download;
        finalDownload.save();
        try {
            // Mode "rwd" makes each write of content reach storage before it returns.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            // Seeking to sum puts resumed bytes right after the ones already saved.
            randomAccessFile.seek(sum);
            byte[] buf = new byte[8192];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                String state = getState(url);
                if ((state != null) && !state.equals(STATE_STOP))
                {
                    randomAccessFile.write(buf,0, len);
                    sum += len;
                    // Progress is saved after every 8192-byte chunk, so an interrupted transfer
                    // resumes from the last saved chunk.
                    finalDownload.setProgress(sum);
                    finalDownload.save();
                    if (callback != null)
                    {
                        callback.onProgress(sum,total);
                    }
                }
                else
                {
                    // On a stop only onComplete fires; the row keeps its progress for a later
                    // resume.
                    if (callback != null)
                    {
                        callback.onComplete();
                    }
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            // Errors go to onFailure and are not rethrown, so the caller's stream goes on as if
            // the write ended normally.
            if (callback != null) {
                callback.onFailure(e);
            }
            e.printStackTrace();
        }catch (IOException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether the loop ended, stopped or failed.
            if (null != randomAccessFile) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
