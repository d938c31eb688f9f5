// Stand-in for the Huawei stylus pen engine's HwMotionEventQueue
// (com.huawei.stylus.penengine.estimate): the recent pen points a stroke estimate works from.
package com.huawei.stylus.penengine.estimate;

import java.util.ArrayList;
import java.util.List;

public class HwMotionEventQueue {
    private final List<HwMotionEventInfo> queue = new ArrayList<>();

    public void fill(List<HwMotionEventInfo> events) {
        queue.addAll(events);
    }

    public List<HwMotionEventInfo> getQueue() {
        return queue;
    }

    public void clear() {
        queue.clear();
    }
}
