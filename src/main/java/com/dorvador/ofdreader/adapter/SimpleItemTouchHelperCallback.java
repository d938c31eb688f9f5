/*
 * Lets list rows be dragged up and down after a long press, with swiping turned off, and passes
 * drag events to an ItemDragCallback. The helper calls getMovementFlags, then onSelectedChanged
 * when a drag starts, onMove for each position crossed, and clearView when the row is dropped.
 */
package com.dorvador.ofdreader.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private ItemDragCallback listener;

    public SimpleItemTouchHelperCallback(ItemDragCallback listener){
        this.listener=listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Vertical drag only; zero swipe flags mean onSwiped is never called.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false; //禁用滑动事件
    }

    @Override
    public boolean isLongPressDragEnabled() {
    	return true;
	}

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened, so the listener must actually
        // reorder its data and notify the adapter.
        listener.onItemMoved(source, target);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(@androidx.annotation.Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Reports only when a drag or swipe starts; the idle state at release is left to
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            listener.onItemSelected(viewHolder);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Skips the release report while RecyclerView is computing layout, since notifying the
        // adapter during layout is not allowed.
        if (!recyclerView.isComputingLayout()) {
            listener.onItemReleased(viewHolder);
        }
    }
}
