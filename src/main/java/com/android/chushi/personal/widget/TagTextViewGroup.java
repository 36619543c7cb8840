/*
 * Shows string tags as clickable TextViews that flow left to right and wrap onto a new row when a
 * row is full. setText rebuilds the children with the current text color, background and padding,
 * and later style setters restyle the existing tags too. onMeasure and onLayout apply the same
 * wrapping rule to visible children, so measured size and placement agree. mSpacing serves both
 * between tags in a row and between rows.
 */
package com.android.chushi.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.chushi.personal.R;

/**
 * 标签组: one TextView per tag, laid out left to right in rows; a tap on a tag reports the tag
 * view and its index.
 */
public class TagTextViewGroup extends ViewGroup {

    /**
     * 标签点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int item);
    }

    /**
     * Fixed at construction from dp values: at density 3 the spacing and horizontal padding are
     * 30px and the vertical padding 15px.
     */
    private final int mSpacing;
    private final int mTagPaddingHorizontal;
    private final int mTagPaddingVertical;
    /**
     * 0 means no background was set, and applyBackground then leaves the tag's background alone.
     */
    private int mTagBackgroundResource;
    private int mTagTextColor;
    private OnItemClickListener mOnItemClickListener;

    public TagTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSpacing = (int) (10 * density);
        mTagPaddingHorizontal = (int) (10 * density);
        mTagPaddingVertical = (int) (5 * density);
        mTagTextColor = getResources().getColor(R.color.widget_text_gray);
    }

    /**
     * 设置标签背景, applied to the tags shown now and to those of later setText calls
     */
    public void setTagBackgroundResource(int resId) {
        mTagBackgroundResource = resId;
        for (int i = 0; i < getChildCount(); i++) {
            applyBackground((TextView) getChildAt(i));
        }
    }

    /**
     * 设置标签文字颜色
     */
    public void setTagTextColor(int color) {
        mTagTextColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * 设置标签, replacing the current ones
     */
    public void setText(String[] tags) {
        // Old tags go even when tags is null, so passing null clears the group.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.length; i++) {
            // A copy of i is captured so each listener reports its own index; the third tag
            // reports 2.
            final int index = i;
            TextView tagView = new TextView(getContext());
            tagView.setText(tags[i]);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagView.setTextColor(mTagTextColor);
            applyBackground(tagView);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setText still gets the
                    // clicks.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, index);
                    }
                }
            });
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void applyBackground(TextView tagView) {
        if (mTagBackgroundResource != 0) {
            tagView.setBackgroundResource(mTagBackgroundResource);
        }
        // A background may bring its own padding, so the tag padding is set after it.
        tagView.setPadding(mTagPaddingHorizontal, mTagPaddingVertical, mTagPaddingHorizontal, mTagPaddingVertical);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width excludes padding; with an UNSPECIFIED width every tag fits on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Only a tag that is not first in its row wraps, so a tag wider than maxWidth is still
            // placed, alone on its row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            // Taken before the trailing spacing is added, so no gap is counted after a row's last
            // tag. With spacing 10 and maxWidth 120, tags 40 and 50 wide fit one row with
            // usedWidth 100. A third, 30 wide, would end at 110+30 > 120 and wraps.
            usedWidth = Math.max(usedWidth, x);
            x += mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // y covers all earlier rows and their gaps; rowHeight adds the tallest tag of the last
        // row.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually given, so if it differs from the width onMeasure assumed, rows
        // break at other places.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (x > 0 && x + width > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + width, top + height);
            x += width + mSpacing;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
