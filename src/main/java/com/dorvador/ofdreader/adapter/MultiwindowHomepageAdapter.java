/*
 * Lists recently read documents, each showing its file name, an icon picked by extension and a
 * size read from disk. A tap on a row asks the listener to open it, and a tap on the save icon
 * asks the listener to delete it. setRecentFiles keeps the caller's list by reference, and
 * getItemCount reads its size, so the caller has to notify after any change.
 */
package com.dorvador.ofdreader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.callback.ActivityItem;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.util.FileSizeUtil;

import java.io.File;
import java.util.List;

/**
 * 多窗口模式首页适配器
 */
public class MultiwindowHomepageAdapter extends RecyclerView.Adapter<MultiwindowHomepageAdapter.ViewHolder> {

    private static final String TAG = "RecentlyReadListAdapter";
    /**
     * Null until setRecentFiles is called. getItemCount returns 0 while it is null.
     */
    private List<RecentlyReadDoc> recentFiles ;
    private Context context;
    private RecentFileListener listener;

    public MultiwindowHomepageAdapter(Context context){
        this.context=context;
    }

    @Override
    public void onBindViewHolder(MultiwindowHomepageAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Rows with no OfdDoc have their texts, icon and click handlers cleared and return early.
        OfdDoc docInfo=recentFiles.get(position).getOfdDoc();
        if(docInfo==null){
            holder.nameView.setText("");
            holder.sizeView.setText("");
            holder.iconView.setBackgroundResource(0);
            holder.itemView.setOnClickListener(null);
            holder.saveView.setOnClickListener(null);
            return;
        }
        // Only the document path is used here. Name, icon and size all come from the file at that
        // path.
        File ofdFile=new File(docInfo.getPath());
        //显示不同的图标
        String typeStr=ofdFile.getName().substring(ofdFile.getName().lastIndexOf(".")+1);
        if("ofd".equalsIgnoreCase(typeStr)){
            holder.iconView.setBackgroundResource(R.drawable.list_ofd);
        }else if ("png".equalsIgnoreCase(typeStr)) {
            holder.iconView.setBackgroundResource(R.drawable.list_image);
        } else if ("pdf".equalsIgnoreCase(typeStr)) {
            holder.iconView.setBackgroundResource(R.drawable.list_pdf);
        }
        holder.nameView.setText(ofdFile.getName());
        // Reads the file's size from disk on every bind and formats it for display.
        holder.sizeView.setText(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(ofdFile)));

        //列表监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The document is looked up at click time with the position captured at bind. The
                // listener must already be set.
                listener.onOpen(recentFiles.get(position));
            }
        });
        // Clicking the save view calls onDelete. The view hides itself first and is shown
        // again on bind.
        holder.saveView.setVisibility(View.VISIBLE);
        holder.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.saveView.setVisibility(View.INVISIBLE);
                listener.onDelete(recentFiles.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        if(recentFiles!=null){return recentFiles.size();}
        else {return 0;}
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.multiwindow_home_page_item_ofd, parent, false);
        return new ViewHolder(inflate);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView sizeView;
        ImageView deleteView;
        ImageView currentView;
        ImageView iconView;
        ImageView saveView;
        ImageView processView;
        public ViewHolder(View inflate) {
            super(inflate);
            nameView=(TextView) inflate.findViewById(R.id.fileName);
            sizeView=(TextView) inflate.findViewById(R.id.fileSize);
            deleteView=(ImageView) inflate.findViewById(R.id.delete);
            currentView=(ImageView) inflate.findViewById(R.id.current);
            iconView =(ImageView) inflate.findViewById(R.id.imageView);
            saveView=(ImageView) inflate.findViewById(R.id.save);
            processView=(ImageView) inflate.findViewById(R.id.process);
        }
    }

    public void setRecentFiles(List<RecentlyReadDoc> recentFiles,List<ActivityItem> activityItems){
        // Only the document list is stored, and no redraw is triggered here.
        this.recentFiles=recentFiles;

    }
    public void setListener(RecentFileListener listener){
        this.listener=listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    /**
     * 事件回调接口
     */
    public interface RecentFileListener{
        void onOpen(RecentlyReadDoc recentlyReadDoc);
        void onDelete(RecentlyReadDoc recentlyReadDoc);
    }
}
