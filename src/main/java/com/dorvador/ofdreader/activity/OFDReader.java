/*
 * Displays one OFD or PDF document in a single page of an OfdFragment once storage access is
 * granted. Loading runs from initView through a permission check to startLoading, which reads the
 * intent into fields, initializes fonts on a worker thread and posts message 0 so that
 * setupViewPager builds the fragment on the UI thread. setupViewPager also registers this window
 * with the application, requests a first-page thumbnail, and starts brightness and battery
 * listeners whose updates go to the current fragment; onDestroy undoes these registrations. Back
 * presses and the ReaderCallback binder both check the fragments for pending edits before saving,
 * closing or reporting.
 */
package com.dorvador.ofdreader.activity;

import android.app.ActivityManager;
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.permission.AppOpsUtils;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.OfdViewPageAdapter;
import com.dorvador.ofdreader.callback.ActivityWindow;
import com.dorvador.ofdreader.database.table.OpenFileInfo;
import com.dorvador.ofdreader.database.table.OpenFileInfoTable;
import com.dorvador.ofdreader.dialog.ConfirmDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.thumbnail.ThumbnailCache;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.PermissionUtils;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclassed by OFDReader1 to OFDReader5, which change nothing but the class name that
 * getClass().getName() uses as the window registration key.
 */
public class OFDReader extends BaseActivity {
    private static final String TAG = "OFDReader";
    /**
     * Request code shared by the runtime permission request and the all-files-access settings
     * screen; onActivityResult ignores any other code, while on API 28 and above
     * onRequestPermissionsResult does not look at it.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 10001;//存储权限
    public static final String EXTRA_FILE_NAME = "FILE_NAME";
    public static final String EXTRA_OFD_FILE = "OFD_FILE";
    public static final String EXTRA_OFD_BYTE = "OFD_BYTE";
    public static final String EXTRA_PAGE = "PAGE";
    public static final String EXTRA_IS_FILE = "IS_FILE";
    private String fileSource;
    private boolean tmpFile; //是否是临时文件
    private boolean isEdit = true;
    private boolean isPrint = true;
    private boolean mIsNetwoekFile; //是否是网络版文件
    private boolean mOwnApp;
    /**
     * When false, the fragment gets fileName instead of the File object, and the PDF suffix check
     * in setupViewPager is skipped.
     */
    private boolean isFileType = true;
    public String filePath;
    private int page;
    /**
     * Pages for the ViewPager; setupViewPager adds one OfdFragment per call, and the back and
     * callback paths cast every entry to OfdFragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private OfdViewPageAdapter pageAdapter;
    private byte[] fileBytes;
    private File file;
    private String fileName;
    private BrightnessObserver brightnessObserver;
    /**
     * These defaults, together with isPrint's, last only when no file path arrives; once
     * loadArguments reads the extras, isShare, isPrint and isBackThird default to false while
     * isSignName and isStamp default to true.
     */
    private boolean isBackThird = false, isShare = true, isSignName = true, isStamp = true;
    /**
     * Read from the "package" and "uriMD5" extras and passed to the fragment unchanged.
     */
    public String thirdPackageName, uriMd5;//第三方包名


    @BindView(R.id.viewPager)
    ControlScrollViewPager mViewPager;

