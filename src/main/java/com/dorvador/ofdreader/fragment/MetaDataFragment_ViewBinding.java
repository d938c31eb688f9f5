/*
 * Butter Knife view binding for MetaDataFragment. It looks up the three tab labels, the three tab
 * layouts and the ViewPager2, and assigns them to the fragment's fields. Each tab layout gets a
 * click listener that calls the fragment's onClick with the tapped view; unbind nulls the fields
 * and removes those listeners.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class MetaDataFragment_ViewBinding implements Unbinder {
  private MetaDataFragment target;

  /**
   * The three clickable layouts are kept here so unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View tabOfficialLayoutView;

  private View tabAllLayoutView;

  private View tabCertificateLayoutView;

  @UiThread
  public MetaDataFragment_ViewBinding(final MetaDataFragment target, View source) {
    this.target = target;

    target.tab_all = Utils.findRequiredViewAsType(source, R.id.tab_all, "field 'tab_all'", TextView.class);
    View view;
    // Found untyped first so the same View reference can be kept and given a listener, then cast
    // for the field. The message names both the field and the method, so a missing id can be
    // traced.
    view = Utils.findRequiredView(source, R.id.tab_official_layout, "field 'tab_official_layout' and method 'onClick'");
    target.tab_official_layout = Utils.castView(view, R.id.tab_official_layout, "field 'tab_official_layout'", LinearLayout.class);
    tabOfficialLayoutView = view;
    // Butter Knife's debouncing listener suppresses rapid repeated clicks before forwarding to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three layouts go to the one onClick, which tells them apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_all_layout, "field 'tab_all_layout' and method 'onClick'");
    target.tab_all_layout = Utils.castView(view, R.id.tab_all_layout, "field 'tab_all_layout'", LinearLayout.class);
    tabAllLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tab_official = Utils.findRequiredViewAsType(source, R.id.tab_official, "field 'tab_official'", TextView.class);
    target.tab_certificate = Utils.findRequiredViewAsType(source, R.id.tab_certificate, "field 'tab_certificate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_certificate_layout, "field 'tab_certificate_layout' and method 'onClick'");
    target.tab_certificate_layout = Utils.castView(view, R.id.tab_certificate_layout, "field 'tab_certificate_layout'", LinearLayout.class);
    tabCertificateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MetaDataFragment target = this.target;
    // Guards against a second unbind, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_all = null;
    target.tab_official_layout = null;
    target.tab_all_layout = null;
    target.tab_official = null;
    target.tab_certificate = null;
    target.tab_certificate_layout = null;
    target.viewPager = null;

    // Detaching the listeners stops the views from calling back into a fragment whose fields are
    // already null.
    tabOfficialLayoutView.setOnClickListener(null);
    tabOfficialLayoutView = null;
    tabAllLayoutView.setOnClickListener(null);
    tabAllLayoutView = null;
    tabCertificateLayoutView.setOnClickListener(null);
    tabCertificateLayoutView = null;
  }
}
