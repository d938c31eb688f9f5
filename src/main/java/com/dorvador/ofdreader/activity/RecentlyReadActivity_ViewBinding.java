/*
 * Finds the views of a RecentlyReadActivity layout by resource id, stores them in the activity's
 * fields, and routes clicks on twelve of them to the activity's single OnClick method. The
 * constructor does all lookups and listener wiring at once. unbind reverses this by nulling the
 * activity's view fields and detaching the listeners from the twelve views this class keeps. The
 * target activity is the shared state: once it is null the binding counts as cleared, so unbind
 * may succeed only once per instance.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.dorvador.ofdreader.widget.ControlScrollViewPager;

public class RecentlyReadActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; unbind uses a null value here to detect a
   * second call.
   */
  private RecentlyReadActivity target;

  /**
   * Each of these View fields keeps one clickable view so unbind can still reach it and remove its
   * listener after the activity's own field for it has been nulled.
   */
  private View actionMoreView;

  private View floatingButtonView;

  private View renameButtonView;

  private View shiftInInvoiceClipView;

  private View shareButtonView;

  private View deleteButtonView;

  private View cancelView;

  private View scanView;

  private View searchView;

  private View invoiceClipView;

  private View homeSwitchView;

  private View homeSelectView;

  @UiThread
  public RecentlyReadActivity_ViewBinding(RecentlyReadActivity target) {
    // Uses the window's decor view as the search root, so every required id must already be in the
    // activity's content hierarchy when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecentlyReadActivity_ViewBinding(final RecentlyReadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method for that error. castView then checks that the view really is a LinearLayout before it
    // is assigned.
    view = Utils.findRequiredView(source, R.id.actionMore, "field 'moreView' and method 'OnClick'");
    target.moreView = Utils.castView(view, R.id.actionMore, "field 'moreView'", LinearLayout.class);
    actionMoreView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across its listeners, so a
    // second quick tap on any of these views is dropped until the first click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click listener forwards to the same method with the clicked view, so OnClick must
        // tell the sources apart by the view's id.
        target.OnClick(v);
      }
    });
    // Views bound with findRequiredViewAsType get no listener, so no View field is kept for them
    // and unbind only nulls the activity's field.
    target.img_action_more = Utils.findRequiredViewAsType(source, R.id.img_action_more, "field 'img_action_more'", ImageView.class);
    target.headingTitle = Utils.findRequiredViewAsType(source, R.id.headingTitle, "field 'headingTitle'", TextView.class);
    target.already_select = Utils.findRequiredViewAsType(source, R.id.already_select, "field 'already_select'", TextView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.floatingButton, "field 'floatingButton' and method 'OnClick'");
    target.floatingButton = Utils.castView(view, R.id.floatingButton, "field 'floatingButton'", ImageView.class);
    floatingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // radio_group here and radioGroup further down are separate ids and separate fields; both must
    // exist in the layout.
    target.radio_group = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radio_group'", RadioGroup.class);
    target.mBtnStar = Utils.findRequiredViewAsType(source, R.id.btn_star, "field 'mBtnStar'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_rename, "field 'mBtnRename' and method 'OnClick'");
    target.mBtnRename = Utils.castView(view, R.id.btn_rename, "field 'mBtnRename'", Button.class);
    renameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shiftInInvoiceClip, "field 'mBshiftInInvoiceClip' and method 'OnClick'");
    target.mBshiftInInvoiceClip = Utils.castView(view, R.id.btn_shiftInInvoiceClip, "field 'mBshiftInInvoiceClip'", Button.class);
    shiftInInvoiceClipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'mBtnShare' and method 'OnClick'");
    target.mBtnShare = Utils.castView(view, R.id.btn_share, "field 'mBtnShare'", Button.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'OnClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'OnClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", LinearLayout.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'OnClick'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", LinearLayout.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.all_select_layout = Utils.findRequiredViewAsType(source, R.id.all_select_layout, "field 'all_select_layout'", LinearLayout.class);
    target.allSelect = Utils.findRequiredViewAsType(source, R.id.all_select, "field 'allSelect'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'mSearch' and method 'OnClick'");
    target.mSearch = Utils.castView(view, R.id.search, "field 'mSearch'", LinearLayout.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // recently and star are only looked up, while invoiceClip in the same group also sends its
    // clicks to OnClick.
    target.recently = Utils.findRequiredViewAsType(source, R.id.recently, "field 'recently'", RadioButton.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.star, "field 'star'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.invoiceClip, "field 'invoiceClip' and method 'OnClick'");
    target.invoiceClip = Utils.castView(view, R.id.invoiceClip, "field 'invoiceClip'", RadioButton.class);
    invoiceClipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    // For this CheckBox, the click listener runs after the check state has already toggled, so
    // OnClick sees the new value.
    view = Utils.findRequiredView(source, R.id.home_switch, "field 'home_switch' and method 'OnClick'");
    target.home_switch = Utils.castView(view, R.id.home_switch, "field 'home_switch'", CheckBox.class);
    homeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_select, "field 'home_select' and method 'OnClick'");
    target.home_select = Utils.castView(view, R.id.home_select, "field 'home_select'", ImageView.class);
    homeSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // This is the last lookup; if any earlier required id is missing, the constructor throws
    // before reaching it and the activity's fields stay partly assigned.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ControlScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlyReadActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the rest of the teardown marks the binding as spent even if a
    // later step throws.
    this.target = null;

    // Nulling every view field on the activity lets the view tree be released while the activity
    // object itself may still be referenced.
    target.moreView = null;
    target.img_action_more = null;
    target.headingTitle = null;
    target.already_select = null;
    target.mBottomLayout = null;
    target.floatingButton = null;
    target.radio_group = null;
    target.mBtnStar = null;
    target.mBtnRename = null;
    target.mBshiftInInvoiceClip = null;
    target.mBtnShare = null;
    target.mBtnDelete = null;
    target.cancel = null;
    target.scan = null;
    target.all_select_layout = null;
    target.allSelect = null;
    target.mSearch = null;
    target.recently = null;
    target.star = null;
    target.invoiceClip = null;
    target.radioGroup = null;
    target.home_switch = null;
    target.home_select = null;
    target.appbar = null;
    target.mViewPager = null;

    // Listeners are removed through the kept View fields because the activity's fields were
    // already nulled above. Each anonymous listener captures the final target, so detaching it
    // drops the reference from the view back to the activity.
    actionMoreView.setOnClickListener(null);
    actionMoreView = null;
    floatingButtonView.setOnClickListener(null);
    floatingButtonView = null;
    renameButtonView.setOnClickListener(null);
    renameButtonView = null;
    shiftInInvoiceClipView.setOnClickListener(null);
    shiftInInvoiceClipView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    invoiceClipView.setOnClickListener(null);
    invoiceClipView = null;
    homeSwitchView.setOnClickListener(null);
    homeSwitchView = null;
    homeSelectView.setOnClickListener(null);
    homeSelectView = null;
  }
}
