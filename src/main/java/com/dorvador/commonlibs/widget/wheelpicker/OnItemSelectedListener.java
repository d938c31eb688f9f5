package com.dorvador.commonlibs.widget.wheelpicker;

/**
 * Told the index of the item that stops in the middle of a WheelPicker after the user turned it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
