/*
 * Copies four views from the attribute dialog's layout into its fields and sends taps on the back
 * view to the dialog's onClick. unbind nulls those fields, detaches the listener and may run only
 * once.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;

public class AttributeDialog_ViewBinding implements Unbinder {
  private AttributeDialog target;

  private View backView;

  @UiThread
  public AttributeDialog_ViewBinding(AttributeDialog target, View source) {
    this.target = target;

    View view;
    // The back view is both a field and a click source, so it is found once and reused for both.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPaper = Utils.findRequiredViewAsType(source, R.id.view_paper, "field 'mViewPaper'", ControlScrollViewPager.class);
    // Bound as a plain View with no cast, because the dialog only changes its layout params and
    // background.
    target.statusBg = Utils.findRequiredView(source, R.id.status_bar_bg, "field 'statusBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AttributeDialog target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.mTabLayout = null;
    target.mViewPaper = null;
    target.statusBg = null;

    // Detaching the listener drops its captured reference to the dialog.
    backView.setOnClickListener(null);
    backView = null;
  }
}
