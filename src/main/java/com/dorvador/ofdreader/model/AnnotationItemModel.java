/*
 * Holds one annotation option: a mode number, a checked flag and a label looked up by mode. The
 * preferences constructor decides the initial checked state from three saved selections.
 */
package com.dorvador.ofdreader.model;

import android.content.SharedPreferences;

import com.dorvador.ofdreader.ReaderConstants;

public class AnnotationItemModel {

    private int mode;
    private String str;
    private boolean isChecked;

    public AnnotationItemModel(int mode){
        this.mode = mode;
    }

    public AnnotationItemModel(int mode, SharedPreferences preferences){
        this.mode = mode;
        // The item is checked if its mode equals any of the three stored selections. Each default
        // applies when its key is missing, so on empty preferences modes 1, 8 and 34 start
        // checked.
        if (mode == preferences.getInt("textAnnotationSelect",1)) {
            isChecked = true;
        } else if (mode == preferences.getInt("GraphicsAnnotationSelect",8)) {
            isChecked = true;
        } else if (mode == preferences.getInt("WriteAnnotationSelect",34)) {
            isChecked = true;
        } else {
            isChecked = false;
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * The label comes from ANNOTATION_LABELS[mode - 1], so mode is 1-based. An out-of-range mode
     * or any other exception yields "". The str field set by setStr is not read here.
     */
    public String getStr() {
        String str = "";
        try {
            String[] labels = ReaderConstants.ANNOTATION_LABELS;
            if (labels != null)
                str = labels[mode - 1];
        } catch (Exception e) {
        }
        return str;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
