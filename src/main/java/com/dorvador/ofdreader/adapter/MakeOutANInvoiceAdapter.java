/*
 * Lists invoice titles, each showing an enterprise name, an enterprise number and a check mark
 * that is visible only when the title's isChecked is true. The titles are copied into the
 * adapter's own list, and a tap on a row hands that row's InvoiceTitleInfo to the
 * InvoiceTitleListener. The adapter never changes a title's checked flag itself: the caller
 * updates the data, calls setInvoiceTitles again and triggers a redraw.
 */
package com.dorvador.ofdreader.adapter;

import android.annotation.SuppressLint;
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
import com.dorvador.ofdreader.database.table.InvoiceTitleInfo;

import java.util.ArrayList;
import java.util.List;

public class MakeOutANInvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once and never replaced, so the null check in getItemCount never matches.
     */
    private List<InvoiceTitleInfo> invoiceTitles = new ArrayList<>();
    private Context context;
    private InvoiceTitleListener listener;

    public MakeOutANInvoiceAdapter(Context context){
        this.context=context;
    }

    public void setInvoiceTitles(List<InvoiceTitleInfo> invoiceTitles){
        // The list is cleared and refilled rather than replaced, so the caller's list is not kept.
        // No redraw happens here, so the caller has to notify.
        this.invoiceTitles.clear();
        this.invoiceTitles.addAll(invoiceTitles);


    }
    public void setInvoiceTitleListener(InvoiceTitleListener listener){
        this.listener=listener;
    }
    @Override
    public int getItemCount() {
        if(invoiceTitles==null) return 0;
        return invoiceTitles.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView  numberView;
        TextView checkView;
        CheckBox checkBox;
        public ViewHolder(View inflate) {
            super(inflate);
            imageView=(ImageView)inflate.findViewById(R.id.img);
            nameView=(TextView)inflate.findViewById(R.id.enterpriseName);
            numberView=(TextView)inflate.findViewById(R.id.enterpriseNumber);
            checkView=(TextView)inflate.findViewById(R.id.isCheck);
            checkBox=(CheckBox) inflate.findViewById(R.id.radioButton);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ViewHolder viewHolder=(ViewHolder) holder;
        InvoiceTitleInfo invoiceTitle=invoiceTitles.get(position);
        viewHolder.nameView.setText(invoiceTitle.getEnterpriseName());
        viewHolder.numberView.setText(invoiceTitle.getEnterpriseNumber());
        // The CheckBox found in the holder is not touched here. Only checkView shows the checked
        // state.
        if(invoiceTitle.isChecked()){
            viewHolder.checkView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.checkView.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setInvoiceTitleListener must be called before any row can be clicked.
                listener.onSelect(invoiceTitle);
            }
        });
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_invoice_title, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever items are inserted or removed before
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView pools holders per position and
        // never reuses one row's holder for a different index. onCreateViewHolder ignores the type
        // and inflates the same layout.
        return position;
    }

    /**
     * 事件回调
     */
    public interface InvoiceTitleListener{
        void onSelect(InvoiceTitleInfo invoiceTitleInfo);
    }
}
