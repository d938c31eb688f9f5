/*
 * Shows page thumbnails as images loaded from file paths with Glide. setThumbnails copies the
 * given models into the adapter's own list, and each bind loads the image file at that row's path.
 */
package com.dorvador.ofdreader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.ThumbnailModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多页输出缩略图列表适配器
 */
public class MultipleOutputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ThumbnailModel> thumbnails = new ArrayList<>();
    private Context context;
    private PageSelectListener listener;

    public MultipleOutputAdapter(Context context){
        this.context=context;
    }

    public void setThumbnails(List<ThumbnailModel> thumbnails){
        this.thumbnails.clear();
        // The list is cleared and refilled rather than replaced, and no redraw is triggered here.
        this.thumbnails.addAll(thumbnails);
    }
    public void setListener(PageSelectListener listener){
        this.listener=listener;
    }
    @Override
    public int getItemCount() {
        if(thumbnails==null){return 0;}
        return thumbnails.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        public ViewHolder(View inflate) {
            super(inflate);
            thumbnailView=(ImageView)inflate.findViewById(R.id.img);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ViewHolder viewHolder=(ViewHolder)holder;
        // With a null path nothing is loaded, and the image keeps whatever it showed before.
        // Read once: the export thread resets the paths to null after saving.
        String path = thumbnails.get(position).getPath();
        if(path!=null){
            // Glide loads the file in the background and sets it into this ImageView once it is
            // decoded.
            Glide.with(context).load(new File(path)).into(viewHolder.thumbnailView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_multiple_output, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each row's holder tied to its index, since the layout
        // is the same for all types.
        return position;
    }

    /**
     * 事件回调
     */
    public interface PageSelectListener{
        void onThumbnailClick(int position);
    }
}
