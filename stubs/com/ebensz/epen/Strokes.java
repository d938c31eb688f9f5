// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: the points of
// a stroke (x,y pairs) with a pressure and a time per point.
package com.ebensz.epen;

import android.graphics.Matrix;

public class Strokes {
    private final float[] points;
    private final float[] pressures;
    private final long[] eventTimes;

    public Strokes(float[] points, float[] pressures, long[] eventTimes) {
        this.points = points;
        this.pressures = pressures;
        this.eventTimes = eventTimes;
    }

    public float[] getPoints() {
        return points;
    }

    public float[] getPressures() {
        return pressures;
    }

    public long[] getEventTimes() {
        return eventTimes;
    }

    public int getPointCount() {
        return pressures.length;
    }

    public void offset(float dx, float dy) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            points[i] += dx;
            points[i + 1] += dy;
        }
    }

    public void transform(Matrix matrix) {
        matrix.mapPoints(points);
    }
}
