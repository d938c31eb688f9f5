package com.dorvador.ofdreader.model;

/**
 * A dash pattern (millimetres; null is a solid line) offered in the annotation settings.
 */
public class DashLineModel {
    private float[] dashPathEffect;
    private boolean check;

    public float[] getDashPathEffect() {
        return dashPathEffect;
    }

    public void setDashPathEffect(float[] dashPathEffect) {
        this.dashPathEffect = dashPathEffect;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
