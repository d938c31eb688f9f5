/*
 * Binds PageManageActivity's views from a root view and routes their clicks to its onClick. The
 * constructor looks up each required view, assigns the activity's view fields, and gives seven
 * views a DebouncingOnClickListener that forwards to target.onClick. The single-argument
 * constructor uses the window's decor view as the root. unbind reverses this: it nulls the
 * activity's view fields and removes the listeners, and a second call throws.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class PageManageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a repeated unbind is detected.
   */
  private PageManageActivity target;

  /**
   * These click views are kept only so unbind can detach their listeners.
   */
  private View saveView;

  private View extractView;

  private View rotateView;

  private View allSelectLayoutView;

  private View addPageView;

  private View deletePageView;

  private View backView;

  @UiThread
  public PageManageActivity_ViewBinding(PageManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PageManageActivity_ViewBinding(final PageManageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType reports the quoted field description when the id is missing from the
    // layout or has the wrong type.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.allSelect = Utils.findRequiredViewAsType(source, R.id.all_select, "field 'allSelect'", CheckBox.class);
    // Views bound to both a field and the click method are found once, then cast for the field and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_extract, "field 'btn_extract' and method 'onClick'");
    target.btn_extract = Utils.castView(view, R.id.btn_extract, "field 'btn_extract'", Button.class);
    extractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rotate, "field 'btn_rotate' and method 'onClick'");
    target.btn_rotate = Utils.castView(view, R.id.btn_rotate, "field 'btn_rotate'", Button.class);
    rotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_addPage, "field 'btn_addPage' and method 'onClick'");
    target.btn_addPage = Utils.castView(view, R.id.btn_addPage, "field 'btn_addPage'", Button.class);
    addPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_deletePage, "field 'btn_deletePage' and method 'onClick'");
    target.btn_deletePage = Utils.castView(view, R.id.btn_deletePage, "field 'btn_deletePage'", Button.class);
    deletePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back and the select-all row have only the click method and no activity field, so just the
    // view is stored.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_select_layout, "method 'onClick'");
    allSelectLayoutView = view;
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
    PageManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else is released, so a second unbind throws instead of touching
    // views that are already null.
    this.target = null;

    target.recycleView = null;
    target.title = null;
    target.allSelect = null;
    target.btn_save = null;
    target.btn_extract = null;
    target.btn_rotate = null;
    target.btn_addPage = null;
    target.btn_deletePage = null;

    saveView.setOnClickListener(null);
    saveView = null;
    extractView.setOnClickListener(null);
    extractView = null;
    rotateView.setOnClickListener(null);
    rotateView = null;
    addPageView.setOnClickListener(null);
    addPageView = null;
    deletePageView.setOnClickListener(null);
    deletePageView = null;
    backView.setOnClickListener(null);
    backView = null;
    allSelectLayoutView.setOnClickListener(null);
    allSelectLayoutView = null;
  }
}
