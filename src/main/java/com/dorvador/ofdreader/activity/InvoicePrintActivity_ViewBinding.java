/*
 * Binds the print screen's views to InvoicePrintActivity fields, looking each one up by id under a
 * root view, and sends debounced clicks from the print button, the cancel view and the all-select
 * layout to target.OnClick. unbind reverses this by nulling those fields and removing the
 * listeners. The binding can be cleared only once: a second unbind throws.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

public class InvoicePrintActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then treats a null target as the sign that the bindings are
   * already cleared.
   */
  private InvoicePrintActivity target;

  /**
   * Kept only so unbind can detach their listeners; cancel and all-select are never stored in the
   * activity, they only receive clicks.
   */
  private View btnPrintView;

  private View cancelView;

  private View allSelectLayoutView;

  @UiThread
  public InvoicePrintActivity_ViewBinding(InvoicePrintActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoicePrintActivity_ViewBinding(final InvoicePrintActivity target, View source) {
    this.target = target;

    View view;
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.headingTitle = Utils.findRequiredViewAsType(source, R.id.headingTitle, "field 'headingTitle'", TextView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.allSelect = Utils.findRequiredViewAsType(source, R.id.all_select, "field 'allSelect'", CheckBox.class);
    // btn_print is both a field and a click source, so it is fetched as a plain View first and
    // then cast to Button.
    view = Utils.findRequiredView(source, R.id.btn_print, "field 'btnPrint' and method 'OnClick'");
    target.btnPrint = Utils.castView(view, R.id.btn_print, "field 'btnPrint'", Button.class);
    btnPrintView = view;
    // All three views share target.OnClick and pass it the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'OnClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_select_layout, "method 'OnClick'");
    allSelectLayoutView = view;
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
    InvoicePrintActivity target = this.target;
    // A second call fails here instead of hitting the nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appbar = null;
    target.headingTitle = null;
    target.recycleView = null;
    target.allSelect = null;
    target.btnPrint = null;

    // Removing the listeners drops their references to the activity.
    btnPrintView.setOnClickListener(null);
    btnPrintView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    allSelectLayoutView.setOnClickListener(null);
    allSelectLayoutView = null;
  }
}
