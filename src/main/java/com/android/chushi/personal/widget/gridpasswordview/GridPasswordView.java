/*
 * Turns an EditText into a six-cell PIN entry. The field takes at most six digits and hides its
 * cursor, and onDraw paints a bordered grid with one dot per typed digit. A text watcher redraws
 * on every change and feeds the listener, which hears the whole text each time and the finish
 * callback when the length is six. A click focuses the field and asks for the soft keyboard.
 */
package com.android.chushi.personal.widget.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.chushi.personal.R;

/**
 * 6位数字密码输入框: a digit field drawn as a grid of six cells, one dot per typed digit.
 */
public class GridPasswordView extends EditText {
    public static final int PASSWORD_LENGTH = 6;

    /**
     * 密码变化监听
     */
    public interface OnPasswordChangedListener {
        /**
         * Called on every change with the whole password typed so far.
         */
        void onTextChanged(String psw);

        /**
         * Called once all six digits are typed.
         */
        void onInputFinish(String psw);
    }

    private OnPasswordChangedListener mOnPasswordChangedListener;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mCellSize;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 45 dp per cell; at density 2 that is 90 px, so the wanted size is 540 x 90.
        mCellSize = (int) (45 * density);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(density);
        mLinePaint.setColor(getResources().getColor(R.color.widget_divider));
        mDotPaint.setColor(getResources().getColor(R.color.widget_text_dark));
        setBackgroundColor(getResources().getColor(R.color.widget_dialog_background));
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps the text at six digits, so the length never passes the point where onInputFinish
        // fires.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws the dots even when no listener is set.
                invalidate();
                if (mOnPasswordChangedListener == null) {
                    return;
                }
                String psw = s.toString();
                mOnPasswordChangedListener.onTextChanged(psw);
                // Fires on any change that leaves six digits, so deleting one digit and typing it
                // again fires it again.
                if (psw.length() == PASSWORD_LENGTH) {
                    mOnPasswordChangedListener.onInputFinish(psw);
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mOnPasswordChangedListener = listener;
    }

    /**
     * A click focuses the field and opens the soft keyboard.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, 0);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize keeps the wanted size unless the parent sets an exact size or a smaller
        // limit.
        setMeasuredDimension(resolveSize(mCellSize * PASSWORD_LENGTH, widthMeasureSpec),
                resolveSize(mCellSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is inset by half the stroke width, so its outer edge isn't cut off by the
        // view bounds.
        float half = mLinePaint.getStrokeWidth() / 2;
        // Cells divide the actual width, which may differ from mCellSize when the parent decides
        // the size.
        float cellWidth = (float) getWidth() / PASSWORD_LENGTH;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mLinePaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(cellWidth * i, 0, cellWidth * i, getHeight(), mLinePaint);
        }
        // super.onDraw is not called, so the typed text itself is never drawn; only the dots show
        // how many digits there are.
        int length = getText().length();
        // For example, 90 px cells on a 90 px height give an 11.25 px radius.
        float radius = Math.min(cellWidth, getHeight()) / 8;
        for (int i = 0; i < length; i++) {
            canvas.drawCircle(cellWidth * i + cellWidth / 2, getHeight() / 2f, radius, mDotPaint);
        }
    }
}
