/*
 * Connects MoreDialog's ten view fields and its one onClick handler to the inflated dialog_more
 * layout. Views that are both fields and click targets are found once, cast to the field's type
 * and given a listener. The four layout containers are only assigned, and the close, picture,
 * voice, move-in, examine-in and export-in buttons only get listeners. Each of the twelve
 * clickable views is kept in its own field so that unbind can remove its listener.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class MoreDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private MoreDialog target;

  /**
   * One field per clickable view, used only by unbind.
   */
  private View printView;

  private View toPdfView;

  private View mergeView;

  private View extractView;

  private View pageManageView;

  private View bookmarkView;

  private View closeView;

  private View toPicView;

  private View voiceView;

  private View moveInView;

  private View examineInView;

  private View exportInView;

  @UiThread
  public MoreDialog_ViewBinding(MoreDialog target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.btn_print, "field 'btn_print' and method 'onClick'");
    // castView checks the found view against the field's type, so changing the widget class in the
    // layout fails here at bind time instead of later in onCreateView.
    target.btn_print = Utils.castView(view, R.id.btn_print, "field 'btn_print'", TextView.class);
    printView = view;
    // DebouncingOnClickListener drops clicks on every debounced view until the main thread runs
    // its posted re-enable. Two fast taps, even on different buttons, therefore reach onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_toPDF, "field 'btn_toPDF' and method 'onClick'");
    target.btn_toPDF = Utils.castView(view, R.id.btn_toPDF, "field 'btn_toPDF'", TextView.class);
    toPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The dialog only changes these containers' visibility, so they get no listener.
    target.toPdfLayout = Utils.findRequiredViewAsType(source, R.id.toPdfLayout, "field 'toPdfLayout'", LinearLayout.class);
    target.toPicLayout = Utils.findRequiredViewAsType(source, R.id.toPicLayout, "field 'toPicLayout'", LinearLayout.class);
    target.moveINLayout = Utils.findRequiredViewAsType(source, R.id.moveINLayout, "field 'moveINLayout'", LinearLayout.class);
    target.examineINLayout = Utils.findRequiredViewAsType(source, R.id.examineINLayout, "field 'examineINLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_merge, "field 'btn_merge' and method 'onClick'");
    target.btn_merge = Utils.castView(view, R.id.btn_merge, "field 'btn_merge'", TextView.class);
    mergeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_extract, "field 'btn_extract' and method 'onClick'");
    target.btn_extract = Utils.castView(view, R.id.btn_extract, "field 'btn_extract'", TextView.class);
    extractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pageManage, "field 'btn_pageManage' and method 'onClick'");
    target.btn_pageManage = Utils.castView(view, R.id.btn_pageManage, "field 'btn_pageManage'", TextView.class);
    pageManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bookmark, "field 'btn_bookmark' and method 'onClick'");
    // Cast to CheckBox to match the field; its click still goes through onClick like the plain
    // buttons.
    target.btn_bookmark = Utils.castView(view, R.id.btn_bookmark, "field 'btn_bookmark'", CheckBox.class);
    bookmarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This button and the five after it have no field, only a handler, so a required lookup
    // without a cast is enough.
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_toPic, "method 'onClick'");
    toPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice, "method 'onClick'");
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_moveIN, "method 'onClick'");
    moveInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_examineIN, "method 'onClick'");
    examineInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exportIN, "method 'onClick'");
    exportInView = view;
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
    MoreDialog target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the dialog from holding views of a layout that has been torn down.
    target.btn_print = null;
    target.btn_toPDF = null;
    target.toPdfLayout = null;
    target.toPicLayout = null;
    target.moveINLayout = null;
    target.examineINLayout = null;
    target.btn_merge = null;
    target.btn_extract = null;
    target.btn_pageManage = null;
    target.btn_bookmark = null;

    // Each listener captured the dialog, so removing it breaks the link from the view back to the
    // dialog.
    printView.setOnClickListener(null);
    printView = null;
    toPdfView.setOnClickListener(null);
    toPdfView = null;
    mergeView.setOnClickListener(null);
    mergeView = null;
    extractView.setOnClickListener(null);
    extractView = null;
    pageManageView.setOnClickListener(null);
    pageManageView = null;
    bookmarkView.setOnClickListener(null);
    bookmarkView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    toPicView.setOnClickListener(null);
    toPicView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    moveInView.setOnClickListener(null);
    moveInView = null;
    examineInView.setOnClickListener(null);
    examineInView = null;
    exportInView.setOnClickListener(null);
    exportInView = null;
  }
}
