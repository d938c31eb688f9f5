/*
 * Binds the title text, the OFD view, and the back and share buttons of
 * AttachmentVistaPreviaActivity, sending both button clicks to its lowercase onClick method. The
 * two button views are kept here only so unbind can clear their listeners. unbind may run once and
 * nulls both activity fields.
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
import com.dorvador.ofdview.OFDView;

public class AttachmentVistaPreviaActivity_ViewBinding implements Unbinder {
  private AttachmentVistaPreviaActivity activityTarget;

  private View backView;

  private View shareView;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  @UiThread
  public AttachmentVistaPreviaActivity_ViewBinding(AttachmentVistaPreviaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttachmentVistaPreviaActivity_ViewBinding(final AttachmentVistaPreviaActivity target,
      View source) {
    this.activityTarget = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mOfdView = Utils.findRequiredViewAsType(source, R.id.ofdView, "field 'mOfdView'", OFDView.class);
    // back and share have no field in the activity; onClick tells them apart by id.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
    shareView = view;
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
    AttachmentVistaPreviaActivity target = this.activityTarget;
    // A second unbind throws, since activityTarget is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activityTarget = null;

    target.title = null;
    target.mOfdView = null;

    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
