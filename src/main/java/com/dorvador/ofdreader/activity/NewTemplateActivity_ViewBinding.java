/*
 * Wires NewTemplateActivity's layout views to its fields and click handler. The constructor looks
 * up each view by id inside a source view, casts it to the field's type and stores it on the
 * activity. It also gives six views a debouncing click listener, and every one of those listeners
 * forwards to the activity's single onClick. The binding keeps its own references to those six
 * views so that unbind can detach their listeners, because the back view is stored nowhere else.
 * unbind may run only once, and afterwards the activity's view fields are null.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

public class NewTemplateActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private NewTemplateActivity target;

  /**
   * These six clickable views are held only so unbind can set their listeners back to null.
   */
  private View pageSizeView;
  private View pageOrientationView;
  private View reducePageView;
  private View addPageView;
  private View newTemplateView;
  private View backView;

  @UiThread
  public NewTemplateActivity_ViewBinding(NewTemplateActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // in the window or every required lookup will throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewTemplateActivity_ViewBinding(final NewTemplateActivity target, View source) {
    this.target = target;

    // A required lookup throws IllegalStateException naming the field when the id is absent under
    // source, so a layout missing any of these ids fails at bind time rather than leaving a null
    // field.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    View view;
    // castView throws IllegalStateException when the found view is not a TextView; the same view
    // is also kept in view so its listener can be attached and later removed.
    target.pageSize = Utils.castView(view = Utils.findRequiredView(source, R.id.pageSize, "field 'pageSize' and method 'onClick'"), R.id.pageSize, "field 'pageSize'", TextView.class);
    pageSizeView = view;
    // The debouncing listener drops a click that arrives before an earlier click from one of these
    // listeners has been re-enabled on the main thread, so a quick double tap runs onClick once;
    // onClick receives every clickable view here and must tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.pageOrientation = Utils.castView(view = Utils.findRequiredView(source, R.id.pageOrientation, "field 'pageOrientation' and method 'onClick'"), R.id.pageOrientation, "field 'pageOrientation'", TextView.class);
    pageOrientationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.NewTemplateRadioGroup = Utils.findRequiredViewAsType(source, R.id.NewTemplateRadioGroup, "field 'NewTemplateRadioGroup'", RadioGroup.class);
    target.PageColorRadioGroup = Utils.findRequiredViewAsType(source, R.id.PageColorRadioGroup, "field 'PageColorRadioGroup'", RadioGroup.class);
    target.PageFormatRadioGroup = Utils.findRequiredViewAsType(source, R.id.PageFormatRadioGroup, "field 'PageFormatRadioGroup'", RadioGroup.class);
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'mFileName'", EditText.class);
    target.page = Utils.findRequiredViewAsType(source, R.id.page, "field 'page'", TextView.class);
    target.reducePage = Utils.castView(view = Utils.findRequiredView(source, R.id.reducePage, "field 'reducePage' and method 'onClick'"), R.id.reducePage, "field 'reducePage'", Button.class);
    reducePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.addPage = Utils.castView(view = Utils.findRequiredView(source, R.id.addPage, "field 'addPage' and method 'onClick'"), R.id.addPage, "field 'addPage'", Button.class);
    addPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.blank = Utils.findRequiredViewAsType(source, R.id.blank, "field 'blank'", RadioButton.class);
    target.transverseLine = Utils.findRequiredViewAsType(source, R.id.transverse_line, "field 'transverseLine'", RadioButton.class);
    target.grids = Utils.findRequiredViewAsType(source, R.id.grids, "field 'grids'", RadioButton.class);
    target.PageColorWhite = Utils.findRequiredViewAsType(source, R.id.PageColorWhite, "field 'PageColorWhite'", RadioButton.class);
    target.PageColorYellow = Utils.findRequiredViewAsType(source, R.id.PageColorYellow, "field 'PageColorYellow'", RadioButton.class);
    target.PageColorGray = Utils.findRequiredViewAsType(source, R.id.PageColorGray, "field 'PageColorGray'", RadioButton.class);
    target.PageFormat = Utils.findRequiredViewAsType(source, R.id.PageFormat, "field 'PageFormat'", LinearLayout.class);
    target.fileNameLayout = Utils.findRequiredViewAsType(source, R.id.fileNameLayout, "field 'fileNameLayout'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.newTemplate = Utils.castView(view = Utils.findRequiredView(source, R.id.new_template, "field 'newTemplate' and method 'onClick'"), R.id.new_template, "field 'newTemplate'", TextView.class);
    newTemplateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // back has no field on the activity, so backView is the only reference that unbind can use to
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and then nulling the field makes a second unbind call hit the null
    // check and throw, instead of clearing twice.
    NewTemplateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appbar = null;
    target.pageSize = null;
    target.pageOrientation = null;
    target.NewTemplateRadioGroup = null;
    target.PageColorRadioGroup = null;
    target.PageFormatRadioGroup = null;
    target.mFileName = null;
    target.page = null;
    target.reducePage = null;
    target.addPage = null;
    target.blank = null;
    target.transverseLine = null;
    target.grids = null;
    target.PageColorWhite = null;
    target.PageColorYellow = null;
    target.PageColorGray = null;
    target.PageFormat = null;
    target.fileNameLayout = null;
    target.title = null;
    target.newTemplate = null;

    // Each anonymous listener captured the activity in the constructor, so setting the listeners
    // to null removes that reference from the views.
    pageSizeView.setOnClickListener(null);
    pageSizeView = null;
    pageOrientationView.setOnClickListener(null);
    pageOrientationView = null;
    reducePageView.setOnClickListener(null);
    reducePageView = null;
    addPageView.setOnClickListener(null);
    addPageView = null;
    newTemplateView.setOnClickListener(null);
    newTemplateView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
