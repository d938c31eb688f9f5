/*
 * Lists further annotation modes as icon-and-label rows with their own row layout. The icon pair
 * comes from MenuIcons by mode: index 1 for a checked model and 0 otherwise. A checked model's
 * label is set to blue. Rows are reused through the holder in the view tag, and the icon is shown
 * only for models with a non-empty label.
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

public class AnnotationOtherAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AnnotationItemModel> items;

    public AnnotationOtherAdapter(Context context, List<AnnotationItemModel> items) {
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
        AnnotationOtherHolder holder = null;
        if (convertView == null) {
            holder = new AnnotationOtherHolder();
            convertView = inflater.inflate(R.layout.annotation_other_item_layout, parent, false);
            holder.text = convertView.findViewById(R.id.text);
            holder.image = convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (AnnotationOtherHolder) convertView.getTag();
        }
        AnnotationItemModel annotationItemModel = items.get(position);
        // The result is indexed without a null check, so each mode placed in this list needs an
        // icon pair in MenuIcons.
        int[] res = MenuIcons.getMenuIcons(annotationItemModel.getMode());
        if (annotationItemModel.isChecked()) {
            holder.image.setImageResource(res[1]);
            holder.text.setTextColor(ContextCompat.getColor(context,R.color.blue));
        } else {
            holder.image.setImageResource(res[0]);
        }
        // The icon is hidden by default and shown again below only with a non-empty label, so an
        // empty or null label leaves no icon.
        holder.image.setVisibility(View.GONE);
        String string = annotationItemModel.getStr();
        if (!TextUtils.isEmpty(string)){
            holder.text.setText(string);
            holder.text.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holder for one row's label and icon, kept as the row tag.
     */
    public class AnnotationOtherHolder {
        TextView text;
        ImageView image;
    }
}
