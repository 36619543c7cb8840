/*
 * Keeps at most one child view per state in an array indexed by the enum's ordinal. Every state
 * change or view change runs updateViews, which makes one child visible and hides the rest. The
 * constructor's progress bar fills the loading slot; views set for the other states are added as
 * full-size children.
 */
package com.aaron.android.framework.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows one view per {@link State}: a spinner while loading, the content on success, and the views
 * given for no data, failure and no login. A state without a view of its own shows the content.
 */
public class StateView extends FrameLayout {

    public enum State {
        LOADING, SUCCESS, NO_DATA, FAILED, NO_LOGIN
    }

    /**
     * A null slot means that state has no view of its own.
     */
    private View[] mStateViews = new View[State.values().length];
    /**
     * Starts in LOADING, so the spinner is what shows right after construction.
     */
    private State mState = State.LOADING;

    public StateView(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mStateViews[State.LOADING.ordinal()] = progressBar;
        updateViews();
    }

    public void setSuccessView(View view) {
        setStateView(State.SUCCESS, view);
    }

    public void setNodataView(View view) {
        setStateView(State.NO_DATA, view);
    }

    public void setFailedView(View view) {
        setStateView(State.FAILED, view);
    }

    public void setNoLoginView(View view) {
        setStateView(State.NO_LOGIN, view);
    }

    public void setState(State state) {
        mState = state;
        updateViews();
    }

    public State getState() {
        return mState;
    }

    private void setStateView(State state, View view) {
        // The old child is removed before the new one is added, so each slot owns at most one
        // child; passing null clears the slot, and that state then falls back to the success view.
        View old = mStateViews[state.ordinal()];
        if (old != null) {
            removeView(old);
        }
        mStateViews[state.ordinal()] = view;
        if (view != null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateViews();
    }

    private void updateViews() {
        // With no no-data view set, NO_DATA shows the success view; if the success slot is empty
        // too, nothing matches and every child is hidden.
        View shown = mStateViews[mState.ordinal()];
        if (shown == null) {
            shown = mStateViews[State.SUCCESS.ordinal()];
        }
        for (View view : mStateViews) {
            if (view != null) {
                view.setVisibility(view == shown ? VISIBLE : GONE);
            }
        }
    }
}
