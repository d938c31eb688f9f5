/*
 * Shows invoice titles as checkboxes that can be checked several at a time. checkedStates keeps
 * each row's checked flag by position. Toggling a box updates that map and calls the
 * CheckChangeListener. getSelectedTitles turns the map back into titles. setTitles rebuilds the
 * map from the titles, so a selection follows a title when the list is reordered.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可多选的发票名称列表
 */
public class MyInvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> titles = new ArrayList<>();
    private Context context;
    /**
     * Keys are positions. setTitles rebuilds it so that each key is a valid index into titles.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>(); // 存储每个checkbox的选择状态
    /**
     * getSelectedTitles clears and refills this same list, so a list it returned earlier changes
     * on the next call.
     */
    private List<String> selectedTitles = new ArrayList<>();
    private CheckChangeListener listener;

    public MyInvoiceAdapter(Context context){
        this.context=context;
    }

    private void initCheckStates() {
        // Marks every current index as unchecked.
        for (int i = 0; i < titles.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    /**
     * 获取被选中的名称列表
     *
     * @return
     */
    public List<String> getSelectedTitles(){
        selectedTitles.clear();
        for (int i = 0; i < titles.size(); i++) {
            // Indexes with no entry count as unchecked.
            if(checkedStates.get(i)!=null) {
                if (checkedStates.get(i)) {
                    selectedTitles.add(titles.get(i));
                }
            }
        }
        return selectedTitles;
    }

    @Override
    public int getItemCount() {
        if(titles==null) return 0;
        return titles.size();
    }

    /**
     * 清除所有选项
     */
    public void clearSelection() {
        // Entries are set to false rather than removed, then every row is redrawn.
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            entry.setValue(false);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        public ViewHolder(View inflate) {
            super(inflate);
            checkBox=(CheckBox) inflate.findViewById(R.id.name);

        }
    }

    /**
     * The titles are copied into this adapter's own list. A title checked before this call stays
     * checked at its new position.
     */
    public void setTitles(List<String> titles){
        // Copied first because getSelectedTitles returns the shared selectedTitles list, which the
        // next call would clear. For example, old ["A", "B"] with B checked and new ["B", "C"]
        // leaves index 0 checked and index 1 unchecked.
        List<String> checkedTitles = new ArrayList<>(getSelectedTitles());
        this.titles.clear();
        this.titles.addAll(titles);
        // Clearing first drops the keys of old indexes beyond the new length.
        checkedStates.clear();
        for (int i = 0; i < this.titles.size(); i++) {
            // Matching is by text, so a title that appears twice in the new list is checked at
            // both places if it was checked before.
            checkedStates.put(i, checkedTitles.contains(this.titles.get(i)));
        }
    }
    public void setCheckChangeListener(CheckChangeListener listener){
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder=(ViewHolder)holder;
        viewHolder.checkBox.setText(titles.get(position));
        // This listener is attached before setChecked below. If the box's current state differs,
        // onSelectionChanged fires during binding. setCheckChangeListener must be called before binding.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored under the position captured at bind.
                checkedStates.put(position, isChecked);
                listener.onSelectionChanged();
            }
        });
        // setChecked takes a primitive boolean, so a missing entry gets false first to avoid
        // unboxing null.
        if (checkedStates.get(position) == null) {
            checkedStates.put(position, false);
        }
        viewHolder.checkBox.setChecked(checkedStates.get(position));
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.my_invoice, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each row's holder tied to its index, since all types
        // use the same layout.
        return position;
    }

    /**
     * 事件回调
     */
    public interface CheckChangeListener{
        void onSelectionChanged();
    }

}
