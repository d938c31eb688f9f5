/*
 * Connects the layout of InvoiceDetailsActivity to its fields and click handling. The constructor
 * looks up each view by id under a root view and casts it into the activity's field. For clickable
 * views it also installs a debouncing listener that forwards to the activity's single OnClick
 * method. unbind reverses this: it nulls the activity's view fields and detaches every listener
 * installed here. The view* fields are the state shared between the two, so listeners can be
 * removed without looking views up again; unbind may run only once per instance.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

public class InvoiceDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are written here. unbind sets it to null and uses that null as its
   * marker that the bindings are already cleared.
   */
  private InvoiceDetailsActivity target;

  /**
   * Each view* field holds a view that received a click listener, kept so unbind can detach that
   * listener. For back through noteLine, these fields are the only reference this binding keeps,
   * since the activity has no field for them.
   */
  private View viewSellerName;

  private View viewBuyerName;

  private View viewTaxInclusiveTotalAmount;

  private View viewFileName;

  private View viewRelativeVerify;

  private View viewBack;

  private View viewLineTag;

  private View viewBtnPrint;

  private View viewBtnShare;

  private View viewBtnDerivedData;

  private View viewBtnRename;

  private View viewBtnDelete;

  private View viewItemLine;

  private View viewNoteLine;

  @UiThread
  public InvoiceDetailsActivity_ViewBinding(InvoiceDetailsActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's whole window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceDetailsActivity_ViewBinding(final InvoiceDetailsActivity target, View source) {
    this.target = target;

    // One scratch variable is reused for each clickable lookup. It is copied into the matching
    // view* field before its listener is attached.
    View view;
    // findRequiredView throws when the id is absent under source, and the description string names
    // the field and method in the message. castView then checks the widget type, so changing the
    // layout to another widget type fails here rather than later in the activity.
    view = Utils.findRequiredView(source, R.id.sellerName, "field 'sellerName' and method 'OnClick'");
    target.sellerName = Utils.castView(view, R.id.sellerName, "field 'sellerName'", TextView.class);
    viewSellerName = view;
    // The debouncing listener drops a click that arrives before the previous one has finished
    // dispatching, so a quick double tap does not run OnClick twice. Every clickable view forwards
    // to the same target.OnClick, which must tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buyerName, "field 'buyerName' and method 'OnClick'");
    target.buyerName = Utils.castView(view, R.id.buyerName, "field 'buyerName'", TextView.class);
    viewBuyerName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.taxInclusiveTotalAmount, "field 'taxInclusiveTotalAmount' and method 'OnClick'");
    target.taxInclusiveTotalAmount = Utils.castView(view, R.id.taxInclusiveTotalAmount, "field 'taxInclusiveTotalAmount'", TextView.class);
    viewTaxInclusiveTotalAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    // Display-only views are fetched and cast in one call and get no listener, so unbind only has
    // to null them on the activity.
    target.issueDate = Utils.findRequiredViewAsType(source, R.id.issueDate, "field 'issueDate'", TextView.class);
    target.invoiceCode = Utils.findRequiredViewAsType(source, R.id.invoiceCode, "field 'invoiceCode'", TextView.class);
    target.invoiceNo = Utils.findRequiredViewAsType(source, R.id.invoiceNo, "field 'invoiceNo'", TextView.class);
    target.invoiceCheckCode = Utils.findRequiredViewAsType(source, R.id.invoiceCheckCode, "field 'invoiceCheckCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fileName, "field 'fileName' and method 'OnClick'");
    target.fileName = Utils.castView(view, R.id.fileName, "field 'fileName'", TextView.class);
    viewFileName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    target.verify = Utils.findRequiredViewAsType(source, R.id.verify, "field 'verify'", TextView.class);
    target.addDate = Utils.findRequiredViewAsType(source, R.id.addDate, "field 'addDate'", TextView.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", TextView.class);
    target.invoiceSource = Utils.findRequiredViewAsType(source, R.id.invoiceSource, "field 'invoiceSource'", TextView.class);
    // relative_verify is a RelativeLayout rather than a TextView, so the whole row is the click
    // target. It is stored both in the activity field and in viewRelativeVerify.
    view = Utils.findRequiredView(source, R.id.relative_verify, "field 'relative_verify' and method 'OnClick'");
    target.relative_verify = Utils.castView(view, R.id.relative_verify, "field 'relative_verify'", RelativeLayout.class);
    viewRelativeVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.returnedSwitch = Utils.findRequiredViewAsType(source, R.id.returnedSwitch, "field 'returnedSwitch'", Switch.class);
    target.sellerLinear = Utils.findRequiredViewAsType(source, R.id.sellerLinear, "field 'sellerLinear'", LinearLayout.class);
    target.buyerLinear = Utils.findRequiredViewAsType(source, R.id.buyerLinear, "field 'buyerLinear'", LinearLayout.class);
    target.amountLinear = Utils.findRequiredViewAsType(source, R.id.amountLinear, "field 'amountLinear'", LinearLayout.class);
    target.sellerTaxID = Utils.findRequiredViewAsType(source, R.id.sellerTaxID, "field 'sellerTaxID'", TextView.class);
    target.sellerAddrTel = Utils.findRequiredViewAsType(source, R.id.sellerAddrTel, "field 'sellerAddrTel'", TextView.class);
    target.sellerFinancialAccount = Utils.findRequiredViewAsType(source, R.id.sellerFinancialAccount, "field 'sellerFinancialAccount'", TextView.class);
    target.buyerTaxID = Utils.findRequiredViewAsType(source, R.id.buyerTaxID, "field 'buyerTaxID'", TextView.class);
    target.buyerAddrTel = Utils.findRequiredViewAsType(source, R.id.buyerAddrTel, "field 'buyerAddrTel'", TextView.class);
    target.buyerFinancialAccount = Utils.findRequiredViewAsType(source, R.id.buyerFinancialAccount, "field 'buyerFinancialAccount'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.taxScheme = Utils.findRequiredViewAsType(source, R.id.taxScheme, "field 'taxScheme'", TextView.class);
    target.taxAmount = Utils.findRequiredViewAsType(source, R.id.taxAmount, "field 'taxAmount'", TextView.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", TextView.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
    target.invoiceType = Utils.findRequiredViewAsType(source, R.id.invoiceType, "field 'invoiceType'", TextView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", LinearLayout.class);
    target.itemImg = Utils.findRequiredViewAsType(source, R.id.itemImg, "field 'itemImg'", ImageView.class);
    target.noteImg = Utils.findRequiredViewAsType(source, R.id.noteImg, "field 'noteImg'", ImageView.class);
    target.invoiceTag = Utils.findRequiredViewAsType(source, R.id.invoiceTag, "field 'invoiceTag'", TextView.class);
    // From here on, views are bound only for clicks. The activity keeps no field for them, so the
    // description mentions just the method, and afterwards they are reachable only through the
    // view* fields.
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.line_tag, "method 'OnClick'");
    viewLineTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_print, "method 'OnClick'");
    viewBtnPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'OnClick'");
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_derivedData, "method 'OnClick'");
    viewBtnDerivedData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rename, "method 'OnClick'");
    viewBtnRename = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'OnClick'");
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemLine, "method 'OnClick'");
    viewItemLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.noteLine, "method 'OnClick'");
    viewNoteLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the field. A second unbind then finds null and
    // throws, while this call can still null the activity's fields through the local.
    InvoiceDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the activity's references to its views. Any use of such a
    // field after unbind then fails with a null dereference instead of touching a detached view.
    target.sellerName = null;
    target.buyerName = null;
    target.taxInclusiveTotalAmount = null;
    target.issueDate = null;
    target.invoiceCode = null;
    target.invoiceNo = null;
    target.invoiceCheckCode = null;
    target.fileName = null;
    target.verify = null;
    target.addDate = null;
    target.tag = null;
    target.invoiceSource = null;
    target.relative_verify = null;
    target.appbar = null;
    target.returnedSwitch = null;
    target.sellerLinear = null;
    target.buyerLinear = null;
    target.amountLinear = null;
    target.sellerTaxID = null;
    target.sellerAddrTel = null;
    target.sellerFinancialAccount = null;
    target.buyerTaxID = null;
    target.buyerAddrTel = null;
    target.buyerFinancialAccount = null;
    target.amount = null;
    target.taxScheme = null;
    target.taxAmount = null;
    target.item = null;
    target.note = null;
    target.invoiceType = null;
    target.line = null;
    target.itemImg = null;
    target.noteImg = null;
    target.invoiceTag = null;

    // Each listener is an anonymous class capturing target, so detaching it removes the path from
    // the view back to the activity before the view* field is nulled. This relies on the
    // constructor having set all fourteen view* fields, which happens only if none of its lookups
    // threw.
    viewSellerName.setOnClickListener(null);
    viewSellerName = null;
    viewBuyerName.setOnClickListener(null);
    viewBuyerName = null;
    viewTaxInclusiveTotalAmount.setOnClickListener(null);
    viewTaxInclusiveTotalAmount = null;
    viewFileName.setOnClickListener(null);
    viewFileName = null;
    viewRelativeVerify.setOnClickListener(null);
    viewRelativeVerify = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLineTag.setOnClickListener(null);
    viewLineTag = null;
    viewBtnPrint.setOnClickListener(null);
    viewBtnPrint = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewBtnDerivedData.setOnClickListener(null);
    viewBtnDerivedData = null;
    viewBtnRename.setOnClickListener(null);
    viewBtnRename = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewItemLine.setOnClickListener(null);
    viewItemLine = null;
    viewNoteLine.setOnClickListener(null);
    viewNoteLine = null;
  }
}
