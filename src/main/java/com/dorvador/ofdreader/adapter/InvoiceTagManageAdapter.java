/*
 * Lists tag names as checkboxes and tracks which are checked in a map keyed by adapter position.
 * setTags replaces the list, optionally keeping only the first three tags. onBindViewHolder
 * restores each box from the map and writes user changes back to it. getSelectedTags turns the map
 * into tag names in list order, and clearSelection unchecks everything and rebinds.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceTagManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> tags = new ArrayList<>();
    /**
     * Checked flag per position; onBindViewHolder creates a false entry the first time a row is
     * bound.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * Reused result list that getSelectedTags clears and refills on each call.
     */
    private List<String> selectedTags = new ArrayList<>();

    public InvoiceTagManageAdapter(Context context){
        this.context = context;
    }

    //初始化发票标签选择状态
    private void initCheckedStates(){
        for(int i=0; i<tags.size(); i++){
            checkedStates.put(i, false);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps each recycled holder tied to its own row.
        return position;
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    public List<String> getSelectedTags(){
        selectedTags.clear();
        // Iterates in list order and expects a flag to exist for each index.
        for(int i=0; i<tags.size(); i++){
            if(checkedStates.get(i) == true){
                selectedTags.add(tags.get(i));
            }
        }

        return selectedTags;
    }

    public void clearSelection(){
        for(Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()){
            // Writes through the entry set, then rebinds so every box shows unchecked.
            entry.setValue(false);
        }
        notifyDataSetChanged();
    }

    public void setTags(List<String> tags, boolean showPreset) {
        this.tags.clear();
        // With showPreset only the first three tags are kept: five tags give tags 0 to 2, while
        // two tags are both kept.
        if(showPreset){
            if(tags.size()>3){
                for(int i=0; i<3; i++){
                    this.tags.add(tags.get(i));
                }
            }else{
                this.tags.addAll(tags);
            }
        }else{
            this.tags.addAll(tags);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tagCheckBox.setText(tags.get(position));

        // The listener is attached before setChecked below, so restoring the box fires it with the
        // value just read and the map stays unchanged. Later taps by the user store the new state
        // for this position.
        viewHolder.tagCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates.put(position, isChecked);
            }
        });

        if(checkedStates.get(position)==null) checkedStates.put(position, false);
        viewHolder.tagCheckBox.setChecked(checkedStates.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(context).
                inflate(R.layout.invoice_tag_manage_item, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        CheckBox tagCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            tagCheckBox = itemView.findViewById(R.id.name);
        }

    }

}
