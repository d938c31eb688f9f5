/*
 * Drives vertical inertial scrolling of an XEditText by pairing a Scroller, which computes the
 * decelerating position, with a ValueAnimator that paces the frames. fling() cancels any running
 * fling and then starts both. On each frame, FlingListener turns the change in the scroller's Y
 * into a change of the editor's Y offset, clamped to the text's extent. The flinging flag and the
 * caller's AnimationCallback follow the animator's start, end and cancel events.
 */
package com.dorvador.widgets.richtextview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.widget.Scroller;

import animation.AnimationCallback;

public class FlingController {

    /**
     * 惯性滚动
     */
    private boolean flinging;

    private XEditText editText;

    private ValueAnimator flingAnimator;

    private Scroller scroller;

    private ValueAnimator scrollAnimator;

    public FlingController(XEditText editText) {
        this.editText = editText;
        scroller = new Scroller(editText.getContext(), null, true);
        // A friction below the platform default makes the same fling velocity travel farther and
        // last longer.
        scroller.setFriction(0.005f);
    }


    public void fling(int startX,int startY,int velocityX,int velocityY,int minX ,int maxX ,int minY,int maxY, AnimationCallback listener) {
        cancelFling();
        flingAnimator = ValueAnimator.ofFloat(0, 1);
        FlingListener flingListener = new FlingListener(startX, startY, velocityX, velocityY, listener);
        flingAnimator.addUpdateListener(flingListener);
        flingAnimator.addListener(flingListener);
        scroller.fling(startX, startY, velocityX, velocityY,minX,maxX,minY,maxY);
        // The animator runs exactly as long as the scroller's computed fling, so its frames span
        // the whole deceleration; its 0 to 1 value is never read.
        flingAnimator.setDuration(scroller.getDuration());
        flingAnimator.start();
    }

    public void cancelFling(){

        if(scrollAnimator != null){
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        stopFling();
    }

    public void stopFling(){
        if (flingAnimator != null) {

            // Marking the scroller finished first makes any update frame that still arrives skip
            // its work through the isFinished check.
            scroller.forceFinished(true);
            flingAnimator.cancel();
            flingAnimator = null;
            
        }
    }



    /**
     * A new instance is made for each fling and listens both to its frames and to its lifecycle,
     * so lastY starts fresh every time.
     */
    class FlingListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        /**
         * 最后更新的坐标
         */
        private int lastY;

        private int velocityX;

        private int velocityY;

        float startOffsetX;

        private AnimationCallback listener;

        public FlingListener(int startX,int startY,int velocityX, int velocityY,AnimationCallback listener) {
            // Seeding with the start Y makes the first frame's delta measure from where the fling
            // began.
            this.lastY = startY;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.startOffsetX = editText.getCurrentXOffset();
            this.listener = listener;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            if (!scroller.isFinished()) {
                scroller.computeScrollOffset();

                // The offset moves by the scroller's Y change: with lastY 100 and current Y 120,
                // dy is -20, and an offset of -300 becomes -280.
                float dy = lastY - scroller.getCurrY();
                float currentYOffset = editText.getCurrentYOffset();

                //偏移量处于有效范围内时才应用滚动
                if(currentYOffset <= 0 && editText.getTotalHeight() + currentYOffset >= editText.getMeasuredHeight()){

                    currentYOffset -= dy;

                    // 总文本高度 小于 可见区域
                    if(editText.getTotalHeight() < editText.getMeasuredHeight()){
                        currentYOffset = 0;
                    }else {
                        if (currentYOffset > 0) {
                            currentYOffset = 0;
                            stopFling();
                        } else if (editText.getTotalHeight() + currentYOffset < editText.getMeasuredHeight()) {
                            // Example: a total of 1000 and a view of 400 give a floor of -600, so
                            // an offset of -620 is clamped to -600 and the fling stops.
                            currentYOffset = - (editText.getTotalHeight() - editText.getMeasuredHeight());
                            stopFling();
                        }
                    }
                }

                // Only the vertical offset changes; the current horizontal offset is passed back
                // as is.
                editText.setScrollOffsets(editText.getCurrentXOffset(),currentYOffset);
                lastY = scroller.getCurrY();
            }

        }

        @Override
        public void onAnimationStart(Animator animation) {
            if(listener != null) listener.onAnimationStart(animation);
            editText.hideOperateButtons();
            flinging = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            flinging = false;
            if(listener != null) listener.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            flinging = false;
            if(listener != null) listener.onAnimationCancel(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
