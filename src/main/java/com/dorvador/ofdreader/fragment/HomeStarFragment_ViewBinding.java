/*
 * ButterKnife binding for HomeStarFragment. The constructor finds the two RecyclerViews and two
 * empty-state layouts by id and assigns them to the fragment's fields, failing if any is missing.
 * It also routes clicks on add_star to target.OnClick. unbind clears those fields and the click
 * listener, and it can run only once.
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

public class HomeStarFragment_ViewBinding implements Unbinder {
  private HomeStarFragment target;

  private View addStarView;

  @UiThread
  public HomeStarFragment_ViewBinding(final HomeStarFragment target, View source) {
    this.target = target;

    View view;
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycleView'", RecyclerView.class);
    target.gridRecycleView = Utils.findRequiredViewAsType(source, R.id.gridRecycleView, "field 'gridRecycleView'", RecyclerView.class);
    target.recentlyLayout = Utils.findRequiredViewAsType(source, R.id.recentlyLayout, "field 'recentlyLayout'", LinearLayout.class);
    target.starLayout = Utils.findRequiredViewAsType(source, R.id.starLayout, "field 'starLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_star, "method 'OnClick'");
    addStarView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly after one it has handled, so
    // a double tap does not call OnClick twice.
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
    HomeStarFragment target = this.target;
    // The target is nulled on the first unbind, so a second unbind throws here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.gridRecycleView = null;
    target.recentlyLayout = null;
    target.starLayout = null;

    // The click listener is removed so that addStarView no longer calls back into the fragment.
    addStarView.setOnClickListener(null);
    addStarView = null;
  }
}
