/*
 * Shows a grid of page thumbnails for a Document from which the user picks pages, with checks
 * against a limit of 20. Selection lives in checkedMap, keyed by position, and in selectedCount,
 * which is kept as the number of checked pages plus one. initSelection checks only the first page,
 * and most helpers recompute the count from getSelectedPages after each change. Thumbnails come
 * from an LruCache keyed by position. Otherwise they are rendered through ThumbnailCache while the
 * list is not scrolling, with a placeholder shown meanwhile. A scroll listener set up on the first
 * holder creation toggles the scrolling flag and rebinds all rows when scrolling stops.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.List;
import java.util.Map;

import callback.BitmapCallback;

public class FileExtractAdapter extends RecyclerView.Adapter<FileExtractAdapter.ViewHolder> {

    private Context context;
    private OnPageSelectListener listener;
    private List<ThumbnailModel> thumbnails; // 缩略图数据列表
    private RecyclerView recyclerView;
    /**
     * Gets one entry per position from initSelection, so getSelectedPages can unbox each value.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>(); // 需要提取的页面
    private List<Integer> selectedPages = new ArrayList<>();
    /**
     * Starts at 1 and is kept at checked count plus one. The tap handler therefore refuses a new
     * check when this value exceeds 20, which means 20 pages are already checked.
     */
    private int selectedCount = 1; // 选择页数
    private LruCache<Integer, Bitmap> bitmapCache;
    private Document document;
    /**
     * True while the RecyclerView is not idle. Binds during that time skip starting renders.
     */
    private boolean scrolling;
    private boolean enabled = true;
    /**
     * Thumbnail width in pixels. Each cell's height is set to 1.5 times this value.
     */
    private int pageWidth;

    public FileExtractAdapter(Context context, Document document, List<ThumbnailModel> thumbnails, int pageWidth) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.pageWidth = pageWidth;
        this.document = document;
        initCache();
        initSelection();
    }

    /**
     * 设置页码区间
     */
    private void checkRange(int from, int to) {
        // Toggles each page from "from" to "to" inclusive. A checked page is unchecked. An
        // unchecked page is checked, unless 20 pages are already checked, in which case it stays
        // unchecked. For example, pages 0..2 with only page 0 checked end with pages 1 and 2
        // checked, and selectedCount becomes 3.
        for (int i = from; i <= to; i++) {
            if (checkedMap.get(i) || getSelectedPages().size() >= 20) {
                // 取消选中该页
                checkedMap.put(i, false);
                notifyItemChanged(i);
                selectedCount = getSelectedPages().size() + 1;
            } else {
                // 选中该页
                checkedMap.put(i, true);
                notifyItemChanged(i);
                selectedCount = getSelectedPages().size() + 1;
            }
        }
    }

    /**
     * 初始选中第一页
     */
    private void initSelection() {
        // selectedCount starts at 1, so only position 0 passes the test and is checked. The count
        // then becomes 2 and every later page gets false. An empty list checks nothing.
        for (int i = 0; i < thumbnails.size(); i++) {
            if (selectedCount <= 1) {
                checkedMap.put(i, true);
                selectedCount += 1;
            } else {
                checkedMap.put(i, false);
            }
        }
    }

    /**
     * 刷新UI
     */
    private void updateItemStyle(ViewHolder holder, boolean isChecked) {
        if (isChecked) {
            holder.pageNumber.setTextColor(ContextCompat.getColor(context, R.color.ofd_bg));
            holder.thumbnail.setBackgroundResource(R.drawable.bg_rectangle2);
        } else {
            holder.pageNumber.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            holder.thumbnail.setBackgroundResource(R.drawable.bg_rectangle);
        }
    }

    /**
     * 页码被点击
     *
     * @param page 当前页
     */
    public void setPageChecked(int page, boolean isChecked) {
        // isChecked is the state before the tap, so the page is flipped. An unchecked page becomes
        // checked only if fewer than 20 are checked. Otherwise, or if it was already checked, it
        // ends up unchecked.
        if (!isChecked && getSelectedPages().size() < 20) {
            // 选中该页
            checkedMap.put(page, true);
            selectedCount = getSelectedPages().size() + 1;
        } else {
            // 取消选中该页
            checkedMap.put(page, false);
            selectedCount = getSelectedPages().size() + 1;
        }
        notifyItemChanged(page);
    }

    public void selectAll() {
        // Resets the counter to 1 and then counts only the pages this loop newly checks, not pages
        // that were already checked. It returns once that counter passes 20.
        selectedCount = 1;
        for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {

            if (selectedCount > 20) {
                return;
            }

            if (!entry.getValue()) {
                entry.setValue(true);
                selectedCount += 1;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    /**
     * 获取选中的页码
     */
    public List<Integer> getSelectedPages() {
        // Rebuilds the shared selectedPages list in ascending position order and returns that same
        // object, so an earlier result changes on the next call.
        selectedPages.clear();
        for (int i = 0; i < thumbnails.size(); i++) {
            if (checkedMap.get(i)) {
                selectedPages.add(i);
            }
        }
        return selectedPages;
    }

    /**
     * 初始化图片缓存
     */
    public void initCache() {
        // 获取可用的最大内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // 算出图片缓存的大小
        int cacheSize = maxMemory / 8;
        // 创建LruCache对象
        bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {
            // Measures entries in bytes, so the limit of one eighth of the maximum heap bounds
            // total bitmap memory. For example, a 256 MB heap allows 32 MB of thumbnails.
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                // 返回每张图片的大小
                return bitmap.getByteCount();
            }
        };
    }

    public void clearSelection() {
        // Unchecks every page and sets the count back to 1, which means zero checked.
        selectedCount = 1;
        for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
            entry.setValue(false);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ThumbnailModel model = thumbnails.get(position);
        // The thumbnail's layout params must be RelativeLayout params. The size is set to a 2:3
        // shape, so a width of 200 gives a height of 300.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
        params.width = pageWidth;
        params.height = (int) (pageWidth * 1.5);
        holder.pageNumber.setText(String.valueOf(position + 1));
        holder.checkBox.setButtonDrawable(R.drawable.merge_bg_select);

        // On a cache miss, a decoded placeholder is shown, and a render starts only when the list
        // is not scrolling. The rebind on idle retries the rows that were skipped during
        // scrolling.
        if (bitmapCache.get(position) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_rectangle);
            holder.thumbnail.setImageBitmap(bitmap);
            if (!scrolling) {
                ThumbnailCache.getInstance(context).renderPageAsync(document, pageWidth, model.getPage(), null, new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(@Nullable Bitmap b) {
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        final int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                        final int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                        // The holder may have been recycled by the time the render finishes. The
                        // bitmap is therefore set only when the holder's current position lies in
                        // the visible range, or when the first and last visible positions are
                        // equal.
                        if (firstItemPosition == lastItemPosition ||
                                (holder.getAdapterPosition() >= firstItemPosition && holder.getAdapterPosition() <= lastItemPosition)) {
                            holder.thumbnail.setImageBitmap(b);
                        }
                        // Caches under the position the render was started for.
                        bitmapCache.put(position, b);
                    }
                });
            }

        } else {
            holder.thumbnail.setImageBitmap(bitmapCache.get(position));
        }
        holder.checkBoxLayout.setEnabled(enabled);
        holder.itemView.setEnabled(enabled);
        holder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the holder's checkbox directly and moves selectedCount by one instead of
                // recounting. A new check is refused with a toast once the count exceeds 20.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    selectedCount -= 1;
                    updateItemStyle(holder, false);
                } else {
                    if (selectedCount > 20) {
                        ToastUtil.customShow("选择页数最多20页");
                        return;
                    }
                    holder.checkBox.setChecked(true);
                    selectedCount += 1;
                    updateItemStyle(holder, true);
                }
                // The state is stored under the bind-time position, while the listener receives
                // the holder's current adapter position.
                checkedMap.put(position, holder.checkBox.isChecked());
                if (listener != null) {
                    listener.onPageClick(holder.getAdapterPosition());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    // Passes the checkbox so the listener can read or change its state.
                    listener.onPageLongClick(position, holder.checkBox);
                }
                return true;
            }
        });

        // Adds an unchecked entry for any position that initSelection did not cover, before the
        // flag is unboxed.
        if (checkedMap.get(position) == null) {
            checkedMap.put(position, false);
        }
        holder.checkBox.setChecked(checkedMap.get(position));
        updateItemStyle(holder, holder.checkBox.isChecked());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrolling = false;
                        // This rebind on idle is what requests thumbnails for rows that were bound
                        // while scrolling.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        scrolling = true;
                    }
                }
            });
        }
        View view = LayoutInflater.from(context).inflate(R.layout.file_extract_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 手动设置页码范围
     */
    public void selectRange(int from, int to, boolean b) {
        // Does nothing unless "from" is at least 0 and "to" is below the page count.
        if (from >= 0 && to < thumbnails.size()) {
            checkRange(from, to);
        }
    }

    public void selectThumbnails(List<ThumbnailModel> thumbnailList) {
        for (int i = 0; i < thumbnailList.size(); i++) {
            // Checks pages by each model's getPage value, used directly as a checkedMap position.
            // No 20-page limit is applied here.
            checkedMap.put(thumbnailList.get(i).getPage(), true);
            selectedCount = getSelectedPages().size() + 1;
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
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

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    public void setItemsEnabled(boolean enable) {
        // Rebinds all rows so the new flag reaches every checkbox area and item view.
        this.enabled = enable;
        notifyDataSetChanged();
    }

    /**
     * 页码点击监听器
     */
    public interface OnPageSelectListener {
        void onPageClick(int page);

        void onPageUnselected(int page);

        void onPageLongClick(int page, CheckBox checkBox);
    }
}
