/*
 * Shows signature images in a RecyclerView, loading each one from its model's path with Glide. In
 * edit mode every row also shows a radio button that reflects the model's check flag. Taps and
 * long presses are passed to listeners by adapter position, and getItemId uses that position as
 * the id.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.SignNameModel;

import java.util.ArrayList;

public class SignNameAdapter extends RecyclerView.Adapter<SignNameAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so any change the caller makes to it
     * needs a notify before it appears.
     */
    private ArrayList<SignNameModel> models;
    private boolean editMode;

    public SignNameAdapter(Context context){
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.signname_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SignNameModel model=models.get(position);
        // The image is loaded again on every bind; Glide's own caching decides whether this reads
        // the file.
        Glide.with(context).load(model.getPath()).into(holder.image);
        // The radio button shows the model's current check state; outside edit mode it takes no
        // space.
        if(editMode) {
            holder.radioButton.setVisibility(View.VISIBLE);
            if (model.isCheck())
                holder.radioButton.setChecked(true);
            else
                holder.radioButton.setChecked(false);
        }else {
            holder.radioButton.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    // The position comes from bind time, not from the holder at click time.
                    clickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener!=null){
                    // Returns the listener's answer so it can consume the long press; with no
                    // listener the event is left unconsumed.
                    return longClickListener.onItemLongClick(position);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return models!=null? models.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        RadioButton radioButton;
        public ViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.imageView);
            radioButton=itemView.findViewById(R.id.radioButton);
        }
    }

    public void setModels(ArrayList<SignNameModel> models){
        // Holds the given list directly; a null list shows as empty because getItemCount checks
        // for it.
        this.models=models;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnSignNameClickListener listener){
        this.clickListener=listener;
    }

    public void setOnItemLongClickListener(OnSignNameLongClickListener listener){
        this.longClickListener=listener;
    }

    public void setEditMode(boolean editMode){
        // Rebinds all rows so that radio buttons appear or disappear at once.
        this.editMode=editMode;
        notifyDataSetChanged();
    }


    private OnSignNameClickListener clickListener;

    public interface OnSignNameClickListener {
        public void onItemClick(int position);
    }

    OnSignNameLongClickListener longClickListener;
    public interface OnSignNameLongClickListener {
        public boolean onItemLongClick(int position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id; RecyclerView reads it only when stable ids are turned
        // on.
        return position;
    }
}
