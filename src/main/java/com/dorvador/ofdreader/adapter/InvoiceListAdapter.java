/*
 * Shows invoice records as rows with seller, buyer, date, amount, a file-type icon, a verify badge
 * and a returned label, plus an optional footer view. checkedStates maps each row position to its
 * checkbox state. refreshData rebuilds it, select-mode taps and long presses update single rows,
 * toggleSelectAll and invertSelection change it in bulk, and getSelectedInvoices reads it back
 * against the invoices list. In limited mode at most ten rows and a footer slot appear, and the
 * footer sends taps to onMoreClick. State changes are announced as EventBusData on the greenrobot
 * EventBus, row taps go to OnInvoiceActionListener, and file-name taps open OfdActivity.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvoiceListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InvoiceInfo2> invoices = new ArrayList<>();   // 当前列表数据
    /**
     * When true, rows show their checkbox and a tap toggles it instead of opening the invoice.
     */
    private boolean selectMode;
    /**
     * Limits the list to ten rows plus a footer, turns on the footer's "more" click and disables
     * long-press selection.
     */
    private boolean showLimited;
    /**
     * Only selects which OFD_SOURCE label is sent when a file name opens OfdActivity.
     */
    private boolean fromSearch;
    /**
     * Keyed by adapter position, not by invoice, so it has to be reset whenever invoices changes;
     * refreshData does this through initCheckStates.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * One list instance reused by getSelectedInvoices, which clears and refills it, so every
     * caller gets the same object.
     */
    private List<InvoiceInfo2> selectedInvoices = new ArrayList<>();
    private OnInvoiceActionListener listener;

    private int normalItemType = 0;
    private int footerItemType = 1;
    private View footerView;

    public InvoiceListAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Matches ofd, png or pdf regardless of case and sets bounds from the drawable's minimum size,
     * because setCompoundDrawables needs bounds. Any other extension, or null, sets no icon, which
     * clears an icon left by a recycled row.
     */
    private void applyFileIcon(String fileExt, TextView target) {
        Drawable icon;
        if ("ofd".equalsIgnoreCase(fileExt)) {
            icon = context.getResources().getDrawable(R.drawable.list_ofd_icon);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        } else if ("png".equalsIgnoreCase(fileExt)) {
            icon = context.getResources().getDrawable(R.drawable.list_image_icon);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        } else if ("pdf".equalsIgnoreCase(fileExt)) {
            icon = context.getResources().getDrawable(R.drawable.list_pdf_icon);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        } else {
            icon = null;
        }
        target.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Puts false for every index from 0 to size-1, which gives getSelectedInvoices an entry to
     * unbox for each row.
     */
    private void initCheckStates() {
        for (int idx = 0; idx < invoices.size(); idx++) {
            checkedStates.put(idx, false);
        }
    }

    private void setVerifyStatus(TextView target, boolean valid) {
        if (valid) {
            target.setText("验证成功");
            target.setTextColor(context.getResources().getColor(R.color.success));
            target.setBackgroundResource(R.drawable.success_bg);
        } else {
            target.setText("验证失败");
            target.setTextColor(context.getResources().getColor(R.color.failed));
            target.setBackgroundResource(R.drawable.failed_bg);
        }
    }

    // 有未选中项时全部选中，否则全部取消
    public void toggleSelectAll() {
        // The first pass looks for any unchecked entry. For example, {0:true, 1:false} becomes all
        // true, and {0:true, 1:true} becomes all false. An empty map leaves nothing to change.
        boolean needSelect = false;
        Set<Map.Entry<Integer, Boolean>> entries = checkedStates.entrySet();
        for (Map.Entry<Integer, Boolean> e : entries) {
            if (!e.getValue()) {
                needSelect = true;
                break;
            }
        }
        for (Map.Entry<Integer, Boolean> e : entries) {
            e.setValue(needSelect);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // In limited mode 25 invoices give 11 slots, ten rows plus the footer slot at position 10,
        // while 7 invoices give 7 with no footer slot. Otherwise a set footer adds one slot after
        // the last row.
        int total = invoices.size();
        if (showLimited) {
            return total >= 10 ? 11 : total;
        } else {
            return footerView != null ? total + 1 : total;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The slot just after the last invoice is the footer whenever footerView is set; in
        // limited mode position 10 is also treated as the footer.
        if (footerView != null && position == invoices.size()) {
            return footerItemType;
        }
        if (showLimited && footerView != null && position == 10) {
            return footerItemType;
        } else {
            return normalItemType;
        }
    }

    public void setFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
    }

    /**
     * Walks invoices by index and reads checkedStates for each one, so it expects an entry for
     * every index, as refreshData and onBindViewHolder put.
     */
    public List<InvoiceInfo2> getSelectedInvoices() {
        selectedInvoices.clear();
        for (int idx = 0; idx < invoices.size(); idx++) {
            if (checkedStates.get(idx)) {
                selectedInvoices.add(invoices.get(idx));
            }
        }
        return selectedInvoices;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The footer only gets a click listener in limited mode, where it forwards its position to
        // onMoreClick.
        if (getItemViewType(position) == footerItemType) {
            if (showLimited) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MethodCallGuard.isSuppressed(holder.itemView.getId())) {
                            return;
                        }
                        listener.onMoreClick(position);
                    }
                });
            }
        } else {
            // Safe to cast, since every non-footer view type is created as this ViewHolder in
            // onCreateViewHolder.
            final InvoiceListAdapter.ViewHolder vh = (InvoiceListAdapter.ViewHolder) holder;
            final InvoiceInfo2 entry = invoices.get(position);
            vh.checkBox.setButtonDrawable(R.drawable.invoice_bg_select);
            // The badge is hidden first so a recycled holder doesn't keep it for an entry that
            // isn't an invoice.
            vh.verifyStatus.setVisibility(View.GONE);
            if (entry.isInvoice()) {
                vh.verifyStatus.setVisibility(View.VISIBLE);
                setVerifyStatus(vh.verifyStatus, entry.isVerify());
            }
            vh.sellerName.setText(entry.sellerName);
            vh.buyerName.setText("购方：" + entry.buyerName);
            vh.issueDate.setText(entry.getIssueDate());
            vh.fileName.setText(entry.getName());
            vh.totalAmount.setText("¥ " + entry.getTaxInclusiveTotalAmount());
            applyFileIcon(entry.getFileType(), vh.fileName);
            if (entry.isReturned()) {
                vh.returnedLabel.setVisibility(View.VISIBLE);
            } else {
                vh.returnedLabel.setVisibility(View.GONE);
            }
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In select mode a row tap flips the checkbox, stores the new state under this
                    // position and posts EventBusData with code 4.
                    if (selectMode) {
                        if (vh.checkBox.isChecked()) {
                            vh.checkBox.setChecked(false);
                        } else {
                            vh.checkBox.setChecked(true);
                        }
                        checkedStates.put(position, vh.checkBox.isChecked());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusData(4, "radioButton"));
                    } else {
                        if (MethodCallGuard.isSuppressed(vh.itemView.getId())) {
                            return;
                        }
                        listener.onItemClick(entry, position, entry.isInvoice());
                    }
                }
            });
            vh.fileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        if (vh.checkBox.isChecked()) {
                            vh.checkBox.setChecked(false);
                        } else {
                            vh.checkBox.setChecked(true);
                        }
                        checkedStates.put(position, vh.checkBox.isChecked());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusData(4, "radioButton"));
                    } else {
                        if (MethodCallGuard.isSuppressed(vh.fileName)) {
                            return;
                        }
                        // Outside select mode a file-name tap opens OfdActivity on the entry's
                        // file with tmp_file true and editing off, and sends a source label that
                        // depends on fromSearch.
                        Intent launch = new Intent(context, OfdActivity.class);
                        launch.putExtra("OFD_FILE", new File(entry.getPath()));
                        launch.putExtra("tmp_file", true);
                        launch.putExtra("OFD_FILE_EDIT", false);
                        if (fromSearch) {
                            launch.putExtra("OFD_SOURCE", "发票夹 列表搜索");
                        } else {
                            launch.putExtra("OFD_SOURCE", "发票夹 列表");
                        }
                        context.startActivity(launch);
                    }
                }
            });
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // In limited mode the long press returns false so the event is not consumed;
                    // otherwise it checks the row, records it and posts EventBusData with code 1.
                    if (showLimited) {
                        return false;
                    }
                    vh.checkBox.setChecked(true);
                    checkedStates.put(position, vh.checkBox.isChecked());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusData(1, "发票打印"));
                    return true;
                }
            });
            vh.fileName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (showLimited) {
                        return false;
                    }
                    vh.checkBox.setChecked(true);
                    checkedStates.put(position, vh.checkBox.isChecked());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusData(1, "发票打印"));
                    return true;
                }
            });
            if (selectMode) {
                vh.checkBox.setVisibility(View.VISIBLE);
            } else {
                vh.checkBox.setVisibility(View.GONE);
            }
            // A position with no stored state, for example one bound before refreshData ran, is
            // stored as false so setChecked and later reads have a value to unbox.
            if (checkedStates.get(position) == null) {
                checkedStates.put(position, false);
            }
            vh.checkBox.setChecked(checkedStates.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == footerItemType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // footerView instance set through setFooterView.
            RecyclerView.ViewHolder fvh = new RecyclerView.ViewHolder(footerView) {
            };
            return fvh;
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_invoice_list, parent, false);
            final InvoiceListAdapter.ViewHolder vh = new InvoiceListAdapter.ViewHolder(v);
            return vh;
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.list_item;
    }

    /**
     * Flips every recorded entry, so checked rows become unchecked and unchecked rows become
     * checked, then redraws.
     */
    public void invertSelection() {
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            entry.setValue(!entry.getValue());
        }
        notifyDataSetChanged();
    }

    /**
     * Empties invoices, removes entries whose file no longer exists from newData itself and
     * deletes their database rows by path, then copies what is left and resets every check to
     * false. It does not notify the adapter, so callers have to.
     */
    public void refreshData(List<InvoiceInfo2> newData) {
        invoices.clear();
        try {
            // 文件已不存在的发票从数据库和列表中移除
            Iterator<InvoiceInfo2> iterator = newData.iterator();
            while (iterator.hasNext()) {
                InvoiceInfo2 item = iterator.next();
                if (!OfdUtils.fileExists(item.getPath())) {
                    SQLite.delete(InvoiceInfo2.class)
                            .where(InvoiceInfoAdapter.Path.eq(item.getPath()))
                            .execute();
                    iterator.remove();
                }
            }
        } catch (Exception ignored) {
        }
        // 添加到列表数据中
        invoices.addAll(newData);
        initCheckStates();
    }

    public void setListener(OnInvoiceActionListener listener) {
        this.listener = listener;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setShowLimited(boolean showLimited) {
        this.showLimited = showLimited;
    }

    public interface OnInvoiceActionListener {
        /**
         * The third argument receives entry.isInvoice() from the row tap.
         */
        void onItemClick(InvoiceInfo2 data, int position, boolean verified);

        void onMoreClick(int position);
    }

    /**
     * Caches the views of item_invoice_list. checkBox is shown only in select mode and reflects
     * checkedStates for the bound position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView sellerName;
        TextView noMore;
        TextView buyerName;
        TextView issueDate;
        TextView fileName;
        TextView verifyStatus;
        TextView returnedLabel;
        TextView totalAmount;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img);
            sellerName = (TextView) itemView.findViewById(R.id.sellerName);
            noMore = (TextView) itemView.findViewById(R.id.Nomore);
            buyerName = (TextView) itemView.findViewById(R.id.buyerNamae);
            issueDate = (TextView) itemView.findViewById(R.id.issueDate);
            verifyStatus = (TextView) itemView.findViewById(R.id.verify);
            returnedLabel = (TextView) itemView.findViewById(R.id.returned);
            fileName = (TextView) itemView.findViewById(R.id.fileName);
            totalAmount = (TextView) itemView.findViewById(R.id.taxInclusiveTotalAmount);
            container = (RelativeLayout) itemView.findViewById(R.id.relative);
            checkBox = (CheckBox) itemView.findViewById(R.id.radioButton);
        }
    }
}
