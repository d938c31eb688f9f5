// Replacement for zhy's TagAdapter under its obfuscated name com.zhy.view.flowlayout.c_2: the tags
// shown by a TagFlowLayout. d(parent, position, tag) = getView, h(Set) = setSelectedList (replaces
// the selection), i(position) adds one position to it, e() = notifyDataChanged.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class c_2<T> {
    private final List<T> tags;
    final Set<Integer> selected = new HashSet<>();
    TagFlowLayout layout;

    public c_2(List<T> tags) {
        this.tags = tags;
    }

    public abstract View d(FlowLayout parent, int position, T t);

    public void h(Set<Integer> positions) {
        selected.clear();
        if (positions != null) {
            selected.addAll(positions);
        }
        e();
    }

    public void i(int position) {
        selected.add(position);
    }

    public void e() {
        if (layout != null) {
            layout.reload();
        }
    }

    int getCount() {
        return tags == null ? 0 : tags.size();
    }

    T getItem(int position) {
        return tags.get(position);
    }
}
