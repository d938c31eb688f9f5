/*
 * Binds OfdBookmarkFragment's recycler and empty layout from a root view, and clears them again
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

public class OfdBookmarkFragment_ViewBinding implements Unbinder {
  private OfdBookmarkFragment target;

  @UiThread
  public OfdBookmarkFragment_ViewBinding(OfdBookmarkFragment target, View source) {
    this.target = target;

    // Both lookups are required: findRequiredViewAsType throws on a missing view or a wrong type.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfdBookmarkFragment target = this.target;
    // A repeated unbind throws, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.emptyLayout = null;
  }
}
