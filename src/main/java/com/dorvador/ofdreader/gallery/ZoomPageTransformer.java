/*
 * Scales and fades pager pages by their offset from the centre, a position between -1 and 1. The
 * centred page is full size and fully opaque. Pages one or more pages away are scaled to 0.85 and
 * drawn at the configured alpha, which defaults to 1 so that no fading happens. In between, both
 * values change linearly: at position 0.5, scale is 0.85 + 0.15 * 0.5 = 0.925 and, with alpha 0.5,
 * opacity is 0.5 + 0.5 * 0.5 = 0.75.
 */
package com.dorvador.ofdreader.gallery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_SCALE = 1.0f;
    private float alpha = 1f;

    public ZoomPageTransformer() {
    }

    public ZoomPageTransformer(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(alpha);
        } else if (position < 1) {
            float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            if (position > 0) {
                // Shifts pages right of centre left by scaleFactor pixels, and pages to the left
                // move right by the same amount; a page at exactly 0 keeps whatever translation it
                // already had.
                view.setTranslationX(-(scaleFactor));
            } else if (position < 0) {
                view.setTranslationX((scaleFactor));
            }
            view.setScaleY(scaleFactor);
            view.setScaleX(scaleFactor);
            float alphaFactor = alpha + (MAX_SCALE - alpha) * (1 - Math.abs(position));
            view.setAlpha(alphaFactor);
        } else {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(alpha);
        }
    }
}
