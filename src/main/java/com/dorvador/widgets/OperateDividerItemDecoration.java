/*
 * Puts a thin solid-coloured vertical bar between neighbouring items of a RecyclerView, reserving
 * space for it with item offsets and painting it in onDraw.
 */
package com.dorvador.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class OperateDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dividerSize;//分隔线的宽度

    public OperateDividerItemDecoration(int color, int dividerSize) {
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
        this.dividerSize = dividerSize;
    }

    /**
     * 设置间隔区域
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Reserves dividerSize pixels on the right of every item, including the last.
        outRect.set(0, 0, dividerSize, outRect.height());
    }

    /**
     * 绘制分隔线
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Stops one short of the child count, so the last visible child gets no bar. Each bar
        // starts past the child's right margin, in the gap getItemOffsets reserved.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;
            int top = child.getTop();
            int bottom = child.getHeight();
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
