/*
 * Lists recently read documents for format conversion as swipeable rows showing name, relative
 * read time, size and a type icon. setData drops records whose files are gone, deleting matching
 * InvoiceInfo2 rows, and resets checkedStates. That map is keyed by position and is read or
 * rewritten by getSelectedPaths, toggleSelectAll and clearSelection. In select mode a row click
 * toggles its checkbox under a ten-document cap and reports onItemCheck. Otherwise the click
 * reports onItemClick with the file path.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.swipelayout.adapters.RecyclerSwipeAdapter;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.util.DateFormatUtil;
import com.dorvador.ofdreader.util.FileSizeUtil;
import com.dorvador.ofdreader.util.OfdUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormatConvertAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RecentlyReadDoc> records = new ArrayList<>();
    /**
     * Keyed by list position. getSelectedPaths unboxes the entry for each index below
     * records.size(), so setData must have filled it first.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private boolean selectMode;
    /**
     * Shared result list that getSelectedPaths clears and refills on each call.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private OnConvertActionListener actionListener;

    /**
     * Every position starts unchecked; no row is pre-checked.
     */
    private void syncCheckedStates() {
        for (int i = 0; i < this.records.size(); i++) {
            this.checkedStates.put(i, false);
        }
    }

    // Checks every item if at least one is unchecked, otherwise unchecks all.
    public void toggleSelectAll() {
        boolean toggle;
        Set<Map.Entry<Integer, Boolean>> entries = this.checkedStates.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> it = entries.iterator();
        // Stops at the first unchecked entry. For an empty map, toggle stays false and the loop
        // below changes nothing.
        while (true) {
            if (!it.hasNext()) {
                toggle = false;
                break;
            } else if (!it.next().getValue().booleanValue()) {
                toggle = true;
                break;
            }
        }
        // For example, {0:true,1:false} becomes {0:true,1:true}, and a second call turns that into
        // {0:false,1:false}.
        for (Map.Entry<Integer, Boolean> entry : entries) {
            entry.setValue(Boolean.valueOf(toggle));
        }
        notifyDataSetChanged();
    }

    public interface OnConvertActionListener {
        void onItemCheck(String path, int position);

        void onItemClick(String path, int position);
    }

    public FormatConvertAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        List<RecentlyReadDoc> list = this.records;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Walks positions in order, so paths come back in list order, read from each record's OfdDoc.
     */
    public ArrayList<String> getSelectedPaths() {
        this.selectedPaths.clear();
        for (int i = 0; i < this.records.size(); i++) {
            if (this.checkedStates.get(Integer.valueOf(i)).booleanValue()) {
                this.selectedPaths.add(this.records.get(i).getOfdDoc().getPath());
            }
        }
        return this.selectedPaths;
    }

    /**
     * Unchecks every stored key, then redraws all rows.
     */
    public void clearSelection() {
        for (Map.Entry<Integer, Boolean> entry : this.checkedStates.entrySet()) {
            entry.setValue(false);
        }
        notifyDataSetChanged();
    }

    // Drops records whose file no longer exists, deleting their database rows as well.
    public void setData(List<RecentlyReadDoc> data) {
        this.records.clear();
        // Removes missing-file records from the caller's own list through the iterator, so the
        // caller's list shrinks too.
        Iterator<RecentlyReadDoc> iterator = data.iterator();
        while (iterator.hasNext()) {
            RecentlyReadDoc recentlyReadDoc = iterator.next();
            if (!OfdUtils.fileExists(recentlyReadDoc.getOfdDoc().getPath())) {
                // Deletes every InvoiceInfo2 row whose Path equals the missing file's path.
                SQLite.delete(InvoiceInfo2.class).where(InvoiceInfoAdapter.Path.eq(recentlyReadDoc.getOfdDoc().getPath())).execute();
                iterator.remove();
            }
        }
        // Copies the remaining records, then resets every state to unchecked. No redraw is
        // requested here.
        this.records.addAll(data);
        syncCheckedStates();
    }

    /**
     * Checks each row whose document path matches an entry. Other states are kept, and duplicates
     * have no further effect.
     */
    public void selectPaths(List<String> paths) {
        for (String path : paths) {
            for (int i = 0; i < this.records.size(); i++) {
                if (path.equals(this.records.get(i).getOfdDoc().getPath())) {
                    this.checkedStates.put(i, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnConvertActionListener(OnConvertActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Only stores the flag. The click handler reads it at click time, but checkbox visibility
     * changes only when rows are bound again.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        RecentlyReadDoc record = this.records.get(position);
        holder.checkBox.setButtonDrawable(R.drawable.bg_select);
        // A null record, or one without an OfdDoc, leaves the row's views and click listener as
        // they were.
        if (record != null && record.getOfdDoc() != null) {
            final File recordFile = new File(record.getOfdDoc().getPath());
            holder.nameText.setText(recordFile.getName());
            holder.timeText.setText(DateFormatUtil.formatRelativeTime(record.getLastReadTime()));
            holder.sizeText.setText(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(recordFile)));
            // Uses the text after the last dot, or the whole path when there is none, matched
            // case-insensitively against ofd, png and pdf.
            String suffix = recordFile.getPath().substring(recordFile.getPath().lastIndexOf(".") + 1);
            if ("ofd".equalsIgnoreCase(suffix)) {
                holder.iconView.setBackgroundResource(R.drawable.list_ofd);
            } else if ("png".equalsIgnoreCase(suffix)) {
                holder.iconView.setBackgroundResource(R.drawable.list_image);
            } else if ("pdf".equalsIgnoreCase(suffix)) {
                holder.iconView.setBackgroundResource(R.drawable.list_pdf);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FormatConvertAdapter.this.selectMode) {
                        if (holder.checkBox.isChecked()) {
                            holder.checkBox.setChecked(false);
                        } else if (FormatConvertAdapter.this.getSelectedPaths().size() >= 10) {
                            ToastUtil.customShow("最多选择10个文档");
                            return;
                        } else {
                            holder.checkBox.setChecked(true);
                        }
                        // Stored under the position captured at bind time. actionListener is
                        // called with no null check in either mode, so it must be set before any
                        // click.
                        FormatConvertAdapter.this.checkedStates.put(position, Boolean.valueOf(holder.checkBox.isChecked()));
                        FormatConvertAdapter.this.actionListener.onItemCheck(recordFile.getPath(), position);
                        return;
                    }
                    FormatConvertAdapter.this.actionListener.onItemClick(recordFile.getPath(), position);
                }
            });
            if (this.selectMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // Fills a missing entry with false so the unboxing below cannot meet null.
            if (this.checkedStates.get(position) == null) {
                this.checkedStates.put(position, false);
            }
            holder.checkBox.setChecked(this.checkedStates.get(position).booleanValue());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_format_convert_list, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Each position gets its own view type, so holders are reused only at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Every row uses the same swipe layout id.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.list_item;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView iconView;
        TextView nameText;
        TextView sizeText;
        TextView timeText;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.imageView);
            this.nameText = (TextView) itemView.findViewById(R.id.fileName);
            this.sizeText = (TextView) itemView.findViewById(R.id.ofdFileSize);
            this.timeText = (TextView) itemView.findViewById(R.id.addTime);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.radioButton);
        }
    }
}
