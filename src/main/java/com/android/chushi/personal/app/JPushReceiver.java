package com.android.chushi.personal.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.chushi.personal.eventmessage.JPushNewOrderMessage;
import com.android.chushi.personal.storage.Preference;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * Receives the push service's broadcasts: stores the registration id, and turns a pushed message
 * or notification into a JPushNewOrderMessage for the order screens.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            Preference.setJPushRegistrationId(intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            EventBus.getDefault().post(new JPushNewOrderMessage());
        }
    }
}
