/*
 * Shows a flat list of SemanticModel entries as a collapsible tree, with depth taken from the
 * number of dash-separated parts in each model's level string. Each row is indented by its depth,
 * hidden rows are shrunk to zero size, and the indicator icon shows whether a parent row is
 * expanded. Tapping the indicator calls toggleChildren, which changes the show and ecFlag values
 * of descendant models and then rebinds the whole list. Tapping the row itself passes its position
 * and model to the registered OnSemanticItemClickListener.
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

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.SemanticModel;

import java.util.ArrayList;
import java.util.List;

public class SemanticAdapter extends RecyclerView.Adapter<SemanticAdapter.ViewHolder> {

    private Context context;
    /**
     * The adapter owns this list; setModels replaces its contents instead of keeping the caller's
     * list.
     */
    private List<SemanticModel> models=new ArrayList<>();

    public SemanticAdapter(Context context){
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.item_semantic,parent,false);
        ViewHolder holder=new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SemanticModel model=models.get(position);
        holder.title.setText(model.getName());
        // Recycled holders may come from a hidden row, so every bind first restores full size and
        // visibility before deciding whether this row is shown.
        holder.setItemVisible(true);
        // Indent per tree level (20dp) and top and bottom padding (15dp), converted to pixels for
        // this device.
        final int padding = DeviceUtils.dip2px(holder.itemView.getContext(), 20);
        final int vertical = DeviceUtils.dip2px(holder.itemView.getContext(), 15);
        if(model.isShow()) {
            // Only rows with children get an enabled indicator; ecFlag true means expanded (down
            // arrow), false means collapsed (right arrow).
            if (model.isChildren()) {
                AppTools.expandViewTouchDelegate(holder.indicator, 0, 0, 80, 80);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setEnabled(true);
                if (model.isEcFlag())
                    holder.indicator.setImageResource(R.drawable.semantic_down);
                else
                    holder.indicator.setImageResource(R.drawable.semantic_right);
            } else {
                holder.indicator.setVisibility(View.INVISIBLE);
                holder.indicator.setEnabled(false);
            }
            // Depth is the count of dash-separated parts: "1-2-3" gives 3, so the left padding is
            // 2 × 20dp; anything deeper than 5 is indented as level 5.
            int level = model.getLevel().split("-").length;
            level = level > 5 ? 5 : level;
            holder.layout.setPadding((level - 1) * padding, vertical, 0, vertical);
        }else{
            // Hidden rows keep whatever indicator and padding the recycled holder had; they are
            // not visible anyway.
            holder.setItemVisible(false);
        }
        // The model is looked up again at click time from the position captured during this bind.
        holder.indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SemanticModel child=models.get(position);
                toggleChildren(child);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(position,model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return models!=null? models.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView indicator;
        LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.subIndicator);
            title = itemView.findViewById(R.id.semanticTitle);
            layout = itemView.findViewById(R.id.layout);
        }

        /**
         * Setting GONE alone would still leave space in the list, so hidden rows also get zero
         * width and height; shown rows go back to wrap_content height and full width.
         */
        public void setItemVisible(boolean isVisible){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if(isVisible){
                params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width=ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            }else {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            itemView.setLayoutParams(params);
        }
    }
    /**
     * Flips the row's ecFlag and updates every model whose level string starts with this one's and
     * is longer. Example, collapsed "1-2" being expanded: "1-2-1" has 3 parts (2 + 1), so it is
     * shown and marked collapsed, while "1-2-1-4" is hidden. Expanding "1-2" again after
     * collapsing it hides both.
     */
    private void toggleChildren(SemanticModel model){
        String level=model.getLevel();
        int curLevel = level.split("-").length;
        boolean ecFlag=model.isEcFlag();
        model.setEcFlag(!ecFlag);
        for(int i=0;i<models.size();i++){
            SemanticModel tModel=models.get(i);
            String tLevel=tModel.getLevel();
            int tcurLevel = tLevel.split("-").length;
            // Descendants are matched by string prefix; the length check leaves out the toggled
            // row itself.
            if(tLevel.startsWith(level)){
                if(tLevel.length()>level.length()) {
                    // ecFlag still holds the value from before the toggle, so true means the row
                    // is being collapsed and every descendant gets show = false.
                    if(ecFlag){
                        tModel.setShow(!ecFlag);
                    }else {
                        if (tcurLevel == curLevel + 1){
                            tModel.setShow(!ecFlag);
                            tModel.setEcFlag(false);
                        }
                        else
                            tModel.setShow(ecFlag);
                    }
                }
            }
        }
        // Visibility changes can affect any row, so the whole list is rebound instead of using
        // ranged notifications.
        notifyDataSetChanged();
    }

    public void setOnSemanticItemClickListener(OnSemanticItemClickListener listener){
        this.itemClickListener=listener;
    }

    public void setModels(List<SemanticModel> models){
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not seen until setModels is called again.
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    private OnSemanticItemClickListener itemClickListener;

    public interface OnSemanticItemClickListener{
        public void onItemClick(int position,SemanticModel model);
    }
}
