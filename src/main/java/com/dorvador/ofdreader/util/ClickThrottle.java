/*
 * Lets an action through at most once per second: isThrottled passes, and records the time, only
 * when more than 1000 ms have elapsed since the last pass, so blocked calls don't extend the wait.
 */
package com.dorvador.ofdreader.util;

import java.util.Calendar;

/**
 * 点击限频: 距上次放行超过1000ms才再次放行, 否则视为被限频.
 */
public class ClickThrottle {
    private final static int DEBOUNCE_MS = 1000;
    private long lastTime = 0;
    private String key;

    public ClickThrottle(String key) {
        this.key = key;
    }

    public boolean isThrottled() {
        final long now = Calendar.getInstance().getTimeInMillis();
        // Example: a pass at 5000 ms blocks calls at 5800 and 6000 and lets 6001 through; lastTime
        // starts at 0, so the first call passes.
        if ((now - lastTime) > DEBOUNCE_MS) {
            lastTime = now;
            return false;
        }
        return true;
    }

    public String getKey() {
        return key;
    }
}
