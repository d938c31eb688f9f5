/*
 * Exposes a plain list to the wheel picker through WheelAdapter, passing the count and lookups
 * through to the list.
 */
package com.dorvador.ofdreader.adapter;

import com.dorvador.commonlibs.widget.wheelpicker.WheelAdapter;

import java.util.List;

/**
 * 自定义ListWheelAdapter
 * @param <T> 列表元素类型
 */
public class ListWheelAdapter<T> implements WheelAdapter {
    private List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        // An index outside 0..size-1 yields an empty string instead of throwing, so the wheel can
        // ask past either end.
        return (index >= 0 && index < items.size()) ? items.get(index) : "";
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(Object o) {
        // Matching uses equals through List.indexOf, which gives -1 when the object is absent.
        return items.indexOf(o);
    }
}
