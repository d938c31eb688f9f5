// Stand-in for the Huawei stylus pen engine's HwEinkSurfaceView
// (com.huawei.stylus.penengine.view), the device's low-latency ink layer: a plain View that takes
// the settings HuaweiPaperView makes and draws nothing.
package com.huawei.stylus.penengine.view;

import android.content.Context;
import android.view.View;

public class HwEinkSurfaceView extends View {
    public HwEinkSurfaceView(Context context) {
        super(context);
    }

    public void setInputToolType(int toolType) {
    }

    public void setPenType(int penType) {
    }

    public void setDispatchPoint(boolean dispatch) {
    }

    public void setPenColor(int color) {
    }

    public void setPenWidth(float width) {
    }

    public void setActionMode(int mode) {
    }

    public void clear() {
    }
}
