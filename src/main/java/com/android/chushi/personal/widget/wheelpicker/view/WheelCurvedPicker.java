package com.android.chushi.personal.widget.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.android.chushi.personal.R;
import com.android.chushi.personal.widget.wheelpicker.core.AbstractWheelPicker;

/**
 * 弧形滚轮选择器: draws the items as on a drum, smaller and fainter away from the selected one
 * in the middle, which sits between two lines.
 */
public class WheelCurvedPicker extends AbstractWheelPicker {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final float mTextSize;
    private final int mTextColor;
    private final int mCurrentTextColor;

    public WheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextColor = getResources().getColor(R.color.widget_text_gray);
        mCurrentTextColor = getResources().getColor(R.color.widget_text_dark);
        mLinePaint.setColor(getResources().getColor(R.color.widget_divider));
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The drum's radius: the visible items span half its circumference.
        double radius = mItemHeight * mVisibleItems / Math.PI;
        int range = mVisibleItems / 2 + 1;
        for (int i = -range; i <= range; i++) {
            int index = mItemIndex + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            double angle = (i * mItemHeight + mScrollOffset) / radius;
            if (Math.abs(angle) >= Math.PI / 2) {
                continue;
            }
            float scale = (float) Math.cos(angle);
            mTextPaint.setTextSize(mTextSize * scale);
            mTextPaint.setColor(i == 0 ? mCurrentTextColor : mTextColor);
            mTextPaint.setAlpha((int) (255 * scale));
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float y = centerY + (float) (radius * Math.sin(angle)) - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(mData.get(index), centerX, y, mTextPaint);
        }
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
    }
}
