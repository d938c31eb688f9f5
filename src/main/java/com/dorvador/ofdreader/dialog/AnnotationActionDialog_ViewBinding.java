/*
 * A ButterKnife binder that fills AnnotationActionDialog's three grid fields from the inflated
 * view and throws if any id is missing or is not a GridView. unbind nulls the fields, and a second
 * call throws instead of running again.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class AnnotationActionDialog_ViewBinding implements Unbinder {
  private AnnotationActionDialog target;

  @UiThread
  public AnnotationActionDialog_ViewBinding(AnnotationActionDialog target, View source) {
    this.target = target;

    target.mTextAnnotationGridView = Utils.findRequiredViewAsType(source, R.id.text_annotation_gridView, "field 'mTextAnnotationGridView'", GridView.class);
    target.mDrawGridView = Utils.findRequiredViewAsType(source, R.id.draw_gridView, "field 'mDrawGridView'", GridView.class);
    target.mOtherGridView = Utils.findRequiredViewAsType(source, R.id.other_gridView, "field 'mOtherGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnotationActionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes a repeated unbind throw at the check
    // above.
    this.target = null;

    target.mTextAnnotationGridView = null;
    target.mDrawGridView = null;
    target.mOtherGridView = null;
  }
}
