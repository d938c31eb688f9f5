/*
 * Copies views from an inflated annotation-settings layout into fields of an AnnotationSetDialog
 * and gives seven views click listeners that all call the dialog's single onClick. The constructor
 * must run before the dialog reads any of those fields. unbind reverses the work: it clears the
 * fields, detaches the listeners and drops the dialog reference, and it may succeed only once. The
 * class keeps its own reference to each clickable view so that unbind can detach listeners even
 * after the dialog's fields are nulled.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.commonlibs.widget.wheelpicker.WheelPicker;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.widget.GridViewForScrollView;

public class AnnotationSetDialog_ViewBinding implements Unbinder {
  /**
   * Dialog being bound; set to null by unbind, which also marks the bindings as cleared for any
   * later call.
   */
  private AnnotationSetDialog target;

  /**
   * This field and the six like it below hold the raw clicked views only so unbind can remove
   * their listeners; the dialog's own fields may hold the same view under a cast type.
   */
  private View boldView;

  private View italicView;

  private View underlineView;

  private View switchStrokeView;

  private View signPenWidthView;

  private View softPenWidthView;

  private View dialogCloseView;

  /**
   * Every lookup is required: a view missing from the layout, or one of the wrong class, makes
   * ButterKnife throw, and the quoted string names the field or method in that error.
   */
  @UiThread
  public AnnotationSetDialog_ViewBinding(AnnotationSetDialog target, View source) {
    this.target = target;

    // Reused for each clickable view, because one lookup both fills a dialog field and gets a
    // listener.
    View view;
    target.mLw = Utils.findRequiredViewAsType(source, R.id.lw, "field 'mLw'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mColorLayout = Utils.findRequiredViewAsType(source, R.id.color_layout, "field 'mColorLayout'", LinearLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridViewForScrollView.class);
    target.mAlphaGridView = Utils.findRequiredViewAsType(source, R.id.alpha_gridView, "field 'mAlphaGridView'", GridViewForScrollView.class);
    target.lineGridView = Utils.findRequiredViewAsType(source, R.id.line_gridView, "field 'lineGridView'", GridViewForScrollView.class);
    target.arrowGridView = Utils.findRequiredViewAsType(source, R.id.arrow_gridView, "field 'arrowGridView'", GridViewForScrollView.class);
    target.mLineWidthLayout = Utils.findRequiredViewAsType(source, R.id.line_width_layout, "field 'mLineWidthLayout'", LinearLayout.class);
    target.mSetFontStyle = Utils.findRequiredViewAsType(source, R.id.set_font_style, "field 'mSetFontStyle'", LinearLayout.class);
    target.lineTypeLayout = Utils.findRequiredViewAsType(source, R.id.lineTypeLayout, "field 'lineTypeLayout'", LinearLayout.class);
    target.arrowTypeLayout = Utils.findRequiredViewAsType(source, R.id.arrowTypeLayout, "field 'arrowTypeLayout'", LinearLayout.class);
    target.penWidthLayout = Utils.findRequiredViewAsType(source, R.id.penWidthLayout, "field 'penWidthLayout'", LinearLayout.class);
    target.alphaPenLine = Utils.findRequiredViewAsType(source, R.id.alphaPenLine, "field 'alphaPenLine'", LinearLayout.class);
    target.penAlphaColorText = Utils.findRequiredViewAsType(source, R.id.penAlphaColorText, "field 'penAlphaColorText'", TextView.class);
    target.penSeekBarMM = Utils.findRequiredViewAsType(source, R.id.penSeekBarMM, "field 'penSeekBarMM'", TextView.class);
    // Clickable views take four steps: find as a plain View, cast into the dialog field, remember
    // the raw view here, then attach a listener.
    view = Utils.findRequiredView(source, R.id.bold, "field 'bold' and method 'onClick'");
    target.bold = Utils.castView(view, R.id.bold, "field 'bold'", TextView.class);
    boldView = view;
    // ButterKnife's debouncing listener ignores a second click that comes before the first has
    // been handled, so a fast double tap reaches the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick, so the dialog has to tell sources apart by the
        // clicked view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.italic, "field 'italic' and method 'onClick'");
    target.italic = Utils.castView(view, R.id.italic, "field 'italic'", TextView.class);
    italicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.underline, "field 'underline' and method 'onClick'");
    target.underline = Utils.castView(view, R.id.underline, "field 'underline'", TextView.class);
    underlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFontSizeLayout = Utils.findRequiredViewAsType(source, R.id.fontSizeLayout, "field 'mFontSizeLayout'", LinearLayout.class);
    target.mRotateLayout = Utils.findRequiredViewAsType(source, R.id.rotateLayout, "field 'mRotateLayout'", LinearLayout.class);
    target.rotateHorizontal = Utils.findRequiredViewAsType(source, R.id.rotate_horizontal, "field 'rotateHorizontal'", LinearLayout.class);
    target.rotateVertical = Utils.findRequiredViewAsType(source, R.id.rotate_vertical, "field 'rotateVertical'", LinearLayout.class);
    target.fontWheel = Utils.findRequiredViewAsType(source, R.id.fontWheel, "field 'fontWheel'", WheelPicker.class);
    target.mFontSize = Utils.findRequiredViewAsType(source, R.id.font_size, "field 'mFontSize'", TextView.class);
    target.mDroplayout = Utils.findRequiredViewAsType(source, R.id.droplayout, "field 'mDroplayout'", LinearLayout.class);
    // switchStroke is bound with a click listener, while switchFill further down is bound only as
    // a field and gets none here.
    view = Utils.findRequiredView(source, R.id.switch_stroke, "field 'switchStroke' and method 'onClick'");
    target.switchStroke = Utils.castView(view, R.id.switch_stroke, "field 'switchStroke'", SwitchCompat.class);
    switchStrokeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.alphaLayout = Utils.findRequiredViewAsType(source, R.id.alphaLayout, "field 'alphaLayout'", LinearLayout.class);
    // No listener is attached, so this switch reaches onClick only if the dialog wires it itself.
    target.switchFill = Utils.findRequiredViewAsType(source, R.id.switch_fill, "field 'switchFill'", SwitchCompat.class);
    target.penGroup = Utils.findRequiredViewAsType(source, R.id.penGroup, "field 'penGroup'", RadioGroup.class);
    target.writePenThickness = Utils.findRequiredViewAsType(source, R.id.writePenThickness, "field 'writePenThickness'", LinearLayout.class);
    target.penSeekBar = Utils.findRequiredViewAsType(source, R.id.pen_seek_bar, "field 'penSeekBar'", SeekBar.class);
    target.penAlphaColorseekBar = Utils.findRequiredViewAsType(source, R.id.penAlphaColorseekBar, "field 'penAlphaColorseekBar'", SeekBar.class);
    target.pencil = Utils.findRequiredViewAsType(source, R.id.pencil, "field 'pencil'", RadioButton.class);
    target.pen = Utils.findRequiredViewAsType(source, R.id.pen, "field 'pen'", RadioButton.class);
    target.waterColorPen = Utils.findRequiredViewAsType(source, R.id.waterColorPen, "field 'waterColorPen'", RadioButton.class);
    // signPenWidth and softPenWidth are layouts, not buttons, yet still route taps to onClick.
    view = Utils.findRequiredView(source, R.id.signPenWidth, "field 'signPenWidth' and method 'onClick'");
    target.signPenWidth = Utils.castView(view, R.id.signPenWidth, "field 'signPenWidth'", LinearLayout.class);
    signPenWidthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.softPenWidth, "field 'softPenWidth' and method 'onClick'");
    target.softPenWidth = Utils.castView(view, R.id.softPenWidth, "field 'softPenWidth'", LinearLayout.class);
    softPenWidthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.penAlpha = Utils.findRequiredViewAsType(source, R.id.penAlpha, "field 'penAlpha'", ImageView.class);
    target.penWidth = Utils.findRequiredViewAsType(source, R.id.penWidth, "field 'penWidth'", ImageView.class);
    target.setFontStyleLayout = Utils.findRequiredViewAsType(source, R.id.setFontStyleLayout, "field 'setFontStyleLayout'", LinearLayout.class);
    target.alphaSeekBar = Utils.findRequiredViewAsType(source, R.id.alphaSeekBar, "field 'alphaSeekBar'", SeekBar.class);
    target.mOvalAlphaText = Utils.findRequiredViewAsType(source, R.id.OvalAlphaText, "field 'mOvalAlphaText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.fillSwitchLayout = Utils.findRequiredViewAsType(source, R.id.fillSwitchLayout, "field 'fillSwitchLayout'", LinearLayout.class);
    // Only a listener is bound for dialog_close; the dialog gets no field for it, so unbind clears
    // just the saved view.
    view = Utils.findRequiredView(source, R.id.dialog_close, "method 'onClick'");
    dialogCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the target reference first so a second call fails at once, then nulls every dialog
   * field and detaches each listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    AnnotationSetDialog target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the views be collected while the dialog object itself may still be alive.
    target.mLw = null;
    target.mSeekBar = null;
    target.mColorLayout = null;
    target.gridView = null;
    target.mAlphaGridView = null;
    target.lineGridView = null;
    target.arrowGridView = null;
    target.mLineWidthLayout = null;
    target.mSetFontStyle = null;
    target.lineTypeLayout = null;
    target.arrowTypeLayout = null;
    target.penWidthLayout = null;
    target.alphaPenLine = null;
    target.penAlphaColorText = null;
    target.penSeekBarMM = null;
    target.bold = null;
    target.italic = null;
    target.underline = null;
    target.mFontSizeLayout = null;
    target.mRotateLayout = null;
    target.rotateHorizontal = null;
    target.rotateVertical = null;
    target.fontWheel = null;
    target.mFontSize = null;
    target.mDroplayout = null;
    target.switchStroke = null;
    target.alphaLayout = null;
    target.switchFill = null;
    target.penGroup = null;
    target.writePenThickness = null;
    target.penSeekBar = null;
    target.penAlphaColorseekBar = null;
    target.pencil = null;
    target.pen = null;
    target.waterColorPen = null;
    target.signPenWidth = null;
    target.softPenWidth = null;
    target.penAlpha = null;
    target.penWidth = null;
    target.setFontStyleLayout = null;
    target.alphaSeekBar = null;
    target.mOvalAlphaText = null;
    target.title = null;
    target.fillSwitchLayout = null;

    // Each anonymous listener captures the dialog, so removing them keeps the views from holding
    // the dialog after unbinding.
    boldView.setOnClickListener(null);
    boldView = null;
    italicView.setOnClickListener(null);
    italicView = null;
    underlineView.setOnClickListener(null);
    underlineView = null;
    switchStrokeView.setOnClickListener(null);
    switchStrokeView = null;
    signPenWidthView.setOnClickListener(null);
    signPenWidthView = null;
    softPenWidthView.setOnClickListener(null);
    softPenWidthView = null;
    dialogCloseView.setOnClickListener(null);
    dialogCloseView = null;
  }
}
