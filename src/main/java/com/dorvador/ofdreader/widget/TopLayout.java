/*
 * A LinearLayout that sends all of its touch events through a GestureDetector, with itself as the
 * gesture listener. It passes only scroll gestures on, to an optional OnScrollListener whose
 * return value decides whether the scroll is consumed. onDown returns true so the detector keeps
 * receiving the rest of each gesture. Taps, long presses and flings are reported as not handled.
 */
package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 顶部布局，把滚动手势交给监听器处理
 */
public class TopLayout extends LinearLayout implements GestureDetector.OnGestureListener{

    private OnScrollListener scrollListener;
    /**
     * Created by every constructor through initDetector, so onTouchEvent uses it without a null
     * check.
     */
    private GestureDetector detector;


    public TopLayout(Context context) {
        super(context);
        initDetector();
    }

    public TopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetector();
    }

    public TopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDetector();
    }

    public void initDetector(){
        detector = new GestureDetector(getContext(), this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scrollListener != null){
            // The listener's result is returned as is, so the listener alone decides whether the
            // scroll counts as handled.
            return scrollListener.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public interface OnScrollListener{
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    }

    /**
     * Passing null turns scroll forwarding off, and onScroll then returns false.
     */
    public void setOnScrollListener(OnScrollListener l){
        this.scrollListener = l;
    }
}
