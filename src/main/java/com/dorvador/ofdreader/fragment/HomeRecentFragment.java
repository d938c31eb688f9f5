/*
 * Shows recently read documents, loaded from a DBFlow table and sorted newest first, either as a
 * vertical list or as a grid whose column count follows screen orientation, with a placeholder
 * layout when there are none. Both adapters share one records list and one bitmap cache. Item
 * events from either adapter are forwarded to the host activity through HomeActionCallback, with
 * the record and the whole list; onAttach requires the host to implement that interface. initView
 * builds both RecyclerViews before loading records, so the first visibility update can hand the
 * records to both adapters. Later, callers drive the fragment through updateDisplayModes,
 * refreshAdapters and setAdapterFlag.
 */
package com.dorvador.ofdreader.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.GridSpacingItemDecoration;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.RecentlyReadGridAdapter;
import com.dorvador.ofdreader.adapter.RecentlyReadListAdapter;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import callback.HomeActionCallback;

public class HomeRecentFragment extends BaseFragment {

    @BindView(R.id.gridRecycleView)
    RecyclerView gridRecycleView;
    @BindView(R.id.recycle)
    RecyclerView recycleView;
    @BindView(R.id.recentlyLayout)
    LinearLayout recentlyLayout;
    @BindView(R.id.starLayout)
    LinearLayout starLayout;

    /**
     * Holds the records in display order, newest read first. loadRecords rebuilds this list in
     * place, so references already handed out by getRecords or the callbacks see the new contents.
     */
    List<RecentlyReadDoc> records = new ArrayList<>();

    private HomeActionCallback callback;

    private RecentlyReadListAdapter listAdapter;
    private RecentlyReadGridAdapter gridAdapter;

    private ArrayList<RecentlyReadDoc> recordBuffer = new ArrayList<>();
    /**
     * recentMode chooses which placeholder shows when records is empty (recent or starred).
     * listMode chooses list or grid when it is not.
     */
    private boolean recentMode = true;
    private boolean listMode = true;
    /**
     * True until setupGridView attaches its first spacing decoration, so that method adds at most
     * one.
     */
    boolean decorationPending = true;

    /**
     * Grid column count: 2 in portrait and 5 in landscape, set in initView and
     * onConfigurationChanged.
     */
    private int spanCount = 2;
    private int pendingOffset = 0;
    /**
     * Thumbnail cache passed to both adapters; null until initBitmapCache runs.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private GridLayoutManager gridLayoutManager;
    private GridSpacingItemDecoration twoColumnDecoration;
    private GridSpacingItemDecoration fiveColumnDecoration;

    /**
     * Queries every RecentlyReadDoc row, sorts the rows by last read time in descending order, and
     * refills records before refreshing visibility and adapters. Example: for times 100 and 200,
     * compare(doc100, doc200) returns Long.compare(200, 100) = 1, so the 200 document comes first.
     * Each row's last read time is dereferenced, so none may be null.
     */
    private void loadRecords() {
        records.clear();
        List<RecentlyReadDoc> entityList = new Select().from(RecentlyReadDoc.class).queryList();
        Collections.sort(entityList, new Comparator<RecentlyReadDoc>() {
            @Override
            public int compare(RecentlyReadDoc o1, RecentlyReadDoc o2) {
                return Long.compare(o2.getLastReadTime().getTime(),o1.getLastReadTime().getTime());
            }
        });
        records.addAll(entityList);
        updateVisibility();
    }

    /**
     * Builds the grid with the current spanCount and creates both 5dp spacing decorations,
     * attaching only the one that matches spanCount. onConfigurationChanged later swaps between
     * these exact instances.
     */
    private void setupGridView(){

        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        gridRecycleView.setLayoutManager(gridLayoutManager);
        twoColumnDecoration = new GridSpacingItemDecoration(2, DeviceUtils.dip2px(getActivity(),5.0F), true);
        fiveColumnDecoration = new GridSpacingItemDecoration(5, DeviceUtils.dip2px(getActivity(),5.0F), true);

        if (decorationPending) {
            if (spanCount == 2) {
                gridRecycleView.addItemDecoration(twoColumnDecoration);
            } else {
                gridRecycleView.addItemDecoration(fiveColumnDecoration);
            }
            decorationPending = false;
        }

        gridAdapter = new RecentlyReadGridAdapter(getActivity(), bitmapCache);
        // Stable ids must be set before setAdapter, because RecyclerView rejects the change once
        // an adapter has observers.
        gridAdapter.setHasStableIds(true);
        gridAdapter.setItemActionListener(new RecentGridItemHandler());
        gridRecycleView.setAdapter(gridAdapter);
    }

    private void setupListView(){
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new RecentlyReadListAdapter(getActivity(), bitmapCache);
        listAdapter.setHasStableIds(true);
        listAdapter.setListItemListener(new RecentListItemHandler());
        recycleView.setAdapter(listAdapter);
    }

