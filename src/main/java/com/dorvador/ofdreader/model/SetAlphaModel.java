/*
 * Pairs an alpha value with a checked flag. They start as 0 and false, and setAlpha stores the
 * value with no range check.
 */
package com.dorvador.ofdreader.model;

public class SetAlphaModel {
    private int alpha;
    private boolean isChecked;

    public int getAlpha() {
        return alpha;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
