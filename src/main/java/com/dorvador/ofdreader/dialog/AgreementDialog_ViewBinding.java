/*
 * A ButterKnife binder for AgreementDialog. It looks up the four annotated views in the inflated
 * root and routes confirm and refuse clicks to the dialog's onClick through debouncing listeners.
 * unbind releases everything once and throws if it is called again.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class AgreementDialog_ViewBinding implements Unbinder {
  private AgreementDialog target;

  private View viewConfirm;

  private View viewRefuse;

  @UiThread
  public AgreementDialog_ViewBinding(AgreementDialog target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing or the view has the wrong type, so the
    // layout must contain all four views.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    // Kept only so unbind can detach the click listener later.
    viewConfirm = view;
    // The debouncing listener ignores a second click that arrives before the first one is handled,
    // so a double tap does not report the choice twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refuse, "field 'refuse' and method 'onClick'");
    target.refuse = Utils.castView(view, R.id.refuse, "field 'refuse'", TextView.class);
    viewRefuse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.statusBg = Utils.findRequiredView(source, R.id.status_bar_bg, "field 'statusBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementDialog target = this.target;
    // Clearing target first makes a second unbind fail here instead of dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.confirm = null;
    target.refuse = null;
    target.statusBg = null;

    // Removing the listeners drops the anonymous classes' hold on the dialog.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewRefuse.setOnClickListener(null);
    viewRefuse = null;
  }
}
