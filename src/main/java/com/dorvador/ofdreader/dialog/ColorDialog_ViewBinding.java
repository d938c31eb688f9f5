/*
 * Connects ColorDialog's annotated view fields to the views of its inflated layout. It routes
 * clicks on the plate, back and close views to ColorDialog.onClick, each through a
 * DebouncingOnClickListener. The constructor does all lookups by id against source. unbind
 * releases them once, nulling each field and detaching the three listeners so the views no longer
 * reach the dialog.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.widget.MatrixView;

public class ColorDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as released.
   */
  private ColorDialog target;

  /**
   * The clickable views are kept here so unbind can remove their listeners.
   */
  private View viewColorPlate;

  private View viewColorBack;

  private View viewDialogClose;

  @UiThread
  public ColorDialog_ViewBinding(ColorDialog target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.RecentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecentsRecyclerView, "field 'RecentsRecyclerView'", RecyclerView.class);
    target.writePenThickness = Utils.findRequiredViewAsType(source, R.id.writePenThickness, "field 'writePenThickness'", LinearLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.mm2 = Utils.findRequiredViewAsType(source, R.id.mm2, "field 'mm2'", RadioButton.class);
    target.mm5 = Utils.findRequiredViewAsType(source, R.id.mm5, "field 'mm5'", RadioButton.class);
    target.mm8 = Utils.findRequiredViewAsType(source, R.id.mm8, "field 'mm8'", RadioButton.class);
    target.penSeekbar = Utils.findRequiredViewAsType(source, R.id.penSeekbar, "field 'penSeekbar'", SeekBar.class);
    target.penWidth = Utils.findRequiredViewAsType(source, R.id.penWidth, "field 'penWidth'", ImageView.class);
    // color_plate and color_back serve both as fields and as click sources, so each is looked up
    // once, cast for the field and given the listener.
    view = Utils.findRequiredView(source, R.id.color_plate, "field 'colorPlate' and method 'onClick'");
    target.colorPlate = Utils.castView(view, R.id.color_plate, "field 'colorPlate'", ImageView.class);
    viewColorPlate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.color_back, "field 'colorBack' and method 'onClick'");
    target.colorBack = Utils.castView(view, R.id.color_back, "field 'colorBack'", ImageView.class);
    viewColorBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lineList = Utils.findRequiredViewAsType(source, R.id.line_list, "field 'lineList'", LinearLayout.class);
    target.linePlate = Utils.findRequiredViewAsType(source, R.id.line_plate, "field 'linePlate'", LinearLayout.class);
    target.matrixView = Utils.findRequiredViewAsType(source, R.id.matrixView, "field 'matrixView'", MatrixView.class);
    // dialog_close has no field; only its click handler is wired.
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'onClick'");
    viewDialogClose = view;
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
    ColorDialog target = this.target;
    // A second call to unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.RecentsRecyclerView = null;
    target.writePenThickness = null;
    target.radioGroup = null;
    target.mm2 = null;
    target.mm5 = null;
    target.mm8 = null;
    target.penSeekbar = null;
    target.penWidth = null;
    target.colorPlate = null;
    target.colorBack = null;
    target.lineList = null;
    target.linePlate = null;
    target.matrixView = null;

    // Listener removal relies on the saved views, since the dialog's fields were nulled above.
    viewColorPlate.setOnClickListener(null);
    viewColorPlate = null;
    viewColorBack.setOnClickListener(null);
    viewColorBack = null;
    viewDialogClose.setOnClickListener(null);
    viewDialogClose = null;
  }
}
