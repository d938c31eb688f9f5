/*
 * Drives 300 ms ValueAnimator transitions for reader chrome: sliding a checkbox, an image and a
 * text label by their bottom margin, and sliding top and bottom cover bars while telling the
 * OFDView how much of the page they cover. It also hides a layout and an overlay when a run ends.
 * Each animate method builds a fresh animator, attaches listeners that rewrite the view's
 * RelativeLayout.LayoutParams on every frame, and starts it. The four cover, placeholder and
 * visibility methods keep one animator per kind in a field and cancel the running one before
 * starting the next; the checkbox, image and text methods track progress in the *Animating flags
 * instead.
 */
package com.dorvador.ofdreader.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdview.OFDView;

public class CoverAnimator {
    private ValueAnimator topAnimator;
    private ValueAnimator bottomAnimator;
    private ValueAnimator placeholderAnimator;
    private ValueAnimator visibilityAnimator;
    private OFDView ofdView;
    ValueAnimator textAnimator;
    /**
     * True from onAnimationStart until the text animator ends or is cancelled; checkAnimating and
     * imageAnimating follow the same pattern.
     */
    boolean textAnimating;
    /**
     * Last margins applied to the text view; during an animation only the bottom one changes, and
     * the others stay at 8 dp.
     */
    int textLeftMargin, textTopMargin, textRightMargin, textBottomMargin;
    ValueAnimator checkAnimator;
    boolean checkAnimating;
    int checkBottomMargin, checkLeftMargin;
    ValueAnimator imageAnimator;
    boolean imageAnimating;
    int imageBottomMargin, imageLeftMargin;
    public CoverAnimator(OFDView ofdView) {
        this.ofdView = ofdView;
    }

