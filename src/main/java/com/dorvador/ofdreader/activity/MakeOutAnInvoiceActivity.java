/*
 * Shows the text passed in the "content" intent extra: a value starting with "http" is loaded in a
 * JavaScript-enabled WebView, and any other value is parsed as a comma-separated invoice scan
 * result and shown field by field, or as raw text if parsing fails. While a page loads, responses
 * that look like PDF or octet-stream documents are downloaded, either by downloadFile on a worker
 * thread, which reports back through the main-thread handler, or by FileDownloader when the
 * WebView's own download listener fires. The fields directDownload, downloadUrl and pdfUrl are set
 * before the storage permission check and read again in onRequestPermissionsResult, so both paths
 * pick the same download route. Saved invoice titles are read from the database once in initView;
 * picking one in the bottom popup injects script that fills the page's form fields.
 */
package com.dorvador.ofdreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.adapter.MakeOutANInvoiceAdapter;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfo;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfoAdapter;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.util.FileDownloader;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class MakeOutAnInvoiceActivity extends BaseActivity {
    @BindView(R.id.headingTitle)
    TextView headingTitle;
    @BindView(R.id.content)
    TextView contentTV;
    @BindView(R.id.load_layout)
    LinearLayout loadLayout;
    @BindView(R.id.loadImg)
    ImageView loadImg;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.but)
    ImageView but;

    @BindView(R.id.scanResult)
    ScrollView scanResult;
    @BindView(R.id.invoiceType)
    TextView invoiceType;
    @BindView(R.id.tv_invoiceCode)
    TextView tvInvoiceCode;
    @BindView(R.id.invoiceCode)
    TextView invoiceCode;
    @BindView(R.id.invoiceNo)
    TextView invoiceNo;
    @BindView(R.id.tv_taxInclusiveTotalAmount)
    TextView tvTaxInclusiveTotalAmount;
    @BindView(R.id.taxInclusiveTotalAmount)
    TextView taxInclusiveTotalAmount;
    @BindView(R.id.tv_invoiceCheckCode)
    TextView tvInvoiceCheckCode;
    @BindView(R.id.invoiceCheckCode)
    TextView invoiceCheckCode;
    @BindView(R.id.issueDate)
    TextView issueDate;

    /**
     * Raw value from the "content" extra; either a URL for the WebView or a comma-separated scan
     * result for parseScanResult, and it is also the payload of the error-report event.
     */
    private String content;

    private String downloadUrl;
    /**
     * True when shouldInterceptRequest found a document response, so the download goes through
     * downloadFile; false when the WebView's download listener fired, so FileDownloader is used
     * instead.
     */
    private boolean directDownload;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Filled by initInvoiceList at the end of initView; OnClick reads its size, so the button must
     * not be handled before initView has run.
     */
    private List<InvoiceTitleInfo> invoices;
    private MakeOutANInvoiceAdapter invoiceAdapter;
    /**
     * Set once a FileDownloader download starts and never reset here; from then on
     * showReportDialog shows nothing.
     */
    private boolean pendingDownload;
    /**
     * Last URL found to serve a document; written by shouldInterceptRequest and downloadFile, and
     * emptied by downloadFile when the response has no filename.
     */
    private String pdfUrl;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    /**
     * Created on the main thread, so the handler runs on the main looper. Download code running on
     * a background thread posts here to show dialogs and toasts. Message 0 carries the
     * saved file's absolute path. Message 4 carries the file name when the copy itself failed.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 0:
                    String message= (String) msg.obj;
                    FileDownloader.showDownloadCompleteDialog(MakeOutAnInvoiceActivity.this, message);
                    // The dialog and the database record both use the same absolute path taken
                    // from msg.obj.
                    FileDownloader.saveToDatabase(message);
                    break;
                case 4:
                    ToastUtil.customShow("下载失败");
                    break;
                case 3:
                    ToastUtil.customShow("文件地址不合法或网络异常！");
                    break;
                case 5:
                    ToastUtil.customShow("文件类型不支持");
                    break;
            }
        }
    };

    /**
     * Downloads the response body to the download directory only when the server reports a PDF or
     * octet-stream type, a positive length and a Content-Disposition header with a filename.
     * Otherwise nothing is written. pdfUrl is cleared only when that header or filename is missing.
     */
    private void downloadFile(String downloadUrl) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
            httpURLConnection.setRequestProperty("contentType", "utf-8");
            httpURLConnection.setRequestMethod("GET");
            // Reading the length sends the GET and reads the headers; getContentLength returns -1
            // when the length is unknown, so such responses fail the check below and nothing is
            // saved.
            int contentLength = httpURLConnection.getContentLength();
            String contentType = httpURLConnection.getContentType();
            // contains() is used so that values with parameters, such as "application/pdf;
            // charset=utf-8", still match.
            if (!TextUtils.isEmpty(contentType) && (contentType.contains("application/pdf") || contentType.contains("application/octet-stream"))&&contentLength>0) {
                String contentDisposition = httpURLConnection.getHeaderField("Content-Disposition");
                if (contentDisposition != null && contentDisposition.indexOf("filename=") >= 0) {
                    pdfUrl = downloadUrl;
                    int startIndex = contentDisposition.indexOf("filename=");
                    // The name is taken from after "filename=" up to the next ";", then URL-decoded
                    // and stripped of quotes. For example, filename="a%20b.pdf" becomes a b.pdf.
                    String fileName = contentDisposition.substring(startIndex + 9);
                    if (fileName.indexOf(";") >= 0) {
                        fileName = fileName.substring(0, fileName.indexOf(";")).trim();
                    }
                    fileName = URLDecoder.decode(fileName, "UTF-8");
                    fileName=fileName.replaceAll("\"","");
                    // keep only the last path segment so the file stays inside the download folder
                    fileName = new File(fileName).getName();
                    String dir = AppTools.getSDPath() + ReaderConstants.DOWNLOAD_DIR;
                    File file = new File(dir, fileName);
                    // An existing file with the same name is reused; the FileOutputStream below
                    // opens it without append, so its old content is replaced.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    //判断是否是ofd和pdf类型
                    if (!FileUtil.isOfdOrPdf(file)) {
                        return;
                    }
                    // read() returns -1 at end of stream, so the loop copies at most 2048 bytes
                    // per pass until the body is exhausted.
                    byte[] buffer = new byte[2048];
                    int len;
                    try {
                        inputStream = httpURLConnection.getInputStream();
                        outputStream = new FileOutputStream(file);
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        outputStream.flush();
                        if (handler != null) {
                            // Message 0 is sent only after the whole body has been copied and
                            // flushed.
                            handler.sendMessage(handler.obtainMessage(0, file.getAbsolutePath()));
                        }
                    } catch (Exception e) {
                        // Copy failures are reported through the handler with the file name.
                        // Connection and file-creation failures are reported further down.
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(4, fileName));
                        }
                        e.printStackTrace();
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                } else {
                    pdfUrl = "";
                }

            }
        } catch (IOException e) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(4));
            }
            e.printStackTrace();
        }
    }

    /**
     * When PermissionUtils.requestStoragePermission returns true the download starts at once;
     * directDownload chooses between downloadFile, which runs on the caller's thread, and
     * FileDownloader. The same choice is made again in onRequestPermissionsResult.
     */
    private void checkPermissionAndDownload(Activity activity) {
        // onRequestPermissionsResult does not look at the request code, so any permission result
        // in this activity resumes the download.
        int requestCode = 0;
        if(PermissionUtils.requestStoragePermission(this, requestCode)){
            if (directDownload) {
                downloadFile(pdfUrl);
            } else {
                pendingDownload = true;
                FileDownloader.download(this, downloadUrl, pdfUrl);
            }
        }
    }

    /**
     * WebView calls this when a page starts a download it cannot render; only the URL is used, and
     * the header, MIME type and length it receives are passed over in favour of FileDownloader.
     */
    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            directDownload = false;
            downloadUrl = url;
            checkPermissionAndDownload(MakeOutAnInvoiceActivity.this);
        }
    }

    /**
     * resolveActivity is checked first so that startActivity is only called when some app can open
     * the URL; otherwise a toast is shown instead.
     */
    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Defines modifyText in the page, then calls it with a second loadUrl; the call only works
     * after the first script has run, so the two loads must stay in this order. Each value goes
     * into a single-quoted literal, so escapeJs turns O'Neil into O\'Neil. The elements
     * consumerName, taxCode, email and phone must exist on the page.
     */
    private void fillInvoiceForm(String item1Value,String item2Value,String item3Value,String item4Value) {
        StringBuilder javaScript = new StringBuilder("javascript:")
                .append(
                    "function modifyText() {"
                        + "document.getElementById('consumerName').value=\'"
                        + escapeJs(item1Value) + "\';"
                        + "document.getElementById('taxCode').value=\'"
                        + escapeJs(item2Value) + "\';"
                        + "document.getElementById('email').value=\'"
                        + escapeJs(item3Value) + "\';"
                        + "document.getElementById('phone').value=\'"
                        + escapeJs(item4Value) + "\';"
                    + "}"
                );

        webView.loadUrl(javaScript.toString());
        webView.loadUrl("javascript:modifyText();");
    }

    // escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the other order, a'b would become
        // a\'b and then a\\'b, which ends the literal early.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Returns true only when the text has 6 to 8 fields, version "01", a known type code, a
     * non-empty number, an amount with at most two decimals and an 8-character field in position 5
     * or 6. Views are set as fields pass, so a later failure can leave some already filled;
     * initView shows scanResult only on true.
     */
    private boolean parseScanResult() {
        // String.split drops trailing empty fields, so "a,b,c,d,e,f,," counts 6 fields, not 8.
        String[] ar = content.split(",");
        if (ar == null || (ar.length != 6 && ar.length != 7 && ar.length != 8)) {
            return false;
        }
        if (!"01".equals(ar[0])) {    // 版本
            return false;
        }

        // Codes 31 and 32 also relabel the amount caption; any other code rejects the text.
        if ("01".equals(ar[1])) {
            invoiceType.setText("增值税专用发票");
        } else if ("04".equals(ar[1])) {
            invoiceType.setText("增值税普通发票");
        } else if ("10".equals(ar[1])) {
            invoiceType.setText("增值税电子普通发票");
        } else if ("20".equals(ar[1])) {
            invoiceType.setText("增值税电子专用发票");
        } else if ("31".equals(ar[1])) {
            invoiceType.setText("电子发票（增值税专用发票）");
            tvTaxInclusiveTotalAmount.setText("价税合计");
        } else if ("32".equals(ar[1])) {
            invoiceType.setText("电子发票（普通发票）");
            tvTaxInclusiveTotalAmount.setText("价税合计");
        } else {
            return false;
        }

        // A code is shown only when it has exactly 12 characters; otherwise both the code and its
        // caption are hidden, and parsing goes on.
        if (12 == ar[2].length()) {
            invoiceCode.setText(ar[2]);    // 发票代码
        } else {
            tvInvoiceCode.setVisibility(View.GONE);
            invoiceCode.setVisibility(View.GONE);
        }

        if (ar[3].length() > 0) {
            invoiceNo.setText(ar[3]);
        } else {
            return false;
        }

        if (null == ar[4]) {
            return false;
        }
        String[] amountParts = ar[4].split("\\.");
        String sumAmount;
        // An 18-character field 4 means the amount is read from field 5 instead. For example, with
        // field 4 of 18 characters and field 5 "88.50", 88.50 is shown, and the date must then
        // come from field 6, since "88.50" is not 8 characters long.
        if (18 == ar[4].length()) {
            if (null != ar[5]) {
                amountParts = ar[5].split("\\.");
                sumAmount = ar[5];
            } else {
                sumAmount = ar[4];
            }
        } else {
            sumAmount = ar[4];
        }
        // More than two digits after the point rejects the text: "100.005" splits into "100" and
        // "005" and fails. An amount with no point or with several points is shown unchecked.
        if (null != amountParts && 2 == amountParts.length) {
            if (amountParts[1].length() > 2) {
                return false;
            }
            taxInclusiveTotalAmount.setText(sumAmount);	// 合计金额
        } else {
            taxInclusiveTotalAmount.setText(sumAmount);
        }

        boolean result = false;
        // Field 5 is tried as the date first, then field 6; if neither has 8 characters the text
        // is rejected.
        if (null != ar[5] && 8 == ar[5].length()) {
            issueDate.setText(ar[5]);    // 可作为开票日期
            result = true;
        } else if (ar.length > 6 && 8 == ar[6].length()) {
            issueDate.setText(ar[6]);    // 可作为开票日期
            result = true;
        }
        if (!result) {
            return false;
        }

        // The check code is shown only with 7 or more fields and a non-blank field 6. When field 6
        // was used as the date, it is shown here as the check code as well, unless the
        // 18-character rule below hides it.
        if (!(6 == ar.length || TextUtils.isEmpty(ar[6].trim()))) {
            invoiceCheckCode.setText(ar[6]);
        } else {
            invoiceCheckCode.setVisibility(View.GONE);
            tvInvoiceCheckCode.setVisibility(View.GONE);
        }

        if (18 == ar[4].length()) {
            invoiceCheckCode.setVisibility(View.GONE);
            tvInvoiceCheckCode.setVisibility(View.GONE);
        }

        return true;
    }
    /**
     * A new PopupWindow is built on each call around the single popupView, and the field is
     * replaced so onSelect dismisses the newest one. The background drawable lets outside touches
     * dismiss it, and the dismiss listener restores the window alpha dimmed to 0.5 here.
     */
    private void showPopup(){
        popupWindow=new PopupWindow(popupView
                , WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        OfdUtils.setWindowAlpha(0.5f,MakeOutAnInvoiceActivity.this);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM,0,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OfdUtils.setWindowAlpha(1f,MakeOutAnInvoiceActivity.this);
            }
        });
    }

    /**
     * Titles are read once, in descending IS_CHECKED order, and the list is not reloaded while the
     * activity lives. Picking one fills the page's form and then closes the popup.
     */
    private void initInvoiceList(){
        invoices= SQLite.select().from(InvoiceTitleInfo.class)
                .where()
                .orderBy(InvoiceTitleInfoAdapter.IS_CHECKED, false)
                .queryList();
        popupView= LayoutInflater.from(this).inflate(R.layout.fragment_outline,null);
        RecyclerView recyclerView=popupView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        invoiceAdapter=new MakeOutANInvoiceAdapter(this);
        invoiceAdapter.setInvoiceTitles(invoices);
        recyclerView.setAdapter(invoiceAdapter);
        invoiceAdapter.setInvoiceTitleListener(new MakeOutANInvoiceAdapter.InvoiceTitleListener() {
            @Override
            public void onSelect(InvoiceTitleInfo invoiceTitle) {
                fillInvoiceForm(invoiceTitle.getEnterpriseName(),invoiceTitle.getEnterpriseNumber()
                        ,invoiceTitle.getMail(),invoiceTitle.getPhone());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Skipped once a FileDownloader download has started or the activity is destroyed. The dialog
     * cannot be cancelled, so the user must pick: cancel closes the activity, and confirm logs an
     * event carrying content and shows a toast; both then dismiss the dialog.
     */
    private void showReportDialog(String message) {
        if (!pendingDownload && !isDestroyed()) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.
                    invoice_delete_dialog, null);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(contentView).create();
            dialog.show();
            TextView title = contentView.findViewById(R.id.dialog_title);
            TextView cancel = contentView.findViewById(R.id.dialog_cancel);
            TextView sure = contentView.findViewById(R.id.dialog_confirm);
            title.setText(message);
            sure.setText("发送");
            cancel.setText("不发送");
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.O)
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_cancel:
                            finish();
                            break;
                        case R.id.dialog_confirm:
                            // The event carries the URL originally passed in, not the URL of the
                            // request that failed.
                            Event.Screen.ScanCodeResultEvent scanCodeResult = new Event.Screen.ScanCodeResultEvent(
                                    content);
                            String page = "ScanCodeResult";
                            String group = "智能开票";
                            FileUtil.logUpEvent(new Event.Screen(page, group, scanCodeResult)
                                    .toString());
                            ToastUtil.customShow("发送成功");
                            break;
                    }
                    dialog.dismiss();
                }
            };
            cancel.setOnClickListener(onClickListener);
            sure.setOnClickListener(onClickListener);
        }
    }

    private void handleSslError(SslErrorHandler handler) {
        // Cancelling stops the load that raised the SSL error.
        handler.cancel();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_make_out_an_invoice;
    }

    @Override
    protected void onInitPresenters() {

    }

    /**
     * Bound by ButterKnife. The title button is made visible only for one URL prefix in initView,
     * and an empty title list shows a toast instead of the popup.
     */
    @OnClick({R.id.back, R.id.but})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.but:
                if (invoices.size()==0){
                    ToastUtil.customShow("暂无数据");
                    return;
                }
                showPopup();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied entry is enough to skip the download; nothing happens in that case.
        boolean grant = true;
        if (grantResults.length >= 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    grant = false;
                }
            }
        }
        // pdfUrl, downloadUrl and directDownload are read only now, so they hold whatever the last
        // download request set before the permission dialog.
        if (grant) {
            if (directDownload) {
                // This runs on the main thread, so the download goes to a worker thread of its own.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadFile(pdfUrl);
                    }
                }).start();
            } else {
                pendingDownload = true;
                FileDownloader.download(this, downloadUrl, pdfUrl);
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(MakeOutAnInvoiceActivity.this, true, 0);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this),0,0);
        }
        // Any non-empty title extra sets the same fixed heading; the extra's own text is not
        // shown.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            headingTitle.setText("打开链接");
        }
        Glide.with(this).asGif().load(R.drawable.load).into(loadImg);
        content = getIntent().getStringExtra("content");
        // The "http" prefix also covers https URLs.
        if (content.startsWith("http")) {
            loadLayout.setVisibility(View.VISIBLE);
            WebSettings webSettings = webView.getSettings();
            //支持js脚本
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");// 设置编码格式
            webSettings.setSupportZoom(false);
            webSettings.setTextZoom(100);
            webSettings.setBuiltInZoomControls(false);
            // 设置对html的处理机制
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);

            webView.loadUrl(content);
            // Form data, cache, history, find matches and stored SSL choices are cleared after the
            // load is started, along with a WebView file removed by OfdUtils.
            webView.clearFormData();
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearMatches();
            webView.clearSslPreferences();
            OfdUtils.deleteWebViewSeedFile(this);
            webView.setDownloadListener(new DownloadStartListener());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Swaps the loading animation for the WebView on each finished page; the null
                    // checks guard against callbacks after the views are gone.
                    super.onPageFinished(view, url);
                    if (MakeOutAnInvoiceActivity.this.loadLayout != null && webView != null) {
                        webView.setVisibility(View.VISIBLE);
                        loadLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(
                        WebView view, WebResourceRequest request,
                        WebResourceError error
                ) {
                    // This fires for failures of any resource; only the main page's failure
                    // triggers the report dialog.
                    super.onReceivedError(view, request, error);
                    if (request.isForMainFrame()) {
                        showReportDialog("第三方服务异常，页面打开失败，是否发送错误报告改善体验？");
                    }
                }

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceivedHttpError(
                        WebView view, WebResourceRequest request,
                        WebResourceResponse errorResponse
                ) {
                    // Called for HTTP error statuses; as with onReceivedError, only a main-page
                    // failure opens the report dialog.
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (request.isForMainFrame()) {
                        showReportDialog("第三方服务异常，页面打开失败，是否发送错误报告改善体验？");
                    }
                }

                // WebView calls this for each resource off the UI thread. It opens its own
                // connection only to read the headers, then returns super's result so the WebView
                // still loads the resource itself; a document-like response also starts the direct
                // download from this thread.
                @Override
                public WebResourceResponse shouldInterceptRequest(
                        WebView view, String url
                ) {
                    WebResourceResponse response = super.shouldInterceptRequest(view, url);

                    HttpURLConnection httpURLConnection = null;
                    try {
                        URL url1 = new URL(url);
                        httpURLConnection = (HttpURLConnection) url1.openConnection();
                        httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
                        httpURLConnection.setRequestProperty("contentType", "utf-8");
                        httpURLConnection.setRequestMethod("GET");
                        int contentLength = httpURLConnection.getContentLength();
                        String contentType = httpURLConnection.getContentType();
                        if (!TextUtils.isEmpty(contentType) && (contentType.contains("application/pdf") || contentType.contains("application/octet-stream"))&&contentLength>0) {
                            String contentDisposition = httpURLConnection.getHeaderField("Content-Disposition");
                            // Any non-empty Content-Disposition enables direct mode here, while
                            // downloadFile later requires "filename=" in it before saving.
                            if (contentDisposition != null && contentDisposition.length() >= 1) {
                                directDownload = true;
                                pdfUrl = url;
                                checkPermissionAndDownload(MakeOutAnInvoiceActivity.this);
                            }
                        }
                    } catch (IOException e) {

                    }
                    return response;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // http and https links stay in this WebView; other schemes such as tel: or
                    // mailto: are handed to an ACTION_VIEW intent, and an exception when no app
                    // handles one is only printed. Both branches return true.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }

            });

        } else {
            // Non-URL content hides the WebView and shows either the parsed invoice fields or the
            // raw text with a prefix.
            webView.setVisibility(View.GONE);
            if (parseScanResult()) {
                scanResult.setVisibility(View.VISIBLE);
            } else {
                contentTV.setVisibility(View.VISIBLE);
                contentTV.setText("扫描结果：" + content);
            }
        }
        // The title-picker button is made visible only for URLs with this prefix.
        if (content.startsWith("https://member.shop.example")){
            but.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so invoices is set before the title button can be pressed.
        initInvoiceList();
    }

    @Override
    public void onInitData() {

    }
}
