/*
 * Hosts an invoice-folder screen with three pages in a ViewPager that cannot be swiped (home at 0,
 * the invoice list at 1 and invoice titles at 2), switched by radio buttons, plus a multi-select
 * mode with a bottom action bar. initView registers for EventBus and posts to InitHandler, which
 * builds the fragments and picks the start page. List clicks, bottom buttons and EventBus events
 * all go through handleBottomAction. It routes by the current page to refreshFileSelection or
 * refreshTitleSelection, which recount the selection, set the all-select box and button states,
 * then run the operation named by a string. Printing several invoices renders every page to cached
 * PNGs on a worker thread and hands them to PrintHandler through the shared printModels,
 * printPaths and printBitmaps lists. The firstSelect flag tells the analytics events whether
 * select mode began from the top menu.
 */
package com.dorvador.ofdreader.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.InvoiceListAdapter;
import com.dorvador.ofdreader.adapter.InvoiceTitleAdapter;
import com.dorvador.ofdreader.adapter.SubPagerAdapter;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfo;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfoAdapter;
import com.dorvador.ofdreader.dialog.RenameDialog;
import com.dorvador.ofdreader.dialog.SearchDialog;
import com.dorvador.ofdreader.dialog.ShareDialog;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.fragment.BaseFragment;
import com.dorvador.ofdreader.fragment.HomeFragment;
import com.dorvador.ofdreader.fragment.InvoiceSearchFragment;
import com.dorvador.ofdreader.fragment.InvoiceTitleFragment;
import com.dorvador.ofdreader.fragment.MyInvoiceFragment;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.model.PrintModel;
import com.dorvador.ofdreader.util.BitmapMerger;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.InvoiceExporter;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.ShareHelper;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;
import com.dorvador.ofdview.document.Document;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvoiceClipActivity extends BaseActivity implements ShareDialog.OnShareListener, UMShareListener {


    @BindView(R.id.headingbar)
    Toolbar headingbar;
    @BindView(R.id.headerOutSelect)
    LinearLayout headerOutSelect;
    @BindView(R.id.headingTitle)
    TextView headingTitle;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.viewpager)
    ControlScrollViewPager mViewPager;
    @BindView(R.id.actionMore)
    LinearLayout actionMore;
    @BindView(R.id.img_action_more)
    ImageView imgActionMore;

    @BindView(R.id.cancel)
    LinearLayout cancle;

    @BindView(R.id.search)
    LinearLayout search;

    @BindView(R.id.home)
    RadioButton home;
    @BindView(R.id.MyInvoice)
    RadioButton MyInvoice;
    @BindView(R.id.invoiceTitle)
    RadioButton invoiceTitle;
    @BindView(R.id.btn_rename)
    Button mBtnRename;

    @BindView(R.id.line_title)
    LinearLayout line_title;
    @BindView(R.id.line) RadioGroup line;

    @BindView(R.id.btn_share)
    Button mBtnShare;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;

    @BindView(R.id.btn_print)
    Button mBtnPrint;

    /**
     * Filled by InitHandler in page order 0, 1, 2; every getCurrentItem comparison in this class
     * depends on that order.
     */
    private List<BaseFragment> fragments;

    /**
     * 分页适配器
     */
    private SubPagerAdapter pagerAdapter;
    /**
     * Posted once from initView so fragment and adapter setup runs after initView returns; its
     * pending messages are cleared in onDestroy.
     */
    private InitHandler initHandler;
    private WaitDialog waitDialog;
    private ShareDialog shareDialog;
    private HomeFragment homeFragment;
    private MyInvoiceFragment myInvoiceFragment;
    private InvoiceTitleFragment invoiceTitleFragment;
    /**
     * Receives the single message that renderPages sends when page rendering finishes, and turns
     * the rendered pages into the bitmaps that get printed.
     */
    private PrintHandler printHandler;
    /**
     * Set to true when select mode starts from the top menu's select item. Share and rename events
     * read it to label themselves as menu selection rather than long press, then reset it to
     * false.
     */
    private  boolean firstSelect;
    /**
     * Stamped in onResume and reported in onStop as the start time of this visit.
     */
    private long startTime;
    /**
     * Created on first use and kept afterwards, so the same dialog instance can save its query
     * when a result is opened.
     */
    private SearchDialog searchDialog;

    @BindView(R.id.all_select_layout)LinearLayout allSelectLayout;
    @BindView(R.id.all_select)  CheckBox allSelect;
    /**
     * One entry per rendered page (bitmap plus its height), appended by the render thread and read
     * by PrintHandler; printFiles clears it before each print.
     */
    private List<PrintModel> printModels = new ArrayList<>();
    /**
     * Absolute paths of the cached PNG files the render thread wrote; PrintHandler deletes these
     * files once their bitmaps have been collected.
     */
    private List<String> printPaths = new ArrayList<>();
    /**
     * The final, ordered page bitmaps handed to OfdUtils.printPages, either one per page or with
     * pairs merged.
     */
    private List<Bitmap> printBitmaps = new ArrayList<>();

    @BindView(R.id.btn_derivedData)
    Button mBtnDerivedData;
    /**
     * The invoices chosen for a multi-file print, stored by renderPages so PrintHandler can report
     * how many files were printed.
     */
    List<InvoiceInfo2> selectedFiles;

    @BindView(R.id.pdfImg)
    ImageView pdfImg;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_clip;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initListeners() {

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(Bundle savedInstanceState) {

        // An empty StateListDrawable removes the default radio and checkbox indicator, so only
        // each button's own background and text show its state.
        home.setButtonDrawable(new StateListDrawable());
        MyInvoice.setButtonDrawable(new StateListDrawable());
        invoiceTitle.setButtonDrawable(new StateListDrawable());
        allSelect.setButtonDrawable(new StateListDrawable());
        // Must run before any event is posted, or onEventMainThread misses it; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);


        // Styles the status bar and pads the app bar by the status bar height, so the toolbar
        // content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, 0);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Fragment setup goes through the handler instead of running inline, so it happens in a
        // later main-looper message.
        initHandler = new InvoiceClipActivity.InitHandler(this);
        initHandler.sendEmptyMessage(0);
        // Created here because renderPages posts to it from its worker thread and expects it to
        // exist.
        printHandler = new InvoiceClipActivity.PrintHandler(this);

    }

    /**
     * Receiver named in the pinned-shortcut callback PendingIntent; it takes no action when the
     * launcher reports the pin.
     */
    public static class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }


    /**
     * Asks the launcher (API 26 and up) to pin a shortcut that opens this activity with
     * ACTION_VIEW. It does nothing when pinning is unsupported, and shows a toast when the request
     * returns false.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void addDesktopShortcut() {
        ShortcutManager mShortcutManager = (ShortcutManager) getSystemService(SHORTCUT_SERVICE);

        if (mShortcutManager.isRequestPinShortcutSupported()) {

            Intent shortcutIntent = new Intent(this, InvoiceClipActivity.class);
            shortcutIntent.setAction(Intent.ACTION_VIEW);

            // The shortcut ID is a constant, so repeated requests refer to the same shortcut
            // rather than creating new ones.
            ShortcutInfo info = new ShortcutInfo.Builder(this, "The only id")
                    .setIcon(Icon.createWithResource(this, R.mipmap.ic_invoice))
                    .setShortLabel("云笺发票夹")
                    .setIntent(shortcutIntent)
                    .build();

            Intent pinnedShortcutCallbackIntent = new Intent(this, MyReceiver.class);
            // FLAG_IMMUTABLE stops the receiver from altering the callback intent;
            // FLAG_UPDATE_CURRENT reuses one PendingIntent for request code 0 and refreshes its
            // extras.
            PendingIntent successCallback = PendingIntent.getBroadcast(this, /* request code */0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // On failure the title page (index 2) uses customShow1 and every other page uses
            // customShow for the same message.
            if (!mShortcutManager.requestPinShortcut(info, successCallback.getIntentSender()))
                if (2 == mViewPager.getCurrentItem()) {
                    ToastUtil.customShow1("没有打开权限");
                } else{
                    ToastUtil.customShow("没有打开权限");
                }
        }
    }

    //添加到桌面快捷方式
    public static final String ACTION_INSTALL_SHORTCUT =
            "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Builds the pre-API-26 install broadcast: no duplicates, a fixed label, the given icon
     * resource, and a launch intent for this activity. The launch intent has no "ShortcutInfo"
     * extra, so InitHandler opens on the home page when started from it.
     */
    public void addLegacyShortcut(Context context,int IconRes) {
        //用于告诉 Launcher 进行快捷方式添加
        Intent addShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
        //是否允许重复创建
        addShortcutIntent.putExtra("duplicate", false);
        //快捷方式的名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "云笺发票夹");

        //需要快捷图标的源 id
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context,IconRes);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        //快捷方式启动 intent
        Intent launchIntent = new Intent();
        launchIntent.setClass(context,InvoiceClipActivity.class);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        context.sendBroadcast(addShortcutIntent);
    }

    /**
     * An empty operation only refreshes the count, the all-select box and the buttons; other
     * strings also run that action. Page 1 goes to file selection and every other index, including
     * 0, goes to title selection.
     */
    public void handleBottomAction(String operation){

        if (1 == mViewPager.getCurrentItem()){
            refreshFileSelection(operation);
        }else {
            refreshTitleSelection(operation);
        }
    }



    /**
     * Saves the search dialog's current query and sets it to skip restoring before leaving for the
     * details screen. It then logs a details-click event with the item's name, source and returned
     * flag.
     */
    public void onSearchItemClick(InvoiceInfo2 info, boolean invoice) {
        searchDialog.saveCurrentQuery();
        searchDialog.setSkipRestore(true);
        openDetails(info.getPath(), invoice);
        String method = "发票夹 搜索";
        Event.Screen  event =  new Event.Screen("IN.DetailsClick",method, new Event.Screen.DetailsEvent(
                info.getName(),info.getFileSource() ,info.isReturned()));
        FileUtil.logUpEvent(event.toString());
    }

    /**
     * Closes the share picker, builds one web-link card (fixed URL, title, thumbnail, description)
     * and logs the chosen id. It then maps the id to a SHARE_MEDIA platform; an id matching no
     * branch is only logged.
     */
    @Override
    public void onShare(String id, String tag, boolean immediately) {
        shareDialog.dismiss();

        String url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.dorvador.ofdreader";
        UMWeb web = new UMWeb(url);
        //标题
        web.setTitle("国标版式 智慧阅读");
        //缩略图
        UMImage thumb =  new UMImage(this, R.drawable.share_pic);
        web.setThumb(thumb);
        //描述
        String info =
                "云笺OFD阅读软件是一款基于我国自主OFD标准的版式阅读软件产品，不仅支持OFD/PDF电子文件的阅读浏览、文档操作、图文注释等通用版式处理功能，还根据公务办公特点，提供原笔迹签批、电子印章、语义应用、修订标记等公务应用扩展功能。本软件体积小巧、高效稳定，支持各类自主可控软硬件环境，为用户提供卓越的电子文件阅读与处理体验。";
        web.setDescription(info);
        FileUtil.logUpEvent(new Event.FriendShare("FriendShareMethod", id).toString());
        // Each branch checks first that the target app's package is installed. The two ids of one
        // platform family share one package check, and a missing app gets a toast instead of a
        // share.
        if (id.equals("weixin")) {
            if (AppTools.isAvilible(InvoiceClipActivity.this, "com.tencent.mm")) {
                new ShareAction(((InvoiceClipActivity) getActivityContext())).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web).setCallback(this).share();
            } else {
                ToastUtil.customShow("请先安装微信！");
            }
        } else if (id.equals("weixin_circle")) {
            if (AppTools.isAvilible(InvoiceClipActivity.this, "com.tencent.mm")) {
                new ShareAction(((InvoiceClipActivity) getActivityContext()))
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(this).share();
            } else {
                ToastUtil.customShow("请先安装微信！");
            }
        } else if (id.equals("qq")) {
            if (AppTools.isAvilible(InvoiceClipActivity.this, "com.tencent.mobileqq")) {
                new ShareAction(((InvoiceClipActivity) getActivityContext())).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web).setCallback(this).share();
            } else {
                ToastUtil.customShow("请先安装QQ！");
            }
        } else if (id.equals("qzone")) {
            if (AppTools.isAvilible(InvoiceClipActivity.this, "com.tencent.mobileqq")) {
                new ShareAction(((InvoiceClipActivity) getActivityContext())).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web).setCallback(this).share();
            } else {
                ToastUtil.customShow("请先安装QQ！");
            }
        } else if (id.equals("sina")) {
            if (AppTools.isAvilible(InvoiceClipActivity.this, "com.sina.weibo")) {
                new ShareAction(((InvoiceClipActivity) getActivityContext())).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web).setCallback(this).share();
            } else {
                ToastUtil.customShow("请先安装新浪微博！");
            }
        }
    }

    /**
     * UMShareAPI needs the results of the activities it launched in order to finish a share and
     * call back onResult, onError or onCancel on this listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(InvoiceClipActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The visible all-select bar is what marks select mode. In that mode Back leaves select
        // mode; otherwise it closes the activity.
        if (allSelectLayout.getVisibility() == View.VISIBLE){
            allSelectLayout.setVisibility(View.GONE);
            exitSelectMode();
        }else {
            finish();
        }
    }

    @Override
    public void onStart(SHARE_MEDIA arg0) {

    }

    @Override
    public void onResult(SHARE_MEDIA arg0) {
        // 分享成功
        reportShareResult(arg0, "分享成功", null);
    }

    /**
     * Only a WEIXIN error prints its stack trace; the other platform branches are empty, and every
     * platform then logs a failure with the throwable's message.
     */
    @Override
    public void onError(SHARE_MEDIA arg0, Throwable arg1) {
        // 分享错误
        if (arg0 == SHARE_MEDIA.WEIXIN) {
            arg1.printStackTrace();
        } else if (arg0 == SHARE_MEDIA.WEIXIN_CIRCLE) {

        } else if (arg0 == SHARE_MEDIA.QQ) {

        } else if (arg0 == SHARE_MEDIA.SINA) {

        }
        reportShareResult(arg0, "分享失败", arg1.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA arg0) {
        // 分享取消
        reportShareResult(arg0, "分享取消", null);
    }

    /**
     * Logs a FriendShareResult event with the platform name, the outcome label and, for errors
     * only, the error message (null otherwise).
     */
    private void reportShareResult(SHARE_MEDIA arg0, String first, String second) {
        Event.FriendShare event = new Event.FriendShare("FriendShareResult", arg0.getName(), first, second);
        FileUtil.logUpEvent(event.toString());
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);

        // Drops queued handler messages so no fragment setup or print step runs after destruction;
        // the weak references alone would not stop a message that is already queued.
        initHandler.removeCallbacksAndMessages(null);
        printHandler.removeCallbacksAndMessages(null);
    }

    // 底部导航 列表-的多选
    private void refreshFileSelection(String operation) {

        // 显示状态改变样式
        List<InvoiceInfo2> invoices = myInvoiceFragment.invoiceAdapter.getSelectedInvoices();

        // Handles the invoice list page. It loads every invoice row so the selection can be
        // compared with the table size: with 5 rows, 5 selected checks the box with the "取消全选"
        // label and 4 selected unchecks it with "全选".
        List<InvoiceInfo2> items =  SQLite.select().from(InvoiceInfo2.class)
                .where().queryList();
        headingTitle.setText("已选择" + invoices.size() + "项");

        // The box is only synced on the empty refresh operation, so clicking an action button
        // leaves its state alone.
        if ("".equals(operation)){
            if (items.size() ==invoices.size()){
                allSelect.setChecked(true);
                allSelect.setText("取消全选");
            }else{
                allSelect.setChecked(false);
                allSelect.setText("全选");
            }
        }
        // Button rules: none selected disables all five; one selected enables all; two or more
        // disable rename and share, because those act on the first item only.
        if (invoices.size() == 0){
            mBtnPrint.setEnabled(false);
            mBtnDelete.setEnabled(false);
            mBtnRename.setEnabled(false);
            mBtnShare.setEnabled(false);
            mBtnDerivedData.setEnabled(false);
        }else if (1 == invoices.size()){
            mBtnPrint.setEnabled(true);
            mBtnDelete.setEnabled(true);
            mBtnRename.setEnabled(true);
            mBtnShare.setEnabled(true);
            mBtnDerivedData.setEnabled(true);
        }else {
            mBtnPrint.setEnabled(true);
            mBtnDelete.setEnabled(true);
            mBtnRename.setEnabled(false);
            mBtnShare.setEnabled(false);
            mBtnDerivedData.setEnabled(true);
        }

        // Deletion waits for the confirm dialog; that dialog deletes and leaves select mode on its
        // own.
        if ("删除".equals(operation)) {
            showDeleteDialog(invoices, null);
        }

        /**分享*/
        if ("分享".equals(operation)){
            // Shares only the first selected file; the share button is enabled only when exactly
            // one invoice is selected.
            ShareHelper.shareFile(InvoiceClipActivity.this,new File(invoices.get(0).getPath()));
            exitSelectMode();
            Event.Screen  event ;
            if (firstSelect){
                event = new Event.Screen("FileShareClick", "发票夹列表 选择");
                firstSelect = false;
            }else {
                event = new Event.Screen("FileShareClick", "发票夹列表 长按");
            }
            FileUtil.logUpEvent(event.toString());
        }

        /**打印*/
        if ("打印".equals(operation)){
            // Print handling branches on the count inside printFiles: one file prints directly,
            // several open the layout popup.
            printFiles(invoices);
        }

        /**重命名*/
        if ("重命名".equals(operation)){
            // The rename dialog is shown first and select mode is left at once. The dialog's
            // listener keeps its own reference to the selected list, so the rename still works
            // afterwards.
            showRenameDialog(invoices);
            exitSelectMode();
            Event.Screen  event ;
            if (firstSelect){
                event = new Event.Screen("RenameClick", "发票夹列表 选择");
                firstSelect = false;
            }else {
                event = new Event.Screen("RenameClick", "发票夹列表 长按");
            }
            FileUtil.logUpEvent(event.toString());
        }

        /**导出数据*/
        if ("导出数据".equals(operation)){
            // Exports every selected invoice, then logs the export with the selection size.
            InvoiceExporter.exportInvoices(this,invoices);
            exitSelectMode();
            FileUtil.logUpEvent(new Event.Screen("IN.ExportClick", "发票夹列表 长按",
                    new Event.Screen.ExportEvent(invoices.size())).toString());
        }
        // Refreshes the title adapter whichever operation ran, even though this path handles the
        // invoice page.
        invoiceTitleFragment.adapter.notifyDataSetChanged();
    }


    // 删除多个特定选中 的文件

    private void showDeleteDialog(List<InvoiceInfo2> invoices, List<InvoiceTitleInfo> titleInfos) {
        // Either list may be null: the invoice page passes only invoices and the title page only
        // titles. Confirm deletes title rows by id and invoice rows by path, then posts the
        // matching refresh event. Both buttons close the dialog and leave select mode.
        View view = LayoutInflater.from(this).inflate(R.layout.invoice_delete_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        break;
                    case R.id.dialog_confirm:
                        if (titleInfos != null) {
                            for (InvoiceTitleInfo titleInfo : titleInfos) {
                                SQLite.delete(InvoiceTitleInfo.class).where(InvoiceTitleInfoAdapter.ID.eq(titleInfo.getId()))
                                        .execute();
                            }
                            // Type 2 "刷新" is the same refresh event exitSelectMode posts for the
                            // title page.
                            EventBus.getDefault().post(new EventBusData(2, "刷新"));
                        }
                        if (invoices != null) {
                            for (InvoiceInfo2 info : invoices) {
                                SQLite.delete(InvoiceInfo2.class).where(InvoiceInfoAdapter.Path.eq(info.getPath())).execute();
                                // Only PNG invoices have their file removed from storage; other
                                // file types lose just their database row.
                                if ("png".equalsIgnoreCase(info.getFileType())) {
                                    OfdUtils.deleteFile(new File(info.getPath()));
                                }
                            }
                            EventBus.getDefault().post(new EventBusData(1, "刷新"));
                        }
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
                exitSelectMode();
            }
        };
        // The variable named confirm first holds the cancel view. Both buttons share one listener
        // that branches on the view id.
        View confirm = view.findViewById(R.id.dialog_cancel);
        confirm.setOnClickListener(listener);
        confirm = view.findViewById(R.id.dialog_confirm);
        confirm.setOnClickListener(listener);
    }



    /**
     * Runs on the main thread whatever thread posted. Type 4 "radioButton" refreshes the selection
     * UI, type 1 "发票打印" enters select mode, and type 1 "拍照添加发票" and type 2 "查看发票" switch to the
     * invoice list. Type 2 "查看全部" switches to the title page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData event) {
        if (event.getType() == 4 && "radioButton".equals(event.getMsg())) {
            // 底部导航 包含列表-与抬头-的多选
            handleBottomAction("");
        } else if (event.getType() == 1) {
            if ("发票打印".equals(event.getMsg())) {
                enterSelectMode();
            }
            if ("拍照添加发票".equals(event.getMsg())) {
                mViewPager.setCurrentItem(1);
                headingTitle.setText(R.string.my_invoice);
                MyInvoice.setChecked(true);
                // Posting from inside this subscriber does not loop: type-1 "刷新" matches no branch
                // here.
                EventBus.getDefault().post(new EventBusData(1, "刷新"));
            }
        } else if (event.getType() == 2 && "查看全部".equals(event.getMsg())) {
            mViewPager.setCurrentItem(2);
            headingTitle.setText(R.string.invoice_title);
            invoiceTitle.setChecked(true);

            invoiceTitleFragment.adapter.notifyDataSetChanged();
        } else if (event.getType() == 2 && "查看发票".equals(event.getMsg())) {
            mViewPager.setCurrentItem(1);
            headingTitle.setText(R.string.my_invoice);
            search.setVisibility(View.VISIBLE);
            MyInvoice.setChecked(true);
            myInvoiceFragment.invoiceAdapter.notifyDataSetChanged();
        }
    }

    // 进入多选模式
    private void enterSelectMode() {
        // Swaps the header into select mode (cancel shown; more, search and back hidden;
        // all-select bar shown) and switches the current list's adapter. It then recounts through
        // handleBottomAction.
        cancle.setVisibility(View.VISIBLE);
        actionMore.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        headerOutSelect.setVisibility(View.GONE);
        allSelectLayout.setVisibility(View.VISIBLE);
        setAdapterSelectMode(true);
        if (1 == mViewPager.getCurrentItem()) {
            myInvoiceFragment.setControlsEnabled(false);
        }
        if (2 == mViewPager.getCurrentItem()) {
            // The empty refresh at the end runs refreshTitleSelection on this page, which hides
            // the add-title entry again, so hidden is the final state.
            invoiceTitleFragment.setAddTitleHidden(false);
        }
        handleBottomAction("");
    }

    // 退出多选
    private void exitSelectMode() {
        // Reverses enterSelectMode. Search is hidden first and shown again only on the invoice
        // page, and the current page gets its refresh event and its heading back. On page 0 only
        // the shared header resets apply.
        cancle.setVisibility(View.GONE);
        actionMore.setVisibility(View.VISIBLE);
        headerOutSelect.setVisibility(View.VISIBLE);
        allSelectLayout.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        setAdapterSelectMode(false);

        if (1 == mViewPager.getCurrentItem()) {
            search.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new EventBusData(1, "刷新"));
            myInvoiceFragment.setControlsEnabled(true);
            headingTitle.setText(R.string.my_invoice);
        }
        if (2 == mViewPager.getCurrentItem()) {
            EventBus.getDefault().post(new EventBusData(2, "刷新"));
            invoiceTitleFragment.setAddTitleHidden(false);
            headingTitle.setText(R.string.invoice_title);
        }
    }

    // 切换当前列表的多选状态及底部按钮
    private void setAdapterSelectMode(boolean selectMode) {
        // On the invoice page it toggles the list adapter's select mode and shows rename, print,
        // export and the pdf image. On the title page it toggles the title adapter's edit mode and
        // hides those, leaving share and delete. If the fragment or adapter is not ready yet it
        // returns before the bar swap.
        if (1 == mViewPager.getCurrentItem()) {
            InvoiceListAdapter adapter;
            if (myInvoiceFragment == null || (adapter = myInvoiceFragment.invoiceAdapter) == null) {
                return;
            }
            adapter.setSelectMode(selectMode);
            myInvoiceFragment.invoiceAdapter.notifyDataSetChanged();
            mBtnRename.setVisibility(View.VISIBLE);
            mBtnPrint.setVisibility(View.VISIBLE);
            mBtnDerivedData.setVisibility(View.VISIBLE);
            pdfImg.setVisibility(View.VISIBLE);
        } else if (2 == mViewPager.getCurrentItem()) {
            InvoiceTitleAdapter adapter;
            if (invoiceTitleFragment == null || (adapter = invoiceTitleFragment.adapter) == null) {
                return;
            }
            adapter.setEditMode(selectMode);
            invoiceTitleFragment.adapter.notifyDataSetChanged();
            mBtnRename.setVisibility(View.GONE);
            mBtnPrint.setVisibility(View.GONE);
            pdfImg.setVisibility(View.GONE);
            mBtnDerivedData.setVisibility(View.GONE);
        }
        // In select mode the action bar (line_title) replaces the tab radio group (line).
        if (selectMode) {
            line.setVisibility(View.GONE);
            line_title.setVisibility(View.VISIBLE);
        } else {
            line_title.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }
    }

    // 底部导航 抬头的多选
    private void refreshTitleSelection(String operation) {
        // 显示状态改变样式
        List<InvoiceTitleInfo> titleInfos = invoiceTitleFragment.adapter.getSelectedTitles();
        // Handles the title page. It loads every title row so the all-select box follows the same
        // count comparison as the invoice page, and it sets only the delete and share buttons.
        List<InvoiceTitleInfo> items =  SQLite.select().from(InvoiceTitleInfo.class).where().queryList();
        // Title selection hides the add-title entry while the title list is in selection
        // handling.
        invoiceTitleFragment.setAddTitleHidden(true);
        headingTitle.setText("已选择" + titleInfos.size() + "项");
        if ("".equals(operation)){

            if (items.size() ==titleInfos.size()){
                allSelect.setChecked(true);
                allSelect.setText("取消全选");
            }else{
                allSelect.setChecked(false);
                allSelect.setText("全选");
            }
        }

        // Share works on the first title only, so it is enabled for exactly one selection; delete
        // is enabled for one or more.
        if (titleInfos.size() == 0) {
            mBtnDelete.setEnabled(false);
            mBtnShare.setEnabled(false);
        } else if (1 == titleInfos.size()) {
            mBtnDelete.setEnabled(true);
            mBtnShare.setEnabled(true);
        } else {
            mBtnDelete.setEnabled(true);
            mBtnShare.setEnabled(false);
        }

        /**删除*/
        if ("删除".equals(operation)) {
            showDeleteDialog(null, titleInfos);
        }

        /**分享*/
        if ("分享".equals(operation)){
            String shareMsg = "";
            // An enterprise number of "无" marks a personal title, shared as name, phone and email.
            // Any other value adds tax number, company address and phone, bank and account.
            if ("无".equals(titleInfos.get(0).getEnterpriseNumber())) {
                shareMsg = "抬头类型：个人\n名称：" + titleInfos.get(0).getEnterpriseName() + "\n手机号：" + titleInfos.get(0).getPhone() + "\n电子邮箱：" + titleInfos.get(0).getMail() + "\n";
            } else {
                shareMsg = "抬头类型：企业\n名称：" + titleInfos.get(0).getEnterpriseName() + "\n税号：" + titleInfos.get(0).getEnterpriseNumber()
                        + "\n企业地址：" + titleInfos.get(0).getCompanyAddress()
                        + "\n企业电话：" + titleInfos.get(0).getCompanyPhone()
                        + "\n开户银行：" + titleInfos.get(0).getBankDeposit()
                        + "\n银行账号：" + titleInfos.get(0).getBankAccount()
                        + "\n手机号：" + titleInfos.get(0).getPhone()
                        + "\n电子邮箱：" + titleInfos.get(0).getMail() + "\n";
            }
            ShareHelper.shareText(InvoiceClipActivity.this,shareMsg);
            exitSelectMode();
            Event.Screen  event ;
            if (firstSelect){
                event = new Event.Screen("IN.TitleShareClick", "发票抬头列表  选择");
                firstSelect = false;
            }else {
                event = new Event.Screen("IN.TitleShareClick", "发票抬头 长按");
            }
            FileUtil.logUpEvent(event.toString());
        }
    }

    /**
     * Holds the activity weakly so a queued message cannot keep a finished activity alive. If the
     * activity has been collected, the message is ignored.
     */
    public static class InitHandler extends Handler {
        final WeakReference<InvoiceClipActivity> activityRef;

        public InitHandler(InvoiceClipActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InvoiceClipActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Existing fragment instances are reused and a fresh list is built in page order, so
            // setup can run again without duplicating fragments.
            activity.fragments = new ArrayList<>();
            if (activity.homeFragment == null) {
                activity.homeFragment = new HomeFragment();
            }
            activity.fragments.add(activity.homeFragment);

            if (activity.myInvoiceFragment == null) {
                activity.myInvoiceFragment = new MyInvoiceFragment();
            }
            activity.fragments.add(activity.myInvoiceFragment);

            if (activity.invoiceTitleFragment == null) {
                activity.invoiceTitleFragment = new InvoiceTitleFragment();
            }
            activity.fragments.add(activity.invoiceTitleFragment);
            activity.pagerAdapter = new SubPagerAdapter(activity.getSupportFragmentManager());
            activity.pagerAdapter.setData(activity.fragments);
            activity.mViewPager.setAdapter(activity.pagerAdapter);
            // Swiping is turned off so the page only changes through the radio buttons and
            // setCurrentItem.
            activity.mViewPager.setNoScroll(true);
            activity.mViewPager.setOffscreenPageLimit(0);
            // A launch intent whose "ShortcutInfo" extra equals "ShortcutInfo" opens the invoice
            // list with search visible; anything else opens the home page.
            if ("ShortcutInfo".equals(activity.getIntent().getStringExtra("ShortcutInfo"))) {
                activity.mViewPager.setCurrentItem(1);
                activity.MyInvoice.setChecked(true);
                activity.search.setVisibility(View.VISIBLE);
                activity.headingTitle.setText(R.string.my_invoice);
            } else {
                activity.mViewPager.setCurrentItem(0);
                activity.home.setChecked(true);
                activity.search.setVisibility(View.GONE);
                activity.headingTitle.setText(R.string.invoice_clip);
            }
        }
    }


    /**
     * Butter Knife routes clicks on all listed ids to this one method, which branches on the view
     * id.
     */
    @OnClick({R.id.home, R.id.MyInvoice, R.id.search, R.id.actionMore, R.id.headerOutSelect,
            R.id.invoiceTitle, R.id.cancel, R.id.btn_rename, R.id.btn_print, R.id.btn_share, R.id.btn_delete, R.id.all_select_layout,
            R.id.btn_derivedData})
    public void OnClick(View view) {

        switch (view.getId()) {
            case R.id.headerOutSelect:
                finish();
                break;
            case R.id.home:
                selectTab(0, R.string.invoice_clip, true, false, false);
                headerOutSelect.setVisibility(View.VISIBLE);
                // Going to the home tab also posts a type-0 event for subscribers.
                EventBus.getDefault().post(new EventBusData(0, "发票抬头"));
                break;
            case R.id.MyInvoice:
                selectTab(1, R.string.my_invoice, false, true, false);
                FileUtil.logUpEvent(new Event.Screen("IN.ListTabClick", "发票夹 列表").toString());
                break;
            case R.id.invoiceTitle:
                selectTab(2, R.string.invoice_title, false, false, true);
                FileUtil.logUpEvent(new Event.Screen("IN.TitleClick", "发票抬头tab").toString());
                break;

            case R.id.actionMore:
                // Returns early when MethodCallGuard reports this id as suppressed, so the menu
                // and the search dialog open only once per allowed click.
                if (MethodCallGuard.isSuppressed(view.getId())) return;

                showActionMenu();

                break;
            case R.id.search:
                if (MethodCallGuard.isSuppressed(view.getId())) return;

                showSearchDialog();
                FileUtil.logUpEvent(new Event.Screen("SearchClick", "发票夹 列表").toString());
                break;
            case R.id.cancel:
                exitSelectMode();
                break;
            // When the box is checked it calls invertSelection, otherwise toggleSelectAll, on the
            // current page's adapter. The following empty refresh recounts from the adapter's real
            // selection, and may relabel the box.
            case R.id.all_select_layout:
                if (1 == mViewPager.getCurrentItem()) {
                    if (allSelect.isChecked()){
                        allSelect.setChecked(false);
                        allSelect.setText("全选");
                        myInvoiceFragment.invoiceAdapter.invertSelection();
                    }else {
                        allSelect.setChecked(true);
                        allSelect.setText("取消全选");
                        myInvoiceFragment.invoiceAdapter.toggleSelectAll();
                    }
                } else if (2 == mViewPager.getCurrentItem()) {
                    if (allSelect.isChecked()){
                        allSelect.setChecked(false);
                        allSelect.setText("全选");
                        invoiceTitleFragment.adapter.invertSelection();
                    }else {
                        allSelect.setChecked(true);
                        allSelect.setText("取消全选");
                        invoiceTitleFragment.adapter.toggleSelectAll();
                    }
                }

                handleBottomAction("");
                break;
            case R.id.btn_print:
                handleBottomAction("打印");
                break;
            case R.id.btn_share:
                handleBottomAction("分享");
                break;
            case R.id.btn_rename:
                handleBottomAction("重命名");
                break;
            case R.id.btn_delete:
                handleBottomAction("删除");
                break;
            case R.id.btn_derivedData:
                handleBottomAction("导出数据");
                break;
            default:
                break;
        }
    }

    // 界面切换时 的状态处理
    private void selectTab(int position, int headingTitle, boolean home, boolean myInvoice, boolean invoiceTitle) {
        // Changes the page before exitSelectMode runs, so the reset, refresh event and heading
        // apply to the newly shown page.
        mViewPager.setCurrentItem(position);
        this.headingTitle.setText(headingTitle);
        this.home.setChecked(home);
        MyInvoice.setChecked(myInvoice);
        this.invoiceTitle.setChecked(invoiceTitle);
        exitSelectMode();
    }

    // 进入发票夹等里的 item
    private void openDetails(String path, boolean invoice) {
        // The details screen gets the file path and whether the entry is an invoice through the
        // "path" and "isInvoice" extras.
        Intent intent = new Intent(InvoiceClipActivity.this, InvoiceDetailsActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("isInvoice", invoice);
        startActivity(intent);
    }

    // 重命名选中的单个发票文件
    private void showRenameDialog(List<InvoiceInfo2> invoices) {
        // Works only when exactly one invoice is given; otherwise it shows a toast. The original
        // extension, from the last dot and including it, is kept: "a.b.ofd" keeps ".ofd" and only
        // the base name is edited.
        if (invoices.size() == 1) {
            File file = new File(invoices.get(0).getPath());
            RenameDialog renameDialog = new RenameDialog(this, "重命名文件");
            renameDialog.show();
            String name = file.getName();
            String suffix = name.substring(name.lastIndexOf("."), name.length());
            renameDialog.setFile(file);
            WindowManager.LayoutParams attributes = renameDialog.getWindow().getAttributes();
            // In landscape the dialog width is set from the screen height, in portrait from the
            // screen width.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                attributes.width = DeviceUtils.getScreenHeight(this);
            } else {
                attributes.width = DeviceUtils.getScreenWidth(this);
            }
            renameDialog.getWindow().setAttributes(attributes);
            renameDialog.setListener(new RenameDialog.RenameListener() {
                @Override
                public void onRename(String newName) {
                    try {
                        // getUniqueFile picks the target name. Only when that file does not exist
                        // yet is the rename done on disk and in the database; otherwise the user
                        // gets a name-exists toast and a failure report.
                        File newFile = FileUtil.getUniqueFile(file.getParent() + File.separator, newName + suffix);
                        if (!newFile.exists()) {
                            FileUtil.renameFile(file.getAbsolutePath(), newFile.getAbsolutePath());
                            Update<InvoiceInfo2> update = SQLite.update(InvoiceInfo2.class);
                            // Path and Name are set in one update, matched on the old path, so the
                            // row follows the renamed file.
                            Operator<?>[] operators = new Operator<?>[2];
                            Property<String> path = InvoiceInfoAdapter.Path;
                            operators[0] = path.eq(newFile.getAbsolutePath());
                            operators[1] = InvoiceInfoAdapter.Name.eq(newFile.getName());
                            update.set(operators).where(path.eq(invoices.get(0).getPath())).execute();
                            EventBus.getDefault().post(new EventBusData(1, "刷新"));
                            exitSelectMode();
                            // Folder records still point at the old path until this runs, so it
                            // has to come after the file rename.
                            FileUtil.updateFolderPathInDb(invoices.get(0).getPath(), newFile.getAbsolutePath());
                            OfdUtils.sendRenameResult("发票夹列表 长按", true, "");
                        } else {
                            ToastUtil.customShow("文件名已存在");
                            OfdUtils.sendRenameResult("发票夹列表 长按", false, "文件名已存在");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Cancelling the rename dialog also leaves select mode.
            renameDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    exitSelectMode();
                }
            });
        } else {
            ToastUtil.customShow("只能修改一个文件名称");
        }
    }


    // 顶部更多菜单弹窗
    private void showActionMenu() {
        // The popup is anchored under the more icon, 15 dp to the left. Focus, a transparent
        // background and outside-touch let a tap outside close it.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupTableView = inflater.inflate(R.layout.menu_invoice_layout, new LinearLayout(this));

        final PopupWindow popupWindow = new PopupWindow(popupTableView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(imgActionMore, DeviceUtils.dip2px(this, -15.0f), 0);


        TextView actionselect = popupTableView.findViewById(R.id.action_select);
        View view = popupTableView.findViewById(R.id.view);

        TextView createDesktopIcons = popupTableView.findViewById(R.id.createDesktopIcons);
        TextView recommendFriend = popupTableView.findViewById(R.id.recommendFriend);
        TextView actionAbout = popupTableView.findViewById(R.id.actionAbout);
        TextView actionHelp = popupTableView.findViewById(R.id.actionHelp);

        View.OnClickListener listener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.createDesktopIcons:


                        // The explanation dialog opens first; the runtime check then chooses a
                        // pinned shortcut on API 26 and up and the legacy broadcast below it.
                        showShortcutDialog();
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            addDesktopShortcut();
                        } else {
                            addLegacyShortcut(InvoiceClipActivity.this,R.mipmap.ic_invoice);
                        }
                        FileUtil.logUpEvent(new Event.Screen("IN.AddIconClick", "发票夹 顶部菜单栏").toString());
                        break;
                    case R.id.action_select:
                        // Set before the empty-table check, so the flag stays true even when
                        // select mode is not entered.
                        firstSelect = true;
                        if (1 == mViewPager.getCurrentItem()){
                            List<InvoiceInfo2> items =  SQLite.select().from(InvoiceInfo2.class)
                                    .where().queryList();
                            // Select mode is refused when the current page's table has no rows,
                            // using the same toast choice by page as addDesktopShortcut.
                            if(items == null || items.size() == 0){
                                ToastUtil.customShow("暂无可选项");
                                popupWindow.dismiss();
                                return;
                            }
                        }else if (2 == mViewPager.getCurrentItem()){
                            List<InvoiceTitleInfo> items =  SQLite.select().from(InvoiceTitleInfo.class)
                                    .where().queryList();
                            if(items == null || items.size() == 0){
                                ToastUtil.customShow1("暂无可选项");
                                popupWindow.dismiss();
                                return;
                            }
                        }
                        enterSelectMode();
                        break;

                    case R.id.recommendFriend:
                        // 拉起分享弹窗

                        shareDialog = new ShareDialog();
                        shareDialog.setShareListener(InvoiceClipActivity.this);
                        shareDialog.show(getSupportFragmentManager(), "share_url");
                        FileUtil.logUpEvent(new Event.Screen("FriendShareClick", "发票夹 顶部菜单栏").toString());
                        break;
                    case R.id.actionHelp:
                        startActivity(new Intent(InvoiceClipActivity.this, HelpActivity.class));

                        FileUtil.logUpEvent(new Event.Screen("HelpClick", "发票夹 顶部菜单栏").toString());
                        break;
                    case R.id.actionAbout:
                        startActivity(new Intent(InvoiceClipActivity.this, AboutActivity.class));
                        break;
                    default:
                        break;
                }
                // Every menu item, including unmatched ids, closes the popup, except the
                // empty-table return, which closes it itself.
                popupWindow.dismiss();
            }
        };
        recommendFriend.setOnClickListener(listener);
        actionAbout.setOnClickListener(listener);
        actionHelp.setOnClickListener(listener);
        createDesktopIcons.setOnClickListener(listener);
        actionselect.setOnClickListener(listener);

        // Selection makes no sense on the home page, so the select item and its divider are shown
        // only on pages 1 and 2.
        if (mViewPager.getCurrentItem() != 0){
            actionselect.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void showShortcutDialog() {
        // Info dialog whose only wired button, OK, closes it.
        View view = LayoutInflater.from(this).inflate(R.layout.invoice_shortcut_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ok:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }

            }
        };

        View confirm = view.findViewById(R.id.ok);
        confirm.setOnClickListener(listener);
    }

    private void showSearchDialog() {
        // All invoices are loaded when the dialog opens, so the search fragment works on a
        // snapshot taken at that moment.
        List<InvoiceInfo2> invoices = SQLite.select()
                .from(InvoiceInfo2.class).where()
                .queryList();
        if (searchDialog == null) {
            searchDialog = new SearchDialog(0);
        }
        // The dialog is reused, but a new search fragment is attached each time; touching the
        // results hides the keyboard.
        searchDialog.setReady()
                .setUseFragmentSearch(true);
        InvoiceSearchFragment searchFragment = new InvoiceSearchFragment(this, invoices);
        searchFragment.setTouchCallback(new InvoiceSearchFragment.TouchCallback() {
            @Override
            public void onTouched() {
                searchDialog.hideKeyboard();
            }
        });
        searchDialog.setSearchFragment(searchFragment);
        searchDialog.show(getSupportFragmentManager(), "search");
    }


    private void printFiles(List<InvoiceInfo2> invoices) {

        // The shared print buffers are cleared so pages from an earlier print are not printed
        // again.
        printModels.clear();
        printPaths.clear();
        printBitmaps.clear();
        pendingPaths.clear();

        // A single invoice is printed straight from its path on a worker thread under a blocking
        // wait dialog; select mode is left on the UI thread afterwards.
        if (invoices.size() == 1) {
            // 单选时直接打印
            final WaitDialog dialog = new WaitDialog();
            dialog.setBlockBackKey(true);
            dialog.show(getSupportFragmentManager(), "HintDialog");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OfdUtils.printPages(InvoiceClipActivity.this, invoices.get(0).getPath(), null);
                    String method = "发票夹列表 长按";

                    Event.Screen  event ;
                    event =  new Event.Screen("IN.PrintClick " ,method,new Event.Screen.PrintEvent(true,invoices.size()));
                    FileUtil.logUpEvent(event.toString());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exitSelectMode();
                        }
                    });

                }
            }).start();
        } else {
            // Several invoices open a bottom popup with the window dimmed to half alpha, where the
            // user picks the page layout before printing.
            View contentView = LayoutInflater.from(this).inflate(R.layout.invoice_print_popup, null);
            final PopupWindow popupWindow = new PopupWindow(contentView);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            OfdUtils.setWindowAlpha(0.5f, this);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.pop_bottom_style);
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

            printOneButton = contentView.findViewById(R.id.one);
            View confirm = contentView.findViewById(R.id.confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing runs the listener below first, which restores the alpha and
                    // leaves select mode; renderPages then works from the invoices list it was
                    // passed.
                    popupWindow.dismiss();
                    renderPages(invoices);
                }
            });
            // One page per sheet is the default choice.
            printOneButton.setChecked(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    OfdUtils.setWindowAlpha(1.0f, InvoiceClipActivity.this);
                    exitSelectMode();
                }
            });

        }
    }


    /**
     * Read by PrintHandler to choose between one page per sheet and merging pages in pairs.
     */
    private RadioButton printOneButton;
    private List<String> pendingPaths  = new ArrayList<>();
    /**
     * Runs on the main looper once renderPages has posted. It groups printModels into consecutive
     * pairs, so five pages give [0,1], [2,3], [4]. It then builds printBitmaps, deletes the cached
     * PNGs, prints and closes the wait dialog.
     */
    public static class PrintHandler extends Handler {
        final WeakReference<InvoiceClipActivity> activityRef;
        public PrintHandler(InvoiceClipActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InvoiceClipActivity mainActivity = activityRef.get();
            if (mainActivity == null){
                return;
            }
            List<List<PrintModel>> lists = new ArrayList<>();
            for (int i = 0; i < mainActivity.printModels.size(); i = i + 2) {
                int count = 2;
                // The last chunk holds what is left: with 5 models and i = 4, 4 + 2 > 5, so count
                // is 1.
                if (i + 2 > mainActivity.printModels.size()) {
                    count = mainActivity.printModels.size() - i;
                }
                List<PrintModel> subList = mainActivity.printModels.subList(i, i + count);
                lists.add(subList);
            }
            // With one page per sheet, every bitmap is added in render order and the pairs are not
            // used.
            if (mainActivity.printOneButton.isChecked()) {
                for (PrintModel printModel : mainActivity.printModels) {
                    mainActivity.printBitmaps.add(printModel.getBitmap());
                }
                Event.Screen  event =  new Event.Screen("IN.PrintClick " ,"发票夹列表 长按",new Event.Screen.PrintEvent(true,mainActivity.selectedFiles.size()));
                FileUtil.logUpEvent(event.toString());
            } else {
                Event.Screen  event =  new Event.Screen("IN.PrintClick " ,"发票夹列表 长按",new Event.Screen.PrintEvent(false,mainActivity.selectedFiles.size()));
                FileUtil.logUpEvent(event.toString());
                for (List<PrintModel> list : lists) {
                    if (list.size() > 1) {
                        int height = list.get(0).getpageHeight() + list.get(1).getpageHeight();
                        // Two pages whose heights add up to less than 1500 px are merged into one
                        // sheet. 700 + 780 = 1480 merges; 800 + 800 = 1600 keeps them as two
                        // sheets.
                        if (height < 1500) {
                            mainActivity.printBitmaps.add(BitmapMerger.merge(list.get(0).getBitmap(), list.get(1).getBitmap()));
                        } else {
                            mainActivity.printBitmaps.add(list.get(0).getBitmap());
                            mainActivity.printBitmaps.add(list.get(1).getBitmap());
                        }
                    } else {
                        mainActivity.printBitmaps.add(list.get(0).getBitmap());
                    }
                }
            }
            // The bitmaps are already decoded in memory, so the cached PNG files can go before
            // printing.
            for (String path : mainActivity.printPaths) {
                OfdUtils.deleteFile(new File(path));
            }
            OfdUtils.printPages(mainActivity, null, mainActivity.printBitmaps);
            if (mainActivity.waitDialog != null) {
                mainActivity.waitDialog.dismiss();
            }
        }
    }

    private void renderPages(List<InvoiceInfo2> invoices) {
        // Saves the selection for PrintHandler's count and shows a wait dialog that blocks Back
        // until PrintHandler closes it.
        selectedFiles = invoices;
        waitDialog = new WaitDialog();
        waitDialog.setBlockBackKey(true);
        waitDialog.show(getSupportFragmentManager(), "HintDialog");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (InvoiceInfo2 invoice : invoices) {
                    try {
                        // Each invoice is opened, and each of its pages is exported to a PNG in
                        // the cache directory, decoded and recorded with its height and file path.
                        // An exception skips the rest of that invoice only.
                        Document document = Document.open(new File(invoice.getPath()), null);
                        for (int i = 0; i < document.getPageCount(); i++) {
                            if (!document.isOpen()) {
                                continue;
                            }
                            String filePath = getCacheDir().getAbsolutePath() + "/";
                            String name = System.currentTimeMillis() + ".png";
                            float[] pageWH = document.getPageWH(i);
                            // Pages with no size are skipped, as are pages reached after the
                            // document is no longer open.
                            if (pageWH == null) {
                                continue;
                            }
                            // The export scale is derived from a 1080 px target width against the
                            // page width converted from millimetres to pixels at the device dpi.
                            int percent = 1080 / OfdUtils.mmToPxByDpi(InvoiceClipActivity.this, pageWH[0]) * 100;
                            if (document.exportPicture(filePath, name, "PNG", i + "", false, OfdUtils.getScreenDensityDpi(InvoiceClipActivity.this), percent, 0, 0)) {
                                File file = new File(filePath + name);
                                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                                printModels.add(new PrintModel(bitmap, bitmap.getHeight()));
                                printPaths.add(file.getAbsolutePath());
                            }
                        }
                        document.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Posted once after all invoices are done, so PrintHandler sees the complete list
                // of pages.
                printHandler.sendEmptyMessage(0);
            }
        }).start();


    }

    // 进入界面的统计
    @Override
    protected void onResume() {
        // Records a show event and the start time of this visit.
        super.onResume();
        MobclickAgent.onEvent(getActivityContext(), "invoice_home_show");
        startTime = OfdUtils.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        // Reports the visit start time and stores the invoice folder's first-start flag as true.
        super.onStop();
        Event.InvoiceClipStart  event =  new Event.InvoiceClipStart(startTime);
        FileUtil.logUpEvent(event.toString());
        AppSP.putBoolean("invoiceClip_firstStart", true);
    }
}
