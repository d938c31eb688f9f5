/*
 * Binds SettingsActionDialog's annotated fields to views in the inflated layout and sends clicks
 * on five views to its onClick. Views that only take clicks are kept in private fields so unbind
 * can detach their listeners. The typePage view is both a bound field and a click target. After
 * unbind, the dialog's view fields are null, and a second unbind throws.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class SettingsActionDialog_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, where null marks bindings as already released.
   */
  private SettingsActionDialog target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View typePageView;
  private View dialogCloseView;
  private View pageTurnView;
  private View settingAttrView;
  private View catalogueView;

  @UiThread
  public SettingsActionDialog_ViewBinding(final SettingsActionDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or of another type, and the message names the field.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mSwitchBrightness = Utils.findRequiredViewAsType(source, R.id.switch_brightness, "field 'mSwitchBrightness'", CheckBox.class);
    target.mSinglePage = Utils.findRequiredViewAsType(source, R.id.single_page, "field 'mSinglePage'", RadioButton.class);
    target.mDoublePage = Utils.findRequiredViewAsType(source, R.id.double_page, "field 'mDoublePage'", RadioButton.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
    // Looked up once and then cast, because the same view fills a field and gets a click listener.
    view = Utils.findRequiredView(source, R.id.typePage, "field 'mTypePage' and method 'onClick'");
    target.mTypePage = Utils.castView(view, R.id.typePage, "field 'mTypePage'", RadioButton.class);
    typePageView = view;
    // DebouncingOnClickListener drops repeated clicks that come too fast before forwarding to the
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLockScale = Utils.findRequiredViewAsType(source, R.id.lock_scale, "field 'mLockScale'", SwitchCompat.class);
    target.mSettingEye = Utils.findRequiredViewAsType(source, R.id.setting_eye, "field 'mSettingEye'", SwitchCompat.class);
    target.mSettingSimulationTurnPage = Utils.findRequiredViewAsType(source, R.id.setting_simulation_turn_page, "field 'mSettingSimulationTurnPage'", SwitchCompat.class);
    target.setting_S_pen = Utils.findRequiredViewAsType(source, R.id.setting_S_pen, "field 'setting_S_pen'", SwitchCompat.class);
    target.line_S_pen = Utils.findRequiredViewAsType(source, R.id.line_S_pen, "field 'line_S_pen'", LinearLayout.class);
    // This view has no field; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'onClick'");
    dialogCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_turn, "method 'onClick'");
    pageTurnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_attr, "method 'onClick'");
    settingAttrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.catalogue, "method 'onClick'");
    catalogueView = view;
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
    SettingsActionDialog target = this.target;
    // The target is cleared first, so a second call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekBar = null;
    target.mSwitchBrightness = null;
    target.mSinglePage = null;
    target.mDoublePage = null;
    target.mRadioGroup = null;
    target.mTypePage = null;
    target.mLockScale = null;
    target.mSettingEye = null;
    target.mSettingSimulationTurnPage = null;
    target.setting_S_pen = null;
    target.line_S_pen = null;

    // Removing the listeners stops these views from holding the dialog through the anonymous
    // classes.
    typePageView.setOnClickListener(null);
    typePageView = null;
    dialogCloseView.setOnClickListener(null);
    dialogCloseView = null;
    pageTurnView.setOnClickListener(null);
    pageTurnView = null;
    settingAttrView.setOnClickListener(null);
    settingAttrView = null;
    catalogueView.setOnClickListener(null);
    catalogueView = null;
  }
}
