/*
 * Lets the user review a set of images passed in by path, reorder them by dragging, crop one,
 * delete the checked ones, and add more from a gallery picker or a camera screen up to maxCount,
 * then merge them into one new document. The images list is shared: the adapter, the drag
 * callback, the result handler and the save thread all read or change it. The grid and its adapter
 * are built in a handler message posted from initView, and the methods that touch the adapter
 * depend on that step having run. Saving asks for a name and format, does the compression and
 * merge on a worker thread, then opens the result or shows a toast on the UI thread.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.GridSpacingItemDecoration;
import com.dorvador.commonlibs.permission.AppOpsUtils;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.ImageEditorAdapter;
import com.dorvador.ofdreader.dialog.ConfirmDialog;
import com.dorvador.ofdreader.dialog.ImageToOfdDialog;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.model.ImageModel;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.PermissionUtils;
import com.dorvador.ofdreader.widget.luban.ImageCompressor;
import com.dorvador.ofdview.document.Document;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageEditorActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.delete)
    TextView delete;
    @BindView(R.id.add)
    TextView add;
    /**
     * Posts the one-time grid setup; kept as a field so onDestroy can remove any message still
     * queued.
     */
    private ActivityHandler handler;
    private ConfirmDialog confirmDialog;
    /**
     * Ordered images on screen. Drag moves, crop results, deletions and additions all change this
     * list, and the save thread reads it to set the page order.
     */
    private List<ImageModel> images=new ArrayList<>();
    private ImageEditorAdapter adapter;
    /**
     * Makes openImagePicker choose the camera screen over the gallery picker. It is a field so the
     * retry after a permission result opens the same source.
     */
    private boolean pickFromFilm;
    /**
     * Request code shared by the gallery and camera screens; both results are read from the same
     * select_result extra.
     */
    private static final int REQUEST_PICK=10010;
    /**
     * Grid column count, also used to work out each cell's width.
     */
    private int spanCount=2;
    /**
     * Cap on the image count: add is refused at this count, and each picker is told how many slots
     * remain.
     */
    private int maxCount=20;
    /**
     * Position of the image sent for cropping, so the crop result replaces that entry.
     */
    private int selectedIndex;
    /**
     * Handles drag reordering only. Swipes are off, and the built-in long-press drag is disabled,
     * so a drag starts only from the adapter's long-click callback.
     */
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Highlights the item while it is dragged; clearView removes the highlight.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
            }

        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Rebinds all items once the drag ends, because onMove reported only single moves,
            // then clears the highlight.
            adapter.notifyDataSetChanged();
            viewHolder.itemView.setBackgroundColor(0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // A grid allows moves in four directions and a list only up and down; the handler
            // installs a GridLayoutManager, so the grid branch applies here.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            final int fromPos = source.getAdapterPosition();
            final int toPos = target.getAdapterPosition();
            // Moves the item one slot at a time so the items in between keep their order. For
            // example, moving from 0 to 3 swaps 0-1, then 1-2, then 2-3: the old item 0 ends at
            // index 3 and the old items 1 to 3 shift down one place.
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(images, i, i + 1);
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(images, i, i - 1);
                }
            }
            // Reports only the move here; the full rebind waits for clearView.
            adapter.notifyItemMoved(fromPos, toPos);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }
    });

    /**
     * Builds the grid when its message arrives. It holds the activity weakly so a queued message
     * cannot keep a destroyed activity alive, and it does nothing if the activity has been
     * collected.
     */
    public static class ActivityHandler extends Handler{
        final WeakReference<ImageEditorActivity> activityRef;
        public ActivityHandler(ImageEditorActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ImageEditorActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            int margin = DeviceUtils.dip2Px(activity, 15);
            // Cell width is the screen width minus spanCount + 1 margins (both outer edges plus
            // the gaps), shared across the columns. For example, a 1080 px screen with 45 px
            // margins and 2 columns gives (1080 - 3 * 45) / 2 = 472 px.
            final int w = (DeviceUtils.getScreenWidth(activity) - (activity.spanCount + 1) * margin) / activity.spanCount;
            GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(activity.spanCount, margin, true);

            activity.recycleView.setLayoutManager(new GridLayoutManager(activity, activity.spanCount));
            activity.recycleView.addItemDecoration(decoration);
            activity.adapter = new ImageEditorAdapter(activity, activity.images, w);
            // Must come after the adapter is created, because it reads the adapter's checked
            // items.
            activity.updateButtonColors();
            activity.adapter.setItemListener(new ImageEditorAdapter.OnImageItemListener() {
                @Override
                public void onItemLongClick(int position, ImageEditorAdapter.ViewHolder holder) {
                    // The long click is the only thing that starts a drag.
                    activity.itemTouchHelper.startDrag(holder);
                }

                @Override
                public void onItemClick(int position) {
                    // 处理点击逻辑
                    activity.selectedIndex = position;
                    Intent intent = new Intent(activity, com.dorvador.ofdreader.activity.CropImageActivity.class);
                    intent.putExtra("imgPath", activity.images.get(position).getPath());
                    // The title shows the one-based position over the total; the third of five
                    // images gives 3/5.
                    intent.putExtra("title", position + 1 + "/" + activity.images.size());
                    // This request code matches the crop branch of onActivityResult.
                    activity.startActivityForResult(intent, 10002);
                }

                @Override
                public void onCheckToggled(int position) {
                    activity.updateButtonColors();
                }
            });

            activity.recycleView.setAdapter(activity.adapter);
            activity.itemTouchHelper.attachToRecyclerView(activity.recycleView);
        }
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_editor;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Grid setup is posted to the main looper instead of running inline, so it runs on a later
        // pass of the message queue.
        handler = new ActivityHandler(this);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        // Clears the list first so that parsing again does not duplicate entries.
        images.clear();
        ArrayList<String> tmp = getIntent().getStringArrayListExtra("select_result");
        for (String path : tmp) {
            images.add(new ImageModel(path));
        }
    }


    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Dismisses the exit prompt so its window does not outlive the activity.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
        // Drops a setup message that has not run yet, so the grid is never built for a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.delete,R.id.add,R.id.back,R.id.save})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Back goes through onBackPressed, so it also asks whether to save.
                onBackPressed();
                break;
            case R.id.save:
                // With no images, save does nothing.
                if (images.size()==0) return;
                showNameDialogAndSave();
                break;
            case R.id.delete:
                // deleteSelected itself refuses to remove every image.
                if (images.size()>0){
                    deleteSelected();
                    updateButtonColors();
                }
                break;
            case R.id.add:
                // At the limit the popup does not open; updateButtonColors greys the add label
                // only when the count is exactly maxCount.
                if (images.size()>=maxCount) return;
                showAddPopup();
                break;
        }
    }

    /**
     * Shows a bottom popup that offers the gallery or the camera. The window is dimmed while it
     * shows, and the dismiss listener restores it after cancel, after a choice or after an outside
     * tap.
     */
    private void showAddPopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.image_editor_add_popup, null);
        PopupWindow mPopWindow = new PopupWindow(popupView);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置高度
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置宽度
        // Focusable, together with a background drawable, lets outside touches and back dismiss
        // the popup.
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        OfdUtils.setWindowAlpha(0.5f, ImageEditorActivity.this);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setAnimationStyle(R.style.pop_bottom_style);
        mPopWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        TextView meiuPic = popupView.findViewById(R.id.meiuPic);
        TextView film = popupView.findViewById(R.id.film);
        View cancel = popupView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the picker opens, so the dim is lifted first.
                mPopWindow.dismiss();

                switch (v.getId()) {
                    case R.id.meiuPic:
                        pickFromFilm=false;
                        openImagePicker();
                        break;
                    case R.id.film:
                        pickFromFilm=true;
                        openImagePicker();
                        break;
                }


            }
        };
        meiuPic.setOnClickListener(listener);
        film.setOnClickListener(listener);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OfdUtils.setWindowAlpha(1f, ImageEditorActivity.this);
            }
        });

    }

    /**
     * Three-way exit prompt: cancel stays on this screen, the neutral button leaves without
     * saving, and confirm goes on to the naming dialog.
     */
    private void showExitConfirm() {
        confirmDialog = new ConfirmDialog(this,"保存");
        confirmDialog.show();
        confirmDialog.setMessage("是否保存对文档的修改？");
        confirmDialog.setTextsWithoutMessage("取消","不保存","保存");
        WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
        if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){  //横屏
            params.width = DeviceUtils.getScreenHeight(getActivityContext());
        }else{  //竖屏
            params.width = DeviceUtils.getScreenWidth(getActivityContext());
        }
        confirmDialog.getWindow().setAttributes(params);
        confirmDialog.setClickListener(new ConfirmDialog.ClickListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                showNameDialogAndSave();
            }
            @Override
            public void onNeutral() {
                confirmDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Removes the checked images unless that would remove every image, in which case only a hint
     * is shown. If nothing is checked, removeAll changes nothing, but the checks are still reset.
     */
    private void deleteSelected() {
        List<ImageModel> selectedItems = adapter.getSelectedModels();
        if (selectedItems.size()==images.size()){
            showEmptyHint();
            return;
        }
        images.removeAll(selectedItems); // 从列表中移除选中的数据
        // The adapter gets the list again and its checks are reset, because the positions of the
        // remaining items have shifted.
        adapter.setImageModels(images);       // 通知适配器数据已更新
        adapter.initCheckedStates();   // 重置所有选中状态
    }
    private void showEmptyHint() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.invoice_delete_dialog, null);
        AlertDialog  updateDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        updateDialog.show();
        TextView dialog_title = dialogView.findViewById(R.id.dialog_title);
        TextView dialog_confirm= dialogView.findViewById(R.id.dialog_confirm);
        TextView dialog_content= dialogView.findViewById(R.id.dialog_content);
        TextView dialog_cancel = dialogView.findViewById(R.id.dialog_cancel);
        dialog_confirm.setBackgroundResource(R.drawable.update_confirm_bg);
        dialog_cancel.setVisibility(View.GONE);
        dialog_content.setVisibility(View.VISIBLE);
        dialog_title.setText("提示");
        dialog_content.setText("预览中请至少保留1张图片");
        dialog_confirm.setText("确认");
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
    }
    /**
     * Asks for a file name and format. On a worker thread it then compresses the images and merges
     * them into a file in an imageOFD folder under the app's external files directory. Back on the
     * UI thread it opens the file or reports failure.
     */
    private void showNameDialogAndSave() {
        ImageToOfdDialog nameDialog = new ImageToOfdDialog(this,  "图片新建文档名称");
        nameDialog.show();
        WindowManager.LayoutParams params = nameDialog.getWindow().getAttributes();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
            params.width = DeviceUtils.getScreenHeight(this);
        } else {  //竖屏
            params.width = DeviceUtils.getScreenWidth(this);
        }
        nameDialog.getWindow().setAttributes(params);
        nameDialog.setListener(new ImageToOfdDialog.ImageNameConfirmListener() {
            @Override
            public void onConfirm(String filename, String format) {
                nameDialog.dismiss();
                DialogFragment waitDialog = new WaitDialog();
                // The wait dialog covers the background work. It is dismissed with state loss
                // allowed, because the activity's state may already be saved by the time the work
                // ends.
                waitDialog.show(getSupportFragmentManager(), "HintDialog");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File newOfdFile = FileUtil.getUniqueFile(OfdUtils.ensureDirectory(getExternalFilesDir(null).getAbsolutePath() + "/imageOFD/"), filename+"."+format);
                        List<String> imagePaths=new ArrayList<>();
                        for (ImageModel imageModel : images) {
                            imagePaths.add(imageModel.getPath());
                        }
                        try {
                            List<File> files = ImageCompressor.with(com.dorvador.ofdreader.activity.ImageEditorActivity.this)
                                    .load(imagePaths)
                                    .get();
                            // Swaps in the compressed files only when compression returns. On an
                            // IOException the original paths are merged instead.
                            imagePaths.clear();
                            for (File f : files) {
                                imagePaths.add(f.getAbsolutePath());
                            }
                        }  catch (IOException ignored) {
                        }
                        boolean flag = Document.mergeDocumentToFile(imagePaths, newOfdFile.getAbsolutePath(), format);
                        OfdReaderApplication.finishSecondActivities();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (waitDialog != null) {
                                    waitDialog.dismissAllowingStateLoss();
                                }
                                // On success the file goes either to the unsaved-changes dialog or
                                // to OfdActivity, marked as not temporary, and this screen
                                // finishes.
                                if (flag) {
                                    if (OfdUtils.isFlagEnabled(newOfdFile.getAbsolutePath())) {
                                        OfdUtils.showUnsavedDialog(ImageEditorActivity.this, newOfdFile.getAbsolutePath(), "图片新建");
                                    } else {
                                        Intent intent = new Intent(ImageEditorActivity.this, com.dorvador.ofdreader.activity.OfdActivity.class);
                                        intent.putExtra("OFD_FILE", newOfdFile);
                                        intent.putExtra("tmp_file", false);
                                        intent.putExtra("OFD_SOURCE", "图片新建");
                                        startActivityForResult(intent, 0);
                                        finish();
                                    }
                                } else {
                                    ToastUtil.customShow("图片新建失败");
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Opens the camera screen or the gallery picker according to pickFromFilm and passes the slots
     * left, e.g. 20 - 7 = 13. If the permission check returns false it stops here;
     * onRequestPermissionsResult calls this again once every permission is granted.
     */
    private void openImagePicker() {
            if (pickFromFilm) {
                if (!PermissionUtils.requestCameraPermission(this,0,3))
                    return;
                Intent intent = new Intent(ImageEditorActivity.this, com.dorvador.ofdreader.activity.PhotographOFDActivity.class);
                intent.putExtra("mMaxCount",maxCount-images.size());
                intent.putExtra("isBack", true);
                startActivityForResult(intent, REQUEST_PICK);

            }else {
                if(!PermissionUtils.requestStoragePermission(this,0))return;
                Intent intent = new Intent(ImageEditorActivity.this, ImageSelectorActivity.class);
                intent.putExtra("mMaxCount",maxCount-images.size());
                intent.putExtra("isBack", true);
                startActivityForResult(intent, REQUEST_PICK);
            }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without data is ignored, and so is a result code other than RESULT_OK.
        if (data==null) return;
        if (resultCode == RESULT_OK) {  // 回调成功
            if (requestCode == 10002) {	//自定义裁切回调
                Uri resultUri = CropImage.getActivityResult(data).getUri();	//获取裁切好的路径
                if (resultUri == null) return;
                String path = FileUtil.getRealPathFromUri(ImageEditorActivity.this, resultUri);
                // The cropped image replaces the entry at selectedIndex in place, so the order is
                // kept.
                images.set(selectedIndex, new ImageModel(path));
                adapter.notifyDataSetChanged();
            }else if (requestCode==REQUEST_PICK){
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                // New paths are added after the existing images.
                for (String path : paths) {
                    images.add(new ImageModel(path));
                }
                adapter.setImageModels(images);
                updateButtonColors();
            }


        }
    }

    /**
     * Greys delete when nothing is checked and greys add when the list is exactly full. It needs
     * the adapter to exist.
     */
    private void updateButtonColors() {
        int selectedModelCount = adapter.getSelectedModels().size();
        if (selectedModelCount == 0) {
            delete.setTextColor(Color.parseColor("#4D000000")); // 半透明黑
        } else {
            delete.setTextColor(Color.parseColor("#000000"));
        }

        if (images.size() == maxCount) {
            add.setTextColor(Color.parseColor("#4D000000")); // 半透明黑
        } else {
            add.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press goes to the exit prompt; the screen closes through its neutral button
        // or after a successful save.
        showExitConfirm();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On Android P and later, the retry also requires both app-op checks to pass, in addition
        // to every entry in grantResults being granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean flag1 = AppOpsUtils.isAllowed(this, 59);
            boolean flag2 = AppOpsUtils.isAllowed(this, 60);
            if (flag1 && flag2) {
                // 相机和存储权限都允许时才继续
                boolean granted = true;
                // Any denied entry cancels the retry; an empty grantResults array counts as
                // granted.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                    }
                }
                if (granted) {
                    openImagePicker();
                }
            }
        } else {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                }
            }
            if (granted) {
                openImagePicker();
            }
        }
    }
}
