/*
 * Looks up each of SealInfoActivity's eleven annotated views in its window, casts each to its
 * declared type, and forwards back-view clicks to the activity's onClick. unbind may run once. It
 * nulls every bound field and detaches the back listener, so the views no longer reference the
 * activity.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class SealInfoActivity_ViewBinding implements Unbinder {
  private SealInfoActivity target;

  private View backView;

  public SealInfoActivity_ViewBinding(SealInfoActivity target) {
    // The decor view is the root searched, so every id must exist somewhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public SealInfoActivity_ViewBinding(final SealInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of another type stops binding with an
    // exception, and the description string names the affected field.
    target.mSealTitle = Utils.findRequiredViewAsType(source, R.id.sealTitle, "field 'mSealTitle'", TextView.class);
    target.mSealImage = Utils.findRequiredViewAsType(source, R.id.seal_image, "field 'mSealImage'", ImageView.class);
    target.mValidity = Utils.findRequiredViewAsType(source, R.id.validity, "field 'mValidity'", TextView.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'mHint'", TextView.class);
    target.mSealTime = Utils.findRequiredViewAsType(source, R.id.seal_time, "field 'mSealTime'", TextView.class);
    target.mSignerName = Utils.findRequiredViewAsType(source, R.id.signerName, "field 'mSignerName'", TextView.class);
    target.mStratTime = Utils.findRequiredViewAsType(source, R.id.strat_time, "field 'mStratTime'", TextView.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTime'", TextView.class);
    target.mCertInfo = Utils.findRequiredViewAsType(source, R.id.cert_info, "field 'mCertInfo'", TextView.class);
    target.mAccredit = Utils.findRequiredViewAsType(source, R.id.accredit, "field 'mAccredit'", TextView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", TextView.class);
    // Back has no field on the activity; backView keeps it only so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // The debounced listener calls onClick once for a quick double tap, so finish is not requested
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SealInfoActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSealTitle = null;
    target.mSealImage = null;
    target.mValidity = null;
    target.mHint = null;
    target.mSealTime = null;
    target.mSignerName = null;
    target.mStratTime = null;
    target.mEndTime = null;
    target.mCertInfo = null;
    target.mAccredit = null;
    target.signature = null;

    // Removing the listener drops the anonymous class that holds target, so the activity is no
    // longer reachable through the back view.
    backView.setOnClickListener(null);
    backView = null;
  }
}
