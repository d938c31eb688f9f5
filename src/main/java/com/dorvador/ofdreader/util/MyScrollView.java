/*
 * A ScrollView that keeps its touch stream for itself so an enclosing scrollable parent cannot
 * take over the gesture.
 */
package com.dorvador.ofdreader.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 阻止父容器拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        // The request is made on every intercept check because the framework clears the flag when
        // a new gesture starts; interception then follows ScrollView's own rules.
        return super.onInterceptTouchEvent(ev);
    }
}
