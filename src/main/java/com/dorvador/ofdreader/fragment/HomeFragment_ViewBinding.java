/*
 * Binds the views of a home fragment layout into fields of a HomeFragment and wires ten of them to
 * that fragment's single onClick handler, using ButterKnife's helpers. The constructor must run on
 * the UI thread after the layout is inflated, since every lookup goes through the given source
 * view. unbind later reverses the work. The extra View fields remember each clickable view, so
 * unbind can detach its listener even when the fragment has no field for that view.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound views. unbind sets it to null, and a null value marks that
   * the bindings were already cleared.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the same holds for each View field
   * below.
   */
  private View butInvoiceTitleView;

  private View invoiceTitleView;

  private View shareView;

  private View lookAllView;

  private View photographView;

  private View scanView;

  private View invoicePrintingView;

  private View invoiceExportView;

  private View invoiceSumView;

  private View allInvoiceView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; the value it holds when a listener is set is the one
    // stored in the matching View field.
    View view;
    target.invoiceNumber = Utils.findRequiredViewAsType(source, R.id.invoiceNumber, "field 'invoiceNumber'", TextView.class);
    target.enterpriseName = Utils.findRequiredViewAsType(source, R.id.enterpriseName, "field 'enterpriseName'", TextView.class);
    target.enterpriseNumber = Utils.findRequiredViewAsType(source, R.id.enterpriseNumber, "field 'enterpriseNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.but_invoiceTitle, "field 'but_invoiceTitle' and method 'onClick'");
    target.but_invoiceTitle = Utils.castView(view, R.id.but_invoiceTitle, "field 'but_invoiceTitle'", TextView.class);
    butInvoiceTitleView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession before
    // calling doClick. Every listener here forwards to the same target.onClick, so that method
    // must tell the views apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoiceTitle, "field 'invoiceTitle' and method 'onClick'");
    target.invoiceTitle = Utils.castView(view, R.id.invoiceTitle, "field 'invoiceTitle'", RelativeLayout.class);
    invoiceTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lookAll, "field 'lookAll' and method 'onClick'");
    target.lookAll = Utils.castView(view, R.id.lookAll, "field 'lookAll'", LinearLayout.class);
    lookAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a plain View, with no cast and no listener.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    view = Utils.findRequiredView(source, R.id.photograph, "field 'photograph' and method 'onClick'");
    target.photograph = Utils.castView(view, R.id.photograph, "field 'photograph'", TextView.class);
    photographView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.invoiceLayout = Utils.findRequiredViewAsType(source, R.id.invoiceLayout, "field 'invoiceLayout'", LinearLayout.class);
    // The next five views only get click listeners. HomeFragment has no fields for them, so only
    // the View fields here keep a reference.
    view = Utils.findRequiredView(source, R.id.scan, "method 'onClick'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoicePrinting, "method 'onClick'");
    invoicePrintingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoiceExport, "method 'onClick'");
    invoiceExportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoiceSum, "method 'onClick'");
    invoiceSumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.allInvoice, "method 'onClick'");
    allInvoiceView = view;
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
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.invoiceNumber = null;
    target.enterpriseName = null;
    target.enterpriseNumber = null;
    target.but_invoiceTitle = null;
    target.invoiceTitle = null;
    target.share = null;
    target.lookAll = null;
    target.view = null;
    target.photograph = null;
    target.recycleView = null;
    target.invoiceLayout = null;

    // Removing the listener releases the anonymous listener, which captures target, from the view.
    butInvoiceTitleView.setOnClickListener(null);
    butInvoiceTitleView = null;
    invoiceTitleView.setOnClickListener(null);
    invoiceTitleView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    lookAllView.setOnClickListener(null);
    lookAllView = null;
    photographView.setOnClickListener(null);
    photographView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    invoicePrintingView.setOnClickListener(null);
    invoicePrintingView = null;
    invoiceExportView.setOnClickListener(null);
    invoiceExportView = null;
    invoiceSumView.setOnClickListener(null);
    invoiceSumView = null;
    allInvoiceView.setOnClickListener(null);
    allInvoiceView = null;
  }
}
