/*
 * Shows pen-width choices in a list, one row per PenSetModel. Each row is either a preset icon
 * chosen by row position or a black bar whose height is the model's width converted from
 * millimetres to pixels. The mode is fixed at construction, so recycled rows never mix the two
 * styles. The checked state picks the row background.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.PenSetModel;
import com.dorvador.ofdreader.util.MenuIcons;

import java.util.List;

/**
 * 笔宽数据适配器
 */

public class PenWidthAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    //笔宽数据
    private List<PenSetModel> penSets;
    //true：drawable资源设置笔宽  false：mm设置笔宽
    private boolean useDrawableStyle;
    private Context context;

    /**
     *
     * @param useDrawableStyle true：drawable资源设置笔宽  false：mm设置笔宽
     * @param penSets 笔宽数据
     */
    public PenWidthAdapter(Context context,boolean useDrawableStyle,List<PenSetModel> penSets){
        this.useDrawableStyle = useDrawableStyle;
        this.context = context;
        this.penSets = penSets;
        this.inflater = LayoutInflater.from(context);
    }
    
    /**
     * The cast requires the image's parent to be a LinearLayout; the height is truncated, so 2.9
     * pixels becomes 2.
     */
    private void setImageHeight(ImageView imageView,float foot){
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        linearParams.height = (int)foot;
        imageView.setLayoutParams(linearParams);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, while getItem and getView assume a non-null list.
        return penSets != null ? penSets.size() : 0;
    }

    @Override
    public PenSetModel getItem(int position) {
        return penSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(null == convertView){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pen_width_item, parent, false);
            // Both views are looked up once per inflated row and kept in the tag for reuse.
            holder.penWidthView = (ImageView) convertView.findViewById(R.id.pen_width_item);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        PenSetModel info = penSets.get(position);
        if(info.isChecked()){
            holder.layout.setBackgroundResource(R.drawable.annot_set_select);
        }else{
            holder.layout.setBackgroundResource(R.drawable.annot_set_normal);
        }
        if(useDrawableStyle){
            //用drawable资源显示笔宽
            int width = MenuIcons.getPenWidthIcon(position);
            holder.penWidthView.setBackgroundResource(width);
        }else{
            //按mm换算的高度显示笔宽
            float foot = DeviceUtils.mm2px(context,info.getPenWidth());
            // The bar's colour comes from its background, and its thickness from the height set
            // next.
            holder.penWidthView.setBackgroundColor(Color.parseColor("#000000"));
            setImageHeight(holder.penWidthView,foot);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView penWidthView;
        LinearLayout layout;
    }

}
