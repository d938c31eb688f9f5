package com.dorvador.ofdreader.util;

import android.app.Activity;

/**
 * The hook through which a screen's presenters are attached. The screens that call it build
 * their presenters themselves, so there is nothing to attach.
 */
public class PresenterInjector {

    public static void inject(Activity activity) {
    }
}
