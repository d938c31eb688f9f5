package com.dorvador.ofdreader.util;

import android.app.Activity;

/**
 * Called from a screen's onInitPresenters to set up its presenters. The one screen that calls it
 * (MultitaskThumbnailActivity) keeps no presenter, so there is nothing to set up.
 */
public final class PresenterInjector {
    private PresenterInjector() {
    }

    public static void inject(Activity activity) {
    }
}
