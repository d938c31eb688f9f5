/*
 * Binds the six controls of VoiceControlPanelFragment and routes clicks on five of them to
 * target.onClick through DebouncingOnClickListener. cvPlayOrSuspend is bound as a field only,
 * because the fragment sets its own check listener on it. unbind clears the fields, removes the
 * click listeners and drops the held view references. It may run only once; a second call throws
 * IllegalStateException.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class VoiceControlPanelFragment_ViewBinding implements Unbinder {
  private VoiceControlPanelFragment target;

  /**
   * Each clickable view is kept so that unbind can remove its listener later.
   */
  private View viewPrevious;

  private View viewNext;

  private View viewSlow;

  private View viewQuick;

  private View viewRepeat;

  @UiThread
  public VoiceControlPanelFragment_ViewBinding(final VoiceControlPanelFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and castView throws when the view is not the
    // expected type; the same view then gets the click listener.
    view = Utils.findRequiredView(source, R.id.previous, "field 'cvPrevious' and method 'onClick'");
    target.cvPrevious = Utils.castView(view, R.id.previous, "field 'cvPrevious'", ImageButton.class);
    viewPrevious = view;
    // The debouncing listener ignores a click that comes before it has re-enabled itself after the
    // last one, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'cvNext' and method 'onClick'");
    target.cvNext = Utils.castView(view, R.id.next, "field 'cvNext'", ImageButton.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound without a click listener; play and pause come from the check listener set in
    // onCreateView.
    target.cvPlayOrSuspend = Utils.findRequiredViewAsType(source, R.id.playOrSuspend, "field 'cvPlayOrSuspend'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.slow, "field 'cvSlow' and method 'onClick'");
    target.cvSlow = Utils.castView(view, R.id.slow, "field 'cvSlow'", TextView.class);
    viewSlow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quick, "field 'cvQuick' and method 'onClick'");
    target.cvQuick = Utils.castView(view, R.id.quick, "field 'cvQuick'", TextView.class);
    viewQuick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.repeatedly, "field 'cvRepeat' and method 'onClick'");
    target.cvRepeat = Utils.castView(view, R.id.repeatedly, "field 'cvRepeat'", CheckBox.class);
    viewRepeat = view;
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
    VoiceControlPanelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views that are being torn down.
    target.cvPrevious = null;
    target.cvNext = null;
    target.cvPlayOrSuspend = null;
    target.cvSlow = null;
    target.cvQuick = null;
    target.cvRepeat = null;

    // Removing each listener means the views no longer reach the fragment through the anonymous
    // listeners that capture target.
    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewSlow.setOnClickListener(null);
    viewSlow = null;
    viewQuick.setOnClickListener(null);
    viewQuick = null;
    viewRepeat.setOnClickListener(null);
    viewRepeat = null;
  }
}
