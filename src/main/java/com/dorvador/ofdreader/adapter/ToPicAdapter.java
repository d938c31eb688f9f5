/*
 * Backs a grid of page thumbnails for a Document in which the user selects at most 20 pages.
 * Selection lives in selectionMap keyed by adapter position. selectedCount usually mirrors it as
 * the number selected plus one, so a count above 20 means the limit is reached. Thumbnails are
 * requested from ThumbnailCache only while the grid is not scrolling, and finished bitmaps go into
 * an LruCache keyed by position. onCreateViewHolder captures the RecyclerView and adds a scroll
 * listener that rebinds every row when scrolling stops, which requests the thumbnails skipped
 * during the scroll.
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
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.ThumbnailModel;
import com.dorvador.ofdreader.thumbnail.ThumbnailCache;
import com.dorvador.ofdview.document.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import callback.BitmapCallback;

public class ToPicAdapter extends RecyclerView.Adapter<ToPicAdapter.ViewHolder> {
    private Context context;
    private List<ThumbnailModel> thumbnails;
    private Document document;
    /**
     * Rendered thumbnails keyed by adapter position, bounded by their total size in bytes.
     */
    private LruCache<Integer, Bitmap> bitmapCache;
    /**
     * Thumbnail width in pixels; onBindViewHolder makes the height 1.5 times this.
     */
    private int itemWidth;
    private ThumbnailSelectListener listener;
    /**
     * Maps each position to its selected flag. The LinkedHashMap keeps insertion order, which
     * initSelection makes ascending by position, so selectAll fills the lowest pages first.
     */
    private HashMap<Integer, Boolean> selectionMap = new LinkedHashMap<>();
    private List<ThumbnailModel> selectedList = new ArrayList<>();
    /**
     * Number of selected pages plus one; 1 means nothing is selected.
     */
    private int selectedCount=1;
    private boolean selectable = true; //是否可选
    /**
     * Set by the first onCreateViewHolder call, which always comes before any bind, so the bitmap
     * callback can read visible positions from it.
     */
    private RecyclerView recyclerView;
    /**
     * True from the first scroll-state change until the list goes idle; while true, no thumbnails
     * are requested.
     */
    private boolean scrolling;

    public ToPicAdapter(Context context, Document document, List<ThumbnailModel> thumbnailModels, int itemWidth) {
        this.context = context;
        this.thumbnails = thumbnailModels;
        this.itemWidth = itemWidth;
        this.document = document;
        // The cache and the selection map must exist before the first bind reads them.
        initBitmapCache();
        initSelection();
    }


    /**
     * 更新范围
     */
    private void updateRange(int startPosition, int endPosition) {
        // Each position in the range is flipped. A selected one is cleared; an unselected one is
        // selected unless 20 are already selected, in which case it stays false. selectedCount is
        // recomputed from the map after every change.
        for (int i = startPosition; i<= endPosition; i++){
            if (selectionMap.get(i) || getSelectedItems().size() >= 20) {
                //取消选择
                selectionMap.put(i,false);
                notifyItemChanged(i);
                selectedCount = getSelectedItems().size() + 1;
            }else {
                //选择图片
                selectionMap.put(i,true);
                notifyItemChanged(i);
                selectedCount = getSelectedItems().size() + 1;
            }
        }
    }

    /**
     * Positions are selected in order while selectedCount is at most 20. Starting from 1,
     * positions 0 to 19 are selected, the count reaches 21, and every later page is stored as
     * false, so each position gets an entry.
     */
    private void initSelection(){
        for (int i = 0;i < thumbnails.size(); i++){
            if (selectedCount > 20){
                selectionMap.put(i,false);
                continue;
            }
            selectionMap.put(i,true);
            selectedCount++;
        }
    }

    /**
     * 根据勾选状态更改页的样式
     */
    private void updateItemStyle(ViewHolder viewHolder,boolean isChecked) {
        // Checked pages get the accent text color and the highlighted frame; unchecked ones get
        // the normal pair.
        if (isChecked) {
            viewHolder.pageNumber.setTextColor(ContextCompat.getColor(context,R.color.ofd_bg));
            viewHolder.thumbnail.setBackgroundResource(R.drawable.bg_rectangle2);
        }else {
            viewHolder.pageNumber.setTextColor(ContextCompat.getColor(context,R.color.text_black));
            viewHolder.thumbnail.setBackgroundResource(R.drawable.bg_rectangle);
        }
    }
    
    public void setItemChecked(int position, boolean isChecked) {
        // isChecked is read as the page's state before the tap. True clears the page; false
        // selects it unless 20 are already selected, in which case it is cleared.
        if (isChecked || getSelectedItems().size() >= 20) {
            //取消选择
            selectionMap.put(position,false);
            selectedCount = getSelectedItems().size() + 1;
        }else {
            //选择图片
            selectionMap.put(position,true);
            selectedCount = getSelectedItems().size() + 1;
        }
        notifyItemChanged(position);
    }

    /**
     * The counter starts from the current selection and is increased for entries flipped here.
     * When the limit is reached the loop stops and notifyDataSetChanged is still called.
     */
    public void selectAll(){
        selectedCount = getSelectedItems().size() + 1;
        for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()){
            if (selectedCount > 20){
                break;
            }
            // Only unselected entries are flipped and counted. For example, with 5 selected the
            // count starts at 6, and 15 more are flipped before it passes 20.
            if (!entry.getValue()){
                entry.setValue(true);
                selectedCount++;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    /**
     * 获取已经勾选的页列表
     */
    public  List<ThumbnailModel> getSelectedItems(){
        // The same list object is cleared and refilled on every call, including the many internal
        // calls that recompute selectedCount, so a caller holding the returned list sees it
        // change.
        selectedList.clear();
        for (int i = 0; i < thumbnails.size(); i++){
            // Positions are walked from 0 upward, so the result is in page order whatever order
            // the pages were ticked in.
            if(selectionMap.get(i)){
                selectedList.add(thumbnails.get(i));
            }
        }
        return selectedList;
    }

    public void initBitmapCache(){
        //当前进程可以使用的内存除以8
        int cacheSize = (int)Runtime.getRuntime().maxMemory()/8;
        bitmapCache = new LruCache<Integer, Bitmap>(cacheSize){
            //返回一张bitmap图片大小
            @Override
            protected int sizeOf(Integer key,Bitmap bitmap){
                // Entries are measured in bytes to match that byte budget, rather than counted as
                // one each.
                return bitmap.getByteCount();
            }
        };
    }

    //清除选择
    public void clearSelection(){
        // Reset to 1, meaning nothing is selected.
        selectedCount = 1;
        for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()){
            entry.setValue(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ThumbnailModel campshotModel = thumbnails.get(position);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
        // Size is set on every bind: height is 1.5 times width, so 200px wide gives 300px tall.
        layoutParams.width = itemWidth;
        layoutParams.height = (int) (itemWidth*1.5);
        holder.pageNumber.setText(String.valueOf(position + 1)); //页码
        // The tag records the position this view was last bound to, so the async callback can tell
        // whether the view has since been reused.
        holder.thumbnail.setTag(position);
        //如果缓存中没有，则读取bitmap
        if (bitmapCache.get(position) == null) {
            // The placeholder shows until the render arrives and also replaces a recycled view's
            // old bitmap.
            Bitmap mPlaceHolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_rectangle);
            holder.thumbnail.setImageBitmap(mPlaceHolderBitmap);
            // Nothing is requested while scrolling; the idle listener rebinds all rows and
            // uncached pages are requested then.
            if (!scrolling) {
                ThumbnailCache.getInstance(context).renderPageAsync(document, itemWidth, campshotModel.getPage(), null, new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // A result is dropped if the view has been rebound to another position in
                        // the meantime.
                        if ((int) holder.thumbnail.getTag() == position) {
                            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                            int firstItem = layoutManager.findFirstVisibleItemPosition();
                            int lastItem = layoutManager.findLastVisibleItemPosition();
                            // When more than one item is visible, the bitmap is shown only if its
                            // position is still in the visible range; when the first and last
                            // visible positions are equal, it is always shown. Either way it is
                            // cached, so the next bind of that position uses it directly.
                            if (firstItem != lastItem) {
                                if (position >= firstItem && position <= lastItem) {
                                    holder.thumbnail.setImageBitmap(bitmap);
                                }
                            } else {
                                holder.thumbnail.setImageBitmap(bitmap);
                            }
                            bitmapCache.put(position, bitmap);
                        }
                    }
                });
            }
        } else {
            holder.thumbnail.setImageBitmap(bitmapCache.get(position));
        }
        // Turning selection off disables both the checkbox area and taps on the whole item.
        holder.checkBoxLayout.setEnabled(selectable);
        holder.itemView.setEnabled(selectable);
        //勾选按钮
        holder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the checkbox's current state. A new tick is refused with a toast
                // once selectedCount exceeds 20, meaning 20 pages are already selected.
                if (holder.checkBox.isChecked()) {
                    //取消勾选
                    holder.checkBox.setChecked(false);
                    selectedCount--;
                    updateItemStyle(holder,false);
                }else {
                    //勾选
                    if (selectedCount > 20) {
                        ToastUtil.customShow("选择页数最多20页");
                        return;
                    }
                    holder.checkBox.setChecked(true);
                    selectedCount++;
                    updateItemStyle(holder,true);
                }
                // The map is updated from the checkbox after the toggle so both agree, and only
                // then is the listener told.
                selectionMap.put(position,holder.checkBox.isChecked());
                if (listener != null) {
                    listener.onCheckChanged(position);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The checkbox is passed so the listener can change it directly.
                    listener.onItemLongPress(position,holder.checkBox);
                }
                return true;
            }
        });

        // Gives positions missing from the map, such as thumbnails added after construction, a
        // false entry so the unboxing below has a value.
        if (selectionMap.get(position) == null){
            selectionMap.put(position,false);
        }
        holder.checkBox.setChecked(selectionMap.get(position));
        updateItemStyle(holder,holder.checkBox.isChecked());
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first call captures the parent and registers the listener, so the adapter adds
        // one listener in total.
        if (recyclerView == null) {
            recyclerView = (RecyclerView)parent;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrolling = false;
                        // Rebinding every row on idle starts renders for the pages that were bound
                        // while scrolling.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }else{
                        scrolling = true;
                    }
                }
            });
        }
        View view = LayoutInflater.from(context).inflate(R.layout.to_pic_item, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Holds the page number, the thumbnail image, the checkbox and the layout around the checkbox
     * that receives taps.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pageNumber;
        ImageView thumbnail;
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

    public void selectRange(int startPosition,int endPosition, boolean isSelect){
        // The call does nothing unless the whole range lies within the list. Each position whose
        // state differs from isSelect is flipped through updateRange, so selecting stops adding
        // pages once 20 are selected.
        if (startPosition>=0 && endPosition< thumbnails.size()) {
            for (int i = startPosition; i <= endPosition; i++) {
                if (selectionMap.get(i) != isSelect) {
                    updateRange(i, i);
                }
            }
        }
    }

    /**
     * 将列表中的页标记为已勾选
     */
    public void restoreSelection(List<ThumbnailModel> list) {
        for (int i = 0;i < list.size();i++) {
            // Each model's page is used as the map key, so page values must equal adapter
            // positions. Entries are only set true here, and earlier selections are kept.
            selectionMap.put(list.get(i).getPage(),true);
            selectedCount = getSelectedItems().size() + 1;
        }
        notifyDataSetChanged();
    }

    //缩略图选择监听器
    public interface ThumbnailSelectListener {
        //图片的选择状态发生变化
        void onCheckChanged(int position);

        //图片点击（单击事件）
        void onItemClick(int position);

        //图片被长按
        void onItemLongPress(int position,CheckBox checkBox);
    }

    public void setThumbnailSelectListener(ThumbnailSelectListener listener) {
        this.listener = listener;
    }

    public  void setSelectable(boolean selectable) {
        // Rebinding applies the new enabled state to every visible row.
        this.selectable = selectable;
        this.notifyDataSetChanged();
    }
}
