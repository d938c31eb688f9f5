/*
 * Lets the user browse one storage folder, handed in by intent, a level at a time, and open,
 * favorite or delete what is found there. The root model is the first entry of pathStack, and the
 * last entry is the folder on screen. loadFiles sends that folder, the favorite paths and the sort
 * and filter settings to the bound FileService, and replyMessenger appends the returned models to
 * fileList, which the adapter shows. Clicking a folder pushes it and rescans; a breadcrumb pops
 * back to its level; a document is copied to a cache and opened in OfdActivity. On API 30+,
 * folders under Android/data first need a persisted document-tree grant from the system picker,
 * which treeUriGranted records and onActivityResult completes.
 */
package com.dorvador.ofdreader.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.adapter.ImportFileAdapter;
import com.dorvador.ofdreader.database.table.CollectFolder;
import com.dorvador.ofdreader.database.table.CollectFolderTable;
import com.dorvador.ofdreader.dialog.ConfirmDialog;
import com.dorvador.ofdreader.dialog.PermissionDialog;
import com.dorvador.ofdreader.dialog.SearchDialog;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.fragment.ImportSearchFragment;
import com.dorvador.ofdreader.model.OfdFileModel;
import com.dorvador.ofdreader.service.FileService;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.dorvador.ofdreader.widget.TableListLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportFileActivity extends BaseActivity {
    private static final String TAG = "ImportFileActivity";
    /**
     * Used both as the what of the scan request sent to FileService and as the what expected on
     * its reply; handleMessage only touches the list for this value.
     */
    public static final int MSG_LOAD_FILES = 0x1100;
    private ImportFileAdapter fileAdapter;
    /**
     * The same list object is given to ImportFileAdapter in initView, so loadFiles, the reply
     * handler and deletions change the adapter's data directly and then only need a notify call.
     */
    private List<OfdFileModel> fileList = new ArrayList<>();
    /**
     * Index 0 is always the root model from the intent and the last index is the folder being
     * shown; the breadcrumb index of each view equals its index here.
     */
    private List<OfdFileModel> pathStack = new ArrayList<>();
    /**
     * Null until onServiceConnected runs; loadFiles sends nothing while it is null.
     */
    private Messenger serviceMessenger;
    /**
     * The root folder model from the launching intent; its name selects the app-folder handling,
     * the source label and the screen title.
     */
    private OfdFileModel storageFile;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.empty_layout)
    LinearLayout empty_layout;
    @BindView(R.id.more)
    LinearLayout more;
    @BindView(R.id.empty_layout2)
    LinearLayout empty_layout2;
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.table_layout)
    TableListLayout mTableLayout;
    @BindView(R.id.table_layout_parent)
    LinearLayout mTableParent;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.permissionTv)
    TextView permissionTv;//提示文字

    // 排序和过滤参数（跨目录保持）
    private int sortType;
    /**
     * sortType is 0 time, 1 name, 2 size; sortOrder is 0 for the descending radio and 1 for the
     * ascending one; filterType is 0 all, 1 OFD only, 2 PDF only, matching the radio mapping in
     * showSortMenu.
     */
    private int sortOrder;
    private int filterType;
    private SharedPreferences sortPrefs;
    /**
     * Paths of all saved favorite folders, loaded once in onInitPresenters and kept in step with
     * the database by onItemAction; every scan request carries it.
     */
    private List<String> collectedPaths = new ArrayList<>();

    private WaitDialog waitDialog;
    private SearchDialog searchDialog;

    /**
     * Path of the folder last clicked; its final segment is used as a package name when deciding
     * whether a tree grant is needed.
     */
    String currentPath;

    /**
     * Receives the scan results from FileService on the main thread, because the messenger wraps a
     * Handler created here and is passed as replyTo in loadFiles.
     */
    @SuppressLint("HandlerLeak")
    private Messenger replyMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply closes the wait dialog that loadFiles opened, including a reply with an
            // empty result.
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            if (msg.what == MSG_LOAD_FILES) {
                List<OfdFileModel> loadedFiles = (List<OfdFileModel>) msg.obj;
                if (loadedFiles != null && loadedFiles.size() != 0) {
                    // Results are appended rather than assigned, because loadFiles has already
                    // emptied the list before sending the request.
                    fileList.addAll(loadedFiles);
                    // 视图未初始化时直接返回
                    if (recycleView == null || empty_layout == null) {
                        return;
                    }
                    recycleView.setVisibility(View.VISIBLE);
                    empty_layout.setVisibility(View.GONE);
                } else {
                    recycleView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                }
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }
            }
        }
    });

    private String appPath;
    private String appPackage;
    /**
     * True once a document-tree grant covers the current app folder; it makes document clicks copy
     * the file through a content Uri before opening.
     */
    private boolean treeUriGranted;
    /**
     * The folder clicked while the tree picker is open; onActivityResult with request 1003 pushes
     * it once the user grants access.
     */
    private OfdFileModel pendingFolder;  // 待确认的文件夹模型

    private ServiceConnection fileServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The first scan starts here, so the list stays empty until the service is bound.
            serviceMessenger = new Messenger(service);
            // 针对微信、QQ的特殊处理
            if (!TextUtils.isEmpty(appPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                    (storageFile.getName().equals("微信") || storageFile.getName().equals("QQ"))) {
                // For the two app-folder entries on API 30+, the flag is set before checking, so a
                // grant already stored lets documents be read through content Uris right away;
                // otherwise checkPermissionAndLoad shows the authorize prompt.
                treeUriGranted = true;
                checkPermissionAndLoad();
            } else {
                loadFiles();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        // The extra key must match what the launching screen puts; the cast assumes the extra is
        // an OfdFileModel.
        storageFile = (OfdFileModel) intent.getSerializableExtra("com.dorvador.ofdreader.activity.ImportActivity.STORAGE_FILE");
        // The root is pushed before anything reads pathStack, so index 0 always exists afterwards.
        pathStack.add(storageFile);
        File rootFolder = new File(pathStack.get(0).getPath());
        // Only these two names fill appPath and a fixed appPackage, which later decide whether the
        // tree-permission path is taken.
        if (storageFile.getName().equals("微信")) {
            appPath = storageFile.getPath();
            appPackage = "com.tencent.mm";
        } else if (storageFile.getName().equals("QQ")) {
            appPath = storageFile.getPath();
            appPackage = "com.tencent.mobileqq";
        }
        // When the root is missing or not reachable, the screen closes right away with a toast;
        // the first argument tells FileUtil whether this is one of the app folders.
        if (!FileUtil.existsAccessible(!TextUtils.isEmpty(appPath),rootFolder,getBaseContext(),storageFile.getName())){
            finish();
            ToastUtil.customShow("文件夹不存在！");
        }
    }
    @Override
    protected void onInitPresenters() {
        // All three settings default to 0, giving time sort, the descending radio and no filter on
        // first use.
        sortPrefs = getActivityContext().getSharedPreferences("FileSort", MODE_PRIVATE);
        sortType = sortPrefs.getInt("sortType", 0);
        sortOrder = sortPrefs.getInt("order", 0);
        filterType = sortPrefs.getInt("filter", 0);

        // Reads every CollectFolder row so folder rows can be marked as favorites in each scan.
        List<CollectFolder> collectList = new Select().from(CollectFolder.class).queryList();
        if (collectList != null) {
            for (int i = 0; i < collectList.size(); i++) {
                collectedPaths.add(collectList.get(i).getPath());
            }
        }
    }

    //搜索
    private void showSearchDialog() {
        // The dialog is created once and reused, but each opening gets a new ImportSearchFragment
        // bound to this activity.
        if(searchDialog==null)
            searchDialog = new SearchDialog(0);
        searchDialog.setReady().setUseFragmentSearch(true);
        ImportSearchFragment searchFragment = new ImportSearchFragment(this, ImportFileActivity.class.getName());
        searchFragment.setTouchListener(new ImportSearchFragment.TouchListener() {
            @Override
            public void onTouch() {
                // A touch inside the result list hides the soft keyboard through the dialog.
                searchDialog.hideKeyboard();
            }
        });
        searchDialog.setSearchFragment(searchFragment);
        searchDialog.show(getSupportFragmentManager(), "search");
    }

    /**
     * Expects showSearchDialog to have run, since searchDialog is only created there; it marks the
     * open query to be kept instead of restored.
     */
    public void refreshSearchResults() {
        searchDialog.setSkipRestore(true);
        searchDialog.saveCurrentQuery();
    }

    @SuppressLint({"SetTextI18n", "RestrictedApi"})
    private void showSortMenu() {
        LinearLayout layout = new LinearLayout(this);
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint({"InflateParams"})
        View view = inflate.inflate(R.layout.file_more, layout);
        // Focusable with a transparent background and outside-touch enabled, so a tap outside the
        // popup or the back key dismisses it.
        PopupWindow pop = new PopupWindow(view);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);

        // Shifted 110 dp to the left of the more button so the menu stays on screen near the right
        // edge.
        pop.showAsDropDown(more, -DeviceUtils.dip2px(this, 110), 0);
        RadioButton time = (RadioButton) view.findViewById(R.id.sort_time);
        RadioButton name = (RadioButton) view.findViewById(R.id.sort_name);
        RadioButton size = (RadioButton) view.findViewById(R.id.sort_size);
        RadioButton up = (RadioButton) view.findViewById(R.id.sort_up);
        RadioButton down = (RadioButton) view.findViewById(R.id.sort_down);
        RadioGroup radioTypeGroup = (RadioGroup) view.findViewById(R.id.radioTypeGroup);
        RadioGroup orderTypeGroup = (RadioGroup) view.findViewById(R.id.sortOrderGroup);
        // 过滤
        RadioGroup filterGroup = view.findViewById(R.id.filterGroup);
        RadioButton all = view.findViewById(R.id.allFilter);
        RadioButton ofd = view.findViewById(R.id.ofdFilter);
        RadioButton pdf = view.findViewById(R.id.pdfFilter);
        // The saved choices are clicked before any listener is attached, so restoring the popup
        // state neither rescans nor writes preferences.
        if (sortType == 0) {
            time.performClick();
        } else if (sortType == 1) {
            name.performClick();
        } else if (sortType == 2) {
            size.performClick();
        }
        if (sortOrder == 0) {
            down.performClick();
        } else if (sortOrder == 1) {
            up.performClick();
        }
        if (filterType == 0) all.performClick();
        else if (filterType == 1) ofd.performClick();
        else if (filterType == 2) pdf.performClick();
        // Each listener rescans only when the value really changes, then writes the current value
        // back with a synchronous commit.
        radioTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sort_time:
                        if (sortType != 0) {
                            sortType = 0;
                            loadFiles();
                        }
                        break;
                    case R.id.sort_name:
                        if (sortType != 1) {
                            sortType = 1;
                            loadFiles();
                        }
                        break;
                    case R.id.sort_size:
                        if (sortType != 2) {
                            sortType = 2;
                            loadFiles();
                        }
                        break;
                }
                sortPrefs.edit().putInt("sortType", sortType).commit();
            }
        });
        // Ascending sets sortOrder to 1 and descending to 0, the same values onItemClick and
        // loadFiles use.
        orderTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sort_up:
                        sortOrder = 1;
                        loadFiles();
                        break;
                    case R.id.sort_down:
                        sortOrder = 0;
                        loadFiles();
                        break;
                }
                sortPrefs.edit().putInt("order", sortOrder).commit();
            }
        });
        // Filter changes rescan the current folder with the new type; the list position is not
        // kept because loadFiles clears the list first.
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.allFilter:
                        if (filterType != 0) {
                            filterType = 0;
                            loadFiles();
                        }
                        break;
                    case R.id.ofdFilter:
                        if (filterType != 1) {
                            filterType = 1;
                            loadFiles();
                        }
                        break;
                    case R.id.pdfFilter:
                        if (filterType != 2) {
                            filterType = 2;
                            loadFiles();
                        }
                        break;
                }
                sortPrefs.edit().putInt("filter", filterType).commit();
            }
        });
    }

    /**
     * 创建面包屑中的一个路径项 View
     *
     * @param text 显示的文字
     * @return TextView
     */
    private TextView createPathView(String text, int pos) {
        TextView textView = new TextView(this);
        //设置大小，内容自适应
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //设置内容居中
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.text_default));
        textView.setText(text);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.import_folder_arrow);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        textView.setIncludeFontPadding(false);
        textView.setCompoundDrawablePadding(5);
        textView.setSingleLine();
        // Position -1 marks the "..." placeholder that refreshBreadcrumb inserts; it is hidden and
        // navigateToLevel ignores it.
        if (pos == -1) {
            textView.setVisibility(View.GONE);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's index into pathStack is captured here, so a click pops back to
                // exactly that level.
                navigateToLevel(pos);
            }
        });
        return textView;
    }

    /**
     * Builds the source label passed to OfdActivity and to the unsaved-document dialog; for
     * example "下载" gives "本地文档 下载", "本地文档" gives "本地文档", and an unlisted name such as "Foo" gives
     * "本地文档 添加 Foo".
     */
    private String getLocalDocumentLabel() {
        String importName = storageFile.getName();
        String suffix = "";
        switch (importName) {
            case "微信":
                suffix = " 微信";
                break;
            case "QQ":
                suffix = " QQ";
                break;
            case "TIM":
                suffix = " TIM";
                break;
            case "百度云":
                suffix = " 百度云";
                break;
            case "钉钉":
                suffix = " 钉钉";
                break;
            case "网易邮箱":
                suffix = " 网易邮箱";
                break;
            case "QQ邮箱":
                suffix = " QQ邮箱";
                break;
            case "下载":
                suffix = " 下载";
                break;
            case "本地文档":
                suffix = "";
                break;
            default:
                suffix = " 添加 " + storageFile.getName();
                break;
        }
        return "本地文档" + suffix;
    }

    private void showAuthorizeDialog() {
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.show();
        // The window width is set after show, when the dialog window exists; landscape uses the
        // screen height and portrait the screen width.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = DeviceUtils.getScreenHeight(getActivityContext());
        } else {
            params.width = DeviceUtils.getScreenWidth(getActivityContext());
        }
        dialog.getWindow().setAttributes(params);

        dialog.setListener(new PermissionDialog.PermissionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onConfirm() {
                // The prompt layout is hidden before the picker opens; the grant comes back in
                // onActivityResult with request code 1002.
                dialog.dismiss();
                empty_layout2.setVisibility(View.GONE);
                requestTreeUri();  // 调用授权方法
            }
        });
    }

    private void openOfdFile(String filePath) {
        String importName = getLocalDocumentLabel();
        // When OfdUtils reports the flag for this path, the unsaved-document dialog opens instead
        // of the viewer.
        if (OfdUtils.isFlagEnabled(filePath)) {
            OfdUtils.showUnsavedDialog(this, filePath, importName);
        } else {
            Intent intent = new Intent(ImportFileActivity.this, OfdActivity.class);
            // The viewer gets the cached copy made in onItemClick, not the file in the browsed
            // folder.
            intent.putExtra("OFD_FILE", new File(filePath));
            intent.putExtra("tmp_file", false);
            intent.putExtra("OFD_SOURCE", importName);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Handles row clicks and row actions coming from ImportFileAdapter, with positions indexing
     * fileList.
     */
    private class ItemActionListener implements ImportFileAdapter.OnFileItemListener {

        @SuppressLint({"SetTextI18n", "RestrictedApi"})
        @RequiresApi(api = Build.VERSION_CODES.R)
        @Override
        public void onItemClick(final int position) {
            // While ReaderConstants.IS_DEBUG_MODE is set, every further item click is ignored, so
            // a double tap cannot start two imports or push the same folder twice. This method
            // sets it right away, and clears it again once a folder starts loading, the folder
            // picker returns or a file cannot be copied out.
            if (ReaderConstants.IS_DEBUG_MODE) {
                return;
            }
            ReaderConstants.IS_DEBUG_MODE = true;
            // Documents are copied on a worker thread behind a wait dialog that blocks the back
            // key; folders are handled on the main thread.
            if (fileList.get(position).isOfdFile()) {
                WaitDialog mHintDialog = new WaitDialog();
                mHintDialog.setBlockBackKey(true);
                mHintDialog.show(getSupportFragmentManager(), "HintDialog");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The path is read on the worker thread from fileList by position, so it
                        // relies on the list not changing while the copy is running.
                        String filePath = fileList.get(position).getPath();
                        if (treeUriGranted) {
                            Uri treeUri;
                            // On API 33+ in an app folder, the document Uri is built from the
                            // parent path when the root is "本地文档" and from the root name
                            // otherwise; other cases map the file path straight to a tree Uri
                            // string.
                            if (!TextUtils.isEmpty(appPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                                String importName = "本地文档".equals(storageFile.getName())? fileList.get(position).getParentPath() : storageFile.getName();
                                treeUri = FileUtil.getDocumentUri(ImportFileActivity.this,filePath,importName);
                            } else
                                treeUri = Uri.parse(FileUtil.toAndroidDataTreeUri(filePath));
                            // Copies the document out through the tree Uri; a null result means it
                            // could not be read, so the dialog closes, the click lock is released
                            // and nothing opens.
                            File targetFile = FileUtil.importUriToThirdFile(ImportFileActivity.this, new File(filePath), treeUri, storageFile.getName());
                            if (targetFile != null) {
                                filePath = targetFile.getAbsolutePath();
                            } else {
                                ToastUtil.customShow("文件不存在");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHintDialog.dismiss();
                                        ReaderConstants.IS_DEBUG_MODE = false;
                                    }
                                });
                                return;
                            }
                        }
                        // Every document is copied into the app cache before opening, whether or
                        // not the tree step ran.
                        String cachePath = OfdUtils.copyToThirdFileCache(ImportFileActivity.this, filePath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openOfdFile(cachePath);
                                mHintDialog.dismiss();
                            }
                        });
                    }
                }).start();
            } else {
                // Entering a folder resets the sort to name and the order to ascending for the
                // next scans; these values are not written to preferences.
                sortType = 1;
                sortOrder = 1;
                currentPath = fileList.get(position).getPath();
                pendingFolder = fileList.get(position);
                // The last path segment is taken as a package name; for example
                // "/storage/emulated/0/Android/data/com.example.app" gives "com.example.app",
                // which meets the check below.
                int index = currentPath.lastIndexOf("/");
                appPackage = currentPath.substring(index + 1);
                //含有对应文件加权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && currentPath.startsWith("/storage/emulated/0/Android/data/com") && appPackage.startsWith("com")) {
                    // A grant already stored for this package skips the picker, so the folder is
                    // pushed and scanned at once.
                    appPath = currentPath;

                    // 核心：判断是否已经有持久化权限
                    if (FileUtil.hasPersistedUriPermission(ImportFileActivity.this, appPackage)) {
                        // 已有权限：直接进入目录，并标记 treeUri 可用
                        treeUriGranted = true;

                        // 把目录加入 pathStack
                        pathStack.add(pendingFolder);
                        new File(pathStack.get(pathStack.size() - 1).getPath());
                        refreshBreadcrumb();
                        loadFiles();
                        ReaderConstants.IS_DEBUG_MODE = false;
                    } else {
                        // 没有权限：走 OpenDocumentTree 授权流程
                        String treeUriStr = FileUtil.getTreeUriForPath(appPackage);
                        // The picker starts at the tree Uri FileUtil builds for the package; the
                        // DocumentFile step turns the tree Uri into the document Uri
                        // EXTRA_INITIAL_URI expects.
                        Uri initialUri = Uri.parse(treeUriStr);
                        DocumentFile df = DocumentFile.fromTreeUri(ImportFileActivity.this, initialUri);
                        Uri initUri = df.getUri();
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initUri);
                        // The folder is not pushed yet; onActivityResult pushes pendingFolder on
                        // request 1003 and also releases the click lock, even on cancel.
                        startActivityForResult(intent, 1003);
                    }
                } else {
                    // Ordinary folders are pushed without any grant; below API 30 a missing folder
                    // only raises a toast and is still scanned.
                    pathStack.add(fileList.get(position));
                    File folder = new File(pathStack.get(pathStack.size() - 1).getPath());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if (!folder.exists()) {
                            ToastUtil.customShow("文件夹不存在！");
                        }
                    }
                    refreshBreadcrumb();
                    loadFiles();
                    ReaderConstants.IS_DEBUG_MODE = false;
                }
            }
        }

        @Override
        public void onItemAction(final int position, int action) {
            // Action 0 toggles a favorite and action 1 deletes; other values do nothing.
            OfdFileModel fileModel = fileList.get(position);
            if (action == 0) { // 收藏
                // Only folders can be favorites; the database, the model flag and collectedPaths
                // change together so later scans agree.
                if (!fileModel.isOfdFile()) {
                    if (fileModel.isCollect()) {
                        // Favorites are matched by path, so removing one deletes every row stored
                        // with that path.
                        SQLite.delete().from(CollectFolder.class).where(CollectFolderTable.PATH.eq(fileModel.getPath())).execute();
                        fileModel.setCollect(false);
                        collectedPaths.remove(fileModel.getPath());
                    } else {
                        CollectFolder folder = new CollectFolder();
                        folder.setName(fileModel.getName());
                        folder.setPath(fileModel.getPath());
                        folder.save();
                        fileModel.setCollect(true);
                        collectedPaths.add(fileModel.getPath());
                    }
                    fileAdapter.notifyItemChanged(position);
                }
            } else if (action == 1) { // 删除
                ConfirmDialog dialog = new ConfirmDialog(ImportFileActivity.this, "确定删除该文档吗？");
                dialog.show();
                dialog.setButtonTexts("取消", "确定");
                // The message differs for documents and folders; the confirm button starts
                // deletion.
                boolean ofdFile = fileList.get(position).isOfdFile();
                if (ofdFile) {
                    dialog.setMessage(getResources().getString(com.dorvador.ofdreader.R.string.dialog_delete_flie_str));
                } else {
                    dialog.setMessage(getResources().getString(R.string.dialog_delete_folder_str));
                }
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    params.width = DeviceUtils.getScreenHeight(ImportFileActivity.this);
                else
                    params.width = DeviceUtils.getScreenWidth(ImportFileActivity.this);

                dialog.getWindow().setAttributes(params);
                dialog.setClickListener(new ConfirmDialog.ClickListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        File file = new File(fileModel.getPath());
                        boolean delete = false;
                        // On API 30+ a path that File cannot see is treated as a document inside a
                        // granted tree, and its Uri is built by appending an encoded slash ("%2F")
                        // and the name to the parent path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !file.exists()) {
                            DocumentFile documentFile = DocumentFile.fromTreeUri(OfdReaderApplication.getInstance(), Uri.parse(fileModel.getParentPath() + "%2F" + file.getName()));
                            delete = documentFile.delete();
                        } else {
                            delete = FileUtil.deletePath(fileModel.getPath());
                        }
                        if (delete) {
                            // The position was captured when the dialog opened, so it assumes the
                            // list did not change in between.
                            fileList.remove(position);
                            fileAdapter.mItemManger.unBindView(position);
                            // 使用局部更新，而不是刷新整个列表
                            fileAdapter.notifyItemRemoved(position);
                            // Rows after the removed one are rebound so the positions they report
                            // match fileList again.
                            fileAdapter.notifyItemRangeChanged(position, fileList.size() - position);
                            if (fileList.size() == 0) {
                                recycleView.setVisibility(View.GONE);
                                empty_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onNeutral() {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_import_file;
    }

    /**
     * Rebuilds the breadcrumb from pathStack; it is hidden when the root model reports
     * isOnlyFiles.
     */
    public void refreshBreadcrumb() {
        if (storageFile.isOnlyFiles()) {
            mTableParent.setVisibility(View.GONE);
        } else {
            mTableParent.setVisibility(View.VISIBLE);
        }
        mTableLayout.removeAllViews();
        for (int i = 0; i < pathStack.size(); i++) {
            // A hidden "..." placeholder is inserted before the second level, so the view index no
            // longer equals the pathStack index, but each view keeps its own level.
            if (i == 1) {
                TextView textView = createPathView("...", -1);
                mTableLayout.addView(textView);
            }
            String name = pathStack.get(i).getName();
            if (i == pathStack.size() - 1) {
                TextView textView = createPathView(name, i);
                mTableLayout.addView(textView);
            } else {
                TextView textView = createPathView(name, i);
                mTableLayout.addView(textView);
            }
        }
    }

    /**
     * Opens the wait dialog, empties the list, then asks FileService to scan the top of pathStack;
     * results arrive later in replyMessenger.
     */
    public void loadFiles() {
        // 创建并显示等待对话框
        if (waitDialog == null) {
            waitDialog = new WaitDialog();
        }
        waitDialog.show(getSupportFragmentManager(), "HintDialog");
        // The size is taken before clear so the adapter can be told exactly which range went away.
        int itemCount = fileList.size();
        if (itemCount > 0) {
            fileList.clear();
            fileAdapter.notifyItemRangeRemoved(0, itemCount);
        }
        // The request carries the current folder model, favorites, filter, sort and order, so any
        // change to these needs a new call here to take effect.
        Message message = Message.obtain();
        message.what = MSG_LOAD_FILES;
        message.obj = new FileService.ScanRequest(
                pathStack.get(pathStack.size() - 1),
                collectedPaths,
                filterType,
                sortType,
                sortOrder
        );
        // FileService answers on this messenger, which is how results reach the main thread.
        message.replyTo = replyMessenger;
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops pathStack down to the clicked level and rescans; clicking the current level or the
     * hidden placeholder does nothing.
     */
    public void navigateToLevel(int level) {
        if (level != -1) {
            if (level != pathStack.size() - 1) {
                // 保留到所点击的层级为止
                int pos = pathStack.size() - 1 - level;
                for (int i = 0; i < pos; i++) {
                    pathStack.remove(pathStack.size() - 1);
                }
                refreshBreadcrumb();
                loadFiles();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The click lock is released before the null check, so a cancelled folder picker (no data)
        // still frees further clicks.
        if (requestCode == 1003) ReaderConstants.IS_DEBUG_MODE = false;
        if (data == null) return;
        Uri uri = data.getData();
        // Only the read and write bits granted with the result are kept, as
        // takePersistableUriPermission accepts no other flags.
        int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getContentResolver().takePersistableUriPermission(uri, takeFlags);
        // Request 1002 comes from the authorize prompt for the root app folder, so the grant is
        // stored and the root is scanned.
        if (requestCode == 1002 && data.getData() != null) {
            treeUriGranted = true;
            loadFiles();         // 授权成功后加载文件
        }
        // Request 1003 comes from clicking an Android/data folder; the folder saved in
        // pendingFolder is entered only now.
        if (requestCode == 1003 && data.getData() != null) {
            treeUriGranted = true;
            pathStack.add(pendingFolder);  // 使用临时变量
            File folder = new File(pathStack.get(pathStack.size() - 1).getPath());
            if (!folder.exists()) ToastUtil.customShow("文件夹不存在！");
            refreshBreadcrumb();
            loadFiles();
        }
    }

    /**
     * Opens the system folder picker at the tree for appPackage, asking for read, write,
     * persistable and prefix grants; the answer arrives as request 1002.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestTreeUri() {
        String initialUriStr = FileUtil.getTreeUriForPath(appPackage);
        Uri initialUri = Uri.parse(initialUriStr);
        DocumentFile df = DocumentFile.fromTreeUri(this, initialUri);
        Uri initUri = df.getUri();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initUri);
        startActivityForResult(intent, 1002);
    }

    /**
     * With a stored grant the files load at once; without one the list and the empty layout are
     * hidden and the authorize prompt is shown with the root's name.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void checkPermissionAndLoad() {
        if (FileUtil.hasPersistedUriPermission(this,appPackage)) {
            loadFiles();
        } else {
            recycleView.setVisibility(View.GONE);
            empty_layout.setVisibility(View.GONE);
            empty_layout2.setVisibility(View.VISIBLE);
            permissionTv.setText("授权后可查看来自" + storageFile.getName() + "的文档");
        }
    }

    @Override
    public void initData() {
    }

    /**
     * On API 21+ the app bar is padded by the status bar height so its content sits below it.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, 0);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }
        refreshBreadcrumb();
        title.setText(storageFile.getName());
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // With no item animator, the removals in loadFiles and the rebinds after a delete update
        // without animation.
        recycleView.setItemAnimator(null);
        // 创建 Adapter
        fileAdapter = new ImportFileAdapter(this, fileList);
        fileAdapter.setItemListener(new ItemActionListener());
        recycleView.setAdapter(fileAdapter);
        // Binding starts the first scan through onServiceConnected; the binding is released in
        // onDestroy.
        Intent intent = new Intent(this, FileService.class);
        bindService(intent, fileServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @OnClick({R.id.search, R.id.more, R.id.back, R.id.VIEW_NOW})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.search:
                // The search button does nothing while MethodCallGuard.isSuppressed reports true
                // for its id.
                if (MethodCallGuard.isSuppressed(id)) {
                    return;
                }
                showSearchDialog();
                break;
            case R.id.more:
                showSortMenu();
                break;
            // Back closes the screen instead of moving up a level; moving up is done only through
            // the breadcrumb.
            case R.id.back:
                finish();
                break;
            case R.id.VIEW_NOW:
                showAuthorizeDialog();
                break;
        }
    }

    /**
     * The system back key is routed through the back button, so both close the screen the same
     * way.
     */
    @Override
    public void onBackPressed() {
        mBack.performClick();
    }

    @Override
    protected void onDestroy() {
        // Unbinds the connection bound in initView before the activity is torn down.
        unbindService(fileServiceConnection);  // 避免内存泄漏
        super.onDestroy();
    }
}
