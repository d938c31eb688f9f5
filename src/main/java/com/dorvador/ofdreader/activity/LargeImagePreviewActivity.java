/*
 * Shows the pages of an opened OFD document as a horizontal list of large images, one page per
 * screen, with a "current/total" title. parseArgumentsFromIntent reads the file, the caller's
 * thumbnail list and a starting position, then opens the Document. initView relies on that
 * Document: a background thread builds one ThumbnailModel per page and then messages
 * PreviewHandler. The handler, on the handler's thread, sets up the RecyclerView, adapter,
 * snapping and title tracking. Leaving through the back button or the back key returns the
 * thumbnails under "adapter" with result code 2002.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.LargeImagePreviewAdapter;
import com.dorvador.ofdreader.model.ThumbnailModel;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览页
 */
public class LargeImagePreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * document stays null if opening the file fails.
     */
    private File file;
    private Document document;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private LargeImagePreviewAdapter adapter;
    /**
     * List passed in by the caller under "adapter"; it is handed to the adapter and returned
     * unchanged if the adapter was never built.
     */
    private List<ThumbnailModel> thumbnailList;
    /**
     * Filled on the background thread and read by the handler only after the thread's message
     * arrives.
     */
    private List<ThumbnailModel> thumbnails = new ArrayList<>();
    private PreviewHandler handler;
    /**
     * Page index to open at; -1 when the intent has no "position" extra.
     */
    private int position;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The handler binds to the looper of the thread that calls initView, which is where
        // handleMessage will run.
        handler = new PreviewHandler(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared first so a repeated initView does not add the pages twice.
                    thumbnails.clear();
                    for (int i = 0; i < document.getPageCount(); i++) {
                        ThumbnailModel thumbnailModel = new ThumbnailModel(i, null);
                        thumbnails.add(thumbnailModel);
                    }
                    // The message only signals that the list is ready; handleMessage ignores its
                    // contents.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    // If the document failed to open, getPageCount throws a NullPointerException
                    // that lands here, and finish is posted to the handler's thread.
                    e.printStackTrace();
                    handler.post(LargeImagePreviewActivity.this::finish);
                }
            }
        }).start();
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a destroyed
     * activity alive.
     */
    public static class PreviewHandler extends Handler {
        final WeakReference<LargeImagePreviewActivity> activityRef;

        public PreviewHandler(LargeImagePreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LargeImagePreviewActivity previewActivity = activityRef.get();
            if (previewActivity == null) return;
            LinearLayoutManager layoutManager = new LinearLayoutManager(previewActivity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            previewActivity.recycleView.setLayoutManager(layoutManager);
            // Makes each fling settle on exactly one page.
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(previewActivity.recycleView);
            int width = previewActivity.getWindowManager().getDefaultDisplay().getWidth();
            previewActivity.adapter = new LargeImagePreviewAdapter(previewActivity, previewActivity.document, previewActivity.thumbnails,width,previewActivity.thumbnailList);
            previewActivity.recycleView.setAdapter(previewActivity.adapter);
            // Starts at the first page, e.g. "1/5" for a five-page document.
            previewActivity.title.setText("1" + "/" + previewActivity.thumbnails.size() + "");
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) previewActivity.recycleView.getLayoutManager();
            linearLayoutManager.setStackFromEnd(false);
            previewActivity.recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Recomputed on every scroll from the first visible item. When swiping from
                    // index 2 to 3 of five pages, the title reads "3/5" until page 3 leaves the
                    // screen, then "4/5".
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    previewActivity.title.setText((firstVisibleItemPosition + 1) + "/" + previewActivity.thumbnails.size());
                }
            });
            // The second call with offset 0 aligns the start page's leading edge with the list's
            // start edge.
            if (previewActivity.position != -1) {
                previewActivity.recycleView.scrollToPosition(previewActivity.position);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) previewActivity.recycleView.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(previewActivity.position, 0);
            }
            previewActivity.adapter.setOnSelectionChangeListener(position -> {
            });

        }
    }


    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_large_image_preview;
    }

    @OnClick({R.id.back})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Falls back to the caller's list when the handler has not yet built the adapter, so
            // the result may be null if none was passed in.
            bundle.putSerializable("adapter", (Serializable) (adapter != null ? adapter.getSelectedThumbnails() : thumbnailList));
            intent.putExtras(bundle);
            setResult(2002, intent);
            finish();
        }
    }


    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a still-queued ready message so the list is not set up after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key produces the same result as the back button and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("adapter", (Serializable) (adapter != null ? adapter.getSelectedThumbnails() : thumbnailList));
            intent.putExtras(bundle);
            setResult(2002, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        file = (File) intent.getSerializableExtra("OFD_FILE");
        thumbnailList = (List<ThumbnailModel>) intent.getSerializableExtra("adapter");
        position = intent.getIntExtra("position", -1);
        try {
            // On failure document stays null, and initView's thread then finishes the activity.
            document = Document.open(file, null);
        } catch (Exception ignore) {
        }
    }
}
