/*
 * Finds the RecyclerView with id recycle in the inflated layout and assigns it to
 * FontFragment.recycleView. unbind sets that field back to null.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class FontFragment_ViewBinding implements Unbinder {
  private FontFragment fragment;

  @UiThread
  public FontFragment_ViewBinding(FontFragment fragment, View source) {
    this.fragment = fragment;

    fragment.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontFragment target = fragment;
    // Unbinding twice throws, because the first call drops the fragment reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.recycleView = null;
  }
}
