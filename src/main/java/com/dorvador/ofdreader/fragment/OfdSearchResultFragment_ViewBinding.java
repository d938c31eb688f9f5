/*
 * Binds the search result fragment's count text and result list from its layout by id, both
 * required. unbind clears both fields and throws if it is called a second time.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class OfdSearchResultFragment_ViewBinding implements Unbinder {
  private OfdSearchResultFragment fragment;

  @UiThread
  public OfdSearchResultFragment_ViewBinding(OfdSearchResultFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    fragment.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null fragment means unbind already ran; it is cleared before the fields so a repeat call
    // fails fast.
    OfdSearchResultFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mText = null;
    fragment.listView = null;
  }
}
