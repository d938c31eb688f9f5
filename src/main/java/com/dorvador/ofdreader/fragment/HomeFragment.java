/*
 * Home screen that shows the newest invoice title and a sorted list of stored invoices from the
 * local database, and sends button taps to the title, scan, photo, print, export and share
 * actions. initView registers for EventBus, shows the invoice count, fills the title card, moves
 * DocumentMeta rows into InvoiceTitleInfo, then builds the list adapter. onResume and EventBus
 * messages reload the list and the title card. Scan and photo taps set captureMode before the
 * camera permission check, so openCamera knows which screen to open, whether it runs at once or
 * from onRequestPermissionsResult. Photo results go to OcrTask on a worker thread; its callbacks
 * fill ocrResults and then signal resultHandler to open the results screen.
 */
package com.dorvador.ofdreader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.AddTitleActivity;
import com.dorvador.ofdreader.activity.CaptureActivity;
import com.dorvador.ofdreader.activity.InvoiceDetailsActivity;
import com.dorvador.ofdreader.activity.InvoicePrintActivity;
import com.dorvador.ofdreader.activity.InvoiceTitleDetailsActivity;
import com.dorvador.ofdreader.activity.OCRActivity;
import com.dorvador.ofdreader.adapter.InvoiceListAdapter;
import com.dorvador.ofdreader.database.table.DocumentMeta;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfo;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfoAdapter;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.model.OCRResultModel;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.PermissionUtils;
import com.dorvador.ofdreader.util.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment  {
    @BindView(R.id.but_invoiceTitle)
    TextView but_invoiceTitle;
    @BindView(R.id.invoiceTitle)
    RelativeLayout invoiceTitle;
    @BindView(R.id.enterpriseName)
    TextView enterpriseName;
    @BindView(R.id.enterpriseNumber)
    TextView enterpriseNumber;
    @BindView(R.id.photograph)
    TextView photograph;
    @BindView(R.id.invoiceLayout)
    LinearLayout invoiceLayout;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.lookAll)
    LinearLayout lookAll;
    @BindView(R.id.share)
    ImageView share;
    private static final String codedContentKey = "codedContent";
    /**
     * Request code passed to startActivityForResult for the photo camera and matched again in
     * onActivityResult.
     */
    public static final int cameraRequestCode = 131;

    /**
     * Created in initInvoiceList; while it is null, loadInvoices returns without touching any
     * views.
     */
    private InvoiceListAdapter invoiceAdapter;
    List<Integer>indexList=new ArrayList<>();
    /**
     * 暂存当前发票抬头id（默认为0），为标题分享提供参考信息
     */
    private long invoiceTitleId = 0;
    @BindView(R.id.invoiceNumber)
    TextView invoiceNumber;

    /**
     * Reads every InvoiceInfo2 row newest issue date first, then sorts again in memory so rows
     * with a larger current time come first, e.g. times 5, 0, 9 end up as 9, 5, 0.
     */
    private void loadInvoices() {
        List<InvoiceInfo2> invoiceInfos = SQLite
                .select()
                .from(InvoiceInfo2.class)
                .where()
                .orderBy(InvoiceInfoAdapter.IssueDate, false)
                .queryList();
        if (invoiceInfos == null)
            return;
        // onResume can call this before initInvoiceList has built the adapter, so that case
        // returns early.
        if (invoiceAdapter == null) {
            return;
        }
        // Collections.sort is stable, so rows with equal non-zero times keep the newest-first
        // issue-date order from the query.
        Collections.sort(invoiceInfos, new Comparator<InvoiceInfo2>() {
                    @Override
                    public int compare(InvoiceInfo2 paramInvoiceInfo1, InvoiceInfo2 paramInvoiceInfo2) {
                        // When both rows have a time of 0, the pair is ordered by date instead,
                        // newest first. A row with a time of 0 otherwise sorts after non-zero times.
                        if (0 == paramInvoiceInfo2.getCurrentTime() && 0 == paramInvoiceInfo1.getCurrentTime()) {
                            return paramInvoiceInfo2.getIssueDate().compareTo(paramInvoiceInfo1.getIssueDate());
                        }

                        // The long difference is reduced to 1, -1 or 0 rather than cast to int, so
                        // large gaps cannot overflow the result; e.g. times 1000 and 3000 give
                        // 2000, return 1, and the 1000 row goes after the 3000 row.
                        long diff = paramInvoiceInfo2.getCurrentTime() - paramInvoiceInfo1.getCurrentTime();
                        if (diff > 0) {
                            return 1;
                        } else if (diff < 0) {
                            return -1;
                        } else {
                            return 0; //相等为0
                        }
                    }
                }
        );
        invoiceAdapter.refreshData(invoiceInfos);
        invoiceAdapter.setShowLimited(true);
        invoiceAdapter.notifyDataSetChanged();

        // An empty table shows the placeholder layout in place of the list, and the two views swap
        // back once rows exist.
        if (invoiceInfos.size() == 0) {
            recycleView.setVisibility(View.GONE);
            invoiceLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceLayout.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
        }
    }


    // 把DocumentMeta中的记录复制为发票抬头，并清空原表
    private void copyDocumentMetaToTitles() {
        List<DocumentMeta> documentMetas = SQLite
                .select()
                .from(DocumentMeta.class)
                .where()
                .queryList();
        // The rows are deleted right after they are read into memory, so the loop works from the
        // list; a second call finds the table empty and copies nothing.
        SQLite
                .delete()
                .from(DocumentMeta.class)
                .where()
                .execute();
        for (DocumentMeta documentMeta : documentMetas) {
            InvoiceTitleInfo invoiceTitleInfo = new InvoiceTitleInfo();
            invoiceTitleInfo.setBankAccount(documentMeta.getBankAccount());
            invoiceTitleInfo.setBankName(documentMeta.getBankDeposit());
            invoiceTitleInfo.setAddress(documentMeta.getCompanyAddress());
            invoiceTitleInfo.setTelephone(documentMeta.getCompanyPhone());
            invoiceTitleInfo.setName(documentMeta.getEnterpriseName());
            invoiceTitleInfo.setChecked(documentMeta.isChecked());
            invoiceTitleInfo.setTaxNumber(documentMeta.getEnterpriseNumber());
            invoiceTitleInfo.setEmail(documentMeta.getMail());
            // The DocumentMeta id carries over as the title id.
            invoiceTitleInfo.setId(documentMeta.getId());
            invoiceTitleInfo.setPhone(documentMeta.getPhone());
            invoiceTitleInfo.setCurrentTime(documentMeta.getCurrentTime());
            invoiceTitleInfo.save();
        }
    }

    /**
     * 检测网络
     * @return 返回网络连接是否正常，正常则继续执行识别操作
     */
    private boolean isNetworkAvailable() {
        // Network state is read from the application's ocrTokenReady flag, not from a live
        // connection check; when it is false a toast is shown and the photo tap stops.
        if (!OfdReaderApplication.getInstance().ocrTokenReady) {
            // 网络异常，请尝试设置网络
            ToastUtil.customShow("网络异常，请尝试设置网络");
        }
        return OfdReaderApplication.getInstance().ocrTokenReady;
    }
    /**
     * 相机权限被拒绝时的提示
     * */
    private void showPermissionDialog() {;
        // The dialog can't be cancelled, so it closes only through its two buttons; both buttons
        // dismiss it, and the settings button first opens the app settings page.
        LayoutInflater inflaterDl = LayoutInflater.from(getActivity());
        View dialogView = inflaterDl.inflate(R.layout.permissions_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setView(dialogView).create();
        dialog.show();
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        TextView btnSetting = (TextView) dialogView.findViewById(R.id.dialog_setting);
        View.OnClickListener listener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_setting: {//跳转到系统设置权限页面
                        OfdUtils.openAppSettings(getContext());
                    }
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };
        btnCancel.setOnClickListener(listener);
        btnSetting.setOnClickListener(listener);
    }
    /**
     * Picks the title with the highest current time, with ties going to the checked flag in
     * descending order; when there are no titles, the add-title button replaces the title card.
     */
    private void refreshInvoiceTitle() {
        InvoiceTitleInfo invoiceTitleInfo = SQLite.select()
                .from(InvoiceTitleInfo.class)
                .orderBy(InvoiceTitleInfoAdapter.CURRENT_TIME, false)
                .orderBy(InvoiceTitleInfoAdapter.IS_CHECKED, false)
                .querySingle();
        if (invoiceTitleInfo == null) {
            but_invoiceTitle.setVisibility(View.VISIBLE);
            invoiceTitle.setVisibility(View.GONE);
            lookAll.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            but_invoiceTitle.setVisibility(View.GONE);
            invoiceTitle.setVisibility(View.VISIBLE);
            lookAll.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            enterpriseName.setText(invoiceTitleInfo.getName());
            Drawable drawable;
            // A tax number equal to "无" marks a personal title and gets the personal icon; any
            // other value gets the enterprise icon. setBounds is required because
            // setCompoundDrawables uses the bounds already set on the drawable.
            if ("无".equals(invoiceTitleInfo.getTaxNumber())) {
                drawable = getResources().getDrawable(R.drawable.invoice_title_personage);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else {
                drawable = getResources().getDrawable(R.drawable.invoice_title_enterprise);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            enterpriseName.setCompoundDrawables(drawable, null, null, null);
            enterpriseNumber.setText("税号：" + invoiceTitleInfo.getTaxNumber());
            // This id is what the title-card tap and the share button use later to find the row.
            invoiceTitleId = invoiceTitleInfo.getId();
        }
    }

    /**
     * Builds the adapter with a footer and an action listener; an item tap opens the details
     * screen with the invoice path and detail flag, and the more action posts the same type-2
     * message as the view-all buttons.
     */
    private void initInvoiceList() {
        invoiceAdapter = new InvoiceListAdapter(getActivity());
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setAdapter(invoiceAdapter);
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.invoice_home_footer_view, recycleView, false);
        invoiceAdapter.setFooterView(footView);
        invoiceAdapter.setListener(new InvoiceListAdapter.OnInvoiceActionListener() {
            @Override
            public void onItemClick(InvoiceInfo2 invoiceInfo, int index, boolean invoiceDetailClick) {
                //预览发票
                Intent intent  = new Intent(getActivity(),InvoiceDetailsActivity.class);
                intent.putExtra("path",invoiceInfo.getPath());
                intent.putExtra("isInvoice",invoiceDetailClick);
                getActivity().startActivity(intent);
            }

            @Override
            public void onMoreClick(int index) {
                EventBus.getDefault().post(new EventBusData(2, "查看发票"));
            }
        });
        // Runs after the adapter exists, since loadInvoices does nothing without it.
        loadInvoices();
    }

    /**
     * refreshInvoiceTitle runs before copyDocumentMetaToTitles, so titles moved over in this call
     * appear on the card only after a later refresh.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        List<InvoiceInfo2> invoiceInfo2List= SQLite.select().from(InvoiceInfo2.class)
                .where()
                .queryList();
        // Starts as the count of all stored invoices; later values arrive as the message of
        // type-828 events.
        invoiceNumber.setText(""+invoiceInfo2List.size());
        refreshInvoiceTitle();
        copyDocumentMetaToTitles();

        initInvoiceList();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void initListeners() {

    }

    /**
     * Most actions first ask MethodCallGuard whether this view id is suppressed and return if it
     * is; allInvoice, invoiceSum and lookAll skip that check.
     */
    @OnClick({R.id.allInvoice,
            R.id.invoiceSum,
            R.id.but_invoiceTitle,
            R.id.scan,
            R.id.invoicePrinting,
            R.id.photograph,
            R.id.invoiceExport,
            R.id.lookAll,
            R.id.invoiceTitle,
            R.id.share
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invoiceTitle: {//查看/编辑发票抬头
                if (MethodCallGuard.isSuppressed(view.getId())) {
                    return;
                }
                Intent intent = new Intent(getActivity(),InvoiceTitleDetailsActivity.class);
                intent.putExtra("id",invoiceTitleId);
                // type only labels the logged event, and it comes from the displayed tax-number
                // text, e.g. "税号：无" gives "个人".
                String type = "";
                if ("税号：无".equals(enterpriseNumber.getText().toString())) {
                    type = "个人";
                } else {
                    type = "企业";
                }
                startActivity(intent);
                FileUtil.logUpEvent(new Event.Screen("IN.TitleDetailsClick", "发票夹 首页", new Event.Screen.TitledetailsEvent(type)).toString());
            }
            break;
            case R.id.allInvoice: //查看全部
            case R.id.invoiceSum: {
                EventBus.getDefault().post(new EventBusData(2, "查看发票"));
            }
            break;
            case R.id.but_invoiceTitle: {
                if (MethodCallGuard.isSuppressed(view.getId())) {
                    return;
                }
                Intent intent = new Intent(this.getActivity(), AddTitleActivity.class);
                startActivity(intent);
                FileUtil.logUpEvent(new Event.Screen("IN.AddTitleClick", "发票夹 首页").toString());
            }
            break;
            case R.id.scan: {//扫二维码 （扫一扫）
                if (MethodCallGuard.isSuppressed(view.getId())){
                    return;
                }
                // captureMode must be set before checkCameraPermission, because openCamera reads
                // it, possibly later from onRequestPermissionsResult.
                captureMode = 1;
                checkCameraPermission();
                MobclickAgent.onEvent(getActivity(), "invoice_scan_click");
                FileUtil.logUpEvent(new Event.Screen("ScanCodeClick", "发票夹 首页").toString());
            }
            break;
            case R.id.photograph: {//手动拍照
                // The network check runs before the guard, so a failed check returns without
                // asking MethodCallGuard.
                if (!isNetworkAvailable()){
                    return;
                }
                if (MethodCallGuard.isSuppressed(view.getId())) {
                    return;
                }
                captureMode = 2;
                checkCameraPermission();
                MobclickAgent.onEvent(getActivity(), "invoice_take_click");
                FileUtil.logUpEvent(new Event.Screen("IN.PhotoButtonClick", "发票夹 首页").toString());
            }
            break;
            case R.id.invoicePrinting: {
                if (MethodCallGuard.isSuppressed(view.getId())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), InvoicePrintActivity.class);
                startActivity(intent);
                //打印记录
                MobclickAgent.onEvent(getActivity(), "invoice_print_click");
                FileUtil.logUpEvent(new Event.Screen("IN.PrintButtonClick", "发票夹 首页").toString());
            }
            break;
            case R.id.invoiceExport: {//导出
                if (MethodCallGuard.isSuppressed(view.getId())) {
                    return;
                }
                // Export opens the same print screen and is told apart only by the tag extra.
                Intent intent = new Intent(getActivity(), InvoicePrintActivity.class);
                intent.putExtra("tag", "文件导出");
                startActivity(intent);
                //导出记录
                MobclickAgent.onEvent(getActivity(), "invoice_export_click");
                FileUtil.logUpEvent(new Event.Screen("IN.ExportButtonClick", "发票夹 首页").toString());
            }
            break;
            case R.id.lookAll: {//查看全部发票抬头
                EventBus.getDefault().post(new EventBusData(2, "查看全部"));
                FileUtil.logUpEvent(new Event.Screen("IN.TitleClick", "发票夹 首页").toString());
            }
            break;
            case R.id.share: {//抬头分享
                if (MethodCallGuard.isSuppressed(view.getId())) {
                    return;
                }
                // The title is reloaded by the id saved in refreshInvoiceTitle, so the shared text
                // comes from the stored row, not from the card's text.
                InvoiceTitleInfo invoiceTitleInfo = SQLite.select().from(InvoiceTitleInfo.class)
                        .where(InvoiceTitleInfoAdapter.ID.eq(invoiceTitleId))
                        .querySingle();
                StringBuilder sb = new StringBuilder();
                // Personal titles share name, phone and email; enterprise titles also add tax
                // number, address, telephone, bank name and account.
                if ("无".equals(invoiceTitleInfo.getTaxNumber())) {
                    sb.append("抬头类型：个人" + '\n');
                    sb.append("名称：" + invoiceTitleInfo.getName() + '\n');
                    sb.append("手机号：" + invoiceTitleInfo.getPhone() + '\n');
                    sb.append("电子邮箱：" + invoiceTitleInfo.getEmail() + '\n');
                } else {
                    sb.append("抬头类型：企业" + '\n');
                    sb.append("名称：" + invoiceTitleInfo.getName() + '\n');
                    sb.append("税号：" + invoiceTitleInfo.getTaxNumber() + '\n');
                    sb.append("企业地址：" + invoiceTitleInfo.getAddress() + '\n');
                    sb.append("企业电话：" + invoiceTitleInfo.getTelephone() + '\n');
                    sb.append("开户银行：" + invoiceTitleInfo.getBankName() + '\n');
                    sb.append("银行账号：" + invoiceTitleInfo.getBankAccount() + '\n');
                    sb.append("手机号：" + invoiceTitleInfo.getPhone() + '\n');
                    sb.append("电子邮箱：" + invoiceTitleInfo.getEmail() + '\n');
                }
                ShareHelper.shareText(getActivity(), sb.toString());
                FileUtil.logUpEvent(new Event.Screen("IN.TitleShareClick", "发票夹首页").toString());
            }
            break;
            default:
                break;
        }
    }
    // 1：扫码，2：拍照识别
    private int captureMode;
    /**
     * When requestCameraPermission returns true the camera opens at once; otherwise opening waits
     * for onRequestPermissionsResult, which checks the same 10001 code.
     */
    private void checkCameraPermission() {
        if (PermissionUtils.requestCameraPermission(getActivity(), 10001, captureMode)) {
            openCamera();
        }
    }

    /**
     * Any mode other than 1 opens the photo camera, which writes to the file from
     * FileUtil.getPicFile and returns through onActivityResult with cameraRequestCode.
     */
    private void openCamera() {
        if (captureMode == 1) {//扫码和拍照的功能
            Intent intent = new Intent(getActivity(),CaptureActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("outputFilePath",
                    FileUtil.getPicFile(getActivity()).getAbsolutePath());
            intent.putExtra("contentType", "general");
            startActivityForResult(intent, cameraRequestCode);
        }
    }

    /**
     * Filled by OcrItemCallback from the recognition callbacks and cleared in onActivityResult
     * before each new batch.
     */
    ArrayList<OCRResultModel>ocrResults=new ArrayList<>();

    /**
     * Opens the OCR results screen with the collected results and ignores the message contents;
     * the callbacks only post to this handler, which runs its message on the looper of the thread
     * that created it.
     */
    Handler resultHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Intent ocrIntent = new Intent(getActivity(), OCRActivity.class);
            ocrIntent.putParcelableArrayListExtra("resultModels",ocrResults);
            startActivity(ocrIntent);
        }
    };

    /**
     * Handles only successful results for cameraRequestCode; the image paths come from the
     * imgPaths extra.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {//返回码为成功才可以
            if (requestCode == cameraRequestCode) {//界面请求码

                ArrayList<String> paths = data.getStringArrayListExtra("imgPaths");//paths是拍出来的多张OCR原始图片地址
                ocrResults.clear();
                final WaitDialog waitDialog=new WaitDialog();
                waitDialog.setBlockBackKey(true);
                // The wait dialog is shown only when there is at least one path, and OcrTask
                // dismisses it on the callback for the last index.
                if (paths!=null&&paths.size()>0){
                    waitDialog.show(getFragmentManager(),"HintDialog");
                }
                //下一步将多张图片传递给ocr识别模块，逐一进行识别
                new Thread(new OcrTask(this, paths, waitDialog)).start();

            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads the list each time the screen returns, so invoices added on other screens appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadInvoices();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 0 with "发票抬头" and type 2 with "刷新" both refresh the title card; type 828 carries the
     * new invoice count as its message and reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData eventBusData) {
        if (eventBusData.getType() == 0 && "发票抬头".equals(eventBusData.getMsg())) {
            refreshInvoiceTitle();
        }else if (eventBusData.getType()==828) {
            invoiceNumber.setText(""+eventBusData.getMsg());
            loadInvoices();
        }else if (eventBusData.getType()==2&&"刷新".equals(eventBusData.getMsg())) {
            refreshInvoiceTitle();
        }
    }

    /**
     * Only the first grant result is checked; when it is granted, openCamera uses the captureMode
     * that was set before the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 获得权限，根据之前的状态判断是前往扫码界面，还是识别界面
                openCamera();
            } else {
                // 被禁止授权
                showPermissionDialog();
            }
        }

    }

}
