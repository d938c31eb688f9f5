/*
 * Binds RemoteOfdFileActivity's views and click handling. The constructor looks up each required
 * view in the source, stores it into the activity's fields with a type check, and routes clicks on
 * back, download, delete and remoteFile to target.onClick through Butter Knife's debouncing
 * listener. unbind reverses all of this and may be called only once.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class RemoteOfdFileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second call finds null and throws.
   */
  private RemoteOfdFileActivity target;

  /**
   * Clickable views are kept here so unbind can detach their listeners; remoteFile has no activity
   * field, only this reference.
   */
  private View backView;

  private View downloadView;

  private View deleteView;

  private View remoteFileView;

  @UiThread
  public RemoteOfdFileActivity_ViewBinding(RemoteOfdFileActivity target) {
    // Binding against the decor view lets lookups reach every view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemoteOfdFileActivity_ViewBinding(final RemoteOfdFileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the field and method names if the id is absent, so a layout
    // that drops one of these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'mTextView2'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.download, "field 'mDownload' and method 'onClick'");
    target.mDownload = Utils.castView(view, R.id.download, "field 'mDownload'", TextView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remoteFile, "method 'onClick'");
    remoteFileView = view;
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
    RemoteOfdFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTextView2 = null;
    target.mEditText = null;
    target.mDownload = null;
    target.delete = null;

    // Listeners are cleared so the views no longer hold the anonymous classes that reference the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    remoteFileView.setOnClickListener(null);
    remoteFileView = null;
  }
}
