/*
 * Renders each SetAlphaModel as a row with a percentage label, a ring marking the chosen entry and
 * an oval swatch whose fill is a fixed color at the model's alpha. getView reuses rows through the
 * AlphaHolder stored as the view tag. It rebuilds both drawables and resets both colors on every
 * bind, so nothing from a recycled row carries over. The label comes from the position alone, not
 * from the model, so the labels read as quarter steps: four entries give 25% through 100%.
 */
package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.SetAlphaModel;

import java.util.List;

public class AlphaAdapter extends BaseAdapter {
    private Context context;
    private List<SetAlphaModel> items;
    private LayoutInflater inflater;
    public AlphaAdapter(Context context, List<SetAlphaModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SetAlphaModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlphaHolder holder = null;
        // Views are inflated and looked up only for a new row; a recycled row already carries its
        // holder in the tag.
        if (convertView == null) {
            holder = new AlphaHolder();
            convertView = inflater.inflate(R.layout.alpha_item, parent, false);
            holder.percentText = convertView.findViewById(R.id.textView);
            holder.selectCircle = convertView.findViewById(R.id.image1);
            holder.alphaView = convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (AlphaHolder) convertView.getTag();
        }
        SetAlphaModel alphaModel = items.get(position);
        // Integer quarter steps taken from the position: 0 gives 25%, 1 gives 50%, 3 gives 100%.
        // The "%%" prints a literal percent sign.
        holder.percentText.setText(String.format("%d%%", (position + 1) * 100 / 4));
        //selectCircle
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.OVAL);
        gradientDrawable2.setSize(DeviceUtils.dip2px(context,30f),DeviceUtils.dip2px(context,30f));
        // The checked row gets the highlight color on both the 1dp ring and the label, and every
        // other row gets black, so each bind overwrites what a reused row showed.
        if (alphaModel.isChecked()) {
            gradientDrawable2.setStroke(DeviceUtils.dip2px(context, 1),Color.parseColor("#ff33b5e5"));
            holder.percentText.setTextColor(Color.parseColor("#ff33b5e5"));
        } else {
            gradientDrawable2.setStroke(DeviceUtils.dip2px(context, 1),Color.parseColor("#ff000000"));
            holder.percentText.setTextColor(Color.parseColor("#ff000000"));
        }
        holder.selectCircle.setBackground(gradientDrawable2);
        //alpha
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // Only the red, green and blue channels of this constant are kept. Alpha comes from the
        // model, so getAlpha() of 64 gives a mostly transparent swatch and 255 gives an opaque
        // one.
        int color = Color.parseColor("#8c8c8c");
        int red = Color.red(color);
        int green =  Color.green(color);
        int blue =  Color.blue(color);
        gradientDrawable.setColor(Color.argb(alphaModel.getAlpha(),red,green,blue));
        gradientDrawable.setSize(DeviceUtils.dip2px(context,30f),DeviceUtils.dip2px(context,30f));
        holder.alphaView.setBackground(gradientDrawable);
        return convertView;
    }

    /**
     * Caches the three child views of one row so that later binds skip findViewById.
     */
    public class AlphaHolder {
        TextView percentText;
        ImageView selectCircle;
        ImageView alphaView;
    }
}
