package com.dorvador.ofdreader.model;

/**
 * A pen width offered in the pen settings (millimetres, or a width level).
 */
public class PenSetModel {
    private float penWidth;
    private boolean checked;

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
