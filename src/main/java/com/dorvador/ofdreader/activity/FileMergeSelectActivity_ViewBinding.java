/*
 * Binds FileMergeSelectActivity's selectFile, recyclerView and empty_layout fields to views found
 * by id under the given root, which is the window's decor view by default. It also routes clicks
 * on the select and back views to the activity's onClick. The clicks go through
 * DebouncingOnClickListener, so rapid repeat clicks are dropped. unbind reverses all of this.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class FileMergeSelectActivity_ViewBinding implements Unbinder {
  private FileMergeSelectActivity target;

  private View selectFileView;

  private View backView;

  @UiThread
  public FileMergeSelectActivity_ViewBinding(FileMergeSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileMergeSelectActivity_ViewBinding(final FileMergeSelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, so the layout must contain selectFile,
    // recyclerView, empty_layout and back.
    view = Utils.findRequiredView(source, R.id.selectFile, "field 'selectFile' and method 'onClick'");
    target.selectFile = Utils.castView(view, R.id.selectFile, "field 'selectFile'", TextView.class);
    // The clickable view is kept so that unbind can detach its listener.
    selectFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    // The back view has no field on the activity and is kept only so its listener can be removed.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileMergeSelectActivity target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners stops the binding and the views from holding on to the
    // activity.
    target.selectFile = null;
    target.recyclerView = null;
    target.empty_layout = null;

    selectFileView.setOnClickListener(null);
    selectFileView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
