/*
 * Binds SealInfoListDialog's list, empty text and status bar views from an inflated view tree, and
 * forwards debounced back clicks to its onClick. unbind clears those fields and the back listener
 * once; a second call throws IllegalStateException.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class SealInfoListDialog_ViewBinding implements Unbinder {
    private SealInfoListDialog target;

    private View viewBack;

    /**
     * Every lookup is required, so a layout lacking any of these ids throws here.
     */
    @UiThread
    public SealInfoListDialog_ViewBinding(final SealInfoListDialog target, View source) {
        this.target = target;

        View view;
        target.mSealList = Utils.findRequiredViewAsType(source, R.id.sealList, "field 'mSealList'", ListView.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
        target.statusBg = Utils.findRequiredView(source, R.id.status_bar_bg, "field 'statusBg'");
        // The back view only receives the listener and is kept solely so unbind can remove it.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SealInfoListDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSealList = null;
        target.empty = null;
        target.statusBg = null;

        // Removing the listener drops the back view's reference to the dialog.
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
