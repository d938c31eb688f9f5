/*
 * Shows saved search terms as list rows, each with a delete icon. The adapter keeps the list it
 * was given rather than a copy, so a delete removes the term from that same list. It then
 * refreshes the rows and writes the whole remaining list back to SharedPreferences as JSON, under
 * one of two keys chosen by the search type.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvador.commonlibs.utils.GsonUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.MethodCallGuard;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private LayoutInflater inflater;
    private SharedPreferences prefs;
    /**
     * Zero selects the "recentlySearch" preference key on delete; any other value selects
     * "contentSearch".
     */
    private int searchType;

    public SearchHistoryAdapter(Context context, List<String> items, SharedPreferences prefs,int searchType) {
        this.context = context;
        this.items = items;
        this.prefs = prefs;
        this.searchType = searchType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HistoryViewHolder holder;
        if (convertView == null) {
            holder = new HistoryViewHolder();
            convertView = inflater.inflate(R.layout.search_history_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.txt_history);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        // The listener is replaced on every bind, so a recycled row deletes the position it
        // currently shows rather than the one it was first created for.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the guard reports the delete icon as suppressed, the click does nothing,
                // leaving both the list and the stored history untouched.
                if (MethodCallGuard.isSuppressed(holder.deleteView)) {
                    return;
                }
                items.remove(position);
                notifyDataSetChanged();
                // The JSON holds the list after removal; deleting position 1 from [a, b, c] stores
                // the serialized [a, c]. commit() writes synchronously on the calling thread.
                String history = GsonUtil.toJson(items);
                if (searchType == 0) {
                    prefs.edit().putString("recentlySearch", history).commit();
                }else {
                    prefs.edit().putString("contentSearch", history).commit();
                }

            }
        });
        return convertView;
    }

    class HistoryViewHolder {
        TextView textView;
        ImageView deleteView;
    }
}
