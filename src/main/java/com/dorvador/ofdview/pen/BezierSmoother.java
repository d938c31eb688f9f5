/*
 * Smooths a stream of pen samples into quadratic Bezier segments. Each segment starts and ends at
 * midpoints between consecutive samples and uses the sample between them as its control point.
 * reset seeds the first segment from two samples, each push slides the window one sample forward,
 * and flush closes the last segment toward the final sample. length and pointAt then measure and
 * sample the current segment, and pick maps a sample to page coordinates through the view. Before
 * the first reset, all four circles are zero, so a push at that point starts from the origin.
 */
package com.dorvador.ofdview.pen;

import com.dorvador.ofdview.OFDView;

public class BezierSmoother {
    private Circle control1 = new Circle();
    private Circle control2 = new Circle();
    private Circle end = new Circle();
    private Circle start = new Circle();
    /**
     * Sets how many chords length sums: t steps by 1/5 = 0.2, giving six samples and five chords.
     */
    private int sampleCount = 5;

    private float midpoint(float val1, float val2) {
        return (float) ((val1 + val2) / 2.0);
    }

    /**
     * Expanded form of (1-t)^2*c1 + 2t(1-t)*c2 + t^2*c3; for example c1=0, c2=5, c3=10 and t=0.5
     * give 5.
     */
    private double bezier(double c1, double c2, double c3, double t) {
        return (c3 - (c2 * 2.0) + c1) * (t * t) + ((c2 - c1) * 2.0) * t + c1;
    }

    private double lerp(double a, double b, double t) {
        return a + ((b - a) * t);
    }

    private double xAt(double t) {
        return bezier(start.x, control1.x, control2.x, t);
    }

    private double yAt(double t) {
        return bezier(start.y, control1.y, control2.y, t);
    }

    /**
     * The radius ignores control1 and changes linearly from start.r to control2.r.
     */
    private double radiusAt(double t) {
        return lerp((double) start.r, (double) control2.r, t);
    }

    /**
     * The new segment runs from the previous segment's end, a midpoint, to the midpoint of the
     * last sample and cc, using the last sample as control. For example, samples (0,0), (10,0) and
     * then cc=(20,0) give start (5,0), control (10,0) and end (15,0).
     */
    public void push(Circle cc) {
        start.setValue(control2.page, control2.x, control2.y, control2.r);
        control1.setValue(end.page, end.x, end.y, end.r);
        control2.setValue(
                cc.page,
                midpoint(end.x, cc.x),
                midpoint(end.y, cc.y),
                midpoint(end.r, cc.r));
        end.setValue(cc.page, cc.x, cc.y, cc.r);
    }

    /**
     * Curves from the last midpoint straight to the final sample, because the control point is
     * their midpoint.
     */
    public void flush() {
        start.setValue(control2);
        control1.setValue(
                end.page,
                midpoint(end.x, control2.x),
                midpoint(end.y, control2.y),
                midpoint(end.r, control2.r));
        control2 .setValue(end);
    }

    /**
     * Samples at t=max, then replaces x and y with the page coordinates, sets page from
     * ofdPoint[2] and divides the radius by now; returns null when the view cannot map the screen
     * point.
     */
    public Circle pick(OFDView ofdView, float now, float max) {
        Circle cc = pointAt(max);

        float[] ofdPoint = ofdView.getOfdViewCore().screenToPagePoint(cc.x, cc.y);
        if(ofdPoint == null){
            return null;
        }

        cc.setValue((int) ofdPoint[2], ofdPoint[0], ofdPoint[1], cc.r / now);

        return cc;
    }

    public Circle getControl1() {
        return control1;
    }

    public Circle getControl2() {
        return control2;
    }

    /**
     * Chord approximation: a straight segment from (0,0) through (5,0) to (10,0) returns 10.
     */
    public float length() {
        double newX = 0;
        double newY = 0;
        float result = 0;
        for (int i = 0; i <= sampleCount; i++) {
            double p = (float) i / sampleCount;
            double iX = xAt(p);
            double iY = yAt(p);
            if (i > 0) {
                double xLen = iX - newX;
                double yLen = iY - newY;
                result = (float)(result + Math.sqrt(xLen * xLen + yLen * yLen));
            }
            newX = iX;
            newY = iY;
        }
        return result;
    }

    /**
     * The page is taken from control1, and a new Circle is returned each time, so the smoother's
     * own circles stay untouched.
     */
    public Circle pointAt(double t) {
        float x = (float) xAt(t);
        float y = (float) yAt(t);
        float r = (float) radiusAt(t);
        Circle cc = new Circle();
        cc.setValue(control1.page, x, y, r);
        return cc;
    }

    public Circle getStart() {
        return start;
    }

    /**
     * The first segment runs straight from point1 to the midpoint of point1 and point2, with its
     * control placed halfway between them.
     */
    public void reset(Circle point1, Circle point2) {
        start.setValue(point1.page, point1.x, point1.y, point1.r);
        control2.setValue(
                point2.page,
                midpoint(point1.x, point2.x),
                midpoint(point1.y, point2.y),
                midpoint(point1.r, point2.r));
        control1.setValue(
                point1.page,
                midpoint(point1.x, control2.x),
                midpoint(point1.y, control2.y),
                midpoint(point1.r, control2.r));
        end.setValue(point2.page, point2.x, point2.y, point2.r);
    }
}
