/*
 * Lists the output files of a conversion with name, size, a type icon and a checkbox that shows
 * the model's result flag. Each bind of a row whose result is true also writes to the DBFlow
 * recently-read tables. It looks up a RecentlyReadDoc by path, then either creates an OfdDoc plus
 * a linked RecentlyReadDoc or refreshes the existing entry's last-read time. Row taps pass the
 * file path to an OnFileClickListener.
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

import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.dorvador.ofdreader.model.ConvertResultModel;
import com.dorvador.ofdreader.util.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConvertResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ConvertResultModel> results = new ArrayList<>();
    private OnFileClickListener listener;

    public ConvertResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param data 填入数据
     */
    public void setResults(List<ConvertResultModel> data) {
        // Copies the given items into the adapter's own list, so later changes to data do not
        // reach it. No notify is sent, so rows already shown stay as they are until the
        // RecyclerView is refreshed.
        results.clear();
        results.addAll(data);
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder can only be reused for the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ConvertResultModel model = results.get(position);
        File file = new File(model.filePath);
        viewHolder.nameView.setText(file.getName());
        viewHolder.sizeView.setText(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(file)));
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1 and the whole path
        // is used. For example, "/a/b.OFD" gives "OFD", which matches case-insensitively. Any
        // other extension sets no icon.
        String extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1);
        if ("ofd".equalsIgnoreCase(extension)) {
            viewHolder.icon.setBackgroundResource(R.drawable.list_ofd);
        } else if ("png".equalsIgnoreCase(extension)) {
            viewHolder.icon.setBackgroundResource(R.drawable.list_image);
        } else if ("pdf".equalsIgnoreCase(extension)) {
            viewHolder.icon.setBackgroundResource(R.drawable.list_pdf);
        }
        viewHolder.checkBox.setChecked(model.result);
        // Runs on every bind, so scrolling a row back into view updates its last-read time again.
        // The query and the saves run synchronously inside the bind.
        if (model.result) {
            RecentlyReadDoc recentlyReadDoc = new Select().from(RecentlyReadDoc.class).where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(model.filePath)).querySingle();
            if (recentlyReadDoc == null) {
                // No history entry exists for this path. The document record is saved first, with
                // page count 0, so that the new RecentlyReadDoc can link to it. That entry starts
                // with read pages "0".
                OfdDoc ofdDoc = new OfdDoc();
                ofdDoc.setPath(model.filePath);
                ofdDoc.setPageCount(0);
                ofdDoc.save();

                RecentlyReadDoc doc = new RecentlyReadDoc();
                doc.setLastReadTime(new Date());
                doc.setOfdDoc(ofdDoc);
                doc.setPageCount(0);
                doc.setReadPages("0");
                doc.save();
            } else {
                recentlyReadDoc.setLastReadTime(new Date());
                recentlyReadDoc.update();
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is used without a null check, so setOnFileClickListener must be called
                // before any row can be tapped.
                listener.onFileClick(model.filePath);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.convert_result_item, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageView);
            nameView = itemView.findViewById(R.id.fileName);
            sizeView = itemView.findViewById(R.id.fileSize);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    public interface OnFileClickListener {
        void onFileClick(String filePath);
    }
}
