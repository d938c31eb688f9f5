/*
 * Common base for the reader's fragments. Each instance is registered with the application
 * singleton through addView in onCreate, and removed through removeView in onDestroy before the
 * parent's teardown. The class also takes part in day-night theme changes, and its empty hooks are
 * defaults for subclasses.
 */
package com.dorvador.ofdreader.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorvador.ofdreader.OfdReaderApplication;

import callback.DayNightAware;

public abstract class BaseFragment extends com.dorvador.commonlibs.base.BaseFragment implements DayNightAware {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OfdReaderApplication.getInstance().addView(this);
    }

    @Override
    public void onDestroy() {
        OfdReaderApplication.getInstance().removeView(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        // Zero names no layout; subclasses that show views return their own layout id.
        return 0;
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void applyDayNightTheme() {
        // The fragment's views are inflated with its activity's theme, which the activity applies.
    }
}
