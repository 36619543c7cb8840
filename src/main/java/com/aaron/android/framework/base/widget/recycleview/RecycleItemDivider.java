/*
 * Reserves space under each row and paints the divider drawable into it, spanning the list's width
 * inside its padding. Both steps use the same height, so the reserved gap and the painted strip
 * match.
 */
package com.aaron.android.framework.base.widget.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable below every row of a vertical RecyclerView.
 */
public class RecycleItemDivider extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public RecycleItemDivider(Context context, int drawableResId) {
        mDivider = ContextCompat.getDrawable(context, drawableResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, getDividerHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin, e.g. bottom 200 and margin 10 with
            // a 2px drawable paints from 210 to 212.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + getDividerHeight());
            mDivider.draw(c);
        }
    }

    private int getDividerHeight() {
        // A drawable with no intrinsic height, such as a plain color, reports -1; that becomes 0,
        // so no gap is reserved and nothing shows.
        return Math.max(mDivider.getIntrinsicHeight(), 0);
    }
}
