/*
 * Drives the home screen: a two-page pager holds a recent-documents fragment (page 0) and a
 * starred-documents fragment (page 1), and the activity runs every action on their rows. Fragments
 * call back through HomeActionCallback and hand over their current list, which is stored in items.
 * Check flags on that list are turned into selectedItems and the bottom action bar by
 * updateSelectionState. Most methods read or flip the shared selectionMode flag, and
 * enterSelectionMode and exitSelectionMode keep the views and both fragments in step with it.
 * Moving a file into the invoice folder runs on a worker thread: an OFD invoice is read directly,
 * while any other file is rendered to a JPEG, handed through MessageHandler to VatInvoiceOcr, and
 * both paths end by saving an InvoiceInfo2 row on the UI thread.
 */
package com.dorvador.ofdreader.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.permission.AppOpsUtils;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.Logger;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.SubPagerAdapter;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.OfdDocTable;
import com.dorvador.ofdreader.database.table.OfdFileSetting;
import com.dorvador.ofdreader.database.table.OfdFileSettingTable;
import com.dorvador.ofdreader.database.table.OpenFileInfo;
import com.dorvador.ofdreader.database.table.OpenFileInfoTable;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.dorvador.ofdreader.dialog.RenameDialog;
import com.dorvador.ofdreader.dialog.SearchDialog;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.fragment.BaseFragment;
import com.dorvador.ofdreader.fragment.HomeRecentFragment;
import com.dorvador.ofdreader.fragment.HomeStarFragment;
import com.dorvador.ofdreader.fragment.RecentlySearchFragment;
import com.dorvador.ofdreader.model.OCRModel;
import com.dorvador.ofdreader.service.VatInvoiceOcr;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdOperationUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.PermissionUtils;
import com.dorvador.ofdreader.util.ShareHelper;
import com.dorvador.ofdreader.util.ThemeHelper;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.models.InvoiceInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import callback.HomeActionCallback;

/**
 * 主页界面，显示最近阅读和星标文件列表
 */
public class RecentlyReadActivity extends BaseActivity implements HomeActionCallback {
    private static final String TAG = RecentlyReadActivity.class.getSimpleName();
    private static final String CODED_CONTENT_KEY = "codedContent";
    /**
     * Bundle key that initView reads to restore showVertical when the activity is recreated.
     */
    private final String verticalStateKey = "com.dorvador.ofdreader.activity.RecentlyReadActivity.SI_KEY_IS_SHOW_VERTICAL";
    /**
     * Display mode mirrored by home_switch. It is passed to both fragments' adapters and to the
     * more menu, and it is stored in AppSP under "isVertical" whenever the switch changes.
     */
    private boolean showVertical = true;

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    /**
     * Page 0 is recentFragment and page 1 is starFragment, matching the order they are added in
     * initView. setNoScroll(true) stops swiping between them while selection mode is on.
     */
    @BindView(R.id.viewpager)
    ControlScrollViewPager mViewPager;
    /**
     * Tab bar holding the recent, star and invoice-folder buttons. updateToolbarVisibility hides
     * it while selection mode is on.
     */
    @BindView(R.id.radio_group)
    RadioGroup radio_group;
    @BindView(R.id.recently)
    RadioButton recently;
    @BindView(R.id.star)
    RadioButton star;
    @BindView(R.id.invoiceClip)
    RadioButton invoiceClip;

    @BindView(R.id.scan)
    LinearLayout scan;
    @BindView(R.id.home_select)
    ImageView home_select;
    @BindView(R.id.actionMore)
    LinearLayout moreView;
    @BindView(R.id.img_action_more)
    ImageView img_action_more;
    @BindView(R.id.home_switch)
    CheckBox home_switch;
    @BindView(R.id.floatingButton)
    ImageView floatingButton;
    @BindView(R.id.headingTitle)
    TextView headingTitle;
    @BindView(R.id.search)
    LinearLayout mSearch;

    @BindView(R.id.cancel)
    LinearLayout cancel;
    @BindView(R.id.all_select_layout)
    LinearLayout all_select_layout;
    @BindView(R.id.all_select)
    CheckBox allSelect;
    @BindView(R.id.already_select)
    TextView already_select;


    /**
     * initView attaches the checked-change listener that maps the recently and star ids to pages
     * to this group, not to radio_group.
     */
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    /**
     * Bar of batch action buttons. It is visible only in selection mode and is toggled by
     * updateToolbarVisibility.
     */
    @BindView(R.id.bottom_layout)
    LinearLayout mBottomLayout;
    @BindView(R.id.btn_star)
    Button mBtnStar;
    @BindView(R.id.btn_rename)
    Button mBtnRename;
    @BindView(R.id.btn_shiftInInvoiceClip)
    Button mBshiftInInvoiceClip;
    @BindView(R.id.btn_share)
    Button mBtnShare;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;

    /**
     * A new dialog is created for each recognizeFile run. It is dismissed on success, on a
     * duplicate, or on an exception.
     */
    private WaitDialog waitDialog;

    private List<BaseFragment> fragments;
    private HomeRecentFragment recentFragment;
    private HomeStarFragment starFragment;
    private SubPagerAdapter pagerAdapter;
    /**
     * Rebuilt from the check flags on items each time updateSelectionState runs, and emptied by
     * exitSelectionMode. showMorePopup also appends its single row here so the shared delete
     * dialog can act on it.
     */
    private ArrayList<RecentlyReadDoc> selectedItems = new ArrayList<>();
    /**
     * Shared mode flag. Callers often set it to false and then call exitSelectionMode, which sets
     * it to false again. updateToolbarVisibility reads it to choose which bar to show.
     */
    private boolean selectionMode = false;
    /**
     * The list most recently handed over by a fragment callback, or fetched in the home_select
     * case or in showSearchDialog. Selection counts, select-all and un-starring all work against
     * this reference, so it can be null until one of those has run.
     */
    private List<RecentlyReadDoc> items;
    /**
     * Remembers which feature asked for permission (1 = scan, 4 = add recent, 5 = add menu).
     * onRequestPermissionsResult forwards it to OfdOperationUtil.onPermissionResult.
     */
    private int pendingRequestCode;
    private SearchDialog searchDialog;
    /**
     * Written by the recognizeFile worker thread before it posts a result. Read on the UI thread
     * by importInvoiceFile and MessageHandler when they save the invoice row.
     */
    private boolean signatureValid;
    /**
     * Created on the UI thread for each recognition, so the messages it receives are handled on
     * the main looper.
     */
    private MessageHandler messageHandler;

    @Override
    public void onPresenterReady() {

    }

    /**
     * 进入多选模式
     */
    private void enterSelectionMode() {
        // The flag is set first so that updateToolbarVisibility, called at the end, shows the
        // batch bar instead of the tabs.
        selectionMode = true;
        mViewPager.setNoScroll(true);
        home_select.setVisibility(View.GONE);
        home_switch.setVisibility(View.GONE);
        // Only the tab label that is currently checked stays visible, which shows which list the
        // selection belongs to.
        if (recently.isChecked()) {
            star.setVisibility(View.GONE);
        } else {
            recently.setVisibility(View.GONE);
        }
        mSearch.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        all_select_layout.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.GONE);
        scan.setVisibility(View.GONE);
        already_select.setVisibility(View.VISIBLE);
        headingTitle.setVisibility(View.GONE);
        // Both fragments' adapters switch into check mode and keep the current layout. The calls
        // that follow re-render them with the active tab and switch state.
        recentFragment.setAdapterFlag(showVertical, true);
        starFragment.setAdapterOption(showVertical, true);

