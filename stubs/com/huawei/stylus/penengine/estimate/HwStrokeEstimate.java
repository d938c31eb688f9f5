// Stand-in for the Huawei stylus pen engine's HwStrokeEstimate
// (com.huawei.stylus.penengine.estimate), the device's stroke prediction: this is no Huawei
// device, so the feature is off and an estimate always fails (non-zero) with no points.
package com.huawei.stylus.penengine.estimate;

import java.util.List;

public final class HwStrokeEstimate {
    private HwStrokeEstimate() {
    }

    public static void setRefreshRate(float refreshRate) {
    }

    public static boolean isFeatureEnable() {
        return false;
    }

    public static int getEstimateEvent(List<HwMotionEventInfo> queue, List<HwMotionEventInfo> out) {
        return -1;
    }
}
