// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: ink exported
// from the ink layer: the stroke data, the Path it is drawn as, its transform (none), colour and
// width.
package com.ebensz.widget;

import android.graphics.Matrix;
import android.graphics.Path;

public class ExportData {
    Object data;
    Path renderer;
    int color;
    float width;

    public Object getData() {
        return data;
    }

    public Object getRenderer() {
        return renderer;
    }

    public Matrix getTransform() {
        return null;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
