/*
 * Connects StampManagerActivity's two tab labels and pager to its fields. Clicks on the tabs and
 * the back view are routed to activity.onClick through debouncing listeners. unbind, allowed once
 * after the constructor, sets the three activity fields to null and detaches the three listeners;
 * a repeated call throws IllegalStateException.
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
import com.dorvador.ofdreader.widget.ControlScrollViewPager;

public class StampManagerActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private StampManagerActivity activity;

  private View criterionTabView;

  private View dynamicTabView;

  private View backView;

  @UiThread
  public StampManagerActivity_ViewBinding(StampManagerActivity activity) {
    // Looks up ids from the window's decor view, covering the whole activity content.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public StampManagerActivity_ViewBinding(final StampManagerActivity activity, View source) {
    this.activity = activity;

    View view;
    view = Utils.findRequiredView(source, R.id.tab_criterion, "field 'tabCriterion' and method 'onClick'");
    activity.tabCriterion = Utils.castView(view, R.id.tab_criterion, "field 'tabCriterion'", TextView.class);
    criterionTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_dynamic, "field 'tabDynamic' and method 'onClick'");
    activity.tabDynamic = Utils.castView(view, R.id.tab_dynamic, "field 'tabDynamic'", TextView.class);
    dynamicTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    // The pager is only looked up, with no listener here; page changes reach the activity through
    // the listener it adds in initView.
    activity.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ControlScrollViewPager.class);
    // The back view has no activity field, so only this object keeps it, for unbind to detach.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StampManagerActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.tabCriterion = null;
    target.tabDynamic = null;
    target.viewPager = null;

    criterionTabView.setOnClickListener(null);
    criterionTabView = null;
    dynamicTabView.setOnClickListener(null);
    dynamicTabView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
