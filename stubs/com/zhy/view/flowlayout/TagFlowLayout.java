// Replacement for zhy's TagFlowLayout (com.zhy.view.flowlayout.TagFlowLayout): a FlowLayout of the
// adapter's tags in which a click selects or unselects a tag (up to setMaxSelectCount tags; with a
// count of 1 a click moves the selection), marks it with View.setSelected, tells the
// OnSelectListener the new selection and then the OnTagClickListener of the click.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new HashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A negative count means no limit. */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        reload();
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /** Makes the tag views again from the adapter, selecting the adapter's selected positions. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void reload() {
        removeAllViews();
        selected.clear();
        TagAdapter tagAdapter = adapter;
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View view = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            final int position = i;
            view.setOnClickListener(v -> onTagClick(v, position));
            addView(view);
            if (tagAdapter.selected.contains(i)) {
                selected.add(i);
                view.setSelected(true);
            }
        }
    }

    private void onTagClick(View view, int position) {
        boolean changed = true;
        if (selected.contains(position)) {
            selected.remove(position);
            view.setSelected(false);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            Integer previous = selected.iterator().next();
            getChildAt(previous).setSelected(false);
            selected.clear();
            selected.add(position);
            view.setSelected(true);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
            view.setSelected(true);
        } else {
            changed = false;
        }
        if (changed && onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(view, position, this);
        }
    }
}
