/*
 * Keeps one process-wide stack of activities, reached through a lazily created singleton, so that
 * activities can be checked, finished one at a time or finished all together. Callers must push
 * each activity themselves. finishActivity and finishAll both hide the soft keyboard, finish the
 * activity and then drop it from the stack, so an activity leaves the stack only when it is
 * finished through this class.
 */
package com.dorvador.ofdreader.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Stack;

public class ActivityStack {

    private Stack<Activity> activities = new Stack<>();

    /**
     * Holder idiom: the JVM creates instance on the first getInstance call, with class
     * initialization giving thread-safe creation without explicit locking.
     */
    private static class InstanceHolder {

        private static final ActivityStack instance = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return InstanceHolder.instance;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public <T extends Activity> boolean isActivityRunning(Class<T> t){
        // only the first activity of the given class is checked
        for (Activity activity : activities) {
            if(t.getName().equals(activity.getClass().getName())){
                // True unless the activity is both destroyed and finishing.
                return !activity.isDestroyed()||!activity.isFinishing();
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void finishActivity(Activity activity) {
        hideKeyboard(activity);
        activity.finish();
        activities.remove(activity);
    }

    public void finishAll() {
        Activity activity;
        for (int i = 0, j = activities.size(); i < j; i++) {
            activity = activities.get(i);
            hideKeyboard(activity);
            activity.finish();
        }
        // Cleared after the loop rather than removed inside it, so the loop's cached size stays
        // valid.
        activities.clear();
    }

}
