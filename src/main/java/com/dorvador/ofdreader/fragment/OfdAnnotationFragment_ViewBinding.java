/*
 * Binds OfdAnnotationFragment's recycler and empty layout from a root view, and clears them again
 * through ButterKnife's Unbinder.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class OfdAnnotationFragment_ViewBinding implements Unbinder {
  private OfdAnnotationFragment target;

  @UiThread
  public OfdAnnotationFragment_ViewBinding(OfdAnnotationFragment target, View source) {
    this.target = target;

    // Both lookups are required: findRequiredViewAsType throws if a view is missing or has another
    // type.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfdAnnotationFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.emptyLayout = null;
  }
}
