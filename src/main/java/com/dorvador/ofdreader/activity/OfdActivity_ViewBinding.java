/*
 * Connects OfdActivity to its layout. The constructor finds the viewPager view under the given
 * root (the window's decor view by default), checks that it is a ControlScrollViewPager and stores
 * it in the activity. unbind clears that field and throws if it is called a second time.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;

public class OfdActivity_ViewBinding implements Unbinder {
  private OfdActivity target;

  @UiThread
  public OfdActivity_ViewBinding(OfdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfdActivity_ViewBinding(OfdActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ControlScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
