/*
 * Butter Knife binding for the privacy statement screen: it looks up the web view, title, loading
 * layout and loading image into the activity's fields and sends back-button taps to its onClick.
 * unbind clears those fields and the listener and can be called only once.
 */
package com.dorvador.ofdreader.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class PrivacyStatementActivity_ViewBinding implements Unbinder {
  private PrivacyStatementActivity target;

  /**
   * Held only so unbind can remove the back button's listener.
   */
  private View viewBack;

  @UiThread
  public PrivacyStatementActivity_ViewBinding(PrivacyStatementActivity target) {
    // Resolves views from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyStatementActivity_ViewBinding(final PrivacyStatementActivity target, View source) {
    this.target = target;

    View view;
    // Throws if an id is missing or the view has the wrong type; the message names the field.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.headingTitle = Utils.findRequiredViewAsType(source, R.id.headingTitle, "field 'headingTitle'", TextView.class);
    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'loadLayout'", LinearLayout.class);
    target.loadImg = Utils.findRequiredViewAsType(source, R.id.loadImg, "field 'loadImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    // Debounced, so taps arriving before the previous one is handled are ignored.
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
    PrivacyStatementActivity target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.headingTitle = null;
    target.loadLayout = null;
    target.loadImg = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
