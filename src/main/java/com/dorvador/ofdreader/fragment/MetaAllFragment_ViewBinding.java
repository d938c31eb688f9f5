/*
 * Butter Knife view binding for MetaAllFragment. The constructor finds the list and empty-text
 * views in the inflated layout and stores them into the fragment's fields, and unbind sets those
 * fields back to null.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class MetaAllFragment_ViewBinding implements Unbinder {
  private MetaAllFragment target;

  @UiThread
  public MetaAllFragment_ViewBinding(MetaAllFragment target, View source) {
    this.target = target;

    // Throws if the id is absent from the layout or the view has another type, naming the field in
    // the message.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MetaAllFragment target = this.target;
    // A second unbind is rejected because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.empty = null;
  }
}
