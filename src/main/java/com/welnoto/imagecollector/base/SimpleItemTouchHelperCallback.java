/*
 * Connects ItemTouchHelper to the one-method ItemTouchHelperAdapter, so a list gets
 * swipe-to-remove rows.
 */
package com.welnoto.imagecollector.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Rows swipe left or right (no dragging); a finished swipe hands the adapter position to the
 * adapter's onItemDissmiss.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags of 0 turn dragging off; only horizontal swipes start.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // False refuses any move; with drag off it is not reached.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter must remove the row and notify the list, or the swiped row stays blank where
        // it was.
        mAdapter.onItemDissmiss(viewHolder.getAdapterPosition());
    }
}
