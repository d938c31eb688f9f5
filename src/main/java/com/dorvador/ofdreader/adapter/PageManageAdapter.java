/*
 * Shows a grid of page thumbnails for a Document, each with a page number and a check box, and
 * records which positions are checked in checkedStates. Bitmaps come from
 * ThumbnailCache.renderPageAsync and are kept in an LruCache. No render is requested while the
 * list scrolls, and when scrolling stops the whole list is rebound so missing thumbnails are
 * fetched. setThumbnails must run before the RecyclerView asks for items, because it supplies the
 * list, clears the bitmap cache and resets the check states to false.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.ThumbnailModel;
import com.dorvador.ofdreader.thumbnail.ThumbnailCache;
import com.dorvador.ofdview.document.Document;

import callback.BitmapCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PageManageAdapter extends RecyclerView.Adapter<PageManageAdapter.ViewHolder> {

    private Context context;
    private List<ThumbnailModel> thumbnails;
    /**
     * Maps adapter position to checked state; the LinkedHashMap keeps insertion order, so
     * selectAll and deselectAll walk positions in the order they were added.
     */
    private HashMap<Integer, Boolean> checkedStates = new LinkedHashMap<>(); //选中状态
    /**
     * Reused by getSelectedThumbnails, so each call clears and refills this same instance.
     */
    private List<ThumbnailModel> selectedThumbnails = new ArrayList<>();    //选中的页面
    private LruCache<Integer, Bitmap> thumbnailCache;  //缩略图缓存
    /**
     * Taken from the first parent passed to onCreateViewHolder; the async callback reads visible
     * positions from its layout manager.
     */
    private RecyclerView recyclerView;
    /**
     * True while the list is dragging or settling; it is set by the scroll listener and by
     * removeCachedBitmaps.
     */
    private boolean scrolling;
    private int thumbnailWidth;
    private boolean selectable = true;
    private Document document;

    public class ViewHolder extends  RecyclerView.ViewHolder{
        ImageView thumbnail;
        TextView pageNumber;
        CheckBox checkBox;
        LinearLayout checkBoxLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
            pageNumber = itemView.findViewById(R.id.text);
            checkBox = itemView.findViewById(R.id.checkBox);
            checkBoxLayout = itemView.findViewById(R.id.checkBox_layout);
        }
    }

    public interface OnPageActionListener{
        void onPageClick(int page);
        void onPageLongClick(int page, CheckBox checkBox);
    }
    private OnPageActionListener listener;

    /**
     * Builds the bitmap cache at once; the thumbnail list stays unset until setThumbnails is
     * called.
     */
    public PageManageAdapter(Context context, Document document, int thumbnailWidth){
        this.context = context;
        this.thumbnailWidth = thumbnailWidth;
        this.document = document;
        initCache();
    }

    private void initCheckStates() {
        for(int i = 0; i < thumbnails.size(); i++){
            checkedStates.put(i, false);
        }
    }

    private void updateItemState(ViewHolder holder, boolean checked){
        if(checked){
            holder.pageNumber.setTextColor(ContextCompat.getColor(context, R.color.ofd_bg));
            holder.thumbnail.setBackgroundResource(R.drawable.bg_rectangle2);
        }else {
            holder.pageNumber.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            holder.thumbnail.setBackgroundResource(R.drawable.bg_rectangle);
        }
    }

    public void selectAll(){
        for(HashMap.Entry<Integer,Boolean> entry : checkedStates.entrySet()) {
            if(!entry.getValue()){
                entry.setValue(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    /**
     * Walks positions in order and collects the thumbnails whose state is true. The returned list
     * is the adapter's own and is overwritten by the next call.
     */
    public List<ThumbnailModel> getSelectedThumbnails(){
        selectedThumbnails.clear();
        for(int i = 0; i < thumbnails.size(); i++){
            if(checkedStates.get(i)){
                selectedThumbnails.add(thumbnails.get(i));
            }
        }
        return selectedThumbnails;
    }

    public void initCache(){
        // The budget is one eighth of the maximum heap, counted in bytes because sizeOf returns
        // each bitmap's byte count. A 256 MB heap gives a 32 MB cache, beyond which the least
        // recently used bitmaps are evicted.
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        thumbnailCache = new LruCache<Integer, Bitmap>(maxSize){
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void deselectAll(){
        for(HashMap.Entry<Integer,Boolean> entry : checkedStates.entrySet()) {
            entry.setValue(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if(position >= 0 && position < thumbnails.size()){
            final int index = position;
            ThumbnailModel thumbnailModel = thumbnails.get(position);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            param.width = thumbnailWidth;
            // Thumbnails use a 2:3 width-to-height box, so 200 px wide gives 300 px tall.
            param.height = (int) (thumbnailWidth * 1.5);
            holder.pageNumber.setText(String.valueOf(position + 1));
            // The tag records which position this holder is bound to, so the async callback can
            // tell whether the holder has since been rebound to another row.
            holder.thumbnail.setTag(position);
            if(thumbnailCache.get(position) == null){
                // A placeholder is shown until a bitmap arrives; while scrolling no render starts
                // here, and the idle rebind requests it later.
                Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_rectangle);
                holder.thumbnail.setImageBitmap(bg);
                if(!scrolling){
                    ThumbnailCache.getInstance(context).renderPageAsync(document, thumbnailWidth, thumbnailModel.getPage(),
                            null, new BitmapCallback() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap) {
                                    if((int)holder.thumbnail.getTag() == position){
                                        // The layout manager is cast to GridLayoutManager, so this
                                        // adapter needs a grid layout.
                                        LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                                        // With more than one visible item, the bitmap is set only
                                        // if this row is still on screen; when first and last
                                        // positions match, it is set directly. The bitmap is
                                        // cached under the page number either way.
                                        if(firstVisiblePosition != lastVisiblePosition){
                                            if(index >= firstVisiblePosition && index <= lastVisiblePosition){
                                                holder.thumbnail.setImageBitmap(bitmap);
                                            }
                                        }else{
                                            holder.thumbnail.setImageBitmap(bitmap);
                                        }
                                        thumbnailCache.put(thumbnailModel.getPage(), bitmap);
                                    }
                                }
                            });
                }
            }else{
                holder.thumbnail.setImageBitmap(thumbnailCache.get(thumbnailModel.getPage()));
            }

            //设置页面是否可选
            holder.checkBoxLayout.setEnabled(selectable);
            // When selectable is false, both the row and its check-box area are disabled.
            holder.itemView.setEnabled(selectable);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap toggles the check box, recolours the row through updateItemState and
                    // records the new state under this position before the listener is told.
                    if(holder.checkBox.isChecked()){
                        holder.checkBox.setChecked(false);
                        updateItemState(holder, false);
                    }else{
                        holder.checkBox.setChecked(true);
                        updateItemState(holder, true);
                    }
                    checkedStates.put(position, holder.checkBox.isChecked());
                    if(null != listener){
                        listener.onPageClick(position);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(null != listener){
                        listener.onPageLongClick(position, holder.checkBox);
                    }
                    // Returning true consumes the long press, so the normal click does not also
                    // fire.
                    return true;
                }
            });

            // Positions missing from the map default to unchecked. The check box and colours are
            // then restored from the map because holders are recycled.
            if(checkedStates.get(position) == null){
                checkedStates.put(position, false);
            }
            holder.checkBox.setChecked(checkedStates.get(position));
            //更新item的状态
            updateItemState(holder, holder.checkBox.isChecked());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first call registers the scroll listener, so it is not added again for each new
        // holder.
        if(recyclerView == null){
            recyclerView = (RecyclerView) parent;
            //给RecyclerView添加滑动监听，滑动时不加载缩略图，停止后刷新
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int scrollState) {
                    if(scrollState == RecyclerView.SCROLL_STATE_IDLE){
                        scrolling = false;
                        // Going idle clears scrolling and rebinds everything, which requests the
                        // thumbnails skipped during the scroll.
                        view.getAdapter().notifyDataSetChanged();
                    }else{
                        scrolling = true;
                    }
                }
            });
        }
        View view = LayoutInflater.from(context).inflate(R.layout.page_manage_item, parent, false);
        return new PageManageAdapter.ViewHolder(view);
    }

    public void setThumbnails(List<ThumbnailModel> thumbnails) {
        this.thumbnails = thumbnails;
        // Cached bitmaps are dropped because they belong to the previous list.
        thumbnailCache.evictAll();
        initCheckStates();
        notifyDataSetChanged();
    }

    public void checkThumbnails(List<ThumbnailModel> models){

        for(int i = 0; i < models.size(); i++){
            // Marks entries as checked using each model's page number as the key.
            checkedStates.put(models.get(i).getPage(), true);
        }
        notifyDataSetChanged();
    }

    public void setOnPageActionListener(OnPageActionListener listener) {
        this.listener = listener;
    }


    public void removeCachedBitmaps(boolean scrolling, List<Integer> pageList) {
        // Also stores the given scrolling flag; passing true stops new renders from starting until
        // the next scroll event that ends idle.
        this.scrolling = scrolling;
        for(Integer pageNo : pageList){
            // Entries for the listed page numbers are removed from the cache before the rebind
            // below.
            thumbnailCache.remove(pageNo);
        }
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable){
        this.selectable = selectable;
        notifyDataSetChanged();
    }
}
