// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: a stroke as
// drawn, with its colour and width.
package com.ebensz.epen;

public class StrokesRenderer {
    private final Strokes data;
    private final int color;
    private final float width;

    public StrokesRenderer(Strokes data, int color, float width) {
        this.data = data;
        this.color = color;
        this.width = width;
    }

    public Strokes getData() {
        return data;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
