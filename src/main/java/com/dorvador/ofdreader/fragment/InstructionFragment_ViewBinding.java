/*
 * Wires the fourteen TextView fields of InstructionFragment to views in an inflated layout and
 * clears them again. The constructor looks each field up by resource ID inside source. unbind
 * nulls the same fields and drops the fragment reference, so a second unbind throws. Calls must
 * come in order: construct once, then unbind at most once.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class InstructionFragment_ViewBinding implements Unbinder {
  private InstructionFragment target;

  @UiThread
  public InstructionFragment_ViewBinding(InstructionFragment target, View source) {
    // The target is held so that unbind can later reach and null the same fields.
    this.target = target;

    // findRequiredViewAsType throws when the ID is absent or the view is not a TextView; the
    // quoted field description is used in that error message.
    target.doc_name = Utils.findRequiredViewAsType(source, R.id.doc_name, "field 'doc_name'", TextView.class);
    target.doc_path = Utils.findRequiredViewAsType(source, R.id.doc_path, "field 'doc_path'", TextView.class);
    target.doc_ID = Utils.findRequiredViewAsType(source, R.id.doc_ID, "field 'doc_ID'", TextView.class);
    target.doc_title = Utils.findRequiredViewAsType(source, R.id.doc_title, "field 'doc_title'", TextView.class);
    target.doc_author = Utils.findRequiredViewAsType(source, R.id.doc_author, "field 'doc_author'", TextView.class);
    target.doc_subject = Utils.findRequiredViewAsType(source, R.id.doc_subject, "field 'doc_subject'", TextView.class);
    target.doc_abstract = Utils.findRequiredViewAsType(source, R.id.doc_abstract, "field 'doc_abstract'", TextView.class);
    target.doc_keywords = Utils.findRequiredViewAsType(source, R.id.doc_keywords, "field 'doc_keywords'", TextView.class);
    target.doc_usage = Utils.findRequiredViewAsType(source, R.id.doc_usage, "field 'doc_usage'", TextView.class);
    target.doc_cover = Utils.findRequiredViewAsType(source, R.id.doc_cover, "field 'doc_cover'", TextView.class);
    target.doc_create_data = Utils.findRequiredViewAsType(source, R.id.doc_create_data, "field 'doc_create_data'", TextView.class);
    target.doc_modify_data = Utils.findRequiredViewAsType(source, R.id.doc_modify_data, "field 'doc_modify_data'", TextView.class);
    target.doc_creator = Utils.findRequiredViewAsType(source, R.id.doc_creator, "field 'doc_creator'", TextView.class);
    target.doc_creator_version = Utils.findRequiredViewAsType(source, R.id.doc_creator_version, "field 'doc_creator_version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstructionFragment target = this.target;
    // A null target means unbind already ran, so repeat calls fail loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the fragment even
    // though the fields are nulled through the local copy.
    this.target = null;

    target.doc_name = null;
    target.doc_path = null;
    target.doc_ID = null;
    target.doc_title = null;
    target.doc_author = null;
    target.doc_subject = null;
    target.doc_abstract = null;
    target.doc_keywords = null;
    target.doc_usage = null;
    target.doc_cover = null;
    target.doc_create_data = null;
    target.doc_modify_data = null;
    target.doc_creator = null;
    target.doc_creator_version = null;
  }
}
