/*
 * Lists invoice titles with an optional footer view after the last title, and tracks a checked
 * flag per position for multi-select. In edit mode a click flips the row's checkbox, stores the
 * flag and posts an EventBus message. Otherwise the click goes to the listener unless
 * MethodCallGuard reports it suppressed. A long click checks the row and posts a different
 * EventBus message. toggleSelectAll, invertSelection and getSelectedTitles share the flag map, and
 * setEditMode takes effect at the next bind.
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

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfo;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.util.MethodCallGuard;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvoiceTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InvoiceTitleInfo> titles = new ArrayList<>();
    private boolean editMode;
    private OnItemClickListener listener;
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private List<InvoiceTitleInfo> selectedTitles = new ArrayList<>();
    /**
     * Once set, the footer takes the extra position after the last title and gets footerViewType;
     * title rows use itemViewType.
     */
    private View footerView=null;
    private int itemViewType = 0;
    private int footerViewType = 1;


    public interface OnItemClickListener {
        void onItemClick(InvoiceTitleInfo title);
    }

    public InvoiceTitleAdapter(Context context){
        this.context = context;
    }

    //初始化发票抬头选择状态
    private void initCheckedStates(){
        for(int i=0; i<titles.size(); i++){
            checkedStates.put(i, false);
        }
    }

    //全选或取消全选发票抬头
    public void toggleSelectAll(){
        Set<Map.Entry<Integer, Boolean>> set = checkedStates.entrySet();
        // One unchecked title makes every title checked; only if all are already checked do they
        // all become unchecked. For example, three checked titles become three unchecked ones.
        boolean anyNotChecked = false;

        //检查是否存在未选中的发票抬头
        for(Map.Entry<Integer, Boolean> entry : set) {
            if(entry.getValue() == false){
                anyNotChecked = true;
                break;
            }
        }

        for(Map.Entry<Integer, Boolean> entry : set) {
            entry.setValue(anyNotChecked);
        }

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position){
        // With 4 titles and a footer, getItemCount is 5 and only position 4 returns
        // footerViewType.
        if(footerView != null && position == titles.size()){
            return footerViewType;
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        return footerView == null ? titles.size() : titles.size() + 1;
    }

    public void setFooterView(View view){
        // Rebinds everything because setting the footer changes the item count.
        footerView = view;
        notifyDataSetChanged();
    }

    public List<InvoiceTitleInfo> getSelectedTitles(){
        selectedTitles.clear();
        // Reads flags only for title indices, so the footer position is never included. The same
        // list instance is refilled and returned on each call.
        for(int i=0; i<titles.size(); i++){
            if(checkedStates.get(i) == true){
                selectedTitles.add(titles.get(i));
            }
        }

        return selectedTitles;
    }

    public void invertSelection(){
        for(Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()){
            entry.setValue(!entry.getValue());
        }
        notifyDataSetChanged();
    }

    public void setTitles(List<InvoiceTitleInfo> titles, RecyclerView recyclerView) {
        // Replaces the titles and writes a false flag for each index; a footer that is already set
        // stays after the new last title.
        this.titles.clear();
        this.titles.addAll(titles);
        initCheckedStates();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The footer holder is a bare RecyclerView.ViewHolder with nothing to bind, so only title
        // rows are cast and filled.
        if(getItemViewType(position) != footerViewType ) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final InvoiceTitleInfo title = titles.get(position);

            viewHolder.checkBox.setButtonDrawable(R.drawable.invoice_bg_select);
            viewHolder.enterpriseName.setText(title.getEnterpriseName() == null ? "" : title.getEnterpriseName());
            viewHolder.enterpriseNumber.setText("税号：" + (title.getEnterpriseNumber() == null ? "无" : title.getEnterpriseNumber()));
            // The personal logo is used only when the stored tax number is the string "无"; any
            // other value gets the enterprise logo.
            if ("无".equals(title.getEnterpriseNumber())) {
                viewHolder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.invoice_title_personage));
            } else {
                viewHolder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.invoice_title_enterprise));
            }

            // checkMark follows the title's own isChecked field, not the multi-select flags in
            // checkedStates.
            if (title.isChecked()) {
                viewHolder.checkMark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkMark.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit mode turns a click into a selection toggle, announced with an
                    // EventBusData of code 4. Outside edit mode the listener receives the title,
                    // and it must be set because it is called without a null check.
                    if (editMode) {
                        if (viewHolder.checkBox.isChecked()) {
                            viewHolder.checkBox.setChecked(false);
                        } else {
                            viewHolder.checkBox.setChecked(true);
                        }
                        checkedStates.put(position, viewHolder.checkBox.isChecked());

                        EventBus.getDefault().post(new EventBusData(4,
                                "radioButton"));
                    } else {
                        // If MethodCallGuard reports this view id as suppressed, the click is
                        // dropped before it reaches the listener.
                        if (MethodCallGuard.isSuppressed(viewHolder.itemView.getId())) {
                            return;
                        }
                        listener.onItemClick(title);
                    }
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long click only ever checks the row, then posts EventBusData code 1.
                    // Returning true consumes the event, so the plain click handler does not also
                    // run.
                    viewHolder.checkBox.setChecked(true);
                    checkedStates.put(position, viewHolder.checkBox.isChecked());

                    EventBus.getDefault().post(new EventBusData(1,
                            "发票打印"));
                    return true;
                }
            });

            if (editMode) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the space of the icon and the checkbox, so the
                // row layout does not shift when edit mode changes.
                viewHolder.icon.setVisibility(View.INVISIBLE);
            } else {
                //正常模式下发票抬头不显示选择框
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
                viewHolder.icon.setVisibility(View.VISIBLE);
            }

            // Restores the stored flag so bulk changes made through notifyDataSetChanged show on
            // the checkbox.
            if (checkedStates.get(position) == null) checkedStates.put(position, false);
            viewHolder.checkBox.setChecked(checkedStates.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if(i == footerViewType){
            // Wraps the view passed to setFooterView in a bare holder instead of inflating a
            // layout.
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        View view;
        view = LayoutInflater.from(context).
                inflate(R.layout.item_invoice_title, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView enterpriseName, enterpriseNumber;
        ImageView icon, logo;
        TextView checkMark, noMoreLabel;
        CheckBox checkBox;

        /**
         * Caches the title row's views from item_invoice_title for binding.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img);
            logo = itemView.findViewById(R.id.image);
            enterpriseName = itemView.findViewById(R.id.enterpriseName);
            noMoreLabel = itemView.findViewById(R.id.Nomore);
            enterpriseNumber = itemView.findViewById(R.id.enterpriseNumber);
            checkMark = itemView.findViewById(R.id.isCheck);
            checkBox = itemView.findViewById(R.id.radioButton);
        }

    }

}
