/*
 * Implementers get the adapter position and must remove that row themselves.
 */
package com.welnoto.imagecollector.base;

/**
 * Told by SimpleItemTouchHelperCallback when a row is swiped away.
 */
public interface ItemTouchHelperAdapter {
    void onItemDissmiss(int position);
}
