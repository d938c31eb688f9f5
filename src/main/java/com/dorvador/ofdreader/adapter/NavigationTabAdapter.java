/*
 * Shows a row of navigation tabs, each with the name and icon from its Tab, and highlights the one
 * at selectedPosition. A tap only reports the row's position to the registered
 * OnTabSelectedListener. The highlight moves only when the owner calls setSelectedPosition, which
 * rebinds every row.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.Tab;

import java.util.List;

public class NavigationTabAdapter extends RecyclerView.Adapter<NavigationTabAdapter.NavigationTabViewHolder> {

    private Context context;
    private List<Tab> tabs;
    /**
     * Defaults to 0, so the first tab is drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private OnTabSelectedListener listener;

    /**
     * Receives the tapped adapter position; the adapter does not change its own selection in
     * response.
     */
    public interface OnTabSelectedListener{
        void onTabSelected(int position);
    }

    public NavigationTabAdapter(Context context, List<Tab> tabs){
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public void onBindViewHolder(NavigationTabViewHolder holder, int position) {

        //设置选中状态
        if(selectedPosition == position){
            holder.tabIcon.setSelected(true);
            holder.tabText.setSelected(true);
        }else{
            holder.tabIcon.setSelected(false);
            holder.tabText.setSelected(false);
        }

        holder.tabText.setText(tabs.get(position).getTabName());
        holder.tabIcon.setImageResource(tabs.get(position).getTabIcon());

        //设置点击监听事件
        holder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Taps made before a listener is registered are ignored.
               if(listener != null){
                   listener.onTabSelected(position);
               }
            }
        });
    }

    @Override
    public NavigationTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, parent, false);
        return new NavigationTabViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null tab list shows no rows instead of failing.
        return tabs != null ? tabs.size() : 0;
    }


    class NavigationTabViewHolder extends RecyclerView.ViewHolder {

        TextView tabText;
        ImageView tabIcon;
        LinearLayout tabLayout;

        public NavigationTabViewHolder(View itemView) {
            super(itemView);
            tabText = itemView.findViewById(R.id.tabText);
            tabIcon = itemView.findViewById(R.id.tabIcon);
            // R.id.layout is the clickable area that onBindViewHolder wires to the listener.
            tabLayout = itemView.findViewById(R.id.layout);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds all rows so both the old and the new selected tab update their look.
        notifyDataSetChanged();
    }
}
