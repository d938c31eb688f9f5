/*
 * Plain stand-in for the native pen module (libpenarith, not to be had here). It does none of the
 * native smoothing: each pen event comes back to the listener as one circle at the touch point, with
 * the pen's half width as its radius, and no estimated circles.
 */
package com.dorvador.penarith;

import java.util.ArrayList;

public class PenArith {

    public interface NativePenListener {
        void a(int action, ArrayList<NCircle> originalArrayList, ArrayList<NCircle> estArrayList);
    }

    private NativePenListener listener;

    public void setNativePenListener(NativePenListener listener) {
        this.listener = listener;
    }

    public void penEvent(float x, float y, float width, int action, int textureIndex, boolean tilt,
                         float velocityFactor, float pressure, boolean velocity, float ovalRatio,
                         float pressureScale, float alphaScale, boolean pressureEnabled, float scale) {
        if (listener == null) {
            return;
        }
        NCircle circle = new NCircle();
        circle.action = action;
        circle.x = x;
        circle.y = y;
        circle.r = width / 2;
        circle.textureIndex = textureIndex;
        circle.ovalRatio = ovalRatio;
        ArrayList<NCircle> circles = new ArrayList<>();
        circles.add(circle);
        listener.a(action, circles, new ArrayList<NCircle>());
    }

    public void destoryObject() {
        listener = null;
    }
}
