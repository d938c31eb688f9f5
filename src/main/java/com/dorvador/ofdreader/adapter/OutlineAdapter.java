/*
 * Displays a document outline as a flat list in which each entry's level string, such as "1-2-3",
 * encodes its depth and ancestry. Rows hidden under a collapsed parent stay in the list but are
 * shrunk to zero size, and indentation grows with depth. Tapping a row's indicator runs
 * toggleExpand, which rewrites the show and expanded flags of descendant entries and rebinds
 * everything. Tapping the row itself goes to OnOutlineClickListener instead. Rows appear in the
 * order given to setOutlines.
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
import com.dorvador.ofdreader.model.OutLineModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录适配器
 */
public class OutlineAdapter extends RecyclerView.Adapter<OutlineAdapter.ViewHolder> {

    /**
     * Owned list that setOutlines refills; the OutLineModel objects are the caller's, so flag
     * changes made by toggleExpand are seen by anyone else holding them.
     */
    private List<OutLineModel> outlines = new ArrayList<>();
    private Context context;

    public interface OnOutlineClickListener{
        void onOutlineClick(int position, OutLineModel outline);
    }
    private OnOutlineClickListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView subIndicator; //子目录指示图标，代表有没有子目录
        TextView outlineTitle;  //目录标题
        LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            subIndicator = itemView.findViewById(R.id.subIndicator);
            outlineTitle = itemView.findViewById(R.id.outlineTitle);
            itemLayout = itemView.findViewById(R.id.layout);
        }

        /**
         * Hiding uses GONE plus zero width and height so the row takes no space but keeps its
         * adapter position; showing restores wrap-content height and full width.
         */
        public void setItemVisible(boolean visible){
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if(visible){
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            }else{
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    public OutlineAdapter(Context context){
        this.context = context;
    }

    @Override
    public OutlineAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_outline, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OutlineAdapter.ViewHolder holder, final int position) {

        //设置标题
        OutLineModel outline = outlines.get(position);
        // Recycled holders may have been shrunk for a hidden row, so the row is made visible again
        // before its show flag is checked.
        holder.outlineTitle.setText(outline.getName());

        //设置目录可见
        holder.setItemVisible(true);

        // The indent unit is 20dp per level and the vertical padding is 15dp, both converted to
        // pixels for this device.
        int padding = DeviceUtils.dip2px(holder.itemView.getContext(), 20.0F);
        int padding2 = DeviceUtils.dip2px(holder.itemView.getContext(), 15.0F);
        //根据是否有子目录设置背景图标
        if(outline.isShow()) {
            // Only entries with children get an enabled indicator with a widened touch area. Its
            // arrow points down when the entry is expanded (ecFlag true) and right when it is
            // collapsed. Childless entries use INVISIBLE rather than GONE, which keeps the
            // indicator's space.
            if (outline.isChildren()) {
                AppTools.expandViewTouchDelegate(holder.subIndicator, 0, 0, 80, 80);
                holder.subIndicator.setVisibility(View.VISIBLE);
                holder.subIndicator.setEnabled(true);
                if (outline.isEcFlag()) {
                    holder.subIndicator.setImageResource(R.drawable.semantic_down);
                } else {
                    holder.subIndicator.setImageResource(R.drawable.semantic_right);
                }
            } else {
                holder.subIndicator.setVisibility(View.INVISIBLE);
                holder.subIndicator.setEnabled(false);
            }
            // Depth is the count of dash-separated parts, capped at 5. "1-2-3" gives 3 and a left
            // padding of 2 × 20dp, while any depth above 5 indents by 4 × 20dp.
            int len = outline.getLevel().split("-").length;
            if(len > 5){
                len = 5;
            }
            holder.itemLayout.setPadding(padding * (len - 1), padding2, 0, padding2);
        }else{
            holder.setItemVisible(false);
        }

        //设置子目录图标点击
        holder.subIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the entry at the position captured at bind time; each toggle ends in
                // notifyDataSetChanged, so rows are rebound with current positions.
                OutLineModel outline = outlines.get(position);
                toggleExpand(outline);
            }
        });

        //注册item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Passes the entry captured at bind time together with its position.
               if(listener != null){
                    listener.onOutlineClick(position, outline);
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        return outlines != null ? outlines.size() : 0;
    }

    public void setOnOutlineClickListener(OnOutlineClickListener listener){
        this.listener = listener;
    }

    public void setOutlines(List<OutLineModel> outlines) {
        this.outlines.clear();
        // Copies the entries into the adapter's own list, so later changes to the passed list do
        // not alter the rows.
        this.outlines.addAll(outlines);
        notifyDataSetChanged();
    }

    /**
     * 展开/收缩子目录
     * @param outline 被点击的目录项
     */
    private void toggleExpand(OutLineModel outline){

        String level = outline.getLevel();//取得本item的level属性
        int myLen = level.split("-").length;//取得本item的level的长度，比如有的是[1,2,3]，有的是[1,2]
        //判断展开还是收缩
        boolean eFlag = outline.isEcFlag();//Expand or Close
        outline.setEcFlag(!eFlag);//将自身的设置改变一下{展开/收缩}状态
        for(OutLineModel tempOut : outlines){
            String temp_level = tempOut.getLevel();//拿到临时变量的level属性
            int level_item = temp_level.split("-").length;//拿到level的长度
            // Descendants are entries whose level begins with this level and is longer. Clicking
            // "1-2" affects "1-2-1" and "1-2-1-4", but not "1-2" itself or "1-3".
            if(temp_level.startsWith(level) && temp_level.length() > level.length()){
                // eFlag is the state before the toggle: true means the entry was expanded and is
                // now collapsing, so every descendant is hidden.
                if(eFlag){
                    //如果是要收缩所有子item,迭代各子项开始关闭，把所有能关闭的标签都关闭（本来就是关闭的也会置为关闭but没有影响）
                    tempOut.setShow(!eFlag);
                }else{
                    //展开的话，只展开直接子项
                    if(level_item == myLen + 1){
                        // Direct children become visible and are reset to collapsed, and deeper
                        // entries are hidden in the else branch. Expanding "1" shows "1-1" and
                        // "1-2" but hides "1-1-1", even if "1-1" was expanded before.
                        tempOut.setShow(!eFlag);
                        tempOut.setEcFlag(false);
                    }else{
                        tempOut.setShow(eFlag);
                    }
                }
            }
        }
        // Rebinds all rows so visibility, arrows and indentation reflect the new flags.
        notifyDataSetChanged();
    }
}
