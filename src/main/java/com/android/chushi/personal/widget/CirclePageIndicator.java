/*
 * Draws a row of dots for the pages of a bound ViewPager and fills the selected page's dot.
 * setViewPager registers this view as the pager's page listener and reads the current item;
 * onPageSelected then moves the filled dot and redraws. Size comes from the adapter's page count
 * at measure time. With no pager or adapter the view measures to its padding plus one pixel and
 * draws nothing.
 */
package com.android.chushi.personal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.android.chushi.personal.R;

/**
 * 圆点页面指示器: one dot per page of a ViewPager, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private int mCurrentPage;
    private final float mRadius;
    private final float mGap;
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by density: at density 2 a dot has radius 6px and dots are 16px
        // apart.
        mRadius = 3 * density;
        mGap = 8 * density;
        mPagePaint.setColor(getResources().getColor(R.color.widget_indicator_page));
        mFillPaint.setColor(getResources().getColor(R.color.widget_indicator_fill));
    }

    /**
     * 绑定ViewPager
     */
    public void setViewPager(ViewPager viewPager) {
        // Unregisters from an earlier pager so that pager no longer moves this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        // A new pager may have a different page count, so the width is measured again.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Dots plus the gaps between them: 3 pages with radius 6 and gap 16 give 3*12 + 2*16 =
        // 68px before padding.
        int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mGap) + getPaddingLeft() + getPaddingRight() + 1;
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float total = count * 2 * mRadius + (count - 1) * mGap;
        // Centres the row: x starts at the first dot's centre, half the spare width in from the
        // left.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
            x += 2 * mRadius + mGap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
