/*
 * Binds ComplaintsReportActivity's views in the ButterKnife style. The constructor looks up each
 * required view by id, stores it in the activity's fields, and attaches debouncing click listeners
 * that forward to onClick for submit, back and close. unbind reverses this: it nulls the
 * activity's fields and removes the three listeners. A second call throws because the target is
 * already gone.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class ComplaintsReportActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as cleared.
     */
    private ComplaintsReportActivity target;

    /**
     * The three click views are kept only so unbind can remove their listeners.
     */
    private View viewSubmit;
    private View viewBack;
    private View viewClose;

    /**
     * Binds to the views under the activity's decor view.
     */
    @UiThread
    public ComplaintsReportActivity_ViewBinding(ComplaintsReportActivity target) {
        // Uses the window's decor view as the root, so lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ComplaintsReportActivity_ViewBinding(final ComplaintsReportActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with a message naming the field if the id is missing or the
        // view has the wrong type.
        target.complaintContent = Utils.findRequiredViewAsType(source, R.id.complaintContent, "field 'complaintContent'", EditText.class);
        target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", EditText.class);
        target.informant = Utils.findRequiredViewAsType(source, R.id.informant, "field 'informant'", EditText.class);
        // Submit is both a field and a click target, so it is found once, cast for the field, and
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
        target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
        viewSubmit = view;
        // The debouncing listener ignores repeated clicks in quick succession, which keeps a
        // double tap from submitting twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.feedbackSuccess = Utils.findRequiredViewAsType(source, R.id.feedbackSuccess, "field 'feedbackSuccess'", LinearLayout.class);
        target.complain = Utils.findRequiredViewAsType(source, R.id.complain, "field 'complain'", ScrollView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
        target.editTextNumber = Utils.findRequiredViewAsType(source, R.id.editTextNumber, "field 'editTextNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ComplaintsReportActivity target = this.target;
        // Guards against a second unbind, since the target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.complaintContent = null;
        target.contact = null;
        target.informant = null;
        target.submit = null;
        target.feedbackSuccess = null;
        target.complain = null;
        target.radioGroup = null;
        target.editTextNumber = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into the activity.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
