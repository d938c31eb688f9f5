/*
 * Sets up the dialog fragments in this package: onCreate applies the MyDialog style and
 * onCreateView inflates the layout each subclass names. onViewCreated binds views with
 * ButterKnife, applies the immersion bar unless a subclass turns it off, then calls beforeInit,
 * initView and afterInit in that order. onStart makes the dialog close on an outside touch and
 * stores its window and screen size for subclasses; a configuration change refreshes the size.
 * onDestroy releases the view bindings.
 */
package com.dorvador.ofdreader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import annotations.NotNullAnnotation;
import annotations.ParamAnnotation;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.ActivityStack;
import com.dorvador.ofdreader.util.OfdUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onViewCreated and released in onDestroy.
     */
    private Unbinder unbinder;
    protected Activity activity;
    protected View rootView;
    protected Window window;

    /**
     * Filled from the dialog window in onStart and again on each configuration change.
     */
    public Integer[] windowInsets;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context has to be an Activity, or this cast throws.
        activity = (Activity) context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        windowInsets = OfdUtils.getRealScreenSize(window);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before the dialog is created, for the style to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);
    }

    @ParamAnnotation
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @ParamAnnotation ViewGroup container, @ParamAnnotation Bundle savedInstanceState) {
        // Not attached to container; the fragment attaches the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any open keyboard in the host activity when the dialog's views go away.
        ActivityStack.getInstance().hideKeyboard(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        // The window exists only once the dialog does; subclasses must call super.onStart before
        // using it.
        window = dialog.getWindow();
        windowInsets = OfdUtils.getRealScreenSize(window);
    }

    @Override
    public void onViewCreated(@NotNullAnnotation View view, @ParamAnnotation Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before the init hooks so bound fields are ready inside initView.
        unbinder = ButterKnife.bind(this, view);
        if (useImmersionBar()) {
            applyImmersionBar();
        }
        beforeInit();
        initView();
        afterInit();
    }

    /**
     * Subclasses return false to skip applyImmersionBar.
     */
    protected boolean useImmersionBar() {
        return true;
    }

    protected void applyImmersionBar() {
        ImmersionBar.with(this)
                .init();
    }

    protected void beforeInit() {

    }

    protected void initView() {

    }

    protected void afterInit() {

    }
}
