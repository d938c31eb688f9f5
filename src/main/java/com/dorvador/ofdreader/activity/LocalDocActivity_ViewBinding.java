/*
 * Wires a LocalDocActivity to its layout. The constructor looks up each required view in a source
 * view tree, stores it in the activity's fields, and attaches listeners that forward clicks on
 * three views to the activity's OnClick. Those three views are also kept here so unbind can detach
 * them later. Construction runs on the UI thread after the layout is set. unbind may be called
 * only once, and it clears both the fields and the listeners.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

public class LocalDocActivity_ViewBinding implements Unbinder {
  private LocalDocActivity target;

  /**
   * Kept only so unbind can remove the listeners, since back and VIEW_NOW have no field in the
   * activity.
   */
  private View convertFileView;
  private View backView;
  private View viewNowView;

  @UiThread
  public LocalDocActivity_ViewBinding(LocalDocActivity target) {
    // Searches from the window's decor view, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalDocActivity_ViewBinding(final LocalDocActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class, and the quoted string
    // names the field in that error.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field \'appbar\'", AppBarLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field \'recycleView\'", RecyclerView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field \'radioGroup\'", RadioGroup.class);
    target.all = Utils.findRequiredViewAsType(source, R.id.all, "field \'all\'", RadioButton.class);
    target.wexin = Utils.findRequiredViewAsType(source, R.id.wexin, "field \'wexin\'", RadioButton.class);
    target.qq = Utils.findRequiredViewAsType(source, R.id.QQ, "field \'qq\'", RadioButton.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field \'download\'", RadioButton.class);
    target.TIM = Utils.findRequiredViewAsType(source, R.id.TIM, "field \'TIM\'", RadioButton.class);
    target.QQMail = Utils.findRequiredViewAsType(source, R.id.QQMail, "field \'QQMail\'", RadioButton.class);
    target.BaiduNetdisk = Utils.findRequiredViewAsType(source, R.id.BaiduNetdisk, "field \'BaiduNetdisk\'", RadioButton.class);
    target.DingTalk = Utils.findRequiredViewAsType(source, R.id.DingTalk, "field \'DingTalk\'", RadioButton.class);
    target.NeteaseMail = Utils.findRequiredViewAsType(source, R.id.NeteaseMail, "field \'NeteaseMail\'", RadioButton.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field \'empty_layout\'", LinearLayout.class);
    target.empty_layout2 = Utils.findRequiredViewAsType(source, R.id.empty_layout2, "field \'empty_layout2\'", LinearLayout.class);
    target.permissionTv = Utils.findRequiredViewAsType(source, R.id.permissionTv, "field \'permissionTv\'", TextView.class);
    View view;
    // This view is both a field and a click target, so it is found once untyped, then cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.convertFile, "field \'convertFile\' and method \'OnClick\'");
    target.convertFile = Utils.castView(view, R.id.convertFile, "field \'convertFile\'", TextView.class);
    convertFileView = view;
    // Rapid repeat clicks are dropped, and OnClick must tell the three sources apart by the view
    // it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method \'OnClick\'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.VIEW_NOW, "method \'OnClick\'");
    viewNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalDocActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appbar = null;
    target.recycleView = null;
    target.radioGroup = null;
    target.all = null;
    target.wexin = null;
    target.qq = null;
    target.download = null;
    target.TIM = null;
    target.QQMail = null;
    target.BaiduNetdisk = null;
    target.DingTalk = null;
    target.NeteaseMail = null;
    target.empty_layout = null;
    target.empty_layout2 = null;
    target.permissionTv = null;
    target.convertFile = null;

    // Each anonymous listener captures target, so leaving it attached would keep the activity
    // reachable through the view.
    convertFileView.setOnClickListener(null);
    convertFileView = null;
    backView.setOnClickListener(null);
    backView = null;
    viewNowView.setOnClickListener(null);
    viewNowView = null;
  }
}
