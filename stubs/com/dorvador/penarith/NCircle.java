/*
 * Stand-in for the native pen module's circle (com.dorvador.penarith, not to be had here): one point
 * of a stroke as PenArith reports it.
 */
package com.dorvador.penarith;

import android.graphics.RectF;

public class NCircle {
    public int action;
    public int page;
    public float x;
    public float y;
    public float r;
    public float alpha = 1;
    public float degree;
    public int textureIndex;
    public float ovalRatio = 1;

    public RectF getRectF() {
        return new RectF(x - r, y - r, x + r, y + r);
    }
}
