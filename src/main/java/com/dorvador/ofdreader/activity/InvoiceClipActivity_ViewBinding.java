/*
 * Binds the invoice screen's views into fields of an InvoiceClipActivity and sends thirteen views'
 * clicks to its single OnClick method. That method receives the clicked view and must tell them
 * apart by it. Binding happens entirely in the constructor, and unbind reverses it: it nulls all
 * twenty-two activity fields, then detaches every listener through the View fields kept for that
 * purpose. Calling unbind twice throws, because the target is cleared on the first call.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;

public class InvoiceClipActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private InvoiceClipActivity target;

  /**
   * This and the twelve View fields below exist only so unbind can reach each view and clear its
   * click listener.
   */
  private View searchView;

  private View headerOutSelectView;

  private View actionMoreView;

  private View cancelView;

  private View allSelectLayoutView;

  private View homeView;

  private View myInvoiceView;

  private View invoiceTitleView;

  private View deleteView;

  private View shareView;

  private View derivedDataView;

  private View renameView;

  private View printView;

  @UiThread
  public InvoiceClipActivity_ViewBinding(InvoiceClipActivity target) {
    // Uses the window's decor view as the search root, so the content layout must be in place
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceClipActivity_ViewBinding(final InvoiceClipActivity target, View source) {
    this.target = target;

    // Required lookups throw with the quoted field description if the id is absent or the view is
    // not of the requested class, so a layout change breaks binding at construction time rather
    // than later.
    target.imgActionMore = Utils.findRequiredViewAsType(source, R.id.img_action_more, "field 'imgActionMore'", ImageView.class);
    View view;
    // Views that need both a field and a listener are found once and cast separately, so the field
    // and the listener refer to the same instance.
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'OnClick'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", LinearLayout.class);
    searchView = view;
    // The listener captures the final target parameter and forwards the clicked view, letting one
    // OnClick handle every button; the debouncing base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.headerOutSelect, "field 'headerOutSelect' and method 'OnClick'");
    target.headerOutSelect = Utils.castView(view, R.id.headerOutSelect, "field 'headerOutSelect'", LinearLayout.class);
    headerOutSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.actionMore, "field 'actionMore' and method 'OnClick'");
    target.actionMore = Utils.castView(view, R.id.actionMore, "field 'actionMore'", LinearLayout.class);
    actionMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // The layout id cancel is stored in the activity field spelled cancle; both names must stay as
    // they are to match the activity and the resources.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancle' and method 'OnClick'");
    target.cancle = Utils.castView(view, R.id.cancel, "field 'cancle'", LinearLayout.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.headingTitle = Utils.findRequiredViewAsType(source, R.id.headingTitle, "field 'headingTitle'", TextView.class);
    // The check box itself gets no listener here; the click bound for select-all comes from the
    // all_select_layout view just below.
    target.allSelect = Utils.findRequiredViewAsType(source, R.id.all_select, "field 'allSelect'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.all_select_layout, "field 'allSelectLayout' and method 'OnClick'");
    target.allSelectLayout = Utils.castView(view, R.id.all_select_layout, "field 'allSelectLayout'", LinearLayout.class);
    allSelectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // These plain lookups take no listener, so unbind only has to null their fields.
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", RadioGroup.class);
    target.line_title = Utils.findRequiredViewAsType(source, R.id.line_title, "field 'line_title'", LinearLayout.class);
    target.headingbar = Utils.findRequiredViewAsType(source, R.id.headingbar, "field 'headingbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ControlScrollViewPager.class);
    // The three radio buttons each forward clicks to the same OnClick as the toolbar views, so the
    // handler sees them as separate view ids rather than through a group change listener.
    view = Utils.findRequiredView(source, R.id.home, "field 'home' and method 'OnClick'");
    target.home = Utils.castView(view, R.id.home, "field 'home'", RadioButton.class);
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.MyInvoice, "field 'MyInvoice' and method 'OnClick'");
    target.MyInvoice = Utils.castView(view, R.id.MyInvoice, "field 'MyInvoice'", RadioButton.class);
    myInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoiceTitle, "field 'invoiceTitle' and method 'OnClick'");
    target.invoiceTitle = Utils.castView(view, R.id.invoiceTitle, "field 'invoiceTitle'", RadioButton.class);
    invoiceTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // The five action buttons follow the same pattern, each with its own stored View so its
    // listener can be removed individually.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'OnClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'mBtnShare' and method 'OnClick'");
    target.mBtnShare = Utils.castView(view, R.id.btn_share, "field 'mBtnShare'", Button.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_derivedData, "field 'mBtnDerivedData' and method 'OnClick'");
    target.mBtnDerivedData = Utils.castView(view, R.id.btn_derivedData, "field 'mBtnDerivedData'", Button.class);
    derivedDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rename, "field 'mBtnRename' and method 'OnClick'");
    target.mBtnRename = Utils.castView(view, R.id.btn_rename, "field 'mBtnRename'", Button.class);
    renameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_print, "field 'mBtnPrint' and method 'OnClick'");
    target.mBtnPrint = Utils.castView(view, R.id.btn_print, "field 'mBtnPrint'", Button.class);
    printView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // These two lookups come after all listener hookups, but the order has no effect because each
    // lookup depends only on the root view.
    target.pdfImg = Utils.findRequiredViewAsType(source, R.id.pdfImg, "field 'pdfImg'", ImageView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceClipActivity target = this.target;
    // Guards against a second unbind, since the target fields were already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is nulled, so the activity keeps no view references
    // after unbinding.
    target.imgActionMore = null;
    target.search = null;
    target.headerOutSelect = null;
    target.actionMore = null;
    target.cancle = null;
    target.headingTitle = null;
    target.allSelect = null;
    target.allSelectLayout = null;
    target.line = null;
    target.line_title = null;
    target.headingbar = null;
    target.mViewPager = null;
    target.home = null;
    target.MyInvoice = null;
    target.invoiceTitle = null;
    target.mBtnDelete = null;
    target.mBtnShare = null;
    target.mBtnDerivedData = null;
    target.mBtnRename = null;
    target.mBtnPrint = null;
    target.pdfImg = null;
    target.appbar = null;

    // Listeners are detached after the fields are cleared. Each stored view must be non-null here,
    // which holds because the constructor either set all thirteen or threw before this binding
    // existed.
    searchView.setOnClickListener(null);
    searchView = null;
    headerOutSelectView.setOnClickListener(null);
    headerOutSelectView = null;
    actionMoreView.setOnClickListener(null);
    actionMoreView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    allSelectLayoutView.setOnClickListener(null);
    allSelectLayoutView = null;
    homeView.setOnClickListener(null);
    homeView = null;
    myInvoiceView.setOnClickListener(null);
    myInvoiceView = null;
    invoiceTitleView.setOnClickListener(null);
    invoiceTitleView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    derivedDataView.setOnClickListener(null);
    derivedDataView = null;
    renameView.setOnClickListener(null);
    renameView = null;
    printView.setOnClickListener(null);
    printView = null;
  }
}
