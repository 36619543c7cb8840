/*
 * Draws a vertical picker wheel itself. The adapter supplies the item count and texts, and
 * mCurrentItem with mScrollingOffset fixes where the rows sit. Drags go through scrollBy, which
 * turns the drag distance into whole-item steps, while the gesture detector turns a fling into a
 * jump. Both end in changeCurrentItem, which wraps or clamps the index and notifies the listeners.
 * Release resets the offset so the wheel rests on the current item.
 */
package com.android.chushi.personal.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.chushi.personal.R;
import com.android.chushi.personal.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: shows a few items of its adapter around the current one, which sits between two
 * lines in the middle. A drag moves the current item one step per item height passed, a fling
 * moves it by several steps; every change is reported to the changing listeners.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter mViewAdapter;
    private int mCurrentItem;
    /**
     * Sets the measured height (rows times row height) and how many rows onDraw paints.
     */
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean mIsCyclic;
    /** How far the items are dragged from their rest position, in px (down is positive). */
    private int mScrollingOffset;
    private float mLastTouchY;
    /**
     * 40 dp per row, e.g. 80 px at density 2; it is also the drag distance of one step.
     */
    private final int mItemHeight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mTextColor;
    private final int mCurrentTextColor;
    private final GestureDetector mGestureDetector;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextColor = getResources().getColor(R.color.widget_text_gray);
        mCurrentTextColor = getResources().getColor(R.color.widget_text_dark);
        mLinePaint.setColor(getResources().getColor(R.color.widget_divider));
        mLinePaint.setStrokeWidth(Math.max(1, density));
        // Only onFling is overridden, so drags are left to the switch in onTouchEvent; the
        // detector reports a fling only above the platform's minimum fling velocity.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Roughly the distance a fling of a fifth of a second covers, in whole items.
                int steps = (int) (velocityY / 5 / mItemHeight);
                mScrollingOffset = 0;
                // For example, 2400 px/s downward with 80 px rows gives 6 steps back; a slow fling
                // gives 0 steps and no change.
                changeCurrentItem(mCurrentItem - steps);
                return true;
            }
        });
    }

    /**
     * 设置可见条目数
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    /**
     * 设置当前项; one set before the adapter is kept, and setViewAdapter moves it inside the items.
     */
    public void setCurrentItem(int index) {
        // With no adapter the index is stored as given, unclamped, and listeners still hear of the
        // change.
        mScrollingOffset = 0;
        changeCurrentItem(index);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        invalidate();
    }

    /**
     * 设置适配器; the current item is kept, moved inside the new items if it lies beyond them.
     */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        mScrollingOffset = 0;
        int count = getItemsCount();
        if (count > 0) {
            // Clamped without notifying listeners: item 7 with a new 5-item adapter quietly
            // becomes 4. With an empty adapter the index is left as it was.
            mCurrentItem = Math.max(0, Math.min(mCurrentItem, count - 1));
        }
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Duplicates aren't filtered, so a listener added twice is called twice per change.
        mChangingListeners.add(listener);
    }

    /**
     * 设置中间两条分割线的颜色
     *
     * @param colorResId colour resource id
     */
    public void setWheelLine(int colorResId) {
        mLinePaint.setColor(getResources().getColor(colorResId));
        invalidate();
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    /**
     * Moves the current item (wrapped when cyclic, else kept in range) and tells the listeners.
     */
    private void changeCurrentItem(int index) {
        int count = getItemsCount();
        if (count > 0) {
            if (mIsCyclic) {
                // Wraps negative values too: with 5 items, -1 gives 4 and 7 gives 2.
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(index, count - 1));
            }
        }
        // No callback when the index stays the same, e.g. a fling of 0 steps or a clamp at the
        // end.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Iterates a copy, so a listener may add listeners during the callback without
            // breaking the loop.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private void scrollBy(int dy) {
        int count = getItemsCount();
        int half = mItemHeight / 2;
        mScrollingOffset += dy;
        // Example with 80 px rows (half 40): an offset of 0 plus a 100 px drag down becomes 20
        // after one step back. At the first item of a non-cyclic wheel this loop stops and the
        // offset is held at 40.
        while (mScrollingOffset > half && (mIsCyclic || mCurrentItem > 0)) {
            mScrollingOffset -= mItemHeight;
            changeCurrentItem(mCurrentItem - 1);
        }
        while (mScrollingOffset < -half && (mIsCyclic || mCurrentItem < count - 1)) {
            mScrollingOffset += mItemHeight;
            changeCurrentItem(mCurrentItem + 1);
        }
        // Keeps the rows within half a row of rest at the ends of a non-cyclic wheel.
        mScrollingOffset = Math.max(-half, Math.min(half, mScrollingOffset));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or empty leaves the gesture to the parent.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        // The detector sees every event first. When it consumes one (a fling on release) the
        // switch is skipped, so the offset is reset here instead.
        if (mGestureDetector.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mScrollingOffset = 0;
                invalidate();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the distance since the last event, cut to whole pixels.
                scrollBy((int) (event.getY() - mLastTouchY));
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on the current item.
                mScrollingOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = mViewAdapter.getItem(i);
            if (text != null) {
                textWidth = Math.max(textWidth, (int) mTextPaint.measureText(text.toString()));
            }
        }
        // Widest text plus one row height of margin; e.g. 120 px of text with 80 px rows wants 200
        // px plus padding.
        int width = textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        if (count > 0) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // Ascent is negative, so this shift centres the text vertically on y instead of
            // sitting it on its baseline.
            float baselineShift = -(metrics.ascent + metrics.descent) / 2;
            // One row more than half on each side: 5 visible rows give -3..3, so a row sliding in
            // during a drag is already drawn.
            int range = mVisibleItems / 2 + 1;
            for (int i = -range; i <= range; i++) {
                int index = mCurrentItem + i;
                if (mIsCyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                CharSequence text = mViewAdapter.getItem(index);
                if (text == null) {
                    continue;
                }
                mTextPaint.setColor(i == 0 ? mCurrentTextColor : mTextColor);
                // Row centre: i rows from the middle, shifted by the drag offset.
                float y = centerY + i * mItemHeight + mScrollingOffset;
                canvas.drawText(text.toString(), centerX, y + baselineShift, mTextPaint);
            }
        }
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
    }
}
