/*
 * Shows a grid of page images, each sized from a fixed width, with a numbered label and a checkbox
 * whose state is kept per position in a map outside the views. Binding reads that map to restore
 * checks and styles on recycled rows, and a tap on the checkbox area writes to it.
 * getSelectedModels reads the map back in list order. Clicks, long clicks and check toggles go to
 * an optional listener, and the first created holder registers a scroll listener that rebinds
 * every row once scrolling stops.
 */
package com.dorvador.ofdreader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.ImageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageEditorAdapter extends RecyclerView.Adapter<ImageEditorAdapter.ViewHolder> {
    private Context context;
    private List<ImageModel> imageModels;
    private int itemWidth;
    /**
     * Check state is keyed by list index rather than by model, so it follows positions; every
     * index is reset to false whenever the list is set.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private List<ImageModel> selectedModels = new ArrayList<>();
    private OnImageItemListener itemListener;
    private RecyclerView recyclerView;
    /**
     * itemWidth is the pixel width applied to each image; the height is derived from it in
     * onBindViewHolder.
     */
    public ImageEditorAdapter(Context context, List<ImageModel> imageModels, int itemWidth) {
        this.context = context;
        this.imageModels = imageModels;
        this.itemWidth = itemWidth;
        initCheckedStates();
    }

    @Override
    public int getItemCount() {
        return imageModels.size();
    }

    /**
     * Rebuilds the shared selectedModels list on every call, walking indices 0 to size-1 so
     * selection order matches list order; indices missing from the map count as unchecked. The
     * same list instance is returned each time, so a later call changes what an earlier caller
     * holds.
     */
    public List<ImageModel> getSelectedModels() {
        selectedModels.clear();
        for (int i = 0; i < imageModels.size(); i++) {
            if (checkedStates.get(i) != null) {
                if (checkedStates.get(i)) {
                    selectedModels.add(imageModels.get(i));
                }
            }
        }
        return selectedModels;
    }

    /**
     * Writes false for each index of the current list; keys beyond the current size stay in the
     * map, but getSelectedModels never reads past the list size.
     */
    public void initCheckedStates() {
        for (int i = 0; i < imageModels.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    /**
     * Selected rows get the ofd_bg colour and bg_rectangle2, unselected rows text_black and
     * bg_rectangle; both branches set both values, so a recycled view keeps nothing of its other
     * state.
     */
    private void updateItemStyle(ViewHolder holder, boolean selected) {
        if (selected) {
            holder.indexText.setTextColor(ContextCompat.getColor(context, R.color.ofd_bg));
            holder.imageView.setBackgroundResource(R.drawable.bg_rectangle2);
        } else {
            holder.indexText.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            holder.imageView.setBackgroundResource(R.drawable.bg_rectangle);
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ImageModel imageModel = imageModels.get(position);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        params.width = itemWidth;
        // Height is 1.5 times the width, e.g. a width of 200 px gives 300 px, truncated to an int.
        params.height = (int) (itemWidth * 1.5);

        // The label is 1-based, so position 0 shows "1".
        holder.indexText.setText(String.valueOf(position + 1));
        holder.checkBox.setButtonDrawable(R.drawable.merge_bg_select);

        // Disk caching is off, so each bind loads the image from its path again.
        Glide.with(context)
                .load(imageModel.getPath())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(holder.imageView);

        // Toggles the box by hand and then stores the new state under the position captured at
        // bind time, while the listener is given the holder's current adapter position.
        holder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    updateItemStyle(holder, false);
                } else {
                    holder.checkBox.setChecked(true);
                    updateItemStyle(holder, true);
                }
                checkedStates.put(position, holder.checkBox.isChecked());
                if (itemListener != null) {
                    itemListener.onCheckToggled(holder.getAdapterPosition());
                }

            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(position, holder);
                }
                // Returning false marks the long press as not consumed.
                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });

        // An index with no entry, e.g. one added after the map was filled, is treated as unchecked
        // and recorded before the box is set from the map.
        if (checkedStates.get(position) == null) {
            checkedStates.put(position, false);
        }
        holder.checkBox.setChecked(checkedStates.get(position));
        updateItemStyle(holder, holder.checkBox.isChecked());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first call registers the listener, so it is added once; the cast requires the
        // parent view to be the RecyclerView itself.
        if (recyclerView == null) {
            recyclerView = (RecyclerView)parent;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // When scrolling comes to rest, every row is rebound, which reapplies
                        // sizes, images and check styles.
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
        View view = LayoutInflater.from(context).inflate(R.layout.file_extract_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout checkBoxLayout;
        CheckBox checkBox;
        ImageView imageView;
        TextView indexText;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            indexText = (TextView) itemView.findViewById(R.id.text);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            checkBoxLayout = (LinearLayout) itemView.findViewById(R.id.checkBox_layout);
        }
    }

    /**
     * Replacing the list also clears every selection; the map is reset in the same call, before
     * the rows bind again in a later layout pass.
     */
    public void setImageModels(List<ImageModel> imageModels) {
        this.imageModels = imageModels;
        notifyDataSetChanged();
        initCheckedStates();
    }

    /**
     * Callbacks for the hosting screen; onCheckToggled fires after the map has been updated.
     */
    public interface OnImageItemListener{
        void onCheckToggled(int position);
        void onItemLongClick(int position, ViewHolder holder);
        void onItemClick(int position);
    }

    public void setItemListener(OnImageItemListener listener) {
        this.itemListener = listener;
    }
}
