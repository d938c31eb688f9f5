/*
 * Shows one image per StampModel in a RecyclerView. Four stamp classes map to built-in drawables,
 * and any other stamp is shown from its picture path as a URI. Taps pass the position and model to
 * the registered OnStampItemClickListener.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.StampModel;
import com.dorvador.ofdreader.stamp.model.BranchRelayStamp;
import com.dorvador.ofdreader.stamp.model.BranchStamp;
import com.dorvador.ofdreader.stamp.model.CommentsStamp;
import com.dorvador.ofdreader.stamp.model.RelayStamp;

import java.util.ArrayList;

public class StampAdapter extends RecyclerView.Adapter<StampAdapter.ViewHolder> {

    private final static String TAG="StampAdapter";

    private Context context;
    /**
     * Taken from the constructor and used by reference; no setter replaces it.
     */
    private ArrayList<StampModel> stamps;

    public StampAdapter(Context context, ArrayList<StampModel> stamps) {
        this.context = context;
        this.stamps = stamps;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StampModel model = stamps.get(position);
        // The instanceof checks run in this order and the first match sets the image.
        if (model.getStamp() instanceof CommentsStamp) {
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.commentsstamp));
        }else if(model.getStamp() instanceof RelayStamp){
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.relaystamp));
        }else if(model.getStamp() instanceof BranchStamp){
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.branchstamp));
        }else if(model.getStamp() instanceof BranchRelayStamp){
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.branchrelaystamp));
        }
        else {
            // Stamps of any other type are loaded from the path string in picPath as a URI.
            holder.image.setImageURI(Uri.parse(model.getPicPath()));
        }
        // Position and model are captured when the row is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(position,model);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.stamp_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return stamps!=null?stamps.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.imageView);
        }
    }

    public void setOnItemClickListener(OnStampItemClickListener listener){
        this.itemClickListener=listener;
    }

    private OnStampItemClickListener itemClickListener;

    public interface OnStampItemClickListener{
        public void onItemClick(int position,StampModel model);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id; this matters only when stable ids are turned on.
        return position;
    }
}