    /**
     * Copies the launch intent's extras into fields. With no path it returns right after reading
     * the File extra and the network flag, so every other flag keeps its field default. A path
     * starting with "http" marks a network file and keeps any File extra; any other path, e.g.
     * "/sdcard/a.ofd", replaces the File extra with new File(path).
     */
    private void loadArguments() {
        Intent intent = getIntent();
        filePath = intent.getStringExtra(EXTRA_FILE_NAME);
        // A READER action handed on to this window names its document as OfdActivity reads it.
        if (filePath == null && "com.dorvador.ofdreader.READER".equals(intent.getAction())) {
            filePath = intent.getData() != null ? FileUtil.getRealPathFromUri(this, intent.getData()) : intent.getStringExtra("OFD_FILE_PATH");
        }
        file = (File) intent.getSerializableExtra(EXTRA_OFD_FILE);
        mIsNetwoekFile = intent.getBooleanExtra("mIsNetwoekFile", false);
        if (filePath == null) {
            return;
        }
        if (filePath.startsWith("http")) {
            mIsNetwoekFile = true;
        } else {
            file = new File(filePath);
        }
        mOwnApp = intent.getBooleanExtra("mOwnApp", true);
        isFileType = intent.getBooleanExtra(EXTRA_IS_FILE, true);
        fileSource = intent.getStringExtra("OFD_SOURCE");
        tmpFile = intent.getBooleanExtra("tmp_file", true);
        isEdit = intent.getBooleanExtra("OFD_FILE_EDIT", true);
        fileSource = intent.getStringExtra("OFD_SOURCE");
        isShare = getIntent().getBooleanExtra("isShare", false);
        isPrint = getIntent().getBooleanExtra("isPrint", false);
        isBackThird = getIntent().getBooleanExtra("isBackThird", false);
        isSignName = getIntent().getBooleanExtra("isSignName", true);
        isStamp = getIntent().getBooleanExtra("isStamp", true);
        thirdPackageName = getIntent().getStringExtra("package");
        uriMd5 = getIntent().getStringExtra("uriMD5");
        page = intent.getIntExtra(EXTRA_PAGE, 0);
    }


    @Override
    public void onLoadData() {

    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // A true result starts loading at once; otherwise loading waits for
        // onRequestPermissionsResult or, for the all-files-access screen, onActivityResult.
        if (PermissionUtils.requestStoragePermission(this, REQUEST_STORAGE_PERMISSION)) {
            startLoading();
        }
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
    }


    public void onClick(View view) {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ofd_reader;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish call, including those from the save dialog and permission
        // failures, so each exit uses the same transition.
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
    }

