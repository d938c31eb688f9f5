/*
 * Lets the user select page thumbnails of an opened OFD document, then delete, rotate, extract or
 * insert pages, and save. The document is opened from the intent's file. initView starts task 5,
 * and every task goes through runTask: TaskRunnable runs on a worker thread behind a wait dialog,
 * then TaskFinishRunnable runs on the UI thread. After task 5, the finish step messages
 * PageManageHandler, which builds the grid and adapter. Tasks share the thumbnails list,
 * insertPageIndex and the loading flag, and the flag lets only one task run at a time.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.GridSpacingItemDecoration;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.PageManageAdapter;
import com.dorvador.ofdreader.dialog.ConfirmDialog;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.model.ActivityModel;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.model.ThumbnailModel;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.NumberRangeInputFilter;
import com.dorvador.ofdreader.util.OfdOperationUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：页面管理
 */

public class PageManageActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.all_select)
    CheckBox allSelect;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.btn_extract)
    Button btn_extract;
    @BindView(R.id.btn_rotate)
    Button btn_rotate;
    @BindView(R.id.btn_addPage)
    Button btn_addPage;
    @BindView(R.id.btn_deletePage)
    Button btn_deletePage;

    /**
     * Created in initView; TaskFinishRunnable sends it the empty message that triggers grid setup
     * after the first load.
     */
    PageManageHandler handler;
    /** 缩略图信息 **/
    List<ThumbnailModel> thumbnails = new ArrayList<>();
    private File ofdFile;
    /**
     * Stays null when Document.open throws; initView then starts no task and handleBack simply
     * finishes.
     */
    Document document;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_page_manage;
    }

    public void initBaseViews() {

    }

    @Override
    protected void onInitPresenters() {

    }

    /** 插入页面的位置 **/
    int insertPageIndex;
    /** 是否有任务正在执行 **/
    boolean loading;
    /**
     * Null until PageManageHandler handles its first message, which is why getSelectedPages,
     * updateSelectionState, saveDocument and showDeleteDialog check it before use.
     */
    PageManageAdapter adapter;
    /**
     * Request codes route results in onActivityResult: a picked image list starts task 2, and a
     * template file path starts task 3.
     */
    private static final int REQUEST_IMAGE_SELECT = 10010;//选中图片请求码
    private static final int REQUEST_TEMPLATE = 10020;//选中模板请求码

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        ofdFile=(File)intent.getSerializableExtra("OFD_FILE");
        try {
            // A file that cannot be opened closes this page with a message.
            document=Document.open(ofdFile,null);
        }catch (Exception e){
            ToastUtil.customShow("文档打开失败");
            finish();
        }

    }
    @Override
    public void initView(Bundle savedInstanceState) {
        handler = new PageManageHandler(this);
        if (document != null) {
            // Task 5 edits nothing in the document; the worker only fills thumbnails with one
            // entry per page, and the finish step disables Save and sends the message that builds
            // the grid.
            runTask(5, null, null);
        }
        OfdReaderApplication.addFirstActivity(new ActivityModel(this, true));
    }

    private int spanCount = 3; //一行展示的列数
    /**
     * Builds the thumbnail grid on the main thread once the first page list is ready; the weak
     * reference lets a destroyed activity be collected, and a message that arrives after that is
     * dropped.
     */
    public static class PageManageHandler extends Handler {
        final WeakReference<PageManageActivity> activityRef;
        public PageManageHandler(PageManageActivity activity) {
            activityRef =new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            PageManageActivity activity = activityRef.get();
            if(activity==null){
                return;
            }
            int itemSpacing = DeviceUtils.dip2Px(activity, 15);
            // Each cell gets the screen width minus spanCount + 1 gaps, split over the columns;
            // e.g. a 1080 px screen with 45 px spacing gives (1080 - 4 * 45) / 3 = 300 px per
            // thumbnail.
            int width = (DeviceUtils.getScreenWidth(activity) - (activity.spanCount + 1) * itemSpacing) / activity.spanCount;
            // 缩略图间距
            GridSpacingItemDecoration col3marginDecoration = new GridSpacingItemDecoration(activity.spanCount, itemSpacing, true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, activity.spanCount);
            activity.recycleView.setLayoutManager(gridLayoutManager);
            activity.recycleView.addItemDecoration(col3marginDecoration);
            //初始化适配器
            activity.adapter = new PageManageAdapter(activity, activity.document, width);
            activity.adapter.setThumbnails(activity.thumbnails);
            activity.recycleView.setAdapter(activity.adapter);
            //设置点击事件
            activity.adapter.setOnPageActionListener(new PageManageAdapter.OnPageActionListener() {
                @Override
                public void onPageClick(int page) {
                    // Each tap on a page refreshes the selected count, the select-all box and the
                    // button states.
                    activity.updateSelectionState();
                }

                @Override
                public void onPageLongClick(int page, CheckBox checkBox) {

                }
            });
            //调整 全选 按钮状态
            activity.updateSelectionState();
        }
    }

    /**
     * Called from TaskRunnable on the worker thread as well as from the UI; it returns an empty
     * list before the adapter exists, and the page numbers are those stored in each
     * ThumbnailModel.
     */
    final List<Integer> getSelectedPages() {
        List<Integer> pages = new ArrayList<>();
        if (adapter == null) {
            return pages;
        }
        for (ThumbnailModel item : adapter.getSelectedThumbnails()) {
            pages.add(item.getPage());
        }
        return pages;
    }
    /**
     * 更新全选状态(更改text视图)
     */
    final void updateSelectionState() {
        if (adapter == null) {
            return;
        }
        // The box shows checked when the selected count equals the page count; with no pages and
        // nothing selected, 0 == 0 also reads as all selected.
        if (thumbnails.size() == adapter.getSelectedThumbnails().size()) {
            allSelect.setText("取消全选");
            allSelect.setChecked(true);
        } else {
            allSelect.setText("全选");
            allSelect.setChecked(false);
        }
        this.title.setText("已选择" + adapter.getSelectedThumbnails().size() + "项");
        //根据选中数目 调整 按钮状态
        if (adapter.getSelectedThumbnails().size() <= 0) {
            btn_extract.setEnabled(false);
            btn_rotate.setEnabled(false);
            btn_deletePage.setEnabled(false);
        } else {
            btn_extract.setEnabled(true);
            btn_rotate.setEnabled(true);
            btn_deletePage.setEnabled(true);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_IMAGE_SELECT:
                // A cancelled picker or a result without data starts no task.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> imagePathList = data.getStringArrayListExtra("select_result");
                    //插入图片
                    runTask(2, imagePathList, null);
                }
                break;
            case REQUEST_TEMPLATE:
                if(resultCode == RESULT_OK&&null!=data){
                    String filePath = data.getStringExtra("filePath");
                    //插入模板页
                    runTask(3, null, filePath);
                }
        }
    }
    /**
     * Action codes: 1 deletes selected pages, 2 inserts images, 3 inserts a template file, 4
     * rotates selected pages and 5 is the initial load. A call while loading is true is dropped,
     * not queued; TaskFinishRunnable clears the flag on the UI thread. The wait dialog blocks Back
     * so the page can't be closed mid-task.
     */
    private void runTask(int task, ArrayList<String> imagePathList, String newdocPath) {
        if (loading) {
            return;
        }
        loading = true;
        WaitDialog dialog = new WaitDialog();
        dialog.setBlockBackKey(true);
        dialog.show(getSupportFragmentManager(), "HintDialog");
        new Thread(new TaskRunnable(this, task, imagePathList, newdocPath, dialog)).start();
    }
    @Override
    @OnClick({R.id.back, R.id.btn_save, R.id.btn_extract, R.id.btn_rotate, R.id.btn_addPage, R.id.btn_deletePage, R.id.all_select_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                handleBack();
                break;
            case R.id.btn_save:
                saveDocument();
                break;
            case R.id.btn_extract:
                if (MethodCallGuard.isSuppressed(R.id.btn_extract)){
                    return;
                }
                // Extraction runs for up to 20 selected pages; 21 or more shows a warning instead.
                if(20>=adapter.getSelectedThumbnails().size()){
                    OfdOperationUtil.extractPages(this,"文档提取名称", ofdFile,getSelectedPages());
                }else {
                    OfdOperationUtil.showWarnDialog(this,"提取失败，\n文档单次最多支持提取20个页面");
                }
                break;
            case R.id.btn_rotate:
                // Rotation runs at once with no confirmation; the worker turns each selected page
                // by 90.
                runTask(4, null, null);
                break;
            case R.id.btn_addPage:
                if (MethodCallGuard.isSuppressed(R.id.btn_addPage)){
                    return;
                }
                showInsertPopup();
                break;
            case R.id.btn_deletePage:
                if (MethodCallGuard.isSuppressed(R.id.btn_deletePage)){
                    return;
                }
                // A checked box means every page is selected, so deletion is refused to keep at
                // least one page.
                if (allSelect.isChecked()) {
                    OfdOperationUtil.showWarnDialog(this,"不允许删除所有页面，\n请至少保留一页");
                } else {
                    showDeleteDialog();
                }
                break;
            case R.id.all_select_layout:
                if (allSelect.isChecked()) {
                    allSelect.setChecked(false);
                    // 取消全选
                    adapter.deselectAll();
                } else {
                    allSelect.setChecked(true);
                    adapter.deselectAll();
                    // 全选
                    adapter.selectAll();
                }
                // Redraws every cell so the check marks match the new selection, then resets the
                // title and buttons.
                adapter.notifyDataSetChanged();
                updateSelectionState();
            default:
                break;
        }
    }
    /**
     * 弹出添加文档页面按钮的底部弹窗
     */
    private void showInsertPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.page_manage_popup, null);
        PopupWindow popupWindow = new PopupWindow(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the activity window while the popup is shown; the dismiss listener restores full
        // alpha.
        OfdUtils.setWindowAlpha(0.5f, PageManageActivity.this);
        popupWindow.setAnimationStyle(R.style.pop_bottom_style);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        EditText pageInput = view.findViewById(R.id.insertPage);
        // The input only accepts numbers from 1 to the current page count.
        pageInput.setFilters(new InputFilter[]{new NumberRangeInputFilter(1, document.getPageCount())});
        RadioButton blankPaper = view.findViewById(R.id.insertBlankPage);
        RadioButton prePage = view.findViewById(R.id.insertPre);
        // The default position is one past the page of the last selected thumbnail, e.g. a last
        // selected page of 2 gives "3"; with nothing selected it defaults to 1.
        if (adapter.getSelectedThumbnails() != null && 0 != adapter.getSelectedThumbnails().size()) {
            ThumbnailModel thumbnail = adapter.getSelectedThumbnails().get(adapter.getSelectedThumbnails().size() - 1);
            if (null != thumbnail) {
                pageInput.setText((1 + thumbnail.getPage()) + "");
            }
        } else {
            pageInput.setText((1) + "");
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm:
                        // A number above the page count returns before dismiss, so the popup stays
                        // open.
                        insertPageIndex = OfdUtils.parseIntSafe(pageInput.getText().toString());
                        if (insertPageIndex > document.getPageCount()) {
                            return;
                        }
                        // "Insert before" lowers the position by one: entering 3 with it checked
                        // sets insertPageIndex to 2.
                        if (prePage.isChecked()) {
                            insertPageIndex -= 1;
                        }
                        if (blankPaper.isChecked()) {
                            //新建空白页模板
                            Intent intent = new Intent(PageManageActivity.this, NewTemplateActivity.class);
                            intent.putExtra("PageManage", "PageManage");
                            // The paper size comes from page insertPageIndex - 1, clamped to page
                            // 0; e.g. index 3 reads page 2's size and index 0 reads page 0.
                            intent.putExtra("PageSize", OfdUtils.paperSizeName(document.getPageWH(insertPageIndex - 1 < 0 ? 0 : insertPageIndex - 1)));
                            startActivityForResult(intent, REQUEST_TEMPLATE);
                        } else {
                            //选择图片
                            Intent intent = new Intent(PageManageActivity.this, ImageSelectorActivity.class);
                            intent.putExtra("isBack", true);
                            startActivityForResult(intent, REQUEST_IMAGE_SELECT);
                        }
                        break;
                }
                // Only the confirm button has this listener, so any click that gets past the range
                // check closes the popup.
                popupWindow.dismiss();
            }
        };
        view.findViewById(R.id.confirm).setOnClickListener(clickListener);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OfdUtils.setWindowAlpha(1f, PageManageActivity.this);
                if (adapter != null) {
                    // On dismiss the adapter is set selectable again, whichever way the popup
                    // closed.
                    adapter.setSelectable(true);
                }
            }
        });
    }
    /**
     * 保存文档
     */
    private void saveDocument() {
        if(document==null||adapter==null){
            return;
        }
        // On success, Save stays disabled until the next task finishes, the selection is cleared,
        // and an EventBusData(3, 0) event is posted to EventBus subscribers.
        if (document.save(true, false, null)) {
            btn_save.setEnabled(false);
            adapter.deselectAll();
            allSelect.setChecked(false);
            updateSelectionState();
            EventBus.getDefault().post(new EventBusData(3, 0));
            ToastUtil.customShow("保存成功");
        } else {
            ToastUtil.customShow("保存失败");
        }
    }
    /**
     * 删除提示dialog
     */
    private void showDeleteDialog() {
        if(adapter==null){
            return;
        }
        int pages = adapter.getSelectedThumbnails().size();
        View view = LayoutInflater.from(this).inflate(R.layout.page_manage_delete_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
        TextView content = view.findViewById(R.id.title);
        String begin = "已选中 ";
        String end = " 页，是否删除这些页面?";
        String numberStr = pages + "";
        String message = begin + pages + end;
        SpannableString spannableString = new SpannableString(message);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ofd_bg));
        // The count is found with indexOf; begin holds no digits, so the first match is the count
        // itself, e.g. in "已选中 4 页…" only "4" is coloured.
        int start = message.indexOf(numberStr);
        int end_i = start + numberStr.length();
        spannableString.setSpan(foregroundColorSpan, start, end_i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannableString);
        alertDialog.show();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_middle:
                        alertDialog.dismiss();
                        break;
                    case R.id.dialog_config:
                        // Confirm starts task 1, which deletes the selected pages; the other
                        // button only closes the dialog.
                        runTask(1, null, null);
                        alertDialog.dismiss();
                        break;
                }
            }
        };
        view.findViewById(R.id.dialog_middle).setOnClickListener(clickListener);
        view.findViewById(R.id.dialog_config).setOnClickListener(clickListener);
    }
    /**
     * 返回,判断是否保存文档
     */
    private void handleBack() {
        if (null == document) {
            finish();
            return;
        }
        // When Document.isModify reports changes, the user is asked before leaving; otherwise the
        // page closes directly.
        if (document.isModify()) {
            showSaveConfirmDialog();
        } else {
            finish();
        }
    }
    /**
     * 询问是否保存dialog
     */
    private void showSaveConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivityContext(), "保存");
        dialog.show();
        dialog.setMessage("是否保存对文档的修改？");
        dialog.setTextsWithoutMessage("取消", "不保存", "保存");
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog width is set from the screen size according to the current orientation.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = DeviceUtils.getScreenHeight(getActivityContext());
        } else {
            lp.width = DeviceUtils.getScreenWidth(getActivityContext());
        }
        dialog.getWindow().setAttributes(lp);
        dialog.setClickListener(new ConfirmDialog.ClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                // The page finishes even when saving fails; in that case saveDocument only shows
                // the failure toast.
                saveDocument();
                finish();

            }

            @Override
            public void onNeutral() {
                // The neutral choice leaves without saving.
                dialog.dismiss();
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The Back key goes through the same save check as the back button and is consumed.
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending grid-setup message so it is not handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * 获取软键盘高度
     */
    private int getKeyboardHeight() {
        //获取底部虚拟按键布局的id
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        int dimension = getResources().getDimensionPixelSize(resourceId);
        //获取状态栏高度的资源id
        int resourceId1 = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int dimensionPixelSize = getResources().getDimensionPixelSize(resourceId1);

        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        Rect outRect = new Rect();
        //使用DecorView获取可见区域
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        // Returns the screen height left after subtracting the navigation bar, the status bar and
        // the visible frame; e.g. 2340 - 130 - 80 - 1300 = 830 px.
        return screenHeight - dimension - dimensionPixelSize - outRect.height();
    }
}
