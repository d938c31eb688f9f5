/*
 * Connects SignManagerActivity's views to its fields and its click handler. The constructor fills
 * the recycler view and empty-text fields. For each of the five clickable views it stores the view
 * both in the activity's field and in this object, then attaches a debouncing listener that
 * forwards to activity.onClick. unbind, called once after the constructor, sets all seven activity
 * fields to null and detaches the five listeners; a second call throws IllegalStateException.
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

public class SignManagerActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a repeated unbind is detected.
   */
  private SignManagerActivity activity;

  private View managerView;

  private View cancelView;

  private View deleteView;

  private View createView;

  private View backView;

  @UiThread
  public SignManagerActivity_ViewBinding(SignManagerActivity activity) {
    // Binds from the window's decor view, so ids are looked up across the whole activity content.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SignManagerActivity_ViewBinding(final SignManagerActivity activity, View source) {
    this.activity = activity;

    activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    activity.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    View view;
    // The quoted description appears in the exception message if the id is absent, and castView
    // throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.manager, "field 'mManager' and method 'onClick'");
    activity.mManager = Utils.castView(view, R.id.manager, "field 'mManager'", TextView.class);
    managerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick switches on the view id, so one handler serves all five views.
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onClick'");
    activity.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_signname, "field 'delete_signname' and method 'onClick'");
    activity.delete_signname = Utils.castView(view, R.id.delete_signname, "field 'delete_signname'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_signname, "field 'create_signname' and method 'onClick'");
    activity.create_signname = Utils.castView(view, R.id.create_signname, "field 'create_signname'", LinearLayout.class);
    createView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    // The back view is bound here as well, and its click reaches onBackPressed through onClick.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    activity.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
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
    SignManagerActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // The activity fields are cleared first. The listeners are then detached through this object's
    // own references, which are still set at that point.
    target.mRecyclerView = null;
    target.empty = null;
    target.mManager = null;
    target.mCancel = null;
    target.delete_signname = null;
    target.create_signname = null;
    target.mBack = null;

    managerView.setOnClickListener(null);
    managerView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    createView.setOnClickListener(null);
    createView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
