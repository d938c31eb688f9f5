/*
 * Gives grid items equal-width columns with fixed gaps, while adapter position 0, the header, gets
 * no offsets. Items after the header are renumbered from 0, and each item's column is its index
 * modulo spanCount.
 */
package com.dorvador.ofdreader.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;

    private boolean reverseOrder = false;

    public GridSpacingHeaderItemDecoration(int spanCount, int spacing, boolean reverseOrder) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.reverseOrder = reverseOrder;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        //设置头部无边距
        if (position == 0) {
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.right = 0;
        } else {
            //后面每一行都有间距，每一列左右间距一定
            position = position - 1;
            int column = position % spanCount;
            if (reverseOrder) {
                //第一列左边距为一个间距
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                outRect.bottom = spacing;
            } else {
                //第一列左边距为0
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Indexes 0 to spanCount - 1 form the first row and get no top offset.
                if (position>=spanCount) {
                    //第一行不设置top间距
                    outRect.top = spacing;
                }
            }
        }
    }
}
