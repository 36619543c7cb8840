/*
 * Stacks a header, the wrapped view and a footer vertically, with the wrapped view taking the
 * remaining height. Touches pass through to the wrapped view until a vertical move beyond the
 * touch slop begins at its top (downward) or its bottom (upward) in an allowed mode. From then on
 * this layout takes the gesture and switches the header or footer label as the pull crosses the
 * threshold. A release beyond the threshold enters the refreshing state and calls the listener.
 * While refreshing, every touch is left to the wrapped view until onRefreshComplete.
 */
package com.aaron.android.thirdparty.widget.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.chushi.personal.R;

/**
 * Wraps a scrolling view. Dragging down at its top (or up at its bottom) past a threshold and
 * letting go calls {@link OnRefreshListener2#onPullDownToRefresh} (or onPullUpToRefresh) and shows
 * a "loading" header (or footer) until {@link #onRefreshComplete()}.
 *
 * @param <V> the wrapped view
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

    /**
     * Which ends can be pulled: from the start (pull down), from the end (pull up) or both.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    private V mRefreshableView;
    private View mHeaderLayout;
    private View mFooterLayout;
    /**
     * The ptrMode attribute or setMode replaces this. The mode is read only when a drag starts, so
     * a change applies to the next gesture.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<V> mOnRefreshListener;
    /**
     * True from a release beyond the threshold until onRefreshComplete; while it is true, both
     * touch handlers decline every event.
     */
    private boolean mRefreshing;

    private int mTouchSlop;
    private int mPullThreshold;
    private float mInitialY;
    private boolean mBeingDragged;
    /**
     * Which end the current drag pulls; it is fixed when the drag starts.
     */
    private boolean mPullFromStart;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.aaron_PullToRefresh);
            // The attribute is an index into Mode's declared order: 0 is PULL_FROM_START, 1 is
            // PULL_FROM_END and 2 is BOTH. A value outside 0 to 2 throws.
            mMode = Mode.values()[a.getInt(R.styleable.aaron_PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
            a.recycle();
        }
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Pixels a pull must reach for its release to refresh; the touch slop only decides when a
        // drag starts.
        mPullThreshold = getResources().getDimensionPixelSize(R.dimen.aaron_pull_threshold);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Header and footer are separate inflations of one layout, so each has its own label
        // views.
        mHeaderLayout = inflater.inflate(R.layout.aaron_pull_loading_layout, this, false);
        mFooterLayout = inflater.inflate(R.layout.aaron_pull_loading_layout, this, false);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout);
        // A height of 0 with weight 1 gives the wrapped view all the height left over by the
        // header and footer.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout);
    }

    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    public V getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<V> listener) {
        mOnRefreshListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        // A new proxy is made on each call; it writes the same label into both header and footer.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                setSubLabel(mHeaderLayout, label);
                setSubLabel(mFooterLayout, label);
            }
        };
    }

    /**
     * Ends the refresh: the header/footer go away and the list can be pulled again.
     */
    public void onRefreshComplete() {
        // Also runs when a drag is released short of the threshold, to hide the label shown while
        // pulling.
        mRefreshing = false;
        mHeaderLayout.setVisibility(GONE);
        mFooterLayout.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the gesture starts; returning false lets the down event reach the
                // wrapped view.
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event.getY() - mInitialY);
                break;
            default:
                break;
        }
        // Once this returns true, this layout takes the rest of the gesture: the child gets a
        // cancel, and later moves arrive in onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        float dy = event.getY() - mInitialY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the wrapped view did not take the touch, e.g. an empty list.
                mInitialY = event.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    // If the down event came straight here, no intercept ran, so the drag may
                    // start here instead.
                    checkDragStart(dy);
                }
                if (mBeingDragged) {
                    // Only the distance counts, not its sign. With a 100 px threshold, a 60 px
                    // pull shows the pull label and a 120 px pull shows the release label.
                    boolean past = Math.abs(dy) >= mPullThreshold;
                    showLabel(mPullFromStart ? mHeaderLayout : mFooterLayout, past ? R.string.aaron_release_label
                            : (mPullFromStart ? R.string.aaron_pull_down_label : R.string.aaron_pull_up_label));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // A cancel never refreshes; an up refreshes only at threshold distance or
                    // more, and otherwise the label is hidden again.
                    boolean release = event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= mPullThreshold;
                    if (release) {
                        startRefresh(mPullFromStart);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed and do nothing.
                return true;
        }
    }

    private void checkDragStart(float dy) {
        // Moves inside the touch slop stay with the wrapped view as taps or scrolls.
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        // canScrollVertically(-1) being false means the wrapped view is at its top. A move of +30
        // px beyond the slop there starts a pull from the start in PULL_FROM_START or BOTH; the
        // same move in mid-list starts nothing.
        if (dy > 0 && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && !mRefreshableView.canScrollVertically(-1)) {
            mBeingDragged = true;
            mPullFromStart = true;
        } else if (dy < 0 && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && !mRefreshableView.canScrollVertically(1)) {
            mBeingDragged = true;
            mPullFromStart = false;
        }
    }

    private void startRefresh(boolean fromStart) {
        // This is set before the listener runs, so a listener that calls onRefreshComplete
        // synchronously leaves the state cleared.
        mRefreshing = true;
        showLabel(fromStart ? mHeaderLayout : mFooterLayout, R.string.aaron_refreshing_label);
        // With no listener set, the refreshing label stays until onRefreshComplete is called.
        if (mOnRefreshListener != null) {
            if (fromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void showLabel(View loadingLayout, int labelResId) {
        ((TextView) loadingLayout.findViewById(R.id.aaron_pull_label)).setText(labelResId);
        loadingLayout.setVisibility(VISIBLE);
    }

    private void setSubLabel(View loadingLayout, CharSequence label) {
        TextView subLabel = (TextView) loadingLayout.findViewById(R.id.aaron_pull_sub_label);
        subLabel.setText(label);
        // A null or empty label hides the sub-label row.
        subLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
