/*
 * Binds SealActivity's signature list and empty-text fields to views in its layout, and sends
 * back-view clicks to its no-argument onClick. unbind clears both fields and the listener, and may
 * run only once.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class SealActivity_ViewBinding implements Unbinder {
  private SealActivity target;

  private View backView;

  public SealActivity_ViewBinding(SealActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SealActivity_ViewBinding(final SealActivity target, View source) {
    this.target = target;

    View view;
    target.mSealList = Utils.findRequiredViewAsType(source, R.id.sealList, "field 'mSealList'", ListView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    // Back has no field on the activity, so it is held only here, for unbind to detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SealActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSealList = null;
    target.empty = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
