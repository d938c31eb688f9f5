/*
 * Butter Knife binding for the permission screen: it fills the app bar and four status labels into
 * the activity's fields and routes taps on the back button and the four permission rows to onClick
 * through debouncing listeners. unbind nulls the fields and detaches all five listeners, and a
 * second call throws.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

public class PrivilegeManagementActivity_ViewBinding implements Unbinder {
  private PrivilegeManagementActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can clear exactly the listeners set
   * here.
   */
  private View viewBack;

  private View viewCameraRelative;

  private View viewDeviceInfoRelative;

  private View viewStorageRelative;

  private View viewPictureRelative;

  @UiThread
  public PrivilegeManagementActivity_ViewBinding(PrivilegeManagementActivity target) {
    // Delegates to the two-argument constructor with the decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivilegeManagementActivity_ViewBinding(final PrivilegeManagementActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view is of another type, and the message
    // names the field.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.storageMandate = Utils.findRequiredViewAsType(source, R.id.storageMandate, "field 'storageMandate'", TextView.class);
    target.deviceInfoMandate = Utils.findRequiredViewAsType(source, R.id.deviceInfoMandate, "field 'deviceInfoMandate'", TextView.class);
    target.cameraMandate = Utils.findRequiredViewAsType(source, R.id.cameraMandate, "field 'cameraMandate'", TextView.class);
    target.pictureMandate = Utils.findRequiredViewAsType(source, R.id.pictureMandate, "field 'pictureMandate'", TextView.class);
    // Every row gets its own debouncing listener, but all of them call the same onClick, which
    // tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The registration order here differs from the @OnClick list, which has no effect because each
    // id is bound on its own.
    view = Utils.findRequiredView(source, R.id.cameraRelative, "method 'onClick'");
    viewCameraRelative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.deviceInfoRelative, "method 'onClick'");
    viewDeviceInfoRelative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.storageRelative, "method 'onClick'");
    viewStorageRelative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pictureRelative, "method 'onClick'");
    viewPictureRelative = view;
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
    PrivilegeManagementActivity target = this.target;
    // target doubles as the bound flag: null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appbar = null;
    target.storageMandate = null;
    target.deviceInfoMandate = null;
    target.cameraMandate = null;
    target.pictureMandate = null;

    // Detaching the listeners drops the references to the activity that their click handlers hold.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCameraRelative.setOnClickListener(null);
    viewCameraRelative = null;
    viewDeviceInfoRelative.setOnClickListener(null);
    viewDeviceInfoRelative = null;
    viewStorageRelative.setOnClickListener(null);
    viewStorageRelative = null;
    viewPictureRelative.setOnClickListener(null);
    viewPictureRelative = null;
  }
}
