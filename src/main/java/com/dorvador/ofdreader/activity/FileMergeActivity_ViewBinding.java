/*
 * Binds FileMergeActivity's list, title, hint and merge-button fields by id, and routes clicks on
 * the merge button and the back control to its onClick. The one-argument constructor searches from
 * the window's decor view. unbind clears the four fields and both listeners; calling it a second
 * time throws IllegalStateException because target has been nulled.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class FileMergeActivity_ViewBinding implements Unbinder {
  private FileMergeActivity target;

  private View viewBack;

  private View viewMergeFile;

  @UiThread
  public FileMergeActivity_ViewBinding(FileMergeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileMergeActivity_ViewBinding(final FileMergeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, with the description
    // string naming the field or method.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mergeFile, "field 'mergeFile' and method 'onClick'");
    target.mergeFile = Utils.castView(view, R.id.mergeFile, "field 'mergeFile'", TextView.class);
    viewMergeFile = view;
    // Debouncing drops a repeat click that arrives before the first is handled, so a double tap
    // leads to one onClick call rather than two merge dialogs or conversions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileMergeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields ensures a second unbind fails at the null check above.
    this.target = null;

    target.recyclerView = null;
    target.title = null;
    target.hint = null;
    target.mergeFile = null;

    viewMergeFile.setOnClickListener(null);
    viewMergeFile = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
