package com.dorvador.ofdreader.model;

/**
 * An arrow style offered in the annotation settings, and whether it is the selected one.
 */
public class ArrowModel {
    private int arrowType;
    private boolean check;

    public int getArrowType() {
        return arrowType;
    }

    public void setArrowType(int arrowType) {
        this.arrowType = arrowType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