    @OnClick(R.id.add_recently)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.add_recently:
                callback.addRecently();
                break;
        }
    }
    public List<RecentlyReadDoc> getRecords() {
        return records;
    }

    /**
     * Capacity is one eighth of the VM's maximum heap, counted in bytes because sizeOf returns
     * each bitmap's byte count. With a 256 MB heap, the cache holds up to 32 MB of bitmaps and
     * evicts the least recently used ones.
     */
    public void initBitmapCache() {
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        bitmapCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Reloads from the database instead of only toggling visibility, so the records shown match
     * the table at the time of the switch.
     */
    public void updateDisplayModes(boolean isRecent, boolean isList) {
        recentMode = isRecent;
        listMode = isList;
        loadRecords();
    }

    /**
     * The null checks cover calls made before initView has created the adapters.
     */
    public void refreshAdapters() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * isShow picks the target: true sets select mode on the list adapter, and false sets
     * rapid-click permission on the grid adapter. Either way, that adapter is redrawn.
     */
    public void setAdapterFlag(boolean isShow, boolean flag) {
        if (isShow) {
            if (listAdapter != null) {
                listAdapter.setSelectMode(flag);
                listAdapter.notifyDataSetChanged();
            }
        } else {
            if (gridAdapter != null) {
                gridAdapter.setAllowRapidClick(flag);
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    public void updateVisibility() {
        // The early return covers calls before binding or after unbind, when the layout fields are
        // null.
        if (recentlyLayout == null || starLayout == null) {
            return;
        }
        // 检查记录列表是否为空
        if (records != null && records.size() == 0) {
            recycleView.setVisibility(View.GONE);
            gridRecycleView.setVisibility(View.GONE);
            if (recentMode) {
                recentlyLayout.setVisibility(View.VISIBLE);
                starLayout.setVisibility(View.GONE);
            } else {
                recentlyLayout.setVisibility(View.GONE);
                starLayout.setVisibility(View.VISIBLE);
            }
        } else {
            recentlyLayout.setVisibility(View.GONE);
            starLayout.setVisibility(View.GONE);

            // 切换列表/网格
            if (listMode) {
                recycleView.setVisibility(View.VISIBLE);
                gridRecycleView.setVisibility(View.GONE);
            } else {
                gridRecycleView.setVisibility(View.VISIBLE);
                recycleView.setVisibility(View.GONE);
            }

            // Records reach the adapters only once both exist; this is why initView creates the
            // adapters before it calls loadRecords.
            if (listAdapter != null && gridAdapter != null) {
                listAdapter.setRecords(records);
                listAdapter.notifyDataSetChanged();
                gridAdapter.setRecords(records);
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Orientation sets the column count before setupGridView reads spanCount.
        if(getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE){
            spanCount = 5;
        }else{
            spanCount = 2;
        }
        // Order matters: the adapters must exist before loadRecords, so that updateVisibility
        // passes them the records.
        setupListView();
        setupGridView();
        loadRecords();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every click and item handler calls through callback, so attaching to a host without
        // HomeActionCallback fails at once.
        if(context instanceof HomeActionCallback){
            callback = (HomeActionCallback) context; // 取得宿主Activity的实例
        }else{
            throw new IllegalStateException("MyFragment所在的Activity必须实现MyCallBack接口！");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Removes the decoration that matches the old spanCount before spanCount is recomputed;
        // removing afterwards would pick the wrong instance and leave the old spacing attached.
        if (gridRecycleView != null) {
            if (spanCount == 2) {
                gridRecycleView.removeItemDecoration(twoColumnDecoration);
            } else {
                gridRecycleView.removeItemDecoration(fiveColumnDecoration);
            }
        }
        super.onConfigurationChanged(newConfig);
        if(getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE){
            spanCount = 5;
        }else{
            spanCount = 2;
        }
        // 动态更新 spanCount
        if (gridRecycleView != null && gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(spanCount);

            if (spanCount == 2) {
                gridRecycleView.addItemDecoration(twoColumnDecoration);
            } else {
                gridRecycleView.addItemDecoration(fiveColumnDecoration);
            }
        }
    }

    @Override
    public void setupListeners() {

    }

    @Override
    protected void onInitPresenters() {
        // The adapters built in initView receive whatever bitmapCache holds at the time they are
        // created.
        initBitmapCache();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.home_recent_fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles list item events. Each forwarding handler checks position against records.size()
     * first; delete, rename, swipe-star and share do nothing.
     */
    public class RecentListItemHandler implements RecentlyReadListAdapter.ListItemListener { //ListItemListener为自定义的接口
        @Override
        public void onItemClick(int position) {
            if (position < records.size()) {
                callback.openDocument(records.get(position), records);
            }
        }
        @Override
        public void onDeleteClick(int position) {

        }
        @Override
        public void onRenameClick(int position) {

        }
        @Override
        public void onStarClick(int position) {
            if (position < records.size()) {
                // toggleStar receives the list and the index rather than the record.
                callback.toggleStar(records, position);
            }
        }
        @Override
        public void onStarSwipeClick(int position) {

        }
        @Override
        public void onShareClick(int position) {

        }
        @Override
        public void onMoreClick(int position) {
            if (position < records.size()) {
                callback.showMoreMenu(records.get(position), records);
            }
        }
        @Override
        public void onItemLongClick(int position) {
            if (position < records.size()) {
                callback.onDocumentLongClick(records.get(position), records);
            }
        }
        @Override
        public void onCheckChanged(int position) {
            if (position < records.size()) {
                callback.onDocumentCheckChanged(records.get(position), records);
            }
        }
    }

    /**
     * Forwards grid item events without a range check, so each position must index records.
     */
    public class RecentGridItemHandler implements RecentlyReadGridAdapter.ItemActionListener { //ItemActionListener为自定义的接口


        @Override
        public void onItemClick(int position) {
            callback.openDocument(records.get(position), records);
        }
        @Override
        public void onStarClick(int position) {
            callback.toggleStar(records, position);
        }
        @Override
        public void onMoreClick(int position) {
            callback.showMoreMenu(records.get(position), records);
        }
        @Override
        public void onItemLongClick(int position) {
            callback.onDocumentLongClick(records.get(position), records);
        }
        @Override
        public void onCheckChanged(int position) {
            callback.onDocumentCheckChanged(records.get(position), records);
        }
    }
}
