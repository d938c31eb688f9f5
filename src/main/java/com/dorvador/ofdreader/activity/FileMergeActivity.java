/*
 * Shows a reorderable list of chosen document paths and either merges them into one file or
 * converts each one between OFD and PDF. The "type" extra picks the mode. The two conversion types
 * relabel the screen, set toPdf and make the button start a conversion; any other type keeps the
 * merge label. A merge writes into the app's external "merge" folder on a worker thread, opens the
 * result and records it as recently read. A conversion copies files out of certain app folders
 * where needed and hands the results to ConvertResultActivity. The back button, the back key and
 * an emptied list all return the current path list with result code 3003.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.adapter.FileMergeAdapter;
import com.dorvador.ofdreader.adapter.SimpleItemTouchHelperCallback;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.dorvador.ofdreader.dialog.MergeExtractNameDialog;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.model.ActivityModel;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdOperationUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileMergeActivity extends BaseActivity{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.mergeFile)
    TextView mergeFile;

    private FileMergeAdapter adapter;
    private ArrayList<String> selectedFiles;
    private String currentFile;
    /**
     * Holds a string resource id used as a mode flag. When the extra is missing, it defaults to
     * R.string.file_merge.
     */
    private int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_file_merge;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        selectedFiles = getIntent().getStringArrayListExtra("FileMergeSelect");
        currentFile = getIntent().getStringExtra("currentFile");
        type = getIntent().getIntExtra("type", R.string.file_merge);
        // The conversion modes reuse the merge layout with a new title, new button text and no
        // hint. The button text set here is what onClick later checks to choose conversion over
        // merging.
        if(type == R.string.ofd_to_pdf || type == R.string.pdf_to_ofd){
            title.setText("文档确认");
            mergeFile.setText("开始转换");
            hint.setVisibility(View.GONE);
        }
        if(type == R.string.ofd_to_pdf){
            toPdf = true;
        }else if(type == R.string.pdf_to_ofd){
            toPdf = false;
        }
        adapter = new FileMergeAdapter(this);
        // currentFile may be null or empty, in which case showMergeDialog falls back to the first
        // path.
        adapter.setFiles(selectedFiles,currentFile);
        adapter.setEditable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        // Once the adapter reports an empty list, the screen closes and returns that empty path
        // list, just as the back button does.
        adapter.setOnEmptyListener(new FileMergeAdapter.OnListEmptyListener() {
            @Override
            public void onEmpty() {
                finishWithResult();
            }
        });

        // Registers this screen in three activity groups of the application. A later group finish,
        // such as finishSecondActivities after a merge, can then close it.
        OfdReaderApplication.addSecondActivity(new ActivityModel(this, true));
        OfdReaderApplication.addThirdActivity(new ActivityModel(this, true));
        OfdReaderApplication.addFourthActivity(new ActivityModel(this, true));
    }

    @Override
    protected void onInitPresenters() {

    }

    /**
     * Read only by convertFiles. It stays false in merge mode.
     */
    private boolean toPdf;
    @OnClick({R.id.back,R.id.mergeFile})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mergeFile:
                // With no paths left, neither action runs. The button's label, not the type field,
                // decides which action runs.
                if(adapter.getResultPaths().size() > 0) {
                    if ("开始转换".equals(mergeFile.getText().toString())) {
                        convertFiles();
                    } else {
                        showMergeDialog();
                    }
                }else{
                    ToastUtil.customShow("请先选择文档");
                }
                break;
            case R.id.back:
                finishWithResult();
                break;
        }
    }

    /**
     * 转换为ofd或者pdf文档
     */
    private void convertFiles(){
        // Blocks the back key so the user cannot leave while the worker converts.
        WaitDialog waitDialog = new WaitDialog();
        waitDialog.setBlockBackKey(true);
        waitDialog.show(getSupportFragmentManager(), "HintDialog");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> files = new ArrayList<>();
                for (String resultPath : adapter.getResultPaths()) {
                    String dir = "";
                    // A path inside one of four app download folders from ReaderConstants, under
                    // primary storage, gets a label. The first match wins, and a path that matches
                    // none keeps an empty label.
                    if(resultPath.contains("/storage/emulated/0" + ReaderConstants.MICRO_MSG_DOWNLOAD_DIR)){
                        dir = "微信";
                    }else if(resultPath.contains("/storage/emulated/0" + ReaderConstants.QQ_RECV_DIR)){
                        dir = "QQ";
                    }else if(resultPath.contains("/storage/emulated/0" + ReaderConstants.TIM_RECV_DIR)){
                        dir = "TIM";
                    }else if(resultPath.contains("/storage/emulated/0" + ReaderConstants.QQ_MAIL_DOWNLOAD_DIR)){
                        dir = "QQ邮箱";
                    }
                    if(!TextUtils.isEmpty(dir)){
                        // From Android 11 on, a labelled path is first copied through a content
                        // Uri and the copy's path replaces it. The Uri comes from a document
                        // lookup on Android 13 and up, or is built as a tree Uri on older
                        // versions. If no copy is made, the path is skipped with a toast.
                        // Unlabelled paths, and every path below Android 11, are converted as
                        // given.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            Uri uri;
                            if(!TextUtils.isEmpty(resultPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                                uri = FileUtil.getDocumentUri(FileMergeActivity.this,
                                        resultPath,dir);
                            }else {
                                uri = Uri.parse(FileUtil.toAndroidDataTreeUri(resultPath));
                            }
                            File file = FileUtil.importUriToThirdFile(FileMergeActivity.this, new File(resultPath), uri, dir);
                            if(file == null){
                                ToastUtil.customShow("文件不存在");
                                continue;
                            }
                            files.add(file.getAbsolutePath());
                            continue;
                        }
                    }
                    files.add(resultPath);
                }
                // Converts all collected paths in one call. The resulting list travels to
                // ConvertResultActivity as a Serializable, so its elements must be serializable
                // for the extras to be delivered.
                List<?> converts = OfdOperationUtil.convertFiles(FileMergeActivity.this, files, toPdf);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitDialog.dismiss();
                        Intent intent = new Intent(FileMergeActivity.this, ConvertResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("converts", (Serializable) converts);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        }).start();
    }
    /**
     * 合并文件
     */
    private void showMergeDialog(){
        // The confirm listener receives the chosen base name and extension, which name the merged
        // output.
        final MergeExtractNameDialog dialog = new MergeExtractNameDialog(this, "文档合并名称");
        dialog.show();
        if(TextUtils.isEmpty(currentFile)){
            // onClick calls this only when at least one path exists, so get(0) is present.
            currentFile = adapter.getResultPaths().get(0);
        }
        dialog.setFile(new File(currentFile));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Landscape uses the screen height as the dialog width, and portrait uses the screen
        // width.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            params.width = DeviceUtils.getScreenHeight(FileMergeActivity.this);
        } else {
            params.width = DeviceUtils.getScreenWidth(FileMergeActivity.this);
        }
        dialog.getWindow().setAttributes(params);
        dialog.setConfirmListener(new MergeExtractNameDialog.MergeNameConfirmListener() {
            @Override
            public void onConfirm(String s, String ext) {
                dialog.dismiss();

                // 创建WaitDialog对象
                WaitDialog waitDialog = new WaitDialog();
                waitDialog.show(getSupportFragmentManager(), "HintDialog");

                // 开启一个新线程来执行耗时操作
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 合并文档
                        String path = OfdUtils.ensureDirectory(getExternalFilesDir(null).getAbsolutePath() + "/merge/");
                        // The output goes to a "merge" folder under the app's external files dir.
                        // FileUtil.getUniqueFile picks the file there from the name plus
                        // extension; for example, the name "report" with ext "ofd" asks for
                        // "report.ofd".
                        File file = FileUtil.getUniqueFile(path, s + "." + ext);
                        // Passes the paths in their current list order, with ext naming the output
                        // format.
                        boolean mergeOK = Document.mergeDocumentToFile(adapter.getResultPaths(), file.getAbsolutePath(),ext);
                        // Runs whether or not the merge succeeded. This screen was registered in
                        // that group in initView.
                        OfdReaderApplication.finishSecondActivities();

                        // 回到主线程更新UI
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 合并结束后取消弹窗
                                if (waitDialog != null) {
                                    // dismissAllowingStateLoss avoids the IllegalStateException a
                                    // plain dismiss throws after the activity state is saved. That
                                    // can happen here, since the group finish above may already be
                                    // closing this screen.
                                    waitDialog.dismissAllowingStateLoss();
                                }
                                // 更新UI的操作
                                if(mergeOK) {
                                    // A file for which the flag check passes gets the unsaved
                                    // dialog instead of being opened and recorded.
                                    if (OfdUtils.isFlagEnabled(file.getAbsolutePath())) {
                                        OfdUtils.showUnsavedDialog(FileMergeActivity.this,file.getAbsolutePath(),"合并文档");
                                    } else {
                                        Intent intent = new Intent(FileMergeActivity.this, ToPDFActivity.class);
                                        intent.putExtra("filePath", file.getAbsolutePath());
                                        intent.putExtra("Merge", true);
                                        startActivity(intent);
                                        // Looks up a recent-read row by the output path. If there
                                        // is none, a new OfdDoc and a RecentlyReadDoc with type 0
                                        // and flag "0" are saved, the OfdDoc first so the link
                                        // points at a stored row. An existing row only gets its
                                        // date refreshed.
                                        RecentlyReadDoc recentlyReadDoc = new Select().from(RecentlyReadDoc.class).where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(file.getAbsolutePath())).querySingle();
                                        if (recentlyReadDoc == null) {
                                            OfdDoc ofdDoc = new OfdDoc();
                                            ofdDoc.setPath(file.getAbsolutePath());
                                            ofdDoc.setType(0);
                                            ofdDoc.save();
                                            RecentlyReadDoc document = new RecentlyReadDoc();
                                            document.setDate(new Date());
                                            document.setOfdDoc(ofdDoc);
                                            document.setType(0);
                                            document.setFlag("0");
                                            document.save();
                                        } else {
                                            recentlyReadDoc.setDate(new Date());
                                            recentlyReadDoc.update();
                                        }
                                    }
                                }else{
                                    ToastUtil.customShow("文档合并失败");
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    private void finishWithResult(){
        Intent intent = new Intent();
        // The caller receives the adapter's current paths under the "adapter" key with result code
        // 3003.
        intent.putStringArrayListExtra("adapter",adapter.getResultPaths());
        setResult(3003, intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the back button, so the caller gets the
        // path list here too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
