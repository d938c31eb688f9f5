/*
 * Connects ToPicActivity's view fields and click handling to its layout. The constructor finds the
 * grid, the title, the select-all box and both export buttons. Clicks on the two export buttons,
 * back and the select-all row go to target.onClick through debouncing listeners. unbind clears all
 * of it once, so the views no longer reference the activity.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class ToPicActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private ToPicActivity target;

  private View backView;

  private View longOutputFigureView;

  private View multipleOutputView;

  /**
   * The select-all row and the back button have no activity field, so only this class keeps them,
   * to detach their listeners in unbind.
   */
  private View allSelectLayoutView;

  @UiThread
  public ToPicActivity_ViewBinding(ToPicActivity target) {
    // The decor view is the search root when none is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToPicActivity_ViewBinding(final ToPicActivity target, View source) {
    this.target = target;

    View view;
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // allSelect is bound only as a field; clicks go to the surrounding all_select_layout row,
    // which is why onClick toggles the box by hand.
    target.allSelect = Utils.findRequiredViewAsType(source, R.id.all_select, "field 'allSelect'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.longOutputFigure, "field 'longOutputFigure' and method 'onClick'");
    target.longOutputFigure = Utils.castView(view, R.id.longOutputFigure, "field 'longOutputFigure'", Button.class);
    longOutputFigureView = view;
    // Clicks are debounced before reaching the shared onClick, which tells the buttons apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.multipleOutput, "field 'multipleOutput' and method 'onClick'");
    target.multipleOutput = Utils.castView(view, R.id.multipleOutput, "field 'multipleOutput'", Button.class);
    multipleOutputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_select_layout, "method 'onClick'");
    allSelectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ToPicActivity target = this.target;
    // Bindings can be released only once; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.title = null;
    target.allSelect = null;
    target.longOutputFigure = null;
    target.multipleOutput = null;

    // Detaching the listeners releases the anonymous classes that capture target.
    longOutputFigureView.setOnClickListener(null);
    longOutputFigureView = null;
    multipleOutputView.setOnClickListener(null);
    multipleOutputView = null;
    backView.setOnClickListener(null);
    backView = null;
    allSelectLayoutView.setOnClickListener(null);
    allSelectLayoutView = null;
  }
}
