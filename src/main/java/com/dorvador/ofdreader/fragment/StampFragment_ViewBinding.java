/*
 * Binds StampFragment's recyclerView field to the view with id recyclerView under the given root,
 * and unbind clears that field again. findRequiredViewAsType throws when the view is missing or
 * has another type. unbind may run only once; a second call throws IllegalStateException.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class StampFragment_ViewBinding implements Unbinder {
  private StampFragment target;

  @UiThread
  public StampFragment_ViewBinding(StampFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StampFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
