/*
 * Connects ConvertPDFActivity's bound fields and click handler to views found under a root view.
 * The constructor fetches each required view by id, stores it in the matching activity field, and
 * routes the back and convert views to onClick through debouncing listeners. unbind reverses this
 * by clearing the fields and the listeners, and it may be called only once.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdview.OFDView;

public class ConvertPDFActivity_ViewBinding implements Unbinder {
  private ConvertPDFActivity target;

  private View backView;

  private View convertView;

  /**
   * Uses the window's decor view as the root, so the layout must already be inflated.
   */
  @UiThread
  public ConvertPDFActivity_ViewBinding(ConvertPDFActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConvertPDFActivity_ViewBinding(final ConvertPDFActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws with this message when the id is not found under the root.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    backView = view;
    // Quick repeat clicks are filtered out before onClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.fileSize, "field 'fileSize'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.mOfdView = Utils.findRequiredViewAsType(source, R.id.ofdView, "field 'mOfdView'", OFDView.class);
    view = Utils.findRequiredView(source, R.id.convert, "method 'onClick'");
    convertView = view;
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
    ConvertPDFActivity target = this.target;
    // Because target is cleared below, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.title = null;
    target.fileName = null;
    target.fileSize = null;
    target.image = null;
    target.mOfdView = null;

    // The stored views let their click listeners be removed here.
    backView.setOnClickListener(null);
    backView = null;
    convertView.setOnClickListener(null);
    convertView = null;
  }
}
