/*
 * Binds the RecyclerView and count TextView of InvoiceSearchFragment by resource ID and nulls them
 * in unbind. The binding keeps the fragment only until unbind, which may run once; a second call
 * throws IllegalStateException.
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

public class InvoiceSearchFragment_ViewBinding implements Unbinder {
  private InvoiceSearchFragment target;

  @UiThread
  public InvoiceSearchFragment_ViewBinding(InvoiceSearchFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout lacks the ID or the view has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceSearchFragment target = this.target;
    // A null target marks bindings already cleared, so a repeated unbind is reported instead of
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mText = null;
  }
}
