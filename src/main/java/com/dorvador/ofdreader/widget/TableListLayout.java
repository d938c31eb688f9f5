package com.dorvador.ofdreader.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * The folder breadcrumb of the import browser (ImportFileActivity adds one text view per level):
 * its items run left to right and wrap onto a new row when the path is wider than the screen.
 */
public class TableListLayout extends FlowLayout {

    public TableListLayout(Context context) {
        super(context);
    }

    public TableListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
