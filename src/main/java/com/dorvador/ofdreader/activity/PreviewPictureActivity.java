/*
 * Previews a document's selected pages as pictures and saves them to the device's DCIM folder,
 * either as one stitched long picture or as separate page images. parseArgumentsFromIntent fills
 * the document, thumbnail list, type and base file name, and initView then reads them to pick a
 * mode: long-picture mode hands page indexes to LongPicView, while paged mode shows a horizontal
 * snapping RecyclerView and renders each page into a per-document cache folder on background
 * threads. The export button either saves the long picture or reruns the page export with a DCIM
 * path, which copies the cache folder there before launchConvertResult opens ToPDFActivity. The
 * exported flag is shared by the save callback, compressPictures, launchConvertResult and
 * onResume, and records whether a save has finished.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.adapter.MultipleOutputAdapter;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.ActivityModel;
import com.dorvador.ofdreader.model.ThumbnailModel;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdview.document.Document;
import com.dorvador.widgets.LongPicView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import animation.ErrorListener;
import animation.ResetListener;

/**
 * 预览导出图片
 */
public class PreviewPictureActivity extends BaseActivity implements ResetListener, ErrorListener {

    @BindView(R.id.longPicView)
    LongPicView longPicView;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.page)
    TextView page;
    @BindView(R.id.line)
    LinearLayout line;
    /**
     * Source document from the "document" extra; exportPage renders its pages in paged mode and
     * LongPicView draws it in long mode.
     */
    private Document document;
    /**
     * Thumbnail list from the "map" extra; each entry holds a page index and, once rendered, the
     * image path that exportPage checks to skip pages already done.
     */
    private List<ThumbnailModel> thumbnails;
    private MultipleOutputAdapter adapter;
    private String previewType;
    private String pictureType;
    private String fileName;
    /**
     * True only when previewType equals "长图"; it selects LongPicView over the RecyclerView and
     * chooses the save path in onClick.
     */
    private boolean longPicMode;
    /**
     * Set when files reach the gallery. launchConvertResult clears it again, and onResume
     * redirects to ToPDFActivity while it is still true.
     */
    private boolean exported;
    /**
     * Used only in the export-click event; parseArgumentsFromIntent changes it to "ofd" when the
     * incoming file name is an OFD path.
     */
    private String outputFormat = "pdf";
    /**
     * Per-document folder under the external cache dir that holds rendered page images; it is set
     * only in paged mode.
     */
    private String cacheDir;
    private WaitDialog waitDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_preview_picture;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void onInitData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ActivityModel activityModel = new ActivityModel(this, true);
        OfdReaderApplication.addFirstActivity(activityModel);

        // Any type other than exactly "长图" falls through to paged mode.
        if ("长图".equals(previewType)) {
            longPicMode = true;
            longPicView.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);

        } else {
            longPicView.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            recycleView.setLayoutManager(manager);
            // PagerSnapHelper makes each fling settle on a single page, so the first visible item
            // is the page being shown.
            SnapHelper helper = new PagerSnapHelper();
            helper.attachToRecyclerView(recycleView);

            longPicMode = false;
            adapter = new MultipleOutputAdapter(this);
            recycleView.setAdapter(adapter);

            // Initial label before any scroll callback; with an empty thumbnail list it reads
            // "1/0".
            page.setText("1" + "/" + thumbnails.size());

            // 滑动时更新页码并导出当前页
            RecyclerView.LayoutManager managerCheck = recycleView.getLayoutManager();
            LinearLayoutManager checkLayout = (LinearLayoutManager) managerCheck;
            checkLayout.setStackFromEnd(false);
            recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // findFirstVisibleItemPosition gives the page now shown, and adding one makes
                    // the label one-based, e.g. position 2 of ten shows "3/10".
                    int lastItemPosition = checkLayout.findFirstVisibleItemPosition();
                    page.setText((lastItemPosition + 1) + "/" + thumbnails.size());
                    int finalLastItemPosition = lastItemPosition;
                    // Every scroll callback starts its own thread to render the visible page
                    // early. exportPage is synchronized and skips pages that have a path, so
                    // repeated callbacks for the same page do no extra rendering.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            exportPage(finalLastItemPosition);
                        }
                    }).start();
                }
            });
        }

        if (longPicMode) {
            List<Integer> list = new ArrayList<>();
            for (ThumbnailModel model : thumbnails) {
                list.add(model.getPage());
            }
            // Width 1080 matches the target width exportPage uses. The activity is registered as
            // both error and load listener, and its onError and onReset do nothing.
            longPicView.fromDocument(document)
                    .setPageWidth(1080)
                    .setErrorListener(this)
                    .setPageIndexes(list)
                    .setLoadListener(this).build();
        } else {
            // Deleting the folder first drops images left by an earlier run, since
            // compressPictures later copies the entire folder to the gallery.
            cacheDir = getExternalCacheDir().getAbsolutePath() + "/" + fileName;
            FileUtil.deletePath(cacheDir);

            // A null path only renders pages into the cache; no copy or result screen follows.
            exportPages(null);
        }
    }

    /**
     * Renders every page in order on one background thread. With a non-null outputPath, after the
     * last page it copies the cache folder to outputPath, then opens the result screen or shows a
     * failure toast, and dismisses the wait dialog. With an empty thumbnail list the loop body
     * never runs, so none of that happens.
     */
    private void exportPages(String outputPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < thumbnails.size(); i++) {
                    exportPage(i);
                    // The copy waits for the last index so every page has been attempted first;
                    // pages already rendered by scrolling or by the first pass are skipped inside
                    // exportPage.
                    if (outputPath != null && i == thumbnails.size() - 1) {
                        compressPictures(outputPath);
                        if (exported) {
                            launchConvertResult();
                        } else {
                            runOnUiThread(() -> ToastUtil.customShow("导出失败！"));
                        }
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Synchronized on the activity so the exportPages thread and the scroll threads never render
     * at the same time. A page whose thumbnail already has a path is left alone. If folder
     * creation fails, the page size is null or the export returns false, the path stays null and
     * the page can be tried again later.
     */
    private synchronized void exportPage(int pageIndex) {
        if (thumbnails.get(pageIndex).getPath() == null) {
            DateFormat df = new SimpleDateFormat("_yyyyMMdd_HHmmss");
            // Name is the base file name, a _yyyyMMdd_HHmmss timestamp, the one-based page number
            // and the picture type as extension; for example, page index 2 of a "png" export ends
            // in "_3.png".
            String generateFileName = fileName + df.format(new Date()) + "_" + (thumbnails.get(pageIndex).getPage() + 1) + "." + pictureType;
            if (FileUtil.makeDirIfMissing(cacheDir)) {
                float[] pageWH = document.getPageWH(thumbnails.get(pageIndex).getPage());
                if (pageWH != null) {
                    float screenWidth;
                    screenWidth = 1080;
                    // Ratio of 1080 px to the page width in pixels, times 100 and truncated: a
                    // page whose width converts to 540 px gives (int)(1080 / 540 * 100) = 200.
                    int targetScale = (int) (screenWidth / OfdUtils.mmToPxByDpi(this, pageWH[0]) * 100);
                    long start = System.currentTimeMillis();
                    boolean exportPicture = document.exportPicture(cacheDir, generateFileName, pictureType, thumbnails.get(pageIndex).getPage() + "", false, OfdUtils.getScreenDensityDpi(this), targetScale, 0, 0);
                    long end = System.currentTimeMillis();
                    Log.i("TAG", "loadData: page" + thumbnails.get(pageIndex).getPage() + "  cost=" + (end - start) + "  " + Log.getStackTraceString(new Throwable()));
                    if (exportPicture) {
                        // Recording the path marks the page done for later calls and lets the
                        // adapter show the image. The item refresh is posted to the UI thread
                        // because this method runs on worker threads.
                        thumbnails.get(pageIndex).setPath(cacheDir + "/" + generateFileName);
                        adapter.setThumbnails(thumbnails);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(pageIndex);
                            }
                        });
                    }
                }
            }
        }
    }

    @OnClick({R.id.back, R.id.exportToPhotoAlbum})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.exportToPhotoAlbum:
                // Returns early when MethodCallGuard reports this button id as suppressed.
                if (MethodCallGuard.isSuppressed(R.id.exportToPhotoAlbum)) {
                    return;
                }
                Event.Screen event = new Event.Screen("ExportPhotoClick", "导出预览",
                        new Event.Screen.ExportPhotoEvent(thumbnails.size(), outputFormat));
                FileUtil.logUpEvent(event.toString());
                waitDialog = new WaitDialog();
                waitDialog.show(getSupportFragmentManager(), "HintDialog");
                String brand = Build.BRAND;
                String picturePath;
                // The brand compare is exact and case-sensitive. Only the two listed brand strings
                // save under DCIM/Camera/; every other brand saves directly under DCIM/.
                if (brand.equals("xiaomi") || brand.equals("Huawei")) {
                    picturePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + "Camera/";
                } else {
                    picturePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
                }
                DateFormat df = new SimpleDateFormat("_yyyyMMdd_HHmmss");
                // No page number in this name. In paged mode the cache folder (named after the
                // document) is copied into picturePath.
                String generateFileName = fileName + df.format(new Date()) + "." + pictureType;
                // Long mode writes one image file straight to the gallery path, while paged mode
                // copies the cache folder instead.
                if (longPicMode) {
                    // Only an exact "JPG" picture type is encoded as JPEG, so any other value,
                    // including lowercase "jpg", is saved as PNG at quality 100.
                    longPicView.saveAsImage(picturePath + generateFileName,
                            "JPG".equals(pictureType) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                            100,
                            new LongPicView.OnSaveListener() {
                                @Override
                                public void onSaved(String path) {
                                    if (waitDialog != null) {
                                        waitDialog.dismiss();
                                    }
                                    // An empty or null path from the listener means the save
                                    // failed.
                                    if (TextUtils.isEmpty(path)) {
                                        exported = false;
                                        ToastUtil.customShow("导出失败！");
                                    } else {
                                        exported = true;
                                        FileUtil.broadcastFileAdded(PreviewPictureActivity.this, path);
                                        launchConvertResult();
                                    }
                                }
                            });
                } else {
                    // exportPages renders any page not yet rendered, then copies the cache folder
                    // into picturePath and shows the result.
                    exportPages(picturePath);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens ToPDFActivity and closes this screen if the activity resumes while a finished
        // export has not yet been reset by launchConvertResult.
        if (exported) {
            Intent intent = new Intent(PreviewPictureActivity.this, ToPDFActivity.class);
            intent.putExtra("type", previewType);
            intent.putExtra("uri", ReaderConstants.CACHE_DIR);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        document = (Document) intent.getSerializableExtra("document");
        // Unchecked cast: the "map" extra must be a serializable List of ThumbnailModel.
        thumbnails = (List<ThumbnailModel>) intent.getSerializableExtra("map");
        previewType = intent.getStringExtra("type");
        pictureType = intent.getStringExtra("picType");
        fileName = intent.getStringExtra("fileName");
        if (FileUtil.isOfdPath(fileName)) {
            outputFormat = "ofd";
        }
        // Strips the extension, so "report.ofd" becomes "report". For a name without a dot,
        // lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Copies the whole cache folder into outputPath and then deletes the cache. exported becomes
     * true only if both steps finish without an exception, and nothing changes if outputPath
     * cannot be created.
     */
    public void compressPictures(String outputPath) {
        if (FileUtil.makeDirIfMissing(outputPath)) {
            try {
                FileUtil.copyDirectory(this, cacheDir, outputPath);
                FileUtil.deletePath(cacheDir);
                exported = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens ToPDFActivity with the preview type and the cache constant, then clears exported so
     * onResume does not open it again, reports the result event and clears every thumbnail path.
     */
    public void launchConvertResult() {
        Intent intent = new Intent(PreviewPictureActivity.this, ToPDFActivity.class);
        intent.putExtra("type", previewType);
        intent.putExtra("uri", ReaderConstants.CACHE_DIR);
        startActivity(intent);
        exported = false;
        // 上报事件-数据统计
        Event.Screen event = new Event.Screen("ConvertPictureResult", previewType,
                new Event.Screen.ConvertPicResultEvent(ReaderConstants.FILES_DIR,
                        "长图".equals(previewType)?1:thumbnails.size(),
                        pictureType));
        FileUtil.logUpEvent(event.toString());

        // The paths point into the cache folder that compressPictures deleted, so clearing them
        // makes exportPage render every page again on the next export.
        for (ThumbnailModel model : thumbnails) {
            model.setPath(null);
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
