/*
 * Fills IflyPenSetDialog's grid field from the inflated layout by id and clears it again on
 * unbind.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.widget.GridViewForScrollView;

public class IflyPenSetDialog_ViewBinding implements Unbinder {
  private IflyPenSetDialog target;

  @UiThread
  public IflyPenSetDialog_ViewBinding(IflyPenSetDialog target, View source) {
    this.target = target;

    target.mSoftPenWidthGridView = Utils.findRequiredViewAsType(source, R.id.softPenWidthGridView, "field 'mSoftPenWidthGridView'", GridViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IflyPenSetDialog target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSoftPenWidthGridView = null;
  }
}
