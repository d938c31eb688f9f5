// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: the stroke of
// an ink-layer item, or null for an item that is no stroke.
package com.ebensz.utils;

import com.ebensz.eink.data.StrokesNode;
import com.ebensz.epen.Strokes;

public final class DataUtils {
    private DataUtils() {
    }

    public static Strokes getStrokes(Object item) {
        return item instanceof StrokesNode ? ((StrokesNode) item).getStrokeData() : null;
    }
}
