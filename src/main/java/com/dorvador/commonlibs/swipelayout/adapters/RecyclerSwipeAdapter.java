/*
 * Keeps a RecyclerView adapter's swipe rows in step through one SwipeItemManager. bindView
 * registers each row's SwipeLayout with its position, the shared drag flag and one shared
 * listener. That listener closes the other rows when one starts opening and records which row
 * ended up open. unBindView and closeAllItems clear that record, and getOpenItems reports it.
 */
package com.dorvador.commonlibs.swipelayout.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.commonlibs.swipelayout.SwipeLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter whose rows hold a SwipeLayout (the view getSwipeLayoutResourceId returns).
 * One row is open at a time: opening a row closes the others. Rows are registered with
 * mItemManger.bindView in onBindViewHolder.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final SwipeItemManager mItemManger = new SwipeItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    public class SwipeItemManager {
        /** Position of the open row, -1 when none is open. */
        private int openPosition = -1;
        /** Shared by all rows: [0] is true while a row is being dragged. */
        private final boolean[] dragging = new boolean[1];
        private final Map<SwipeLayout, Integer> positions = new HashMap<>();

        public void bindView(View view, int position) {
            SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));
            // The map is keyed by layout, so a recycled layout that is bound again simply gets its
            // new position.
            positions.put(swipeLayout, position);
            // Every layout gets the same array, so a drag on one row is visible to all the others.
            swipeLayout.setOtherDraging(dragging);
            swipeLayout.setSwipeChangeListener(listener);
        }

        public void unBindView(int position) {
            Iterator<Map.Entry<SwipeLayout, Integer>> it = positions.entrySet().iterator();
            while (it.hasNext()) {
                // Every entry with this position is removed, not only the first one found.
                if (it.next().getValue() == position) {
                    it.remove();
                }
            }
            if (openPosition == position) {
                openPosition = -1;
            }
        }

        public void closeAllItems() {
            for (SwipeLayout swipeLayout : positions.keySet()) {
                swipeLayout.close();
            }
            // The open position is reset at once rather than waiting for each layout's onClose.
            openPosition = -1;
        }

        /** A one-element list: the open row's position, or -1. */
        public List<Integer> getOpenItems() {
            return Collections.singletonList(openPosition);
        }

        private final SwipeLayout.OnSwipeChangeListener listener = new SwipeLayout.OnSwipeChangeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // Finishing an open or a close ends the drag, so the shared flag goes back to
                // false.
                dragging[0] = false;
                Integer position = positions.get(layout);
                if (position != null) {
                    openPosition = position;
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
                dragging[0] = false;
                Integer position = positions.get(layout);
                // Only the open row's own close clears openPosition. With row 3 open, opening row
                // 5 closes row 3 (openPosition becomes -1), then onOpen sets it to 5; a later
                // close of any other row leaves 5 in place.
                if (position != null && openPosition == position) {
                    openPosition = -1;
                }
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                dragging[0] = true;
                // Every other registered row is closed as soon as this one starts to open, which
                // keeps at most one row open.
                for (SwipeLayout other : positions.keySet()) {
                    if (other != layout) {
                        other.close();
                    }
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                dragging[0] = true;
            }

            @Override
            public void onDraging(SwipeLayout layout) {
                dragging[0] = true;
            }
        };
    }
}
