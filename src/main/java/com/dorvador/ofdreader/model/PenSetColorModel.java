/*
 * Holds one colour choice of the pen settings list and whether it is the selected one.
 */
package com.dorvador.ofdreader.model;

/**
 * A pen colour offered in the pen settings.
 */
public class PenSetColorModel {
    private int color;
    /**
     * Defaults to false, so a new entry starts unselected.
     */
    private boolean checked;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
