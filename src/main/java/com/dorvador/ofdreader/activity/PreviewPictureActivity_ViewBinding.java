/*
 * Butter Knife binding that looks up the preview screen's four views into the activity's fields
 * and routes taps on the back and export buttons to its onClick through debouncing listeners;
 * unbind reverses this and may run only once.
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

import com.dorvador.ofdreader.R;
import com.dorvador.widgets.LongPicView;

public class PreviewPictureActivity_ViewBinding implements Unbinder {
  private PreviewPictureActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View viewBack;

  private View viewExportToPhotoAlbum;

  @UiThread
  public PreviewPictureActivity_ViewBinding(PreviewPictureActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewPictureActivity_ViewBinding(final PreviewPictureActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the
    // message names the field.
    target.longPicView = Utils.findRequiredViewAsType(source, R.id.longPicView, "field 'longPicView'", LongPicView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.page = Utils.findRequiredViewAsType(source, R.id.page, "field 'page'", TextView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    // DebouncingOnClickListener ignores further taps until the previous tap has been handled, then
    // calls onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exportToPhotoAlbum, "method 'onClick'");
    viewExportToPhotoAlbum = view;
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
    PreviewPictureActivity target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.longPicView = null;
    target.recycleView = null;
    target.page = null;
    target.line = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewExportToPhotoAlbum.setOnClickListener(null);
    viewExportToPhotoAlbum = null;
  }
}
