/*
 * Connects RecentlySearchFragment's recyclerView (layout id recycleView) and mText fields to views
 * in the inflated layout and nulls them on unbind; findRequiredViewAsType throws if either view is
 * missing or has another type.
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

public class RecentlySearchFragment_ViewBinding implements Unbinder {
  private RecentlySearchFragment target;

  @UiThread
  public RecentlySearchFragment_ViewBinding(RecentlySearchFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlySearchFragment target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mText = null;
  }
}
