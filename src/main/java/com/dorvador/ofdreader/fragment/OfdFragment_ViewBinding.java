/*
 * Binds the views OfdFragment needs from its inflated layout into the fragment's fields, and
 * routes taps on eleven of them to the fragment's single onClick handler. The constructor looks up
 * each view by resource id in the source hierarchy and casts it to the widget type the fragment
 * field declares. For each clickable view, this object keeps its own reference so that unbind can
 * later detach the listener. Construction must run on the UI thread once the layout exists. unbind
 * may run only once: it clears the fragment reference first, so a second call throws.
 */
package com.dorvador.ofdreader.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.widget.BatteryView;
import com.dorvador.ofdview.OFDView;

public class OfdFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: non-null from construction until unbind, and unbind refuses to run
   * again once it is null.
   */
  private OfdFragment fragment;

  /**
   * This field and the ten like it below hold only the views that got a click listener, so unbind
   * can remove those listeners; the fragment's own fields are cleared separately.
   */
  private View pageNbView;

  private View checkEraserView;

  private View penWidthView;

  private View backView;

  private View searchView;

  private View bookmarkView;

  private View shareView;

  private View sealHintLayoutView;

  private View closeView;

  private View gobackVoiceView;

  private View multiwindowView;

  /**
   * Each lookup uses Utils.findRequiredView or findRequiredViewAsType, which fail immediately if
   * the id is absent from source, so a layout missing any of these ids cannot be bound at all; the
   * quoted description ends up in that error message.
   */
  @UiThread
  public OfdFragment_ViewBinding(final OfdFragment fragment, View source) {
    this.fragment = fragment;

    fragment.text_page = Utils.findRequiredViewAsType(source, R.id.text_page, "field 'text_page'", TextView.class);
    View view;
    // The view is fetched untyped first because the same reference is needed three times: cast
    // into the fragment field, stored here for unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.page_nb, "field 'mPageNb' and method 'onClick'");
    fragment.mPageNb = Utils.castView(view, R.id.page_nb, "field 'mPageNb'", TextView.class);
    pageNbView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same fragment.onClick with the tapped view, so the
        // fragment must tell the buttons apart by the view's id.
        fragment.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_pen_eraser, "field 'mCheckEraser' and method 'onClick'");
    fragment.mCheckEraser = Utils.castView(view, R.id.check_pen_eraser, "field 'mCheckEraser'", CheckBox.class);
    checkEraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_pen_width, "field 'mImagePenWidth' and method 'onClick'");
    fragment.mImagePenWidth = Utils.castView(view, R.id.set_pen_width, "field 'mImagePenWidth'", ImageView.class);
    penWidthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    fragment.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "field 'mSearch' and method 'onClick'");
    fragment.mSearch = Utils.castView(view, R.id.search, "field 'mSearch'", LinearLayout.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookmark, "field 'mBookmark' and method 'onClick'");
    fragment.mBookmark = Utils.castView(view, R.id.bookmark, "field 'mBookmark'", LinearLayout.class);
    bookmarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
    // Bound with no listener, so unbind only has to null it, with no listener to detach.
    fragment.imgBookMark = Utils.findRequiredViewAsType(source, R.id.img_bookbark, "field 'imgBookMark'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.share, "field 'mShare' and method 'onClick'");
    fragment.mShare = Utils.castView(view, R.id.share, "field 'mShare'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
    // These containers and the widgets in the later display-only lines are looked up and cast in
    // one step, because they take no click listener.
    fragment.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", RelativeLayout.class);
    fragment.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", LinearLayout.class);
    fragment.txtFileName = Utils.findRequiredViewAsType(source, R.id.txt_filename, "field 'txtFileName'", TextView.class);
    fragment.topMainLayout = Utils.findRequiredViewAsType(source, R.id.top_main_layout, "field 'topMainLayout'", RelativeLayout.class);
    fragment.mOfdView = Utils.findRequiredViewAsType(source, R.id.ofdView, "field 'mOfdView'", OFDView.class);
    fragment.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    fragment.mControlSearchLayout = Utils.findRequiredViewAsType(source, R.id.control_search_layout, "field 'mControlSearchLayout'", FrameLayout.class);
    fragment.mControlOfdAnnotationLayout = Utils.findRequiredViewAsType(source, R.id.control_ofd_annotation_layout, "field 'mControlOfdAnnotationLayout'", RelativeLayout.class);
    fragment.mControlVoiceLayout = Utils.findRequiredViewAsType(source, R.id.control_voice_layout, "field 'mControlVoiceLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.seal_hint_layout, "field 'mSealHintLayout' and method 'onClick'");
    fragment.mSealHintLayout = Utils.castView(view, R.id.seal_hint_layout, "field 'mSealHintLayout'", LinearLayout.class);
    sealHintLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
    fragment.mNetworkFileLayout = Utils.findRequiredViewAsType(source, R.id.network_file_layout, "field 'mNetworkFileLayout'", RelativeLayout.class);
    fragment.mControlReviseLayout = Utils.findRequiredViewAsType(source, R.id.control_revise_layout, "field 'mControlReviseLayout'", LinearLayout.class);
    fragment.mControlReviseTopLayout = Utils.findRequiredViewAsType(source, R.id.control_revise_top_layout, "field 'mControlReviseTopLayout'", RelativeLayout.class);
    // The close button gets the same forwarding listener as the others; only its cast target,
    // ImageView, differs from the layout-typed buttons.
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onClick'");
    fragment.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
    fragment.mHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'mHint'", TextView.class);
    fragment.sealDetail = Utils.findRequiredViewAsType(source, R.id.seal_detail, "field 'sealDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gobackVoice, "field 'gobackVoice' and method 'onClick'");
    fragment.gobackVoice = Utils.castView(view, R.id.gobackVoice, "field 'gobackVoice'", TextView.class);
    gobackVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
    // Status-bar widgets (battery, clock, window count) are bound here for the fragment to update;
    // multiwindowCount is display-only, while multiwindow below is clickable.
    fragment.status_height = Utils.findRequiredViewAsType(source, R.id.status_height, "field 'status_height'", LinearLayout.class);
    fragment.batteryView = Utils.findRequiredViewAsType(source, R.id.batteryView, "field 'batteryView'", BatteryView.class);
    fragment.mTextClock = Utils.findRequiredViewAsType(source, R.id.textClock, "field 'mTextClock'", TextClock.class);
    fragment.multiwindowCount = Utils.findRequiredViewAsType(source, R.id.multiwindowCount, "field 'multiwindowCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.multiwindow, "field 'multiwindow' and method 'onClick'");
    fragment.multiwindow = Utils.castView(view, R.id.multiwindow, "field 'multiwindow'", LinearLayout.class);
    multiwindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OfdFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before any other work, so a repeated or re-entrant call hits the exception above
    // instead of touching fields that are already null.
    this.fragment = null;

    // Nulling every bound field stops the fragment from holding the destroyed view hierarchy alive
    // after its view is torn down.
    fragment.text_page = null;
    fragment.mPageNb = null;
    fragment.mCheckEraser = null;
    fragment.mImagePenWidth = null;
    fragment.mBack = null;
    fragment.mSearch = null;
    fragment.mBookmark = null;
    fragment.imgBookMark = null;
    fragment.mShare = null;
    fragment.mTopLayout = null;
    fragment.mTopBar = null;
    fragment.txtFileName = null;
    fragment.topMainLayout = null;
    fragment.mOfdView = null;
    fragment.mBottomLayout = null;
    fragment.mControlSearchLayout = null;
    fragment.mControlOfdAnnotationLayout = null;
    fragment.mControlVoiceLayout = null;
    fragment.mSealHintLayout = null;
    fragment.mNetworkFileLayout = null;
    fragment.mControlReviseLayout = null;
    fragment.mControlReviseTopLayout = null;
    fragment.mClose = null;
    fragment.mHint = null;
    fragment.sealDetail = null;
    fragment.gobackVoice = null;
    fragment.status_height = null;
    fragment.batteryView = null;
    fragment.mTextClock = null;
    fragment.multiwindowCount = null;
    fragment.multiwindow = null;

    // Removing each listener breaks the link from the view back to the fragment through the
    // anonymous listener, and nulling the stored view drops this object's own reference.
    pageNbView.setOnClickListener(null);
    pageNbView = null;
    checkEraserView.setOnClickListener(null);
    checkEraserView = null;
    penWidthView.setOnClickListener(null);
    penWidthView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    bookmarkView.setOnClickListener(null);
    bookmarkView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    sealHintLayoutView.setOnClickListener(null);
    sealHintLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    gobackVoiceView.setOnClickListener(null);
    gobackVoiceView = null;
    multiwindowView.setOnClickListener(null);
    multiwindowView = null;
  }
}
