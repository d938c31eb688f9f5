/*
 * Binds the invoice screen's views into the fields of a MakeOutAnInvoiceActivity, wires two click
 * targets to its OnClick handler, and undoes both on unbind. The constructor looks up every view
 * under one root and casts it to the field's type. unbind clears those same fields, detaches the
 * two listeners and drops the target, so it can run only once per binding. Any view field added to
 * the activity needs a matching lookup here and a matching null in unbind.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

public class MakeOutAnInvoiceActivity_ViewBinding implements Unbinder {

  /**
   * Held only so unbind can reach the activity. It is null after unbind, which is how a second
   * call is detected.
   */
  private MakeOutAnInvoiceActivity target;

  /**
   * Kept because unbind must remove the click listeners from these views. The activity itself has
   * no field for the back view.
   */
  private View butView;
  private View backView;

  @UiThread
  public MakeOutAnInvoiceActivity_ViewBinding(MakeOutAnInvoiceActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeOutAnInvoiceActivity_ViewBinding(final MakeOutAnInvoiceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted text only names the field in that error.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);

    // Looked up untyped first because this one view serves both as the 'but' field and as a click
    // source.
    View butView = Utils.findRequiredView(source, R.id.but, "field 'but' and method 'OnClick'");
    target.but=Utils.castView(butView, R.id.but, "field 'but'", ImageView.class);
    this.butView = butView;
    // The debouncing listener drops clicks that arrive in quick succession. It then forwards the
    // view to the activity, which tells the two buttons apart by id.
    butView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });

    target.contentTV=Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTV'", TextView.class);
    target.headingTitle=Utils.findRequiredViewAsType(source, R.id.headingTitle, "field 'headingTitle'", TextView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar,"field 'appbar'", AppBarLayout.class);
    target.scanResult = Utils.findRequiredViewAsType(source, R.id.scanResult, "field 'scanResult'", ScrollView.class);
    target.invoiceType = Utils.findRequiredViewAsType(source, R.id.invoiceType, "field 'invoiceType'", TextView.class);
    target.invoiceCode = Utils.findRequiredViewAsType(source, R.id.invoiceCode, "field 'invoiceCode'", TextView.class);
    target.invoiceNo = Utils.findRequiredViewAsType(source, R.id.invoiceNo, "field 'invoiceNo'", TextView.class);
    target.taxInclusiveTotalAmount = Utils.findRequiredViewAsType(source, R.id.taxInclusiveTotalAmount, "field 'taxInclusiveTotalAmount'", TextView.class);
    target.issueDate = Utils.findRequiredViewAsType(source, R.id.issueDate, "field 'issueDate'", TextView.class);
    target.invoiceCheckCode = Utils.findRequiredViewAsType(source, R.id.invoiceCheckCode, "field 'invoiceCheckCode'", TextView.class);

    target.tvInvoiceCheckCode = Utils.findRequiredViewAsType(source, R.id.tv_invoiceCheckCode, "field 'tvInvoiceCheckCode'", TextView.class);
    target.tvInvoiceCode = Utils.findRequiredViewAsType(source, R.id.tv_invoiceCode, "field 'tvInvoiceCode'", TextView.class);
    target.tvTaxInclusiveTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_taxInclusiveTotalAmount, "field 'tvTaxInclusiveTotalAmount'", TextView.class);

    target.loadLayout= Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'loadLayout'", LinearLayout.class);
    target.loadImg= Utils.findRequiredViewAsType(source, R.id.loadImg, "field 'loadImg'", ImageView.class);



    // The back view is bound only for its click, and nothing is stored on the activity.
    View backView = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    this.backView = backView;
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });

  }

  @Override
  @CallSuper
  public void unbind() {
    MakeOutAnInvoiceActivity target = this.target;
    // Refuses a second unbind, since the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.but = null;
    target.contentTV=null;
    target.headingTitle=null;
    target.appbar = null;
    target.scanResult = null;
    target.invoiceType = null;
    target.invoiceCode = null;
    target.invoiceNo = null;
    target.taxInclusiveTotalAmount = null;
    target.issueDate = null;
    target.invoiceCheckCode = null;
    target.tvInvoiceCheckCode = null;
    target.tvInvoiceCode = null;
    target.tvTaxInclusiveTotalAmount = null;

    target.loadLayout = null;
    target.loadImg=null;

    // Detaching the listeners ends the views' hold on the anonymous classes, which reference the
    // target activity.
    butView.setOnClickListener(null);
    butView = null;

    backView.setOnClickListener(null);
    backView = null;

  }
}
