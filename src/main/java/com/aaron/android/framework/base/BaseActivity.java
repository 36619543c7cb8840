package com.aaron.android.framework.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import de.greenrobot.event.EventBus;

/**
 * Base of every activity: a TAG for logging, EventBus registration for event targets, and a few
 * shortcuts.
 */
public class BaseActivity extends FragmentActivity {
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventTarget()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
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

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
