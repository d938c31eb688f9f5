/*
 * Shows a grid of page thumbnails for a Document, sized to fit the screen width, and reports a
 * tapped page to the NavigationListener so the reader can jump to it. The document comes either as
 * a file path or as bytes with a type; fileMode records which and picks the ThumbnailAdapter
 * constructor. After recreation, the path or type comes back from the saved Bundle and the bytes
 * from ByteStore.buffer. Each time the fragment becomes visible, a worker thread builds one item
 * per page with its bookmark flag and posts the whole list to the handler, which swaps it in and
 * scrolls to currentPage. EventBus events of type 1 clear one page's bookmark flag.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dorvador.commonlibs.GridSpacingItemDecoration;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.ThumbnailAdapter;
import com.dorvador.ofdreader.dialog.NavigationDialog;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.model.ThumbnailItemModel;
import com.dorvador.ofdreader.util.ByteStore;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDBookMark;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Silences lint's ValidFragment check, because state is handed in through the two non-default
 * constructors.
 */
@SuppressLint("ValidFragment")
public class ThumbnailFragment extends BaseFragment {
    private static final String LOG_TAG = "ThumbnailFragment";

    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    ThumbnailAdapter adapter;
    /**
     * Wanted thumbnail width in dp; the size actually used is worked out from the screen width in
     * initView and onConfigurationChanged.
     */
    private int thumbnailWidth = 110;
    private String filePath;
    private byte[] fileBytes;
    private String fileType;
    private List<ThumbnailItemModel> thumbnails = new ArrayList<>();
    private Document document;
    private GridLayoutManager layoutManager;
    private NavigationDialog.NavigationListener pageListener;
    /**
     * Replaced by the computed column count in initView; 3 is only the starting value.
     */
    private int spanCount = 3;
    private int currentPage;
    private ExecutorService executor;
    /**
     * True when built from a file path, false when built from bytes; it decides what
     * onSaveInstanceState saves, what initView restores and which adapter constructor is used.
     */
    private boolean fileMode;
    /**
     * Written by setUserVisibleHint and read by the page-building thread and the handler: once it
     * is false, building stops at the next page and a late result is dropped.
     */
    boolean visible;
    private GridSpacingItemDecoration itemDecoration;

    /**
     * Receives the finished page list from the worker thread and applies it to the adapter; a
     * result that arrives while the fragment is hidden is thrown away.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!visible) {
                return;
            }
            // The only message sent is the one in setUserVisibleHint, whose obj is the built page
            // list.
            List<ThumbnailItemModel> pages = (List<ThumbnailItemModel>) msg.obj;
            // The fragment's own list is refilled rather than replaced, then handed to the adapter
            // again before a full refresh.
            thumbnails.clear();
            thumbnails.addAll(pages);
            adapter.setItems(thumbnails);
            adapter.notifyDataSetChanged();
            // The scroll happens after the refresh, so the target position already exists in the
            // adapter.
            scrollToPage(currentPage);
        }
    };

    /**
     * Used when the system recreates the fragment; document, mode, path or type then come from the
     * saved Bundle in initView.
     */
    public ThumbnailFragment() {
    }

    public ThumbnailFragment(Document document, String filePath, ExecutorService executor
            , int currentPage, NavigationDialog.NavigationListener pageListener) {
        this.filePath = filePath;
        this.document = document;
        this.executor = executor;
        this.currentPage = currentPage;
        this.pageListener = pageListener;
        this.fileMode = true;
    }

    public ThumbnailFragment(Document document, byte[] fileBytes, String fileType, ExecutorService executor
            , int currentPage, NavigationDialog.NavigationListener pageListener) {
        this.fileBytes = fileBytes;
        this.fileType=fileType;
        this.document = document;
        this.executor = executor;
        this.currentPage = currentPage;
        this.pageListener = pageListener;
        this.fileMode = false;
    }

    /**
     * Scans the document's bookmarks linearly and returns true on the first whose page equals pos,
     * the loop index from setUserVisibleHint. It returns false at once when the fragment is
     * hidden, so a build that is being cut short does not read the bookmarks.
     */
    private boolean isBookMarked(int pos) {
        if (!visible) {
            return false;
        }
        List<OFDBookMark> bookMarks = document.getBookMarks();
        boolean bookMarked = false;
        for (OFDBookMark bookMark : bookMarks) {
            if (bookMark.getPage() == pos) {
                bookMarked = true;
                break;
            }
        }
        return bookMarked;
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.thumbnail_fragment;
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();

    }

