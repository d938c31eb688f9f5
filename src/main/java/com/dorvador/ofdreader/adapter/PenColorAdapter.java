/*
 * Shows the pen palette as round swatches. Each row's background is an oval filled with the
 * model's color, and its image is a selected or unselected overlay. setItems swaps the backing
 * list without notifying, so the caller must call notifyDataSetChanged afterwards for the grid to
 * redraw. Rows are recycled through the holder in the view tag.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.PenSetColorModel;

import java.util.List;

public class PenColorAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<PenSetColorModel> items;

    public PenColorAdapter(Context context, List<PenSetColorModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public PenSetColorModel getItem(int position) {
        return items.get(position);
    }

    /**
     * Only the reference is replaced; getCount and getView read the new list on the next refresh,
     * which the caller has to trigger.
     */
    public void setItems(List<PenSetColorModel> items) {
        this.items = items;

    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PenColorHolder holder;
        if (convertView == null) {
            holder = new PenColorHolder();
            convertView = inflater.inflate(R.layout.pen_color_item, parent, false);
            holder.colorView = convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (PenColorHolder) convertView.getTag();
        }
        PenSetColorModel model = items.get(position);
        // A new drawable per bind keeps a recycled row from showing its previous color. The 30dp
        // size fixes the swatch diameter.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(model.getColor());
        gradientDrawable.setSize(DeviceUtils.dip2px(context,30f),DeviceUtils.dip2px(context,30f));
        holder.colorView.setBackground(gradientDrawable);
        // The overlay is drawn over the colored background, so only the checked swatch shows the
        // selected mark.
        if (model.isChecked()) {
            holder.colorView.setImageResource(R.drawable.annotation_color_select);
        } else {
            holder.colorView.setImageResource(R.drawable.annotation_color_unselect);
        }
        return convertView;
    }

    class PenColorHolder {
        ImageView colorView;
    }
}
