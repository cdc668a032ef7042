/*
 * Checks how the game's push receiver turns a GCM RECEIVE broadcast into a notification, depending
 * on the importance of the app's process. push sets the single running process's importance, then
 * broadcasts title, text, ticker, vibration pattern and request code. It runs the main looper so
 * the receiver handles the broadcast, and returns the notifications posted. A cached process is
 * expected to get a full notification that opens WemeManagerActivity; a foreground one only a bare
 * notification with icon and vibration.
 */
package com.oblalio.dogfight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

/** A GCM push delivered to the game's receiver, with the app in the background or foreground. */
@RunWith(RobolectricTestRunner.class)
public class PushBroadcastReceiverTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Delivers a push with the app's process at the importance and returns what was shown. */
	private List<Notification> push(int importance, String messageType, String vibrate) {
		// Replaces the running-process list with this one process at the given importance.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
		process.importance = importance;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		// requestCode travels as the string "5" and is expected back as the pending intent's int
		// request code 5.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
				.putExtra("contentTitle", "Dogfight").putExtra("contentText", "Your fuel is full")
				.putExtra("ticker", "Fuel").putExtra("vibrate", vibrate).putExtra("requestCode", "5");
		// A null messageType leaves the extra out, as for an ordinary message.
		if (messageType != null) {
			intent.putExtra("message_type", messageType);
		}
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first keeps only this push's notification in the returned list, since one test
		// may push several times.
		notifications.cancelAll();
		context.sendBroadcast(intent);
		// The broadcast is only delivered once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications).getAllNotifications();
	}

	@Test
	public void pushInTheBackgroundShowsTheMessageThatOpensTheGame() {
		Notification shown = push(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, null, "0,200,100").get(0);
		assertEquals("Dogfight", shadowOf(shown).getContentTitle());
		assertEquals("Your fuel is full", shadowOf(shown).getContentText());
		assertEquals("Fuel", shown.tickerText);
		assertEquals(R.drawable.small_icon, shown.getSmallIcon().getResId());
		assertArrayEquals(new long[] {0, 200, 100}, shown.vibrate);
		ShadowPendingIntent opens = shadowOf(shown.contentIntent);
		assertEquals(5, opens.getRequestCode());
		assertEquals(WemeManagerActivity.class.getName(), opens.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushInTheForegroundOnlyVibrates() {
		int foreground = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		Notification shown = push(foreground, null, "0,200,100").get(0);
		assertNull(shadowOf(shown).getContentTitle());
		assertNull(shown.contentIntent);
		assertEquals(R.drawable.small_icon, shown.getSmallIcon().getResId());
		assertArrayEquals(new long[] {0, 200, 100}, shown.vibrate);
		// spaces after the commas still vibrate; a pattern with a word in it does not
		assertArrayEquals(new long[] {0, 200, 100}, push(foreground, null, "0, 200, 100").get(0).vibrate);
		// A non-numeric element leaves the vibration pattern null while the notification is still
		// posted.
		assertNull(push(foreground, null, "0,200,long").get(0).vibrate);
	}

	@Test
	public void otherGcmMessageTypesShowNothing() {
		// A deleted_messages type posts nothing, even with the app in the background.
		assertTrue(push(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, "deleted_messages", "0,200,100").isEmpty());
	}
}
