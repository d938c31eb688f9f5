/*
 * Shows the starred documents from the recently-read table as either a vertical list or a grid,
 * and passes every item action to the host activity through HomeActionCallback. loadStarList reads
 * all RecentlyReadDoc rows, keeps the marked ones, and sorts them by mark time, newest first. It
 * then hands the same starList to both adapters, and updateEmptyViews chooses which RecyclerView
 * or which empty layout is visible from recentlyMode and listMode. The grid uses 2 columns in
 * portrait and 5 in landscape. onConfigurationChanged swaps the matching spacing decoration when
 * the orientation changes.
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

import callback.HomeActionCallback;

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

public class HomeStarFragment extends BaseFragment {
    /**
     * Both decorations use 5dp spacing and differ only in column count. At most one is attached at
     * a time, the one matching spanCount, so onConfigurationChanged can remove it before adding
     * the other.
     */
    private GridSpacingItemDecoration gridDecorationTwo;
    private GridSpacingItemDecoration gridDecorationFive;

    @BindView(R.id.recycle)
    RecyclerView recycleView;
    @BindView(R.id.gridRecycleView)
    RecyclerView gridRecycleView;
    @BindView(R.id.recentlyLayout)
    LinearLayout recentlyLayout;
    @BindView(R.id.starLayout)
    LinearLayout starLayout;

    private RecentlyReadListAdapter listAdapter;
    private RecentlyReadGridAdapter gridAdapter;
    /**
     * Positions reported by either adapter index into this list, and getStarList exposes it, so
     * host callbacks such as toggleStar receive and can act on this same list object.
     */
    List<RecentlyReadDoc> starList = new ArrayList<>();
    /**
     * Passed to each adapter's constructor in setupListView and setupGridView, so the adapters get
     * whatever value the field holds when those methods run.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private HomeActionCallback callback;
    private ArrayList<RecentlyReadDoc> recentList = new ArrayList<>();
    /**
     * recentlyMode only chooses which empty-state layout appears; listMode only chooses which
     * RecyclerView appears when there are items.
     */
    private boolean recentlyMode = false;
    private boolean listMode = true;  // 默认显示列表模式
    private GridLayoutManager gridLayoutManager;

    public List<RecentlyReadDoc> getStarList() {
        return starList;
    }

    /**
     * Turns a grid position into its starList entry and passes that entry, together with the whole
     * list, to the host callback.
     */
    public class GridItemListener implements RecentlyReadGridAdapter.ItemActionListener {

        @Override
        public void onItemClick(int position) {
            callback.openDocument(starList.get(position),starList);
        }

        @Override
        public void onStarClick(int position) {
            callback.toggleStar(starList,position);
        }

        @Override
        public void onMoreClick(int position) {
            callback.showMoreMenu(starList.get(position),starList);
        }

        @Override
        public void onItemLongClick(int position) {
            callback.onDocumentLongClick(starList.get(position),starList);
        }

        @Override
        public void onCheckChanged(int position) {
            callback.onDocumentCheckChanged(starList.get(position),starList);
        }
    }

    /**
     * Forwards list actions the same way, but each forwarded action first checks position <
     * starList.size(), so a position past the end of the list is ignored instead of calling get.
     */
    public class ListActionListener implements RecentlyReadListAdapter.ListItemListener {

        @Override
        public void onItemClick(int position) {
            if (position<starList.size()) { callback.openDocument(starList.get(position),starList);}
        }

        @Override
        public void onStarClick(int position) {
            if(position<starList.size()){ callback.toggleStar(starList,position);}

        }

        @Override
        public void onShareClick(int position) {
        }

        @Override
        public void onDeleteClick(int position) {
        }

        @Override
        public void onRenameClick(int position) {
        }

        @Override
        public void onMoreClick(int position) {
            if(position<starList.size()) { callback.showMoreMenu(starList.get(position),starList);}
        }

        @Override
        public void onItemLongClick(int position) {
            if(position<starList.size()) { callback.onDocumentLongClick(starList.get(position),starList);}
        }

        @Override
        public void onCheckChanged(int position) {
            if(position<starList.size()) { callback.onDocumentCheckChanged(starList.get(position),starList);}
        }

        @Override
        public void onStarSwipeClick(int position) {


        }
    }


    // 重新加载：只显示标记的文档
    private void loadStarList() {
        // Cleared first so that repeated reloads rebuild the list rather than append duplicates.
        starList.clear();
        // Loads every row of the table and filters by isMark in memory.
        List<RecentlyReadDoc> allDocs = new Select().from(RecentlyReadDoc.class).queryList();
        for (RecentlyReadDoc doc : allDocs) {
            if (doc.isMark()) {  // 只添加标记为true的文档
                starList.add(doc);
            }
        }
        // 按标记时间倒序，无标记时间的排在最后
        Collections.sort(starList, new Comparator<RecentlyReadDoc>() {
            @Override
            public int compare(RecentlyReadDoc o1, RecentlyReadDoc o2) {
                // Example: mark times 100, null and 300 sort as 300, 100, null, because a null
                // time always loses against a set one.
                if (o1.getMarkTime() == null && o2.getMarkTime() == null) {
                    return 0;
                }
                if (o1.getMarkTime() == null) {
                    return 1;
                }
                if (o2.getMarkTime() == null) {
                    return -1;
                }
                // The arguments are swapped (o2 before o1) to get descending order.
                return Long.compare(o2.getMarkTime().getTime(), o1.getMarkTime().getTime());
            }
        });
        // Visibility is updated before the adapters, so an empty result hides both RecyclerViews
        // even though the adapters are skipped below.
        updateEmptyViews();
        // When the filtered list is empty the adapters are not called, and the hidden views show
        // no rows.
        if (starList != null && starList.size() > 0 && listAdapter != null && gridAdapter != null) {
            listAdapter.setRecords(starList);
            listAdapter.notifyDataSetChanged();
            gridAdapter.setRecords(starList);
            gridAdapter.notifyDataSetChanged();
        }
    }

    public void createBitmapCache() {
        // The limit is in bytes because sizeOf returns getByteCount. For example, a 256 MB heap
        // gives a 32 MB cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    // 切换显示模式
    public void setDisplayModes(boolean recentlyMode, boolean listMode) {
        // Both flags are set before reloading, so updateEmptyViews inside loadStarList sees the
        // new combination.
        this.recentlyMode = recentlyMode;
        this.listMode = listMode;
        loadStarList();
    }

    /**
     * Redraws the current records without querying the database again.
     */
    public void notifyAdapters() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * islistMode picks a single adapter and the other one is left untouched. For the list, option
     * turns select mode on or off; for the grid, it sets rapid clicking.
     */
    public void setAdapterOption(boolean islistMode, boolean option) {
        if (islistMode) {
            if (listAdapter != null) {
                listAdapter.setSelectMode(option);
                listAdapter.notifyDataSetChanged();
            }
        } else {
            if (gridAdapter != null) {
                gridAdapter.setAllowRapidClick(option);
                gridAdapter.notifyDataSetChanged();
            }
        }

    }


    // 更新空视图可见性
    public void updateEmptyViews() {
        // 检查视图是否已初始化
        if (recentlyLayout == null || starLayout == null) {
            return;  // 视图还未初始化，直接返回
        }

        // Four outcomes: empty with recentlyMode shows recentlyLayout; empty otherwise shows
        // starLayout; items with listMode show the list; items otherwise show the grid.
        boolean isEmpty = starList.size() == 0;
        if (isEmpty) {
            recycleView.setVisibility(View.GONE);
            gridRecycleView.setVisibility(View.GONE);
            if (recentlyMode) {
                recentlyLayout.setVisibility(View.VISIBLE);
                starLayout.setVisibility(View.GONE);
            } else {
                recentlyLayout.setVisibility(View.GONE);
                starLayout.setVisibility(View.VISIBLE);
            }
        } else {
            recentlyLayout.setVisibility(View.GONE);
            starLayout.setVisibility(View.GONE);
            if (listMode) {
                recycleView.setVisibility(View.VISIBLE);
                gridRecycleView.setVisibility(View.GONE);
            } else {
                recycleView.setVisibility(View.GONE);
                gridRecycleView.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * 2 in portrait and 5 in landscape. It also tells which of the two decorations is currently
     * attached.
     */
    private int spanCount = 2;
    @Override
    protected int getLayoutResId() {
        return R.layout.home_recent_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Orientation is read before setupGridView so the GridLayoutManager is created with the
        // right column count.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 5;
        } else {
            spanCount = 2;
        }
        setupListView();
        setupGridView();

        // Runs after both adapters exist, so loadStarList can give them the records.
        loadStarList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time means callback is set before any listener or the add_star click
        // can use it.
        if (context instanceof HomeActionCallback) {
            callback = (HomeActionCallback) context;
        } else {
            throw new IllegalStateException("MyFragment所在的Activity必须实现MyCallBack接口！");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Cleared after the first add, so setupGridView attaches a decoration only on its first run
     * for this instance.
     */
    boolean decorationPending = true;
    private void setupGridView() {
        //创建LayoutManager,设置显示多少列
        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        gridRecycleView.setLayoutManager(gridLayoutManager);
        //创建间隔
        gridDecorationTwo = new GridSpacingItemDecoration(2, DeviceUtils.dip2px(getActivity(), 5.0F), true);
        gridDecorationFive = new GridSpacingItemDecoration(5, DeviceUtils.dip2px(getActivity(), 5.0F), true);
        if(decorationPending){
            if (spanCount == 2) {
                gridRecycleView.addItemDecoration(gridDecorationTwo);
            } else {
                gridRecycleView.addItemDecoration(gridDecorationFive);
            }
            decorationPending = false;
        }

        //设置数据
        gridAdapter = new RecentlyReadGridAdapter(getActivity(), bitmapCache);
        gridAdapter.setHasStableIds(true);
        gridAdapter.setItemActionListener(new GridItemListener());
        gridRecycleView.setAdapter(gridAdapter);
    }


    private void setupListView() {
        //创建LayoutManager
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置数据
        listAdapter = new RecentlyReadListAdapter(getActivity(), bitmapCache);
        listAdapter.setHasStableIds(true);
        listAdapter.setListItemListener(new ListActionListener());
        recycleView.setAdapter(listAdapter);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Must run before spanCount is recomputed below, because spanCount is the only record of
        // which decoration is attached.
        if(gridRecycleView != null) {
            if (spanCount == 2) {
                gridRecycleView.removeItemDecoration(gridDecorationTwo);
            } else {
                gridRecycleView.removeItemDecoration(gridDecorationFive);
            }
        }
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 5;
        } else {
            spanCount = 2;
        }
        // Example, portrait to landscape: gridDecorationTwo was removed above, spanCount becomes
        // 5, and gridDecorationFive is added here.
        if ((gridRecycleView != null) &&  (gridLayoutManager != null)){
            gridLayoutManager.setSpanCount(spanCount);
            if (spanCount == 2) {
                gridRecycleView.addItemDecoration(gridDecorationTwo);
            } else {
                gridRecycleView.addItemDecoration(gridDecorationFive);
            }
        }

    }


    /**
     * add_star is the only view with a bound click, and its handling is left to the host.
     */
    @OnClick({R.id.add_star})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.add_star:
                callback.addStar();
                break;
        }
    }
    @Override
    protected void onInitPresenters() {
        // Creates the bitmap cache, which the adapters receive only if this runs before initView
        // builds them.
        createBitmapCache();
    }

    @Override
    public void onLazyLoad() {
    }
}
