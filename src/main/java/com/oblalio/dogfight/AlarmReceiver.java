/*
 * Turns an alarm broadcast into a notification. The comma-separated Key extra is split into id,
 * ticker, title and text, and the id serves both as the PendingIntent request code and as the
 * notification id.
 */
package com.oblalio.dogfight;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * Receives the alarms set by javaAlarm and Util_Notification and shows the notification their
 * "Key" extra describes: "<notification id>,<ticker>,<title>,<message>". Tapping it opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String strKey = intent.getStringExtra("Key");
		Log.d("Alarm", "AlarmReceiver : " + intent.getAction() + " -> " + strKey);
		// The split happens at every comma, so a title or message holding a comma is cut there. A
		// Key with fewer than four fields throws ArrayIndexOutOfBoundsException when a missing
		// index is read.
		String[] strFields = strKey.split(",");
		int nId = Integer.parseInt(strFields[0]);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent pIntent = PendingIntent.getActivity(context, nId, launch, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.small_icon);
		builder.setTicker(strFields[1]);
		builder.setContentTitle(strFields[2]);
		builder.setContentText(strFields[3]);
		builder.setContentIntent(pIntent);
		builder.setAutoCancel(true);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same nId replaces the notification shown under it.
		manager.notify(nId, builder.build());
	}
}
