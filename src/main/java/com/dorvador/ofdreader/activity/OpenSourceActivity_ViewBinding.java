/*
 * Connects OpenSourceActivity to its layout. The webView field is filled from the webView view,
 * and clicks on the back view go to the activity's onClick through a debouncing listener that
 * drops rapid repeat clicks. The back view is kept so that unbind can remove its listener. unbind
 * also clears webView and throws if the bindings were already cleared.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class OpenSourceActivity_ViewBinding implements Unbinder {
  private OpenSourceActivity target;

  private View backView;

  @UiThread
  public OpenSourceActivity_ViewBinding(OpenSourceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenSourceActivity_ViewBinding(final OpenSourceActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    View view;
    // The description string appears in the error thrown when no view with this id exists under
    // source.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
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
    OpenSourceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
