package com.dorvador.ofdreader.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of at most capacity items: adding to a full list drops the oldest item.
 */
public class BoundedList<T> {

    private final int capacity;
    private final List<T> items = new ArrayList<>();

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    public void add(T item) {
        if (items.size() >= capacity) {
            items.remove(0);
        }
        items.add(item);
    }

    public List<T> items() {
        return items;
    }
}
