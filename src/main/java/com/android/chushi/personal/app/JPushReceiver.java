package com.android.chushi.personal.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.android.chushi.personal.eventmessage.JPushNewOrderMessage;
import com.android.chushi.personal.storage.Preference;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * Receives the push service's broadcasts: stores the registration id, and turns a pushed message
 * or notification into a JPushNewOrderMessage for the order screens, with a sound when the
 * new-order voice reminder is on.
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
            // The new-order voice reminder of the My screen: the system's notification sound.
            if (Preference.getNewOrderVoiceRemind()) {
                MediaPlayer player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                if (player != null) {
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    player.start();
                }
            }
        }
    }
}
