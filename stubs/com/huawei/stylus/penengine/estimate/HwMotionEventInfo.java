// Stand-in for the Huawei stylus pen engine's HwMotionEventInfo
// (com.huawei.stylus.penengine.estimate), a device SDK no registry here serves: one pen point.
package com.huawei.stylus.penengine.estimate;

public class HwMotionEventInfo {
    private final float x;
    private final float y;

    public HwMotionEventInfo(float x, float y, float pressure, float tilt, long eventTime) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
