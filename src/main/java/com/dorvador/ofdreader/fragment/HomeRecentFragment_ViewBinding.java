/*
 * Binds HomeRecentFragment's two RecyclerViews and two placeholder layouts into its fields and
 * routes clicks on the add button to its OnClick method. unbind clears those fields and detaches
 * the listener, and it throws if called twice.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class HomeRecentFragment_ViewBinding implements Unbinder {
  private HomeRecentFragment target;

  private View addRecentlyView;

  @UiThread
  public HomeRecentFragment_ViewBinding(final HomeRecentFragment target, View source) {
    this.target = target;

    View view;
    // The field recycleView is bound to id recycle. Each required lookup throws when its id is
    // missing or the type differs.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycleView'", RecyclerView.class);
    target.gridRecycleView = Utils.findRequiredViewAsType(source, R.id.gridRecycleView, "field 'gridRecycleView'", RecyclerView.class);
    target.recentlyLayout = Utils.findRequiredViewAsType(source, R.id.recentlyLayout, "field 'recentlyLayout'", LinearLayout.class);
    target.starLayout = Utils.findRequiredViewAsType(source, R.id.starLayout, "field 'starLayout'", LinearLayout.class);
    // The add view has no fragment field, so only addRecentlyView keeps it for unbind to detach
    // its listener.
    view = Utils.findRequiredView(source, R.id.add_recently, "method 'OnClick'");
    addRecentlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRecentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.gridRecycleView = null;
    target.recentlyLayout = null;
    target.starLayout = null;

    addRecentlyView.setOnClickListener(null);
    addRecentlyView = null;
  }
}
