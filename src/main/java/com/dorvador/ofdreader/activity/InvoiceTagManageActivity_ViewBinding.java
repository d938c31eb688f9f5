/*
 * Butter Knife view binding for InvoiceTagManageActivity. The constructor fills the activity's
 * labelsRecyclerView and appbar fields from the layout and routes clicks on the back and delete
 * views to the activity's OnClick. It keeps those two views so that unbind can detach their
 * listeners and null the activity fields. unbind may run only once per binding.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

public class InvoiceTagManageActivity_ViewBinding implements Unbinder {
  private InvoiceTagManageActivity target;

  private View viewBack;

  private View viewDelete;

  @UiThread
  public InvoiceTagManageActivity_ViewBinding(InvoiceTagManageActivity target) {
    // Binds against the window's decor view, so every id is searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceTagManageActivity_ViewBinding(final InvoiceTagManageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so layout
    // mismatches fail at bind time.
    target.labelsRecyclerView = Utils.findRequiredViewAsType(source, R.id.labelsRecyclerView, "field 'labelsRecyclerView'", RecyclerView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    viewBack = view;
    // Butter Knife's debouncing listener drops a second click that arrives before the first one's
    // handling has finished posting, across all bound views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'OnClick'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceTagManageActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelsRecyclerView = null;
    target.appbar = null;

    // Listeners are cleared so the views no longer hold the activity through the anonymous
    // listeners.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
