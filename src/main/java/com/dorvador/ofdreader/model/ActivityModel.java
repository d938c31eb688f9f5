package com.dorvador.ofdreader.model;

import android.app.Activity;

/**
 * An activity in one of the application's activity groups; finish says whether finishing the
 * group finishes it.
 */
public class ActivityModel {
    private Activity activity;
    private boolean finish;

    public ActivityModel(Activity activity, boolean finish) {
        this.activity = activity;
        this.finish = finish;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isFinish() {
        return finish;
    }
}
