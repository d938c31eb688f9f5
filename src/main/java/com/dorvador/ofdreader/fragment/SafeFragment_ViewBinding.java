/*
 * Wires SafeFragment's nine TextView fields to views in its inflated layout by id and releases
 * them on unbind. Each lookup uses findRequiredViewAsType, which throws when the id is absent or
 * the view is not a TextView, so the layout must contain all nine.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class SafeFragment_ViewBinding implements Unbinder {
  private SafeFragment target;

  /**
   * Must run on the UI thread, with source being the fragment's inflated root view.
   */
  @UiThread
  public SafeFragment_ViewBinding(SafeFragment target, View source) {
    this.target = target;

    target.txt_or_edit = Utils.findRequiredViewAsType(source, R.id.txt_or_edit, "field 'txt_or_edit'", TextView.class);
    target.txt_or_annot = Utils.findRequiredViewAsType(source, R.id.txt_or_annot, "field 'txt_or_annot'", TextView.class);
    target.txt_or_export = Utils.findRequiredViewAsType(source, R.id.txt_or_export, "field 'txt_or_export'", TextView.class);
    target.txt_or_signature = Utils.findRequiredViewAsType(source, R.id.txt_or_signature, "field 'txt_or_signature'", TextView.class);
    target.txt_or_watermark = Utils.findRequiredViewAsType(source, R.id.txt_or_watermark, "field 'txt_or_watermark'", TextView.class);
    target.txt_or_printScreenk = Utils.findRequiredViewAsType(source, R.id.txt_or_printScreenk, "field 'txt_or_printScreenk'", TextView.class);
    target.txt_or_printable = Utils.findRequiredViewAsType(source, R.id.txt_or_printable, "field 'txt_or_printable'", TextView.class);
    target.txt_start_end = Utils.findRequiredViewAsType(source, R.id.txt_start_end, "field 'txt_start_end'", TextView.class);
    target.txt_copies = Utils.findRequiredViewAsType(source, R.id.txt_copies, "field 'txt_copies'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SafeFragment target = this.target;
    // Clearing target first makes a second unbind throw, and setting the fields to null drops the
    // fragment's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_or_edit = null;
    target.txt_or_annot = null;
    target.txt_or_export = null;
    target.txt_or_signature = null;
    target.txt_or_watermark = null;
    target.txt_or_printScreenk = null;
    target.txt_or_printable = null;
    target.txt_start_end = null;
    target.txt_copies = null;
  }
}
