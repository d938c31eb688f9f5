/*
 * Shows bookmarks as swipeable rows with a name and a one-based page number. Swiping a row open
 * reveals rename and delete buttons. Tapping the row surface closes any open row, or reports a
 * click when none is open. Each action reports the bound position to the listener and then closes
 * open rows. mItemManger, inherited from the swipe adapter, tracks which rows are open and is
 * given every row through bindView. Passing swipeable as false disables swiping on every row,
 * which leaves only plain clicks.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.swipelayout.SwipeLayout;
import com.dorvador.commonlibs.swipelayout.adapters.RecyclerSwipeAdapter;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdview.document.models.OFDBookMark;

import java.util.List;

/**
 * 书签带编辑功能adapter
 */
public class BookMarkAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Must not be null: getItemCount calls size() on it directly.
     */
    private List<OFDBookMark> bookMarks;
    /**
     * Fixed at construction. When false, every bound row has swiping turned off.
     */
    private boolean swipeable;
    private OnBookMarkActionListener listener;

    public interface OnBookMarkActionListener {
        void onItemClick(int position);
        void onRenameClick(int position);
        void onDeleteClick(int position);
    }

    public void setListener(OnBookMarkActionListener listener) {
        this.listener = listener;
    }

    public BookMarkAdapter(Context context, List<OFDBookMark> bookMarks, boolean swipeable) {
        this.context = context;
        this.bookMarks = bookMarks;
        this.swipeable = swipeable;
    }

    @Override
    public int getItemCount() {
        return bookMarks.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swip;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder always returns this ViewHolder type, so every created row passes this
        // check.
        if (holder instanceof  ViewHolder){
            ViewHolder viewHolder = (ViewHolder)holder;
            // Only disables swiping, never enables it. This is consistent because the flag is the
            // same for every row of one adapter.
            if (!swipeable) {
                viewHolder.swipeLayout.setSwipeEnabled(false);
            }
            viewHolder.contentText.setText(bookMarks.get(position).getName());
            // Pages are stored from zero and shown from one, so page 4 is displayed as "第5页".
            viewHolder.pageText.setText("第" + (bookMarks.get(position).getPage() + 1) + "页");
            viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first open-item entry being other than -1 means some row is swiped open.
                    // The tap then only closes rows instead of reporting a click.
                    if (mItemManger.getOpenItems().get(0) != -1) {
                        closeAllItems();
                    } else {
                        if (listener!=null) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
            viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        listener.onDeleteClick(position);
                    }
                    // Closes open rows after the listener runs, even when no listener is set.
                    mItemManger.closeAllItems();
                }
            });
            viewHolder.renameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        listener.onRenameClick(position);
                    }
                    // Rename also closes the open row, so the edit takes place with the list
                    // collapsed.
                    mItemManger.closeAllItems();
                }
            });
            // Must run on every bind so that a recycled holder takes on the open or closed state
            // of its new position.
            mItemManger.bindView(viewHolder.itemView, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bookmark_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        SwipeLayout swipeLayout;
        TextView contentText;
        TextView pageText;
        TextView renameText;
        TextView deleteText;

        public ViewHolder(View view) {
            super(view);
            swipeLayout = view.findViewById(R.id.swip);
            contentText = view.findViewById(R.id.content);
            pageText = view.findViewById(R.id.page_nb);
            renameText = view.findViewById(R.id.swip_rename);
            deleteText = view.findViewById(R.id.swip_delete);
        }

    }
}
