/*
 * Connects InvoiceTitleFragment to its layout: it sets the list, add button and empty-state fields
 * and routes clicks on two views to the fragment's OnClick. The two clicked views are kept so
 * unbind can detach their listeners after nulling the fields. unbind may run once; a second call
 * throws IllegalStateException.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class InvoiceTitleFragment_ViewBinding implements Unbinder {
  private InvoiceTitleFragment target;

  private View addTitleButtonView;

  private View addTitleTextView;

  @UiThread
  public InvoiceTitleFragment_ViewBinding(final InvoiceTitleFragment target, View source) {
    this.target = target;

    View view;
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycleView'", RecyclerView.class);
    // addTitle is both a field and a click source, so it is found once as a plain View and then
    // cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.addTitle, "field 'addTitle' and method 'OnClick'");
    target.addTitle = Utils.castView(view, R.id.addTitle, "field 'addTitle'", TextView.class);
    addTitleButtonView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding the view to OnClick,
    // which then switches on its ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
    // add_title has no field, only a click handler, so the view is held here solely so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.add_title, "method 'OnClick'");
    addTitleTextView = view;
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
    InvoiceTitleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.addTitle = null;
    target.titleLayout = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment, which the views
    // would otherwise keep after unbind.
    addTitleButtonView.setOnClickListener(null);
    addTitleButtonView = null;
    addTitleTextView.setOnClickListener(null);
    addTitleTextView = null;
  }
}
