/*
 * Downloads a document from a URL on a worker thread and hands it to the reader fragment, while a
 * container view stays visible until the download finishes. The constructor shows the container
 * and, if the network is up and storage permission is granted, starts fetchFromUrl; otherwise it
 * shows a network error and registers a receiver that starts the fetch once a connection appears.
 * The worker posts integer-coded messages to the handler, which runs on the looper of the thread
 * that built the presenter: 0 delivers the file name, 2 counts bytes read, and 3 to 5 report
 * errors. The back button interrupts the worker and finishes the activity, and releaseReceiver
 * unregisters a receiver that is still waiting.
 */
package com.dorvador.ofdreader.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.NetworkUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.util.ByteStore;
import com.dorvador.ofdreader.util.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

import javax.net.ssl.HttpsURLConnection;

@SuppressLint("HandlerLeak")
public class DownloadPresenter implements View.OnClickListener{
    /**
     * Cast to OfdFragment in several places to reach its activity, so the object passed in must be
     * an OfdFragment.
     */
    private ReaderContract.MenuHelper fragment;
    /**
     * Holds the back button (R.id.back) and is hidden again when message 0 arrives.
     */
    private RelativeLayout container;
    private String url;
    private File outputFile;
    /**
     * Each fetch replaces this thread; the worker reads its own interrupt flag through this field,
     * and onClick interrupts it.
     */
    private Thread downloadThread;
    /**
     * Non-null only while waiting for connectivity; the receiver clears it after unregistering
     * itself, so releaseReceiver does not unregister it a second time.
     */
    private BroadcastReceiver networkReceiver;

