/*
 * Binds FormatConvertActivity's appbar, title, convertFile, local_document and recycleView fields
 * to views found by id under the given root, which is the window's decor view by default. It
 * routes clicks on convertFile, local_document and back to the activity's OnClick. Each listener
 * is a DebouncingOnClickListener, so rapid repeat clicks are dropped. unbind clears the fields and
 * listeners, and it can run only once.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.ofdreader.R;

public class FormatConvertActivity_ViewBinding implements Unbinder {
  private FormatConvertActivity target;

  private View convertFileView;

  private View localDocumentView;

  private View backView;

  @UiThread
  public FormatConvertActivity_ViewBinding(FormatConvertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormatConvertActivity_ViewBinding(final FormatConvertActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or the view has another type, so the
    // layout must hold all of these views.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.convertFile, "field 'convertFile' and method 'OnClick'");
    target.convertFile = Utils.castView(view, R.id.convertFile, "field 'convertFile'", TextView.class);
    // Clickable views are kept in fields so that unbind can detach their listeners.
    convertFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.local_document, "field 'local_document' and method 'OnClick'");
    target.local_document = Utils.castView(view, R.id.local_document, "field 'local_document'", TextView.class);
    localDocumentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    // back has no field on the activity and is kept only so its listener can be removed.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FormatConvertActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be collected along with the activity.
    target.appbar = null;
    target.title = null;
    target.convertFile = null;
    target.local_document = null;
    target.recycleView = null;

    // Removing the listeners drops the references the anonymous listeners hold to the activity.
    convertFileView.setOnClickListener(null);
    convertFileView = null;
    localDocumentView.setOnClickListener(null);
    localDocumentView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
