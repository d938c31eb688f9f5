/*
 * Shows annotation modes as icon-and-label cells, choosing a normal or checked icon from the pair
 * MenuIcons returns for the model's mode. Rows are recycled through the holder kept in the view
 * tag. The checked state changes the icon and its background drawable; the label color is the same
 * in both branches. A cell's icon is shown only when its model has a non-empty label.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.AnnotationItemModel;
import com.dorvador.ofdreader.util.MenuIcons;

import java.util.List;

public class AnnotationNearestAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AnnotationItemModel> items;

    public AnnotationNearestAdapter(Context context, List<AnnotationItemModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnnotationNearestHolder holder = null;
        if (convertView == null) {
            holder = new AnnotationNearestHolder();
            convertView = inflater.inflate(R.layout.annotation_nearest_item_bottom, parent, false);
            holder.text = convertView.findViewById(R.id.text);
            holder.image = convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (AnnotationNearestHolder) convertView.getTag();
        }
        AnnotationItemModel annotationItemModel = items.get(position);
        // Index 0 is the normal icon and index 1 the checked one. A null result skips this block,
        // leaving the icon and background the view already had.
        int[] res = MenuIcons.getMenuIcons(annotationItemModel.getMode());
        if (res != null) {
            if (annotationItemModel.isChecked()) {
                holder.image.setImageResource(res[1]);
                holder.image.setBackgroundResource(R.drawable.annotation_bg_select);
                holder.text.setTextColor(ContextCompat.getColor(context,R.color.text_black));
            } else {
                holder.image.setImageResource(res[0]);
                holder.image.setBackgroundResource(R.drawable.annotation_bg_normal);
                holder.text.setTextColor(ContextCompat.getColor(context,R.color.text_black));
            }
        }

        // The icon is hidden first, so a model with a null or empty label ends with no icon
        // whatever the recycled row showed before.
        holder.image.setVisibility(View.GONE);
        String string = annotationItemModel.getStr();
        // TextUtils.isEmpty covers both null and ""; only a real label makes the label and the
        // icon visible together.
        if (!TextUtils.isEmpty(string)){
            holder.text.setText(string);
            holder.text.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holder for one cell's label and icon, stored as the row tag.
     */
    public class AnnotationNearestHolder {
        TextView text;
        ImageView image;
    }

}