    Handler handler = new Handler() {
        // Running total of bytes reported by message 2; each error message resets it to 0.
        int progress;

        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    String fileName = (String) message.obj;
                    // fetchFromUrl sends the name as obj and stores the bytes in ByteStore.buffer
                    // just before sending this message.
                    fragment.switchFile(fileName);
                    container.setVisibility(View.GONE);
                    break;
                case 1:
                    break;
                case 2:
                    // Chunks of 2048, 2048 and 500 bytes bring the total to 4596.
                    progress += (Integer) message.obj;
                    break;
                case 3:
                    progress = 0;
                    // Message 3 is an IOException that is not a timeout.
                    ToastUtil.customShow("\u6587\u4ef6\u5730\u5740\u4e0d\u5408\u6cd5\u6216\u7f51\u7edc\u5f02\u5e38\uff01");
                    break;
                case 4:
                    progress = 0;
                    // Message 4 is a connect or read timeout, or no network when init runs.
                    ToastUtil.customShow("\u7f51\u7edc\u5f02\u5e38\uff01");
                    break;
                case 5:
                    progress = 0;
                    // Message 5 means no usable file name could be found; unlike the other errors,
                    // it also closes the activity.
                    ToastUtil.customShow("\u94fe\u63a5\u9519\u8bef\uff01");
                    ((OfdFragment)fragment).getActivity().finish();
                    break;
            }
        }
    };

    public DownloadPresenter(ReaderContract.MenuHelper fragment, RelativeLayout container, String url, boolean isOfdAddress) {
        this.fragment = fragment;
        this.container = container;
        this.url = url;

        // When false, nothing is set up: no back listener, no download and no receiver.
        if(isOfdAddress) {
            container.setVisibility(View.VISIBLE);
            init();
        }
    }

    private void downloadToFile() {
        // The directory is created only if it is missing; an exception from mkdirs abandons the
        // download before any thread starts.
        outputFile = new File(AppTools.getSDPath() + "/ofd/download/");
        if (!outputFile.exists()) {
            try {
                outputFile.mkdirs();
            } catch (Exception e) {
                return;
            }
        }
        // The current time in milliseconds names the file, so each call writes a new file.
        outputFile = new File(outputFile.getAbsolutePath(), System.currentTimeMillis() + ".ofd");

        downloadThread = new Thread() {
            @Override
            public void run() {
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    URL downloadUrl = new URL(url);
                    URLConnection urlConnection = (HttpURLConnection) downloadUrl.openConnection();
                    // Both timeouts are 10 seconds; a read that stalls longer throws
                    // SocketTimeoutException, which is reported as message 4.
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);
                    int fileLength = urlConnection.getContentLength();
                    // Message 1 carries the Content-Length, which is -1 when the server does not
                    // send it; the handler takes no action on it.
                    handler.sendMessage(handler.obtainMessage(1, Integer.valueOf(fileLength)));
                    input = urlConnection.getInputStream();
                    output = new FileOutputStream(outputFile);
                    byte[] data = new byte[1024];
                    int len;
                    while ((len = input.read(data)) != -1) {
                        output.write(data, 0, len);
                        handler.sendMessage(handler.obtainMessage(2, Integer.valueOf(len)));
                    }
                    output.flush();
                    output.close();
                    input.close();
                    // A thread interrupted by the back button sends no completion message.
                    if (!downloadThread.isInterrupted()) {
                        handler.sendMessage(handler.obtainMessage(0, Integer.valueOf(0)));
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    if (!downloadThread.isInterrupted()) {
                        handler.sendMessage(handler.obtainMessage(4, null));
                    }
                } catch (InterruptedIOException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    if (!downloadThread.isInterrupted()) {
                        handler.sendMessage(handler.obtainMessage(3, null));
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                } finally {
                    // Any exception thrown while closing the streams is logged here.
                    try {
                        output.close();
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        downloadThread.start();
    }

    /**
     * Reads the whole response into memory instead of a file, then takes the name from the
     * Content-Disposition header or from the last segment of the URL path.
     */
    private void fetchFromUrl(final String urlAddress) {
        downloadThread = new Thread() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    URL url = new URL(urlAddress);
                    HttpURLConnection urlConnection = null;
                    // The protocol is compared in upper case, so "https" also matches; both
                    // branches yield an HttpURLConnection.
                    if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                        HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                        urlConnection = https;
                    } else {
                        urlConnection = (HttpURLConnection) url.openConnection();
                    }
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);
                    int fileLength = urlConnection.getContentLength();
                    handler.sendMessage(handler.obtainMessage(1, Integer.valueOf(fileLength)));
                    in = urlConnection.getInputStream();
                    // The whole body is held in memory, so the document size is bounded by the
                    // heap.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] data = new byte[2048];
                    int len;
                    while ((len = in.read(data)) != -1) {
                        bos.write(data, 0, len);
                        handler.sendMessage(handler.obtainMessage(2, Integer.valueOf(len)));
                    }
                    in.close();
                    // An interrupted thread discards the bytes and sends nothing.
                    if (!downloadThread.isInterrupted()) {
                        String fileName;
                        String headerValue = urlConnection.getHeaderField("Content-Disposition");
                        if (headerValue != null && headerValue.indexOf("filename=") >= 0) {
                            // The name is everything after "filename=" up to the next ";", e.g.
                            // attachment; filename="a.ofd" gives "a.ofd" with quotes, then decoded
                            // and unquoted to a.ofd.
                            fileName = headerValue.substring(headerValue.indexOf("filename=") + 9);
                            if (fileName.indexOf(";") >= 0) {
                                fileName = fileName.substring(0, fileName.indexOf(";")).trim();
                            }
                            // Decoding runs before the quotes are removed; for example,
                            // "my+doc.ofd" becomes my doc.ofd.
                            fileName = URLDecoder.decode(fileName, "UTF-8").replaceAll("\"", "");
                        } else {
                            // getFile returns the path plus any query, so /files/doc.ofd?id=7
                            // gives doc.ofd?id=7.
                            fileName = urlConnection.getURL().getFile();
                            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                            // A path ending in "/" gives an empty name, so message 5 is sent and
                            // the bytes are not stored.
                            if (fileName == null || fileName.length() < 1) {
                                handler.sendMessage(handler.obtainMessage(5, null));
                                return ;
                            }
                        }
                        // The bytes go through a static field because the message carries only the
                        // name.
                        ByteStore.buffer = bos.toByteArray();
                        handler.sendMessage(handler.obtainMessage(0, fileName));
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    if (!downloadThread.isInterrupted()) {
                        handler.sendMessage(handler.obtainMessage(4, null));
                    }
                } catch (InterruptedIOException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    if (!downloadThread.isInterrupted()) {
                        handler.sendMessage(handler.obtainMessage(3, null));
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        downloadThread.start();
    }

    private void init() {
        View back = container.findViewById(R.id.back);
        back.setOnClickListener(this);

        if(NetworkUtils.isNetworkConnected()) {
            // When this returns false, init returns without fetching and the container stays
            // visible.
            if(!PermissionUtils.requestStoragePermission((Activity) container.getContext(), 0)) {
                return;
            }

            fetchFromUrl(url);
        }else {
            // The error toast shows at once, and the fetch then waits for a connectivity
            // broadcast.
            handler.sendMessage(handler.obtainMessage(4, null));
            networkReceiver = new ConnectivityReceiver();
            // Registered on the activity; the receiver and releaseReceiver unregister it through
            // the container's context, which init casts to Activity.
            IntentFilter connectionFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            ((OfdFragment)fragment).getActivity().registerReceiver(networkReceiver, connectionFilter);
        }
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if(NetworkUtils.isNetworkConnected()) {
                // Unregistering on the first connected broadcast makes later broadcasts unable to
                // start a second fetch.
                container.getContext().unregisterReceiver(this);
                networkReceiver = null;
                // Unlike init, this path does not request storage permission before fetching.
                fetchFromUrl(url);
            }
        }
    }

    /**
     * Unregisters only a receiver that is still waiting; the owner calls this when it is torn
     * down.
     */
    public void releaseReceiver(){
        if (networkReceiver != null) {
            container.getContext().unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onClick(View view) {
        // Setting the interrupt flag stops the worker from posting completion or error messages
        // after the activity closes.
        if(downloadThread != null) {
            downloadThread.interrupt();
        }
        ((OfdFragment)fragment).getActivity().finish();
    }
}
