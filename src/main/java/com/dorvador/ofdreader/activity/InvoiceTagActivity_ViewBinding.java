/*
 * Finds the tag screen's views under a root view and assigns them to InvoiceTagActivity fields. It
 * also sends debounced clicks on confirm, back and allTag to target.OnClick, which switches on the
 * view id. unbind nulls those fields and removes the listeners; calling it a second time throws.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class InvoiceTagActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses a null target to detect that the bindings were already cleared.
   */
  private InvoiceTagActivity target;

  /**
   * Views held only so unbind can detach their click listeners; back and allTag are never stored
   * in the activity.
   */
  private View confirmView;

  private View backView;

  private View allTagView;

  @UiThread
  public InvoiceTagActivity_ViewBinding(InvoiceTagActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceTagActivity_ViewBinding(final InvoiceTagActivity target, View source) {
    this.target = target;

    View view;
    // confirm is both a field and a click source, so it is fetched as a View first and then cast
    // to LinearLayout.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'OnClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", LinearLayout.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'flowLayout'", FlowLayout.class);
    target.allFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout_two, "field 'allFlowLayout'", TagFlowLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.allTag, "method 'OnClick'");
    allTagView = view;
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
    InvoiceTagActivity target = this.target;
    // A second unbind fails here before touching the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirm = null;
    target.flowLayout = null;
    target.allFlowLayout = null;
    target.appbar = null;

    // Removing the listeners drops their references to the activity.
    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;
    allTagView.setOnClickListener(null);
    allTagView = null;
  }
}
