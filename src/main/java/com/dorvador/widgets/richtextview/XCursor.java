package com.dorvador.widgets.richtextview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A thin view that blinks as a text cursor. A Timer fires every 500 ms on a background thread and
 * posts a message to a main-thread Handler. The Handler alternates the background between the
 * cursor color and transparent by the parity of blinkCount. Blinking starts at construction and
 * again on attach, and each start cancels the previous timer. Detaching cancels the timer and
 * drops pending messages.
 */
public class XCursor extends View {

    private static final String TAG = "XCursor";

    private static final long BLINK_INTERVAL_MS = 500;

    private Timer timer;

    private TimerTask timerTask;

    int blinkCount = 0;

    public XCursor(Context context) {
        this(context, null);
    }

    public XCursor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCursor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startBlink();
    }

    /**
     * Bound to the main looper because the timer thread cannot change the view's background
     * itself.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(blinkCount % 2 == 0){
                setBackgroundColor(Color.parseColor("#69D8C4"));
            }else{
                setBackgroundColor(Color.TRANSPARENT);
            }
            blinkCount++;
        }
    };

    /**
     * 开始闪烁
     */
    private void startBlink() {
        blinkCount = 0;

        // 初始化定时器
        if(timer != null) timer.cancel();
        if(timerTask != null) timerTask.cancel();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 发送渲染信息
                handler.sendEmptyMessage(0);
            }
        };

        timer = new Timer();
        // A zero delay makes the first tick, with blinkCount 0, show the cursor color at once.
        timer.schedule(timerTask,0,BLINK_INTERVAL_MS);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBlink();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(timer != null) timer.cancel();
        if(timerTask != null) timerTask.cancel();
        // Drops messages already queued, so no color change lands after the view is detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * After reset, blinkCount is 0, so the next tick paints the color again and the cursor stays
     * visible for about one more interval before it hides.
     */
    public void reset(){
        setBackgroundColor(Color.parseColor("#69D8C4"));
        blinkCount = 0;
    }
}
