// Replacement for zhy's TagFlowLayout (com.zhy.view.flowlayout.TagFlowLayout): a FlowLayout of the
// adapter's tags in which a click selects or unselects a tag (up to setMaxSelectCount tags; with a
// count of 1 a click moves the selection), marks it with View.setSelected, tells the
// OnSelectListener (a_2) the new selection and then the OnTagClickListener (b_2) of the click.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    /** OnTagClickListener. */
    public interface b_2 {
        boolean a(View view, int position, FlowLayout parent);
    }

    /** OnSelectListener. */
    public interface a_2 {
        void a(Set<Integer> selectPosSet);
    }

    private c_2<?> adapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new HashSet<>();
    private b_2 onTagClickListener;
    private a_2 onSelectListener;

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

    public void setAdapter(c_2<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        reload();
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public void setOnTagClickListener(b_2 listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(a_2 listener) {
        onSelectListener = listener;
    }

    /** Makes the tag views again from the adapter, selecting the adapter's selected positions. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void reload() {
        removeAllViews();
        selected.clear();
        c_2 tagAdapter = adapter;
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View view = tagAdapter.d(this, i, tagAdapter.getItem(i));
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
            onSelectListener.a(new HashSet<>(selected));
        }
        if (onTagClickListener != null) {
            onTagClickListener.a(view, position, this);
        }
    }
}
