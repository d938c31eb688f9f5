/*
 * Binds OCRActivity's invoice form views to its fields and click handler. The constructor finds
 * thirteen views by id inside a source view, casts each one and stores it on the activity. Five
 * views get a debouncing listener that forwards to the activity's OnClick, and two of them, back
 * and delete, are not stored on the activity. unbind clears the fields and detaches those
 * listeners, and it may be called only once.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

public class OCRActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor; unbind nulls it, and a later call that finds it null throws.
   */
  private OCRActivity target;

  /**
   * The five views with click listeners, kept here so unbind can detach them even where the
   * activity has no field for the view.
   */
  private View invoiceTypeOrgView;
  private View invoiceDateView;
  private View addView;
  private View backView;
  private View deleteView;

  @UiThread
  public OCRActivity_ViewBinding(OCRActivity target) {
    // Searches from the decor view, so every id below must already be in the window's hierarchy
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OCRActivity_ViewBinding(final OCRActivity target, View source) {
    this.target = target;

    View view;
    // Fails with IllegalStateException if the id is missing or the view is not a TextView; the
    // view is saved in view so its listener can be set and later removed.
    target.invoiceTypeOrg = Utils.castView(view = Utils.findRequiredView(source, R.id.invoiceTypeOrg, "field 'invoiceTypeOrg' and method 'OnClick'"), R.id.invoiceTypeOrg, "field 'invoiceTypeOrg'", TextView.class);
    invoiceTypeOrgView = view;
    // The debounce drops a click arriving before the previous one from these listeners has been
    // re-enabled; OnClick gets all five views and must dispatch on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClick(view);
      }
    });
    target.sellerName = Utils.findRequiredViewAsType(source, R.id.sellerName, "field 'sellerName'", EditText.class);
    target.purchaserName = Utils.findRequiredViewAsType(source, R.id.purchaserName, "field 'purchaserName'", EditText.class);
    target.amountInFiguers = Utils.findRequiredViewAsType(source, R.id.amountInFiguers, "field 'amountInFiguers'", EditText.class);
    target.invoiceDate = Utils.castView(view = Utils.findRequiredView(source, R.id.invoiceDate, "field 'invoiceDate' and method 'OnClick'"), R.id.invoiceDate, "field 'invoiceDate'", TextView.class);
    invoiceDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClick(view);
      }
    });
    target.invoiceCode = Utils.findRequiredViewAsType(source, R.id.invoiceCode, "field 'invoiceCode'", EditText.class);
    target.invoiceNum = Utils.findRequiredViewAsType(source, R.id.invoiceNum, "field 'invoiceNum'", EditText.class);
    target.checkCode = Utils.findRequiredViewAsType(source, R.id.checkCode, "field 'checkCode'", EditText.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    target.add = Utils.castView(view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'OnClick'"), R.id.add, "field 'add'", TextView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClick(view);
      }
    });
    target.ocrRecyclerView = Utils.findRequiredViewAsType(source, R.id.ocrRecyclerView, "field 'ocrRecyclerView'", RecyclerView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.headingTitle = Utils.findRequiredViewAsType(source, R.id.headingTitle, "field 'headingTitle'", TextView.class);
    // back and delete are only clicked and never stored on the activity, so backView and
    // deleteView hold the sole references unbind uses.
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'OnClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OCRActivity target = this.target;
    // A second unbind finds target already null and throws, which keeps the fields from being
    // cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.invoiceTypeOrg = null;
    target.sellerName = null;
    target.purchaserName = null;
    target.amountInFiguers = null;
    target.invoiceDate = null;
    target.invoiceCode = null;
    target.invoiceNum = null;
    target.checkCode = null;
    target.result = null;
    target.add = null;
    target.ocrRecyclerView = null;
    target.appbar = null;
    target.headingTitle = null;

    // Clearing each listener drops the activity reference that the anonymous listener captured at
    // construction.
    invoiceTypeOrgView.setOnClickListener(null);
    invoiceTypeOrgView = null;
    invoiceDateView.setOnClickListener(null);
    invoiceDateView = null;
    addView.setOnClickListener(null);
    addView = null;
    backView.setOnClickListener(null);
    backView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
