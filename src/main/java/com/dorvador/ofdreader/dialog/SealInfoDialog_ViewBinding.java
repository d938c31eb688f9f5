/*
 * Connects SealInfoDialog's annotated view fields and its click handler to an inflated view tree.
 * The constructor looks up each id in source, casts the view to the field's type and assigns it to
 * the target. It fails when a required view is absent or of the wrong type. The back and warning
 * views get debouncing listeners that forward to onClick. unbind reverses this once, clearing the
 * fields and listeners so the views stop referring to the dialog.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class SealInfoDialog_ViewBinding implements Unbinder {
    private SealInfoDialog target;

    /**
     * Kept only so unbind can remove the back view's listener.
     */
    private View viewBack;

    private View viewSealWarning;

    /**
     * Every lookup here is required, so a layout missing any of these ids throws in the
     * constructor instead of leaving a field null.
     */
    @UiThread
    public SealInfoDialog_ViewBinding(final SealInfoDialog target, View source) {
        this.target = target;

        View view;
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
        target.seal_tv = Utils.findRequiredViewAsType(source, R.id.seal_tv, "field 'seal_tv'", TextView.class);
        target.statusBg = Utils.findRequiredView(source, R.id.status_bar_bg, "field 'statusBg'");
        // sealWarning is both a field and a click target. It is found once as a plain View, cast
        // to ImageView for the field, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.sealWarning, "field 'sealWarning' and method 'onClick'");
        target.sealWarning = Utils.castView(view, R.id.sealWarning, "field 'sealWarning'", ImageView.class);
        viewSealWarning = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has processed the
        // previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The back view is only a click target, so the dialog has no field for it.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack = view;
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
        SealInfoDialog target = this.target;
        // A second call throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the check above catches any later call.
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
        target.seal_tv = null;
        target.statusBg = null;
        target.sealWarning = null;

        // Removing the listeners stops the views from holding the anonymous listeners that
        // reference the dialog.
        viewSealWarning.setOnClickListener(null);
        viewSealWarning = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
