/*
 * Binds OFDReader's mViewPager to the view with id viewPager, found in the given view or by
 * default the window's decor view, and fails when that view is missing or is not a
 * ControlScrollViewPager.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;

public class OFDReader_ViewBinding implements Unbinder {
  private OFDReader target;

  @UiThread
  public OFDReader_ViewBinding(OFDReader target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OFDReader_ViewBinding(OFDReader target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ControlScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OFDReader target = this.target;
    // A second unbind throws; after unbind, the activity's mViewPager is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
