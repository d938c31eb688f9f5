/*
 * Shows recently read document records as grid cells in a RecyclerView, with an optional header
 * row first and footer row last. getItemCount and getItemViewType place the extra rows, and
 * toDataPosition turns an adapter position into a records index by removing the header.
 * onBindViewHolder fills item cells only. Thumbnails come from a caller-supplied LruCache keyed by
 * document path. A cache miss, or a DocAnnotation row flagged for update, starts an asynchronous
 * load through ThumbnailCache, whose callback checks a position tag before showing the bitmap.
 * Clicks, long clicks, star, more and checkbox changes go to an ItemActionListener as records
 * indices.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.base.BaseApplication;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.DocAnnotation;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.DocAnnotationTable;
import com.dorvador.ofdreader.thumbnail.ThumbnailCache;
import com.dorvador.ofdreader.util.DateFormatUtil;
import com.dorvador.ofdreader.util.FileSizeUtil;
import com.dorvador.ofdreader.util.IntListUtils;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.ThemeHelper;
import com.dorvador.ofdreader.widget.DoubleLineTextView;
import callback.FileResultCallback;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class RecentlyReadGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from setRecords, so the checkbox listener's setCheck calls change the
     * caller's own record objects.
     */
    private List<RecentlyReadDoc> records;
    private Context context;

    /**
     * Holds only the cell most recently inflated by onCreateViewHolder.
     */
    private View gridItemView;

    /**
     * View type codes: 0 for record cells, 2 for the header and 1 for the footer. getItemViewType
     * returns them and both onCreateViewHolder and onBindViewHolder compare against them, so the
     * three values must stay distinct.
     */
    private int normalViewType = 0;
    public int headerViewType = 2;
    public int footerViewType = 1;
    private View headerView;
    private View footerView;

    /**
     * Captured from the first parent passed to onCreateViewHolder and kept after that.
     */
    private RecyclerView recyclerView;

    private ItemActionListener listener;

    private boolean editMode;
    ThemeHelper themeHelper;
    /**
     * Keyed by document path. Binding reads it, evicts entries flagged for update, and stores
     * decoded day-mode thumbnails.
     */
    private LruCache<String, Bitmap> thumbnailCache;
    /**
     * When true, item clicks bypass the MethodCallGuard check, and cells show the select box
     * instead of the star, with star and more button disabled.
     */
    private boolean allowRapidClick;
    private boolean noThumbnail;

    /**
     * With a header, one is subtracted, e.g. adapter position 3 becomes records index 2. An empty
     * records list returns 0 for any position.
     */
    private int toDataPosition(int position) {
        if (records.size() == 0)//没有数据
            return 0;
        int dataPosition;
        if (headerView != null) {
            dataPosition = position - 1;
        } else {
            dataPosition = position;
        }
        return dataPosition;
    }

    @Override
    public int getItemCount() {
        // Counts records plus one row each for the header and footer when they are set.
        int count = records != null ? records.size() : 0;
        if (headerView != null)
            count++;
        if (footerView != null)
            count++;
        return count;
    }

    /**
     * With a header, a footer and 5 records the count is 7: position 0 is the header, position 6
     * the footer, and positions 1 to 5 are record cells.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0)//塞头视图
            return headerViewType;
        if (footerView != null && position == getItemCount() - 1)//塞尾视图
            return footerViewType;
        return normalViewType;
    }

    /**
     * Only stores the view. getItemCount includes it from the next refresh the caller triggers.
     */
    public void setFooterView(View footer) {
        footerView = footer;
    }

    /**
     * Every record shifts by one position when a header is added or removed, so the whole list is
     * rebound.
     */
    public void setHeaderView(View header) {
        headerView = header;
        RecentlyReadGridAdapter.this.notifyDataSetChanged();
    }

    /**
     * Replaces the list reference without notifying, so the caller must refresh the adapter after
     * calling this.
     */
    public void setRecords(List<RecentlyReadDoc> list) {
        records = list;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        RecentlyReadGridAdapter.this.notifyDataSetChanged();
    }

    public void setItemActionListener(ItemActionListener itemListener) {
        this.listener = itemListener;
    }


    public void setAllowRapidClick(boolean allowRapidClick) {
        this.allowRapidClick = allowRapidClick;
    }


    public RecentlyReadGridAdapter(Context context, LruCache<String, Bitmap> thumbnailCache) {
        super();
        this.context = context;
        themeHelper = ThemeHelper.getInstance(context);
        this.thumbnailCache = thumbnailCache;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Header and footer holders return at once. Record cells get drawables, background, thumbnail,
     * listeners, labels, mode controls and read progress, in that order.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == headerViewType || viewType == footerViewType) {
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Checkbox drawables are reset on every bind, so a recycled holder always starts from the
        // same button images.
        viewHolder.starBox.setButtonDrawable(R.drawable.select_star);
        viewHolder.selectBox.setButtonDrawable(R.drawable.bg_select);
        RecentlyReadDoc curItem = records.get(toDataPosition(position));

        themeHelper.applyBackground(viewHolder.itemView, R.attr.mainBackground);

        // A record without a document returns here after the background is set. The recycled
        // holder's earlier text, image and listeners are left in place.
        if (curItem == null || curItem.getOfdDoc() == null) return;
        int leftMarginDp = 60;
        // Thumbnail width is half the screen width after subtracting 60 dp. For example, if the
        // screen width is 1080 and dip2Px(60) gives 180, the width is (1080 - 180) / 2 = 450.
        float mWidth = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2Px(context, leftMarginDp)) / 2f;
        // The old bitmap is cleared and the holder is tagged with its records index. A load
        // finishing after the holder has been recycled then sees a different tag and is ignored.
        viewHolder.thumbnail.setImageBitmap(null);
        viewHolder.thumbnail.setTag(toDataPosition(position));

        // Looks up the annotation row for this document path. querySingle gives null when no row
        // matches, and then the cached thumbnail is kept.
        DocAnnotation thumbnailAdapter = new Select().from(DocAnnotation.class).where(DocAnnotationTable.OFD_DOC_PATH.eq(curItem.getOfdDoc().getPath())).querySingle();

        // A record needing an update evicts the cached bitmap, so this document's thumbnail is
        // loaded again rather than reused.
        if (thumbnailAdapter != null && thumbnailAdapter.isNeedUpdate()) {
            thumbnailCache.remove(curItem.getOfdDoc().getPath());
        }
        if (thumbnailCache.get(curItem.getOfdDoc().getPath()) == null) {
            // With noThumbnail set, a cache miss leaves the image empty and no load starts.
            if (!noThumbnail) {
                // The records index is passed along and returned as loadedPosition, to be compared
                // with the holder's tag.
                ThumbnailCache.getInstance(context).loadRecentThumbnail(toDataPosition(position), curItem, mWidth, new FileResultCallback() {
                    @Override
                    public void onResult(int loadedPosition, File file) {
//                        回调需要判断薄难免错位
                        if (loadedPosition == (int) viewHolder.thumbnail.getTag()) {
                            // In night mode the decoded file is drawn over the night render colour
                            // by OfdUtils.addBackgroundColor and is not cached, so each bind loads
                            // it again. In day mode a non-null decoded bitmap is shown and stored
                            // under the path.
                            if (AppSP.getBoolean("set_daynight")) {
                                viewHolder.thumbnail.setImageBitmap(
                                        OfdUtils.addBackgroundColor(BaseApplication.getAppContext().getResources().getColor(R.color.render_background_night), BitmapFactory.decodeFile(file.getAbsolutePath())));
                            } else {
                                Bitmap mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                viewHolder.thumbnail.setImageBitmap(mBitmap);
                                if (mBitmap != null)
                                    thumbnailCache.put(curItem.getOfdDoc().getPath(), mBitmap);
                            }
                        }

                    }

                });
            }

        } else {
            // Cache hit: the stored bitmap is shown at once, with no load.
            viewHolder.thumbnail.setImageBitmap(thumbnailCache.get(curItem.getOfdDoc().getPath()));
        }

        File file = new File(curItem.getOfdDoc().getPath());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click is forwarded when rapid clicks are allowed or MethodCallGuard does not
                // suppress this view id.
                if (allowRapidClick || !MethodCallGuard.isSuppressed(viewHolder.itemView.getId())) {
                    if (listener != null)
                        listener.onItemClick(toDataPosition(position));
                }
            }
        });
        // Returning true consumes the long press, so no ordinary click follows it.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onItemLongClick(toDataPosition(position));
                return true;
            }

        });

        viewHolder.nameView.setText(file.getName());
        viewHolder.timeView.setText(DateFormatUtil.formatRelativeTime(curItem.getLastReadTime()));
        viewHolder.sizeView.setText(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(file)));

        // Everything after the last dot, e.g. "a.b.OFD" gives "OFD", which matches ofd
        // case-insensitively. A path without a dot has lastIndexOf -1, so the whole path is
        // compared and falls to the hidden branch.
        String format = file.getPath().substring(file.getPath().lastIndexOf(".") + 1);
        if ("ofd".equalsIgnoreCase(format)) {
            viewHolder.formatView.setText("ofd");
        } else if ("png".equalsIgnoreCase(format)) {
            viewHolder.formatView.setText("png");
        } else if ("jpg".equalsIgnoreCase(format)) {
            viewHolder.formatView.setText("jpg");
        } else if ("pdf".equalsIgnoreCase(format)) {
            viewHolder.formatView.setText("pdf");
        } else {
            viewHolder.formatView.setVisibility(View.GONE);
        }
        if (allowRapidClick) {
            viewHolder.selectBox.setVisibility(View.VISIBLE);
            viewHolder.starBox.setVisibility(View.GONE);
            // The listener is cleared before setChecked. Otherwise setting the recycled box's
            // state would fire the listener left from the holder's previous record.
            viewHolder.selectBox.setOnCheckedChangeListener(null);
            viewHolder.selectBox.setChecked(curItem.isCheck());
            viewHolder.starBox.setEnabled(false);
            //更多按钮
            viewHolder.moreButton.setEnabled(false);
        } else {
            viewHolder.selectBox.setVisibility(View.GONE);
            viewHolder.starBox.setVisibility(View.VISIBLE);
            //启星标
            viewHolder.starBox.setEnabled(true);
            //更多按钮
            viewHolder.moreButton.setEnabled(true);
        }
        // The star shows the record's mark flag in both modes.
        if (curItem.isMark()) {
            viewHolder.starBox.setChecked(true);
        } else {
            viewHolder.starBox.setChecked(false);
        }

        // A user toggle stores the new state in the record and then reports the records index.
        viewHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewHolder.selectBox.setChecked(isChecked);
                curItem.setCheck(isChecked);
                listener.onCheckChanged(toDataPosition(position));
            }
        });

        viewHolder.starBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onStarClick(toDataPosition(position));
            }
        });
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onMoreClick(toDataPosition(position));
            }
        });
