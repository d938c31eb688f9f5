/*
 * Binds recycleView and title into LargeImagePreviewActivity and sends clicks on the back view to
 * its onClick. unbind clears both fields and detaches the listener, throwing IllegalStateException
 * if it is called a second time.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class LargeImagePreviewActivity_ViewBinding implements Unbinder {
    private LargeImagePreviewActivity target;

    private View viewBack;

    @UiThread
    public LargeImagePreviewActivity_ViewBinding(LargeImagePreviewActivity target) {
        // The decor view is the lookup root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LargeImagePreviewActivity_ViewBinding(final LargeImagePreviewActivity target, View source) {
        this.target = target;

        View view;
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The back view has no field on the activity; it is kept in viewBack only so unbind can
        // remove its listener.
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
        LargeImagePreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleView = null;
        target.title = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
