/*
 * Binds each ShareItemModel's name and icon into a list row, reusing recycled rows through a view
 * holder; the item list is held as passed in.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.ShareItemModel;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<ShareItemModel> items;

    public ShareAdapter(Context context, List<ShareItemModel> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must be non-null, since its size is read directly.
        return items.size();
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
        // A new row is inflated and its two views looked up once; when Android passes the row back
        // for reuse, the holder is fetched again from the view's tag.
        ShareViewHolder holder;
        if (convertView == null) {
            holder = new ShareViewHolder();
            convertView = inflater.inflate(R.layout.share_item_layout, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ShareViewHolder) convertView.getTag();
        }
        ShareItemModel model = items.get(position);
        // A space is appended after the name before it is displayed.
        holder.textView.setText(model.getName() + " ");
        holder.iconView.setImageDrawable(model.getIcon());
        return convertView;
    }

    class ShareViewHolder {
        ImageView iconView;
        TextView textView;
    }
}
