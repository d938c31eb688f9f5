/*
 * ButterKnife binding for ImportSearchFragment. The constructor finds the results RecyclerView,
 * the count TextView and the progress layout by id, and fails if any is missing. There are no
 * click bindings, and unbind clears the three fields.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class ImportSearchFragment_ViewBinding implements Unbinder {
  private ImportSearchFragment target;

  @UiThread
  public ImportSearchFragment_ViewBinding(ImportSearchFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportSearchFragment target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mText = null;
    target.progress = null;
  }
}
