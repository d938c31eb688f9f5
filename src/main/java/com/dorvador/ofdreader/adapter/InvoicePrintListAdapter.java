/*
 * Shows invoice records as swipeable rows, each with an optional checkbox, and keeps each row's
 * checked flag in a map keyed by position so selection survives rebinding. setInvoices first drops
 * records whose files are no longer on disk, deleting their database rows and removing them from
 * the caller's list, then resets every flag to unchecked. A row click flips its flag and reports
 * the file path to the listener. toggleSelectAll, invertSelection and getSelectedInvoices read or
 * rewrite the same map, and edit mode only decides whether checkboxes show at the next bind.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.swipelayout.adapters.RecyclerSwipeAdapter;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.util.OfdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvoicePrintListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Owned copy filled by setInvoices; index i here lines up with key i in checkedStates.
     */
    private List<InvoiceInfo2> invoices = new ArrayList<>();
    private boolean editMode;
    private OnItemClickListener listener;
    /**
     * Checked flag per adapter position. initCheckedStates fills it with false, onBindViewHolder
     * fills missing entries, and row clicks write to it.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * Reused result list: getSelectedInvoices clears and refills this same instance on each call,
     * so a list returned earlier changes with later calls.
     */
    private List<InvoiceInfo2> selectedInvoices = new ArrayList<>();

    public InvoicePrintListAdapter(Context context){
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(String path, int position);
    }

    /**
     * The file type is compared case-insensitively. Bounds are set by hand because
     * setCompoundDrawables draws with the drawable's current bounds. An unrecognised or null type
     * leaves drawable null, which clears any icon a reused row still showed.
     */
    private void setFileTypeIcon(String fileType, TextView tv_title){
        Drawable drawable=null;
        if("ofd".equalsIgnoreCase(fileType)) {//显示OFD图标
            drawable = context.getResources().getDrawable(R.drawable.list_ofd_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }else if("png".equalsIgnoreCase(fileType)){//显示图片图标
            drawable = context.getResources().getDrawable(R.drawable.list_image_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        }else if("pdf".equalsIgnoreCase(fileType)){//显示PDF图标
            drawable = context.getResources().getDrawable(R.drawable.list_pdf_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        }
        tv_title.setCompoundDrawables(drawable,null,null,null);
    }

    //初始化发票选择状态
    private void initCheckedStates(){
        for(int i=0; i<invoices.size(); i++){
            checkedStates.put(i, false);
        }
    }

    //全选或取消全选发票
    public void toggleSelectAll(){
        Set<Map.Entry<Integer, Boolean>> set = checkedStates.entrySet();
        // If at least one flag is false, every flag becomes true; only when all are already true
        // do they all become false. For example {0:true,1:false} gives {0:true,1:true}, and
        // toggling that again gives {0:false,1:false}. An empty map is left as it is.
        boolean anyNotChecked = false;

        //检查是否存在未选中的发票
        for(Map.Entry<Integer, Boolean> entry : set) {
            if(entry.getValue() == false){
                anyNotChecked = true;
                break;
            }
        }

        for(Map.Entry<Integer, Boolean> entry : set) {
            // setValue on an entry writes through to the HashMap, so no put is needed while
            // iterating.
            entry.setValue(anyNotChecked);
        }

        // Rebinds every row so each checkbox picks up its new flag in onBindViewHolder.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only hands a recycled holder back
        // to the position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return invoices == null ? 0 : invoices.size();
    }

    public List<InvoiceInfo2> getSelectedInvoices(){
        selectedInvoices.clear();
        // Walks invoices in list order, so the result keeps that order. It reads a flag for every
        // index and relies on setInvoices having created one per index.
        for(int i=0; i<invoices.size(); i++){
            if(checkedStates.get(i) == true){
                selectedInvoices.add(invoices.get(i));
            }
        }

        return selectedInvoices;
    }

    public void invertSelection(){
        for(Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()){
            // Flips each stored flag; for example {0:true,1:false,2:false} becomes
            // {0:false,1:true,2:true}.
            entry.setValue(!entry.getValue());
        }
        notifyDataSetChanged();
    }

    public void setInvoices(List<InvoiceInfo2> invoices) {
        // The argument list is filtered in place: missing files are removed through its iterator,
        // so it must support Iterator.remove, and the caller is left holding the shorter list.
        this.invoices.clear();
        Iterator<InvoiceInfo2> iterator = invoices.iterator();

        //遍历检查磁盘中是否存在对应的发票文件，不存在则移除发票
        InvoiceInfo2 invoice;
        while (iterator.hasNext()){
            invoice = iterator.next();
            if(!OfdUtils.fileExists(invoice.getPath())) {
                // Deletes every InvoiceInfo2 row whose Path equals the missing file's path before
                // the entry is dropped from the list.
                SQLite.delete(InvoiceInfo2.class).where(InvoiceInfoAdapter.Path.eq(invoice.getPath())).execute();
                iterator.remove();
            }
        }
        this.invoices.addAll(invoices);

        // Runs after the list is filled, so a false flag exists for each remaining index.
        initCheckedStates();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode){
        // Only stored here; rows show or hide their checkboxes when they are next bound.
        this.editMode = editMode;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.list_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // position is the bind-time position, and the click listener below captures it.
        final InvoiceInfo2 invoice = invoices.get(position);

        viewHolder.checkBox.setButtonDrawable(R.drawable.invoice_bg_select);
        viewHolder.sellerName.setText(invoice.sellerName);
        viewHolder.buyerName.setText("购方：" + invoice.buyerName);
        viewHolder.issueDate.setText(invoice.getIssueDate());
        viewHolder.fileName.setText(invoice.getName());
        viewHolder.fileName.setBackground(null);
        //设置不可点击
        viewHolder.fileName.setClickable(false);
        viewHolder.totalAmount.setText("¥ " + invoice.getTaxInclusiveTotalAmount());
        //已下载离线的发票显示验证状态
        if(("ofd".equalsIgnoreCase(invoice.getFileType()) || "pdf".equalsIgnoreCase(invoice.getFileType()))
                && invoice.isInvoice()){
            // The verification badge is shown only for OFD or PDF files flagged as invoices. Other
            // rows hide it with GONE so a reused row does not keep a stale badge.
            viewHolder.verifyStatus.setVisibility(View.VISIBLE);
            if(invoice.isVerify()){
                viewHolder.verifyStatus.setText("验证成功");
                viewHolder.verifyStatus.setTextColor(context.getResources().getColor(R.color.success));
                viewHolder.verifyStatus.setBackgroundResource(R.drawable.success_bg);
            }else{
                viewHolder.verifyStatus.setText("验证失败");
                viewHolder.verifyStatus.setTextColor(context.getResources().getColor(R.color.failed));
                viewHolder.verifyStatus.setBackgroundResource(R.drawable.failed_bg);
            }
        }else{
            viewHolder.verifyStatus.setVisibility(View.GONE);
        }
        setFileTypeIcon(invoice.getFileType(), viewHolder.fileName);

        //标识退票
        if(invoice.isReturned()){
            viewHolder.returnedLabel.setVisibility(View.VISIBLE);
        }else{
            viewHolder.returnedLabel.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click flips the checkbox, stores the new state under the bound position, then
                // passes the file path to the listener. The listener is called without a null
                // check, so setOnItemClickListener must run before rows can be clicked.
                if (viewHolder.checkBox.isChecked()) {
                    viewHolder.checkBox.setChecked(false);
                } else {
                    viewHolder.checkBox.setChecked(true);
                }
                checkedStates.put(position, viewHolder.checkBox.isChecked());
                listener.onItemClick(invoice.getPath(), position);
            }
        });

        if(editMode){
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }else{
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // Fills a missing flag with false so setChecked gets a value to unbox, then restores the
        // stored state. This is how toggleSelectAll and invertSelection reach the visible
        // checkboxes.
        if(checkedStates.get(position)==null) checkedStates.put(position, false);
        viewHolder.checkBox.setChecked(checkedStates.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(context).
                inflate(R.layout.item_invoice_list, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView sellerName, buyerName,fileName;
        TextView issueDate, totalAmount;
        TextView verifyStatus, returnedLabel;
        ImageView fileIcon;
        RelativeLayout itemLayout;
        CheckBox checkBox;

        /**
         * Looks up each row view once from item_invoice_list so binding does not search the layout
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            fileIcon = itemView.findViewById(R.id.img);
            sellerName = itemView.findViewById(R.id.sellerName);
            buyerName = itemView.findViewById(R.id.buyerNamae);
            issueDate = itemView.findViewById(R.id.issueDate);
            verifyStatus = itemView.findViewById(R.id.verify);
            returnedLabel = itemView.findViewById(R.id.returned);
            fileName = itemView.findViewById(R.id.fileName);
            totalAmount = itemView.findViewById(R.id.taxInclusiveTotalAmount);
            itemLayout = itemView.findViewById(R.id.relative);
            checkBox = itemView.findViewById(R.id.radioButton);
        }
    }

}
