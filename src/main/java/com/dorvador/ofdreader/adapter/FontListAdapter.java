/*
 * Shows the names of an OFD document's fonts, one row per OFDFont, from a list passed in through
 * setFonts.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdview.document.models.OFDFont;

import java.util.List;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {
    private Context context;
    private List<OFDFont> fonts;

    public FontListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder1, int position) {
        ViewHolder holder = holder1;
        OFDFont ofdFont = this.fonts.get(position);
        holder.fontNameText.setText(ofdFont.FontName);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_font, parent, false));
    }

    /**
     * Keeps the caller's list by reference without notifying the RecyclerView, so rows reflect it
     * only after a redraw is triggered.
     */
    public void setFonts(List<OFDFont> fonts, RecyclerView listView) {
        this.fonts = fonts;
    }

    /**
     * A null list, as before the first setFonts call, counts as zero rows.
     */
    @Override
    public int getItemCount() {
        List<OFDFont> list = this.fonts;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fontNameText;

        public ViewHolder(View view) {
            super(view);
            this.fontNameText = (TextView) view.findViewById(R.id.doc_font);
        }
    }
}
