/*
 * Binds annotation tool models to tappable icon rows; a tap reports the row position to the
 * listener. A checked model shows the second icon that MenuIcons gives for its mode, on a
 * background colour that OfdUtils derives from the "Paint" preferences. An unchecked model shows
 * the first icon on a fixed colour that depends on the display mode. setItems only replaces the
 * list and the mode, so the caller must refresh the view after calling it.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.AnnotationItemModel;
import com.dorvador.ofdreader.util.MenuIcons;
import com.dorvador.ofdreader.util.OfdUtils;

import java.util.List;

public class AdsorptionAdapter extends RecyclerView.Adapter<AdsorptionAdapter.ViewHolder> {

    private final static String TAG = "RecentlyReadListAdapter";

    private OnItemClickListener listener;
    private List<AnnotationItemModel> items;

    /**
     * Supplied together with the items. Only the value 4 changes anything, and only for the
     * background of unchecked icons.
     */
    private int displayMode;

    private Context context;

    View inflatedView;

    /**
     * The "Paint" preferences file, which OfdUtils.annotationColor reads to colour checked tools.
     */
    private SharedPreferences prefs;

    public AdsorptionAdapter(Context context) {
        prefs = context.getSharedPreferences("Paint", Context.MODE_PRIVATE);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(AdsorptionAdapter.ViewHolder holder, final int position) {
        AnnotationItemModel ofdHotspot = items.get(position);
        // icons[0] is shown for the unchecked state and icons[1] for the checked state, so the
        // array needs at least two entries.
        int[] icons= MenuIcons.getMenuIcons(ofdHotspot.getMode());
        if(ofdHotspot.isChecked()){
            holder.imageView.setImageResource(icons[1]);
            // The background colour is looked up per bind, so a changed paint preference shows up
            // once the row is rebound.
            holder.imageView.setBackgroundColor(OfdUtils.annotationColor(items.get(position).getMode(),prefs));
            holder.lineLayout.setBackgroundResource(R.drawable.annotation_bg_select);
        }else{
            holder.imageView.setImageResource(icons[0]);
            // Display mode 4 gets a plain white background; any other mode gets the translucent
            // gray ARGB colour.
            if(4 == displayMode) {
                holder.imageView.setBackgroundColor(Color.parseColor("#ffffff"));
            }else {
                holder.imageView.setBackgroundColor(Color.parseColor("#66808080"));
            }
            holder.lineLayout.setBackgroundResource(R.drawable.annotation_bg_normal);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the first tap. It receives the position captured
                // at bind time.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public AdsorptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.adsorption_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflatedView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Before setItems is called the list is null, which gives an empty list.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the model when items move.
        return position;
    }

    /**
     * 设置值
     */
    public void setItems(List<AnnotationItemModel> list, int displayMode) {
        items = list;
        this.displayMode = displayMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        LinearLayout lineLayout;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            lineLayout =view.findViewById(R.id.line);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
