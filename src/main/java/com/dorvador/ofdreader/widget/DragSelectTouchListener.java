package com.dorvador.ofdreader.widget;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Selects a range of grid items by dragging. After a long press the screen calls
 * startDragSelection(position); while the finger then moves over the items, the range from that
 * item to the one under the finger is selected. Items that enter the range are reported with
 * true, items that leave it again with false, each as a start..end run.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnDragSelectListener {
        void onSelectChange(int start, int end, boolean isSelected);
    }

    private OnDragSelectListener selectListener;
    private boolean active;
    private int startPosition = RecyclerView.NO_POSITION;
    private int rangeStart;
    private int rangeEnd;

    public void setSelectListener(OnDragSelectListener listener) {
        this.selectListener = listener;
    }

    public void startDragSelection(int position) {
        active = true;
        startPosition = position;
        rangeStart = position;
        rangeEnd = position;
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
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        updateRange(Math.min(startPosition, position), Math.max(startPosition, position));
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

    /** Reports the difference between the old range and the new one. */
    private void updateRange(int newStart, int newEnd) {
        if (selectListener == null || (newStart == rangeStart && newEnd == rangeEnd)) {
            return;
        }
        if (newStart < rangeStart) {
            selectListener.onSelectChange(newStart, rangeStart - 1, true);
        } else if (newStart > rangeStart) {
            selectListener.onSelectChange(rangeStart, newStart - 1, false);
        }
        if (newEnd > rangeEnd) {
            selectListener.onSelectChange(rangeEnd + 1, newEnd, true);
        } else if (newEnd < rangeEnd) {
            selectListener.onSelectChange(newEnd + 1, rangeEnd, false);
        }
        rangeStart = newStart;
        rangeEnd = newEnd;
    }
}