    /**
     * Slides the checkbox vertically by animating its bottom margin between 50 dp and 100 dp,
     * keeping a fixed 15 dp left margin. Selecting runs 100 -> 50 dp and deselecting runs 50 ->
     * 100 dp. The checkbox must sit in a RelativeLayout, because its params are cast to
     * RelativeLayout.LayoutParams.
     */
    public void animateCheckBox(Context context, boolean isSelect, final CheckBox checkBox) {
        int mMinMargin = DeviceUtils.dip2Px(context, 50);
        int mMaxMargin = DeviceUtils.dip2Px(context, 100);
        checkLeftMargin = DeviceUtils.dip2Px(context, 15);
        checkBottomMargin = mMinMargin;
        if (isSelect) {
            checkAnimator = ValueAnimator.ofInt(mMaxMargin, mMinMargin);
        } else {
            checkAnimator = ValueAnimator.ofInt(mMinMargin, mMaxMargin);
        }
        checkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (checkBox == null) {
                    return;
                }
                int bottomMargin = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
                checkBottomMargin = bottomMargin;
                // Top and right margins are reset to 0 on every frame, so any margins set
                // elsewhere on this view are overwritten.
                params.setMargins(checkLeftMargin, 0, 0, checkBottomMargin);
                checkBox.setLayoutParams(params);
            }
        });
        checkAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                checkAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                checkAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                checkAnimating = true;
            }
        });

        checkAnimator.setDuration(300);
        checkAnimator.start();
    }

    /**
     * Moves the label by its bottom margin between 63 dp and a negative margin equal to its own
     * height, keeping 8 dp on the other sides. Selecting runs from 63 dp down to -height and then
     * swaps the label for the placeholder; deselecting shows the label first and runs the reverse.
     * Example: with a 40 px tall label and 63 dp = 126 px, selecting animates 126 -> -40 px.
     */
    public void animateText(Context context, boolean isSelect, final TextView text, final TextView placeholder) {
        int mMinMargin = DeviceUtils.dip2Px(context, 8);
        int mMaxMargin = DeviceUtils.dip2Px(context, 63);
        // Height is read once, at call time, so the label should already be laid out; a height of
        // 0 makes the end value 0.
        int textHeight = text.getHeight();
        int end = -textHeight;
        textLeftMargin = mMinMargin;
        textTopMargin = mMinMargin;
        textRightMargin = mMinMargin;
        textBottomMargin = mMinMargin;

        if (isSelect) {
            textAnimator = ValueAnimator.ofInt(mMaxMargin, end);
        } else {
            textAnimator = ValueAnimator.ofInt(end, mMaxMargin);
        }
        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (text == null) {
                    return;
                }
                int bottomMargin = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
                textBottomMargin = bottomMargin;
                params.setMargins(textLeftMargin, textTopMargin, textRightMargin, textBottomMargin);
                text.setLayoutParams(params);
            }
        });
        textAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                textAnimating = false;

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (text == null) {
                    return;
                }
                // The visibility swap waits until the slide finishes, so the label stays visible
                // for the whole motion.
                if (isSelect) {
                    text.setVisibility(View.GONE);
                    placeholder.setVisibility(View.VISIBLE);
                }
                textAnimating = false;

            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (text == null) {
                    return;
                }
                // In the reverse direction the swap happens first, so the label is visible while
                // it slides back.
                if (!isSelect) {
                    text.setVisibility(View.VISIBLE);
                    placeholder.setVisibility(View.GONE);
                }
                textAnimating = true;

            }
        });

        textAnimator.setDuration(300);
        textAnimator.start();
    }

    /**
     * Same motion as animateCheckBox, applied to an ImageView: the bottom margin moves between 50
     * dp and 100 dp with a 15 dp left margin, running 100 -> 50 dp when selecting.
     */
    public void animateImage(Context context, boolean isSelect, final ImageView image) {
        int mMinMargin = DeviceUtils.dip2Px(context, 50);
        int mMaxMargin = DeviceUtils.dip2Px(context, 100);
        imageLeftMargin = DeviceUtils.dip2Px(context, 15);
        imageBottomMargin = mMinMargin;
        if (isSelect) {
            imageAnimator = ValueAnimator.ofInt(mMaxMargin, mMinMargin);
        } else {
            imageAnimator = ValueAnimator.ofInt(mMinMargin, mMaxMargin);
        }
        imageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (image == null) {
                    return;
                }
                int bottomMargin = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
                imageBottomMargin = bottomMargin;
                params.setMargins(imageLeftMargin, 0, 0, imageBottomMargin);
                image.setLayoutParams(params);
            }
        });
        imageAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                imageAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                imageAnimating = true;
            }
        });

        imageAnimator.setDuration(300);
        imageAnimator.start();
    }

    /**
     * Runs a 300 ms animation from from to to; when show is true, the layout and the overlay are
     * both set GONE once it ends. A previous run is cancelled first, and cancel() on a started
     * ValueAnimator also delivers onAnimationEnd, so that earlier run still performs its hide.
     */
    public void animateLayoutVisibility(boolean show, int from, int to, LinearLayout layout, RelativeLayout overlay) {
        if (visibilityAnimator != null) {
            visibilityAnimator.cancel();
            visibilityAnimator = null;
        }
        visibilityAnimator = ValueAnimator.ofFloat(from, to);
        VisibilityListener visibilityListener = new VisibilityListener(show, layout, overlay);
        visibilityAnimator.addUpdateListener(visibilityListener);
        visibilityAnimator.addListener(visibilityListener);
        visibilityAnimator.setDuration(300);
        visibilityAnimator.start();
    }

    /**
     * Slides the bottom bar by animating its bottom margin from from to to, and on each frame
     * reports margin plus the bar's measured height to the OFDView as the covered bottom area.
     * Example: from -200 to 0 with a 200 px bar reports 0 rising to 200 px. Annotation editing is
     * off while frames run and back on at the end, when the crop hint is also shown if start is
     * true.
     */
    public void animateBottomCover(boolean start, int from, int to, final LinearLayout layout, OfdFragment ofdFragment) {
        // Cancelling a started animator also fires its onAnimationEnd, so the replaced run still
        // re-enables annotation editing and may show the crop hint.
        if (bottomAnimator != null) {
            bottomAnimator.cancel();
            bottomAnimator = null;
        }
        bottomAnimator = ValueAnimator.ofFloat(from, to);
        BottomCoverListener bottomCoverListener = new BottomCoverListener(start, layout, ofdFragment);
        bottomAnimator.addUpdateListener(bottomCoverListener);
        bottomAnimator.addListener(bottomCoverListener);
        bottomAnimator.setDuration(300);
        bottomAnimator.start();
    }

    /**
     * Keeps at most one placeholder animator running by cancelling the earlier one before starting
     * a new one.
     */
    public void animatePlaceholder(int from, int to, final RelativeLayout layout) {
        if (placeholderAnimator != null) {
            placeholderAnimator.cancel();
            placeholderAnimator = null;
        }
        placeholderAnimator = ValueAnimator.ofFloat(from, to);
        PlaceholderListener placeholderListener = new PlaceholderListener(layout);
        placeholderAnimator.addUpdateListener(placeholderListener);
        placeholderAnimator.addListener(placeholderListener);
        placeholderAnimator.setDuration(300);
        placeholderAnimator.start();
    }

    /**
     * Slides the top bar by its top margin from oldMargin to newMargin and reports margin plus
     * measured height as the covered top area; for example, margins -120 to 0 on a 120 px bar
     * report 0 rising to 120.
     */
    public void animateTopCover(int oldMargin, int newMargin, LinearLayout layout) {
        if (topAnimator != null) {
            topAnimator.cancel();
            topAnimator = null;
        }
        topAnimator = ValueAnimator.ofFloat(oldMargin, newMargin);
        TopCoverListener topCoverListener = new TopCoverListener(layout);
        topAnimator.addUpdateListener(topCoverListener);
        topAnimator.addListener(topCoverListener);
        topAnimator.setDuration(300);
        topAnimator.start();
    }


    class PlaceholderListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        RelativeLayout layout;

        public PlaceholderListener(RelativeLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

        }
    }

    class TopCoverListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        LinearLayout layout;

        public TopCoverListener(LinearLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float topMargin = (float) animation.getAnimatedValue();
            // The layout must be a child of a RelativeLayout, and getMeasuredHeight only holds a
            // real value after the layout has been measured.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.topMargin = (int) topMargin;
            layout.setLayoutParams(params);
            // The OFDView gets the unrounded float margin, while the layout param gets the
            // truncated int.
            ofdView.setTopCoverHeight(topMargin + layout.getMeasuredHeight());
        }
    }

    class BottomCoverListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        LinearLayout layout;
        boolean start;
        OfdFragment ofdFragment;

        public BottomCoverListener(boolean start, LinearLayout layout, OfdFragment ofdFragment) {
            this.layout = layout;
            this.start = start;
            this.ofdFragment = ofdFragment;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (start) {
                ofdFragment.showCropHint();
            }
            // Runs on every end, including the one that follows a cancel, so editing comes back
            // whenever this animator stops.
            ofdView.setAnnotationEditable(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float bottomMargin = (float) animation.getAnimatedValue();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.bottomMargin = (int) bottomMargin;
            layout.setLayoutParams(params);
            ofdView.setBottomCoverHeight(bottomMargin + layout.getMeasuredHeight());
            ofdView.setAnnotationEditable(false);
        }
    }

    class VisibilityListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        LinearLayout layout;
        /**
         * Set from the show argument of animateLayoutVisibility: true means both views end up
         * GONE.
         */
        boolean shouldGone;
        RelativeLayout overlay;

        public VisibilityListener(boolean shouldGone, LinearLayout layout, RelativeLayout overlay) {
            this.shouldGone = shouldGone;
            this.layout = layout;
            this.overlay = overlay;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (shouldGone) {
                layout.setVisibility(View.GONE);
                overlay.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
        }
    }
}
