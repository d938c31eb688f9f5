/*
 * Hosts one OfdFragment document viewer inside a ViewPager that cannot be swiped. Loading starts
 * only after the user has accepted the agreement and storage permission has been granted.
 * startLoading then parses the launch intent into fields, loads fonts on a background thread and
 * posts message 0 to the main-thread handler, so that setupPages can build the fragment arguments
 * and the adapter. setupPages also registers a brightness observer and a battery receiver, which
 * feed the current fragment; both are released in onDestroy. A new intent saves or closes the open
 * documents, then reloads the same fragment instance with new arguments.
 */
package com.dorvador.ofdreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.permission.AppOpsUtils;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.Logger;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.adapter.OfdViewPageAdapter;
import com.dorvador.ofdreader.database.table.OpenFileInfo;
import com.dorvador.ofdreader.database.table.OpenFileInfoTable;
import com.dorvador.ofdreader.dialog.AgreementDialog;
import com.dorvador.ofdreader.dialog.ConfirmDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.PermissionUtils;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OfdActivity extends BaseActivity {
    private static final String TAG = "OfdActivity";

    /**
     * Filled in by OfdActivity_ViewBinding and set back to null when it unbinds, which is why
     * handler message 1 checks it for null.
     */
    @BindView(R.id.viewPager)
    ControlScrollViewPager mViewPager;
    /**
     * These extra keys are read only for intents without an action. EXTRA_FILE_NAME carries a path
     * string or an http URL, not a bare name. EXTRA_PAGE is read for every kind of intent and
     * defaults to 0.
     */
    public static final String EXTRA_OFD_FILE = "OFD_FILE";
    public static final String EXTRA_OFD_BYTE = "OFD_BYTE";
    public static final String EXTRA_FILE_NAME = "FILE_NAME";
    public static final String EXTRA_IS_FILE = "IS_FILE";
    public static final String EXTRA_PAGE = "PAGE";
    /**
     * The permission callback and onActivityResult both match this code and call startLoading.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 10001;
    /**
     * Set to true only when an intent without an action is parsed. It is passed to the fragment as
     * mOwnApp.
     */
    private boolean ownApp;
    /**
     * Holds either a local path or, when it starts with "http", a network address, in which case
     * file stays null.
     */
    public String filePath;
    private File file;
    private byte[] fileBytes;
    /**
     * False when the caller sent a path string in EXTRA_FILE_NAME instead of a File object.
     */
    private boolean isFileType = true;
    private String fileSource;
    private String fileName;
    private int page;
    /**
     * Passed on as mTmpFile. It is false only for ACTION_VIEW intents whose path was resolved; the
     * other branches set it to true or read it from extras.
     */
    private boolean tmpFile;
    private boolean isBackThird = false;
    // 启动时禁用部分功能
    private boolean isPrint = true;
    /**
     * Only the custom reader action sets these flags from extras. The path-string branch turns off
     * share and print.
     */
    private boolean isShare = true;
    private boolean isSignName = true;
    private boolean isStamp = true;
    private OfdViewPageAdapter pageAdapter;
    /**
     * Reset on every parse. It becomes true when the path starts with "http", so "https" addresses
     * also count.
     */
    private boolean isNetworkFile;
    /**
     * setupPages forces this to false for any file with a .pdf extension.
     */
    private boolean isEdit = true;
    /**
     * Replaced on each setupPages call, after the previous observer has been unregistered.
     */
    private BrightnessObserver brightnessObserver;
    /**
     * Filled in only by the custom reader action, together with uriMd5, and passed to the fragment
     * unchanged.
     */
    public String thirdPackageName;
    public String uriMd5;
    private AgreementDialog agreementDialog;

    /**
     * Reads the system screen brightness on each change and posts it as message 1 (value in arg1)
     * to the activity handler. Because super gets a null Handler, onChange is not tied to the main
     * looper, so no views are touched here.
     */
    public class BrightnessObserver extends ContentObserver {
        private Handler handler;

        public BrightnessObserver(Handler handler) {
            super(null);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = brightness;
                handler.sendMessage(msg);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The pages given to the adapter. onNewIntent clears the list before setupPages adds the
     * shared fragment again.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Created without a Looper, so it runs on the thread that builds the activity, the main
     * thread. Message 0 means fonts are ready and pages can be built; message 1 carries a
     * brightness value.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // Font loading can finish after the user has left, so no pages are built
                        // for an activity that is finishing.
                        if (!OfdActivity.this.isFinishing()) {
                            setupPages();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    if (mViewPager == null) {
                        return;
                    }
                    // The brightness observer is registered only after pageAdapter has been set in
                    // setupPages, so this message cannot arrive before an adapter exists.
                    OfdFragment fragment = (OfdFragment) pageAdapter.getItem(mViewPager.getCurrentItem());
                    if (fragment != null) {
                        fragment.updateSettingsDialog(msg.arg1);
                    }
                    break;
            }

        }
    };
    /**
     * One instance is reused for every intent. The first load hands it arguments; later loads call
     * reloadDocumentFromState on it.
     */
    OfdFragment fragment = new OfdFragment();
    /**
     * 收到onNewIntent后为true，此时使用pendingIntent解析参数
     */
    boolean newIntentReceived;
    /**
     * onNewIntent传入的intent
     */
    Intent pendingIntent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the launch intent, so this flag makes resolveIntentArgs read
        // pendingIntent instead.
        newIntentReceived = true;
        pendingIntent = intent;
        for (int i = 0; i < fragments.size(); i++) {
            OfdFragment fragment = (OfdFragment) fragments.get(i);
            // Edits are saved before a document is closed. The first failed save shows a toast and
            // returns, which leaves the rest open and skips the reload.
            if (fragment.hasPendingEdits()) {
                if (!fragment.saveDocument()) {
                    ToastUtil.customShow("保存失败！");
                    return;
                }
            }
            fragment.closeDocument();
        }
        //清空
        fragments.clear();
        // Tells the adapter its list is now empty before startLoading builds the page again.
        pageAdapter.notifyDataSetChanged();
        // The agreement and permission are not checked again here, because they were settled on
        // the first launch.
        startLoading();
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Nothing loads until the agreement has been accepted; see showAgreement.
        showAgreement();
    }

    @Override
    public void onPostInit() {

        super.onPostInit();
    }

    /**
     * Intent arguments are parsed on the calling thread. Font setup then runs on a new thread, and
     * message 0 brings control back to the main thread for setupPages. Every call starts another
     * thread.
     */
    private void startLoading() {

        resolveIntentArgs();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                FileUtil.initFonts(getActivityContext());
                handler.sendEmptyMessage(0);
            }
        });
        thread.start();

    }

    private void resolveIntentArgs() {

        Intent intent = getIntent();
        if (newIntentReceived) {
            intent = pendingIntent;
        }
        // Clears values from the previous load so that a new intent does not inherit them.
        isNetworkFile = false;
        file = null;
        String intentAction = intent.getAction();
        // An intent with no action comes from inside the app and describes the document through
        // extras.
        if (intentAction == null) {
            ownApp = true;
            isFileType = intent.getBooleanExtra(EXTRA_IS_FILE, true);
            if (isFileType) {
                file = (File) intent.getSerializableExtra(EXTRA_OFD_FILE);
                fileSource = intent.getStringExtra("OFD_SOURCE");
                if (file != null) {
                    filePath = file.getAbsolutePath();
                    tmpFile = intent.getBooleanExtra("tmp_file", true);
                    isEdit = intent.getBooleanExtra("OFD_FILE_EDIT", true);
                } else {
                    Throwable exception = new Throwable("\nmFileSource=" + fileSource + "\nstr=" + filePath);
                    String stackTrace = OfdUtils.stackTraceToString(exception);
                    FileUtil.writeCrashLog(new Event.Crash(stackTrace).toString(), "crash.txt");
                }
            } else {
                //string路径
                filePath = intent.getStringExtra(EXTRA_FILE_NAME);
                if (filePath == null) return;
                if (filePath.startsWith("http")) {
                    isNetworkFile = true;
                } else {
                    file = new File(filePath);
                }
                // A path string opens read-only, with share and print turned off.
                tmpFile = true;
                fileSource = intent.getStringExtra("OFD_SOURCE");
                tmpFile = true;
                isEdit = false;
                isShare = false;
                isPrint = false;

            }
        } else {
            if (intentAction.equals(Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    // For this scheme the URI path is used directly as the file path. Any other
                    // URI is resolved through FileUtil, and its source is identified from the URI
                    // text.
                    if ("dorvador".equals(scheme)) {
                        filePath = uri.getPath();
                    } else {
                        filePath = FileUtil.getRealPathFromUri(this, uri);
                        Logger.i(TAG, "parseArgumentsFromIntent: " + uri.toString());
                        fileSource = OfdUtils.identifyFileSource(uri.toString());
                        Logger.i("test", "parseArgumentsFromIntent: " + filePath);
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        File f = new File(filePath);
                        // If the resolved path does not exist, the text before "/storage" is cut
                        // off. For example, "/x/storage/emulated/0/a.ofd" becomes
                        // "/storage/emulated/0/a.ofd"; without "/storage" the path is kept. The
                        // File is created either way, and onResume reports it if it is missing.
                        if (!f.exists()) {
                            int i = filePath.indexOf("/storage");
                            if (i != -1) {
                                filePath = filePath.substring(i);
                            }
                        }
                        file = new File(filePath);
                        tmpFile = false;
                    } else {

                        // Logs the URI when no path could be resolved; file stays null.
                        Throwable exception = new Throwable("\nuri=" + uri.toString() + "\nstr=" + filePath);
                        String stackTrace = OfdUtils.stackTraceToString(exception);
                        FileUtil.writeCrashLog(new Event.Crash(stackTrace).toString(), "crash.txt");
                    }
                }
            }else if (intentAction.equals("com.dorvador.ofdreader.READER")) {
                Uri uri = intent.getData();
                Logger.i(TAG, "initOFDPath: uri=" + uri);
                if (uri != null) {
                    filePath = FileUtil.getRealPathFromUri(this, uri);
                } else {
                    filePath = intent.getStringExtra("OFD_FILE_PATH");
                }
                isBackThird = intent.getBooleanExtra("isBackThird", false);
                isPrint = intent.getBooleanExtra("isPrint", true);
                isShare = intent.getBooleanExtra("isShare", true);
                isSignName = intent.getBooleanExtra("isSignName", true);
                isStamp = intent.getBooleanExtra("isStamp", true);
                thirdPackageName = intent.getStringExtra("package");
                uriMd5 = intent.getStringExtra("uriMD5");
                Logger.i(TAG, "action.equals(Constant.ACTION_READER)parseArgumentsFromIntent: " + filePath);
                isEdit = intent.getBooleanExtra("OFD_FILE_EDIT", false);
                if (filePath != null && filePath.startsWith("http")) {
                    isNetworkFile = true;
                } else if (filePath != null) {
                    file = new File(filePath);
                }
                tmpFile = true;
            } else if (intentAction.equals(Intent.ACTION_SEND)) {
                Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                Logger.i(TAG, "initOFDPath: uri=" + uri);
                filePath = uri == null ? null : FileUtil.getRealPathFromUri(this, uri);
                Logger.i(TAG, "action.equals(Constant.ACTION_READER)parseArgumentsFromIntent: " + filePath);
                if (filePath != null) {
                    file = new File(filePath);
                }
                tmpFile = true;
            }
        }
        // Read for every kind of intent; 0 is used when the extra is absent.
        page = intent.getIntExtra(EXTRA_PAGE, 0);
    }

    private void showAgreement() {
        // The flag is saved once it has been accepted, so the dialog is shown only until the user
        // agrees.
        boolean agree = AppSP.getBoolean("dorvador_agreement");
        if (agree) {
            checkPermissionAndLoad();
        } else {
            agreementDialog = new AgreementDialog();
            agreementDialog.show(getSupportFragmentManager(), "");
            agreementDialog.setListener(new AgreementDialog.AgreementListener() {
                @Override
                public void onConfirm() {
                    // The flag is saved before loading, so a later launch skips the dialog. SDKs
                    // are initialised only after consent.
                    AppSP.putBoolean("dorvador_agreement", true);
                    agreementDialog.dismiss();
                    checkPermissionAndLoad();
                    OfdReaderApplication.getInstance().initSdks();
                }

                @Override
                public void onRefuse() {
                    finish();
                }
            });
            // The dialog cannot be dismissed; the user must accept or refuse, and refusing
            // finishes the activity.
            agreementDialog.setCancelable(false);
        }
    }

    /**
     * Shown when the opened file no longer exists. Confirming deletes the OpenFileInfo rows whose
     * FILE_NAME_COLUMN equals the file's absolute path, but leaves the activity open.
     */
    private void showDocumentDamagedDialog() {
        View dialog = LayoutInflater.from(this).inflate(R.layout.invoice_shortcut_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialog).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        TextView titleTV = dialog.findViewById(R.id.title);
        TextView contentTV = dialog.findViewById(R.id.content);
        TextView confirmTV = dialog.findViewById(R.id.ok);
        titleTV.setText("文档已损坏");
        contentTV.setText("文件被移送或已删除");
        confirmTV.setTextColor(Color.parseColor("#FF14A8F0"));
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.ok:
                        alertDialog.dismiss();
                        SQLite.delete().from(OpenFileInfo.class)
                                .where(OpenFileInfoTable.FILE_NAME_COLUMN.eq(file.getAbsolutePath()))
                                .execute();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void checkPermissionAndLoad() {
        // When this returns false, loading is left to onRequestPermissionsResult or
        // onActivityResult, and both call startLoading.
        boolean hasStoragePermission = PermissionUtils.requestStoragePermission(this, REQUEST_STORAGE_PERMISSION);
        if (hasStoragePermission) {
            startLoading();
        }
    }

    /**
     * 设置电量百分比
     */
    private void onBatteryChanged(Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // The float division comes before the cast. For example, level 7 and scale 8 give 0.875 *
        // 100 = 87.5, which truncates to 87.
        int percentage = (int) (((float) level / scale) * 100);
        // The battery receiver is registered only in setupPages, after pageAdapter exists, so this
        // lookup has an adapter.
        OfdFragment fragment = (OfdFragment) pageAdapter.getItem(mViewPager.getCurrentItem());
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        if (fragment != null) {
            fragment.setBatteryPower(percentage);
            fragment.setCharging(isCharging);
        }
    }

    public void setupPages() {
        // The extension is the text after the last dot, in lower case: "a.PDF" gives "pdf" and
        // turns editing off. A name without a dot gives index -1 + 1 = 0, so the whole name is
        // compared.
        if (isFileType && file != null) {
            String fileName = file.getName();
            String fileType = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
            if ("pdf".equals(fileType)) {
                isEdit = false;
            }
        }
        // These keys are the argument names the fragment reads. "mStr" is set again below, so the
        // path is present in both modes.
        Bundle args = new Bundle();
        args.putBoolean("mOwnApp", ownApp);
        args.putBoolean("isFileType", isFileType);

        if (isFileType) {
            args.putSerializable("mOfdFile", file);
            args.putString("mStr", filePath);
        } else {
            args.putString("mFileName", fileName);
        }
        args.putString("mStr", filePath);
        args.putInt("mPage", page);
        args.putString("fileSource", fileSource);
        args.putBoolean("mTmpFile", tmpFile);
        args.putBoolean("mIsEdit", isEdit);
        args.putBoolean("isPrint", isPrint);
        args.putBoolean("isBackThird", isBackThird);
        args.putBoolean("isShare", isShare);
        args.putBoolean("isSignName", isSignName);
        args.putBoolean("isStamp", isStamp);
        args.putString("thirdPackageName", thirdPackageName);
        args.putString("uriMD5", uriMd5);
        args.putBoolean("mIsNetwoekFile",isNetworkFile);

        // After the first load the fragment is already in place, so later intents pass their
        // arguments through reloadDocumentFromState instead of setArguments.
        if (newIntentReceived) {
            fragment.reloadDocumentFromState(args);
        } else {
            fragment.setArguments(args);
        }
        fragments.add(fragment);
        // A new adapter is built on every load from the current fragments list.
        pageAdapter = new OfdViewPageAdapter(getSupportFragmentManager(), 1, fragments);
        mViewPager.setAdapter(pageAdapter);
        // Swiping is turned off, so the current item stays the page that was set up.
        mViewPager.setNoScroll(true);
        // Unregisters the old observer before replacing it, so that repeated loads do not leave
        // observers behind.
        unregisterBrightnessObserver();
        brightnessObserver = new BrightnessObserver(handler);
        registerBrightnessObserver();
        registerBatteryReceiver();
    }

    public void registerBatteryReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current charge reaches
        // onBatteryChanged soon after registering.
        registerReceiver(batteryReceiver, intentFilter);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };

    public void registerBrightnessObserver() {
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        getContentResolver().registerContentObserver(uri, false, brightnessObserver);
    }

    /**
     * unregisterReceiver throws if the receiver was never registered, for example when setupPages
     * never ran; that exception is ignored here.
     */
    public void unregisterBatteryReceiver() {
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * The observer is still null if setupPages has not run yet.
     */
    public void unregisterBrightnessObserver() {
        if (brightnessObserver != null) {
            getContentResolver().unregisterContentObserver(brightnessObserver);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path goes through finish, so each exit plays the slide-out animation.
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Any result for this request code restarts loading, whatever the resultCode.
                startLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // The current fragment can use the back press first, for example to close its own UI.
        if (pageAdapter != null) {
            OfdFragment fragment = (OfdFragment) pageAdapter.getItem(mViewPager.getCurrentItem());
            if (fragment != null && fragment.onBackPressedHandled()) {
                return;
            }
        }
        final List<OfdFragment> unsavedFragments = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            OfdFragment fragment = (OfdFragment) fragments.get(i);
            if (fragment.hasPendingEdits()) {
                unsavedFragments.add(fragment);
            }
        }
        // If any document has unsaved edits, the user chooses: cancel just closes the dialog,
        // onNeutral finishes without saving, and onConfirm saves.
        if (unsavedFragments.size() > 0) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(getActivityContext(), "保存");
            confirmDialog.show();
            confirmDialog.setMessage("是否保存对文档的修改？");
            confirmDialog.setTextsWithoutMessage("取消", "不保存", "保存");
            WindowManager.LayoutParams layoutParams = confirmDialog.getWindow().getAttributes();
            // In landscape the dialog width comes from getScreenHeight, in portrait from
            // getScreenWidth.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = DeviceUtils.getScreenHeight(getActivityContext());
            } else {
                layoutParams.width = DeviceUtils.getScreenWidth(getActivityContext());
            }
            confirmDialog.getWindow().setAttributes(layoutParams);
            confirmDialog.setClickListener(new ConfirmDialog.ClickListener() {

                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    // Documents are saved in list order. The first failure shows a toast and stops
                    // with the activity still open; documents saved before it are already closed.
                    for (int i = 0; i < unsavedFragments.size(); i++) {
                        OfdFragment fragment = unsavedFragments.get(i);
                        boolean result = fragment.saveDocument();
                        if (result) {
                            fragment.closeDocument();
                        } else {
                            ToastUtil.customShow("保存失败！");
                            return;
                        }
                    }
                    finish();
                }

                @Override
                public void onNeutral() {
                    confirmDialog.dismiss();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Empty; intent parsing happens in resolveIntentArgs, which is reached through startLoading.
     */
    @Override
    protected void parseArgumentsFromIntent(Intent intent) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ofd_reader;
    }

    @Override
    public void onSetupListeners() {

    }

    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // The observer and receiver are released before super.onDestroy so that neither outlives
        // the activity.
        unregisterBrightnessObserver();
        unregisterBatteryReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Debug mode is turned off every time the activity leaves the foreground.
        ReaderConstants.IS_DEBUG_MODE = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // From Android P on, the outcome depends only on the two AppOpsUtils checks, not on
        // grantResults or requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean writeAllow = AppOpsUtils.isAllowed(this, 60);//写
            boolean readAllow = AppOpsUtils.isAllowed(this, 59);//读
            if (writeAllow && readAllow) startLoading();
            else {
                ToastUtil.customShow("权限申请失败,请手动到设置-应用-权限打开");
                finish();
            }
            return;
        }
        if (REQUEST_STORAGE_PERMISSION == requestCode) {
            boolean isDenied = false;
            // Any denied entry fails the request. An empty grantResults array leaves isDenied
            // false, so loading starts anyway.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isDenied = true;
                }
            }

            if (!isDenied) {
                startLoading();
            } else {
                ToastUtil.customShow("权限申请失败,请手动到设置-应用-权限打开");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a file deleted while the app was in the background is
        // reported when the user returns. Before loading, file is null and the check is skipped.
        if (file != null && !file.exists()) {
            showDocumentDamagedDialog();
        }
    }

    /**
     * Asks each OfdFragment page to hide the system bars; other fragment types are skipped.
     */
    public void notifyFragments() {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof OfdFragment) {
                ((OfdFragment) fragment).hideSystemBars();
            }
        }
    }
}
