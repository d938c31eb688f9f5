/*
 * Connects ImageSelectorActivity to its layout. Each required view is found by id under the given
 * root and stored in the activity's package-private fields. The four clickable views send taps to
 * the activity's onClick through DebouncingOnClickListener, which drops taps that follow each
 * other too closely. Those clickable views are also kept here so unbind can detach their
 * listeners. unbind clears every field it set and may run only once; a second call throws.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class ImageSelectorActivity_ViewBinding implements Unbinder {
  private ImageSelectorActivity target;

  private View viewConfirm;

  private View viewBack;

  private View viewFolderName;

  private View viewMasking;

  @UiThread
  public ImageSelectorActivity_ViewBinding(ImageSelectorActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageSelectorActivity_ViewBinding(final ImageSelectorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field when the id is absent, so a layout
    // missing any of these ids stops binding at that view.
    view = Utils.findRequiredView(source, R.id.tv_folder_name, "field 'tvFolderName' and method 'onClick'");
    target.tvFolderName = Utils.castView(view, R.id.tv_folder_name, "field 'tvFolderName'", TextView.class);
    viewFolderName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'rvImage'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", FrameLayout.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_folder, "field 'rvFolder'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.masking, "field 'masking' and method 'onClick'");
    target.masking = view;
    viewMasking = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The back button is only wired to onClick and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBack = view;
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
    // A local copy is taken before this.target is set to null, because the field writes below
    // still need the activity.
    ImageSelectorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFolderName = null;
    target.rvImage = null;
    target.btnConfirm = null;
    target.tvConfirm = null;
    target.rvFolder = null;
    target.masking = null;
    target.tvTime = null;

    // Listeners are removed through the view references kept here, because the activity's fields
    // were set to null above. btn_back was never stored in the activity at all.
    viewFolderName.setOnClickListener(null);
    viewFolderName = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewMasking.setOnClickListener(null);
    viewMasking = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
