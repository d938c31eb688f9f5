/*
 * ButterKnife binding that fills the activity's RecyclerView and AppBarLayout fields and sends
 * clicks on the back and empty views to its OnClick method. Every lookup is required, so it must
 * run after the layout is set. unbind reverses the binding.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

public class MultitaskThumbnailActivity_ViewBinding implements Unbinder {
  private MultitaskThumbnailActivity target;

  private View backView;

  private View emptyView;

  public MultitaskThumbnailActivity_ViewBinding(MultitaskThumbnailActivity target) {
    // Without an explicit source view, the lookups run against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MultitaskThumbnailActivity_ViewBinding(final MultitaskThumbnailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.ocrRecyclerView = Utils.findRequiredViewAsType(source, R.id.ocrRecyclerView, "field 'ocrRecyclerView'", RecyclerView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    backView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not call OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.empty, "method 'OnClick'");
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MultitaskThumbnailActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ocrRecyclerView = null;
    target.appbar = null;

    // The listeners are removed and the view references dropped, so the bound views no longer lead
    // back to the activity.
    backView.setOnClickListener(null);
    backView = null;
    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
