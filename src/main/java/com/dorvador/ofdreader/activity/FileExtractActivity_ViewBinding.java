/*
 * Looks up FileExtractActivity's views by id, stores them in its bound fields, and routes clicks
 * on the extract button, the back control and the select-all row to its onClick. The two-argument
 * constructor does the work. The one-argument form uses the window's decor view as the search
 * root. unbind clears the fields and listeners and may be called only once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class FileExtractActivity_ViewBinding implements Unbinder {
  private FileExtractActivity target;

  private View viewExtractFile;

  private View viewBack;

  private View viewAllSelectLayout;

  @UiThread
  public FileExtractActivity_ViewBinding(FileExtractActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileExtractActivity_ViewBinding(final FileExtractActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is missing or the view has the wrong type, naming
    // the field or method from the description string.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.extractFile, "field 'extractFile' and method 'onClick'");
    target.extractFile = Utils.castView(view, R.id.extractFile, "field 'extractFile'", TextView.class);
    viewExtractFile = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap leads to one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.allSelect = Utils.findRequiredViewAsType(source, R.id.all_select, "field 'allSelect'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_select_layout, "method 'onClick'");
    viewAllSelectLayout = view;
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
    FileExtractActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else is what makes a repeated unbind throw instead of
    // clearing twice.
    this.target = null;

    target.recycleView = null;
    target.title = null;
    target.extractFile = null;
    target.allSelect = null;

    viewExtractFile.setOnClickListener(null);
    viewExtractFile = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAllSelectLayout.setOnClickListener(null);
    viewAllSelectLayout = null;
  }
}
