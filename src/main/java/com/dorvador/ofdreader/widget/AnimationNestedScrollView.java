/*
 * A NestedScrollView that reports each scroll change to an optional listener, as the current
 * vertical offset scaled by 0.65.
 */
package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class AnimationNestedScrollView extends NestedScrollView {
    public AnimationNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public AnimationNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // No callback is made until setOnAnimationScrollListener has provided a listener.
        if (scrollListener != null) {
            // Uses getScrollY() rather than the t argument; for example, an offset of 200 reports
            // 130.0f.
            scrollListener.onScroll(getScrollY() * 0.65f);
        }
    }

    /**
     * Holds at most one listener; setting a new one replaces the old.
     */
    private OnScrollListener scrollListener;

    public void setOnAnimationScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener {
        void onScroll(float scroll);
    }
}
