/*
 * Lets a row holder react when a drag or swipe selects it and when that selection clears.
 */
package com.android.chushi.personal.recyclerview.itemtouchhelper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
