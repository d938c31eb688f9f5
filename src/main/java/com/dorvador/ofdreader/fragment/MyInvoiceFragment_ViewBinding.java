/*
 * Butter Knife view binding for MyInvoiceFragment. The constructor looks up each bound view in the
 * inflated layout and assigns it to the matching fragment field. It also attaches a debouncing
 * click listener to the filtrate and sort views and the seven radio buttons, each forwarding to
 * the fragment's OnClick with the clicked view. unbind reverses this by nulling the fields and
 * removing those nine listeners.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class MyInvoiceFragment_ViewBinding implements Unbinder {
  private MyInvoiceFragment target;

  /**
   * Each clickable view is held here as well as in the fragment field, so unbind can still detach
   * its listener after the fields are nulled.
   */
  private View filtrateView;

  private View sortView;

  private View radioButton1View;

  private View radioButton2View;

  private View radioButton3View;

  private View radioButton4View;

  private View radioButton5View;

  private View radioButton6View;

  private View radioButton7View;

  /**
   * Every lookup is required, so a layout lacking any of these ids, or holding a view of another
   * type, throws here and no later fields are bound.
   */
  @UiThread
  public MyInvoiceFragment_ViewBinding(final MyInvoiceFragment target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
    // One local is reused for each clickable view: it is found untyped, cast for the field,
    // remembered for unbind and given a listener, in that order.
    View view;
    view = Utils.findRequiredView(source, R.id.filtrate, "field 'filtrate' and method 'OnClick'");
    target.filtrate = Utils.castView(view, R.id.filtrate, "field 'filtrate'", TextView.class);
    filtrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards to the fragment's OnClick, which receives the view and must tell the sources
        // apart itself, since filtrate, sort and every radio button share it.
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sort, "field 'sort' and method 'OnClick'");
    target.sort = Utils.castView(view, R.id.sort, "field 'sort'", ImageView.class);
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.sum = Utils.findRequiredViewAsType(source, R.id.sum, "field 'sum'", TextView.class);
    // Bound as a HorizontalScrollView, so the fragment's field type must match that class.
    target.horizontalRadioGroup = Utils.findRequiredViewAsType(source, R.id.horizontalRadioGroup, "field 'horizontalRadioGroup'", HorizontalScrollView.class);
    // The seven radio buttons repeat the same four steps. Adding an eighth needs a field, a View
    // holder, these steps and the matching lines in unbind.
    view = Utils.findRequiredView(source, R.id.radioButton1, "field 'radioButton1' and method 'OnClick'");
    target.radioButton1 = Utils.castView(view, R.id.radioButton1, "field 'radioButton1'", RadioButton.class);
    radioButton1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton2, "field 'radioButton2' and method 'OnClick'");
    target.radioButton2 = Utils.castView(view, R.id.radioButton2, "field 'radioButton2'", RadioButton.class);
    radioButton2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton3, "field 'radioButton3' and method 'OnClick'");
    target.radioButton3 = Utils.castView(view, R.id.radioButton3, "field 'radioButton3'", RadioButton.class);
    radioButton3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton4, "field 'radioButton4' and method 'OnClick'");
    target.radioButton4 = Utils.castView(view, R.id.radioButton4, "field 'radioButton4'", RadioButton.class);
    radioButton4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton5, "field 'radioButton5' and method 'OnClick'");
    target.radioButton5 = Utils.castView(view, R.id.radioButton5, "field 'radioButton5'", RadioButton.class);
    radioButton5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton6, "field 'radioButton6' and method 'OnClick'");
    target.radioButton6 = Utils.castView(view, R.id.radioButton6, "field 'radioButton6'", RadioButton.class);
    radioButton6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton7, "field 'radioButton7' and method 'OnClick'");
    target.radioButton7 = Utils.castView(view, R.id.radioButton7, "field 'radioButton7'", RadioButton.class);
    radioButton7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Bound with findRequiredView and no cast, so only a plain View is expected for this id.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.invoiceLayout = Utils.findRequiredViewAsType(source, R.id.invoiceLayout, "field 'invoiceLayout'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.addSum = Utils.findRequiredViewAsType(source, R.id.addSum, "field 'addSum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInvoiceFragment target = this.target;
    // Calling unbind twice throws because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's hold on the view tree.
    target.recycleView = null;
    target.title = null;
    target.filtrate = null;
    target.sort = null;
    target.sum = null;
    target.horizontalRadioGroup = null;
    target.radioButton1 = null;
    target.radioButton2 = null;
    target.radioButton3 = null;
    target.radioButton4 = null;
    target.radioButton5 = null;
    target.radioButton6 = null;
    target.radioButton7 = null;
    target.view = null;
    target.invoiceLayout = null;
    target.refreshLayout = null;
    target.addSum = null;

    // Each listener is removed before its holder is nulled; the reverse order would throw
    // NullPointerException.
    filtrateView.setOnClickListener(null);
    filtrateView = null;
    sortView.setOnClickListener(null);
    sortView = null;
    radioButton1View.setOnClickListener(null);
    radioButton1View = null;
    radioButton2View.setOnClickListener(null);
    radioButton2View = null;
    radioButton3View.setOnClickListener(null);
    radioButton3View = null;
    radioButton4View.setOnClickListener(null);
    radioButton4View = null;
    radioButton5View.setOnClickListener(null);
    radioButton5View = null;
    radioButton6View.setOnClickListener(null);
    radioButton6View = null;
    radioButton7View.setOnClickListener(null);
    radioButton7View = null;
  }
}
