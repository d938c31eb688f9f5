package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A user's touch on a control where it stands on the screen, for the job tests. */
public final class Screen {
    private Screen() {
    }

    /**
     * A finger down and up at the middle of the control, handed to its window's root, so that
     * whatever is drawn on top there takes the touch. Fails if the control is not shown, has no size
     * or lies outside its window.
     */
    public static void touch(View control) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(control + " is not shown", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        View root = control.getRootView();
        assertTrue(control + " lies outside its window", x < root.getWidth() && y < root.getHeight() && x >= 0 && y >= 0);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pixels other than white a view draws within 4 px of a place on it. */
    public static int inkAround(View view, float x, float y) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        int ink = 0;
        for (int i = (int) x - 4; i <= x + 4; i++) {
            for (int j = (int) y - 4; j <= y + 4; j++) {
                ink += shown.getPixel(i, j) != Color.WHITE ? 1 : 0;
            }
        }
        return ink;
    }
}
