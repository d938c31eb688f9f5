/*
 * Searches local files by name. The first query starts one asynchronous scan through FileUtil;
 * once the list of paths arrives, each query filters it by file-name substring into OfdFileModel
 * rows shown by ImportSearchAdapter. The host activity and its class name come from the
 * constructor, so a tapped result can reset the host's search UI before opening the file in
 * OfdActivity. Deleting a result removes the file from disk, from the rows shown and from the
 * cached paths.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dorvador.commonlibs.utils.DateUtils;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.ImportActivity;
import com.dorvador.ofdreader.activity.ImportFileActivity;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.adapter.ImportSearchAdapter;
import com.dorvador.ofdreader.dialog.ConfirmDialog;
import com.dorvador.ofdreader.dialog.OnTextInputListener;
import com.dorvador.ofdreader.model.OfdFileModel;
import com.dorvador.ofdreader.util.FileSizeUtil;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.widget.SimpleDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ImportSearchFragment extends BaseFragment implements OnTextInputListener {
    private static final String TAG = "ImportSearchFragment";
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;

    @BindView(R.id.text)
    TextView mText;

    @BindView(R.id.progress)
    LinearLayout progress;

    /**
     * filterFiles and a confirmed delete change this list in place and then notify the adapter
     * built from it.
     */
    private List<OfdFileModel> files = new ArrayList<>();
    private ImportSearchAdapter adapter;
    /**
     * Stays true while a scan is running. Together with a null filePaths, it means input arriving
     * mid-scan starts no second scan.
     */
    private boolean searching = false;
    /**
     * The scan result callback reads this field, so the results are filtered with the last text
     * typed, not the text that started the scan.
     */
    private volatile String latestText;

    private Activity activity;
    private String sourceName;
    /**
     * Null until a scan returns a result. Once set, later input only filters it and does not scan
     * again.
     */
    private List<String> filePaths;

    /**
     * sourceName is later compared with activity class names to decide which host method to call
     * and which cast to use.
     */
    public ImportSearchFragment(Activity activity, String source) {
        this.activity = activity;
        this.sourceName = source;
    }

    // 首次输入时异步扫描全部文件，之后直接在结果中过滤
    @Override
    public void onTextInput(String text) {
        // The first input starts one async scan, and input arriving while it runs only updates
        // the query. The result is filtered with the latest text.
        synchronized (this) {
            latestText = text;
            // Example: typing "a", "ab", "abc" during the scan starts one scan, and its result is
            // filtered by "abc".
            if (filePaths == null && !searching) {
                searching = true;
                FileUtil fileUtil = new FileUtil();
                try {
                    fileUtil.setListener(new FileUtil.ResultListener() {
                        @Override
                        public void onResult(Object result) {
                            filePaths = (List<String>) result;

                            // If the result arrives when the views are no longer bound, the paths
                            // are still kept in filePaths, and the next input filters them.
                            if (filePaths != null && progress != null && recyclerView != null) {
                                progress.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                filterFiles(latestText);
                            }
                            // Cleared even when the result is null, so the next input can start a
                            // new scan.
                            searching = false;
                        }
                    });
                    fileUtil.scanAllFilesAsync(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (filePaths != null) {
                filterFiles(text);
            }
        }
    }


    //文件过滤规则：文件名称含有关键字
    public void filterFiles(String str) {
        // Because the list is cleared first, a null or empty query shows zero rows and a count of
        // 0.
        files.clear();
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < filePaths.size(); i++) {
                File f = new File(filePaths.get(i));
                // Paths that no longer exist on disk are skipped here, so files removed since the
                // scan are not listed.
                if (f.exists()) {
                    // Case-sensitive match on the file name only: "Report.ofd" matches "Rep" but
                    // not "rep" or a folder in its path.
                    if (f.getName().contains(str)) {
                        OfdFileModel model = new OfdFileModel();
                        model.setName(f.getName());
                        model.setPath(f.getAbsolutePath());
                        model.setOfdFile(true);
                        model.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(f)));
                        // The creation-time field is filled from the file's last-modified time.
                        model.setCreatTime(DateUtils.dateToStr(DateUtils.getTimeStampToDate(f.lastModified()), "yyyy.MM.dd HH:mm:ss"));
                        files.add(model);
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mText.setText("共找到 " + files.size() + " 条");
    }


    public interface TouchListener {
        void onTouch();
    }

    public TouchListener touchListener;

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), 1));
        // Returning false lets the RecyclerView keep handling the event, so scrolling and item
        // clicks still work after touchListener is notified.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchListener != null) {
                    touchListener.onTouch();
                }
                return false;
            }
        });
        adapter = new ImportSearchAdapter(getActivity(), files);
        adapter.setListener(new SearchItemListener());
        recyclerView.setAdapter(adapter);
        mText.setText("共找到 " + files.size() + " 条");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_import_search;
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLazyLoad() {

    }

    private class SearchItemListener implements ImportSearchAdapter.OnFileActionListener {


        @Override
        public void onItemClick(int position) {
            // filterFiles marks every row it builds as an OFD file, so this check passes for all
            // search results.
            if (files.get(position).isOfdFile()) {
                // The cast matches the class-name comparison, so each host only gets its own reset
                // call.
                if (sourceName.equals(ImportActivity.class.getName())) {
                    ((ImportActivity) activity).resetSearchDialog();
                } else if (sourceName.equals(ImportFileActivity.class.getName())) {
                    ((ImportFileActivity) activity).refreshSearchResults();
                }
                // When OfdUtils.isFlagEnabled is true for the path, showUnsavedDialog handles the
                // file and OfdActivity is not started from here.
                if (OfdUtils.isFlagEnabled(files.get(position).getPath())) {
                    OfdUtils.showUnsavedDialog(getActivity(), files.get(position).getPath(), "本地文档 搜索");
                } else {
                    Intent intent = new Intent(getActivity(), OfdActivity.class);
                    intent.putExtra("OFD_FILE", new File(files.get(position).getPath()));
                    intent.putExtra("tmp_file", false);
                    intent.putExtra("OFD_SOURCE", "本地文档 搜索");
                    startActivityForResult(intent, 0);
                }
            }
        }

        @Override
        public void onItemAction(final int position, int type) {
            // The model is read before the dialog opens, so the confirm handler works on the row
            // that was tapped.
            final OfdFileModel model = files.get(position);
            switch (type) {
                // Type 0 is the only action handled (delete); every other type does nothing.
                case 0:
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), "确定删除该文档吗？");
                    dialog.show();
                    dialog.setButtonTexts("取消", "确定删除");
                    if (files.get(position).isOfdFile()) {
                        dialog.setMessage(getResources().getString(R.string.dialog_delete_flie_str));
                    } else {
                        dialog.setMessage(getResources().getString(R.string.dialog_delete_folder_str));
                    }

                    // The dialog width follows orientation: screen height in landscape, screen
                    // width in portrait.
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    if (ImportSearchFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        params.width = DeviceUtils.getScreenHeight(getActivity());
                    } else {
                        params.width = DeviceUtils.getScreenWidth(getActivity());
                    }
                    dialog.getWindow().setAttributes(params);
                    dialog.setClickListener(new ConfirmDialog.ClickListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            // Only a successful delete changes the lists. Removing the path from
                            // filePaths stops later filters from listing it again.
                            boolean success = FileUtil.deletePath(model.getPath());
                            if (success){
                                files.remove(position);
                                filePaths.remove(model.getPath());
                                adapter.notifyItemRemoved(position);
                                // Rebinds the rows after the removed one so their positions stay
                                // right. Example: with 5 rows, deleting position 1 leaves 4 and
                                // refreshes 3 rows starting at 1.
                                adapter.notifyItemRangeChanged(position, (files.size() - position));
                                mText.setText("共找到 " + files.size() + " 条");
                            }
                        }

                        @Override
                        public void onNeutral() {
                            dialog.dismiss();
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    }
}
