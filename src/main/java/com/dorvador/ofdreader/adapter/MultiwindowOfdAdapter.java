/*
 * Adapter for a list of OpenFileInfo records, each shown as a row with a type icon, a file name
 * and status markers. setData supplies the records and the path of the document currently shown.
 * bindItem compares each record against that path and asks OfdReaderApplication whether the
 * record's activity has unsaved changes. Taps on a row, its delete icon and its save icon go to
 * the OnItemActionListener, which must be set before any click. setData must run before binding,
 * because currentPath is compared directly.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.OpenFileInfo;
import com.dorvador.ofdreader.util.MethodCallGuard;

import java.io.File;
import java.util.List;

public class MultiwindowOfdAdapter extends RecyclerView.Adapter<MultiwindowOfdAdapter.ViewHolder> {
    private static final String TAG = "RecentlyReadListAdapter";

    /**
     * This is the path of the document being viewed; its row gets the current marker and no delete
     * button.
     */
    private String currentPath;
    private OnItemActionListener listener;
    private Context context;
    private View inflatedView;
    private List<OpenFileInfo> items;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MultiwindowOfdAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OpenFileInfo> items, String currentPath) {
        this.items = items;
        this.currentPath = currentPath;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    /**
     * The inflated row is also kept in inflatedView, which each new holder overwrites.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewtype) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.multiwindow_item_ofd, parent, false);
        return new ViewHolder(inflatedView);
    }

    public void bindItem(ViewHolder holder, final int position) {
        final OpenFileInfo record = items.get(position);
        // A record without a file name returns before any view is touched, so the holder keeps
        // whatever it showed before.
        if (TextUtils.isEmpty(record.getFileName()))
        {
            return;
        }

        File fileOfd = new File(record.getFileName());
        // The suffix is the text after the last dot; with no dot, lastIndexOf gives -1, so the
        // whole name is used. For "report.OFD" the suffix is "OFD", which matches the OFD icon
        // case-insensitively. Any other suffix leaves the background unchanged.
        String suffix = fileOfd.getName().substring(fileOfd.getName().lastIndexOf(".") + 1);
        if ("ofd".equalsIgnoreCase(suffix))
        {
            holder.backgroundView.setBackgroundResource(R.drawable.list_ofd);
        }
        else if ("png".equalsIgnoreCase(suffix))
        {
            holder.backgroundView.setBackgroundResource(R.drawable.list_image);
        }
        else if ("pdf".equalsIgnoreCase(suffix))
        {
            holder.backgroundView.setBackgroundResource(R.drawable.list_pdf);
        }
        holder.titleView.setText(fileOfd.getName());
        // The class name is tested both for emptiness and for the literal text "null", and either
        // one hides both status icons.
        if (TextUtils.isEmpty(record.getClassName()) || "null".equals(record.getClassName()))
        {
            holder.processView.setVisibility(View.GONE);
            holder.saveView.setVisibility(View.GONE);
        }
        else
        {
            // The save icon is shown only when the activity has unsaved changes.
            if (OfdReaderApplication.getInstance().hasUnsavedChanges(record.getClassName()))
            {
                holder.saveView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.saveView.setVisibility(View.GONE);
            }
            holder.processView.setVisibility(View.VISIBLE);
        }

        // PDF rows never show a save icon, whatever hasUnsavedChanges returned.
        if ("pdf".equalsIgnoreCase(suffix))
        {
            holder.saveView.setVisibility(View.GONE);
        }

        if (currentPath.equals(record.getFileName()))
        {
            holder.currentView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the delete button's space, so the current row keeps
            // the same layout as the others.
            holder.deleteView.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.currentView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               listener.onItemClick(record);
            }
        });
        // Position and record are captured at bind time, so the callback reports the values from
        // this holder's latest bind.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is ignored when MethodCallGuard.isSuppressed returns true for this
                // view.
                if (MethodCallGuard.isSuppressed(holder.deleteView)) {
                    return;
                }
                listener.onDeleteItem(position, record);
            }
        });
        holder.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is hidden before the listener runs, so it does not stay visible while
                // the save is handled.
                holder.saveView.setVisibility(View.GONE);
                listener.onSaveItem(record);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setData has run, the list counts as empty.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onItemClick(OpenFileInfo record);

        void onDeleteItem(int position, OpenFileInfo record);

        void onSaveItem(OpenFileInfo record);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView backgroundView;
        TextView titleView;
        ImageView deleteView;
        ImageView currentView;
        ImageView saveView;
        ImageView processView;
        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            deleteView = itemView.findViewById(R.id.delete);
            currentView = itemView.findViewById(R.id.current);
            backgroundView = itemView.findViewById(R.id.imageView);
            saveView = itemView.findViewById(R.id.save);
            processView = itemView.findViewById(R.id.process);
        }
    }
}
