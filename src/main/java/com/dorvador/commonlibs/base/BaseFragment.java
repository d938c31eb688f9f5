package com.dorvador.commonlibs.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * onCreateView inflates getLayoutResId() and binds the ButterKnife views; once the view exists the
 * hooks run in this order: onInitPresenters (arguments are read there), initView, the data hooks
 * (initData, onDataReady, refresh, onDataLoaded), the listener hooks (onInitListeners, initListeners,
 * setupListeners, initListener), then onLazyLoad if the fragment is visible. A pager page that
 * becomes visible later gets onLazyLoad from setUserVisibleHint.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    private Unbinder unbinder;

    protected abstract int getLayoutResId();

    protected abstract void onInitPresenters();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void onDataLoaded();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitPresenters();
        initView(savedInstanceState);
        initData();
        onDataReady();
        refresh();
        onDataLoaded();
        onInitListeners();
        initListeners();
        setupListeners();
        initListener();
        if (getUserVisibleHint()) {
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected void initData() {
    }

    protected void onDataReady() {
    }

    protected void onInitListeners() {
    }

    protected void initListeners() {
    }

    protected void setupListeners() {
    }

    protected void initListener() {
    }

    protected void onLazyLoad() {
    }

    protected void refresh() {
    }
}
