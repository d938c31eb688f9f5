/*
 * Looks up the recycleView and empty views by id in the inflated layout and assigns them to the
 * fragment's fields. findRequiredViewAsType fails if a view is missing or of the wrong type.
 * unbind sets both fields back to null, which the fragment's UI-thread step checks.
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

public class CertificateFragment_ViewBinding implements Unbinder {
  private CertificateFragment fragment;

  @UiThread
  public CertificateFragment_ViewBinding(CertificateFragment fragment, View source) {
    this.fragment = fragment;

    fragment.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    fragment.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificateFragment target = fragment;
    // A second unbind is an error, since the first one drops the fragment reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.recycleView = null;
    target.empty = null;
  }
}
