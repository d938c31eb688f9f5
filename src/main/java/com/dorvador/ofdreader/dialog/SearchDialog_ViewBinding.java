/*
 * Binds SearchDialog's views by id into its package-level fields. Clicks on the close, cancel and
 * clear-all views are routed to its onClick, each through ButterKnife's DebouncingOnClickListener
 * so that rapid repeat clicks are dropped. unbind reverses this: it nulls the dialog's view fields
 * and detaches the three listeners, and a second call throws.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class SearchDialog_ViewBinding implements Unbinder {
  private SearchDialog target;

  /**
   * The click views are kept only so that unbind can detach their listeners.
   */
  private View closeButton;
  private View cancelButton;
  private View allClearButton;

  @UiThread
  public SearchDialog_ViewBinding(SearchDialog target, View source) {
    this.target = target;

    // findRequired calls throw when an id is missing from the layout, using the quoted description
    // in the message, so every bound id must exist in the inflated view.
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEt'", EditText.class);
    target.top_layout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", LinearLayout.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", FrameLayout.class);
    target.mHistoryLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'mHistoryLayout'", LinearLayout.class);
    target.listHistory = Utils.findRequiredViewAsType(source, R.id.list_history, "field 'listHistory'", ListView.class);
    target.statusBg = Utils.findRequiredView(source, R.id.status_bar_bg, "field 'statusBg'");
    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeButton = view;
    // All three listeners forward to the one onClick, which picks its action by the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_clear, "method 'onClick'");
    allClearButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind hits the null check above and throws
    // instead of running twice.
    this.target = null;

    target.mSearchEt = null;
    target.top_layout = null;
    target.mContent = null;
    target.mHistoryLayout = null;
    target.listHistory = null;
    target.statusBg = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    allClearButton.setOnClickListener(null);
    allClearButton = null;
  }
}
