/*
 * Fills a list of arrow styles, each drawn by an ArrowView that takes the model's arrow type. The
 * checked model gets the selected dashed-line background and the selected stroke color; the others
 * get the normal background and color. Views are reused through the holder in the tag. Every bind
 * sets the type, background and color, so no state leaks between rows.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.ArrowModel;
import com.dorvador.ofdreader.widget.ArrowView;

import java.util.List;

public class ArrowAdapter extends BaseAdapter {
    private List<ArrowModel> items;
    private LayoutInflater inflater;
    private Context context;

    public ArrowAdapter(Context context, List<ArrowModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ArrowModel getItem(int position) {
        return items.get(position);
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
        ArrowHolder holder = null;
        if (convertView == null) {
            holder = new ArrowHolder();
            convertView = inflater.inflate(R.layout.arrow_item, parent, false);
            holder.arrowView = convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (ArrowHolder) convertView.getTag();
        }
        ArrowModel model = items.get(position);
        // The type is set on every bind because a recycled ArrowView may still hold another row's
        // type.
        holder.arrowView.setArrowType(model.getArrowType());
        if (model.isCheck()) {
            holder.arrowView.setBackgroundResource(R.drawable.annot_set_dashedline_select);
            holder.arrowView.setColor(Color.parseColor("#14A8F0"));
        } else {
            holder.arrowView.setBackgroundResource(R.drawable.annot_set_dashedline_normal);
            holder.arrowView.setColor(Color.parseColor("#4D4D4D"));
        }
        return convertView;
    }

    /**
     * Holder for the row's single ArrowView.
     */
    class ArrowHolder {
        ArrowView arrowView;
    }
}
