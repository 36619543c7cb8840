package com.android.chushi.personal.widget.wheel.adapters;

import android.content.Context;

/**
 * 滚轮文字适配器: gives the wheel the number of its items and the text of each.
 */
public abstract class AbstractWheelTextAdapter {

    protected AbstractWheelTextAdapter(Context context) {
    }

    /**
     * @return the text of the item at index, or null for none
     */
    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    /**
     * The text the wheel draws for the item at index.
     */
    public CharSequence getItem(int index) {
        return getItemText(index);
    }
}
