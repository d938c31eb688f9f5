/*
 * Shows colour swatches in a RecyclerView, tracks which one is selected and reports taps to an
 * OnColorSelectedListener. setColors must run before the list is bound. It stores the colour list
 * and, through selectColor, fills selectedMap with one flag per position. Binding reads those
 * flags to choose the selection marker. A tap clears all flags, sets its own flag and passes the
 * raw list value to the listener. The first holder creation captures the parent RecyclerView and
 * adds a scroll listener that rebinds every row once scrolling stops.
 */
package com.dorvador.ofdreader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.OfdUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorDialogAdapter extends RecyclerView.Adapter<ColorDialogAdapter.ViewHolder> {

    private Context context;
    private OnColorSelectedListener listener;
    private List<Integer> colorList; // 颜色列表
    private RecyclerView recyclerView;
    /**
     * Keyed by list position, not by colour value. selectColor writes an entry for each position,
     * and onBindViewHolder unboxes that entry directly.
     */
    private HashMap<Integer, Boolean> selectedMap = new HashMap<>(); // 记录每个颜色的勾选状态

    public ColorDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Checks each position whose stored value equals selectedColor and unchecks the rest, so
     * duplicates of the same colour are all checked. The Integer from the list is unboxed for the
     * comparison with the int.
     */
    private void selectColor(int selectedColor) {
        for (int i = 0; i < colorList.size(); i++) {
            if (colorList.get(i) == selectedColor) {
                // 选中该颜色
                selectedMap.put(i, true);
            } else {
                // 取消选中该颜色
                selectedMap.put(i, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setColors has supplied a list.
        return colorList == null ? 0 : colorList.size();
    }

    /**
     * Only resets entries already present in selectedMap and adds none, so every position keeps
     * its key. It then rebinds all rows so the markers disappear.
     */
    public void clearSelection() {
        for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
            entry.setValue(false);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ColorDialogAdapter.ViewHolder holder, int position) {
        // The drawn colour is the list value mapped through OfdUtils.paletteColor. The two colour
        // checks below compare against this mapped value, not the raw one.
        int color = OfdUtils.paletteColor(colorList.get(position));
        holder.colorView.setBackgroundColor(color);
        // Other colours show selectIcon with color_select2 only when selected. The two colours
        // parsed below invert this. When selected, the swatch itself gets the color_select
        // background and the icon hides. When unselected, the icon shows color_select3.
        if (selectedMap.get(position)) {
            // 选中该颜色
            if (Color.parseColor("#FCFCFC") == color || Color.parseColor("#FEFFFE") == color) {
                holder.colorView.setBackgroundResource(R.drawable.color_select);
                holder.selectIcon.setVisibility(View.GONE);
            } else {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectIcon.setBackgroundResource(R.drawable.color_select2);
            }
        } else {
            // 取消选中该颜色
            if (Color.parseColor("#FCFCFC") == color || Color.parseColor("#FEFFFE") == color) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectIcon.setBackgroundResource(R.drawable.color_select3);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the icon at once. clearSelection only schedules a rebind, so the flag put
                // afterwards for the bind-time position is what the next bind reads.
                holder.selectIcon.setVisibility(View.VISIBLE);
                clearSelection();
                selectedMap.put(position, true); // 选中该颜色
                if (listener != null) {
                    // Reports the raw list value, not the paletteColor-mapped one shown on screen.
                    listener.onColorSelected(colorList.get(position)); // 回调颜色值
                }
            }
        });
    }

    @Override
    public ColorDialogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the first holder creation registers the scroll listener, so it is added once per
        // adapter. The cast requires the parent to be a RecyclerView.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_dialog, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only stores the list and marks the selection. It sends no notify, so rows already bound keep
     * their old state until they are rebound.
     */
    public void setColors(List<Integer> colors, int selectedColor) {
        this.colorList = colors;
        selectColor(selectedColor);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView colorView;
        ImageView selectIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.image);
            selectIcon = itemView.findViewById(R.id.color_select);
        }
    }

    /**
     * 颜色选择监听器
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color); // 颜色被选中的回调方法
    }

    // 设置颜色选择监听器
    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

}
