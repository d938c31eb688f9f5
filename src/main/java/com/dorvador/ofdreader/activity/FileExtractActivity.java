/*
 * Shows every page of one OFD file as a selectable grid of thumbnails and extracts the chosen
 * pages into a new document. The file arrives under the "OFD_FILE" extra. initView opens it on a
 * worker thread behind a back-blocking wait dialog, then sends message 0 to ExtractHandler, which
 * builds the grid, adapter and drag-select listener on the main thread. Selection lives in the
 * adapter. Taps, long presses, drag ranges and the select-all toggle all end in
 * updateSelectionState, which keeps the title count, the select-all box and the extract button in
 * step with it.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.GridSpacingItemDecoration;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.FileExtractAdapter;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.model.ThumbnailModel;
import com.dorvador.ofdreader.util.OfdOperationUtil;
import com.dorvador.ofdreader.widget.DragSelectTouchListener;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileExtractActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.extractFile)
    TextView extractFile;
    @BindView(R.id.all_select)
    CheckBox allSelect;

    private FileExtractAdapter adapter;
    private ExtractHandler handler;
    private WaitDialog waitDialog;
    /**
     * Holds one entry per page, indexed from 0. The worker thread refills it before the adapter
     * exists, and the adapter then receives this same list.
     */
    private List<ThumbnailModel> thumbnails = new ArrayList<>();
    private Document document;
    private int spanCount = 2; // 每行显示的列数
    private File file;
    private DragSelectTouchListener dragSelectListener;

    // 集中管理页数和选中状态
    private void updateSelectionState() {

        // The all-selected state is reached at the page count capped at 20. For example, a 7-page
        // file needs 7 selected pages and a 35-page file needs 20.
        int count = (thumbnails.size() < 20 ? thumbnails.size() : 20);
        // 更新全选按钮状态
        if(count == adapter.getSelectedPages().size()){
            allSelect.setText("取消全选");
            allSelect.setChecked(true);
        } else {
            allSelect.setChecked(false);
            allSelect.setText("全选");
        }
        title.setText("已选择" + adapter.getSelectedPages().size() + "项");

        // 更新按钮状态
        boolean hasSelection = adapter.getSelectedPages().size() > 0;
        // While nothing is selected, the extract button is disabled and dimmed to half opacity, so
        // extraction is not offered with an empty selection.
        if (hasSelection) {
            setExtractEnabled(true);
            extractFile.setAlpha(1.0f);
        } else {
            setExtractEnabled(false);
            extractFile.setAlpha(0.5f);
        }
    }

    private void setExtractEnabled(boolean enabled) {
        extractFile.setEnabled(enabled);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_extract;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // An empty StateListDrawable removes the checkbox's own box graphic, leaving only its text
        // as the toggle label.
        allSelect.setButtonDrawable(new StateListDrawable());
        handler = new ExtractHandler(this);
        waitDialog = new WaitDialog();
        waitDialog.setBlockBackKey(true);
        waitDialog.show(getSupportFragmentManager(), "HintDialog");
        // Opening and page counting run on a worker thread, and the wait dialog blocks back until
        // the handler gets message 0. On an exception the stack trace is printed, the dialog is
        // dismissed and the screen closes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    document = Document.open(file, null);
                    thumbnails.clear();
                    // Each page gets a model holding its index and a null second argument.
                    for(int i = 0; i < document.getPageCount(); i++){
                        thumbnails.add(new ThumbnailModel(i, null));
                    }
                    handler.sendEmptyMessage(0);
                }catch (Exception e){
                    e.printStackTrace();
                    handler.post(() -> {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        finish();
                    });
                }
            }
        }).start();

    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    @OnClick({R.id.all_select_layout,R.id.back,R.id.extractFile})
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.all_select_layout:
                // Unchecking clears the selection. Checking clears first and then selects all, so
                // the result does not depend on what was picked before. updateSelectionState then
                // re-derives the box's state from the real selection size.
                if (allSelect.isChecked()) {
                    allSelect.setChecked(false);
                    adapter.clearSelection();
                } else {
                    allSelect.setChecked(true);
                    adapter.clearSelection();
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
                updateSelectionState();
                break;
            case R.id.extractFile:
                // Passes the file and the adapter's selected page indices to OfdOperationUtil,
                // along with the title string for its naming dialog.
                OfdOperationUtil.extractPages(this,"文档提取名称",file,adapter.getSelectedPages());
                break;
            case R.id.back:
                finish();
                break;
            default:break;
        }
    }

    // 使用静态Handler避免内存泄漏
    public static class ExtractHandler extends Handler {
        /**
         * The handler reaches the activity only through this weak reference, so a message still
         * queued after the screen is gone does not keep it alive.
         */
        final WeakReference<FileExtractActivity> activityRef;

        public ExtractHandler(FileExtractActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        /**
         * Receives a finished drag: it passes the dragged range and target state to the adapter,
         * then refreshes the header and the button.
         */
        private static void applyRangeSelection(FileExtractActivity activity, int startPosition, int endPosition, boolean toChecked) {
            // 处理范围选择时的回调
            activity.adapter.selectRange(startPosition, endPosition, toChecked);
            activity.updateSelectionState();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The only message sent is 0, once the document is open. If the activity has already
            // been collected, nothing is built.
            FileExtractActivity activity = activityRef.get();
            if (activity == null) return;

            if (activity.waitDialog != null) {
                activity.waitDialog.dismiss();
            }


            // 每个item之间的间隔
            int spacing = DeviceUtils.dip2Px(activity, 15);
            // 计算可用宽度
            int availableWidth = DeviceUtils.getScreenWidth(activity)
                    - (activity.spanCount + 1) * spacing ;
            // 每个item的宽度
            int itemWidth = availableWidth / activity.spanCount;

            // 设置RecyclerView的布局管理器为GridLayoutManager
            activity.recycleView.setLayoutManager(new GridLayoutManager(activity, activity.spanCount));

            // 设置item间距
            GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(activity.spanCount, spacing, true);
            // The width above reserves spanCount+1 gaps, one for each outer edge and one between
            // the columns. For example, on a 1080 px screen where 15 dp is 45 px, 1080 − 3×45 =
            // 945, so each of the 2 columns is 472 px wide. The decoration added here uses that
            // same spacing.
            activity.recycleView.addItemDecoration(decoration);

            // The adapter is created only here, after the pages are known, with the item width
            // computed above.
            activity.adapter = new FileExtractAdapter(activity, activity.document, activity.thumbnails, itemWidth);
            activity.adapter.setOnPageSelectListener(new FileExtractAdapter.OnPageSelectListener() {
                @Override
                public void onPageClick(int position) {
                    activity.updateSelectionState();
                }

                @Override
                public void onPageLongClick(int position, CheckBox checkbox) {
                    // A long press marks the pressed page with its checkbox's current state and
                    // starts a drag from it. dragSelectListener is assigned further down in this
                    // method, which finishes before any touch can be delivered.
                    activity.adapter.setPageChecked(position, checkbox.isChecked());
                    activity.dragSelectListener.startDragSelection(position);
                    activity.updateSelectionState();
                }

                @Override
                public void onPageUnselected(int position) {

                }
            });
            activity.recycleView.setAdapter(activity.adapter);

            // 添加拖动选择功能
            activity.dragSelectListener = new DragSelectTouchListener();
            activity.recycleView.addOnItemTouchListener(activity.dragSelectListener);
            // A drag reports a start position, an end position and a target state, which are
            // applied through applyRangeSelection.
            activity.dragSelectListener.setSelectListener((startPosition, endPosition, toChecked) -> {
                applyRangeSelection(activity, startPosition, endPosition, toChecked);
            });


            // 初始化选择状态
            activity.updateSelectionState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued message or posted runnable, so neither the grid setup nor the
        // error-path finish runs after destroy.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        // The file to show comes as a Serializable File under "OFD_FILE"; initView's worker thread
        // opens it.
        file = (File) intent.getSerializableExtra("OFD_FILE");
    }
}
