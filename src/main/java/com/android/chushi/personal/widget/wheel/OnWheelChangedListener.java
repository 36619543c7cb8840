package com.android.chushi.personal.widget.wheel;

/**
 * 滚轮当前项变化监听
 */
public interface OnWheelChangedListener {
    /**
     * Called when the wheel's current item changes, by scrolling or by setCurrentItem.
     *
     * @param wheel    the wheel whose item changed
     * @param oldValue the old current item
     * @param newValue the new current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
