/*
 * Lists the places the user can import documents from. The storage root comes first, then a fixed
 * set of app download folders found on this device, then folders saved in the CollectFolder table.
 * onResume rereads the saved folders and rebuilds the whole list each time the screen comes back,
 * so changes made on other screens appear. Tapping a row opens ImportFileActivity for the root and
 * saved folders, or LocalDocActivity for the app folders. Deleting a row removes its saved record,
 * and the search button opens a SearchDialog that hosts an ImportSearchFragment.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.ImportAdapter;
import com.dorvador.ofdreader.database.table.CollectFolder;
import com.dorvador.ofdreader.database.table.CollectFolderTable;
import com.dorvador.ofdreader.dialog.SearchDialog;
import com.dorvador.ofdreader.fragment.ImportSearchFragment;
import com.dorvador.ofdreader.model.OfdFileModel;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImportActivity extends BaseActivity {

    public static final String STORAGE_FILE_EXTRA = "com.dorvador.ofdreader.activity.ImportActivity.STORAGE_FILE";
    private static final String TAG = "ImportActivity";

    /**
     * Backing list shared with ImportAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter always holds the same instance.
     */
    private List<OfdFileModel> fileList = new ArrayList<>();

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.appbar)
    AppBarLayout appbar;

    private ImportAdapter adapter;
    /**
     * Saved folders as last read in onResume. loadFileList deletes the entries whose paths no
     * longer exist from the database.
     */
    private List<CollectFolder> collectedFiles;
    /**
     * Null until the first search; the same dialog is reused after that.
     */
    private SearchDialog searchDialog;

    @Override
    protected void onInitPresenters() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, 0);
            // Top padding equal to the status bar height keeps the app bar's content below the
            // status bar.
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }

        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new ImportAdapter(this, fileList);
        adapter.setItemListener(new FileItemListener());
        recycleView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_import;
    }


    @OnClick({R.id.back, R.id.search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                showSearchDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read before loadFileList, which appends these folders after the fixed sources.
        collectedFiles = new Select().from(CollectFolder.class).queryList();
        loadFileList();
    }

    /**
     * showSearchDialog must have created searchDialog first, since this uses it without a null
     * check.
     */
    public void resetSearchDialog() {
        searchDialog.setSkipRestore(true);
        searchDialog.saveCurrentQuery();
    }

    /**
     * Rebuilds fileList from scratch in a fixed order. The storage root is folderType 1, each app
     * folder found is folderType 2 to 8, and saved folders follow, flagged as collected with no
     * folderType set here. For example, with two app folders present and three saved folders of
     * which one is gone, the list ends with 1 + 2 + 2 = 5 rows.
     */
    public void loadFileList() {
        int size = fileList.size();
        // The old rows are removed and announced before the rebuild. The notifyDataSetChanged at
        // the end then redraws everything.
        if (size > 0) {
            fileList.clear();
            adapter.notifyItemRangeRemoved(0, size);
        }

        String sdcardPath = AppTools.getSDPath();

        // The root row is always added, even when no other source exists. It is the only row whose
        // onlyFiles flag is not set to true here.
        OfdFileModel model = new OfdFileModel();
        model.setPath(sdcardPath);
        model.setOfdFile(false);
        model.setName("本地文档");
        model.setFolderType(1);
        fileList.add(model);

        String wxPath = sdcardPath + ReaderConstants.MICRO_MSG_DOWNLOAD_DIR;
        File wxDir = new File(wxPath);
        if (FileUtil.existsAccessible(true, wxDir, getBaseContext(), "微信")) {
            model = new OfdFileModel();
            model.setPath(wxPath);
            model.setOnlyFiles(true);
            model.setOfdFile(false);
            model.setName("微信");
            model.setFolderType(2);
            fileList.add(model);
        }

        String qqPath = sdcardPath + ReaderConstants.QQ_RECV_DIR;
        File qqDir = new File(qqPath);
        if (FileUtil.existsAccessible(true, qqDir, getBaseContext(), "QQ")) {
            model = new OfdFileModel();
            model.setPath(qqPath);
            model.setOnlyFiles(true);
            model.setOfdFile(false);
            model.setName("QQ");
            model.setFolderType(3);
            fileList.add(model);
        }

        String timPath = sdcardPath + ReaderConstants.TIM_RECV_DIR;
        File timDir = new File(timPath);
        if (FileUtil.existsAccessible(true, timDir, getBaseContext(), "TIM")) {
            model = new OfdFileModel();
            model.setPath(timPath);
            model.setOnlyFiles(true);
            model.setOfdFile(false);
            model.setName("TIM");
            model.setFolderType(4);
            fileList.add(model);
        }


        // The other app folders are checked with FileUtil.existsAccessible. This row and those of
        // folderType 7 and 8 are added on File.exists alone.
        String downloadPath = sdcardPath + ReaderConstants.DOWNLOAD_DIR;
        File downloadDir = new File(downloadPath);

        if (downloadDir.exists()) {
            model = new OfdFileModel();
            model.setPath(downloadPath);
            model.setOnlyFiles(true);
            model.setOfdFile(false);
            model.setName("下载");
            model.setFolderType(5);
            fileList.add(model);
        }

        String qqMailPath = sdcardPath + ReaderConstants.QQ_MAIL_DOWNLOAD_DIR;
        File qqMailDir = new File(qqMailPath);
        if (FileUtil.existsAccessible(true, qqMailDir, getBaseContext(), "QQ邮箱")) {
            model = new OfdFileModel();
            model.setPath(qqMailPath);
            model.setOnlyFiles(true);
            model.setOfdFile(false);
            model.setName("QQ邮箱");
            model.setFolderType(6);
            fileList.add(model);
        }

        String baiduNetDiskPath = sdcardPath + ReaderConstants.BAIDU_NETDISK_DIR;
        File baiduNetDiskDir = new File(baiduNetDiskPath);

        if (baiduNetDiskDir.exists()) {
            model = new OfdFileModel();
            model.setPath(baiduNetDiskPath);
            model.setOnlyFiles(true);
            model.setOfdFile(false);
            model.setName("百度云");
            model.setFolderType(7);
            fileList.add(model);
        }

        String dingTalk = sdcardPath + ReaderConstants.DINGTALK_DIR;
        File dingTalkdDir = new File(dingTalk);

        if (dingTalkdDir.exists()) {
            model = new OfdFileModel();
            model.setPath(dingTalk);
            model.setOnlyFiles(true);
            model.setOfdFile(false);
            model.setName("钉钉");
            model.setFolderType(8);
            fileList.add(model);
        }


        // collectedFiles is filled in onResume. While it is null, only the fixed sources are
        // listed.
        if (collectedFiles != null) {
            for (int i = 0; i < collectedFiles.size(); i++) {
                File file = new File(collectedFiles.get(i).getPath());
                if (!file.exists()) {
                    collectedFiles.get(i).delete();//目录已不存在，删除收藏记录
                } else {
                    OfdFileModel fileModel = new OfdFileModel();
                    fileModel.setCollect(true);
                    fileModel.setName(collectedFiles.get(i).getName());
                    fileModel.setPath(collectedFiles.get(i).getPath());
                    fileModel.setOnlyFiles(true);
                    fileModel.setOfdFile(false);
                    fileList.add(fileModel);
                }
            }
        }

        // Guards against a call made before initView has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class FileItemListener implements ImportAdapter.OnFolderItemListener {


        /**
         * Position 0 is always the storage-root row added first in loadFileList; it and the
         * collected folders are browsed in ImportFileActivity, the app sources listed in
         * LocalDocActivity.
         */
        @Override
        public void onItemClick(int position) {
            if (position == 0 || fileList.get(position).isCollect()) {
                Intent intent = new Intent(ImportActivity.this, ImportFileActivity.class);
                intent.putExtra(STORAGE_FILE_EXTRA, (Serializable) fileList.get(position));
                startActivity(intent);
            } else {
                Intent intent = new Intent(ImportActivity.this, LocalDocActivity.class);
                // The "type" extra carries a string resource id, not the text itself.
                intent.putExtra("type", R.string.local_document);
                intent.putExtra(STORAGE_FILE_EXTRA, (Serializable) fileList.get(position));
                startActivity(intent);
            }
        }

        @Override
        public void onItemDelete(int position) {
            // Deletes the saved record by path, so every saved record with that path goes at once.
            // Only this one position is then removed from the list.
            SQLite.delete().from(CollectFolder.class).where(CollectFolderTable.PATH.eq(fileList.get(position).getPath())).execute();
            fileList.remove(position);
            // Releases the state that the adapter's item manager holds for this position before
            // the rows below shift up.
            adapter.mItemManger.unBindView(position);
            adapter.notifyItemRemoved(position);
            // Rebinds the rows that moved up so their stored positions match. Deleting position 3
            // from 7 rows leaves 6, and positions 3 to 5 are refreshed (count 6 - 3 = 3).
            adapter.notifyItemRangeChanged(position, fileList.size() - position);
        }
    }

    /**
     * Reuses one dialog between opens but gives it a new ImportSearchFragment each time. The
     * fragment receives this activity and its class name, and any touch on it hides the keyboard.
     */
    private void showSearchDialog() {
        if (searchDialog == null) {
            searchDialog = new SearchDialog(0);
        }
        searchDialog.setReady().setUseFragmentSearch(true);
        ImportSearchFragment searchFragment = new ImportSearchFragment(this, ImportActivity.class.getName());
        searchFragment.setTouchListener(new ImportSearchFragment.TouchListener() {
            @Override
            public void onTouch() {
                searchDialog.hideKeyboard();
            }
        });
        searchDialog.setSearchFragment(searchFragment);
        searchDialog.show(getSupportFragmentManager(), "search");
    }
}
