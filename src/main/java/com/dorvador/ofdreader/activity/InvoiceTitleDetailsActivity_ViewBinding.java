/*
 * Binds views from the invoice title details layout into fields of InvoiceTitleDetailsActivity and
 * sends their clicks to its OnClick method. The constructor looks up each view by id under a root
 * view, casts it to the field's type and assigns it to the target. Clickable views are also kept
 * in this class and given a debouncing listener. unbind undoes the work: it clears the target's
 * fields, detaches every listener and drops the stored views. It must run after the constructor
 * and only once.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

public class InvoiceTitleDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; unbind sets it to null, and that null also marks the
     * bindings as already cleared.
     */
    private InvoiceTitleDetailsActivity target;

    /**
     * Views that carry a click listener, kept here so unbind can detach the listeners after the
     * target's fields are nulled; viewBack has no matching field on the target.
     */
    private View viewEnterpriseName;
    private View viewEnterpriseNumber;
    private View viewCompanyAddress;
    private View viewCompanyPhone;
    private View viewPhone;
    private View viewBankDeposit;
    private View viewBankAccount;
    private View viewMail;
    private View viewSetDefault;
    private View viewShareTitle;
    private View viewEdit;
    private View viewBack;

    @UiThread
    public InvoiceTitleDetailsActivity_ViewBinding(InvoiceTitleDetailsActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set; a required view missing from it makes the lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InvoiceTitleDetailsActivity_ViewBinding(final InvoiceTitleDetailsActivity target, View source) {
        this.target = target;

        // view is a scratch variable: each clickable view is looked up once, cast for its field,
        // stored and then given its listener.
        View view;
        // The description string is used only in the exception message when the id is not found in
        // the layout.
        view = Utils.findRequiredView(source, R.id.enterpriseName, "field 'enterpriseName' and method 'OnClick'");
        target.enterpriseName = Utils.castView(view, R.id.enterpriseName, "field 'enterpriseName'", TextView.class);
        viewEnterpriseName = view;
        // DebouncingOnClickListener suppresses repeat clicks that arrive before it re-enables
        // itself on the main thread, so a rapid double tap normally reaches OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view here calls the same handler, so OnClick has to tell them
                // apart by v.getId().
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.enterpriseNumber, "field 'enterpriseNumber' and method 'OnClick'");
        target.enterpriseNumber = Utils.castView(view, R.id.enterpriseNumber, "field 'enterpriseNumber'", TextView.class);
        viewEnterpriseNumber = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // Display-only views are looked up and cast in one step and get no listener.
        target.tvEnterpriseNumber = Utils.findRequiredViewAsType(source, R.id.tv_enterpriseNumber, "field 'tvEnterpriseNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.companyAddress, "field 'companyAddress' and method 'OnClick'");
        target.companyAddress = Utils.castView(view, R.id.companyAddress, "field 'companyAddress'", TextView.class);
        viewCompanyAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.tvCompanyAddress = Utils.findRequiredViewAsType(source, R.id.tv_companyAddress, "field 'tvCompanyAddress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.companyPhone, "field 'companyPhone' and method 'OnClick'");
        target.companyPhone = Utils.castView(view, R.id.companyPhone, "field 'companyPhone'", TextView.class);
        viewCompanyPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.tvCompanyPhone = Utils.findRequiredViewAsType(source, R.id.tv_companyPhone, "field 'tvCompanyPhone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'OnClick'");
        target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
        viewPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bankDeposit, "field 'bankDeposit' and method 'OnClick'");
        target.bankDeposit = Utils.castView(view, R.id.bankDeposit, "field 'bankDeposit'", TextView.class);
        viewBankDeposit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.tvBankDeposit = Utils.findRequiredViewAsType(source, R.id.tv_bankDeposit, "field 'tvBankDeposit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bankAccount, "field 'bankAccount' and method 'OnClick'");
        target.bankAccount = Utils.castView(view, R.id.bankAccount, "field 'bankAccount'", TextView.class);
        viewBankAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.tvBankAccount = Utils.findRequiredViewAsType(source, R.id.tv_bankAccount, "field 'tvBankAccount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.mail, "field 'mail' and method 'OnClick'");
        target.mail = Utils.castView(view, R.id.mail, "field 'mail'", TextView.class);
        viewMail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setDefault, "field 'setDefault' and method 'OnClick'");
        target.setDefault = Utils.castView(view, R.id.setDefault, "field 'setDefault'", TextView.class);
        viewSetDefault = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.shareTitle, "field 'shareTitle' and method 'OnClick'");
        target.shareTitle = Utils.castView(view, R.id.shareTitle, "field 'shareTitle'", TextView.class);
        viewShareTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'OnClick'");
        target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
        viewEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // The app bar, layout and two image views are bound without any click handling.
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
        target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", ImageView.class);
        target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
        // back is looked up only to attach a listener; the activity has no field for it, so the
        // field-clearing block below skips it.
        view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads and nulls this.target before anything else, so a second call throws
        // IllegalStateException instead of touching fields that are already null.
        InvoiceTitleDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the activity no longer holds references to the views.
        target.enterpriseName = null;
        target.enterpriseNumber = null;
        target.tvEnterpriseNumber = null;
        target.companyAddress = null;
        target.tvCompanyAddress = null;
        target.companyPhone = null;
        target.tvCompanyPhone = null;
        target.phone = null;
        target.bankDeposit = null;
        target.tvBankDeposit = null;
        target.bankAccount = null;
        target.tvBankAccount = null;
        target.mail = null;
        target.setDefault = null;
        target.shareTitle = null;
        target.edit = null;
        target.appbar = null;
        target.relative = null;
        target.left = null;
        target.right = null;

        // Listeners are detached through the stored views because each listener captures target
        // and would otherwise keep the activity reachable from the view tree. None of these is
        // null here, since the constructor either assigned all of them or threw.
        viewEnterpriseName.setOnClickListener(null);
        viewEnterpriseName = null;
        viewEnterpriseNumber.setOnClickListener(null);
        viewEnterpriseNumber = null;
        viewCompanyAddress.setOnClickListener(null);
        viewCompanyAddress = null;
        viewCompanyPhone.setOnClickListener(null);
        viewCompanyPhone = null;
        viewPhone.setOnClickListener(null);
        viewPhone = null;
        viewBankDeposit.setOnClickListener(null);
        viewBankDeposit = null;
        viewBankAccount.setOnClickListener(null);
        viewBankAccount = null;
        viewMail.setOnClickListener(null);
        viewMail = null;
        viewSetDefault.setOnClickListener(null);
        viewSetDefault = null;
        viewShareTitle.setOnClickListener(null);
        viewShareTitle = null;
        viewEdit.setOnClickListener(null);
        viewEdit = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
