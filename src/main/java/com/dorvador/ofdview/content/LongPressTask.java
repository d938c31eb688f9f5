/*
 * Timer task that DragPinchManager schedules on a DOWN; when the long-press timeout elapses, it
 * hands a LongPressAction to the main thread.
 */
package com.dorvador.ofdview.content;

import android.view.MotionEvent;

import com.dorvador.ofdview.tools.OfdUtils;

import java.util.TimerTask;

class LongPressTask extends TimerTask {
    final DragPinchManager manager;
    final MotionEvent event;

    LongPressTask(DragPinchManager manager, MotionEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        OfdUtils.runOnMainThread(new LongPressAction(this));
    }
}
