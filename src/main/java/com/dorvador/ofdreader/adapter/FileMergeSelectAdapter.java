/*
 * Shows a checkable list of document files to merge. The currently opened file (selectedPath)
 * starts checked, cannot be changed and is dimmed, and large files are dimmed and disabled.
 * Checked state lives in checkedStates, keyed by list position rather than by path, so setData
 * must run before rows are bound or read. Row clicks update that map, enforce a three-file cap
 * that counts the opened file, and report the position to OnItemCheckListener. getSelectedFiles
 * then turns the map back into paths in list order.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.callback.ActivityItem;
import com.dorvador.ofdreader.util.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileMergeSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> filePaths = new ArrayList<>();
    private String selectedPath;
    private OnItemCheckListener checkListener;
    /**
     * Maps position to checked. getSelectedFiles unboxes the entry for every index below
     * filePaths.size(), so each such index needs an entry, which syncCheckedStates supplies.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * Reused result list: each getSelectedFiles call clears and refills this same instance, so a
     * list returned earlier changes with later calls.
     */
    private ArrayList<String> selectedFiles = new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the adapter.
     */
    private Handler handler = new Handler();
    /**
     * Once posted, it redraws all rows and re-posts itself every 1000 ms, looping until it is
     * removed from the handler.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            FileMergeSelectAdapter.this.notifyDataSetChanged();
            FileMergeSelectAdapter.this.handler.postDelayed(this, 1000);
        }
    };

    // The currently opened file starts out checked, every other file unchecked.
    private void syncCheckedStates() {
        for (int i = 0; i < this.filePaths.size(); i++) {
            if (this.filePaths.get(i).equals(this.selectedPath)) {
                this.checkedStates.put(i, true);
            } else {
                this.checkedStates.put(i, false);
            }
        }
    }

    public FileMergeSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        List<String> list = this.filePaths;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Walks positions 0..size-1 in order. For example, paths [a,b,c] with states
     * {0:true,1:false,2:true} give [a,c].
     */
    public ArrayList<String> getSelectedFiles() {
        this.selectedFiles.clear();
        for (int i = 0; i < this.filePaths.size(); i++) {
            if (this.checkedStates.get(Integer.valueOf(i)).booleanValue()) {
                this.selectedFiles.add(this.filePaths.get(i));
            }
        }
        return this.selectedFiles;
    }

    /**
     * Unchecks every key in the map, including any left over from a longer earlier list, then
     * redraws all rows.
     */
    public void clearSelection() {
        for (Map.Entry<Integer, Boolean> entry : this.checkedStates.entrySet()) {
            entry.setValue(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the paths into the adapter's own list and resets every state so only selectedPath is
     * checked. Unlike selectPaths, it does not notify the RecyclerView.
     */
    public void setData(List<String> paths, List<ActivityItem> files, String selectedPath) {
        this.filePaths.clear();
        this.filePaths.addAll(paths);
        this.selectedPath = selectedPath;
        syncCheckedStates();
    }

    /**
     * Checks each row whose path equals an entry in paths and leaves other states as they are. A
     * path listed twice, or not in the list, has no further effect.
     */
    public void selectPaths(List<String> paths) {
        for (String path : paths) {
            for (int i = 0; i < this.filePaths.size(); i++) {
                if (path.equals(this.filePaths.get(i))) {
                    this.checkedStates.put(i, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        final String filePath = this.filePaths.get(position);
        final File file = new File(filePath);
        holder.checkBox.setButtonDrawable(R.drawable.merge_bg_select);
        holder.nameText.setText(file.getName());
        holder.sizeText.setText(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(file)));
        // Takes the text after the last dot. For example, "/x/report.OFD" gives "OFD", which
        // matches case-insensitively. With no dot, lastIndexOf gives -1, the whole path becomes
        // the suffix, and no icon branch matches.
        String suffix = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1);
        if ("ofd".equalsIgnoreCase(suffix)) {
            holder.iconView.setBackgroundResource(R.drawable.list_ofd);
        } else if ("png".equalsIgnoreCase(suffix)) {
            holder.iconView.setBackgroundResource(R.drawable.list_image);
        } else if ("pdf".equalsIgnoreCase(suffix)) {
            holder.iconView.setBackgroundResource(R.drawable.list_pdf);
        }
        // The opened file is dimmed like a large file, since its checked state is fixed.
        if (FileSizeUtil.isLargeFile(FileSizeUtil.getFileSize(file)) || filePath.equals(this.selectedPath)) {
            holder.itemView.setEnabled(false);
            holder.iconView.setAlpha(0.5f);
            holder.nameText.setAlpha(0.5f);
            holder.sizeText.setAlpha(0.5f);
            holder.checkBox.setAlpha(0.5f);
        } else {
            holder.itemView.setEnabled(true);
            holder.iconView.setAlpha(1.0f);
            holder.nameText.setAlpha(1.0f);
            holder.sizeText.setAlpha(1.0f);
            holder.checkBox.setAlpha(1.0f);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on the opened file are ignored, so it stays checked.
                if (filePath.equals(FileMergeSelectAdapter.this.selectedPath)) {
                    return;
                }
                // Unchecking is tested first, so a checked row can always be unchecked, even a
                // large one.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                } else if (FileSizeUtil.isLargeFile(FileSizeUtil.getFileSize(file))) {
                    ToastUtil.customShow("单个文档大小限制10MB");
                    return;
                } else if (FileMergeSelectAdapter.this.getSelectedFiles().size() >= 3) {
                    ToastUtil.customShow("最多选择三个");
                    return;
                } else {
                    holder.checkBox.setChecked(true);
                }
                // Stored under the position captured at bind time. The listener is called without
                // a null check, so it must be set before any row is clicked.
                FileMergeSelectAdapter.this.checkedStates.put(position, Boolean.valueOf(holder.checkBox.isChecked()));
                FileMergeSelectAdapter.this.checkListener.onItemCheck(position);
            }
        });
        // Fills a missing entry with false so the unboxing below cannot meet null.
        if (this.checkedStates.get(position) == null) {
            this.checkedStates.put(position, false);
        }
        holder.checkBox.setChecked(this.checkedStates.get(position).booleanValue());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.file_merge_item, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Each position gets its own view type, so a ViewHolder is reused only at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView deleteIcon;
        ImageView iconView;
        TextView nameText;
        ImageView saveIcon;
        TextView sizeText;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.imageView);
            this.deleteIcon = (ImageView) itemView.findViewById(R.id.delete);
            this.saveIcon = (ImageView) itemView.findViewById(R.id.save);
            this.nameText = (TextView) itemView.findViewById(R.id.fileName);
            this.sizeText = (TextView) itemView.findViewById(R.id.fileSize);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    public interface OnItemCheckListener {
        void onItemCheck(int position);
    }
}
