/*
 * Shows a list of dash-style choices, drawing each row as a DashedLine whose dash pattern comes
 * from its model's interval array. Rows are inflated once and then reused through a ViewHolder
 * kept in the view tag, so getView must set every visual property on each call. Intervals are
 * stored in millimetres and converted to pixels for the current display each time a row is bound.
 * The checked state picks the highlight background and the line colour.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.DashLineModel;
import com.dorvador.ofdreader.widget.DashedLine;

import java.util.List;

public class DashLineAdapter extends BaseAdapter {

    private Context context;
    private List<DashLineModel> dashLines;
    private LayoutInflater inflater;
    
    public DashLineAdapter(Context context, List<DashLineModel> dashLines) {
        this.context = context;
        this.dashLines = dashLines;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, but getItem and getView assume the list is non-null.
        return dashLines != null ? dashLines.size() : 0;
    }

    @Override
    public DashLineModel getItem(int position) {
        return dashLines.get(position);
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
            convertView = inflater.inflate(R.layout.dashedline_item, parent, false);
            holder.dashedLine = convertView.findViewById(R.id.dashline);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        DashLineModel model = dashLines.get(position);
        float[] dashPathEffect = model.getDashPathEffect();
        if(dashPathEffect != null){
            // Each interval is converted from millimetres using the display metrics; for example,
            // 2 mm at an xdpi of 320 gives about 25.2 pixels. DashPathEffect expects an even
            // number of at least two entries.
            float[] effects = new float[dashPathEffect.length];
            for(int i=0; i<dashPathEffect.length; i++){
                float newValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, dashPathEffect[i], context.getResources().getDisplayMetrics());
                effects[i] = newValue;
            }
            DashPathEffect pathEffect = new DashPathEffect(effects, 0.0f);
            holder.dashedLine.setPathEffect(pathEffect);
        }else {
            // A recycled row may still carry an earlier row's pattern, so the pattern is cleared
            // here.
            holder.dashedLine.setPathEffect(null);
        }
        if(model.isCheck()){
            holder.dashedLine.setBackgroundResource(R.drawable.annot_set_dashedline_select);
            holder.dashedLine.setPathColor(Color.parseColor("#14A8F0"));
        }else{
            holder.dashedLine.setBackgroundResource(R.drawable.annot_set_dashedline_normal);
            holder.dashedLine.setPathColor(Color.parseColor("#4D4D4D"));
        }
        return convertView;
    }

    class ViewHolder{
        DashedLine dashedLine;
    }

}
