/*
 * Connects ToPDFActivity's view fields and click handling to its layout. The constructor looks up
 * each required view under the root, stores it in the activity's fields, and sends clicks on the
 * four buttons to target.onClick through debouncing listeners. unbind undoes this exactly once,
 * clearing the fields and listeners so the views stop holding the activity.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class ToPDFActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null marks the bindings as already released.
   */
  private ToPDFActivity target;

  /**
   * Back and accomplish have no field in the activity, so these references exist only to detach
   * their listeners in unbind.
   */
  private View backView;

  private View accomplishView;

  private View shareFileView;

  private View openFileView;

  @UiThread
  public ToPDFActivity_ViewBinding(ToPDFActivity target) {
    // When no root is given, the window's decor view is searched, so any view in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToPDFActivity_ViewBinding(final ToPDFActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is missing or has
    // another type, so a layout change shows up at binding time.
    target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.succeed = Utils.findRequiredViewAsType(source, R.id.succeed, "field 'succeed'", TextView.class);
    target.prompt = Utils.findRequiredViewAsType(source, R.id.prompt, "field 'prompt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shareFile, "field 'shareFile' and method 'onClick'");
    target.shareFile = Utils.castView(view, R.id.shareFile, "field 'shareFile'", TextView.class);
    shareFileView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding the view to
    // onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.openFile, "field 'openFile' and method 'onClick'");
    target.openFile = Utils.castView(view, R.id.openFile, "field 'openFile'", TextView.class);
    openFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.accomplish, "method 'onClick'");
    accomplishView = view;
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
    ToPDFActivity target = this.target;
    // A second unbind call throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileName = null;
    target.title = null;
    target.succeed = null;
    target.prompt = null;
    target.shareFile = null;
    target.openFile = null;

    // Removing the listeners drops the anonymous classes that capture target, so views that
    // outlive the activity no longer keep it reachable.
    shareFileView.setOnClickListener(null);
    shareFileView = null;
    openFileView.setOnClickListener(null);
    openFileView = null;
    backView.setOnClickListener(null);
    backView = null;
    accomplishView.setOnClickListener(null);
    accomplishView = null;
  }
}
