/*
 * Pages through a document as large zoomable images with a checkbox per page, rendering page
 * bitmaps on demand and capping the selection at 20 pages. Each bind shows a cached bitmap if
 * there is one. Otherwise it shows a placeholder and, unless the list is scrolling, asks
 * ThumbnailCache to render the page and caches the result by position. The first
 * onCreateViewHolder call captures the parent RecyclerView and adds a scroll listener that pauses
 * rendering during scrolls and rebinds everything when scrolling stops. Checked flags live in a
 * map keyed by position, seeded from the preselected thumbnails, and selectedCount tracks how many
 * pages are checked.
 */
package com.dorvador.ofdreader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.commonlibs.widget.ZoomImageView;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.ThumbnailModel;
import com.dorvador.ofdreader.thumbnail.ThumbnailCache;
import com.dorvador.ofdview.document.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LargeImagePreviewAdapter extends RecyclerView.Adapter<LargeImagePreviewAdapter.ViewHolder> {

    private Context context;
    private List<ThumbnailModel> thumbnails;
    /**
     * Rendered page bitmaps keyed by adapter position; entry sizes are counted in bytes through
     * sizeOf.
     */
    private LruCache<Integer, Bitmap> bitmapCache;
    private int currentPage;
    private Document document;
    private RecyclerView recyclerView;
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private List<ThumbnailModel> selectedThumbnails = new ArrayList<>();
    private OnSelectionChangeListener listener;
    private List<ThumbnailModel> preselectedThumbnails;
    /**
     * Set by the scroll listener; while it is true, binds show only the placeholder and skip
     * rendering.
     */
    private boolean scrolling;
    /**
     * Number of checked pages, kept in step by the click handler and compared against the 20-page
     * limit.
     */
    private int selectedCount = 1;

    public LargeImagePreviewAdapter(Context context, Document document,
                                    List<ThumbnailModel> thumbnails,
                                    final int currentPage,
                                    List<ThumbnailModel> preselectedThumbnails){
        this.context = context;
        this.thumbnails = thumbnails;
        this.currentPage = currentPage;
        this.document = document;
        this.preselectedThumbnails = preselectedThumbnails;
        // The cache and the checked states are both set up before any bind can happen.
        initBitmapCache();
        initCheckedStates();
    }

    //初始化大图预览选择状态
    private void initCheckedStates(){
        for(int i=0; i<thumbnails.size(); i++){
            checkedStates.put(i, false);
        }

        for(int i=0; i<preselectedThumbnails.size(); i++){
            // Preselected entries are keyed by getPage(), so a preselected page shows as checked
            // only where its page number equals its index in thumbnails. selectedCount is
            // recounted from the map after each one.
            checkedStates.put(preselectedThumbnails.get(i).getPage(), true);
            selectedCount = getSelectedThumbnails().size();
        }
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    public List<ThumbnailModel> getSelectedThumbnails(){
        selectedThumbnails.clear();
        for(int i=0; i<thumbnails.size(); i++){
            // The null check lets this run over positions that have no flag yet.
            if(checkedStates.get(i) != null && checkedStates.get(i) == true){
                selectedThumbnails.add(thumbnails.get(i));
            }
        }
        return selectedThumbnails;
    }

    public void initBitmapCache(){
        // The budget is one eighth of the VM's maximum heap, in bytes because sizeOf returns
        // getByteCount. For example, a 256 MiB maximum heap gives a 32 MiB cache, and the least
        // recently used bitmaps are evicted beyond that.
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        bitmapCache = new LruCache<Integer, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ThumbnailModel thumbnail = thumbnails.get(position);
        // On a miss the placeholder goes up first, so a recycled holder does not keep showing the
        // previous page's image.
        if(bitmapCache.get(position) == null){
            Bitmap parseBitmap = null;
            parseBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_rectangle);
            holder.image.set(R.drawable.bg_rectangle);
            holder.image.setImageBitmap(parseBitmap);

            //滚动中不渲染页面
            if(!scrolling) {
                // The render is requested by the model's page number, while the result is cached
                // under the adapter position.
                ThumbnailCache.getInstance(context).renderPageAsync(document, 1080.0F,
                        thumbnail.getPage(), null, new callback.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                // recyclerView is always set by then, because onCreateViewHolder
                                // runs before any bind. The bitmap is shown only if the holder is
                                // still bound to this position and is in the visible range, or if
                                // exactly one item is visible.
                                // It is cached either way, under the position it was rendered for.
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                                if (holder.getAdapterPosition() == position && (firstVisibleItem == lastVisibleItem
                                        || (holder.getAdapterPosition() >= firstVisibleItem && holder.getAdapterPosition()<= lastVisibleItem))) {
                                    holder.image.set(2);
                                    holder.image.setImageBitmap(bitmap);
                                }
                                bitmapCache.put(position, bitmap);
                            }
                        });
            }
        }else{
            // A cache hit shows the stored bitmap at once, with no render request.
            holder.image.set(2);
            holder.image.setImageBitmap(bitmapCache.get(position));
        }

        holder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    selectedCount --;
                } else {
                    // The limit is checked before a page is checked: with 20 already selected,
                    // tapping an unchecked page shows a toast and changes nothing, while tapping a
                    // checked page drops the count to 19.
                    if(selectedCount == 20){
                        ToastUtil.customShow("选择页数最多20页");
                        return;
                    }
                    holder.checkBox.setChecked(true);
                    selectedCount ++;
                }
                checkedStates.put(position, holder.checkBox.isChecked());
                // The listener is optional and receives the holder's current adapter position.
                if(listener != null) listener.onSelectionChanged(holder.getAdapterPosition());
            }
        });

        if(checkedStates.get(position)==null) checkedStates.put(position, false);
        holder.checkBox.setChecked(checkedStates.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        ViewHolder viewHolder;
        // The parent passed here is the RecyclerView itself. Capturing it once lets the render
        // callback query its layout manager, which must be a LinearLayoutManager for that cast,
        // and keeps the scroll listener from being added again.
        if(recyclerView == null){
            recyclerView = (RecyclerView) viewGroup;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrolling = false;
                        // Rebinding on idle re-runs onBindViewHolder for rows bound during the
                        // scroll, and those rows then request their renders.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        scrolling = true;
                    }
                }
            });
        }

        view = LayoutInflater.from(context).
                inflate(R.layout.large_image_preview_item, viewGroup, false);
        viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ZoomImageView image;
        CheckBox checkBox;
        LinearLayout checkBoxLayout;

        /**
         * Caches the zoomable image, the checkbox and its clickable container from
         * large_image_preview_item.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
            checkBox = itemView.findViewById(R.id.checkBox);
            checkBoxLayout = itemView.findViewById(R.id.checkBox_layout);
        }
    }

    public interface OnSelectionChangeListener{
        void onSelectionChanged(int position);
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener){
        this.listener = listener;
    }

}
