/*
 * Layers a Huawei e-ink pen surface over the pen-writing view from PenWriteView and keeps its
 * action mode and pen width in step with the host OFDView. The constructor builds the surface.
 * Pen-to-finger and read-only changes both go through updateActionMode. Touch input schedules a
 * one-second delayed clear after each lift and cancels it on the next press, while scrolling and
 * attaching clear at once. The stored paint width is pushed again after layout, scaled by the
 * current zoom.
 */
package com.dorvador.widgets.huawei;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.huawei.stylus.penengine.view.HwEinkSurfaceView;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.PenWriteView;

public class HuaweiPaperView extends PenWriteView {

    private static final String TAG3 = "PaperPenView";
    HwEinkSurfaceView inkView;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so clearTask runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Unzoomed width from the last setPaintWidth call; 10 until then, and reapplied after each
     * layout.
     */
    private float paintWidth = 10f;
    /**
     * Last requested pen state, kept so that a read-only change can recompute the action mode.
     */
    private boolean penActive;
    private Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clearInk();
        }
    };

    public HuaweiPaperView(OFDView ofdView, Context context) {
        super(ofdView, context, 1, 0);
        // Must be assigned before setupInkView, because setPaintWidth and updateActionMode read
        // zoom and read-only state through it.
        this.ofdView3 = ofdView;
        setupInkView();
    }

    private OFDView ofdView3;

    private void clearInk() {
        if (inkView != null) {
            inkView.clear();
        }
    }


    private void setupInkView() {
        // On a repeat call the previous surface is detached first, so surfaces never stack.
        if (inkView != null && inkView.getParent() != null) {
            removeView(inkView);
        }
        inkView = new HwEinkSurfaceView(getContext());
        // Both -1 values are MATCH_PARENT, so the surface fills this view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        inkView.setLayoutParams(params);
        inkView.setInputToolType(2);
        inkView.setPenType(1);
        inkView.setDispatchPoint(true);
        inkView.setPenColor(Color.BLACK);
        addView(inkView);
        setPaintWidth(34, paintWidth);
        updateActionMode(true);
    }

    @Override
    public void onAttachedPlaceholder() {
        clearInk();
        super.onAttachedPlaceholder();
    }




    /**
     * Mode 1 only when the pen is active and the document is editable; otherwise mode 0.
     */
    public void updateActionMode(boolean penActive) {
        this.penActive = penActive;
        if (penActive && !ofdView3.isReadOnlyMode()) {
            inkView.setActionMode(1);
        } else {
            inkView.setActionMode(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press cancels a pending clear, so ink from the previous stroke stays
                // visible while writing continues.
                handler.removeCallbacks(clearTask);
                break;
            case MotionEvent.ACTION_UP:
                // Ink clears 1000 ms after a lift unless another ACTION_DOWN arrives first.
                handler.postDelayed(clearTask, 1000);
                break;
        }
        return handled;
    }


    @Override
    public void setPaintWidth(int penStyle, float paintWidth) {
        super.setPaintWidth(penStyle, paintWidth);
        this.paintWidth = paintWidth;
        // The surface width is scaled by zoom; for example, width 10 at zoom 2 gives 20.
        inkView.setPenWidth(paintWidth * ofdView3.getZoom());
    }

    @Override
    public void setPenToFinger(boolean penToFinger) {
        super.setPenToFinger(penToFinger);
        updateActionMode(!penToFinger);
    }

    @Override
    public void setReadOnlyMode(boolean readOnlyMode) {
        super.setReadOnlyMode(readOnlyMode);
        // Reuses the last pen state, so leaving read-only mode restores mode 1 if the pen was
        // active.
        updateActionMode(penActive);
    }

    @Override
    public void onScrollPlaceholder(float dx, float dy) {
        clearInk();
        super.onScrollPlaceholder(dx, dy);
    }

    @Override
    public void onLayoutPlaceholder() {
        super.onLayoutPlaceholder();
        // Reapplies the stored width so the surface follows any zoom change made during layout.
        setPaintWidth(0, paintWidth);
    }
}
