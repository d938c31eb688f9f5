/*
 * Shows recently read document records as list rows in a RecyclerView, with optional header and
 * footer rows at the ends. Each row shows the file name, relative read time, size, an icon chosen
 * by file extension and the read progress, plus swipe action views for star, rename, share and
 * delete. selectMode swaps the star and more button for a checkbox, and hideActions then hides
 * star and more button on top of that. Every tap is reported to a ListItemListener as a records
 * index. setHeaderView and setFooterView refresh the list; setRecords and setSelectMode need a
 * refresh from the caller.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.util.DateFormatUtil;
import com.dorvador.ofdreader.util.FileSizeUtil;
import com.dorvador.ofdreader.util.IntListUtils;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.ThemeHelper;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class RecentlyReadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String logTag = "RecentlyReadListAdapter";
    private List<RecentlyReadDoc> records;
    private Context context;

    private View listItemView;

    /**
     * View type codes: 0 for record rows, 2 for the header and 1 for the footer. They are compared
     * in getItemViewType, onCreateViewHolder and onBindViewHolder, so they must stay distinct.
     */
    private int normalViewType = 0;
    private int headerViewType = 2;
    private int footerViewType = 1;
    private View headerView;
    private View footerView;

    private RecyclerView recyclerView;

    private ListItemListener listener;

    //是否处于多选状态
    private boolean selectMode = false;

    private boolean enableItemMenu = true;
    ThemeHelper themeHelper;
    private LruCache<String, Bitmap> thumbnailCache;
    private boolean multiSelect;
    /**
     * Applied after the select-mode branch during binding, so it hides star and more button in
     * either mode.
     */
    private boolean hideActions;


    /**
     * With a header, one is subtracted, e.g. adapter position 1 becomes records index 0. Header
     * and footer positions return from onBindViewHolder before reaching this.
     */
    private int toDataPosition(int position) {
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
        int count = records != null ? records.size() : 0;
        if (headerView != null) count++;
        if (footerView != null) count++;
        return count;
    }

    /**
     * With only a header and 3 records the count is 4: position 0 is the header and positions 1 to
     * 3 are records. No position is a footer.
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
     * Adding or removing either extra row changes the count or shifts positions, so both setters
     * rebind everything.
     */
    public void setFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
    }

    public void setHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    public void setHideActions(boolean hideActions) {
        this.hideActions = hideActions;
    }

    /**
     * Replaces the reference without notifying, so the caller must refresh the adapter. The
     * checkbox listener writes check flags into these same record objects.
     */
    public void setRecords(List<RecentlyReadDoc> list) {
        records = list;
    }


    public void setListItemListener(ListItemListener itemListener) {
        this.listener = itemListener;
    }

    /**
     * Only stores the flag. Rows switch between checkbox and star layouts when they are next
     * bound.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setEnableItemMenu(boolean enableItemMenu) {
        this.enableItemMenu = enableItemMenu;
    }

    public RecentlyReadListAdapter(Context context, LruCache<String, Bitmap> thumbnailCache) {
        super();
        this.context = context;
        themeHelper = ThemeHelper.getInstance(context);
        this.thumbnailCache = thumbnailCache;
    }

    /**
     * Header and footer holders return at once. Record rows get drawables and theme colours, then
     * texts, icon, mode controls, progress and listeners.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == headerViewType || viewType == footerViewType) {
            return;
        }
        RecentlyReadDoc curItem = records.get(toDataPosition(position));
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.starBox.setButtonDrawable(R.drawable.select_star);
        viewHolder.selectBox.setButtonDrawable(R.drawable.bg_select);
        // Theme colours are applied before the null check, so even a row without a document gets
        // current theme colours.
        themeHelper.applyBackground(viewHolder.itemLayout, R.attr.mainBackground);
        themeHelper.applyTextColor(viewHolder.nameView, R.attr.blackTextColor);
        themeHelper.applyTextColor(viewHolder.percentView, R.attr.defaultTextColor);
        themeHelper.applyTextColor(viewHolder.sizeView, R.attr.defaultTextColor);
        // A record without a document stops here, keeping the recycled holder's earlier texts and
        // listeners.
        if (curItem == null || curItem.getOfdDoc() == null) return;

        File file = new File(curItem.getOfdDoc().getPath());
        viewHolder.nameView.setText(file.getName());
        viewHolder.timeView.setText(DateFormatUtil.formatRelativeTime(curItem.getLastReadTime()));
        viewHolder.sizeView.setText(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(file)));

        // Everything after the last dot, e.g. "report.PDF" gives "PDF". A path without a dot
        // compares the whole path and matches nothing.
        String format = file.getPath().substring(file.getPath().lastIndexOf(".") + 1);
        // Only ofd, png and pdf set a background here. Any other extension, jpg included, leaves
        // the holder's current background as it is.
        if ("ofd".equalsIgnoreCase(format)) {
            viewHolder.thumbnail.setBackgroundResource(R.drawable.list_ofd);

        } else if ("png".equalsIgnoreCase(format)) {
            viewHolder.thumbnail.setBackgroundResource(R.drawable.list_image);
        }  else if ("pdf".equalsIgnoreCase(format)) {
            viewHolder.thumbnail.setBackgroundResource(R.drawable.list_pdf);
        }
        if (selectMode) {
            viewHolder.selectBox.setVisibility(View.VISIBLE);
            viewHolder.starBox.setVisibility(View.INVISIBLE);
            viewHolder.moreButton.setVisibility(View.GONE);
            // The listener is cleared before setChecked, so restoring the record's check state
            // does not fire the listener left from a previous bind.
            viewHolder.selectBox.setOnCheckedChangeListener(null);
            viewHolder.selectBox.setChecked(curItem.isCheck());
            viewHolder.starBox.setEnabled(false);
        } else {
            viewHolder.selectBox.setVisibility(View.INVISIBLE);
            viewHolder.starBox.setVisibility(View.VISIBLE);
            viewHolder.moreButton.setVisibility(View.VISIBLE);
            //启用星标
            viewHolder.starBox.setEnabled(true);
        }
        // The star checkbox and the swipe star caption both follow the mark flag, so the swipe
        // view offers to remove a star that is already set.
        if (curItem.isMark()) {
            viewHolder.starBox.setChecked(true);
            viewHolder.starSwipe.setText("取消星标");
        } else {
            viewHolder.starBox.setChecked(false);
            viewHolder.starSwipe.setText("星标");
        }


//        阅读百分比
        String readProgress;
//        获取已读页数
        if (curItem.getReadPages() != null && IntListUtils.parseIntList(curItem.getReadPages()).length != 0) {
            // Progress is the read page count times 100 over the page count, rounded by %.0f. For
            // example, 1 read page of 3 gives 33.33, shown as 已读33%. A page count of 0 shows 空文档,
            // and missing or empty read pages show 未读.
            if (curItem.getPageCount() == 0) {
                viewHolder.percentView.setText("空文档");
            } else {
                readProgress = String.format(Locale.getDefault(), "%.0f", (double) IntListUtils.parseIntList(curItem.getReadPages()).length * 100 / (curItem.getPageCount()));
                viewHolder.percentView.setText("已读" + readProgress + "%");
            }

        } else {
            viewHolder.percentView.setText("未读");
        }

        // This runs after the mode branch and the progress text, so star and more button stay
        // hidden even where that branch made them visible.
        if (hideActions) {
            viewHolder.starBox.setVisibility(View.GONE);
            viewHolder.moreButton.setVisibility(View.GONE);
        }

        // A user toggle writes the new state into the record and then reports the records index.
        viewHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewHolder.selectBox.setChecked(isChecked);
                curItem.setCheck(isChecked);
                listener.onCheckChanged(toDataPosition(position));
            }
        });
        // Returning true consumes the long press, so the row's click listener does not also fire.
        viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null)
                    listener.onItemLongClick(toDataPosition(position));
                return true;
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

        // Each swipe action reports the same records index as the row's other controls, and does
        // nothing while no listener is set.
        viewHolder.starSwipe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onStarSwipeClick(toDataPosition(position));
            }
        });
        viewHolder.renameSwipe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRenameClick(toDataPosition(position));
            }
        });
        viewHolder.shareSwipe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onShareClick(toDataPosition(position));
            }
        });
        viewHolder.deleteSwipe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDeleteClick(toDataPosition(position));
            }
        });
        // Outside select mode a click suppressed by MethodCallGuard is dropped. In select mode
        // every click reaches the listener.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!selectMode&&MethodCallGuard.isSuppressed(viewHolder.itemLayout.getId()))
                    return;
                if (listener != null)
                    listener.onItemClick(toDataPosition(position));
            }
        });

    }

    /**
     * Header and footer rows wrap the stored views in anonymous holders. Record rows inflate
     * item_linearhorizontal_recentlyreadofd without attaching it to the parent.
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
        listItemView = LayoutInflater.from(context).inflate(R.layout.item_linearhorizontal_recentlyreadofd, parent, false);
        return new ViewHolder(listItemView);
    }


    /**
     * The id is the adapter position, so it belongs to the slot and not to a particular record.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the row views once, when the holder is created, including the swipe action views
     * and the clickable list_item layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameView;
        TextView timeView;
        TextView percentView;
        TextView sizeView;
        LinearLayout itemLayout;

        CheckBox selectBox;
        CheckBox starBox;

        ImageView moreButton;

        LinearLayout footerLayout;
        TextView starSwipe;
        TextView renameSwipe;
        TextView shareSwipe;
        TextView deleteSwipe;

        public ViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imageView);
            nameView = (TextView) view.findViewById(R.id.textView);
            percentView = (TextView) view.findViewById(R.id.readPercent);
            footerLayout = view.findViewById(R.id.footer_layout);
            sizeView = (TextView) view.findViewById(R.id.ofdFileSize);

            starSwipe = view.findViewById(R.id.swip_star);
            renameSwipe = view.findViewById(R.id.swip_rename);
            shareSwipe = view.findViewById(R.id.swip_share);
            deleteSwipe = view.findViewById(R.id.swip_delete);
            timeView = (TextView) view.findViewById(R.id.addTime);

            selectBox = (CheckBox) view.findViewById(R.id.radioButton);
            starBox = (CheckBox) view.findViewById(R.id.image_star);
            moreButton = (ImageView) view.findViewById(R.id.image_more);
            itemLayout = view.findViewById(R.id.list_item);
        }

    }


    /**
     * All positions passed to these callbacks are records indices from toDataPosition, not adapter
     * positions.
     */
    public interface ListItemListener {
        void onItemClick(int position);

        void onStarClick(int position);

        void onMoreClick(int position);

        void onItemLongClick(int position);

        void onCheckChanged(int position);

        void onDeleteClick(int position);

        void onRenameClick(int position);

        void onStarSwipeClick(int position);

        void onShareClick(int position);
    }

    /**
     * Every method is empty, so a subclass can override only the callbacks it needs and leave the
     * rest doing nothing.
     */
    public static class EmptyListItemListener implements ListItemListener {
        @Override
        public void onItemClick(int position) {

        }

        @Override
        public void onStarClick(int position) {

        }

        @Override
        public void onMoreClick(int position) {

        }

        @Override
        public void onItemLongClick(int position) {

        }

        @Override
        public void onCheckChanged(int position) {

        }

        @Override
        public void onDeleteClick(int position) {

        }

        @Override
        public void onRenameClick(int position) {

        }

        @Override
        public void onStarSwipeClick(int position) {

        }

        @Override
        public void onShareClick(int position) {

        }
    }

}
