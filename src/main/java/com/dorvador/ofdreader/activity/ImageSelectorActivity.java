/*
 * Shows the device's images in a three-column grid, grouped into the folders that ImageScanner
 * finds, and lets the user pick some of them before sending their paths on. initView builds the
 * grid first and then asks for storage access. The scan runs at once when access is already there,
 * or after the permission screen returns with code 10001. The scan callback fills the folder list
 * and opens the first folder, and a slide-down folder list behind a masking view switches between
 * folders. Scrolling briefly shows the date of the top image, and confirm either returns the paths
 * to the caller or opens ImageEditorActivity.
 */
package com.dorvador.ofdreader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.FolderAdapter;
import com.dorvador.ofdreader.adapter.ImageAdapter;
import com.dorvador.ofdreader.model.FolderModel;
import com.dorvador.ofdreader.model.ImageModel;
import com.dorvador.ofdreader.util.DateFormatUtil;
import com.dorvador.ofdreader.util.ImageScanner;
import com.dorvador.ofdreader.util.PermissionUtils;

import java.util.ArrayList;

public class ImageSelectorActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE = 17;

    @BindView(R.id.btn_confirm)
    FrameLayout btnConfirm;
    @BindView(R.id.tv_folder_name)
    TextView tvFolderName;
    @BindView(R.id.rv_folder)
    RecyclerView rvFolder;
    @BindView(R.id.masking)
    View masking;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.rv_image)
    RecyclerView rvImage;
    private GridLayoutManager gridLayoutManager;
    /**
     * Folders from the last scan, in the order ImageScanner returned them. It stays null until a
     * scan result arrives, and the first folder is opened after each scan.
     */
    private ArrayList<FolderModel> folders;
    private ImageAdapter imageAdapter;
    /**
     * The folder whose images the grid shows. selectFolder compares against it so that picking the
     * same folder again does not reload it.
     */
    private FolderModel currentFolder;
    /**
     * Flipped when the show or hide animation starts, not when it ends, so a second tap during the
     * slide acts on the new state.
     */
    private boolean folderListVisible;
    /**
     * Selection limit, 20 unless the intent carries "mMaxCount". setupImageList hands it to
     * ImageAdapter once, but updateConfirmButton reads it on every call. A value of zero or less
     * drops the "/max" part from the label.
     */
    private int maxCount = 20;

    /**
     * Set from the "isBack" extra. True returns the picked paths to the caller as a result; false
     * forwards them to ImageEditorActivity.
     */
    private boolean isBack;


    /**
     * Created with the activity on the main thread, so hideTimeRunnable runs there and may touch
     * tvTime.
     */
    private Handler handler = new Handler();

    private Runnable hideTimeRunnable = new Runnable() {
        @Override
        public void run() {
            hideTimeText();
        }
    };


    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The grid and its adapter must exist before any scan finishes, because selectFolder and
        // the restore step return early while imageAdapter is null.
        setupImageList();
        checkStoragePermission();
        initFolderListHidden();
        updateConfirmButton(0);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_selector;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 matches the request code passed to PermissionUtils.requestStoragePermission. The
        // scan starts only once storage access has been granted (all-files access on Android R and
        // later, the runtime grants below R).
        if (requestCode == 10001) {
            if (PermissionUtils.hasStoragePermission(this)) {
                loadImages();
            }
        }
    }

    @Override
    @OnClick({R.id.btn_back, R.id.btn_confirm, R.id.tv_folder_name, R.id.masking})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_folder_name:
                // hasFolders becomes true only in setupFolderList, so until a scan returns at
                // least one folder the folder name ignores taps.
                if (hasFolders) {
                    if (folderListVisible) {
                        hideFolderList();
                    } else {
                        showFolderList();
                    }
                }
                break;
            case R.id.btn_confirm:
                confirmSelection();
                break;
            case R.id.masking:
                hideFolderList();
                break;
        }
    }


    private void setupImageList() {
        gridLayoutManager = new GridLayoutManager(this, 3);
        rvImage.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageAdapter(this, maxCount);
        rvImage.setAdapter(imageAdapter);
        ((SimpleItemAnimator) rvImage.getItemAnimator()).setSupportsChangeAnimations(false);
        // initView calls this before any scan, so folders is still null here on first start and
        // the first folder is opened from loadImages instead.
        if (folders != null && !folders.isEmpty()) {
            selectFolder(folders.get(0));
        }
        imageAdapter.setOnSelectChangeListener(new ImageAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(ImageModel image, boolean selected, int selectedCount) {
                // Each toggle reports the adapter's new total, which drives the count shown on the
                // confirm button.
                updateConfirmButton(selectedCount);
            }
        });

        // Both callbacks refresh the date label, so it updates during a drag and again when the
        // scroll settles.
        rvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateTimeIndicator();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTimeIndicator();
            }
        });
    }

    @Override
    protected void parseArgumentsFromIntent(Intent data) {
        super.parseArgumentsFromIntent(data);

        isBack = data.getBooleanExtra("isBack", false);
        maxCount = data.getIntExtra("mMaxCount", 20);
    }

    /**
     * Takes the image at the first visible grid position and shows its date, formatted by
     * DateFormatUtil. Each call removes the pending hide and posts a new one, so the label fades
     * 1500 ms after the last scroll event. For example, events at 0, 400 and 900 ms hide it at
     * 2400 ms.
     */
    private void updateTimeIndicator() {
        int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
        ImageModel image = imageAdapter.getImageAt(firstVisible);

        // Leaves the label untouched when the adapter has no image for that position, e.g. while
        // the grid is empty.
        if (image == null) return;

        String timeText = DateFormatUtil.formatDateLabel(this, image.getTime());
        tvTime.setText(timeText);
        showTimeText();
        handler.removeCallbacks(hideTimeRunnable);
        handler.postDelayed(hideTimeRunnable, 1500);
    }

    /**
     * True from the start of a fade-in until the start of a fade-out. It stops repeated scroll
     * events from restarting the same animation.
     */
    private boolean timeVisible;
    private boolean hasFolders;

    private void showTimeText() {
        // A second 0-to-1 fade would first reset alpha to 0 and make the label blink.
        if (timeVisible) return;

        ObjectAnimator.ofFloat(tvTime, "alpha", 0f, 1f)
                .setDuration(300)
                .start();

        timeVisible = true;
    }

    private void hideTimeText() {
        if (!timeVisible) return;

        ObjectAnimator.ofFloat(tvTime, "alpha", 1f, 0f)
                .setDuration(300)
                .start();

        timeVisible = false;
    }

    /**
     * When external storage is not mounted, no scan runs, so the grid and the folder list stay
     * empty.
     */
    private void checkStoragePermission() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // A true return loads straight away. Otherwise the scan waits for onActivityResult with
        // the same request code 10001.
        if (PermissionUtils.requestStoragePermission(this, 10001)) {
            loadImages();
        }
    }

    private void loadImages() {
        ImageScanner.scanFolders(this, new ImageScanner.ScanResultCallback() {
            @Override
            public void onScanResult(ArrayList<FolderModel> folderList) {
                // The list is stored on the callback's thread, and all view work is moved to the
                // UI thread below.
                folders = folderList;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves the screen as it was, with hasFolders
                        // still false.
                        if (folders == null || folders.isEmpty()) return;
                        setupFolderList();
                        selectFolder(folders.get(0));
                        // Reapplies saved selected paths to the newly loaded images and then
                        // clears them, so a later scan does not apply them again. The confirm
                        // count is refreshed to match.
                        if (pendingSelectedPaths != null && imageAdapter != null) {
                            imageAdapter.restoreSelection(pendingSelectedPaths);
                            pendingSelectedPaths = null;
                            updateConfirmButton(imageAdapter.getSelectedImages().size());
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the folder drop-down from the scanned list. Picking a folder both switches the grid
     * and slides the list away.
     */
    private void setupFolderList() {
        if (folders == null || folders.isEmpty()) return;
        hasFolders = true;

        rvFolder.setLayoutManager(new LinearLayoutManager(this));
        FolderAdapter folderAdapter = new FolderAdapter(this, folders);
        folderAdapter.setOnFolderClickListener(new FolderAdapter.OnFolderClickListener() {
            @Override
            public void onFolderSelected(FolderModel folderModel) {
                selectFolder(folderModel);
                hideFolderList();
            }
        });
        rvFolder.setAdapter(folderAdapter);

    }

    private void selectFolder(FolderModel folderModel) {
        if (folderModel == null) {
            return;
        }
        if (imageAdapter == null) {
            return;
        }
        // Relies on FolderModel.equals. Picking the folder already shown keeps the grid and its
        // scroll position as they are.
        if (folderModel.equals(currentFolder)) {
            return;
        }
        currentFolder = folderModel;
        tvFolderName.setText(folderModel.getName());
        // Scrolls to the top before swapping the data, so the new folder opens at its first image.
        rvImage.scrollToPosition(0);
        imageAdapter.setImages(folderModel.getImages());
    }

    /**
     * Enables confirm only when something is selected, and puts the count in its label. With send
     * label S, count 3 and maxCount 20 the label is "S(3/20)". With maxCount 0 the same count
     * gives "S(3)". Count 0 gives plain S and a disabled button.
     */
    private void updateConfirmButton(int count) {
        if (count == 0) {
            btnConfirm.setEnabled(false);
            tvConfirm.setText(R.string.selector_send);
        } else {
            btnConfirm.setEnabled(true);
            if (maxCount > 0) {
                tvConfirm.setText(getString(R.string.selector_send) + "(" + count + "/" + maxCount + ")");
            } else {
                tvConfirm.setText(getString(R.string.selector_send) + "(" + count + ")");
            }
        }
    }

    /**
     * Shows the masking overlay at once, then slides the folder list over 300 ms from one
     * list-height above its place down to its resting position.
     */
    private void showFolderList() {
        if (folderListVisible) {
            return;
        }
        masking.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                rvFolder,
                "translationY",
                -rvFolder.getHeight(),
                0f
        ).setDuration(300);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rvFolder.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
        folderListVisible = true;
    }

    /**
     * Reverses showFolderList. The overlay disappears at once and the list slides up by its
     * height. The list becomes GONE only when the slide ends, so the motion stays visible.
     */
    private void hideFolderList() {
        if (!folderListVisible) return;
        masking.setVisibility(View.GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                rvFolder,
                "translationY",
                0f,
                -rvFolder.getHeight()
        ).setDuration(300);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rvFolder.setVisibility(View.GONE);
            }
        });
        animator.start();
        folderListVisible = false;
    }

    private void initFolderListHidden() {
        // Posted so it runs after layout, when getHeight returns the measured height rather than
        // 0.
        rvFolder.post(() -> {
            rvFolder.setTranslationY(rvFolder.getHeight());
            rvFolder.setVisibility(View.GONE);
            rvFolder.setBackgroundColor(Color.WHITE);
        });
    }

    /**
     * Collects the paths of the selected images in the adapter's order and passes them on under
     * "select_result". The button is disabled at zero selections, so this normally runs with at
     * least one path.
     */
    private void confirmSelection() {
        if (imageAdapter == null) {
            return;
        }
        ArrayList<ImageModel> list = imageAdapter.getSelectedImages();
        ArrayList<String> listData = new ArrayList<>();
        for (ImageModel imageModel : list) {
            listData.add(imageModel.getPath());
        }
        if (isBack) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("select_result", listData);
            // RESULT_OK and the path list go back to the activity that started this one. The other
            // branch starts the editor and also finishes, so pressing back does not return here.
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, ImageEditorActivity.class);
            intent.putStringArrayListExtra("select_result", listData);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Paths to reselect once the next scan completes. loadImages applies them and then clears this
     * field.
     */
    private ArrayList<String> pendingSelectedPaths;
}
