package com.dorvador.ofdreader.widget;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag selection over a RecyclerView grid. startDragSelection (called from a long press) anchors
 * the range at that item; while the finger moves, items newly covered by the range from the anchor
 * to the item under the finger are reported with true, items it no longer covers with false. The
 * drag ends when the finger is lifted.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnDragSelectListener {
        void onSelectChange(int start, int end, boolean isSelected);
    }

    private OnDragSelectListener selectListener;
    private boolean active;
    private int start = RecyclerView.NO_POSITION;
    private int end = RecyclerView.NO_POSITION;

    public void setSelectListener(OnDragSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void startDragSelection(int position) {
        active = true;
        start = position;
        end = position;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!active) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            active = false;
            return false;
        }
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!active) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION && position != end) {
                        updateRange(position);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Example: anchor 2, end moves from 4 to 6 reports 5..6 true; back from 6 to 3 reports 4..6
     * false; across the anchor from 3 to 0 reports 3 false and 0..1 true.
     */
    private void updateRange(int newEnd) {
        int oldMin = Math.min(start, end);
        int oldMax = Math.max(start, end);
        int newMin = Math.min(start, newEnd);
        int newMax = Math.max(start, newEnd);
        end = newEnd;
        if (selectListener == null) {
            return;
        }
        if (newMin > oldMin) {
            selectListener.onSelectChange(oldMin, newMin - 1, false);
        }
        if (newMax < oldMax) {
            selectListener.onSelectChange(newMax + 1, oldMax, false);
        }
        if (newMin < oldMin) {
            selectListener.onSelectChange(newMin, oldMin - 1, true);
        }
        if (newMax > oldMax) {
            selectListener.onSelectChange(oldMax + 1, newMax, true);
        }
    }
}
