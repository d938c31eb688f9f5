/*
 * A draggable handle that shows one of three drawables and records the matching mode. It forwards
 * gestures from a GestureDetector to a WaterListener. Down and single-tap events pass straight
 * through, and each scroll reports the drag position along with the current mode. When the finger
 * lifts or the gesture is cancelled after at least one scroll, the listener receives onScrollEnd.
 * Without a listener, every gesture returns false.
 */
package com.dorvador.widgets.richtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dorvador.ofdview.R;

public class WaterView extends FrameLayout implements GestureDetector.OnGestureListener {

    private static String TAG = "WaterView";

    public static final int MODE_DROP_DOWN = 0;

    public static final int MODE_SELECT_UP = 2;

    public static final int MODE_SELECT_DOWN = 3;

    private int mode;

    private GestureDetector gestureDetector;

    private WaterListener listener;

    public WaterView(Context context) {
        this(context, null);
    }

    public WaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.xedittext_cursor_down_logo);


        // The detector receives every touch through onTouchEvent and calls back into this view's
        // OnGestureListener methods.
        gestureDetector = new GestureDetector(getContext(), this);
    }

    public int getMode(){
        return this.mode;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // onTouchEvent returns the detector's result, so the listener must return true on down for
        // this view to keep receiving the rest of the gesture.
        if(listener != null) return listener.onDown(e);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if(listener != null) return listener.onSingleTap(e);
        return false;
    }

    /**
     * Set by any scroll and cleared on up or cancel, so onScrollEnd fires once per drag and never
     * after a plain tap.
     */
    private boolean scrolling = false;
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrolling = true;
        if(listener != null){
            float rawX = e2.getRawX();
            float rawY = e2.getRawY();
            // The raw Y of the current event minus the down point's Y inside the view: a grab at y
            // 10 and a finger now at raw 500 give 490, the screen Y of the view's top if it kept
            // under the finger.
            float offsetY = rawY - e1.getY();
            // X is passed as the raw screen X of the finger, while Y is the top-adjusted value
            // above.
            return listener.onDragMove( mode , rawX, offsetY);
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
        boolean consume = gestureDetector.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            //滚动结束

            if(listener != null && scrolling){
                scrolling = false;
                listener.onScrollEnd();
            }
        }

        return consume;
    }

    public void setDropDownLogo(){
        setBackgroundResource(R.drawable.xedittext_cursor_down_logo);
        mode = MODE_DROP_DOWN;
    }


    public void setSelectDownLogo(){
        setBackgroundResource(R.drawable.xedittext_select_text_down);
        mode = MODE_SELECT_DOWN;
    }


    public void setSelectUpLogo(){
        setBackgroundResource(R.drawable.xedittext_select_text_up);
        mode = MODE_SELECT_UP;
    }


    public void setWaterListener(WaterListener listener){
        this.listener = listener;
    }

    public interface WaterListener{
        public boolean onScrollEnd();
        public boolean onDown(MotionEvent e);
        public boolean onDragMove(int mode,float x, float y);
        public boolean onSingleTap(MotionEvent e);

    }


}
