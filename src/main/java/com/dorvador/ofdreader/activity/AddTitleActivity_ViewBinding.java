/*
 * Connects the views of the add-title screen to fields of an AddTitleActivity and routes their
 * clicks to its OnClick method. The constructor looks up each view by id under a root view and
 * assigns it to the matching activity field. For 17 of the views it also installs a debouncing
 * click listener that passes the clicked view to target.OnClick, which must tell the views apart
 * by id. Those listener views are kept in this object's own fields so that unbind can later detach
 * their listeners. unbind is the only teardown step: it nulls every activity field it set, and it
 * may be called only once.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.email.AutoCompleteEmailTextView;

/**
 * Implements Butterknife's Unbinder contract: one instance per activity, built once the views
 * exist and released through unbind.
 */
public class AddTitleActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which relies on the null value to detect a second
   * call.
   */
  private AddTitleActivity activityTarget;

  /**
   * Each View field here holds a view that got a click listener and is kept only so unbind can
   * clear that listener; the activity's own typed fields are set separately.
   */
  private View companyView;

  private View personageView;

  private View smartFillView;

  private View emptyView;

  private View recognitionView;

  private View enterpriseNameDeleteView;

  private View enterpriseNumberDeleteView;

  private View companyAddressDeleteView;

  private View companyPhoneDeleteView;

  private View bankDepositDeleteView;

  private View bankAccountDeleteView;

  private View phoneDeleteView;

  private View mailDeleteView;

  private View personageNameDeleteView;

  /**
   * addTitle, back and howToUse have no matching activity field, so these three references are the
   * only handle on them after binding.
   */
  private View addTitleView;

  private View backView;

  private View howToUseView;

  /**
   * Binds against the whole window, so every id below is searched in the activity's decor view;
   * the content view must already be set or the lookups fail.
   */
  @UiThread
  public AddTitleActivity_ViewBinding(AddTitleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source parameter lets a caller bind against any view tree that contains all the required
   * ids. Each lookup throws at once if an id is missing or the view has another type. A layout
   * change that drops or retypes one of these views therefore shows up as an exception here rather
   * than as a null or wrongly typed field later.
   */
  @UiThread
  public AddTitleActivity_ViewBinding(final AddTitleActivity target, View source) {
    this.activityTarget = target;

    View view;
    // The description string is used only in the exception message when the id is not found, and
    // it names both the field and the method that needed the view.
    view = Utils.findRequiredView(source, R.id.company, "field 'company' and method 'OnClick'");
    target.company = Utils.castView(view, R.id.company, "field 'company'", RadioButton.class);
    companyView = view;
    // After a click, all debouncing listeners ignore further clicks until a re-enable step posted
    // to the main thread runs, so a fast double tap, or taps on two of these views at the same
    // moment, reach OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.personage, "field 'personage' and method 'OnClick'");
    target.personage = Utils.castView(view, R.id.personage, "field 'personage'", RadioButton.class);
    personageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // Views that need no click handling are bound with a single typed lookup and are not
    // remembered in this object.
    target.personageLine = Utils.findRequiredViewAsType(source, R.id.personage_line, "field 'personageLine'", LinearLayout.class);
    target.companyRelative = Utils.findRequiredViewAsType(source, R.id.company_relative, "field 'companyRelative'", RelativeLayout.class);
    target.enterpriseName = Utils.findRequiredViewAsType(source, R.id.enterpriseName, "field 'enterpriseName'", EditText.class);
    target.personageName = Utils.findRequiredViewAsType(source, R.id.personageName, "field 'personageName'", EditText.class);
    target.enterpriseNumber = Utils.findRequiredViewAsType(source, R.id.enterpriseNumber, "field 'enterpriseNumber'", EditText.class);
    target.companyAddress = Utils.findRequiredViewAsType(source, R.id.companyAddress, "field 'companyAddress'", EditText.class);
    target.companyPhone = Utils.findRequiredViewAsType(source, R.id.companyPhone, "field 'companyPhone'", EditText.class);
    target.bankDeposit = Utils.findRequiredViewAsType(source, R.id.bankDeposit, "field 'bankDeposit'", EditText.class);
    target.bankAccount = Utils.findRequiredViewAsType(source, R.id.bankAccount, "field 'bankAccount'", EditText.class);
    target.headingTitle = Utils.findRequiredViewAsType(source, R.id.headingTitle, "field 'headingTitle'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    // mail uses the project's own AutoCompleteEmailTextView, so the layout must declare that class
    // for this id, not a plain EditText.
    target.mail = Utils.findRequiredViewAsType(source, R.id.mail, "field 'mail'", AutoCompleteEmailTextView.class);
    // The field is named Switch, the same as the widget class; the cast target is still
    // android.widget.Switch.
    target.Switch = Utils.findRequiredViewAsType(source, R.id.Switch, "field 'Switch'", Switch.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", RadioGroup.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // smartFill is a clickable TextView; the cast type here must match the field's declared type
    // in the activity, or castView throws.
    view = Utils.findRequiredView(source, R.id.smartFill, "field 'smartFill' and method 'OnClick'");
    target.smartFill = Utils.castView(view, R.id.smartFill, "field 'smartFill'", TextView.class);
    smartFillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.empty, "field 'empty' and method 'OnClick'");
    target.empty = Utils.castView(view, R.id.empty, "field 'empty'", Button.class);
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recognition, "field 'recognition' and method 'OnClick'");
    target.recognition = Utils.castView(view, R.id.recognition, "field 'recognition'", Button.class);
    recognitionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // smartFillRelat and edit get only their fields set, with no listener.
    target.smartFillRelat = Utils.findRequiredViewAsType(source, R.id.smartFillRelat, "field 'smartFillRelat'", RelativeLayout.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    // Each of the nine ...Delete image views follows the same three steps: cast into the activity
    // field, store in a field here, then attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.enterpriseNameDelete, "field 'enterpriseNameDelete' and method 'OnClick'");
    target.enterpriseNameDelete = Utils.castView(view, R.id.enterpriseNameDelete, "field 'enterpriseNameDelete'", ImageView.class);
    enterpriseNameDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.enterpriseNumberDelete, "field 'enterpriseNumberDelete' and method 'OnClick'");
    target.enterpriseNumberDelete = Utils.castView(view, R.id.enterpriseNumberDelete, "field 'enterpriseNumberDelete'", ImageView.class);
    enterpriseNumberDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.companyAddressDelete, "field 'companyAddressDelete' and method 'OnClick'");
    target.companyAddressDelete = Utils.castView(view, R.id.companyAddressDelete, "field 'companyAddressDelete'", ImageView.class);
    companyAddressDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.companyPhoneDelete, "field 'companyPhoneDelete' and method 'OnClick'");
    target.companyPhoneDelete = Utils.castView(view, R.id.companyPhoneDelete, "field 'companyPhoneDelete'", ImageView.class);
    companyPhoneDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bankDepositDelete, "field 'bankDepositDelete' and method 'OnClick'");
    target.bankDepositDelete = Utils.castView(view, R.id.bankDepositDelete, "field 'bankDepositDelete'", ImageView.class);
    bankDepositDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bankAccountDelete, "field 'bankAccountDelete' and method 'OnClick'");
    target.bankAccountDelete = Utils.castView(view, R.id.bankAccountDelete, "field 'bankAccountDelete'", ImageView.class);
    bankAccountDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneDelete, "field 'phoneDelete' and method 'OnClick'");
    target.phoneDelete = Utils.castView(view, R.id.phoneDelete, "field 'phoneDelete'", ImageView.class);
    phoneDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mailDelete, "field 'mailDelete' and method 'OnClick'");
    target.mailDelete = Utils.castView(view, R.id.mailDelete, "field 'mailDelete'", ImageView.class);
    mailDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.personageNameDelete, "field 'personageNameDelete' and method 'OnClick'");
    target.personageNameDelete = Utils.castView(view, R.id.personageNameDelete, "field 'personageNameDelete'", ImageView.class);
    personageNameDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // Only the method is named in the description because no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.addTitle, "method 'OnClick'");
    addTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.howToUse, "method 'OnClick'");
    howToUseView = view;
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
    // activityTarget is read and cleared before anything else, so a second call reaches the throw
    // below instead of touching fields that are already null.
    AddTitleActivity target = this.activityTarget;
    // Calling unbind twice throws IllegalStateException, so callers must track whether they have
    // already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activityTarget = null;

    // Drops the activity's references to the bound views; code in the activity that reads these
    // fields after unbind gets null.
    target.company = null;
    target.personage = null;
    target.personageLine = null;
    target.companyRelative = null;
    target.enterpriseName = null;
    target.personageName = null;
    target.enterpriseNumber = null;
    target.companyAddress = null;
    target.companyPhone = null;
    target.bankDeposit = null;
    target.bankAccount = null;
    target.headingTitle = null;
    target.phone = null;
    target.mail = null;
    target.Switch = null;
    target.line = null;
    target.appbar = null;
    target.smartFill = null;
    target.empty = null;
    target.recognition = null;
    target.smartFillRelat = null;
    target.edit = null;
    target.enterpriseNameDelete = null;
    target.enterpriseNumberDelete = null;
    target.companyAddressDelete = null;
    target.companyPhoneDelete = null;
    target.bankDepositDelete = null;
    target.bankAccountDelete = null;
    target.phoneDelete = null;
    target.mailDelete = null;
    target.personageNameDelete = null;

    // Clearing each listener removes the anonymous class that holds the activity, so a view still
    // referenced elsewhere no longer keeps the activity reachable. The field is nulled afterwards.
    companyView.setOnClickListener(null);
    companyView = null;
    personageView.setOnClickListener(null);
    personageView = null;
    smartFillView.setOnClickListener(null);
    smartFillView = null;
    emptyView.setOnClickListener(null);
    emptyView = null;
    recognitionView.setOnClickListener(null);
    recognitionView = null;
    enterpriseNameDeleteView.setOnClickListener(null);
    enterpriseNameDeleteView = null;
    enterpriseNumberDeleteView.setOnClickListener(null);
    enterpriseNumberDeleteView = null;
    companyAddressDeleteView.setOnClickListener(null);
    companyAddressDeleteView = null;
    companyPhoneDeleteView.setOnClickListener(null);
    companyPhoneDeleteView = null;
    bankDepositDeleteView.setOnClickListener(null);
    bankDepositDeleteView = null;
    bankAccountDeleteView.setOnClickListener(null);
    bankAccountDeleteView = null;
    phoneDeleteView.setOnClickListener(null);
    phoneDeleteView = null;
    mailDeleteView.setOnClickListener(null);
    mailDeleteView = null;
    personageNameDeleteView.setOnClickListener(null);
    personageNameDeleteView = null;
    addTitleView.setOnClickListener(null);
    addTitleView = null;
    backView.setOnClickListener(null);
    backView = null;
    howToUseView.setOnClickListener(null);
    howToUseView = null;
  }
}
