/*
 * Connects ShareDialog's @BindView fields and its onClick method to views in the inflated layout.
 * ButterKnife.bind(this, view) builds this class with the dialog and the root view. Each required
 * lookup throws if the id is missing or the view has the wrong type, so a layout without any of
 * these ids fails at bind time. unbind clears the fields and click listeners and may run only
 * once.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class ShareDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ShareDialog target;

  /**
   * The click-bound views are kept so unbind can remove their listeners.
   */
  private View toExcelView;

  private View toPdfView;

  private View cancelView;

  @UiThread
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field and appears in the exception if the lookup fails.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.pointLayout = Utils.findRequiredViewAsType(source, R.id.pointLayout, "field 'pointLayout'", LinearLayout.class);
    target.titleLinear = Utils.findRequiredViewAsType(source, R.id.titleLinear, "field 'titleLinear'", LinearLayout.class);
    target.PDFORExcelLine = Utils.findRequiredViewAsType(source, R.id.PDFORExcelLine, "field 'PDFORExcelLine'", LinearLayout.class);
    target.excelFileName = Utils.findRequiredViewAsType(source, R.id.excelFileName, "field 'excelFileName'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.check_pdf = Utils.findRequiredViewAsType(source, R.id.check_pdf, "field 'check_pdf'", CheckBox.class);
    // The same view is used both as the toExcel field and as a source of onClick.
    view = Utils.findRequiredView(source, R.id.toExcel, "field 'toExcel' and method 'onClick'");
    target.toExcel = Utils.castView(view, R.id.toExcel, "field 'toExcel'", CheckBox.class);
    toExcelView = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toPdf, "field 'toPdf' and method 'onClick'");
    target.toPdf = Utils.castView(view, R.id.toPdf, "field 'toPdf'", CheckBox.class);
    toPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cancel view has no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialog target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pointLayout = null;
    target.titleLinear = null;
    target.PDFORExcelLine = null;
    target.excelFileName = null;
    target.title = null;
    target.check_pdf = null;
    target.toExcel = null;
    target.toPdf = null;

    // Listeners are removed so the views stop holding references to the dialog.
    toExcelView.setOnClickListener(null);
    toExcelView = null;
    toPdfView.setOnClickListener(null);
    toPdfView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
