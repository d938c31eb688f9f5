/*
 * Connects the handwriting activity's views to its fields and sends clicks on save, clean, back
 * and menu_up to the activity's one onClick, which tells them apart by view id. The constructor
 * looks up each required view in the source tree. It keeps the four clickable views here so that
 * unbind can detach their listeners. Unbind clears the activity's view fields and these
 * references, and it can run only once. Each click passes through DebouncingOnClickListener, which
 * drops repeats fired in quick succession.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;
import com.dorvador.widgets.iflytex.IflytekPenView;

public class IflyHandWriteActivity_ViewBinding implements Unbinder {
  private IflyHandWriteActivity target;

  private View viewSave;

  private View viewClean;

  private View viewBack;

  private View viewMenuUp;

  @UiThread
  public IflyHandWriteActivity_ViewBinding(IflyHandWriteActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be in the
    // window, because each required lookup throws when its id is missing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IflyHandWriteActivity_ViewBinding(final IflyHandWriteActivity target, View source) {
    this.target = target;

    View view;
    target.mHandWriteView = Utils.findRequiredViewAsType(source, R.id.handWriteView, "field 'mHandWriteView'", IflytekPenView.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onClick'");
    target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", ImageView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clean, "field 'mClean' and method 'onClick'");
    target.mClean = Utils.castView(view, R.id.clean, "field 'mClean'", ImageView.class);
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    // Back and menu_up get only a click listener and no activity field, so this class holds them
    // only to detach them in unbind.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_up, "method 'onClick'");
    viewMenuUp = view;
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
    IflyHandWriteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a second unbind fail at the check above, instead
    // of failing later on the already-nulled view references.
    this.target = null;

    target.mHandWriteView = null;
    target.mSave = null;
    target.mClean = null;
    target.mBottomLayout = null;

    viewSave.setOnClickListener(null);
    viewSave = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMenuUp.setOnClickListener(null);
    viewMenuUp = null;
  }
}
