/*
 * Holds an ordered list of file paths for merging and shows each with name, size and type icon.
 * The user can reorder rows by dragging and remove them by swiping or with a delete button. As an
 * ItemDragCallback, it receives onItemMoved and onItemSwiped, which edit filePaths and notify the
 * RecyclerView of the move or removal. The row whose path equals currentPath hides its delete
 * button. getResultPaths returns the order as it currently stands. The empty listener fires when a
 * removal leaves no paths.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileMergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemDragCallback {
    private Context context;
    private List<String> filePaths = new ArrayList<>();
    private String currentPath;
    private ArrayList<String> resultPaths = new ArrayList<>();
    private OnListEmptyListener listener;
    boolean editable;

    public FileMergeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Ignores positions at or past the list end. Otherwise it swaps the two entries and
        // reports the move so the views follow the data.
        int formPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();

        if (formPosition >= filePaths.size() || toPosition >= filePaths.size()) {
            return;
        }
        Collections.swap(filePaths, formPosition, toPosition);
        notifyItemMoved(formPosition, toPosition);
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // A holder already detached from the data, for example by an earlier removal, reports
        // NO_POSITION and is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        filePaths.remove(position);
        notifyItemRemoved(position);
        // listener is called without a null check, so setOnEmptyListener must be called before the
        // last row can be removed.
        if (filePaths.size() == 0) {
            listener.onEmpty();
        }
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onItemReleased(RecyclerView.ViewHolder viewHolder) {

    }

    public ArrayList<String> getResultPaths() {
        // Refills one shared list and returns it, so the same object changes on each call and
        // reflects the current drag order.
        resultPaths.clear();
        for (int i = 0; i < filePaths.size(); i++) {
            resultPaths.add(filePaths.get(i));
        }
        return resultPaths;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * @param filePaths   填入数据
     */
    public void setFiles(List<String> filePaths, String currentPath) {
        // Copies the paths into the adapter's own list. No notify is sent, so visible rows refresh
        // only when the RecyclerView rebinds them.
        this.filePaths.clear();
        this.filePaths.addAll(filePaths);
        this.currentPath = currentPath;
    }

    @Override
    public int getItemCount() {
        return filePaths == null ? 0 : filePaths.size();
    }

    public void setOnEmptyListener(OnListEmptyListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so moved holders stay valid at their new positions.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String filePath = filePaths.get(position);
        File file = new File(filePath);
        viewHolder.checkBox.setButtonDrawable(R.drawable.merge_bg_select);
        viewHolder.fileName.setText(file.getName());
        viewHolder.fileSize.setText(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(file)));
        String extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1);
        if ("ofd".equalsIgnoreCase(extension)) {
            viewHolder.icon.setBackgroundResource(R.drawable.list_ofd);
        } else if ("png".equalsIgnoreCase(extension)) {
            viewHolder.icon.setBackgroundResource(R.drawable.list_image);
        } else if ("pdf".equalsIgnoreCase(extension)) {
            viewHolder.icon.setBackgroundResource(R.drawable.list_pdf);
        }

        if (filePath.equals(currentPath)) {
            // 当前文件不可删除
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }
        // The save button and checkbox are hidden on every row of this list.
        viewHolder.saveButton.setVisibility(View.GONE);
        viewHolder.checkBox.setVisibility(View.GONE);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button uses the same removal path as a swipe. It reads the holder's
                // current position, not the bind-time one, so earlier moves or removals are
                // accounted for.
                onItemSwiped(viewHolder);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_merge_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView deleteButton;
        ImageView saveButton;
        TextView fileName;
        TextView fileSize;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageView);
            deleteButton = itemView.findViewById(R.id.delete);
            saveButton = itemView.findViewById(R.id.save);
            fileName = itemView.findViewById(R.id.fileName);
            fileSize = itemView.findViewById(R.id.fileSize);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    public interface OnListEmptyListener {
        void onEmpty();
    }
}
