/*
 * Declares the hooks a RecyclerView drag helper calls as an item is picked up, moved over another
 * holder, dropped, or swiped away for removal.
 */
package com.dorvador.ofdreader.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemDragCallback {
    //选择元素
    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    //拖动
    void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    //释放
    void onItemReleased(RecyclerView.ViewHolder viewHolder);

    //删除元素
    void onItemSwiped(RecyclerView.ViewHolder viewHolder);
}
