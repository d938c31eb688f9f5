/*
 * A LinearLayout that always carries the operate-window background, since the one- and
 * two-argument constructors chain to the three-argument one, which applies it.
 */
package com.dorvador.widgets.richtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorvador.ofdview.R;

public class OperateLayout extends LinearLayout {

    public OperateLayout(Context context) {
        this(context, null);
    }

    public OperateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBackground();
    }
    private void applyBackground(){

        setBackgroundResource(R.drawable.xedittext_bg_operate_window);
    }


}
