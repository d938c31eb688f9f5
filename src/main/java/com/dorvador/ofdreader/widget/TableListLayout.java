package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The folder breadcrumb of the file browser, on one row. Its children are the root, a "..."
 * placeholder (child 1) and the deeper folders. When all folders fit, the placeholder stays
 * hidden; otherwise the root, the placeholder and as many of the deepest folders as fit are shown.
 */
public class TableListLayout extends ViewGroup {

    public TableListLayout(Context context) {
        super(context);
    }

    public TableListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setVisibility(VISIBLE);
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (count > 1) {
            // Without the placeholder: the root and every folder.
            int total = 0;
            for (int i = 0; i < count; i++) {
                if (i != 1) {
                    total += getChildAt(i).getMeasuredWidth();
                }
            }
            if (total <= available) {
                getChildAt(1).setVisibility(GONE);
            } else {
                int used = getChildAt(0).getMeasuredWidth() + getChildAt(1).getMeasuredWidth();
                boolean full = false;
                for (int i = count - 1; i > 1; i--) {
                    int width = getChildAt(i).getMeasuredWidth();
                    // The deepest folder always shows, even when it alone is too wide.
                    if (full || (used + width > available && i != count - 1)) {
                        full = true;
                        getChildAt(i).setVisibility(GONE);
                    } else {
                        used += width;
                    }
                }
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