//        阅读百分比
        String readProgress;
//        获取已读页数
        if (curItem.getReadPages() != null && IntListUtils.parseIntList(curItem.getReadPages()).length != 0) {
            // Progress is the count of read pages parsed from getReadPages, times 100, divided by
            // the page count, then rounded by %.0f. For example, 3 read pages of 8 gives 37.5,
            // shown as 已读38%. A page count of 0 shows 空文档 instead, and missing or empty read pages
            // show 未读.
            if (curItem.getPageCount() == 0) {
                viewHolder.percentView.setText("空文档");
            } else {
                readProgress = String.format(Locale.getDefault(), "%.0f", (double) IntListUtils.parseIntList(curItem.getReadPages()).length * 100 / (curItem.getPageCount()));
                viewHolder.percentView.setText("已读" + readProgress + "%");
            }


        } else {
            viewHolder.percentView.setText("未读");
        }

    }

    /**
     * Header and footer rows wrap the stored views in anonymous holders. Every other type inflates
     * recently_grid_item without attaching it to the parent.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
        }
        if (viewType == headerViewType) {
            return new RecyclerView.ViewHolder(headerView) {

            };
        }
        if (viewType == footerViewType) {
            return new RecyclerView.ViewHolder(footerView) {

            };
        }
        gridItemView = LayoutInflater.from(context).inflate(R.layout.recently_grid_item, parent, false);
        return new ViewHolder(gridItemView);
    }


    /**
     * The id is the adapter position, so it belongs to the slot and not to a particular record.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each cell view once, when the holder is created, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        DoubleLineTextView nameView;
        TextView sizeView;
        TextView timeView;
        TextView percentView;
        TextView formatView;

        CheckBox selectBox;
        CheckBox starBox;

        ImageView moreButton;

        public ViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imageView);
            nameView = (DoubleLineTextView) view.findViewById(R.id.textView);
            percentView = (TextView) view.findViewById(R.id.readPercent);
            sizeView = (TextView) view.findViewById(R.id.ofdFileSize);
            timeView = (TextView) view.findViewById(R.id.addTime);
            formatView = (TextView) view.findViewById(R.id.format);

            starBox = (CheckBox) view.findViewById(R.id.image_star);
            selectBox = (CheckBox) view.findViewById(R.id.radioButton);
            moreButton = (ImageView) view.findViewById(R.id.image_more);

        }

    }

    /**
     * Every position passed to these callbacks is a records index from toDataPosition, not an
     * adapter position.
     */
    public interface ItemActionListener {
        void onItemClick(int position);

        void onStarClick(int position);

        void onMoreClick(int position);

        void onItemLongClick(int position);

        void onCheckChanged(int position);

    }

}
