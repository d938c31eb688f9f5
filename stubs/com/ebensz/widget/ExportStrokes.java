// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: exported ink
// made from a stroke, drawn as the polyline of its points.
package com.ebensz.widget;

import android.graphics.Path;

import com.ebensz.epen.Strokes;

public class ExportStrokes extends ExportData {
    public ExportStrokes(Strokes strokes) {
        data = strokes;
        renderer = new Path();
        float[] p = strokes.getPoints();
        for (int i = 0; i + 1 < p.length; i += 2) {
            if (i == 0) {
                renderer.moveTo(p[i], p[i + 1]);
            } else {
                renderer.lineTo(p[i], p[i + 1]);
            }
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
