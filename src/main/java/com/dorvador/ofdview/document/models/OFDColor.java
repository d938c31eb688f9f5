package com.dorvador.ofdview.document.models;

import android.graphics.Color;

import java.io.Serializable;

/**
 * 颜色（路径、文本的线框色与填充色）
 * The engine takes a colour as one int in its own byte order, 0x00BBGGRR; transparency is not
 * part of it (GraphicUnit carries Alpha).
 */
public class OFDColor implements Serializable {
    private int Value;

    /**
     * @param color an Android colour int; its alpha byte is dropped
     */
    public void setColor(int color) {
        Value = (Color.blue(color) << 16) | (Color.green(color) << 8) | Color.red(color);
    }

    public int getNativeColor() {
        return Value;
    }
}
