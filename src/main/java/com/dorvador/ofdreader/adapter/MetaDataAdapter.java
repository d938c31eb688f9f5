/*
 * Shows a list of MetaData entries as key and value text rows, with a full-width colon appended to
 * each key. The list passed to the constructor is used directly for both the count and the
 * binding.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.MetaData;

import java.util.ArrayList;

public class MetaDataAdapter extends RecyclerView.Adapter<MetaDataAdapter.ViewHolder> {

    private Context context;
    private ArrayList<MetaData> metaDataList;

    public MetaDataAdapter(Context context,ArrayList<MetaData> metaDataList){
        this.context=context;
        // Stored by reference, so changes the caller makes to the list appear once the view is
        // redrawn.
        this.metaDataList=metaDataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView keyView;
        TextView valueView;
        public ViewHolder(View inflate) {
            super(inflate);
            keyView=(TextView)inflate.findViewById(R.id.meta_key);
            valueView=(TextView)inflate.findViewById(R.id.meta_value);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(holder instanceof MetaDataAdapter.ViewHolder){
            MetaDataAdapter.ViewHolder viewHolder=holder;
            // The colon is the full-width character, so a name such as "Author" shows as
            // "Author：".
            viewHolder.keyView.setText(metaDataList.get(position).getMetaDataName()+"：");
            viewHolder.valueView.setText(metaDataList.get(position).getMetaDataValue());
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.meta_item,parent,false);
        return new ViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return metaDataList.size();
    }
}
