/*
 * Callbacks for an adapter whose items can be dragged to reorder, swiped away, and told when a
 * move ends.
 */
package com.android.chushi.personal.recyclerview.itemtouchhelper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onItemMoveFinish();
}
