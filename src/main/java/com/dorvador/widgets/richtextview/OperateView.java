/*
 * A text entry for the operate window, with 16dp horizontal and 12dp vertical padding and 14sp
 * text in a fixed color. Its background switches to a pressed color on touch down and back to the
 * normal color on touch up.
 */
package com.dorvador.widgets.richtextview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class OperateView extends AppCompatTextView {

    private int textColor = Color.parseColor("#454545");

    public OperateView(Context context) {
        this(context, null);
    }

    public OperateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    private void applyStyle(){

        int dp16 = EditorUtils.dp2px(getContext(), 16f);
        int dp12 = EditorUtils.dp2px(getContext(), 12f);
        setPadding(dp16, dp12, dp16, dp12);

        int normalColor = Color.parseColor("#FFFFFF");
        int pressedColor = Color.parseColor("#E2E2E2");

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ( event.getAction() == MotionEvent.ACTION_DOWN){
                    setBackgroundColor(pressedColor);
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    setBackgroundColor(normalColor);
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs after the color change.
                return false;
            }
        });

        setTextColor(textColor);
        setTextSize(14);
    }


}
