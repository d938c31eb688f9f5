/*
 * Lets the user type or paste a link to a remote document, then either hand it to FileDownloader
 * or open it directly in OfdActivity. Both buttons normalise the text the same way: a reader-page
 * link is rewritten into its api form, the link is extracted with OfdUtils.extractUrl, and
 * connectivity is checked. Results reach the UI through messageHandler, keyed by msg.what: 0 opens
 * the viewer with remoteUrl, and 3 to 5 show error toasts. downloadFile reads a URL on a worker
 * thread, leaves the bytes in ByteStore.buffer and reports through the same codes; onDestroy
 * interrupts that worker so it stops posting. On each resume, clipboard text is offered for
 * pasting.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.NetworkUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.util.ByteStore;
import com.dorvador.ofdreader.util.FileDownloader;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class RemoteOfdFileActivity extends BaseActivity {

    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.textView2)
    TextView mTextView2;
    @BindView(R.id.editText)
    EditText mEditText;
    @BindView(R.id.download)
    TextView mDownload;
    @BindView(R.id.delete)
    ImageView delete;
    /**
     * Link last accepted by the open-link button; case 0 of messageHandler reads this field, not
     * msg.obj, when building the viewer intent.
     */
    private String remoteUrl;
    /**
     * Worker started by downloadFile; kept so onDestroy can interrupt it and the worker can test
     * its own interrupt flag before posting results.
     */
    Thread downloadThread;
    /**
     * Created during field initialisation, so it binds to the looper of the thread building the
     * activity (the main thread), and handleMessage can update views even for messages sent from
     * the worker thread.
     */
    Handler messageHandler = new Handler() {
        int progress;

        @Override
        public void handleMessage(Message msg) {
            // Runs for every code, including 1 (content length), which has no case of its own, so
            // any message re-enables the download button.
            mDownload.setEnabled(true);
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(RemoteOfdFileActivity.this, OfdActivity.class);
                    // The viewer is given the link itself, with IS_FILE false, rather than a local
                    // path.
                    intent.putExtra("FILE_NAME", remoteUrl);
                    intent.putExtra("IS_FILE", false);
                    intent.putExtra("OFD_SOURCE", "远程文件");
                    startActivity(intent);
                    break;
                case 3: {
                    progress = 0;
                    ToastUtil.customShow("文件地址不合法或网络异常！");
                    break;
                }
                case 4: {
                    progress = 0;
                    ToastUtil.customShow("网络异常，请尝试设置网络");
                }
                break;
                case 5: {
                    progress = 0;
                    ToastUtil.customShow("远程文件不支持打开此链接");
                }
                break;
            }
        }
    };

    /**
     * Shows a wait dialog, then downloads fileUrl on a new thread, buffering the whole body in
     * memory; the finally block dismisses the dialog however the thread ends.
     */
    private void downloadFile(String fileUrl) {
        WaitDialog waitDialog = new WaitDialog();
        waitDialog.show(getSupportFragmentManager(), "HintDialog");
        downloadThread = new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL(fileUrl);
                    if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                        OfdUtils.trustAllCertificates();
                        conn = (HttpsURLConnection) url.openConnection();
                        ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                            // Delegates each check to the platform default verifier, so hostnames
                            // are matched as on an unconfigured connection.
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        });
                    } else {
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    // Both limits are 10000 ms; expiry surfaces as SocketTimeoutException, which
                    // maps to code 4.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // getContentLength connects if needed and returns -1 when the server sends no
                    // length; the value is posted as code 1.
                    int contentLength = conn.getContentLength();
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, contentLength));
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    inputStream = conn.getInputStream();
                    byte[] buffer = new byte[2048];
                    int len;
                    // Copies in 2048-byte chunks until read returns -1 at end of stream.
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }

                    inputStream.close();
                    // Posting is skipped once onDestroy has interrupted the thread, so no viewer
                    // is opened for a closed screen.
                    if (!downloadThread.isInterrupted()) {
                        String filename = null;
                        String contentDisposition = conn.getHeaderField("Content-Disposition");
                        if (null != contentDisposition && contentDisposition.length() >= 1) {
                            // Takes everything after "filename=" (9 characters): for attachment;
                            // filename="a%20b.ofd" this yields "a%20b.ofd", decoded to "a b.ofd",
                            // then stripped of quotes to a b.ofd.
                            filename = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9);
                            filename = URLDecoder.decode(filename, "UTF-8");
                            filename = filename.replaceAll("\"", "");
                            // The bytes reach the viewer through the static ByteStore.buffer, set
                            // before code 0 is posted so they are in place when the message is
                            // handled.
                            ByteStore.buffer = outputStream.toByteArray();
                            messageHandler.sendMessage(messageHandler.obtainMessage(0, filename));
                        } else {
                            // Without a Content-Disposition header the response is not opened and
                            // code 5 is reported.
                            messageHandler.sendMessage(messageHandler.obtainMessage(5, null));
                            mDownload.setEnabled(true);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // SocketTimeoutException is a subclass of InterruptedIOException, so this
                    // clause must stay ahead of the next one or timeouts would end silently with
                    // no message.
                    e.printStackTrace();
                    if (!downloadThread.isInterrupted()) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(4, null));
                    }
                } catch (InterruptedIOException e) {
                    // Other interrupted I/O ends the download without any message.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Remaining I/O failures, such as a malformed URL, a refused connection or an
                    // HTTP error status on getInputStream, map to code 3.
                    if (!downloadThread.isInterrupted()) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(3, null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                }
            }
        };
        downloadThread.start();
    }

    /**
     * 未检测到链接地址时的提示弹框
     */
    private void showInvalidLinkDialog() {
        // Inflates the not-found dialog layout and overwrites its title and body; only the ok
        // button gets a listener, and it closes the dialog.
        View view = View.inflate(this, R.layout.file_does_not_exist_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();
        TextView mTVContent = view.findViewById(R.id.content);
        TextView mTVTitle = view.findViewById(R.id.title);
        String content = "未检测到链接地址";
        String title = "内容错误";
        mTVTitle.setText(title);
        mTVContent.setText(content);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ok) {
                    dialog.dismiss();
                }
            }
        };
        view.findViewById(R.id.ok).setOnClickListener(clickListener);
    }

    /**
     * 粘贴对话框
     */
    private void showPasteDialog(String content) {
        // Reuses the delete-confirmation layout, restyling and relabelling its confirm button as a
        // paste action; both buttons dismiss the dialog, and only confirm copies content into the
        // field.
        View view = View.inflate(this, R.layout.invoice_delete_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();
        TextView title = view.findViewById(R.id.dialog_title);
        TextView sure = view.findViewById(R.id.dialog_confirm);
        sure.setBackgroundResource(R.drawable.update_confirm_bg);
        title.setText("是否粘贴剪切板内容？");
        sure.setText("粘贴");
        View.OnClickListener clickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_confirm:    // 确定粘贴
                        mEditText.setText(content);
                        AppTools.hideSoftInput(mEditText);
                        break;
                }
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(clickListener);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Shows the clear button only while the field holds non-whitespace text; INVISIBLE keeps
        // its layout space so the field does not shift.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    delete.setVisibility(View.INVISIBLE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.back, R.id.delete, R.id.download, R.id.remoteFile})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppTools.hideSoftInput(mEditText);
                onBackPressed();
                break;
            case R.id.delete:
                // Clearing fires the text watcher, which hides the clear button.
                mEditText.setText("");
                mEditText.setHint("请输入文件地址");
                break;
            case R.id.download: {
                // Returns without acting when MethodCallGuard reports this button's id as
                // suppressed.
                if (MethodCallGuard.isSuppressed(view.getId())) return;
                AppTools.hideSoftInput(mEditText);
                String fileUrl = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(fileUrl)) {
                    ToastUtil.customShow("请输入链接地址");
                    return;
                }
                // Reader-page links are rewritten into the api form, e.g.
                // .../web-reader/reader?file=abc becomes .../api?action=getDoc&type=3&code=abc.
                if (fileUrl.contains("web-reader/reader?file=")) {
                    fileUrl = fileUrl.replace("web-reader/reader?file=", "api?action=getDoc&type=3&code=");
                }
                // An empty result from extractUrl means no link was found in the text, which leads
                // to the invalid-link dialog.
                fileUrl = OfdUtils.extractUrl(fileUrl);
                if (!TextUtils.isEmpty(fileUrl)) {
                    boolean isNetworkAvailable = NetworkUtils.isNetworkConnected();
                    if (isNetworkAvailable) {
                        // Hands the normalised link to FileDownloader with this activity as
                        // context and null as the third argument.
                        FileDownloader.download(this, fileUrl, null);
                    } else {
                        ToastUtil.customShow("网络异常，请尝试设置网络");
                    }
                } else {
                    showInvalidLinkDialog();
                }
                // Logged whether the link was accepted, rejected or blocked by a missing network;
                // only empty input returns before this.
                FileUtil.logUpEvent(new Event.Screen("downloadClick", "远程文件").toString());
            }
            break;
            case R.id.remoteFile: {
                if (MethodCallGuard.isSuppressed(view.getId())) return;
                AppTools.hideSoftInput(mEditText);
                // Stored in the field rather than a local because messageHandler reads it when
                // opening the viewer.
                remoteUrl = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(remoteUrl)) {
                    ToastUtil.customShow("请输入链接地址");
                    return;
                }
                if (remoteUrl.contains("web-reader/reader?file=")) {
                    remoteUrl = remoteUrl.replace("web-reader/reader?file=", "api?action=getDoc&type=3&code=");
                }
                remoteUrl = OfdUtils.extractUrl(remoteUrl);
                if (!TextUtils.isEmpty(remoteUrl)) {
                    boolean isNetworkAvailable = NetworkUtils.isNetworkConnected();
                    if (isNetworkAvailable) {
                        // No download happens here; code 0 is queued on the main looper and opens
                        // the viewer with remoteUrl once this click handler returns.
                        messageHandler.sendMessage(messageHandler.obtainMessage(0, null));
                        mDownload.setEnabled(false);
                    } else {
                        ToastUtil.customShow("网络异常，请尝试设置网络");
                    }
                } else {
                    showInvalidLinkDialog();
                }
                FileUtil.logUpEvent(new Event.Screen("OpenLinksClick", "远程文件").toString());
            }

            break;
        }
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.remote_ofd_file_activity;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting lets the worker skip its result messages; a blocking socket read is not
        // woken by interrupt and runs until it returns or times out.
        if (null != downloadThread) {
            downloadThread.interrupt();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the decor view so the clipboard is read on the UI thread after onResume
        // returns; any non-empty text brings the paste prompt back on every resume.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String pasteContent = OfdUtils.getClipboardText(RemoteOfdFileActivity.this);
                if (!TextUtils.isEmpty(pasteContent)) {
                    showPasteDialog(pasteContent);
                }
            }
        });
    }
}
