/*
 * Lists document files from a chosen source folder and routes a picked file to conversion, image
 * export, extraction, merging or reading, according to the "type" extra. initView binds
 * ConvertFileService and posts a message to ActivityHandler, which installs the radio group
 * listener, the adapter and the item listener. A radio change runs selectSource, then loadFiles,
 * which sends a FileRequest to the service with replyMessenger. The reply handler appends the
 * results to fileList and refreshes the adapter. selectedDocs keeps checked files across reloads,
 * and on Android R and later a source with an app package needs a persisted folder grant from
 * requestTreeAccess before anything loads.
 */
package com.dorvador.ofdreader.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.adapter.LocalDocAdapter;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.dialog.PermissionDialog;
import com.dorvador.ofdreader.model.ActivityModel;
import com.dorvador.ofdreader.model.LocalDocModel;
import com.dorvador.ofdreader.model.OfdFileModel;
import com.dorvador.ofdreader.service.ConvertFileService;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.SoftKeyboardResizer;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalDocActivity extends BaseActivity {

    @BindView(R.id.convertFile)
    TextView convertFile;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.all)
    RadioButton all;
    @BindView(R.id.wexin)
    RadioButton wexin;
    @BindView(R.id.QQ)
    RadioButton qq;
    @BindView(R.id.download)
    RadioButton download;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.empty_layout)
    LinearLayout empty_layout;
    @BindView(R.id.empty_layout2)
    LinearLayout empty_layout2;
    @BindView(R.id.TIM)
    RadioButton TIM;
    @BindView(R.id.QQMail)
    RadioButton QQMail;
    @BindView(R.id.BaiduNetdisk)
    RadioButton BaiduNetdisk;
    @BindView(R.id.DingTalk)
    RadioButton DingTalk;
    @BindView(R.id.permissionTv)
    TextView permissionTv;
    @BindView(R.id.NeteaseMail)
    RadioButton NeteaseMail;

    /**
     * Read from the ImportActivity STORAGE_FILE extra; in local-document mode its name picks which
     * source button the service connection checks.
     */
    private OfdFileModel storageFile;
    private LocalDocAdapter adapter;

    private List<OfdFileModel> fileList = new ArrayList<>();

    private Messenger serviceMessenger;
    private ActivityHandler handler;

    /**
     * A string resource id used as an action code, defaulting to ofd_to_pdf when the intent has no
     * "type" extra.
     */
    private int actionType;


    /**
     * fromIndex and toIndex are sent unchanged in every FileRequest and stay 0 in this class.
     */
    private int fromIndex = 0;
    private int toIndex = 0;
    /**
     * Set in initView: 1 for OFD-source actions, 2 for PDF-source actions, 0 for extraction and
     * local reading, then passed to the service with each request.
     */
    private int convertMode = 1;
    /**
     * Null until selectSource runs, so the first request depends on a radio button having been
     * checked.
     */
    private String sourcePath = null;



    private WaitDialog waitDialog;

    private boolean permissionGranted;
    /**
     * An empty value makes loadFiles skip the persisted-permission check for the current source.
     */
    private String appPackage;

    /**
     * Base path that every source folder constant is appended to, both when hiding buttons in
     * initView and in selectSource.
     */
    String sdPath = AppTools.getSDPath();


    /**
     * Source label from selectSource or storageFile; while it is empty, updateSelection leaves the
     * button text alone.
     */
    private String sourceName;
    private AlertDialog nameDialog;

    /**
     * Checked files, kept across reloads; loadFiles removes duplicates through a HashSet, so this
     * relies on LocalDocModel's equals and hashCode.
     */
    private List<LocalDocModel> selectedDocs = new ArrayList<>();

    /**
     * Files cannot be requested until onServiceConnected stores serviceMessenger; before that,
     * loadFiles sends nothing.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);



            // Local-document mode hides the "all" button and checks the button whose label equals
            // storageFile's name; checking a button fires the radio group listener, if
            // ActivityHandler has installed it, which selects and loads that source. A name
            // matching no branch leaves nothing checked.
            if (actionType == R.string.local_document) {
                all.setVisibility(View.GONE);
                sourceName =storageFile.getName();

                if ("微信".equals(sourceName)) {
                    wexin.setChecked(true);
                } else if ("QQ".equals(sourceName)) {
                    qq.setChecked(true);
                } else if ("下载".equals(sourceName)) {
                    download.setChecked(true);
                }else if ("TIM".equals(sourceName)){
                    TIM.setChecked(true);
                }else if ("QQ邮箱".equals(sourceName)){
                    QQMail.setChecked(true);
                }else if ("百度云".equals(sourceName)){
                    BaiduNetdisk.setChecked(true);
                }else if ("钉钉".equals(sourceName)){
                    DingTalk.setChecked(true);
                }else if ("网易邮箱".equals(sourceName)){
                    NeteaseMail.setChecked(true);
                }
            } else {
                // Every other action starts from the combined "all" source.
                all.setChecked(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Used both as the request code sent to the service and as the code checked on its reply.
     */
    public static final int MSG_FILES_LOADED = 0x1100;

    /**
     * Built on the thread that constructs the activity, so replies are handled on the main thread
     * where views can be touched.
     */
    private Messenger replyMessenger = new Messenger(new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The wait dialog shown by loadFiles is dismissed on every reply, whether or not files
            // came back.
            if (waitDialog != null) {
                waitDialog.dismiss();
            }

            if (msg.what == MSG_FILES_LOADED) {
                List<OfdFileModel> fileApps = (List<OfdFileModel>) msg.obj;

                // An empty or null result hides the list and convert button and shows the no-files
                // layout instead of the permission layout.
                if (fileApps == null || fileApps.size() == 0) {
                    recycleView.setVisibility(View.GONE);
                    convertFile.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    empty_layout2.setVisibility(View.GONE);

                } else {
                    // Re-applies the adapter's own selected paths before the new list and
                    // selectedDocs are handed to it.
                    adapter.selectPaths(adapter.getSelectedPaths());
                    // loadFiles cleared fileList before sending the request, so one reply fills it
                    // with just the current source's files.
                    fileList.addAll(fileApps);
                    adapter.setFilesAndSelection(fileList, selectedDocs);
                    if (recycleView != null && empty_layout != null) {
                        recycleView.setVisibility(View.VISIBLE);
                        // The convert button only appears for ofd_to_pdf and pdf_to_ofd, the same
                        // actions for which ActivityHandler turns on select mode.
                        if (actionType == R.string.ofd_to_pdf || actionType == R.string.pdf_to_ofd) {
                            convertFile.setVisibility(View.VISIBLE);
                        }
                        empty_layout.setVisibility(View.GONE);
                        empty_layout2.setVisibility(View.GONE);

                    } else {
                        return;
                    }
                }
                if (adapter != null) {

                    adapter.notifyDataSetChanged();
                    // A null model changes no selection; the call only refreshes the counter, the
                    // button state and the ten-item cap.
                    updateSelection(null, false);
                }
            }
        }
    });

    /**
     * Opened by dispatchOpen and read later by the convertAndSave thread, so both must act on the
     * same picked file.
     */
    private Document document;
    /**
     * Chooses the output format in convertAndSave: true saves a ".pdf" with format "PDF", false an
     * ".ofd" with format "OFD".
     */
    private boolean isPdfTarget;

    /**
     * Opens the document for the current action. The opened Document stays in the field for
     * convertAndSave, and an IOException shows a toast and opens nothing.
     */
    private void dispatchOpen(String path) {
        try {
            document = Document.open(new File(path), null);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.customShow("文件打开失败");
            return;
        }

        // Both conversion actions ask for an output name first; the picture actions hand the File
        // to ToPicActivity and keep this screen, while extraction starts FileExtractActivity and
        // finishes this one.
        if (actionType == R.string.ofd_to_pdf) {
            isPdfTarget = true;
            showConvertNameDialog(path);
        } else if (actionType == R.string.ofd_to_pic || actionType == R.string.pdf_to_pic) {
            Intent intent = new Intent(this, ToPicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("OFD_FILE", new File(path));
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (actionType == R.string.pdf_to_ofd) {
            isPdfTarget = false;
            showConvertNameDialog(path);
        }

        else if (actionType == R.string.file_extract) {
            Intent intent = new Intent(this, FileExtractActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("OFD_FILE", new File(path));
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Runs the save on a new thread so the main thread stays free while document.saveAs writes the
     * file; the wait dialog covers that time.
     */
    private void convertAndSave(String name) {
        WaitDialog hintDialog = new WaitDialog();
        hintDialog.show(getSupportFragmentManager(), "HintDialog");

        new	Thread(new Runnable(){
            @Override
            public  void  run () {
                // Output goes to a thirdFile folder inside the app's external files directory,
                // created if missing.
                String saveDirectory = getExternalFilesDir(null).getAbsolutePath() + "/thirdFile/";
                File saveDir = new File(saveDirectory);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                boolean saveRet = false;
                File targetFile;
                if (isPdfTarget) {

                    // FileUtil.getUniqueFile supplies the file within saveDirectory; the typed
                    // name gets the extension that matches isPdfTarget.
                    targetFile = FileUtil.getUniqueFile(saveDirectory, name + ".pdf");
                    saveRet = document.saveAs(targetFile.getAbsolutePath(), "PDF");

                } else {
                    targetFile = FileUtil.getUniqueFile(saveDirectory, name + ".ofd");
                    saveRet = document.saveAs(targetFile.getAbsolutePath(), "OFD");

                }


                if (hintDialog != null) {
                    hintDialog.dismiss();
                }

                // After a successful save the result opens in ToPDFActivity and is recorded as
                // recently read.
                if (saveRet) {
                    Intent intent = new Intent(LocalDocActivity.this, ToPDFActivity.class);
                    intent.putExtra("filePath", targetFile.getAbsolutePath());
                    startActivity(intent);

                    // Recent-read entries are keyed by absolute path, so saving to a path already
                    // recorded only refreshes its time.
                    RecentlyReadDoc model = new Select()
                            .from(RecentlyReadDoc.class)
                            .where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN
                                    .eq(targetFile.getAbsolutePath()))
                            .querySingle();
                    // A new entry needs a saved OfdDoc first, which the RecentlyReadDoc then
                    // points to; the page count comes from the opened document and no pages are
                    // marked read.
                    if(model == null) {
                        OfdDoc ofdDoc = new OfdDoc();
                        ofdDoc.setPath(targetFile.getAbsolutePath());
                        ofdDoc.setPageCount(0);

                        ofdDoc.save();

                        RecentlyReadDoc recentlyReadDoc = new RecentlyReadDoc();
                        recentlyReadDoc.setLastReadTime(new Date());
                        recentlyReadDoc.setOfdDoc(ofdDoc);
                        recentlyReadDoc.setPageCount(document.getPageCount());
                        recentlyReadDoc.setReadPages("0");
                        recentlyReadDoc.save();
                    } else {
                        model.setLastReadTime(new Date());
                        model.update();
                    }
                } else {
                    ToastUtil.customShow("转换失败");
                }
                // Runs after both success and failure, closing this screen once the save attempt
                // ends.
                finish();
            }
        }).start();
    }


    /**
     * Adds one entry when a file is checked; on uncheck it walks backwards and removes every entry
     * with that path, so removals do not shift indices still to be visited. Example: with 9
     * selected, checking one gives 10 and turns further selection off; unchecking it gives 9 and
     * turns it back on.
     */
    private void updateSelection(OfdFileModel model, boolean isSelected) {
        if (model != null) {
            if (isSelected) {
                selectedDocs.add(new LocalDocModel(model.getPathType(), model.getPath()));
            } else {
                for (int i = selectedDocs.size() - 1; i >= 0; i--) {
                    if (selectedDocs.get(i).path.equals(model.getPath())) {
                        selectedDocs.remove(selectedDocs.get(i));
                    }
                }
            }
        }

        int count = selectedDocs.size();

        if(!TextUtils.isEmpty(sourceName)){
            convertFile.setText("下一步（" + count + "）");
        }

        // With nothing selected the convert button is dimmed to half opacity and disabled.
        if(count == 0){
            convertFile.setAlpha(0.5f);
            convertFile.setEnabled(false);
        } else {
            convertFile.setAlpha(1.0f);

            convertFile.setEnabled(true);
        }

        if (count >= 10) {
            adapter.setCanSelectMore(false);
        } else {
            adapter.setCanSelectMore(true);
        }

    }

    /**
     * Sends the selected paths to FileMergeActivity under request code 3003; onActivityResult
     * reads back the paths it returns under "adapter".
     */
    private void mergeSelected() {
        ArrayList<String> paths = new ArrayList<>();

        for (LocalDocModel doc : selectedDocs) {
            paths.add(doc.path);
        }

        // An empty selection starts nothing; the convert button is also disabled in that state.
        if (paths.size()  == 0) {
            return;
        }

        Intent intent = new Intent(this, FileMergeActivity.class);
        intent.putExtra("type", actionType);
        intent.putStringArrayListExtra("FileMergeSelect", paths);
        intent.putExtra("currentFile", "");
        startActivityForResult(intent, 3003);
    }


    @OnClick({R.id.back, R.id.VIEW_NOW, R.id.convertFile})
    public void OnClick(View view) {
        int id = view.getId();
        if (id == R.id.back){
            finish();
        } else if (id == R.id.VIEW_NOW){
            // VIEW_NOW opens the permission explanation dialog, whose confirm button starts the
            // folder grant flow.
            showOrientationDialog();
        } else if(id == R.id.convertFile){
            mergeSelected();
        }
    }

    /**
     * Maps a radio button tag to the app package, label and folder used by loadFiles. Example: tag
     * "下载" gives an empty package, so no permission check, and the path sdPath plus DOWNLOAD_DIR.
     * A tag matching no branch keeps the previous values.
     */
    private void selectSource(String checkedId) {
        if ("all".equals(checkedId)){
            appPackage = "";
            sourceName = "all";
            sourcePath = "";
        } else if ("weixin".equals(checkedId)){
            appPackage = "com.tencent.mm";
            sourceName = "微信";
            sourcePath = sdPath + ReaderConstants.MICRO_MSG_DOWNLOAD_DIR;
        } else if ("QQ".equals(checkedId)){
            appPackage = "com.tencent.mobileqq";
            sourceName = "QQ";
            sourcePath = sdPath + ReaderConstants.QQ_RECV_DIR;
        }  else if ("下载".equals(checkedId)){
            sourcePath =  sdPath + ReaderConstants.DOWNLOAD_DIR;
            appPackage = "";
            sourceName = "下载";
        } else if ("TIM".equals(checkedId)){
            appPackage = "com.tencent.tim";
            sourceName = "TIM";
            sourcePath = sdPath + ReaderConstants.TIM_RECV_DIR;
        } else if ("QQ邮箱".equals(checkedId)){
            appPackage = "com.tencent.androidqqmail";
            sourceName = "QQ邮箱";
            sourcePath = sdPath + ReaderConstants.QQ_MAIL_DOWNLOAD_DIR;
        } else if ("百度云".equals(checkedId)){
            appPackage = "";
            sourceName = "百度云";
            sourcePath = sdPath + ReaderConstants.BAIDU_NETDISK_DIR;
        } else if ("钉钉".equals(checkedId)){
            appPackage = "";
            sourceName = "钉钉";
            sourcePath =sdPath + ReaderConstants.DINGTALK_DIR;
        }else if ("网易邮箱".equals(checkedId)){
            appPackage = "";
            sourceName = "网易邮箱";
            sourcePath = sdPath + ReaderConstants.NETEASE_MAIL_ATTACHMENT_DIR;
        }


    }

    /**
     * The dialog width follows the screen orientation: screen height in landscape, screen width
     * otherwise.
     */
    private void showOrientationDialog() {
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = DeviceUtils.getScreenHeight(getActivityContext());
        } else {
            layoutParams.width = DeviceUtils.getScreenWidth(getActivityContext());
        }
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setListener(new PermissionDialog.PermissionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onConfirm() {
                dialog.dismiss();
                empty_layout2.setVisibility(View.GONE);

                requestTreeAccess();

            }
        });

    }

    public void loadFiles() {
        // On Android R and later, a source tied to an app package needs a persisted URI grant;
        // without one the permission layout is shown with the source name and nothing is
        // requested.
        if (!TextUtils.isEmpty(appPackage) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R  ) {
            boolean hasGranted = FileUtil.hasPersistedUriPermission(this, appPackage);
            if (!hasGranted) {
                recycleView.setVisibility(View.GONE);
                convertFile.setVisibility(View.GONE);

                convertFile.setVisibility(View.GONE);
                empty_layout.setVisibility(View.GONE);
                empty_layout2.setVisibility(View.VISIBLE);
                permissionTv.setText("授权后可查看来自"+sourceName+ "的文档");
                skipNextLoad = false;
                return ;
            } else {
                permissionGranted = true;
            }
        }

        // Set by onResume, so a resume does not trigger a reload. The flag is consumed here, or
        // when the permission prompt above is shown.
        if (skipNextLoad) {
            skipNextLoad = false;
            return;
        }

        if (waitDialog == null) {
            waitDialog = new WaitDialog();
        }
        waitDialog.show(getSupportFragmentManager(), "HintDialog");

        // Rebuilding the list from a HashSet drops duplicate entries that repeated checks may have
        // added.
        Set<LocalDocModel> docSet = new HashSet<>(selectedDocs);
        selectedDocs.clear();
        selectedDocs.addAll(docSet);

        // The old row count is taken before clearing so the adapter is told how many rows went
        // away.
        int rmCount = fileList.size();
        if (rmCount > 0) {
            fileList.clear();
            adapter.notifyItemRangeRemoved(0, rmCount);
        }

        Message msg = Message.obtain();
        msg.what = MSG_FILES_LOADED;

        // Describes the source folder to the service; setOnlyFiles(true) is passed along with the
        // source label as the model's type.
        OfdFileModel sourceFile = new OfdFileModel();
        sourceFile.setPath(sourcePath);
        sourceFile.setType(sourceName);
        sourceFile.setOnlyFiles(true);

        msg.obj = new ConvertFileService.FileRequest(sourceFile, convertMode, fromIndex, toIndex);
        msg.replyTo = replyMessenger;

        // The request goes out only once the service is connected; the reply returns through
        // replyMessenger as MSG_FILES_LOADED.
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public  void  requestTreeAccess(){
        Uri treeUri = Uri.parse(FileUtil.getTreeUriForPath(appPackage));
        DocumentFile gotRootDocFile = DocumentFile.fromTreeUri(this,treeUri);

        Uri rootUri = gotRootDocFile.getUri();

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;
        intent.setFlags(flags);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, rootUri);
        startActivityForResult(intent, 1002);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_local_doc;
    }

    /**
     * Sets up the status bar and action mode, hides source buttons whose folders are absent, binds
     * the service and posts the setup message.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            OfdUtils.setStatusBarStyle(this, true, Color.TRANSPARENT);
            int statusBarHeight = (int) DeviceUtils.getStatusBarHeight(this);
            appbar.setPadding(0, statusBarHeight, 0, 0);
        }

        storageFile = (OfdFileModel) getIntent().getSerializableExtra("com.dorvador.ofdreader.activity.ImportActivity.STORAGE_FILE");
        actionType = getIntent().getIntExtra("type", R.string.ofd_to_pdf);

        // Example: pdf_to_pic sets convertMode to 2, and any action not listed keeps the initial
        // value 1.
        if (actionType == R.string.ofd_to_pdf || actionType ==R.string.ofd_to_pic) {
            convertMode = 1;
        } else if (actionType == R.string.pdf_to_ofd || actionType == R.string.pdf_to_pic) {
            convertMode = 2;
        }else if(actionType == R.string.file_extract){
            convertMode = 0;
        } else if (actionType == R.string.local_document) {
            convertMode = 0;
        }






        String path = sdPath + ReaderConstants.MICRO_MSG_DOWNLOAD_DIR;
        // Most app folders are checked with FileUtil.existsAccessible, while the download, Baidu
        // and DingTalk folders only need to exist on disk.
        boolean wx_recv_exists = FileUtil.existsAccessible( true,  new File(path) ,  getBaseContext(), "微信");
        if (!wx_recv_exists) {
            wexin.setVisibility(View.GONE);
        }

        path = sdPath + ReaderConstants.QQ_RECV_DIR;
        boolean qq_recv_exists =FileUtil.existsAccessible(true, new File(path), getBaseContext(),"QQ");
        if (!qq_recv_exists) {
            qq.setVisibility(View.GONE);
        }


        path = sdPath + ReaderConstants.TIM_RECV_DIR;
        boolean tim_recv_exists = FileUtil.existsAccessible(true, new File(path), getBaseContext(),"TIM");
        if (!tim_recv_exists) {
            TIM.setVisibility(View.GONE);
        }


        path = sdPath + ReaderConstants.DOWNLOAD_DIR;
        boolean down_recv_exists =  new File(path).exists();
        if (!down_recv_exists) {
            download.setVisibility(View.GONE);
        }

        path = sdPath +ReaderConstants.QQ_MAIL_DOWNLOAD_DIR;
        boolean exists =FileUtil.existsAccessible(true, new File(path), getBaseContext(),"QQ邮箱");
        if (!exists) {
            QQMail.setVisibility(View.GONE);
        }
        path = sdPath + ReaderConstants.BAIDU_NETDISK_DIR;
        boolean baiduNetdisk =  new File(path).exists();
        if (!baiduNetdisk) {
            BaiduNetdisk.setVisibility(View.GONE);
        }

        path = sdPath +ReaderConstants.DINGTALK_DIR;
        boolean dingtalk =  new File(path).exists();
        if (!dingtalk) {
            DingTalk.setVisibility(View.GONE);
        }


        // Binding with BIND_AUTO_CREATE creates the service if needed; its messenger arrives later
        // in onServiceConnected.
        Intent intent = new Intent(this, ConvertFileService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        handler = new ActivityHandler(this);
        // The empty message runs ActivityHandler's setup on a later pass of the main looper, after
        // initView has returned.
        handler.sendEmptyMessage(0);


        OfdReaderApplication.addThirdActivity(new ActivityModel(this,true));
        OfdReaderApplication.addFourthActivity(new ActivityModel(this,true));
    }


    /**
     * Handles two results: 1002 from the folder picker and 3003 from FileMergeActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled picker or a merge screen that returns no intent is ignored.
        if (data == null) {
            return;
        }

        final Uri uri = data.getData();
        if (requestCode == 1002 && uri != null) {
            // Only the read and write bits the picker actually granted are persisted, so the grant
            // outlives this activity.
            getContentResolver().takePersistableUriPermission(uri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

            permissionGranted = true;

            loadFiles();
        } else if (requestCode == 3003 && resultCode == 3003 &&
                adapter != null && convertFile != null) {
            ArrayList<String> adapterPaths = data.getStringArrayListExtra("adapter");
            adapter.clearSelection();
            adapter.selectPaths(adapterPaths);

            // Drops every selected doc whose path is not in the returned list. Example: selected
            // A, B, C with [A, C] returned leaves A and C.
            for (int index = selectedDocs.size() - 1; index >= 0 ; index --) {
                boolean wasSelectedInAdapter = false;
                for (String path : adapterPaths) {
                    if (selectedDocs.get(index).path.equals(path)) {
                        wasSelectedInAdapter = true;
                    }
                }

                if (!wasSelectedInAdapter) {
                    selectedDocs.remove(selectedDocs.get(index));
                }
            }
            updateSelection(null, false);
        }

    }

    /**
     * Example: onResume sets this and calls loadFiles; without a grant the prompt shows and clears
     * it, otherwise the check clears it and skips the load, so only a later radio change or
     * granted folder reloads.
     */
    boolean skipNextLoad;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending setup message so it does not run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onInitPresenters() {
        SoftKeyboardResizer.assist(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        skipNextLoad = true;
        loadFiles();
    }

    @Override
    public void initData() {

    }




    /**
     * Holds the activity weakly so a pending message does not keep a destroyed activity alive; its
     * single message performs the one-time UI setup.
     */
    public class ActivityHandler extends Handler {
        final WeakReference<LocalDocActivity> activityRef;

        public ActivityHandler(LocalDocActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocalDocActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Reads the button now checked in the group and uses its tag as the source key
                    // for selectSource.
                    RadioButton rb = (RadioButton) activity.findViewById(activity.radioGroup.getCheckedRadioButtonId());
                    selectSource(rb.getTag().toString());
                    loadFiles();
                }
            });

            adapter = new LocalDocAdapter(activity, fileList);

            recycleView.setLayoutManager(new LinearLayoutManager(activity));
            recycleView.setAdapter(adapter);
            if (actionType == R.string.ofd_to_pdf || actionType == R.string.pdf_to_ofd){
                adapter.setSelectMode(true);
                convertFile.setVisibility(View.VISIBLE);
                updateSelection(null, false);
            }

            adapter.setItemListener(new LocalDocAdapter.LocalDocItemListener() {
                @Override
                public void onItemClick(OfdFileModel model ) {
                    String path = model.getPath();

                    // A file missing at its plain path, or any file on versions after R, that came
                    // from one of the listed source types is first copied in through a content
                    // Uri.
                    if (!new File(model.getPath()).exists() || Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        if ("微信".equals(model.getPathType()) || "QQ".equals(model.getPathType())||  "TIM".equals(model.getPathType()) || "QQ邮箱".equals(model.getPathType())
                                || "微信".equals(activity.sourceName) || "QQ".equals(activity.sourceName) || "TIM".equals(activity.sourceName) || "QQ邮箱".equals(activity.sourceName)
                                ) {
                            Uri documentUri;
                            // On Tiramisu and later the Uri comes from FileUtil.getDocumentUri;
                            // when the source is "all", the item's own type decides which folder
                            // grant applies.
                            if (!TextUtils.isEmpty(model.getPath()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                String docType = sourceName;
                                if ("all".equals(docType) && !TextUtils.isEmpty(model.getPathType())) {
                                    docType = model.getPathType();
                                }

                                documentUri = FileUtil.getDocumentUri(LocalDocActivity.this, model.getPath(), docType);
                            } else {

                                String toUri = FileUtil.toAndroidDataTreeUri(model.getPath());
                                documentUri = Uri.parse(toUri);
                            }
                            // The picked file is copied into local storage; a null result means it
                            // could not be read, and nothing opens.
                            File dstFile = FileUtil.importUriToThirdFile(LocalDocActivity.this, new File(model.getPath()), documentUri, sourceName);
                            if (dstFile == null) {
                                ToastUtil.customShow("文件不存在");
                                return;
                            }
                            path = dstFile.getAbsolutePath();
                        }
                    }

                    // Local reading goes through openLocalDocument; every other action opens the
                    // file through dispatchOpen.
                    if (actionType == R.string.local_document) {
                        openLocalDocument(path);
                    } else {
                        dispatchOpen(path);
                    }
                }

                @Override
                public void onItemCheck(OfdFileModel model, boolean checked) {
                    updateSelection(model, checked);
                }
            });
        }
    }

    /**
     * Paths that need it are handed to OfdUtils.showUnsavedDialog. All others go to OfdActivity
     * after copyToThirdFileCache, marked as not temporary.
     */
    private void openLocalDocument(String path) {

        if (OfdUtils.isFlagEnabled(path)) {

            OfdUtils.showUnsavedDialog(LocalDocActivity.this, path, "本地文档");
        } else {
            path = OfdUtils.copyToThirdFileCache(this, path);

            Intent intent = new Intent(LocalDocActivity.this, OfdActivity.class);
            intent.putExtra("OFD_FILE", new File(path));
            intent.putExtra("tmp_file", false);
            intent.putExtra("OFD_SOURCE", "本地文档");
            startActivityForResult(intent, 0);
        }
    }


    /**
     * Asks for the output name, then passes it to convertAndSave, which uses the document already
     * opened by dispatchOpen.
     */
    private void showConvertNameDialog(String path) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.convert_pdf_name_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        nameDialog = builder.create();
        nameDialog.show();

        View cancel = dialogView.findViewById(R.id.dialog_cancel);
        TextView confirm = (TextView) dialogView.findViewById(R.id.dialog_confirm);
        final EditText nameInput =  (EditText)dialogView.findViewById(R.id.dialog_content);

        File pdfFile = new File(path);
        String ofdFileName = pdfFile.getName();
        // Prefills the name without its extension: "report.ofd" becomes "report".
        nameInput.setText(ofdFileName.substring(0, ofdFileName.lastIndexOf(".")));

        View.OnClickListener listener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.dialog_confirm) {
                    String filePath = nameInput.getText().toString().trim();
                    // A blank name only shows a toast; the dialog still closes below, so no
                    // conversion starts.
                    if (TextUtils.isEmpty(filePath)) {
                        ToastUtil.customShow("文件名不能为空！");
                    } else {
                        convertAndSave(filePath);
                    }
                }
                // Both the cancel and confirm buttons share this listener, so either one closes
                // the dialog.
                nameDialog.dismiss();
            }
        };
        cancel.setOnClickListener(listener);
        confirm.setOnClickListener(listener);


    }
}
