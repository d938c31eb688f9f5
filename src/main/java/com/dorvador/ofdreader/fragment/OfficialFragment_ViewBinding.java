/*
 * Binds the eighteen TextViews that OfficialFragment fills with metadata, looking each up by its
 * resource id in the inflated layout. unbind clears all of them and may run only once.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;

public class OfficialFragment_ViewBinding implements Unbinder {
  private OfficialFragment fragment;

  /**
   * Must run on the UI thread. Each id is required, so the layout must contain all eighteen views
   * or binding fails at the first one missing, with the quoted field description in the error.
   */
  @UiThread
  public OfficialFragment_ViewBinding(OfficialFragment fragment, View source) {
    this.fragment = fragment;

    fragment.txt_gwbs = Utils.findRequiredViewAsType(source, R.id.txt_gwbs, "field 'txt_gwbs'", TextView.class);
    fragment.txt_wz = Utils.findRequiredViewAsType(source, R.id.txt_wz, "field 'txt_wz'", TextView.class);
    fragment.txt_fh = Utils.findRequiredViewAsType(source, R.id.txt_fh, "field 'txt_fh'", TextView.class);
    fragment.txt_mjhbmqx = Utils.findRequiredViewAsType(source, R.id.txt_mjhbmqx, "field 'txt_mjhbmqx'", TextView.class);
    fragment.txt_jjcd = Utils.findRequiredViewAsType(source, R.id.txt_jjcd, "field 'txt_jjcd'", TextView.class);
    fragment.txt_fwjgbz = Utils.findRequiredViewAsType(source, R.id.txt_fwjgbz, "field 'txt_fwjgbz'", TextView.class);
    fragment.txt_fwzh = Utils.findRequiredViewAsType(source, R.id.txt_fwzh, "field 'txt_fwzh'", TextView.class);
    fragment.txt_qfr = Utils.findRequiredViewAsType(source, R.id.txt_qfr, "field 'txt_qfr'", TextView.class);
    fragment.txt_bt = Utils.findRequiredViewAsType(source, R.id.txt_bt, "field 'txt_bt'", TextView.class);
    fragment.txt_zsjg = Utils.findRequiredViewAsType(source, R.id.txt_zsjg, "field 'txt_zsjg'", TextView.class);
    fragment.txt_fjsm = Utils.findRequiredViewAsType(source, R.id.txt_fjsm, "field 'txt_fjsm'", TextView.class);
    fragment.txt_fwjghqfrsm = Utils.findRequiredViewAsType(source, R.id.txt_fwjghqfrsm, "field 'txt_fwjghqfrsm'", TextView.class);
    fragment.txt_cwrq = Utils.findRequiredViewAsType(source, R.id.txt_cwrq, "field 'txt_cwrq'", TextView.class);
    fragment.txt_fz = Utils.findRequiredViewAsType(source, R.id.txt_fz, "field 'txt_fz'", TextView.class);
    fragment.txt_csjg = Utils.findRequiredViewAsType(source, R.id.txt_csjg, "field 'txt_csjg'", TextView.class);
    fragment.txt_yfjg = Utils.findRequiredViewAsType(source, R.id.txt_yfjg, "field 'txt_yfjg'", TextView.class);
    fragment.txt_yfrq = Utils.findRequiredViewAsType(source, R.id.txt_yfrq, "field 'txt_yfrq'", TextView.class);
    fragment.txt_fbcc = Utils.findRequiredViewAsType(source, R.id.txt_fbcc, "field 'txt_fbcc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment reference is the bound flag. Once it is cleared, a second unbind throws instead
    // of nulling the fields again.
    OfficialFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    // Nulling the fields keeps the fragment from retaining the old view hierarchy. Any later use
    // of these fields before binding again would find null.
    fragment.txt_gwbs = null;
    fragment.txt_wz = null;
    fragment.txt_fh = null;
    fragment.txt_mjhbmqx = null;
    fragment.txt_jjcd = null;
    fragment.txt_fwjgbz = null;
    fragment.txt_fwzh = null;
    fragment.txt_qfr = null;
    fragment.txt_bt = null;
    fragment.txt_zsjg = null;
    fragment.txt_fjsm = null;
    fragment.txt_fwjghqfrsm = null;
    fragment.txt_cwrq = null;
    fragment.txt_fz = null;
    fragment.txt_csjg = null;
    fragment.txt_yfjg = null;
    fragment.txt_yfrq = null;
    fragment.txt_fbcc = null;
  }
}
