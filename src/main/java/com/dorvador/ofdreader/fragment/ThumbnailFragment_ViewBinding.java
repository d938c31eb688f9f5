/*
 * Binds ThumbnailFragment's recyclerView field to the view with id recycleView under the given
 * root, and unbind clears that field again. findRequiredViewAsType throws when that view is
 * missing or has another type. A second unbind throws IllegalStateException.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class ThumbnailFragment_ViewBinding implements Unbinder {
  private ThumbnailFragment target;

  @UiThread
  public ThumbnailFragment_ViewBinding(ThumbnailFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThumbnailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
