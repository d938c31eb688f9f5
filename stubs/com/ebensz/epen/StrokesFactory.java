// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: builds a
// stroke point by point (moveTo starts it, lineTo extends it).
package com.ebensz.epen;

import java.util.ArrayList;
import java.util.List;

public class StrokesFactory {
    private final List<float[]> points = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();

    public void rewind() {
        points.clear();
        times.clear();
    }

    public void moveTo(float x, float y, float pressure, long time) {
        rewind();
        lineTo(x, y, pressure, time);
    }

    public void lineTo(float x, float y, float pressure, long time) {
        points.add(new float[]{x, y, pressure});
        times.add(time);
    }

    public StrokesRenderer getRenderer() {
        int n = points.size();
        float[] xy = new float[n * 2];
        float[] pressures = new float[n];
        long[] eventTimes = new long[n];
        for (int i = 0; i < n; i++) {
            xy[2 * i] = points.get(i)[0];
            xy[2 * i + 1] = points.get(i)[1];
            pressures[i] = points.get(i)[2];
            eventTimes[i] = times.get(i);
        }
        return new StrokesRenderer(new Strokes(xy, pressures, eventTimes), 0, 0);
    }
}
