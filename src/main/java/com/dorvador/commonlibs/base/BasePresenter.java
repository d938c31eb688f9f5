package com.dorvador.commonlibs.base;

import android.content.Context;

/**
 * A presenter holds the view it drives; subclasses keep the context themselves where they need it.
 */
public abstract class BasePresenter<V> {

    protected V view;

    public BasePresenter(V view, Context context) {
        this.view = view;
    }
}
