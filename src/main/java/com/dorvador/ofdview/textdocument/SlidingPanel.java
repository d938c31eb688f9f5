package com.dorvador.ofdview.textdocument;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.dorvador.ofdview.OFDViewCore;

import animation.AnimationCallback;

/**
 * The text panel at the bottom of the view in text mode. It slides open to its height (the
 * offset) and closed again; it is open once the slide has finished. The document text in it is
 * set in the given typeface.
 */
public class SlidingPanel {
    private static final long SLIDE_DURATION = 250;

    private final OFDViewCore viewCore;
    private boolean expanded;
    private boolean open;
    private float offset;
    /** Share of the offset currently shown, 0 closed to 1 open. */
    private float fraction;
    private String documentText;
    private ValueAnimator animator;

    public SlidingPanel(OFDViewCore viewCore) {
        this.viewCore = viewCore;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isOpen() {
        return open;
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, null);
    }

    /** Slides the panel open or closed; the callback follows the slide. */
    public void setExpanded(final boolean expanded, final AnimationCallback callback) {
        this.expanded = expanded;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fraction, expanded ? 1f : 0f);
        animator.setDuration(SLIDE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                viewCore.invalidate();
                if (callback != null) {
                    callback.onAnimationUpdate(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                open = expanded;
                if (callback != null) {
                    callback.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (callback != null) {
                    callback.onAnimationCancel(animation);
                }
            }
        });
        animator.start();
    }

    public void collapse(AnimationCallback callback) {
        setExpanded(false, callback);
    }

    public void switchState(boolean collapsed, AnimationCallback callback) {
        setExpanded(!collapsed, callback);
    }

    /** The panel's height when open. */
    public void setOffset(float offset) {
        this.offset = offset;
        viewCore.invalidate();
    }

    public float getOffset() {
        return offset;
    }

    /** Height shown now, following the slide. */
    public float getVisibleHeight() {
        return offset * fraction;
    }

    public void setDocumentText(String typeface) {
        this.documentText = typeface;
        viewCore.invalidate();
    }

    public String getDocumentText() {
        return documentText;
    }
}