        recentFragment.updateDisplayModes(recently.isChecked(), home_switch.isChecked());
        starFragment.setDisplayModes(recently.isChecked(), home_switch.isChecked());

        updateToolbarVisibility();
    }

    /**
     * Shown when openFileItem finds that the document's file is gone. Only the OK button has a
     * listener, and it removes the stale record from the list and the database.
     */
    private void showFileMissingDialog(RecentlyReadDoc item, String path) {
        View dialog = LayoutInflater.from(this).inflate(R.layout.file_does_not_exist_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialog).create();
        alertDialog.show();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ok) {
                    // Both tabs drop the row from the in-memory list. On the star tab the row is
                    // first unmarked and saved, with a fresh mark time.
                    if (recently.isChecked()) {
                        items.remove(item);
                    } else {
                        items.remove(item);
                        item.setMark(false);
                        item.setMarkTime(new Date());
                        item.save();
                    }
                    // Deletes the RecentlyReadDoc row, then the OfdFileSetting row whose path
                    // exactly equals the missing path, if one exists.
                    item.delete();
                    OfdFileSetting ofdFileSetting = new Select().from(OfdFileSetting.class)
                            .where(OfdFileSettingTable.path.eq(path)).querySingle();
                    if (ofdFileSetting != null) {
                        ofdFileSetting.delete();
                    }
                    // Leaving selection mode here also clears the check flags and re-renders both
                    // fragments, which drops the removed row from the screen.
                    selectionMode = false;
                    exitSelectionMode();
                    alertDialog.dismiss();
                }
            }
        };
        dialog.findViewById(R.id.ok).setOnClickListener(clickListener);
    }

    /**
     * 重命名时更新发票夹数据库中的路径信息
     *
     * @param newFile 新文件
     * @param oldFile 旧文件
     */
    private void renameFileRecords(File newFile, File oldFile) {
        // Every invoice row whose Path equals the old absolute path gets all three columns from
        // newFile. For example, /a/b/x.ofd renamed to /a/b/y.ofd sets Path to /a/b/y.ofd,
        // ParentPath to /a/b and Name to y.ofd. Rows stored under any other path are left alone.
        SQLite.update(InvoiceInfo2.class)
                .set(
                        InvoiceInfoAdapter.Path.eq(newFile.getAbsolutePath()),
                        InvoiceInfoAdapter.ParentPath.eq(newFile.getParent()),
                        InvoiceInfoAdapter.Name.eq(newFile.getName())
                )
                .where(InvoiceInfoAdapter.Path.eq(oldFile.getAbsolutePath()))
                .execute();

    }

    /**
     * 显示文件更多操作弹窗
     *
     * @param item
     */
    private void showMorePopup(RecentlyReadDoc item) {
        // Builds a full-width bottom popup for one document. Its actions are share, rename, export
        // to pictures, format conversion, move into the invoice folder and delete.
        OfdDoc recent = item.getOfdDoc();
        File file = new File(recent.getPath());
        View moreView = LayoutInflater.from(this).inflate(R.layout.more_popup, null);
        PopupWindow more = new PopupWindow(moreView);
        more.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        more.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        more.setFocusable(true);
        more.setClippingEnabled(false);
        // PopupWindow is given a background drawable (transparent colour 0), because without one
        // older platform versions do not dismiss it on outside touch or the back key.
        more.setBackgroundDrawable(new ColorDrawable(0));
        // Dims the activity window to half alpha while the popup is open. The dismiss listener set
        // at the end of this method restores it to 1.
        OfdUtils.setWindowAlpha(0.5f, this);
        more.setOutsideTouchable(true);
        more.setAnimationStyle(R.style.pop_bottom_style);
        more.showAtLocation(moreView, Gravity.BOTTOM, 0, 0);
        ImageView image = (ImageView) moreView.findViewById(R.id.image);
        TextView name = (TextView) moreView.findViewById(R.id.name);
        name.setText(file.getName());
        TextView share = (TextView) moreView.findViewById(R.id.moreShare);
        TextView rename = (TextView) moreView.findViewById(R.id.moreRename);
        TextView toPic = (TextView) moreView.findViewById(R.id.moreToPic);
        TextView docConversion = (TextView) moreView.findViewById(R.id.moreDocConversion);
        TextView shiftInInvoiceClip = (TextView) moreView.findViewById(R.id.moreShiftInInvoiceClip);
        TextView delete = (TextView) moreView.findViewById(R.id.moreDelete);
        // Clipping is disabled and the popup sits at the bottom, so when a navigation bar is shown
        // the content is padded up by its height.
        if (DeviceUtils.isShowNavBar(this)) {//有导航栏
            moreView.setPadding(0, 0, 0, DeviceUtils.getNavigationBarHeight(this));
        }
        Drawable drawable;
        // The direction of conversion follows the file type: OFD files offer PDF conversion and
        // other files offer OFD conversion. The label set here is compared again in the click
        // handler to pick the analytics event, so both strings have to stay identical.
        if (FileUtil.isOfdFile(file)) {
            drawable = getResources().getDrawable(R.drawable.to_pdf_normal);
            docConversion.setText("转换为PDF");
            image.setImageDrawable(getResources().getDrawable(R.drawable.list_ofd));
        } else {
            drawable = getResources().getDrawable(R.drawable.to_ofd_normal);
            docConversion.setText("转换为OFD");
            image.setImageDrawable(getResources().getDrawable(R.drawable.list_pdf));
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        docConversion.setCompoundDrawables(drawable, null, null, null);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.moreShare: {
                        MobclickAgent.onEvent(RecentlyReadActivity.this, "more_share_click");
                        File shareFile = new File(recent.getPath());
                        ShareHelper.shareFile(RecentlyReadActivity.this, shareFile);
                        break;
                    }
                    case R.id.moreRename:
                        MobclickAgent.onEvent(RecentlyReadActivity.this, "more_rename_click");
                        showRenameDialog(recent);
                        break;
                    case R.id.moreToPic: {
                        Intent intent = new Intent(RecentlyReadActivity.this, ToPicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("OFD_FILE", file);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                    case R.id.moreDocConversion:
                        if ("转换为PDF".equals(docConversion.getText().toString())) {
                            MobclickAgent.onEvent(RecentlyReadActivity.this, "more_transfer_pdf_click");
                        } else {
                            MobclickAgent.onEvent(RecentlyReadActivity.this, "more_transfer_ofd_click");
                        }
                        OfdOperationUtil.showConvertNameDialog(RecentlyReadActivity.this, file, FileUtil.isOfdFile(file));
                        break;
                    case R.id.moreShiftInInvoiceClip:
                        // Invoice recognition is started only when OfdUtils reports a network
                        // connection. Otherwise the user is only shown a toast.
                        if (OfdUtils.isNetworkAvailable(RecentlyReadActivity.this)) {
                            recognizeFile(recent.getPath());
                        } else {
                            ToastUtil.customShow("网络异常，请尝试设置网络");
                        }
                        break;
                    case R.id.moreDelete:
                        MobclickAgent.onEvent(RecentlyReadActivity.this, "more_delete_click");
                        // The popup's row is appended to selectedItems because showDeleteDialog
                        // works on a selection list rather than on a single document.
                        selectedItems.add(item);
                        OfdOperationUtil.showDeleteDialog(RecentlyReadActivity.this, selectedItems);
                        break;
                    default:
                        break;
                }
                // Every case, the default one included, dismisses the popup, which also triggers
                // the alpha restore in the dismiss listener.
                more.dismiss();
            }
        };
        share.setOnClickListener(listener);
        rename.setOnClickListener(listener);
        toPic.setOnClickListener(listener);
        docConversion.setOnClickListener(listener);
        shiftInInvoiceClip.setOnClickListener(listener);
        delete.setOnClickListener(listener);
        more.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OfdUtils.setWindowAlpha(1f, RecentlyReadActivity.this);
            }
        });
    }

    private void openFileItem(RecentlyReadDoc doc, @NonNull OfdDoc ofdDoc, String source) {
        // When PermissionUtils.requestStoragePermission returns false, no file check is done and
        // only a toast asks the user to grant permission.
        if (PermissionUtils.requestStoragePermission(this, 0)) {
            String path = ofdDoc.getPath();
            if (new File(path).exists()) {
                // When OfdUtils.isFlagEnabled is true for this path, the decision is passed to
                // OfdUtils.showUnsavedDialog together with the source label, and the reader is not
                // opened directly.
                if (OfdUtils.isFlagEnabled(ofdDoc.getPath())) {
                    OfdUtils.showUnsavedDialog(this, ofdDoc.getPath(), source);
                } else {
                    Intent intent = new Intent(RecentlyReadActivity.this, OfdActivity.class);
                    // The reader receives the file as a Serializable extra, tmp_file set to false,
                    // and the caller's source label ("首页" or "首页 搜索").
                    intent.putExtra("OFD_FILE", new File(ofdDoc.getPath()));
                    intent.putExtra("tmp_file", false);
                    intent.putExtra("OFD_SOURCE", source);
                    startActivity(intent);
                }
            } else {
                // A path that no longer exists leads to the cleanup dialog and not to the reader.
                showFileMissingDialog(doc, ofdDoc.getPath());
            }
        } else {
            ToastUtil.customShow("请先打开权限");
        }
    }

    private void showRenameDialog(OfdDoc recent) {
        // OpenFileInfo rows for this path are deleted before the dialog even opens, so they are
        // gone whether or not the rename is confirmed.
        SQLite.delete().from(OpenFileInfo.class).where(OpenFileInfoTable.FILE_NAME_COLUMN.eq(recent.getPath())).execute();
        File file = new File(recent.getPath());
        RenameDialog dialog = new RenameDialog(this, "重命名文件");
        dialog.show();
        String name = file.getName();
        // The suffix keeps the dot, for example "report.ofd" gives ".ofd", and it is re-appended
        // to whatever name the user types. A file name without a dot makes lastIndexOf return -1,
        // and substring then throws before the rename listener is attached.
        String suffix = name.substring(name.lastIndexOf("."), name.length());
        dialog.setFile(file);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = DeviceUtils.getScreenHeight(this);
        } else {
            params.width = DeviceUtils.getScreenWidth(this);
        }
        dialogWindow.setAttributes(params);
        dialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String rename) {
                try {
                    // The new file is built in the same parent folder through
                    // FileUtil.getUniqueFile. If a file already exists at that path, nothing is
                    // renamed and a toast is shown.
                    File fileName = FileUtil.getUniqueFile(file.getParent() + File.separator, rename + suffix);
                    boolean exists = fileName.exists();
                    if (!exists) {
                        // Order matters: the file is renamed on disk, then the settings, document
                        // and recent rows are moved to the new path, the in-memory OfdDoc is
                        // updated so open lists show the new path, selection mode ends, and
                        // finally the invoice rows follow.
                        FileUtil.renameFile(file.getAbsolutePath(), fileName.getAbsolutePath());

                        updateFilePathRecords(file.getAbsolutePath(), fileName.getAbsolutePath());
                        recent.setPath(fileName.getAbsolutePath());
                        selectionMode = false;
                        exitSelectionMode();
                        renameFileRecords(fileName, file);
                    } else {
                        ToastUtil.customShow("文件名已存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancelling the dialog also leaves selection mode, so a rename started from the batch bar
        // always ends in normal mode.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectionMode = false;
                exitSelectionMode();
            }
        });
    }
    /**
     * Only views whose ids are listed in this annotation, and the star button set in initView,
     * reach the switch below.
     */
    @OnClick({R.id.cancel, R.id.btn_rename, R.id.btn_share, R.id.btn_shiftInInvoiceClip, R.id.btn_delete, R.id.search, R.id.scan, R.id.actionMore,
            R.id.home_switch, R.id.home_select, R.id.floatingButton, R.id.invoiceClip})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                // Returns without doing anything whenever MethodCallGuard.isSuppressed reports
                // true for this view id. The same guard protects scan, the floating button and the
                // invoice-folder tab.
                if (MethodCallGuard.isSuppressed(R.id.search)) return;
                showSearchDialog();
                break;

            case R.id.scan:
                if (MethodCallGuard.isSuppressed(R.id.scan)) return;
                // The code is stored before the request so that onRequestPermissionsResult can
                // tell which feature to resume.
                pendingRequestCode = 1;
                OfdOperationUtil.openFeatureWithPermission(this, 1);
                MobclickAgent.onEvent(RecentlyReadActivity.this, "home_scan_click");
                break;

            case R.id.actionMore:
                MobclickAgent.onEvent(RecentlyReadActivity.this, "home_set_click");
                OfdOperationUtil.showMoreMenu(this, img_action_more, showVertical);
                break;

            case R.id.cancel:
                if (selectionMode) {
                    // This branch runs only when the flag is true, so the toggle always sets it to
                    // false before the views are reset.
                    selectionMode = !selectionMode;
                    exitSelectionMode();
                }
                break;

            case R.id.floatingButton:
                if (MethodCallGuard.isSuppressed(R.id.floatingButton)) return;
                pendingRequestCode = 5;
                OfdOperationUtil.showAddMenu(this);
                break;

            case R.id.invoiceClip:
                if (MethodCallGuard.isSuppressed(R.id.invoiceClip)) return;
                Intent intent = new Intent(RecentlyReadActivity.this, InvoiceClipActivity.class);
                startActivity(intent);
                break;

            case R.id.home_select:
                // Toggles the mode. When it turns on, the list comes from the fragment on the
                // current pager page: page 0 uses the recent records and page 1 the star list.
                selectionMode = !selectionMode;
                if (selectionMode) {

                    if (mViewPager.getCurrentItem() == 0) {
                        items = recentFragment.getRecords();
                    } else {
                        items = starFragment.getStarList();
                    }
                    if (recently.isChecked()) {
                        // An empty list gives nothing to select, so the mode is switched straight
                        // back off with a toast. Otherwise the views are changed and the counters
                        // and buttons are computed from the list.
                        if (items.size() > 0) {
                            enterSelectionMode();
                            updateSelectionState();
                        } else {
                            ToastUtil.customShow("暂无可选项");
                            selectionMode = false;
                            exitSelectionMode();
                        }
                    } else {
                        if (items.size() > 0) {
                            enterSelectionMode();
                            updateSelectionState();
                        } else {
                            ToastUtil.customShow("暂无可选项");
                            selectionMode = false;
                            exitSelectionMode();
                        }
                    }

                } else {
                    exitSelectionMode();
                }

                break;
            case R.id.btn_star: {
                // The label decides the direction for the whole selection. If any checked row is
                // unmarked, updateSelectionState sets "星标" and every selected row is marked. If
                // all are already marked, every selected row is unmarked.
                boolean mark = "星标".equals(mBtnStar.getText().toString());
                for (RecentlyReadDoc item : selectedItems) {
                    item.setMark(mark);
                    item.setMarkTime(new Date());
                    item.save();
                }
                // Rows unmarked while the star tab is showing are removed from the current list,
                // because they no longer belong in it.
                if (!mark && star.isChecked() && items != null) {
                    items.removeAll(selectedItems);
                }
                selectionMode = false;
                exitSelectionMode();
                break;
            }
            case R.id.btn_rename:
                // Renaming needs exactly one selected row. Any other count gives a toast and
                // reports a failed rename through OfdUtils.sendRenameResult.
                if (selectedItems.size() == 1) {
                    OfdDoc recent = selectedItems.get(0).getOfdDoc();
                    showRenameDialog(recent);
                } else {
                    ToastUtil.customShow("只能修改一个文件名称");
                    OfdUtils.sendRenameResult("首页 长按", false, "只能修改一个文件名称");
                }
                break;
            case R.id.btn_shiftInInvoiceClip:
                if (OfdUtils.isNetworkAvailable(this)) {
                    // Uses the first selected row. updateSelectionState enables this button only
                    // when exactly one row is selected.
                    String path = selectedItems.get(0).getOfdDoc().getPath();
                    recognizeFile(path);
                } else {
                    ToastUtil.customShow("网络异常，请尝试设置网络");
                }
                break;
            case R.id.btn_share:
                // One file goes through shareFile and several go through shareMultipleFiles.
                // Selection mode ends afterwards in every case, even when nothing was chosen.
                if (selectedItems.size() == 1) {
                    OfdDoc recent = selectedItems.get(0).getOfdDoc();
                    File file = new File(recent.getPath());
                    ShareHelper.shareFile(this, file);
                } else if (selectedItems.size() > 1) {
                    ArrayList<File> files = new ArrayList<>();
                    for (RecentlyReadDoc item : selectedItems) {
                        OfdDoc recent = item.getOfdDoc();
                        File file = new File(recent.getPath());
                        files.add(file);
                    }
                    ShareHelper.shareMultipleFiles(this, files);
                } else {
                    ToastUtil.customShow("请选择文件");
                }
                selectionMode = false;
                exitSelectionMode();
                break;
            case R.id.btn_delete:
                // The dialog receives the live selectedItems list rather than a copy made here.
                OfdOperationUtil.showDeleteDialog(this, selectedItems);
                break;
            default:
                break;
        }
    }

    /**
     * 显示搜索弹窗。
     */
    private void showSearchDialog() {
        ThemeHelper.initWindow(getWindow());
        // The dialog is created once and then reused, so the query that openFromSearch saves is
        // still on the same instance the next time it opens.
        if (searchDialog == null) {
            searchDialog = new SearchDialog(0);
        }
        searchDialog.setReady().setUseFragmentSearch(true);

        // Search always runs over the recent fragment's records, whichever tab is showing, and it
        // replaces items with that list.
        items = recentFragment.getRecords();

        RecentlySearchFragment searchFragment = new RecentlySearchFragment(RecentlyReadActivity.this, items);
        searchFragment.setTouchListener(new RecentlySearchFragment.SearchTouchListener() {
            @Override
            public void onTouched() {
                searchDialog.hideKeyboard();
            }
        });
        searchDialog.setSearchFragment(searchFragment);

        searchDialog.show(getSupportFragmentManager(), "search");
        //umeng打点
        MobclickAgent.onEvent(this, "home_search_click");
    }

    /**
     * [功能描述]：更新文件路径信息
     *
     * @param oldFile  原始文件路径
     * @param fileName 新命名的文件路径
     */
    private void updateFilePathRecords(String oldFile, String fileName) {

        // Moves all three kinds of record from the old path to the new one by exact string match.
        // Rows stored under a differently spelled path for the same file are not changed.
        SQLite.update(OfdFileSetting.class)
                .set(OfdFileSettingTable.path.eq(fileName))
                .where(OfdFileSettingTable.path.eq(oldFile))
                .execute();

        SQLite.update(OfdDoc.class)
                .set(OfdDocTable.path.eq(fileName))
                .where(OfdDocTable.path.eq(oldFile))
                .execute();

        SQLite.update(RecentlyReadDoc.class)
                .set(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(fileName))
                .where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(oldFile))
                .execute();
    }

    @Override
    public void onDocumentLongClick(RecentlyReadDoc doc, List<RecentlyReadDoc> list) {
        // The list passed by the fragment becomes the list that selection counts run against.
        this.items = list;
        // enterSelectionMode reloads the list in place, so the pressed row is found again by index.
        int index = list.indexOf(doc);
        // A long press while already in selection mode does nothing. Otherwise the device vibrates
        // for 70 ms, selection mode starts and the pressed row starts out checked.
        if (!selectionMode) {
            selectionMode = !selectionMode;
            if (selectionMode) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(70);
                enterSelectionMode();
            }
            // If doc is not in list, indexOf returns -1 and get throws IndexOutOfBoundsException.
            list.get(index).setCheck(true);
            updateSelectionState();
            MobclickAgent.onEvent(this, "home_long_time_press");
        }
    }

    @Override
    public void onDocumentCheckChanged(RecentlyReadDoc doc, List<RecentlyReadDoc> list) {
        this.items = list;
        updateSelectionState();
    }

    @Override
    public void toggleStar(List<RecentlyReadDoc> list, int pos) {
        this.items = list;
        // Starring from a row is ignored while selection mode is on; the batch bar's star button
        // is used in that mode instead.
        if (!selectionMode) {
            RecentlyReadDoc item = list.get(pos);
            if (item.isMark()) {
                MobclickAgent.onEvent(this, "cancel_collect_click");
                item.setMark(false);
                item.setMarkTime(new Date());
                item.save();

                // Un-starring removes the row from the list passed in, whichever tab is showing,
                // and then re-renders the fragment of the active tab.
                list.remove(item);
                if (star.isChecked()) {
                    starFragment.setDisplayModes(recently.isChecked(), home_switch.isChecked());
                } else {
                    recentFragment.updateDisplayModes(recently.isChecked(), home_switch.isChecked());
                }
            } else {
                MobclickAgent.onEvent(this, "collect_click");
                item.setMark(true);
                item.setMarkTime(new Date());
                item.save();
            }

            // This event is logged for both directions, in addition to the specific collect or
            // cancel event above.
            MobclickAgent.onEvent(this, "home_collect_click");
        }
    }

    @Override
    public void addRecently() {
        if (MethodCallGuard.isSuppressed(R.id.add_recently)) return;
        // Request code 4 is remembered for onRequestPermissionsResult. The current selection flag
        // is passed along with it.
        pendingRequestCode = 4;
        OfdOperationUtil.requestStoragePermission(this, 4, selectionMode);
    }

    @Override
    public void addStar() {
        // Switches to the recent tab (page 0). selectPage also stores the choice and leaves
        // selection mode.
        selectPage(0, true, false);
    }

    @Override
    public void openDocument(RecentlyReadDoc doc, List<RecentlyReadDoc> list) {
        this.items = list;
        if (!selectionMode) {// 默认模式
            openFileItem(doc, doc.getOfdDoc(), "首页");
        } else {// 选择模式
            // In selection mode a tap toggles the row's check flag instead of opening it. The
            // counters and buttons are then recomputed and both fragments' adapters redrawn.
            if (doc.isCheck()) {
                doc.setCheck(false);
            } else {
                doc.setCheck(true);
            }
            updateSelectionState();
            recentFragment.refreshAdapters();
            starFragment.notifyAdapters();
        }

    }

    @Override
    public void showMoreMenu(RecentlyReadDoc doc, List<RecentlyReadDoc> list) {
        this.items = list;
        MobclickAgent.onEvent(RecentlyReadActivity.this, "list_more_func_click");
        showMorePopup(doc);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(RecentlyReadActivity.this, true, Color.WHITE);
            // When the status bar style is applied, the app bar is padded down by the status bar
            // height so its content is not drawn underneath the bar.
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        OfdOperationUtil.checkUpdate(RecentlyReadActivity.this);

        // An empty StateListDrawable replaces the default radio and checkbox indicator, so these
        // buttons show only their text and background.
        recently.setButtonDrawable(new StateListDrawable());
        star.setButtonDrawable(new StateListDrawable());
        invoiceClip.setButtonDrawable(new StateListDrawable());
        allSelect.setButtonDrawable(new StateListDrawable());
        fragments = new ArrayList<>();
        // Fragment instances that already exist are reused. The list is rebuilt with recent first
        // and star second, which fixes the page indexes the rest of the class relies on.
        if (recentFragment == null) {
            recentFragment = new HomeRecentFragment();
        }
        fragments.add(recentFragment);
        if (starFragment == null) {
            starFragment = new HomeStarFragment();
        }
        fragments.add(starFragment);


        pagerAdapter = new SubPagerAdapter(this.getSupportFragmentManager());
        pagerAdapter.setData(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both fragments attached, so they can receive display-mode and adapter
        // updates even when not on screen.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        recently.setChecked(true);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // Swiping the pager checks the matching tab button, so the tabs follow the page.
                if (position == 0) {
                    recently.setChecked(true);
                } else {
                    star.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checked) {
                // Maps the checked tab to its page. The recent tab persists false for
                // "isSelectedStar" and the star tab persists true. Any other id is ignored.
                switch (checked) {
                    case R.id.recently:
                        selectPage(0, true, false);
                        break;
                    case R.id.star:
                        selectPage(1, false, true);
                        break;
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            OfdOperationUtil.setupShortcuts(this);
        }
        if (savedInstanceState != null) {
            // The saved mode is applied before the switch listener is attached, so restoring the
            // checkbox below does not fire the listener or write AppSP.
            showVertical = savedInstanceState.getBoolean(verticalStateKey);
        }
        home_switch.setChecked(showVertical);
        home_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each change re-renders both fragments with the new layout and persists it as
                // "isVertical". onResume reads that value back.
                showVertical = isChecked;
                recentFragment.updateDisplayModes(recently.isChecked(), isChecked);
                starFragment.setDisplayModes(recently.isChecked(), isChecked);
                AppSP.putBoolean("isVertical", showVertical);
                MobclickAgent.onEvent(RecentlyReadActivity.this, "pic_model_click");

            }
        });
        all_select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles select-all according to the checkbox's current state and sets or clears
                // the flag on every row of items. This layout is visible only in selection mode,
                // when items has already been set.
                if (allSelect.isChecked()) {
                    allSelect.setChecked(false);
                    allSelect.setText("全选");
                    for (RecentlyReadDoc item : items) {
                        item.setCheck(false);
                    }
                    updateSelectionState();
                } else {
                    allSelect.setChecked(true);
                    allSelect.setText("取消全选");
                    for (RecentlyReadDoc item : items) {
                        item.setCheck(true);
                    }
                    updateSelectionState();
                }
                recentFragment.refreshAdapters();
                starFragment.notifyAdapters();
            }
        });

        // btn_star is not in the @OnClick id list, so it is routed to the same handler here.
        mBtnStar.setOnClickListener(this::OnClick);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recently_read;
    }

    @Override
    protected void onInitPresenters() {

    }

    /**
     * 退出多选模式
     */
    public void exitSelectionMode() {
        // Undoes every view change made by enterSelectionMode. It can also be called when
        // selection mode is already off, in which case it just re-applies the normal layout and
        // redraws both fragments.
        selectionMode = false;
        mViewPager.setNoScroll(false);
        mSearch.setVisibility(View.VISIBLE);
        home_select.setVisibility(View.VISIBLE);
        home_switch.setVisibility(View.VISIBLE);
        star.setVisibility(View.VISIBLE);
        recently.setVisibility(View.VISIBLE);

        cancel.setVisibility(View.GONE);
        allSelect.setChecked(false);
        allSelect.setText("全选");
        all_select_layout.setVisibility(View.GONE);
        moreView.setVisibility(View.VISIBLE);
        scan.setVisibility(View.VISIBLE);
        already_select.setVisibility(View.GONE);
        headingTitle.setVisibility(View.VISIBLE);
        // Clears the check flags on the last list, so the next time selection mode starts nothing
        // is pre-selected.
        if (items != null) {
            for (RecentlyReadDoc item : items) {
                item.setCheck(false);
            }
        }
        selectedItems.clear();
        recentFragment.setAdapterFlag(showVertical, false);
        starFragment.setAdapterOption(showVertical, false);

        recentFragment.updateDisplayModes(recently.isChecked(), home_switch.isChecked());
        starFragment.setDisplayModes(recently.isChecked(), home_switch.isChecked());

        updateToolbarVisibility();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In selection mode, Back only leaves the mode and returns false. Otherwise it starts the
        // launcher home intent and consumes the key, so the activity is sent to the background
        // instead of being finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectionMode) {
                selectionMode = !selectionMode;
                exitSelectionMode();
                return false;
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void updateSelectionState() {
        // Rebuilds the selection from scratch. The star label stays "取消星标" only if every checked
        // row is already marked. For example, checked rows that are marked and unmarked give "星标",
        // so pressing the button marks both.
        selectedItems.clear();
        String label = "取消星标";
        for (RecentlyReadDoc item : items) {
            if (item.isCheck()) {
                selectedItems.add(item);
                if (!item.isMark()) {
                    label = "星标";
                }
            }
        }
        // Select-all is shown as checked when every row is selected. An empty list with nothing
        // selected also counts, since 0 == 0.
        if (selectedItems.size() == items.size()) {
            allSelect.setChecked(true);
            allSelect.setText("取消全选");
        } else {
            allSelect.setChecked(false);
            allSelect.setText("全选");
        }

        already_select.setText("已选择" + selectedItems.size() + "项");
        // Buttons by count: with none selected all are disabled. With one, everything is enabled.
        // With several, only star and delete remain enabled, because rename, share and move work
        // on a single file.
        if (selectedItems.size() == 0) {
            mBtnStar.setEnabled(false);
            mBtnStar.setText("星标");
            mBtnRename.setEnabled(false);
            mBshiftInInvoiceClip.setEnabled(false);
            mBtnShare.setEnabled(false);
            mBtnDelete.setEnabled(false);
        } else if (selectedItems.size() == 1) {
            mBtnStar.setEnabled(true);
            mBtnStar.setText(label);
            mBtnRename.setEnabled(true);
            mBshiftInInvoiceClip.setEnabled(true);
            mBtnShare.setEnabled(true);
            mBtnDelete.setEnabled(true);
        } else {
            mBtnStar.setEnabled(true);
            mBtnStar.setText(label);
            mBtnRename.setEnabled(false);
            mBshiftInInvoiceClip.setEnabled(false);
            mBtnShare.setEnabled(false);
            mBtnDelete.setEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every branch makes the same forwarding call: the platform's requestCode together with
        // the stored pendingRequestCode and the current selection flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (AppOpsUtils.isAllowed(this, 59) &&
                    AppOpsUtils.isAllowed(this, 60)) {

                OfdOperationUtil.onPermissionResult(this, grantResults, requestCode, pendingRequestCode, selectionMode);
            } else {
                OfdOperationUtil.onPermissionResult(this, grantResults, requestCode, pendingRequestCode, selectionMode);
            }
        } else {
            OfdOperationUtil.onPermissionResult(this, grantResults, requestCode, pendingRequestCode, selectionMode);
        }

    }

    /**
     * Needs searchDialog to exist, which holds only after showSearchDialog has run. The current
     * query is saved and restoring is skipped before the reader opens with the search source
     * label.
     */
    public void openFromSearch(RecentlyReadDoc doc) {
        searchDialog.saveCurrentQuery();
        searchDialog.setSkipRestore(true);
        //跳转阅读界面
        OfdDoc ofdDoc = doc.getOfdDoc();
        openFileItem(doc, ofdDoc, "首页 搜索");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //umeng打点
        MobclickAgent.onEvent(this, "home_page_show");
        if (recently != null) {
            // The tab chosen last time, stored by selectPage, is re-applied each time the screen
            // resumes.
            if (AppSP.getBoolean("isSelectedStar", false)) {
                recently.setChecked(false);
                star.setChecked(true);
            } else {
                recently.setChecked(true);
                star.setChecked(false);
            }
        }
        if (home_switch != null) {
            // If the stored value differs from the switch, its change listener fires, which
            // updates showVertical, both fragments and AppSP.
            home_switch.setChecked(AppSP.getBoolean("isVertical", true));
        }
        if (AppSP.getBoolean("isClickFeedBack", false)) {
            img_action_more.setImageDrawable(getResources().getDrawable(R.drawable.home_action_more_selected));
        }

        // Both fragments are always re-rendered with the tab and layout that were just restored.
        recentFragment.updateDisplayModes(recently.isChecked(), home_switch.isChecked());
        starFragment.setDisplayModes(recently.isChecked(), home_switch.isChecked());
    }

    private void selectPage(int pagePosition, boolean showRecent, boolean showStar) {
        // Stores the chosen tab, moves the pager, sets both tab buttons explicitly, and always
        // leaves selection mode, so switching tabs never carries a selection across.
        AppSP.putBoolean("isSelectedStar", showStar);
        mViewPager.setCurrentItem(pagePosition);
        recently.setChecked(showRecent);
        star.setChecked(showStar);
        exitSelectionMode();
    }

    /**
     * 发票夹里的新增数据
     *
     * @param isSave         发票夹内尚无该发票
     * @param targetFile
     * @param invoiceBean
     * @param invoiceType
     * @param signatureValid 签名验证结果
     * @param isInvoice
     */
    private void importInvoiceFile(boolean isSave, File targetFile, InvoiceInfo invoiceBean,
                                   String invoiceType, boolean signatureValid, boolean isInvoice) {
        // Called from the recognizeFile worker thread, so the dialog, views, database save and
        // toasts all run on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                selectionMode = false;
                exitSelectionMode();
                // isSave is true only when no InvoiceInfo2 row with the same invoice number and
                // code was found. Otherwise only a "already exists" toast is shown.
                if (isSave) {
                    InvoiceInfo.BuyerInfo buyerInfo = invoiceBean.getBuyer();
                    InvoiceInfo.SellerInfo sellerInfo = invoiceBean.getSeller();
                    List<InvoiceInfo.GoodsInfo> detailsBeans = invoiceBean.getGoodsInfos();

                    InvoiceInfo2 invoiceInfo2 = new InvoiceInfo2();
                    invoiceInfo2.setFileSource("手机文件");
                    invoiceInfo2.setInvoiceTypeOrg(invoiceType);
                    // The file type is the text after the last dot of the absolute path; for
                    // example "/x/inv.ofd" gives "ofd".
                    invoiceInfo2.setFileType(targetFile.getAbsolutePath().substring(targetFile.getAbsolutePath().lastIndexOf(".") + 1));
                    invoiceInfo2.setBuyerName(buyerInfo.BuyerName);
                    invoiceInfo2.setInvoice(isInvoice);
                    // The verify flag is set again further down from the signatureValid parameter,
                    // and that later call decides the stored value.
                    invoiceInfo2.setVerify(RecentlyReadActivity.this.signatureValid);
                    invoiceInfo2.setBuyerTaxId(buyerInfo.BuyerTaxID);
                    invoiceInfo2.setBuyerAddrTel(buyerInfo.BuyerAddrTel);
                    invoiceInfo2.setBuyerFinancialAccount(buyerInfo.BuyerFinancialAccount);

                    invoiceInfo2.setSellerName(sellerInfo.SellerName);
                    invoiceInfo2.setSellerTaxId(sellerInfo.SellerTaxID);
                    invoiceInfo2.setSellerAddrTel(sellerInfo.SellerAddrTel);
                    invoiceInfo2.setSellerFinancialAccount(sellerInfo.SellerFinancialAccount);


                    StringBuffer stringBufferItem = new StringBuffer();
                    StringBuffer stringBufferAmount = new StringBuffer();
                    StringBuffer stringBufferTaxScheme = new StringBuffer();
                    StringBuffer stringBufferTaxSchemeRate = new StringBuffer();

                    // Each goods line adds one newline-terminated entry per column, and trim
                    // removes the final newline. For example, two goods with items A and B store
                    // "A\nB". The TaxAmount column is filled from each good's TaxAmount.
                    for (InvoiceInfo.GoodsInfo goodsBean : detailsBeans) {
                        stringBufferItem.append(goodsBean.Item + "\n");
                        stringBufferAmount.append(goodsBean.Amount + "\n");
                        stringBufferTaxScheme.append(goodsBean.TaxScheme + "\n");
                        stringBufferTaxSchemeRate.append(goodsBean.TaxAmount + "\n");
                    }

                    invoiceInfo2.setAmount(stringBufferAmount.toString().trim());
                    invoiceInfo2.setTaxScheme(stringBufferTaxScheme.toString().trim());
                    invoiceInfo2.setTaxAmount(stringBufferTaxSchemeRate.toString().trim());
                    invoiceInfo2.setItem(stringBufferItem.toString().trim());

                    invoiceInfo2.setNote(invoiceBean.getNote());
                    invoiceInfo2.setTaxInclusiveTotalAmount(invoiceBean.getTaxInclusiveTotalAmount());

                    invoiceInfo2.setIssueDate(invoiceBean.getIssueDate());
                    invoiceInfo2.setInvoiceCode(invoiceBean.getInvoiceCode());
                    invoiceInfo2.setInvoiceNo(invoiceBean.getInvoiceNo());
                    invoiceInfo2.setInvoiceCheckCode(invoiceBean.getInvoiceCheckCode());
                    invoiceInfo2.setParentPath(targetFile.getParent());
                    invoiceInfo2.setPath(targetFile.getAbsolutePath());
                    invoiceInfo2.setName(targetFile.getName());
                    invoiceInfo2.setAddDate(OfdUtils.nowDisplayTime());
                    invoiceInfo2.setCurrentTime(System.currentTimeMillis());
                    invoiceInfo2.setVerify(signatureValid);
                    invoiceInfo2.save();
                    ToastUtil.customShow("移入成功");
                } else {
                    ToastUtil.customShow("发票夹内已存在该发票");
                }
            }
        });
    }


    private void recognizeFile(String filePath) {
        // The wait dialog is shown and the handler created on the calling UI thread before the
        // worker starts, so the worker can post back to the main looper.
        waitDialog = new WaitDialog();
        waitDialog.show(getSupportFragmentManager(), "HintDialog");
        messageHandler = new MessageHandler(RecentlyReadActivity.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int padding = DeviceUtils.dip2Px(RecentlyReadActivity.this, 5);
                // Target image width in pixels: the screen width minus five 5 dp paddings.
                int ivWidth = DeviceUtils.getScreenWidth(RecentlyReadActivity.this) - padding * 5;
                File file = new File(filePath);
                // Reset for each run. It becomes true only when signature verification below
                // returns results and none of them fails.
                signatureValid = false;
                try {
                    Document document;
                    document = Document.open(file, null);
                    // Files that the library reports as invoices and that carry invoice info are
                    // read directly. Every other file goes through the render-and-OCR path.
                    if (document.isInvoice() && document.getInvoiceInfo() != null) {

                        List<OFDText> textInfoList = document.getDocumentTextInfo(0, null, 0);
                        String invoiceType = "";
                        // There is no break, so the last text element containing "专用" or "普通"
                        // decides the type. If no element matches, the type stays an empty string.
                        for (OFDText t : textInfoList) {
                            if (t.getText().contains("专用")) {
                                invoiceType = "增值税专用发票";
                            } else if (t.getText().contains("普通")) {
                                invoiceType = "普通发票";
                            }
                        }
                        InvoiceInfo invoiceinfo = document.getInvoiceInfo();

                        // An invoice counts as a duplicate when an existing row has both the same
                        // invoice number and the same invoice code.
                        InvoiceInfo2 invoice = SQLite.select()
                                .from(InvoiceInfo2.class)
                                .where(
                                        InvoiceInfoAdapter.InvoiceNo.eq(invoiceinfo.getInvoiceNo()),
                                        InvoiceInfoAdapter.InvoiceCode.eq(invoiceinfo.getInvoiceCode()))
                                .querySingle();
                        List<VerifyInfo> verify = document.signatureVerify(0, 0);
                        // The result is true only if at least one result exists and every result's
                        // isSuccess is 0 or 1. For example, [1, 0] stays true, [1, 2] becomes
                        // false, and null or an empty list leaves it false.
                        if (verify != null && verify.size() > 0) {
                            signatureValid = true;
                            for (VerifyInfo info : verify) {
                                if (info.isSuccess() != 0) {
                                    if (1 != info.isSuccess()) {
                                        signatureValid = false;
                                    }
                                }
                            }
                        }
                        if (invoice == null) {
                            importInvoiceFile(true, file, invoiceinfo, invoiceType, signatureValid, true);
                        } else {
                            importInvoiceFile(false, file, invoiceinfo, invoiceType, signatureValid, true);
                        }
                        document.close();


                    } else {
                        // Scale that fits page 0 to ivWidth: ivWidth divided by the page width
                        // converted from millimetres to pixels. For example, a page 1000 px wide
                        // on screen with ivWidth 900 gives 0.9.
                        float scaleFactor = ivWidth / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, document.getPageWH(0)[0], getResources().getDisplayMetrics());
                        Bitmap bitmap = document.renderPageBitmap(0, null,
                                getResources().getDisplayMetrics().densityDpi, scaleFactor, "#ffffff", "#ffffff");
                        // The JPEG goes to the file returned by getPicFile. MessageHandler reads
                        // the same path back for OCR, so the two must agree.
                        FileUtil.saveBitmapAsJpeg(FileUtil.getPicFile(RecentlyReadActivity.this).getAbsolutePath(), bitmap);

                        // Signatures are checked only when the path ends in "ofd", ignoring case.
                        // For other files signatureValid stays false from the reset above.
                        if (!TextUtils.isEmpty(filePath) && filePath.toLowerCase(Locale.ENGLISH).endsWith("ofd")) {
                            //验证签名
                            List<VerifyInfo> verify = document.signatureVerify(0, 0);
                            if (verify != null && verify.size() > 0) {
                                signatureValid = true;
                                for (VerifyInfo info : verify) {
                                    if (info.isSuccess() != 0) {
                                        if (1 != info.isSuccess()) {
                                            signatureValid = false;
                                        }
                                    }
                                }
                            }
                        }
                        document.close();
                        Message m = new Message();
                        // The message carries only the original file path. The rendered image is
                        // found again through getPicFile.
                        m.obj = filePath;
                        messageHandler.sendMessage(m);
                    }
                } catch (Exception e) {
                    // Any failure while opening, reading, rendering or saving ends with the wait
                    // dialog dismissed and an "unsupported" toast on the UI thread.
                    e.printStackTrace();
                    RecentlyReadActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            ToastUtil.customShow("该文件暂不支持移入");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Static class with a weak reference, so a message still pending does not keep a finished
     * activity alive. Messages that arrive after the activity has been collected are dropped.
     */
    public static class MessageHandler extends Handler {

        final WeakReference<RecentlyReadActivity> activityRef;

        public MessageHandler(RecentlyReadActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final RecentlyReadActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            final String path = (String) msg.obj;

            // Sends the rendered JPEG to VatInvoiceOcr. The wait dialog is dismissed in the
            // callback before the result is handled on the UI thread.
            VatInvoiceOcr.recognize(activity, FileUtil.getPicFile(activity).getAbsolutePath(), new VatInvoiceOcr.VatInvoiceCallback() {
                @SuppressLint("HandlerLeak")
                @Override
                public void onResult(String result) {
                    if (activity.waitDialog != null) {
                        activity.waitDialog.dismiss();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A result that does not start with "{" is treated as a failure and
                            // logged, not parsed as JSON.
                            if (!result.startsWith("{")) {
                                ToastUtil.customShow("该文件暂不支持移入");
                                Logger.d("result:" + result.toString());
                            } else {
                                activity.selectionMode = false;
                                OCRModel ocrResult = new Gson().fromJson(result, OCRModel.class);
                                OCRModel.WordsResultBean words_result = ocrResult.getWords_result();
                                // An empty invoice number means nothing usable was recognised, so
                                // the file is rejected and selection mode ends.
                                if ("".equals(words_result.getInvoiceNum())) {
                                    ToastUtil.customShow("该文件暂不支持移入");
                                    Logger.d("words_result:" + words_result.toString());
                                    activity.exitSelectionMode();
                                    return;
                                } else {
                                    // Same duplicate rule as the direct invoice path: an existing
                                    // row with both the same number and the same code blocks the
                                    // import.
                                    InvoiceInfo2 vatInvoice = SQLite.select()
                                            .from(InvoiceInfo2.class)
                                            .where(
                                                    InvoiceInfoAdapter.InvoiceNo.eq(words_result.getInvoiceNum()),
                                                    InvoiceInfoAdapter.InvoiceCode.eq(words_result.getInvoiceCode()))
                                            .querySingle();
                                    if (vatInvoice != null) {
                                        ToastUtil.customShow("发票夹内已存在该发票");
                                        activity.exitSelectionMode();
                                        return;
                                    }
                                    InvoiceInfo2 invoiceInfo2 = new InvoiceInfo2();
                                    invoiceInfo2.setFileSource("手机文件");
                                    // The file type is the text after the last dot of the original
                                    // path, not of the rendered JPEG.
                                    invoiceInfo2.setFileType(path.substring(path.lastIndexOf(".") + 1));
                                    invoiceInfo2.setBuyerName(words_result.getPurchaserName());
                                    invoiceInfo2.setBuyerTaxId(words_result.getPurchaserRegisterNum());
                                    invoiceInfo2.setBuyerAddrTel(words_result.getPurchaserAddress());
                                    invoiceInfo2.setBuyerFinancialAccount(words_result.getPurchaserBank());

                                    invoiceInfo2.setSellerName(words_result.getSellerName());
                                    invoiceInfo2.setSellerTaxId(words_result.getSellerRegisterNum());
                                    invoiceInfo2.setSellerAddrTel(words_result.getSellerAddress());
                                    invoiceInfo2.setSellerFinancialAccount(words_result.getSellerBank());

                                    StringBuffer stringBufferAmount = new StringBuffer();
                                    for (OCRModel.WordsResultBean.CommodityAmountBean bean : words_result.getCommodityAmount()) {
                                        stringBufferAmount.append(bean.getWord() + "\n");
                                    }
                                    invoiceInfo2.setAmount(stringBufferAmount.toString().trim());

                                    // The CommodityTax words fill TaxAmount, and the
                                    // CommodityTaxRate words below fill TaxScheme. Each column
                                    // joins its words with newlines and trims the final one.
                                    StringBuffer stringBufferTaxScheme = new StringBuffer();
                                    for (OCRModel.WordsResultBean.CommodityTaxBean bean : words_result.getCommodityTax()) {
                                        stringBufferTaxScheme.append(bean.getWord() + "\n");
                                    }
                                    invoiceInfo2.setTaxAmount(stringBufferTaxScheme.toString().trim());

                                    StringBuffer stringBufferTaxSchemeRate = new StringBuffer();
                                    for (OCRModel.WordsResultBean.CommodityTaxRateBean bean : words_result.getCommodityTaxRate()) {
                                        stringBufferTaxSchemeRate.append(bean.getWord() + "\n");
                                    }
                                    invoiceInfo2.setTaxScheme(stringBufferTaxSchemeRate.toString().trim());

                                    StringBuffer stringBufferItem = new StringBuffer();
                                    for (OCRModel.WordsResultBean.CommodityNameBean bean : words_result.getCommodityName()) {
                                        stringBufferItem.append(bean.getWord() + "\n");
                                    }

                                    StringBuffer stringBufferType = new StringBuffer();
                                    StringBuffer stringBufferUnit = new StringBuffer();
                                    StringBuffer stringBufferNum = new StringBuffer();
                                    StringBuffer stringBufferPrice = new StringBuffer();

                                    for (OCRModel.WordsResultBean.CommodityTypeBean bean : words_result.getCommodityType()) {
                                        stringBufferType.append(bean.getWord() + "\n");
                                    }
                                    for (OCRModel.WordsResultBean.CommodityUnitBean bean : words_result.getCommodityUnit()) {
                                        stringBufferUnit.append(bean.getWord() + "\n");
                                    }
                                    for (OCRModel.WordsResultBean.CommodityNumBean bean : words_result.getCommodityNum()) {
                                        stringBufferNum.append(bean.getWord() + "\n");
                                    }
                                    for (OCRModel.WordsResultBean.CommodityPriceBean bean : words_result.getCommodityPrice()) {
                                        stringBufferPrice.append(bean.getWord() + "\n");
                                    }

                                    invoiceInfo2.setSpecification(stringBufferType.toString().trim());
                                    invoiceInfo2.setMeasurementDimension(stringBufferUnit.toString().trim());
                                    invoiceInfo2.setQuantity(stringBufferNum.toString().trim());
                                    invoiceInfo2.setPrice(stringBufferPrice.toString().trim());
                                    invoiceInfo2.setItem(stringBufferItem.toString().trim());

                                    invoiceInfo2.setNote(words_result.getRemarks());
                                    // The total amount text is turned into a number through
                                    // OfdUtils.parseDoubleSafe before it is stored.
                                    invoiceInfo2.setTaxInclusiveTotalAmount(OfdUtils.parseDoubleSafe(words_result.getAmountInFiguers()));
                                    invoiceInfo2.setIssueDate(words_result.getInvoiceDate());
                                    invoiceInfo2.setInvoiceCode(words_result.getInvoiceCode());
                                    invoiceInfo2.setInvoiceNo(words_result.getInvoiceNum());
                                    invoiceInfo2.setInvoiceCheckCode(words_result.getCheckCode());
                                    invoiceInfo2.setInvoiceTypeOrg(FileUtil.normalizeInvoiceType(words_result.getInvoiceType()));
                                    invoiceInfo2.setAddDate(OfdUtils.nowDisplayTime());
                                    invoiceInfo2.setCurrentTime(System.currentTimeMillis());

                                    // signatureValid was set by the worker thread before the
                                    // message was sent. For files whose path does not end in "ofd"
                                    // it is false.
                                    invoiceInfo2.setVerify(activity.signatureValid);
                                    invoiceInfo2.setPath(path);
                                    invoiceInfo2.setName(new File(path).getName());
                                    invoiceInfo2.save();
                                    ToastUtil.customShow("移入成功");
                                }
                            }
                            // Reached after a successful save or after a non-JSON result, so every
                            // outcome of this callback leaves selection mode.
                            activity.exitSelectionMode();
                        }
                    });

                }
            });
        }
    }

    /**
     * Called at the end of enterSelectionMode and exitSelectionMode. In selection mode it shows
     * the batch bar and hides the floating button and tabs; otherwise it does the reverse.
     */
    private void updateToolbarVisibility() {
        if (selectionMode) {
            mBottomLayout.setVisibility(View.VISIBLE);
            floatingButton.setVisibility(View.GONE);
            radio_group.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.GONE);
            floatingButton.setVisibility(View.VISIBLE);
            radio_group.setVisibility(View.VISIBLE);
        }
    }
}
