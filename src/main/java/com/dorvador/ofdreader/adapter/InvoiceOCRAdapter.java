/*
 * Shows up to ten OCR result images, loading each from its OCRResultModel path as a URI, and
 * reports taps by position to an OnOcrItemClickListener.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.OCRResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票OCR图片列表适配器，最多显示10项
 */
public class InvoiceOCRAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<OCRResultModel> results = new ArrayList<>();
    private OnOcrItemClickListener listener;

    public InvoiceOCRAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given entries into this adapter's own list; it does not notify the adapter, so
     * callers have to refresh it.
     */
    public void updateResults(List<OCRResultModel> list) {
        results.clear();
        results.addAll(list);
    }

    public void setListener(OnOcrItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (results == null) {
            return 0;
        }
        // Caps the row count, so 14 results show 10 rows and later results are never bound.
        return results.size() > 10 ? 10 : results.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position returns its own view type, so RecyclerView never reuses a holder from one
        // position at another.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.image.setImageURI(Uri.parse(results.get(position).getPath()));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setListener has to run before
                // any row can be tapped.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_invoice_ocr, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    public interface OnOcrItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ocrImg);
        }
    }
}
