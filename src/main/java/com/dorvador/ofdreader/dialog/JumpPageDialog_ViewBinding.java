/*
 * Connects JumpPageDialog's two view fields and its click handler to views in the inflated layout;
 * ButterKnife.bind finds this class through the dialog's class name. The constructor looks up the
 * editor and the top layout by id and sends Cancel and Jump clicks to the dialog's onClick through
 * debouncing listeners. It keeps both clickable views so that unbind can detach them.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.widget.InterceptEditText;

public class JumpPageDialog_ViewBinding implements Unbinder {
  private JumpPageDialog target;

  private View cancelView;

  private View jumpView;

  @UiThread
  public JumpPageDialog_ViewBinding(JumpPageDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException, naming the field or method, when the id is
    // missing; a typed lookup also throws when the view is of another type.
    target.mEt = Utils.findRequiredViewAsType(source, R.id.et, "field 'mEt'", InterceptEditText.class);
    target.top_layout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.jump, "method 'onClick'");
    jumpView = view;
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
    JumpPageDialog target = this.target;
    // A second unbind throws. Clearing the fields and listeners removes every reference from the
    // views back to the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEt = null;
    target.top_layout = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
  }
}
