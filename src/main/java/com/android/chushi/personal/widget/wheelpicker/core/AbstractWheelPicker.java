package com.android.chushi.personal.widget.wheelpicker.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.chushi.personal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滚轮选择器基类: holds the items (the string-array of the layout's {@code wheel_data}
 * attribute) and the selected index, and turns drags and flings into steps of one item.
 * Subclasses draw the items around the selected one, shifted by {@link #mScrollOffset}.
 */
public abstract class AbstractWheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    /**
     * 滚轮变化监听
     */
    public interface OnWheelChangeListener {
        /**
         * Called for each move of a drag, with the distance moved.
         */
        void onWheelScrolling(float deltaX, float deltaY);

        /**
         * Called when the wheel settles on an item, when the listener is set and when the
         * index is set from code.
         */
        void onWheelSelected(int index, String data);

        /**
         * Called when the scroll state changes; 0 is {@link #SCROLL_STATE_IDLE}.
         */
        void onWheelScrollStateChanged(int state);
    }

    protected List<String> mData = new ArrayList<String>();
    protected int mItemIndex;
    protected final int mItemHeight;
    protected final int mVisibleItems = 5;
    /** How far the items are dragged from their rest position, in px (down is positive). */
    protected int mScrollOffset;

    private OnWheelChangeListener mOnWheelChangeListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    private float mLastTouchY;
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity;

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbstractWheelPicker);
        int dataResId = a.getResourceId(R.styleable.AbstractWheelPicker_wheel_data, 0);
        a.recycle();
        if (dataResId != 0) {
            mData = new ArrayList<String>(Arrays.asList(getResources().getStringArray(dataResId)));
        }
    }

    /**
     * 设置监听; it hears the current selection at once.
     */
    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mOnWheelChangeListener = listener;
        notifySelected();
    }

    /**
     * 设置选中项
     */
    public void setItemIndex(int index) {
        mScrollOffset = 0;
        mItemIndex = Math.max(0, Math.min(index, mData.size() - 1));
        invalidate();
        notifySelected();
    }

    public List<String> getData() {
        return mData;
    }

    private void notifySelected() {
        if (mOnWheelChangeListener != null && !mData.isEmpty()) {
            mOnWheelChangeListener.onWheelSelected(mItemIndex, mData.get(mItemIndex));
        }
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnWheelChangeListener != null) {
                mOnWheelChangeListener.onWheelScrollStateChanged(state);
            }
        }
    }

    private void scrollBy(float dy) {
        int half = mItemHeight / 2;
        mScrollOffset += (int) dy;
        while (mScrollOffset > half && mItemIndex > 0) {
            mScrollOffset -= mItemHeight;
            mItemIndex--;
        }
        while (mScrollOffset < -half && mItemIndex < mData.size() - 1) {
            mScrollOffset += mItemHeight;
            mItemIndex++;
        }
        mScrollOffset = Math.max(-half, Math.min(half, mScrollOffset));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastTouchY;
                mLastTouchY = event.getY();
                setScrollState(SCROLL_STATE_DRAGGING);
                if (mOnWheelChangeListener != null) {
                    mOnWheelChangeListener.onWheelScrolling(0, dy);
                }
                scrollBy(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityY = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mScrollState == SCROLL_STATE_IDLE && Math.abs(velocityY) < mMinFlingVelocity) {
                    // A tap without a drag changes nothing.
                    break;
                }
                if (Math.abs(velocityY) >= mMinFlingVelocity) {
                    setScrollState(SCROLL_STATE_SCROLLING);
                    // Roughly the distance a fling of a fifth of a second covers, in whole items.
                    int steps = (int) (velocityY / 5 / mItemHeight);
                    mItemIndex = Math.max(0, Math.min(mItemIndex - steps, mData.size() - 1));
                }
                mScrollOffset = 0;
                invalidate();
                setScrollState(SCROLL_STATE_IDLE);
                notifySelected();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mItemHeight * 3 + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
