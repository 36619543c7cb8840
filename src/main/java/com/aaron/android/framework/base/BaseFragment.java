package com.aaron.android.framework.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Base of every fragment: a TAG for logging and EventBus registration for event targets.
 */
public class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventTarget()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (isEventTarget()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Return true to be registered on the EventBus while created; the class must then declare
     * onEvent methods.
     */
    protected boolean isEventTarget() {
        return false;
    }

    protected void postEvent(Object message) {
        EventBus.getDefault().post(message);
    }
}
