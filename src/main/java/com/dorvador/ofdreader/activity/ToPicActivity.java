/*
 * Lets the user pick pages of an opened OFD document in a thumbnail grid and export them as one
 * long image or several images in JPG or PNG. parseArgumentsFromIntent opens the document;
 * initView counts its pages into thumbnails on a background thread; ToPicHandler then builds the
 * grid, adapter and drag selection back on the handler's thread. Every selection change, whether
 * by check box, long press, drag, select-all or return from the large preview, ends in
 * updateSelectionState, which refreshes the title, the select-all box and the two export buttons.
 * Choosing an export sets longImage, shows a format popup and hands the selection to
 * PreviewPictureActivity.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.GridSpacingItemDecoration;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.ToPicAdapter;
import com.dorvador.ofdreader.model.ActivityModel;
import com.dorvador.ofdreader.model.ThumbnailModel;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.widget.DragSelectTouchListener;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

public class ToPicActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.all_select)
    CheckBox allSelect;
    @BindView(R.id.longOutputFigure)
    Button longOutputFigure;
    @BindView(R.id.multipleOutput)
    Button multipleOutput;

    /**
     * One entry per page, filled by the background thread in initView before the handler reads it;
     * each model starts with its page index and no image.
     */
    private List<ThumbnailModel> thumbnails = new ArrayList<>();
    private ToPicAdapter adapter;
    private Document document;
    private File ofdFile;
    /**
     * columnCount feeds both the grid span and the cell width computed in ToPicHandler.
     */
    private int columnCount = 3; //默认显示3列
    private DragSelectTouchListener dragSelectListener;
    private ToPicHandler handler;
    /**
     * Set by the clicked export button before showPopup, then read in openPreview to choose the 长图
     * or 多图 type.
     */
    boolean longImage;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_to_pic;
    }

    @Override
    protected void onInitPresenters() {

    }

    /**
     * Finishes setup on the thread whose looper it was created on. It holds the activity only
     * weakly, so a pending message does not keep a destroyed page alive.
     */
    public static class ToPicHandler extends Handler {

        final WeakReference<ToPicActivity> activityRef;

        public ToPicHandler(ToPicActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToPicActivity activity = activityRef.get();
            // The activity may already be collected when the message arrives; nothing is built
            // then.
            if (activity == null) {
                return;
            }
            int space = DeviceUtils.dip2Px(activity, 15);
            // The screen width is shared between the cells and columnCount + 1 gaps, the edges
            // included. For a 1080 px screen where 15 dp is 45 px and 3 columns: (1080 - 4 * 45) /
            // 3 = 300 px per thumbnail.
            int width = (DeviceUtils.getScreenWidth(activity) - (activity.columnCount + 1) * space) / activity.columnCount;
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(
                    activity.columnCount,
                    space,
                    true);
            activity.recycleView.setLayoutManager(new GridLayoutManager(activity, activity.columnCount)); //每行显示的缩略图数
            activity.recycleView.addItemDecoration(itemDecoration);
            activity.adapter = new ToPicAdapter(activity, activity.document, activity.thumbnails, width);
            activity.adapter.setThumbnailSelectListener(new ToPicAdapter.ThumbnailSelectListener() {
                @Override
                public void onCheckChanged(int position) {
                    activity.updateSelectionState();
                }

                @Override
                public void onItemClick(int position) {
                    // Opens the large preview with the current selection; the result for request
                    // 2002 is merged back in onActivityResult.
                    Intent intent = new Intent(activity, LargeImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OFD_FILE", activity.ofdFile);
                    bundle.putSerializable("adapter", (Serializable) activity.adapter.getSelectedItems());
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, 2002);
                }

                @Override
                public void onItemLongPress(int position, CheckBox checkBox) {
                    // A long press marks the pressed item from its check box and anchors a drag
                    // selection there, so later drag ranges start from this position.
                    activity.adapter.setItemChecked(position, checkBox.isChecked());
                    activity.dragSelectListener.startDragSelection(position);
                    activity.updateSelectionState();
                }
            });
            activity.recycleView.setAdapter(activity.adapter);
            // The drag listener is attached after the adapter is set; its select listener forwards
            // each dragged range to selectRange through updateItem.
            activity.dragSelectListener = new DragSelectTouchListener();
            activity.recycleView.addOnItemTouchListener(activity.dragSelectListener);
            activity.dragSelectListener.setSelectListener((firstSelectedPosition, lastSelectedPosition, makeSelected) -> updateItem(activity,firstSelectedPosition,lastSelectedPosition,makeSelected));
            // Runs once here so the buttons and title match the adapter's starting selection.
            activity.updateSelectionState();
        }

        //更新选中状态
        private static void updateItem(ToPicActivity activity, int firstSelectedPosition, int lastSelectedPosition, boolean makeSelected) {
            // makeSelected decides whether the range from firstSelectedPosition to
            // lastSelectedPosition is checked or unchecked.
            activity.adapter.selectRange(firstSelectedPosition,lastSelectedPosition,makeSelected);
            activity.updateSelectionState();
        }
    }

    /**
     * 更新选中项目状态显示
     */
    private void updateSelectionState() {
        // 缩略图个数，最多按20个计算
        int thumbnailsCount = thumbnails.size() < 20 ? thumbnails.size() : 20;
        //  判断选择的项目数量是否等于上述数量
            if (thumbnailsCount == adapter.getSelectedItems().size()) {
                // With 25 pages the target is 20, so select-all shows as checked only once 20
                // items are selected; with 5 pages all 5 are needed.
                allSelect.setText("取消全选");
                allSelect.setChecked(true);
            } else {
                allSelect.setChecked(false);
                allSelect.setText("全选");
            }
        // The title shows the real selection count, which is not capped.
        title.setText("已选择" + adapter.getSelectedItems().size() + "项");

        //  判断选择的项目数量是否大于零
        if (adapter.getSelectedItems().size() > 0) {
            // 更新按钮状态为启用
            updateButtons(true, longOutputFigure, multipleOutput);
        } else {
            // With nothing selected, both export buttons are disabled and shown with their faded
            // icons.
            updateButtons(false, longOutputFigure, multipleOutput);

        }
    }
    /**
     * Swaps the top icons of both export buttons between the normal and the 30 variants and sets
     * whether the buttons are enabled.
     */
    private void updateButtons(boolean enabled, Button button1,  Button button2) {
        Drawable drawable1, drawable2;
        if (enabled) {
            drawable1 = getResources().getDrawable(R.drawable.longoutputfigure);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; without this the icon would not appear.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            drawable2 = getResources().getDrawable(R.drawable.multipleoutput);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        } else {
            drawable1 = getResources().getDrawable(R.drawable.longoutputfigure30);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            drawable2 = getResources().getDrawable(R.drawable.multipleoutput30);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        }
        button1.setCompoundDrawables(null, drawable1, null, null);
        button2.setCompoundDrawables(null, drawable2, null, null);
        longOutputFigure.setEnabled(enabled);
        multipleOutput.setEnabled(enabled);
    }


    @Override
    public void initView(Bundle bundle) {
        handler = new ToPicHandler(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread: the list is cleared and refilled with one model
                    // per page before the handler message lets the UI use it.
                    thumbnails.clear();
                    for (int i = 0; i < document.getPageCount(); i++) {
                        ThumbnailModel page = new ThumbnailModel(i,null);
                        thumbnails.add(page);
                    }
                    // If getPageCount throws, no message is sent, so the grid is never built and
                    // adapter stays null; the select-all click checks for that.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Registers this page with OfdReaderApplication.addFirstActivity, as the result page does.
        OfdReaderApplication.addFirstActivity(new ActivityModel(this, true));
    }

    private void showPopup() {
        View conentView = LayoutInflater.from(this).inflate(R.layout.to_pic_popup, null);
        PopupWindow popup = new PopupWindow(conentView);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window is dimmed to half alpha and selection changes are blocked while the popup is
        // up; the dismiss listener undoes both.
        OfdUtils.setWindowAlpha(0.5f, ToPicActivity.this);
        popup.setAnimationStyle(R.style.pop_bottom_style);
        popup.showAtLocation(conentView, Gravity.BOTTOM,0,0);
        if (adapter != null) {
            adapter.setSelectable(false);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button shares this listener but matches neither case, so it only
                // dismisses the popup.
                switch (v.getId()) {
                    case R.id.JPG:
                        openPreview("JPG");
                        break;
                    case R.id.PNG:
                        openPreview("PNG");
                        break;
                }
                // Dismissing after openPreview also restores the window alpha and selection
                // through the dismiss listener.
                popup.dismiss();
            }
        };
        conentView.findViewById(R.id.JPG).setOnClickListener(listener);
        conentView.findViewById(R.id.PNG).setOnClickListener(listener);
        conentView.findViewById(R.id.confirm).setOnClickListener(listener);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OfdUtils.setWindowAlpha(1f, ToPicActivity.this);
                if (adapter != null) {
                    adapter.setSelectable(true);
                }
            }
        });
    }

    private void openPreview(String picType) {
        // The document, the selected models, the file name and the chosen format go to
        // PreviewPictureActivity; type tells it long image or several images.
        List<ThumbnailModel> selectedItems = adapter.getSelectedItems();
        Intent intent = new Intent(this, PreviewPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("document", document);
        bundle.putSerializable("map", (Serializable) selectedItems);
        bundle.putString("fileName", ofdFile.getName());
        bundle.putString("picType", picType);
        if(longImage){
            bundle.putString("type", "长图");
        }else{
            bundle.putString("type", "多图");
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result coded 2002 for request 2002 replaces the selection; any other result
        // leaves it unchanged.
        if (requestCode == 2002 && resultCode == 2002) {
            adapter.clearSelection();
            List<ThumbnailModel> serializable = (List<ThumbnailModel>) data.getSerializableExtra("adapter");
            // Clearing first makes the returned list the whole selection instead of adding it to
            // what was there.
            adapter.restoreSelection(serializable);
            updateSelectionState();
        }
    }

    @OnClick({R.id.multipleOutput, R.id.longOutputFigure, R.id.back, R.id.all_select_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.multipleOutput:
                // longImage is set before the popup opens because openPreview reads it only after
                // a format is chosen.
                longImage = false;
                showPopup();
                break;
            case R.id.longOutputFigure:
                longImage = true;
                showPopup();
                break;
            case R.id.all_select_layout:
                // adapter is set only once the handler has built the grid.
                if (adapter == null) break;
                // The check box decides the direction: if it is checked, everything is cleared; if
                // not, the selection is cleared and then selectAll runs, leaving exactly what
                // selectAll picks.
                if(allSelect.isChecked()){
                    allSelect.setChecked(false);
                    adapter.clearSelection();
                }else{
                    allSelect.setChecked(true);
                    adapter.clearSelection();
                    adapter.selectAll();
                }
                // notifyDataSetChanged redraws every cell so the check boxes match the new
                // selection. updateSelectionState then resets the box and the label from the
                // actual count.
                adapter.notifyDataSetChanged();
                updateSelectionState();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a page-count message still in the queue so that handleMessage does not build views
        // for a destroyed page.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        // A file that cannot be opened closes this page with a message.
        this.ofdFile = (File) intent.getSerializableExtra("OFD_FILE");
        try {
            // On failure document stays null.
            this.document = Document.open(ofdFile, null);
        } catch (Exception e) {
            ToastUtil.customShow("文档打开失败");
            finish();
        }
    }

    @Override
    public void initListeners() {

    }
}
