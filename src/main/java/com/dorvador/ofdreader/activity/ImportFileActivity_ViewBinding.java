/*
 * Binds the import screen's views from the activity's layout into fields of an ImportFileActivity
 * and routes four views' clicks to its onClick method. The constructor does every lookup and
 * listener hookup at once. unbind later undoes both, and a null target marks it as already done.
 * Views that only carry a listener are kept in private fields so unbind can detach them.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.widget.TableListLayout;

public class ImportFileActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, and unbind checks for that null to refuse a
   * second call.
   */
  private ImportFileActivity target;

  /**
   * Like the other View fields here, held only so unbind can remove the click listener it
   * attached.
   */
  private View backView;

  private View searchView;

  private View moreView;

  private View viewNowView;

  @UiThread
  public ImportFileActivity_ViewBinding(ImportFileActivity target) {
    // The root is the window's decor view, so the layout must already be set on the activity or
    // the required lookups below will fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportFileActivity_ViewBinding(final ImportFileActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // class, and the quoted text names the field in that error.
    target.mTableParent = Utils.findRequiredViewAsType(source, R.id.table_layout_parent, "field 'mTableParent'", LinearLayout.class);
    target.mTableLayout = Utils.findRequiredViewAsType(source, R.id.table_layout, "field 'mTableLayout'", TableListLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", LinearLayout.class);
    target.empty_layout2 = Utils.findRequiredViewAsType(source, R.id.empty_layout2, "field 'empty_layout2'", LinearLayout.class);
    View view;
    // The view is found once and then cast, because the same instance both fills the field and
    // gets the click listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    backView = view;
    // The anonymous listener captures target, so the view holds the activity until unbind clears
    // the listener; the debouncing base class drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'onClick'");
    target.more = Utils.castView(view, R.id.more, "field 'more'", LinearLayout.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.permissionTv = Utils.findRequiredViewAsType(source, R.id.permissionTv, "field 'permissionTv'", TextView.class);
    // Search gets only a click listener and no activity field, so backView-style storage in
    // searchView is the sole reference kept.
    view = Utils.findRequiredView(source, R.id.search, "method 'onClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.VIEW_NOW, "method 'onClick'");
    viewNowView = view;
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
    ImportFileActivity target = this.target;
    // A second unbind fails fast instead of nulling fields of an activity that is no longer
    // tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTableParent = null;
    target.mTableLayout = null;
    target.recycleView = null;
    target.empty_layout = null;
    target.empty_layout2 = null;
    target.mBack = null;
    target.more = null;
    target.title = null;
    target.appbar = null;
    target.permissionTv = null;

    // Removing the listeners drops the captured activity references held by the views.
    backView.setOnClickListener(null);
    backView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    viewNowView.setOnClickListener(null);
    viewNowView = null;
  }
}
