/*
 * Binds the settings screen's views to SettingsActivity. The constructor looks up the app bar and
 * the auto-valid switch and stores them in the activity's fields. It then attaches a debouncing
 * click listener to six views, and each listener forwards the clicked view to activity.onClick.
 * Views that only carry a listener are kept in this object's own fields so unbind can detach them.
 * unbind must run once, after the constructor; it clears the activity's fields and the listeners,
 * and a second call throws.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

/**
 * View bindings for the settings screen.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which checks for that null to detect a repeated call.
   */
  private SettingsActivity activity;

  /**
   * Held only so unbind can remove its click listener, because the activity has no field for this
   * view.
   */
  private View backView;

  private View actionPrivilegeView;

  private View privacyPolicyView;

  private View permissionListView;

  private View sharingListView;

  private View collectionListView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity activity) {
    // Uses the window's decor view as the root, so every bound id must exist somewhere in the
    // activity's content.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity activity, View source) {
    this.activity = activity;

    // Butter Knife throws IllegalStateException naming the quoted field if the id is absent or the
    // view has another type.
    activity.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    activity.isAutoValid = Utils.findRequiredViewAsType(source, R.id.isAutoValid, "field 'isAutoValid'", SwitchCompat.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // All six listeners call the same onClick, which tells the views apart by id; the debouncing
    // base drops repeated rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.actionPrivilegeManagement, "method 'onClick'");
    actionPrivilegeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_privacy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.application_permission_list, "method 'onClick'");
    permissionListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_party_information_sharing_list, "method 'onClick'");
    sharingListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_information_collection_list, "method 'onClick'");
    collectionListView = view;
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
    SettingsActivity target = this.activity;
    // Guards against a second unbind, which would otherwise call setOnClickListener on views
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.appbar = null;
    target.isAutoValid = null;

    backView.setOnClickListener(null);
    backView = null;
    actionPrivilegeView.setOnClickListener(null);
    actionPrivilegeView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    permissionListView.setOnClickListener(null);
    permissionListView = null;
    sharingListView.setOnClickListener(null);
    sharingListView = null;
    collectionListView.setOnClickListener(null);
    collectionListView = null;
  }
}
