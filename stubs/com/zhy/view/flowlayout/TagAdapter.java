// Replacement for zhy's TagAdapter (com.zhy.view.flowlayout.TagAdapter): the tags shown by a
// TagFlowLayout. setSelectedList(Set) replaces the selection, i(position) adds one position to it
// (an obfuscated name; zhy's TagAdapter has no such member).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> tags;
    final Set<Integer> selected = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> tags) {
        this.tags = tags;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(Set<Integer> positions) {
        selected.clear();
        if (positions != null) {
            selected.addAll(positions);
        }
        notifyDataChanged();
    }

    public void i(int position) {
        selected.add(position);
    }

    public void notifyDataChanged() {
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
