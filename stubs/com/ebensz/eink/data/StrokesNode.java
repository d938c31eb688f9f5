// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: a stroke item
// of the ink layer, with its attributes.
package com.ebensz.eink.data;

import com.ebensz.epen.Strokes;

public class StrokesNode {
    private Strokes strokes;

    public void setStrokeData(Strokes strokes) {
        this.strokes = strokes;
    }

    public Strokes getStrokeData() {
        return strokes;
    }

    public void setAttribute(Object attribute) {
    }
}