    private void scrollToPage(int page) {
        // -1 means there is no page to scroll to.
        if (page != -1) {
            recyclerView.scrollToPosition(page);
            // The cast holds because GridLayoutManager extends LinearLayoutManager; the second
            // call places the page 500 pixels below the top edge.
            final LinearLayoutManager lm = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            lm.scrollToPositionWithOffset(page, 500);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (savedInstanceState != null) {
            // The Document is read back from the Bundle as a Serializable, under the key written
            // in onSaveInstanceState.
            document = (Document) savedInstanceState.getSerializable("ofdocument");
            fileMode = savedInstanceState.getBoolean("isFileType");
            if(fileMode){
                filePath=savedInstanceState.getString("filePath");
            }else{
                // The bytes are never put in the Bundle; they are read from the static
                // ByteStore.buffer, which must still hold this document.
                fileBytes = ByteStore.buffer;
                fileType=savedInstanceState.getString("fileType");
            }
        }
        int itemSize = DeviceUtils.dip2px(getActivity(), thumbnailWidth);
        int minMarginRight = DeviceUtils.dip2px(getActivity(), 12);
        int screenWidth = DeviceUtils.getScreenWidth(getActivity());
        // Integer division gives how many full-size items fit; for example, at 3 pixels per dp,
        // itemSize is 330 and a 1080-pixel screen gives 3 columns.
        spanCount = screenWidth / itemSize;

        // Spreads the leftover width over spanCount + 1 gaps, one at each edge and one between
        // each pair of columns: (1080 - 990) / 4 = 22 in the example.
        int marginRight = (screenWidth - spanCount * itemSize) / (spanCount + 1);

        // When the even gap is below the 12 dp minimum, the gap is kept at the minimum and the
        // items shrink instead: with a 36-pixel minimum, (1080 - 4 * 36) / 3 = 312.
        if (marginRight < minMarginRight) {
            itemSize = (screenWidth - (spanCount + 1) * minMarginRight) / spanCount;

        } else {
            // Otherwise the larger even gap becomes the spacing and the items keep their full
            // size.
            minMarginRight = marginRight;

        }
        itemDecoration = new GridSpacingItemDecoration(spanCount, minMarginRight, true);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter is built with the computed itemSize and the page to highlight, from the path
        // or from the bytes and type.
        if(fileMode){
            adapter = new ThumbnailAdapter(getActivity(), itemSize,filePath, currentPage);
        }else{
            adapter = new ThumbnailAdapter(getActivity(), itemSize,fileBytes,fileType, currentPage);
        }
        // The tapped adapter position goes straight to onPageJump as the page number.
        adapter.setOnItemClickListener(new ThumbnailAdapter.OnThumbnailItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (pageListener != null) {
                    pageListener.onPageJump(pos);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Any exception from registering, such as EventBusException when this object is already
        // registered, is only logged.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The old decoration is removed before a new one is added; otherwise each rotation would
        // stack another set of spacing.
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        super.onConfigurationChanged(newConfig);

        int itemSize = DeviceUtils.dip2px(getActivity(), thumbnailWidth);
        int minMarginRight = DeviceUtils.dip2px(getActivity(), 12);
        int screenWidth = DeviceUtils.getScreenWidth(getActivity());
        // Repeats the column and spacing sizing from initView for the new screen width.
        spanCount = screenWidth / itemSize;
        int marginRight = (screenWidth - spanCount * itemSize) / (spanCount + 1);
        if (marginRight < minMarginRight) {
            itemSize = (screenWidth - (spanCount + 1) * minMarginRight) / spanCount;

        } else {
            minMarginRight = marginRight;

        }
        itemDecoration = new GridSpacingItemDecoration(spanCount, minMarginRight, true);
        if (recyclerView != null) {
            // The existing layout manager is given the new column count rather than being
            // replaced.
            layoutManager.setSpanCount(spanCount);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the register call in initView; a failure is only logged.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. A type 1 event carries a page index in getMsg(); that page's item
     * loses its bookmark flag and only its cell is redrawn. -1 is skipped, and any exception, such
     * as an index past the loaded list, is caught and logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData event) {
        try {
            if (event.getType() == 1) {
                int position = (int) event.getMsg();
                if (position != -1) {
                    thumbnails.get(position).setBookMark(false);
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // notifyItemChanged(int, Object) rebinds only position 0, with the list size passed as
            // its payload.
            adapter.notifyItemChanged(0, thumbnails.size());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves what initView reads back. Path and type are both written whatever the mode, but
        // only the one matching isFileType is read; the bytes are not saved here.
        outState.putSerializable("ofdocument", document);
        outState.putBoolean("isFileType", fileMode);
        outState.putString("filePath", filePath);
        outState.putString("fileType",fileType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each time the fragment becomes visible, the page list is rebuilt from scratch. When it is
     * hidden, visible turns false, which stops any build in progress.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visible = isVisibleToUser;
        if (visible) {
            // The executor task only starts a new thread that does the building, so the executor's
            // own thread is freed at once.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The pages are built into a separate list on a new thread, and the shown
                        // list is replaced on the handler's thread. One
                        // message is sent only after every page has been added.

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final List<ThumbnailItemModel> pages = new ArrayList<>();
                                // getPageCount is read on every pass, and the visible check at the
                                // top of each pass lets a hide stop the build between pages.
                                for (int i = 0; i < document.getPageCount(); i++) {
                                    if (!visible) {
                                        return;
                                    }
                                    ThumbnailItemModel thumbnail = new ThumbnailItemModel();
                                    thumbnail.setBookMark(isBookMarked(i));
                                    thumbnail.setPage(i);
                                    pages.add(thumbnail);
                                }
                                // The whole list goes out in a single message, so the handler
                                // swaps it in all at once.
                                handler.obtainMessage(0, pages).sendToTarget();
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }
}
