package com.oblalio.dogfight;

import android.content.Context;
import android.util.Log;

import com.valdaria.weme.push.WmPushBroadcastReceiver;
import com.valdaria.weme.push.WmPushMessage;

/** The game's push receiver: shows each push message as a notification. */
public class PushBroadcastReceiver extends WmPushBroadcastReceiver {

	@Override
	protected void handlePushMessage(Context context, WmPushMessage pushMessage) {
		Log.d("Push", "handlePushMessage : " + pushMessage);
		setPushNotification(context, pushMessage);
	}
}
