package com.dorvador.commonlibs.widget.wheelpicker;

/**
 * The items a WheelPicker shows; each item is drawn as its toString().
 */
public interface WheelAdapter {
    int getItemsCount();

    Object getItem(int index);

    int indexOf(Object o);
}
