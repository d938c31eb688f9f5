/*
 * Shows task cards for open documents, each with a thumbnail, a file name and buttons for open,
 * remove, save and "add". Every button click goes to a ThumbnailActionListener. At most five tasks
 * are shown, however many setData receives. The thumbnail is read from disk on every bind, with
 * Glide's caches turned off, so an image rewritten at the same path shows its new content.
 */
package com.dorvador.ofdreader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.callback.ActivityItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多任务标签页布局适配器
 */
public class MultitaskThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ActivityItem> tasks = new ArrayList<>();
    private Context context;
    private ThumbnailActionListener listener;


    public MultitaskThumbnailAdapter(Context context){
        this.context=context;
    }

    public void setData(List<ActivityItem> tasks){
        this.tasks.clear();
        // The list is cleared and refilled rather than replaced, and no redraw is triggered here.
        this.tasks.addAll(tasks);
    }
    @Override
    public int getItemCount() {
        if(tasks==null){return 0;}
        // The row count is capped: with 7 tasks only indexes 0 to 4 are shown, and tasks 5 and 6
        // are never bound.
        if(tasks.size()>5){return 5;}
        return tasks.size();
    }

    public void setActionListener(ThumbnailActionListener listener){
        this.listener=listener;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ocrView;
        ImageView saveView;
        ImageView addView;
        ImageView deleteView;
        TextView fileNameView;
        public ViewHolder(View inflate) {
            super(inflate);
            ocrView=(ImageView)inflate.findViewById(R.id.ocrImg);
            saveView =(ImageView)inflate.findViewById(R.id.save);
            addView=(ImageView)inflate.findViewById(R.id.add);
            deleteView=(ImageView)inflate.findViewById(R.id.delete);
            fileNameView=(TextView)inflate.findViewById(R.id.fileName);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ViewHolder viewHolder=(ViewHolder)holder;
        // The save button is made visible before the empty-thumbnail check, so it shows even on
        // rows that return early.
        viewHolder.saveView.setVisibility(View.VISIBLE);
        // Rows with no thumbnail path stop here, so their file name and all four click handlers
        // stay as they were on this holder.
        if(TextUtils.isEmpty(tasks.get(position).getThumbnailPath())){return;}
        Glide.with(context).load(tasks.get(position).getThumbnailPath())
                .apply(new RequestOptions().centerCrop().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(viewHolder.ocrView);
        // Only the last path segment is shown: "/docs/a/report.ofd" shows as "report.ofd".
        viewHolder.fileNameView.setText(new File(tasks.get(position).getFilePath()).getName());
        viewHolder.ocrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is looked up at click time using the position captured at bind. After
                // setData, the row acts on whatever now sits at that index until it is bound
                // again. The listener must already be set.
                listener.onOpenFile(tasks.get(position).getFilePath());
            }
        });

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal callback gets the position captured at bind, which can differ from
                // the task's current index after setData.
                listener.onRemoveItem(tasks.get(position),position);
            }
        });
        viewHolder.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save button is hidden before the listener runs. Bind makes it visible
                // again.
                viewHolder.saveView.setVisibility(View.INVISIBLE);
                listener.onItemClick(tasks.get(position));
            }
        });
        viewHolder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This callback does not depend on the row that was tapped.
                listener.onOpenRecentlyRead();
            }
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_multitask_thumbnail, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each card's holder tied to its index.
        return position;
    }

    /**
     * 事件回调
     */
    public interface ThumbnailActionListener{
        void onOpenFile(String filePath);
        void onOpenRecentlyRead();
        void onRemoveItem(ActivityItem task, int position);
        void onItemClick(ActivityItem activityItem);
    }


}
