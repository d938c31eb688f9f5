package com.dorvador.commonlibs.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets getLayoutResId()'s layout, binds the ButterKnife views, then calls the hooks in this order:
 * parseArgumentsFromIntent, onInitPresenters, onPresenterReady, initView, the data hooks
 * (initData, onInitData, loadData, onLoadData), the listener hooks (initListener, initListeners,
 * onSetupListeners), refreshView and onPostInit. The screens use different names for the same
 * step, so each name is called once; all but the first three are empty here.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    protected abstract int getLayoutResId();

    protected abstract void onInitPresenters();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        unbinder = ButterKnife.bind(this);
        parseArgumentsFromIntent(getIntent());
        onInitPresenters();
        onPresenterReady();
        initView(savedInstanceState);
        initData();
        onInitData();
        loadData();
        onLoadData();
        initListener();
        initListeners();
        onSetupListeners();
        refreshView();
        onPostInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    protected void parseArgumentsFromIntent(Intent intent) {
    }

    protected void onPresenterReady() {
    }

    protected void initData() {
    }

    protected void onInitData() {
    }

    protected void loadData() {
    }

    protected void onLoadData() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void onSetupListeners() {
    }

    protected void refreshView() {
    }

    protected void onPostInit() {
    }

    public Context getContext() {
        return this;
    }
}
