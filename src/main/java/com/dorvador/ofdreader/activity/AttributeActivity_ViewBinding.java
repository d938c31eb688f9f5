/*
 * Wires AttributeActivity's back, tab layout and view pager fields to views in its window, and
 * routes back-view clicks to its onClick(View). unbind undoes this once, clearing the fields and
 * the listener.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;

public class AttributeActivity_ViewBinding implements Unbinder {
  private AttributeActivity target;

  private View backView;

  public AttributeActivity_ViewBinding(AttributeActivity target) {
    // With no explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AttributeActivity_ViewBinding(final AttributeActivity target, View source) {
    this.target = target;

    View view;
    // The back view is kept in backView so unbind can remove the listener set here.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    backView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPaper = Utils.findRequiredViewAsType(source, R.id.view_paper, "field 'mViewPaper'", ControlScrollViewPager.class);
  }

  @Override
  public void unbind() {
    AttributeActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.mTabLayout = null;
    target.mViewPaper = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
