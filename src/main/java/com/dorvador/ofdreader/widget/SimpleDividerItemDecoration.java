package com.dorvador.ofdreader.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A thin line between the rows of a list; orientation is LinearLayoutManager.VERTICAL (1) or
 * HORIZONTAL (0).
 */
public class SimpleDividerItemDecoration extends DividerItemDecoration {

    public SimpleDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