    /**
     * 展示文档损坏弹窗
     */
    private void showDocumentDamagedDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.invoice_shortcut_dialog, null);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .create();
        // Not cancelable, so OK is the only way out; closing the dialog leaves the activity open.
        dialog.setCancelable(false);
        dialog.show();

        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView message = (TextView) contentView.findViewById(R.id.content);
        TextView confirm = (TextView) contentView.findViewById(R.id.ok);
        title.setText("文档已损坏");
        message.setText("文件被移送或已删除");
        confirm.setTextColor(Color.parseColor("#FF14A8F0"));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ok) {
                    // file is non-null here because onResume shows this dialog only when file is
                    // set; history rows are deleted by exact absolute-path match.
                    dialog.dismiss();
                    //删除历史记录的文档数据
                    SQLite.delete()
                            .from(OpenFileInfo.class)
                            .where(OpenFileInfoTable.PathCondition.eq(file.getAbsolutePath()))
                            .execute();
                }
            }
        };

        confirm.setOnClickListener(clickListener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_STORAGE_PERMISSION != requestCode) {
            //不处理非存储授权相关数据
            return;
        }
        //授权回调
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //先判断有没有权限
            if (Environment.isExternalStorageManager()) {
                // Loading starts only when all-files access was actually granted; otherwise, and
                // always below API 30, the screen stays without a document.
                startLoading();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The current page gets the first chance to consume the back press; pageAdapter is null
        // until setupViewPager runs, e.g. while permission is still pending.
        if (pageAdapter != null) {
            OfdFragment f = (OfdFragment) pageAdapter.getItem(mViewPager.getCurrentItem());
            if (f != null && f.onBackPressedHandled()) {
                return;
            }
        }

        // Only fragments with pending edits are offered for saving; with none, the activity
        // finishes immediately.
        final List<OfdFragment> unsavedFragments = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            OfdFragment of = (OfdFragment) fragments.get(i);
            if (of.hasPendingEdits()) {
                unsavedFragments.add(of);
            }
        }

        if (unsavedFragments.size() > 0) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(getActivityContext(), "保存");
            confirmDialog.show();
            confirmDialog.setMessage("是否保存对文档的修改？");
            confirmDialog.setTextsWithoutMessage("取消", "不保存", "保存");
            // The window attributes are read after show(); the width is set to getScreenHeight in
            // landscape and getScreenWidth in portrait.
            WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = DeviceUtils.getScreenHeight(getActivityContext());
            } else {
                lp.width = DeviceUtils.getScreenWidth(getActivityContext());
            }
            confirmDialog.getWindow().setAttributes(lp);
            confirmDialog.setClickListener(new ConfirmDialog.ClickListener() {
                @Override
                public void onCancel() {
                    // Cancel only closes the dialog and keeps the activity open.
                    confirmDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    // Fragments are saved in list order; the first failed save shows a toast and
                    // returns, so fragments before it stay saved and closed while the activity
                    // remains open.
                    for (int i = 0; i < unsavedFragments.size(); i++) {
                        OfdFragment of = unsavedFragments.get(i);
                        if (!of.saveDocument()) {
                            ToastUtil.customShow("保存失败！");
                            return;
                        }

                        of.closeDocument();
                    }
                    FileUtil.logUpEvent(new Event.Screen("FileSaveClick", "文件内").toString());
                    finish();
                }

                @Override
                public void onNeutral() {
                    // Discards the edits: nothing is saved before finishing.
                    confirmDialog.dismiss();
                    FileUtil.logUpEvent(new Event.Screen("FileUnsaveClick", "文件内").toString());
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * BroadcastReceiver：监听电池状态变化
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleBatteryChanged(intent);
        }
    };
    /**
     * 处理电池状态变化
     */
    private void handleBatteryChanged(Intent batteryChangedIntent) {

        int percent = 0;
        boolean dischargingCharging = false;
        {
            //电池
            int levelFromIntent = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scalFromIntent = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            final int levelFromManager = levelFromIntent;
            final int scale = scalFromIntent;
            // Float division then truncation: level 37 of scale 100 gives 37, level 7 of scale 8
            // gives 87. Missing extras default to 0, so scale 0 gives NaN (cast to 0) or Infinity
            // (cast to Integer.MAX_VALUE).
            percent = (int) ((float) levelFromManager / scale * 100);
            int status = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            dischargingCharging = false;
            // Only BATTERY_STATUS_CHARGING counts as charging; full, discharging and unknown all
            // report false.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                dischargingCharging = true;
            }
        }
        // pageAdapter is assigned before registerBatteryReceiver in setupViewPager, so it is set
        // when broadcasts arrive; only the page currently shown is updated.
        OfdFragment of = (OfdFragment) pageAdapter.getItem(mViewPager.getCurrentItem());
        if (of != null) {
            of.setBatteryPower(percent);
            of.setCharging(dischargingCharging);
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so messages are handled there:
     * what 0 builds the pager once fonts are ready, and what 1 carries a brightness value in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // Building is skipped if the activity started finishing during font
                        // loading; exceptions from setupViewPager are printed and swallowed, which
                        // leaves an empty pager.
                        if (!OFDReader.this.isFinishing()) {
                            setupViewPager();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    if (mViewPager == null) {
                        return;
                    }
                    OfdFragment of = (OfdFragment) pageAdapter.getItem(mViewPager.getCurrentItem());
                    if (of != null)
                        of.updateSettingsDialog(msg.arg1);
                    break;
            }
        }
    };

    /**
     * 开始读取文件
     */
    private void startLoading() {
        // Arguments are read on the UI thread before the worker starts, so the fields are filled
        // by the time message 0 reaches setupViewPager; only the font initialization runs off the
        // UI thread.
        loadArguments();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.initFonts(getActivityContext());
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Uses the same class-name key as setupViewPager; both listener removals tolerate never
        // having been registered.
        OfdReaderApplication.getInstance().unregisterWindow(getClass().getName());
        unregisterBrightnessObserver();
        unregisterBatteryReceiver();
        super.onDestroy();
    }

    /**
     * 亮度监听
     */
    public class BrightnessObserver extends ContentObserver {
        private Handler handler;

        public BrightnessObserver(Handler handler) {
            // With no Handler, onChange is not tied to the UI thread, so the value is passed on
            // through the activity's handler as message 1.
            super(null);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                // A missing setting throws SettingNotFoundException, which is printed, and no
                // message is sent.
                int val = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = val;
                handler.sendMessage(msg);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册电池变化监听
     */
    public void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state right away.
        registerReceiver(batteryReceiver, filter);
    }

    /**
     * 注册亮度变化监听
     */
    public void registerBrightnessObserver() {
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // notifyForDescendants is false, so only changes to the exact SCREEN_BRIGHTNESS URI
        // trigger onChange.
        getContentResolver().registerContentObserver(uri, false, brightnessObserver);
    }

    public void unregisterBatteryReceiver() {
        try {
            // unregisterReceiver throws when the receiver was never registered, e.g. when the
            // activity is destroyed before setupViewPager ran; that exception is ignored.
            unregisterReceiver(batteryReceiver);
        } catch (Exception ignored) {
        }
    }

    public void unregisterBrightnessObserver() {
        // brightnessObserver stays null until setupViewPager, so the null check also tells whether
        // registration happened.
        if (brightnessObserver != null) {
            getContentResolver().unregisterContentObserver(brightnessObserver);
        }
    }

    /**
     * Binder stub given to the application by setupViewPager. Each of the first three methods
     * collects the fragments with pending edits: close only records their document position,
     * minimize saves them and stops with a toast at the first failure, and isVisible reports
     * whether any exist.
     */
    private final class ReaderCallback extends ActivityWindow.Stub {

        @Override
        public void close() throws RemoteException {
            List<OfdFragment> unsavedFragments = new ArrayList<>();
            for (int i = 0; i < fragments.size(); i++) {
                OfdFragment of = (OfdFragment) fragments.get(i);
                if (of.hasPendingEdits()) {
                    unsavedFragments.add(of);
                }
            }

            for (int i = 0; i < unsavedFragments.size(); i++) {
                OfdFragment of = unsavedFragments.get(i);
                of.updateDocumentPosition();

            }
        }

        @Override
        public void minimize() throws RemoteException {
            List<OfdFragment> unsavedFragments = new ArrayList<>();
            for (int i = 0; i < fragments.size(); i++) {
                OfdFragment of = (OfdFragment) fragments.get(i);
                if (of.hasPendingEdits()) {
                    unsavedFragments.add(of);
                }
            }

            for (int i = 0; i < unsavedFragments.size(); i++) {
                OfdFragment of = unsavedFragments.get(i);
                if (!of.saveDocument()) {
                    ToastUtil.customShow("保存失败！");
                    return;
                }
            }
        }

        @Override
        public boolean isVisible() throws RemoteException {
            List<OfdFragment> unsavedFragments = new ArrayList<>();
            for (int i = 0; i < fragments.size(); i++) {
                OfdFragment of = (OfdFragment) fragments.get(i);
                if (of.hasPendingEdits()) {
                    unsavedFragments.add(of);
                }
            }
            return unsavedFragments.size() > 0;
        }

        @Override
        public void setTitle(String title) throws RemoteException {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                Class mActivityManager = null;
                try {
                    mActivityManager = Class.forName("android.app.ActivityManager");
                    Method forceStopPackage = mActivityManager.getMethod("forceStopPackage", String.class);
                    forceStopPackage.invoke(manager, title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before loadArguments runs, file is null and nothing is checked; after that, the check
        // runs on every resume, so the dialog can appear again each time the activity returns.
        if (file != null && !file.exists()) {
            //文档损坏
            showDocumentDamagedDialog();
        }
    }

    public void refreshFragments() {
        // Asks each OfdFragment to hide the system bars; fragments of other types are skipped.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof OfdFragment) {
                ((OfdFragment) fragment).hideSystemBars();
            }
        }
    }

    public void setupViewPager() {
        // PDF files open without editing: the text after the last dot is lower-cased, so
        // "Report.PDF" gives "pdf" and clears isEdit, while a name with no dot compares the whole
        // name.
        if (isFileType && file != null) {
            String suffixName = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
            if ("pdf".equals(suffixName)) {
                isEdit = false;
            }
        }
        OfdFragment fragment = new OfdFragment();
        // Every flag read in loadArguments reaches the fragment under a key in this bundle.
        Bundle bundle = new Bundle();
        bundle.putBoolean("mOwnApp", mOwnApp);
        bundle.putBoolean("isFileType", isFileType);
        if (isFileType) {
            bundle.putSerializable("mOfdFile", file);
            bundle.putString("mStr", filePath);
        } else {
            bundle.putString("mFileName", fileName);
        }
        bundle.putString("mStr", filePath);
        bundle.putInt("mPage", page);
        bundle.putString("fileSource", fileSource);
        bundle.putBoolean("mTmpFile", tmpFile);
        bundle.putBoolean("mIsEdit", isEdit);
        bundle.putBoolean("isPrint", isPrint);
        bundle.putBoolean("isBackThird", isBackThird);
        bundle.putBoolean("isShare", isShare);
        bundle.putBoolean("isSignName", isSignName);
        bundle.putBoolean("isStamp", isStamp);
        bundle.putString("thirdPackageName", thirdPackageName);
        bundle.putString("uriMD5", uriMd5);
        bundle.putBoolean("mIsNetwoekFile", mIsNetwoekFile);
        fragment.setArguments(bundle);

        fragments.add(fragment);
        // SWAppService lists, saves and closes this window through the callback.
        OfdReaderApplication.getInstance().registerWindow(getClass().getName(), new ReaderCallback(), filePath);
        // The window switcher shows the window by a thumbnail of its document's first page.
        ThumbnailCache.getInstance(this).loadImportThumbnail(0, filePath, DeviceUtils.getScreenWidth(this) / 2f,
                (id, thumbnail) -> OfdReaderApplication.getInstance().setWindowThumbnail(getClass().getName(), thumbnail.getAbsolutePath()));
        // pageAdapter must exist before the brightness observer and battery receiver below are
        // registered, because both look up the current fragment through it;
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page.
        pageAdapter = new OfdViewPageAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.setNoScroll(true);

        //亮度监听
        brightnessObserver = new BrightnessObserver(handler);
        //注册
        registerBrightnessObserver();

        //注册电池
        registerBatteryReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // From API 28 on, the result is decided by two AppOps checks (codes 59 and 60) instead of
        // grantResults; both must be allowed, otherwise a toast is shown and the activity
        // finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean isAllow59 = AppOpsUtils.isAllowed(this, 59);
            boolean isAllow60 = AppOpsUtils.isAllowed(this, 60);
            if (isAllow59 && isAllow60) {
                // Same steps as startLoading: read the intent, load fonts on a worker thread, then
                // post message 0.
                loadArguments();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtil.initFonts(getActivityContext());
                        //读取字体
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            } else {
                ToastUtil.customShow("权限申请失败,请手动到设置-应用-权限打开");
                finish();
            }
        } else if (REQUEST_STORAGE_PERMISSION == requestCode) {
            // Any denied entry blocks loading; an empty grantResults array, as for an interrupted
            // request, leaves isAllow true and loading proceeds.
            boolean isAllow = true;
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isAllow = false;
                }
            }
            if (!isAllow) {
                ToastUtil.customShow("权限申请失败,请手动到设置-应用-权限打开");
                finish();
            } else {
                startLoading();
            }
        }
    }
}
